/*
 * Activity that lists places found by a keyword, category or location search, and lets the user
 * narrow the search through a keyword field with saved-keyword suggestions and a location field
 * with place predictions. Searches run through handleItemSelectedByUser, which either resolves the
 * device location, reuses a list handed over in the intent, or asks PlacesManager to download;
 * results come back as EventBus events that end in handlePlacesResponseOnSuccess or
 * handleUIForFailure. Most search state (keyword, reference id, category, result list, views and
 * adapter) sits in static fields, while the list the adapter and row clicks read is
 * AllPointRewardsApplication.placesArrayList. onCreate and onResume subscribe to the bus and
 * onPause unsubscribes, so events posted while the screen is paused are not delivered to it.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.autocomplete.GooglePredictionsCallback;
import com.evrovia.allpointsrewards.core.autocomplete.SearchTextChangeListener;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.common.NPCPlacesScreenUIEvent;
import com.evrovia.allpointsrewards.core.common.PlacesScreenUIEvent;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.helpers.Validator;
import com.evrovia.allpointsrewards.core.maps.PlacesMapScreen;
import com.evrovia.allpointsrewards.core.nodewrapper.AutoCompleteNodeWrapper;
import com.evrovia.allpointsrewards.core.nodewrapper.ListViewAdapter;
import com.evrovia.allpointsrewards.core.sidebar.ViewUtils;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.PlacesResponse;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.model.api.googleprediction.Prediction;
import com.evrovia.allpointsrewards.view.adapters.PlaceDetailedListAdapter;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.evrovia.forward.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Passed to SearchTextChangeListener as its GooglePredictionsCallback in initializeAutoComplete,
 * so predictions for the location field arrive in responseFromGooglePrediction; onClick has an
 * empty body.
 */
public class PlacesScreen extends NavDrawerActivity implements View.OnClickListener,  GooglePredictionsCallback {


    private static final String TAG = PlacesScreen.class.getSimpleName();

    /**
     * Read from the intent in initializeScreen and only forwarded to the map screen.
     */
    private boolean navigatefromSubCategory;
    protected LinearLayout finderLayout;
    private LinearLayout doubleSearchLayout;
    /**
     * Static so the static assignCurrentAppLocationToSearchTextbox can reach them;
     * initializeScreen, initializeAutoComplete and onResume all reassign them to this instance's
     * views.
     */
    protected static EditText finderSeachField, autoCompleteEditText;
    protected ListViewAdapter autoCompleteAdapter;
    /**
     * Set in onResume from the "navigatingToList" extra; when true and placesArrayList is set,
     * handleItemSelectedByUser shows that list without downloading and then clears the flag.
     */
    public static boolean isNavigatingToMap;

    protected ListView autoCompleteList;
    protected ListView keyWordListView;
    protected  RelativeLayout autoCompleteRelativeLayout;
    private MenuItem mapMenu, searchMenu;

    /**
     * Read from the intent with a default of -1; only modes 0 and 3 open a detail screen in
     * handleOnItemClick, and the value is forwarded to the map screen.
     */
    private static int screenMode;
    private int mToolbarHeight;

    /**
     * Sent with every download; a place prediction sets it to the prediction's reference, and
     * initCallForPlacesSearch clears it to null before searching after a location fix.
     */
    public static String refreceId;
    public static ArrayList<PlaceDetails> placesCategoryList;
    /**
     * Rebuilt as a new one-element list each time an error is shown.
     */
    protected static ArrayList<String> errorList;
    protected static Context context;
    /**
     * Set true when a location row is picked and false when results arrive; while true,
     * responseFromGooglePrediction hides the prediction list instead of showing it.
     */
    protected static volatile boolean isItemSelectedFromList;
    private boolean isshowProgressDialog,currentLocation;
    /**
     * Written to the saved state in onSaveInstanceState and read back in onCreate through
     * initializeSavedInstanceState.
     */
    protected static boolean isDataObtained;
    /**
     * Set when a location fix fails; the next dialog button click only clears it and skips the
     * usual dialog handling.
     */
    private static boolean isRefreshButtonClicked;
    /**
     * Search parameters sent with every download; a keyword typed by the user clears categoryID
     * and subCategory so the search is by keyword alone.
     */
    protected  static String categoryID, subCategory,searchKeyWord;
    protected Prediction prediction;
    protected List<String> predictionsListDisCription=null;
    /**
     * Kept parallel to the visible prediction rows: row 0 is "Current Location" and row i holds
     * the description of entry i - 1 here, because both lists are filled in the same loop.
     */
    protected List<Prediction> predictionsListFromGoogle =null;

    private MessageHandler handler;
    /**
     * The list this screen got from its intent or from the last response; it can differ from the
     * application-wide list until a handler assigns one to the other.
     */
    protected static ArrayList<PlaceDetails> placesArrayList;

    /**
     * Only used inside handlePlacesResponseOnSuccess, where it is cleared right after it triggers
     * a sidebar reload.
     */
    protected static boolean isAppResettedToNewLocation;

    /**
     * Decides what the dialog's first button does in onClickDialogBoxButtonEvent: 1 goes back, 13
     * searches around the current location, any other value only dismisses; every click resets it
     * to -1.
     */
    protected static int dialogMode = -1;
    /**
     * Row index of the place last opened, used by updateFavStatusOfStore when the screen returns
     * from a detail screen.
     */
    private static int indexOfLastSelectedItem;
    private static PlaceDetailedListAdapter listViewAdapter;
    private static RecyclerView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static so the static stopProgress can hide it; onResume looks it up again.
     */
    private static ProgressBar placesScreenProgressLayout;


    /**
     * Hides only the progress bar; the list is shown again by initDataIntoListView, while
     * showErrorMessage keeps it invisible.
     */
    protected static void stopProgress() {
        placesScreenProgressLayout.setVisibility(View.GONE);
    }

    /**
     * On a fresh start the bundle is null and isDataObtained keeps whatever static value it
     * already has.
     */
    private static void initializeSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isDataObtained = savedInstanceState.getBoolean("PlacesScreenDataObtained", false);
        }
    }

    /**
     * Copies favorite and rating changes made on a detail screen into the row at
     * indexOfLastSelectedItem, using the flags and values left in Globals. The size check keeps
     * the index in range: with five places, index 4 is updated and index 5 is skipped.
     */
    private static void updateFavStatusOfStore() {

        if ((Globals.isStoreFavoriteStatusChanged || Globals.isStoreRatingStatusChanged)
                && AllPointRewardsApplication.placesArrayList != null && AllPointRewardsApplication.placesArrayList.size() > indexOfLastSelectedItem) {
            PlaceDetails oniStore   = AllPointRewardsApplication.placesArrayList.get(indexOfLastSelectedItem);
            if (Globals.isStoreFavoriteStatusChanged) {
                // The favorite state is stored as the string form of the boolean, "true" or
                // "false".
                oniStore.setIsFavorite(String.valueOf(Globals.isStoreSetAsFav));
            }
            if (Globals.isStoreRatingStatusChanged){
                oniStore.setUserRating(Globals.userRating);
            }
            if (listViewAdapter != null){
                // Redraws the rows so the changed favorite or rating shows without a new download.
                listViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Empties the keyword field and shows the searched location as a hint in the location field;
     * with Globals.searchedLocation "Springfield" the hint reads "near: Springfield".
     */
    protected static void assignCurrentAppLocationToSearchTextbox() {
        finderSeachField.setText("");
        autoCompleteEditText.setHint("near: " + Globals.searchedLocation);
    }

    /**
     * EventBus picks the onEvent overload by the posted event's class. Both UI event types carry
     * the response in a static object field, which is read and cast here instead of data on the
     * event instance.
     */
    public void onEvent(PlacesScreenUIEvent placesScreenUIEvent) {
        PlacesResponse placesResponse = (PlacesResponse) PlacesScreenUIEvent.object;
        handlePlacesResponseOnSuccess(placesResponse);
    }

    public void onEvent(NPCPlacesScreenUIEvent placesScreenUIEvent) {
        PlacesResponse placesResponse = (PlacesResponse) NPCPlacesScreenUIEvent.object;
        handlePlacesResponseOnSuccess(placesResponse);
    }

    /**
     * Any Throwable posted on the bus shows the not-available message; unlike handleUIForFailure
     * it leaves the pull-to-refresh spinner as it is.
     */
    public void onEvent(Throwable throwable) {
        stopProgress();

        errorList = new ArrayList<String>();
        errorList.add(context.getResources().getString(R.string.dataNotAvailableText));
        showErrorMessage(context.getResources().getString(R.string.dataNotAvailableText));
    }


    /**
     * A plain PlacesResponse posted on the bus takes the same path as the UI events.
     */
    public void onEvent(PlacesResponse placesResponse) {
        Log.d(TAG, "Received PlacesResponse event");
        handlePlacesResponseOnSuccess(placesResponse);

    }

    /**
     * A network error from Volley is shown the same way as an empty response.
     */
    public void onEvent(VolleyError volleyError) {
        handleUIForFailure();
    }


    /**
     * Sends the four static search fields to PlacesManager; the outcome arrives later through one
     * of the onEvent overloads.
     */
    public void downloadPlacesDataBySearch() {

        new PlacesManager().downloadPlacesDataBySearch(searchKeyWord, refreceId, categoryID, subCategory);
    }

    /**
     * A null result is treated as a failure. Otherwise the pick flag and data flag are updated,
     * the app location is checked against the response, and the list or the error text is shown.
     */
    public void handlePlacesResponseOnSuccess(PlacesResponse result) {
        if (result != null) {
            isItemSelectedFromList = false;

            isDataObtained = true;
            // From now on, OK on the next dialog (button 0) calls onBackPressed, unless another
            // path changes dialogMode first.
            dialogMode = 1;

            PlacesResponse storesListResponse = result;
            //Check if location obtained by user has been changed or not by server
            if (storesListResponse.getCityCenter() != null) {
                // When the server sends a city center, the app location is compared with it; a
                // true result reloads the sidebar, and the flag is cleared at once so the reload
                // is not repeated.
                isAppResettedToNewLocation = Utility.isAppLocationSetToSearchedLocation(
                        storesListResponse.getCityCenter().getLatitude(), storesListResponse.getCityCenter().getLongitude(), this);
                if (isAppResettedToNewLocation) {
                    isAppResettedToNewLocation = false;
                    loadSidebarData();
                }
            } else {
                // With no city center in the response, the current application location is
                // reapplied instead, when one is set. The return value is ignored.
                UserLocation userLocation = UserLocation.getUserLocationObject();
                Location currLocation = userLocation.getCurrentApplicationLocation();
                if (currLocation != null) {
                    Utility.isAppLocationSetToSearchedLocation(currLocation.getLatitude(), currLocation.getLongitude(), this);
                }
            }

            // Refreshes the location hint after the app location may have changed above.
            assignCurrentAppLocationToSearchTextbox();
            // The response counts as a success only when both the error message and the error code
            // are empty.
            if (StringUtils.isEmpty(storesListResponse.getErrorMessage())
                    && StringUtils.isEmpty(storesListResponse.getErrorCode())) {
                if(AllPointRewardsApplication.placesArrayList!=null && !AllPointRewardsApplication.placesArrayList.isEmpty()) {
                    // The previous list is emptied before both references are pointed at the
                    // response's list, which the adapter built below reads.
                    AllPointRewardsApplication.placesArrayList.clear();
                }
                AllPointRewardsApplication.placesArrayList = storesListResponse.getPlaceList();
                placesArrayList = storesListResponse.getPlaceList();
                // The adapter is built from AllPointRewardsApplication.placesArrayList, which was
                // just set to this same list.
                initDataIntoListView(R.layout.listitem_type4, storesListResponse.getPlaceList());
            } else {
                if(AllPointRewardsApplication.placesArrayList!=null){
                    AllPointRewardsApplication.placesArrayList = null;
                }
                errorList = new ArrayList<String>();
                // Only errorList gets the code as a prefix; the screen shows the bare message.
                // With code "ERR-001" and message "No places", errorList holds "ERR-001 No places"
                // and the screen shows "No places".
                if (StringUtils.equals(storesListResponse.getErrorCode(),"ERR-001")) {
                    errorList.add("ERR-001"+" "+storesListResponse.getErrorMessage());
                } else {
                    errorList.add(storesListResponse.getErrorMessage());
                }
                showErrorMessage(storesListResponse.getErrorMessage());
            }
            // Both the success path and the error path stop the pull-to-refresh spinner. The
            // null-result path goes through handleUIForFailure, which stops both as well.
            swipeRefreshLayout.setRefreshing(false);
            stopProgress();
        } else {
            // A null result clears the application list, so row clicks and the map button find no
            // places from an earlier search.
            if(AllPointRewardsApplication.placesArrayList!=null){
                AllPointRewardsApplication.placesArrayList = null;
            }
            handleUIForFailure();
        }

    }

    /**
     * Stops both loading indicators, then hides the list and shows the not-available text in the
     * error container.
     */
    public void handleUIForFailure() {

        swipeRefreshLayout.setRefreshing(false);
        stopProgress();
        errorList = new ArrayList<>();
        errorList.add(context.getResources().getString(R.string.dataNotAvailableText));
        showErrorMessage(context.getResources().getString(R.string.dataNotAvailableText));
    }


    /**
     * Hides the error container, rebinds a new layout manager and scroll listener, and builds a
     * new adapter over AllPointRewardsApplication.placesArrayList each time. layoutId is not read,
     * and dataList is only checked for String content.
     */
    protected void initDataIntoListView(int layoutId, ArrayList<?> dataList) {
        ((RelativeLayout) this.findViewById(R.id.errorViewContainer)).setVisibility(View.GONE);
        // A list whose first element is a String empties the application list before the adapter
        // is built.
        if (dataList != null && !dataList.isEmpty() && dataList.get(0) instanceof String) {
            if(AllPointRewardsApplication.placesArrayList!=null){
                AllPointRewardsApplication.placesArrayList.clear();
            }
        }

        listView = (RecyclerView) this.findViewById(R.id.listview);
        listView.setVisibility(View.VISIBLE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);

        setSwipeToRefreshPosition(listView, mLayoutManager);
        if (AllPointRewardsApplication.placesArrayList!= null && !AllPointRewardsApplication.placesArrayList.isEmpty()) {
        }

        // The row layout is fixed to placedetail_list_item whatever layoutId was passed.
        listViewAdapter = new PlaceDetailedListAdapter(context, R.layout.placedetail_list_item,AllPointRewardsApplication.placesArrayList);
        // Clicks act only while the application list has items; handleOnItemClick stores the
        // clicked position itself, so after a click indexOfLastSelectedItem equals that position.
        listViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                indexOfLastSelectedItem = position - 1;
                if(AllPointRewardsApplication.placesArrayList!= null && !AllPointRewardsApplication.placesArrayList.isEmpty()) {
                    handleOnItemClick(position);
                }
            }
        });

        listView.setAdapter(listViewAdapter);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Lets pull-to-refresh start only when the list is scrolled to its very top. With the first
     * visible row at position 0 and its top at -12 pixels the swipe stays disabled; at 0 pixels it
     * is enabled.
     */
    private void setSwipeToRefreshPosition(RecyclerView recyclerView, final LinearLayoutManager linearLayoutManager) {
        if (recyclerView != null) {
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    // With no child views the top is taken as 0, so an empty list still allows
                    // pull-to-refresh.
                    int i = (linearLayoutManager == null || linearLayoutManager.getChildCount() == 0) ?
                            0 : linearLayoutManager.getChildAt(0).getTop();
                    swipeRefreshLayout.setEnabled((firstVisibleItem == 0 && i >= 0));
                }

            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the bus is registered, the layout is inflated by initialiseSidebar, and
        // the handler is created before initializeScreen copies it into customTabHandler.
        super.onCreate(savedInstanceState);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Utility.displayScreenNameForAnalytics("PlacesList");
        context = this;
        // Makes the first onResume show the progress bar once before loading.
        this.isshowProgressDialog = true;
        this.initialiseSidebar();

        handler = new MessageHandler(this);
        this.handler.initializeHandler();

        initializeScreen();


        mToolbarHeight = Utility.getToolbarHeight(this);
        // Runs after initializeScreen, so the search parameters come from this screen's intent
        // before the first onResume starts a search.
        initializeSavedInstanceState(savedInstanceState);
        initDataMembersOnSearchMode();
    }

    /**
     * Uses INVISIBLE rather than GONE for the list, so it keeps its space while the error
     * container is shown with the given text.
     */
    private void showErrorMessage(String errorMassage) {

        if (listView != null) {
            listView.setVisibility(View.INVISIBLE);
        }

        RelativeLayout errorMessageContainer = (RelativeLayout) this.findViewById(R.id.errorViewContainer);
        TextView errorTextView = (TextView) this.findViewById(R.id.ptrTvNoDataText);
        errorTextView.setText(errorMassage);

        errorMessageContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The layout must be set here, before initializeScreen looks up its views.
     */
    @Override
    protected void initialiseSidebar() {

        super.setContentView(R.layout.placescreen);
        loadSidebarData();
    }

    /**
     * Reads the search setup from the intent, clears the Globals flags that onResume checks, and
     * wires the list, pull-to-refresh and both search fields.
     */
    private void initializeScreen() {

        // Stays true until onPause; handleItemSelectedByUser uses it to re-register on the bus for
        // the first search, and onResume applies return-from-detail updates only once it is false.
        isOnCreateCalled = true;
        context = this;
        Globals.shouldResetDataOnPlacesScreen = false;
        Globals.isStoreFavoriteStatusChanged = false;
        Globals.isStoreRatingStatusChanged = false;
        this.customTabHandler = this.handler;

        // The intent must carry extras; getExtras() is dereferenced directly.
        navigatefromSubCategory = getIntent().getExtras().getBoolean("navigatefromSubCategory");

        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);
        searchKeyWord = getIntent().getStringExtra("SearchKeyWord");
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.toolbar));
        // May be null when the starting screen sent no list; handleItemSelectedByUser uses it only
        // when isNavigatingToMap is set.
        placesArrayList = getIntent().getParcelableArrayListExtra("placeArrayList");
        placesScreenProgressLayout = (ProgressBar) this.findViewById(R.id.placesProgress);
        refreceId = getIntent().getStringExtra("refreceId");
        currentLocation = getIntent().getBooleanExtra("currentLocation", false);
        screenMode = getIntent().getIntExtra("screenMode",-1);

        listView = (RecyclerView) this.findViewById(R.id.listview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);
        // The divider is added only here, once; initDataIntoListView rebinds the list without
        // adding another.
        listView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).colorResId(R.color.list_divider).sizeResId(R.dimen.global_list_dividerheight).build());
        // A pull checks the connection first, then the location service; with both available it
        // requests a location fix whose result comes back in checkLocationObtained. The
        // error-screen flag lets onResume stop the spinner on return.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utility.isInternetAvailable(context)) {
                    if (LocationsUtility.isLocationServiceEnabled(sidebarActivityContext)) {
                        isRefreshClicked = true;
                        initializeLocationObject();
                    } else {
                        isLocationErrorScreenOpened = true;
                        showLocationErrorScreen();
                    }
                } else {
                    customTabHandler.sendEmptyMessage(200);
                }
            }
        });
        finderLayout = (LinearLayout) this.findViewById(R.id.currentLocationLayout);
        doubleSearchLayout = (LinearLayout) this.findViewById(R.id.placeSearchDoubleLayout);
        finderSeachField = (EditText) this.findViewById(R.id.edtTxtFinderSeachField);
        finderSeachField.setImeOptions(EditorInfo.IME_ACTION_GO);
        // Sets up the location field and both suggestion lists before the keyword field's
        // listeners, which refer to them.
        initializeAutoComplete();
        // Each keystroke in the keyword field looks up matching saved keywords.
        finderSeachField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handleSearchFielTextChanged(s);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        finderSeachField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return handleSearchFieldEditorAction(actionId);
            }
        });
        // The title is "Places" in both branches; a subtitle is added only for a non-empty search
        // term that is not "Places", ignoring case.
        if (TextUtils.isEmpty(Globals.screenTitleForSearchTerm)) {
            setToolBarTitle("Places");
        } else {
            setToolBarTitle("Places");
            if (!Globals.screenTitleForSearchTerm.equalsIgnoreCase("Places"))
                setToolBarSubTitle(Globals.screenTitleForSearchTerm);
        }
        assignCurrentAppLocationToSearchTextbox();
    }

    /**
     * Shows saved keywords matching the trimmed text; "  cof " is looked up as "cof". Blank text
     * skips the lookup and hides the keyword list, and the overlay stays only while the prediction
     * list is visible. Any exception is printed and swallowed.
     */
    public void handleSearchFielTextChanged(CharSequence s) {
        try {
            ArrayList<String> list = null;
            if (s != null && !s.toString().trim().isEmpty()) {
                list = Utility.retriveDatabaseSearchKeywordList(s.toString().trim());
                Log.v("List", list.toString());
            }
            if (list != null && !list.isEmpty()) {
                AutoCompleteNodeWrapper autoCompleteNodeWrapper = new AutoCompleteNodeWrapper(context);
                ListViewAdapter listViewType3Adapter = new ListViewAdapter(context, R.layout.listview_type3, autoCompleteNodeWrapper, list);
                // A new adapter is set for each change in the text.
                keyWordListView.setAdapter(listViewType3Adapter);
                keyWordListView.setVisibility(View.VISIBLE);
                autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                keyWordListView.setVisibility(View.GONE);
                if (autoCompleteList.getVisibility() == View.GONE) {
                    autoCompleteRelativeLayout.setVisibility(View.GONE);
                } else {
                    autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts only to the GO action and always returns false. Text in the location field blocks the
     * search with a message (dialogMode 0, so OK just dismisses); otherwise the keyword is
     * validated and the search starts.
     */
    public boolean handleSearchFieldEditorAction(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            if (StringUtils.isNotEmpty(autoCompleteEditText.getText().toString())) {
                dialogMode = 0;

                showNoDataAvailableDialog(getString(R.string.search_msg));
            } else {
                boolean issearch = true;
                // A blank keyword field leaves searchKeyWord, categoryID and subCategory as they
                // were, so the previous search runs again.
                if (StringUtils.isNotBlank(finderSeachField.getText().toString().trim())) {
                    if (Validator.isValidPatternForUserComment(finderSeachField.getText().toString())) {
                        searchKeyWord = finderSeachField.getText().toString().trim();
                        categoryID = null;
                        subCategory = null;
                        // remember the keyword for later suggestions
                        if(Utility.checkDataExists(finderSeachField.getText().toString().trim())<=0)
                            Utility.addKeyword(finderSeachField.getText().toString().trim());

                    } else {
                        issearch = false;
                        // A keyword that fails the pattern check only shows the validation dialog;
                        // nothing is searched.
                        showNoDataAvailableDialog(getString(R.string.unicode_validation));

                    }
                }
                if (issearch) {
                    Globals.screenTitleForSearchTerm = "";
                    // Clearing and nulling the list makes handleItemSelectedByUser download
                    // instead of reshowing the cached list.
                    if (placesArrayList != null) {
                        placesArrayList.clear();
                        placesArrayList = null;
                    }
                    startProgress();
                    // A selected prediction's reference is used for the search; both branches then
                    // search the same way.
                    if (this.prediction != null) {
                        refreceId = this.prediction.reference;
                        handleItemSelectedByUser();

                    } else {
                        handleItemSelectedByUser();
                    }
                    // Both fields are emptied and the search panel is closed after the search
                    // starts.
                    finderSeachField.setText("");
                    autoCompleteEditText.setText("");
                    autoCompleteList.setVisibility(View.GONE);
                    autoCompleteRelativeLayout.setVisibility(View.GONE);
                    startUpAnimation();
                }
            }
        }
        return false;
    }


    /**
     * Wires the location field to SearchTextChangeListener and sets up both suggestion lists and
     * their click, GO and focus handlers.
     */
    private void initializeAutoComplete() {
        autoCompleteEditText = (EditText) this.findViewById(R.id.edtTxtSeachField);
        autoCompleteEditText.addTextChangedListener(new SearchTextChangeListener(this, this));
        autoCompleteList = (ListView) this.findViewById(R.id.autoCompleteListview);
        autoCompleteRelativeLayout = (RelativeLayout) this.findViewById(R.id.autocompleteLayout);
        keyWordListView = (ListView) this.findViewById(R.id.KeywordListview);
        keyWordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                // setText fires the keyword watcher, which may show the keyword list again, so it
                // is hidden after the text is set.
                finderSeachField.setText(keyWordListView.getItemAtPosition(index).toString());
                keyWordListView.setVisibility(View.GONE);
                if (autoCompleteList.getVisibility() == View.GONE) {
                    autoCompleteRelativeLayout.setVisibility(View.GONE);
                } else {
                    autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // GO in the location field runs the same search as GO in the keyword field.
        autoCompleteEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        autoCompleteEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return handleAutoCompleteEditorAction(actionId);
            }
        });
        autoCompleteEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                handleAutoCompleteFocusChange(hasFocus);
            }
        });
        autoCompleteList.setOnItemClickListener(new AutoCompleteListener());
    }

    private void initDataMembersOnSearchMode() {
        // All four values come from this screen's intent, so none is kept from an earlier screen:
        // a search from the hub sends no category, and searches by none.
        searchKeyWord = getIntent().getStringExtra("SearchKeyWord");
        refreceId = getIntent().getStringExtra("refreceId");
        // The category list sends its id as "subcategoryId", the map and the dialog as "categoryId".
        categoryID = getIntent().getExtras().getString("categoryId", getIntent().getExtras().getString("subcategoryId"));
        subCategory = getIntent().getExtras().getString("subCategory");
    }

    /**
     * Delegates so both fields share one search path.
     */
    public boolean handleAutoCompleteEditorAction(int actionId) {
        return handleSearchFieldEditorAction(actionId);
    }

    /**
     * On focus with the prediction list hidden, shows the cached predictions, seeding them with a
     * single "Current Location" row when there are none.
     */
    public void handleAutoCompleteFocusChange(boolean hasFocus) {

        if (hasFocus) {
            if (autoCompleteList.getVisibility() == View.GONE) {
                if (predictionsListDisCription == null || predictionsListDisCription.isEmpty()) {
                    predictionsListDisCription = new ArrayList<>();
                    predictionsListDisCription.add("Current Location");
                }
                if (!(predictionsListDisCription == null || predictionsListDisCription.isEmpty())) {
                    if (autoCompleteAdapter == null) {
                        AutoCompleteNodeWrapper autoCompleteNodeWrapper = new AutoCompleteNodeWrapper(context);
                        // The adapter is created once and then reused with the new list through
                        // notifyDataSetChanged(list).
                        autoCompleteAdapter = new ListViewAdapter(context, R.layout.listview_type3, autoCompleteNodeWrapper, predictionsListDisCription);
                        autoCompleteList.setAdapter(autoCompleteAdapter);
                        autoCompleteList.setVisibility(View.VISIBLE);
                        autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
                        keyWordListView.setVisibility(View.GONE);
                    } else {
                        autoCompleteAdapter.notifyDataSetChanged(predictionsListDisCription);
                        autoCompleteList.setVisibility(View.VISIBLE);
                        autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
                        keyWordListView.setVisibility(View.GONE);
                    }
                } else {
                    if (autoCompleteAdapter != null) {
                        autoCompleteAdapter.notifyDataSetChanged();
                        autoCompleteList.setVisibility(View.GONE);
                        autoCompleteRelativeLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * Row 0 is "Current Location" and searches around the device; any other row picks
     * predictionsListFromGoogle at index - 1. The keyword field is validated first, as in
     * handleSearchFieldEditorAction.
     */
    class AutoCompleteListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                boolean issearch = true;
                if (StringUtils.isNotBlank(finderSeachField.getText().toString().trim())) {
                    if (Validator.isValidPatternForUserComment(finderSeachField.getText().toString())) {
                        searchKeyWord = finderSeachField.getText().toString().trim();
                        categoryID = null;
                        subCategory = null;
                    } else {
                        issearch = false;
                        showNoDataAvailableDialog(getString(R.string.unicode_validation));
                    }
                }

                if (issearch) {
                if (placesArrayList != null) {
                    placesArrayList.clear();
                    placesArrayList = null;
                }
                Globals.screenTitleForSearchTerm = "";
                Globals.isLocationRefreshed = true;
                Globals.screenTitleForSearchTerm = "";
                autoCompleteList.setVisibility(View.GONE);
                // Suppresses further prediction lists until a response arrives and clears the
                // flag.
                isItemSelectedFromList = true;
                // The keyword "Places Nearby", in any case, asks the user to confirm a
                // current-location search; dialogMode 13 makes OK start it.
                if (StringUtils.isNotBlank(searchKeyWord) && searchKeyWord.equalsIgnoreCase("Places Nearby")){
                    dialogMode = 13;
                    showNoDataAvailableDialog(getString(R.string.nearbyPlaces_SetCurrentLocation));
                }else{
                    if (index != 0) {
                        // The picked row's text becomes the searched location shown in the "near:"
                        // hint.
                        Globals.searchedLocation = autoCompleteList.getItemAtPosition(index).toString();
                    }
                    if (StringUtils.isNotEmpty(finderSeachField.getText().toString().trim()) && Utility.checkDataExists(finderSeachField.getText().toString().trim())<=0)
                        Utility.addKeyword(finderSeachField.getText().toString().trim());

                    // "Current Location" hides the keyboard and requests a location fix; with the
                    // location service off the error screen is shown and nothing is searched.
                    if (index == 0) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(autoCompleteEditText.getWindowToken(), 0);
                        autoCompleteEditText.setText(" ");
                        if (!StringUtils.isEmpty(finderSeachField.getText().toString())) {
                            Globals.searchKeyWord = finderSeachField.getText().toString();
                            Globals.selectedCategoryIndex = -1;
                        }

                        if (LocationsUtility.isLocationServiceEnabled(sidebarActivityContext)) {
                            startProgress();
                            initializeLocationObject();
                        } else {
                            showLocationErrorScreen();
                        }
                    } else if ((predictionsListFromGoogle != null && !predictionsListFromGoogle.isEmpty())) {
                        prediction = predictionsListFromGoogle.get(index - 1);
                        refreceId = prediction.reference;
                        startProgress();
                        handleItemSelectedByUser();
                    }
                }
                // Both fields are emptied and the panel closed whichever branch ran, including
                // after the nearby dialog.
                finderSeachField.setText("");
                autoCompleteEditText.setText("");
                autoCompleteList.setVisibility(View.GONE);
                autoCompleteRelativeLayout.setVisibility(View.GONE);
                startUpAnimation();
            }
        }
    }

    /**
     * Chooses how to search: a pending current-location request comes first, then a list handed
     * over for the map route, and otherwise a download.
     */
    protected void handleItemSelectedByUser() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(autoCompleteEditText.getWindowToken(), 0);
        // A non-empty keyword field is copied to Globals.searchKeyWord and the category selection
        // is reset to -1.
        if (!StringUtils.isEmpty(finderSeachField.getText().toString())) {
            Globals.searchKeyWord = finderSeachField.getText().toString();
            Globals.selectedCategoryIndex = -1;
        }
        assignCurrentAppLocationToSearchTextbox();
        // currentLocation is a one-shot request: it is cleared, and the location fix reports back
        // through checkLocationObtained.
        if (currentLocation) {
            currentLocation = false;
            initializeLocationObject();
        } else if(isNavigatingToMap && placesArrayList != null){
            AllPointRewardsApplication.placesArrayList = placesArrayList;
            isNavigatingToMap = false;
            AllPointRewardsApplication.placesArrayList = placesArrayList;
            initDataIntoListView(R.layout.listitem_type4, AllPointRewardsApplication.placesArrayList);
            stopProgress();
        } else {
            isNavigatingToMap = false;
            // On the first search after onCreate with no reference, the screen unregisters before
            // registering, since EventBus rejects a second registration of the same subscriber,
            // and downloads without checking the connection.
            if (isOnCreateCalled && refreceId == null) {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                EventBus.getDefault().register(this);
                downloadPlacesDataBySearch();
            } else {
                // Otherwise the download needs a connection; offline only the progress bar is
                // stopped.
                if (Utility.isInternetAvailable(context)) {
                    com.evrovia.allpointsrewards.core.common.Globals.isAppLocationChanged = true;
                    downloadPlacesDataBySearch();
                } else {
                    stopProgress();
                }
            }
        }
    }

    /**
     * Opens the search panel: hides the list area and disables pull-to-refresh while it is open,
     * then plays the expand animation and shows finderLayout when it ends.
     */
    private void startDownAnimation() {

        findViewById(R.id.includesearchLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.screenLinearLayout).setVisibility(View.GONE);
        swipeRefreshLayout.setEnabled(false);
        doubleSearchLayout.setVisibility(View.VISIBLE);
        doubleSearchLayout.invalidate();
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.expand);
        hyperspaceJumpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finderLayout.setVisibility(View.VISIBLE);
            }
        });
        finderLayout.startAnimation(hyperspaceJumpAnimation);
    }

    /**
     * Closes the search panel and re-enables pull-to-refresh. It relies on searchMenu having been
     * set in onCreateOptionsMenu.
     */
    protected void startUpAnimation() {
        searchMenu.setVisible(true);
        findViewById(R.id.includesearchLayout).setVisibility(View.GONE);
        findViewById(R.id.screenLinearLayout).setVisibility(View.VISIBLE);
        swipeRefreshLayout.setEnabled(true);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.LEFT_OF, R.id.btnsearch);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_to_top);
        // The panel is set GONE right after its animation starts.
        doubleSearchLayout.startAnimation(hyperspaceJumpAnimation);
        doubleSearchLayout.setVisibility(View.GONE);
    }

    /**
     * Only screen modes 0 and 3 open a detail screen; the place's details start downloading before
     * the screen is opened.
     */
    public void handleOnItemClick(int position) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(autoCompleteEditText.getWindowToken(), 0);

        indexOfLastSelectedItem = position;
        switch (screenMode) {
            case 0:
            case 3:
                //Download place details and open the detail screen
                if (AllPointRewardsApplication.placesArrayList != null && !AllPointRewardsApplication.placesArrayList.isEmpty()) {
                    PlaceDetails oniStore   	= AllPointRewardsApplication.placesArrayList.get(position);
                    new  PlacesManager().downloadPlaceDetailData(oniStore);
                    Intent intent;
                    // Boolean.parseBoolean gives true only for "true" in any case, and false for
                    // null, so places without the vendor flag open PlacesDetailScreen.
                    if(Boolean.parseBoolean(oniStore.getIsOtherVendor())){
                        intent = new Intent(context,GooglePlacesDetailScreen.class);

                    }else{
                        intent = new Intent(context,PlacesDetailScreen.class);
                    }
                    // The detail screen receives mode 1 and the place's own and Google
                    // identifiers.
                    intent.putExtra("screenMode",1);
                    intent.putExtra("placeId", oniStore.getPlaceID());
                    intent.putExtra("googlePlaceId", oniStore.getGooglePlaceId());
                    intent.putExtra("GooglePlaceReferenceId", oniStore.getGooglePlaceReferenceId());

                    context.startActivity(intent);
                }
                break;

        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Keeps both menu items so the search icon can be hidden while the panel is open and shown
     * again later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.places_menu, menu);
        mapMenu = menu.findItem(R.id.btnMap);
        searchMenu = menu.findItem(R.id.btnsearch);

        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Returns false whatever the base class returns.
        super.onMenuOpened(featureId, menu);
        return false;
    }

    /**
     * The map item opens the map screen; the search item hides its icon and opens the panel. The
     * method returns true for any item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.btnMap:
                onMapsBtnClickEvent();

                break;
            case R.id.btnsearch:
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                searchMenu.setVisible(false);
                startDownAnimation();
                break;
        }

        return true;
    }

    /**
     * Falls back to the application list when this screen has none, and passes the search
     * parameters and the intent's master categories so the map screen can work with the same
     * search.
     */
    private void onMapsBtnClickEvent() {
        if (placesArrayList == null) {
            placesArrayList = AllPointRewardsApplication.placesArrayList;
        }
        Intent mapsIntent = new Intent(this, PlacesMapScreen.class);
        mapsIntent.putExtra("navigatefromSubCategory", navigatefromSubCategory);
        mapsIntent.putExtra("placeArrayList", placesArrayList);
        mapsIntent.putExtra("isShowoldViewForPlace", true);
        mapsIntent.putExtra("masterCategory", getIntent().getExtras().getParcelableArrayList("masterCategory"));
        mapsIntent.putExtra("screenMode", screenMode);
        mapsIntent.putExtra("SearchKeyWord", searchKeyWord);
        mapsIntent.putExtra("categoryId", categoryID);
        mapsIntent.putExtra("subCategory", subCategory);
        startActivity(mapsIntent);
    }

    /**
     * On success the base class is told, the hint is refreshed and a location search starts. On
     * failure the next dialog click is swallowed, a search runs when an app location already
     * exists, and otherwise the screen may close before the base class handles the failure.
     */
    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        if (isLocationObtained) {
            super.checkLocationObtained(true);
            isRefreshButtonClicked = false;
            assignCurrentAppLocationToSearchTextbox();
            initCallForPlacesSearch();
            if (isRefreshClicked) {
                isRefreshClicked = false;
            }
        } else {
            isRefreshButtonClicked = true;
            swipeRefreshLayout.setRefreshing(false);
            stopProgress();
            if (LocationsUtility.getCurrentApplicationLocation() != null) {
                // app location is set, initiate call to fetch new data
                initCallForPlacesSearch();
            } else {
                // app location is not set, let the base class handle it
                if (Globals.hasUserSearchedWithNullLocation) {
                    Globals.hasUserSearchedWithNullLocation = false;
                    // A search that began without any location closes the screen when the fix
                    // fails.
                    finish();
                }
                super.checkLocationObtained(false);
            }
        }
    }

    /**
     * The views and adapter are looked up again into the static fields, which all instances share,
     * before anything uses them; the bus is re-registered after onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        context = this;
        listView = (RecyclerView) this.findViewById(R.id.listview);
        // The cast yields null when no adapter has been set on the list yet.
        listViewAdapter = (PlaceDetailedListAdapter) listView.getAdapter();
        placesScreenProgressLayout = (ProgressBar) this.findViewById(R.id.placesProgress);
        finderSeachField = (EditText) this.findViewById(R.id.edtTxtFinderSeachField);
        autoCompleteEditText = (EditText) this.findViewById(R.id.edtTxtSeachField);
        this.customTabHandler = this.handler;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        viewUtils = new ViewUtils(sidebarActivityContext);

        isNavigatingToMap = getIntent().getBooleanExtra("navigatingToList", false);

        if (swipeRefreshLayout.isRefreshing() && isLocationErrorScreenOpened) {
            // the location error screen was shown while refreshing, stop the refresh indicator
            isLocationErrorScreenOpened = false;
            swipeRefreshLayout.setRefreshing(false);
        }


        // The list reloads through handleItemSelectedByUser unless a reset is pending, both
        // favorite and rating flags are set, or the screen is back from the map; each skipped case
        // clears isReturnFromMap.
        if (!Globals.shouldResetDataOnPlacesScreen) {
            if (!Globals.isStoreFavoriteStatusChanged || !Globals.isStoreRatingStatusChanged) {
                if (!Globals.isReturnFromMap) {
                    // The progress bar is shown only on the first resume after onCreate.
                    if (this.isshowProgressDialog) {
                        this.isshowProgressDialog = false;
                        startProgress();
                    }
                    handleItemSelectedByUser();
                } else {
                    Globals.isReturnFromMap = false;
                }
            } else {
                Globals.isReturnFromMap = false;
            }
        } else {
            Globals.isReturnFromMap = false;
        }
        if (searchMenu != null)
            if (!searchMenu.isVisible()) {
                searchMenu.setVisible(true);
            }

        // Turning focus off and back on drops any focus the field held while keeping it focusable
        // by touch.
        autoCompleteEditText.setFocusable(false);
        autoCompleteEditText.setFocusableInTouchMode(true);
        assignCurrentAppLocationToSearchTextbox();
        try {
            // Runs only on later resumes, after onPause cleared isOnCreateCalled: the screen
            // closes if asked, favorite and rating changes are applied, and results left by the
            // map screen are loaded. Exceptions are printed and swallowed.
            if (!isOnCreateCalled) {
                if (Globals.shouldClosePlacesScreen) {
                    Globals.shouldClosePlacesScreen = false;
                    onBackPressed();
                }
                updateFavStatusOfStore();
                initDataMembersForSearchesOnMaps();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Applies search results that were set in Globals (e.g. from the map screen) to this list
     * */
    private void initDataMembersForSearchesOnMaps() {
        // Runs once per request: the flag is cleared first and Globals.placesArrayList is set to
        // null at the end.
        if (Globals.shouldResetDataOnPlacesScreen) {
            Globals.shouldResetDataOnPlacesScreen = false;
            if (Globals.searchKeyWord != null && StringUtils.isNotEmpty(Globals.searchKeyWord)) {
                searchKeyWord = Globals.searchKeyWord;
            }
            ((TextView) findViewById(R.id.placesFragTitle)).setText(Globals.screenTitleForSearchTerm);
            if (placesArrayList != null) {
                placesArrayList.clear();
            }
            if (Globals.placesArrayList != null) {
                placesArrayList = Globals.placesArrayList;
                AllPointRewardsApplication.placesArrayList = placesArrayList;
            }

            // With no places to show, the screen goes back instead of showing an empty list.
            if (placesArrayList == null || placesArrayList.isEmpty()) {
                Globals.isReturnFromMap = false;
                onBackPressed();
            } else {
                if (listViewAdapter != null) {
                    listViewAdapter.notifyDataSetChanged(placesArrayList);
                }
            }
            Globals.placesArrayList = null;
        }
    }

    /**
     * Searches only when the app may be set to the user's location; the reference is cleared so
     * the search uses location and keyword, and offline only the progress bar is stopped.
     */
    private void initCallForPlacesSearch() {
        if (Utility.canSetAppToUserLocation()) {
            refreceId = null;
            if (Utility.isInternetAvailable(context)) {

                downloadPlacesDataBySearch();
            } else {
                stopProgress();
            }
        }
    }


    /**
     * Clears isOnCreateCalled so the next onResume applies return-from-detail updates, closes an
     * open search panel, and stops bus delivery and the refresh spinner.
     */
    @Override
    public void onPause() {
        this.isOnCreateCalled = false;
        if (doubleSearchLayout.getVisibility() == View.VISIBLE) {
            startUpAnimation();
        }
        EventBus.getDefault().unregister(this);
        swipeRefreshLayout.setRefreshing(false);
        super.onPause();
    }

    /**
     * The first button's action is decided by dialogMode at the moment of the click.
     */
    protected void showNoDataAvailableDialog(String dialogMessage) {

        this.parentDialogMode = -1;
        actionDialogBox = new ActionDialogBox(this, this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage, getString(R.string.okDialogBtnText));
    }

    /**
     * placesArrayList is static, so nulling it here also affects any other instance of this
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        listViewAdapter = null;
        autoCompleteAdapter = null;
        predictionsListFromGoogle = null;
        predictionsListDisCription = null;
        actionDialogBox = null;
        placesArrayList = null;
    }

    /**
     * Button 0 goes back in mode 1 or starts a current-location search in mode 13; button 1 opens
     * the login screen. The mode and dialog are reset after every handled click.
     */
    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        super.onClickDialogBoxButtonEvent(whichBtnIsClickId);

        if (isRefreshButtonClicked) { // this check must come before the actionDialogBox!=null check
            isRefreshButtonClicked = false;
        } else {
            if (actionDialogBox != null) {
                actionDialogBox.dismissAlertDialogBox();
            }

            if (whichBtnIsClickId == 0) {
                if (dialogMode == 1) {
                    onBackPressed();
                } else if (dialogMode == 13){
                    currentLocation = true;
                    startProgress();
                    handleItemSelectedByUser();
                }
            } else if (whichBtnIsClickId == 1) {
                Intent intent = new Intent(context, MyRewardsLoginScreen.class);
                startActivity(intent);
            }
            // reset dialog variables
            dialogMode = -1;
            actionDialogBox = null;
        }
    }

    /**
     * Builds the rows with "Current Location" first, followed by the descriptions of predictions
     * whose types contain "geocode". With three predictions of which the first and third are
     * geocode, the rows are Current Location, d1, d3 and predictionsListFromGoogle holds p1, p3.
     */
    @Override
    public void responseFromGooglePrediction(List<Prediction> predictionsList, String predictionsText) {
        List<String> predictionsDisCriptionList = new ArrayList<>();
        predictionsDisCriptionList.clear();
        predictionsDisCriptionList.add("Current Location");

        try {
            // With an empty location field only the "Current Location" row is shown, and
            // predictionsListFromGoogle keeps its earlier entries.
            if (StringUtils.isNotBlank(autoCompleteEditText.getText().toString())) {
                if (!(predictionsList == null) && !predictionsList.isEmpty()) {
                    if (predictionsListFromGoogle == null) {
                        predictionsListFromGoogle = new ArrayList<>();
                    } else {
                        predictionsListFromGoogle.clear();
                    }
                    for (Prediction predictionObj : predictionsList) {
                        if (predictionObj.types.contains("geocode")) {
                            predictionsDisCriptionList.add(predictionObj.description);
                            predictionsListFromGoogle.add(predictionObj);
                        }
                    }

                }
            }
            // The list always holds at least "Current Location", so only isItemSelectedFromList
            // decides between showing and hiding the rows.
            if (!predictionsDisCriptionList.isEmpty() && !isItemSelectedFromList) {
                if (autoCompleteAdapter == null) {
                    AutoCompleteNodeWrapper autoCompleteNodeWrapper = new AutoCompleteNodeWrapper(context);
                    autoCompleteAdapter = new ListViewAdapter(context, R.layout.listview_type3, autoCompleteNodeWrapper, predictionsDisCriptionList);
                    autoCompleteList.setAdapter(autoCompleteAdapter);
                    autoCompleteList.setVisibility(View.VISIBLE);
                    autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
                    keyWordListView.setVisibility(View.GONE);
                } else {
                    autoCompleteAdapter.notifyDataSetChanged(predictionsDisCriptionList);
                    autoCompleteList.setVisibility(View.VISIBLE);
                    autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
                    keyWordListView.setVisibility(View.GONE);
                }
            } else {
                if (autoCompleteAdapter != null) {
                    autoCompleteAdapter.notifyDataSetChanged();
                    autoCompleteList.setVisibility(View.GONE);
                    autoCompleteRelativeLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses GONE for the list while loading; initDataIntoListView shows it again when data arrives.
     */
    protected void startProgress() {
        listView.setVisibility(View.GONE);
        placesScreenProgressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that initializeSavedInstanceState reads in onCreate.
        outState.putBoolean("PlacesScreenDataObtained", isDataObtained);
    }

    /**
     * Back closes one layer at a time: prediction list, then keyword list, then the search panel,
     * and only then the screen. While the drawer is open this method does nothing.
     */
    @Override
    public void onBackPressed() {
        if (!isDrawerOpened()) {
            if (searchMenu != null)
                if (!searchMenu.isVisible()) {
                    searchMenu.setVisible(true);
                }
            if (autoCompleteList.getVisibility() == View.VISIBLE) {
                autoCompleteList.setVisibility(View.GONE);
                autoCompleteRelativeLayout.setVisibility(View.GONE);
            } else if (keyWordListView.getVisibility() == View.VISIBLE) {
                keyWordListView.setVisibility(View.GONE);
                autoCompleteRelativeLayout.setVisibility(View.GONE);
            } else if (doubleSearchLayout.getVisibility() == View.VISIBLE) {
                finderSeachField.setText("");
                autoCompleteEditText.setText("");
                autoCompleteList.setVisibility(View.GONE);
                autoCompleteRelativeLayout.setVisibility(View.GONE);
                doubleSearchLayout.setVisibility(View.GONE);
                startUpAnimation();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels requests queued under the "places_screen_requests" tag when the screen stops.
        AllPointRewardsApplication.getInstance().cancelPendingRequests("places_screen_requests");
    }

    /**
     * Retries with the keyword only: no reference, no category and "false" for the last argument.
     */
    public void onTryAgainBtnClick(View view) {
        startProgress();
        new PlacesManager().downloadPlacesScreenData(searchKeyWord, null, null, "false");
    }


}
