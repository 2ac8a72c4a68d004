/*
 * Shows a list of places in a RecyclerView, backed by the shared static list
 * AllPointRewardsApplication.subFragmentPlacesArrayList. onCreateView inflates the layout,
 * registers with EventBus and reads the search keyword, reference id, category, sub-category,
 * screen mode and current-location flag from the host activity's intent. onResume calls
 * downloadPlacesDataSelectedByUser. That either asks LocationProvider for a fix, whose answer
 * comes back through checkLocationObtained, or starts the progress bar and asks PlacesManager for
 * data. The onEvent handlers pass responses to handlePlacesResponseOnSuccess, which replaces the
 * shared list and rebuilds the adapter. Views, adapter and search criteria sit in static fields,
 * so every instance shares them until onDestroy clears the list and adapter.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.common.PlacesFragmentScreenUIEvent;
import com.evrovia.allpointsrewards.core.nodewrapper.PlaceScreenNodeWrapper;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.HandleNoNetworkDialogBox;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.PlacesResponse;
import com.evrovia.allpointsrewards.view.adapters.PlaceDetailedListAdapter;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.GooglePlacesDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsLoginScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesSubFragmentActivity;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

public class PlacesFragmentScreen extends CustomTabFragment {
    /**
     * Static view references outlive any single fragment view; initializeScreen and
     * initDataIntoListView reassign them from the newest root on each creation.
     */
    static RecyclerView listView;
    protected static Context context;
    private static ViewGroup root;
    private static String refreceId;
    static ProgressBar featuredPlacesProgressLayout;
    public static SwipeRefreshLayout swipeRefreshLayout;
    private static int screenMode;
    private static PlaceDetailedListAdapter listViewAdapter;
    /**
     * -1 means no row is pending; a click stores its position so updateFavStatusOfStore can patch
     * that row after returning from the detail screen.
     */
    protected static int indexOfLastSelectedItem = -1;
    /**
     * Set only by setUserVisibleHint; initDataIntoListView changes the activity's map button only
     * while this tab is the visible one.
     */
    private static boolean hasUserFocus;
    private static String searchKeyWord;
    private int mToolbarHeight;
    /**
     * Category and sub-category are static, so they carry over to a new instance unless
     * initializeDataOnScreenModeCriteria rereads them.
     */
    private static String categoryID;
    private static String subCategory;
    private Handler handler;
    private ActionDialogBox actionDialogBox;
    /**
     * One-shot request to load by device location; downloadPlacesDataSelectedByUser resets it to
     * false as soon as it takes that path.
     */
    private boolean currentLocation;
    private boolean isDataObtained;
    /**
     * -1 means no dialog context; onClickDialogBoxButtonEvent reloads by location only when this
     * equals 13, then resets it.
     */
    private int dialogMode = -1;

    /**
     * No arguments are attached; the fragment reads all of its criteria from the host activity's
     * intent.
     */
    public static PlacesFragmentScreen getPlacesInstance() {
        return new PlacesFragmentScreen();
    }

    /**
     * Only screen modes 0 and 3 open a detail screen; any other mode, including the default -1,
     * ignores the click. Boolean.parseBoolean returns true only for "true" in any letter case, so
     * a null or other vendor flag opens PlacesDetailScreen. Any exception, such as a stale
     * position beyond the list size, is printed and swallowed, so the click does nothing.
     */
    public static void handleOnItemClick(int position) {
        switch (screenMode) {
            case 0:
            case 3:
                try {
                    PlaceDetails oniStore = AllPointRewardsApplication.subFragmentPlacesArrayList.get(position);
                    PlacesManager placesManager = new PlacesManager();
                    // Detail data for the chosen place starts downloading before the detail
                    // activity is launched.
                    placesManager.downloadPlaceDetailData(oniStore);

                    Intent intent;
                    if (Boolean.parseBoolean(oniStore.getIsOtherVendor())) {
                        intent = new Intent(context, GooglePlacesDetailScreen.class);
                    } else {
                        intent = new Intent(context, PlacesDetailScreen.class);
                    }
                    // The detail screen always receives mode 1, along with both the internal and
                    // Google identifiers.
                    intent.putExtra("screenMode", 1);
                    intent.putExtra("placeId", oniStore.getPlaceID());
                    intent.putExtra("googlePlaceId", oniStore.getGooglePlaceId());
                    intent.putExtra("GooglePlaceReferenceId", oniStore.getGooglePlaceReferenceId());
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Both toggles depend on featuredPlacesProgressLayout and listView having been set by
     * initializeScreen; progress and list are always shown one at a time.
     */
    private static void startProgress() {
        featuredPlacesProgressLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    protected static void stopProgress() {
        featuredPlacesProgressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    protected void initDataIntoListView() {
        listView = (RecyclerView) root.findViewById(R.id.listview);
        listView.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);
        // Checking the decoration count keeps repeated rebuilds from stacking a second divider
        // under every row.
        if (listView.getItemDecorationCount() == 0) {
            listView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                    .colorResId(com.evrovia.forward.R.color.list_divider)
                    .sizeResId(com.evrovia.forward.R.dimen.global_list_dividerheight)
                    .build());
        }

        // When the list is empty, the old adapter is only notified and the list hidden, which
        // keeps any earlier adapter from showing stale rows.
        if (AllPointRewardsApplication.subFragmentPlacesArrayList == null
                || AllPointRewardsApplication.subFragmentPlacesArrayList.isEmpty()) {
            if (listViewAdapter != null) {
                listViewAdapter.notifyDataSetChanged();
            }
            listView.setVisibility(View.GONE);

        } else {
            listView.setVisibility(View.VISIBLE);
            // This finds the same view as listView, so the list stays hidden until the adapter is
            // attached and it is shown again.
            root.findViewById(R.id.listview).setVisibility(View.GONE);
            new PlaceScreenNodeWrapper(context);
            // A new adapter is built on each call and wraps the shared list itself, so later
            // changes to that list appear after notifyDataSetChanged.
            listViewAdapter = new PlaceDetailedListAdapter(context,
                    com.evrovia.forward.R.layout.placedetail_list_item,
                    AllPointRewardsApplication.subFragmentPlacesArrayList);
            listViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    indexOfLastSelectedItem = position;
                    handleOnItemClick(position);
                }
            });
            listView.setAdapter(listViewAdapter);
            listView.setVisibility(View.VISIBLE);
            // The map button follows the list contents, but only while this tab has user focus.
            if (PlacesSubFragmentActivity.mapButton != null) {
                if (AllPointRewardsApplication.subFragmentPlacesArrayList == null
                        || AllPointRewardsApplication.subFragmentPlacesArrayList.isEmpty()) {
                    if (hasUserFocus) {
                        PlacesSubFragmentActivity.mapButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (hasUserFocus) {
                        PlacesSubFragmentActivity.mapButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the method returns null, and no EventBus registration or setup
        // happens.
        ViewGroup group = null;
        if (container != null) {
            // Registering an already registered subscriber raises an error in EventBus, so each
            // registration point checks first.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            root = (ViewGroup) inflater.inflate(com.evrovia.forward.R.layout.placescreen, null);
            context = getActivity();
            activity = getActivity();

            // The handler must exist before initializeScreen copies it into customTabHandler; the
            // criteria step runs after initializeScreen has read the keyword and reference id.
            initializeHandler();
            initializeScreen();
            initializeSavedInstanceState(savedInstanceState);
            initializeDataOnScreenModeCriteria();
            mToolbarHeight = Utility.getToolbarHeight(activity);
            group = root;
        }
        return group;
    }

    @Override
    public void initializeHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Messages 2 and 200 both show the no-connection dialog and set the global flag;
                // other codes are ignored, and returning false leaves the message unconsumed.
                switch (msg.what) {
                    case 2:
                    case 200:
                        HandleNoNetworkDialogBox handleNoNetworkDialogBox = new HandleNoNetworkDialogBox(context);
                        handleNoNetworkDialogBox.showNoConnectionDialogBox();
                        Globals.isNavigatedToSettingsScreen = true;
                        break;
                }
                return false;
            }
        });
    }

    private void initializeScreen() {
        isOnCreateCalled = true;
        customTabHandler = handler;
        searchKeyWord = getActivity().getIntent().getStringExtra("SearchKeyWord");
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(com.evrovia.forward.R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(com.evrovia.forward.R.color.toolbar));
        // Pull-to-refresh is turned off; reloads come only from onResume, location callbacks or
        // dialog buttons.
        swipeRefreshLayout.setEnabled(false);
        listView = (RecyclerView) root.findViewById(R.id.listview);
        listView.setVisibility(View.VISIBLE);
        root.findViewById(R.id.listview).setVisibility(View.GONE);
        refreceId = getActivity().getIntent().getStringExtra("refreceId");
        currentLocation = getActivity().getIntent().getBooleanExtra("currentLocation", false);
        // Defaults to -1 when the extra is absent, which turns off click handling in
        // handleOnItemClick.
        screenMode = getActivity().getIntent().getIntExtra("screenMode", -1);
        root.findViewById(R.id.includesearchLayout).setVisibility(View.GONE);
        featuredPlacesProgressLayout = (ProgressBar) root.findViewById(R.id.placesProgress);
    }

    @Override
    protected void initializeSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The flag is restored only when there is saved state; otherwise it stays false.
            isDataObtained = savedInstanceState.getBoolean("PlacesScreenDataObtained", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("PlacesScreenDataObtained", isDataObtained);
    }

    private void initializeDataOnScreenModeCriteria() {
        // If any one of the four criteria is empty, all four are reread from the intent. Because
        // initializeScreen has just set the keyword and reference id, the static category and
        // sub-category survive only when all four are non-empty.
        if (StringUtils.isEmpty(searchKeyWord) || StringUtils.isEmpty(refreceId)
                || StringUtils.isEmpty(categoryID) || StringUtils.isEmpty(subCategory)) {
            searchKeyWord = getActivity().getIntent().getStringExtra("SearchKeyWord");
            refreceId = getActivity().getIntent().getStringExtra("refreceId");
            categoryID = getActivity().getIntent().getExtras().getString("categoryId");
            subCategory = getActivity().getIntent().getExtras().getString("subCategory");
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(PlacesResponse placesResponse) {
        handlePlacesResponseOnSuccess(placesResponse);
    }

    @SuppressWarnings("unused")
    public void onEvent(Throwable throwable) {
        listView.setVisibility(View.GONE);
        stopProgress();
    }

    /**
     * A null result only stops the progress bar. A response counts as success only when both error
     * message and error code are null or empty; any error sets the shared list to null and hides
     * the list.
     */
    protected void handlePlacesResponseOnSuccess(PlacesResponse result) {
        stopProgress();
        if (result != null) {
            PlacesResponse storesListResponse = result;
            if (StringUtils.isEmpty(storesListResponse.getErrorMessage())
                    && StringUtils.isEmpty(storesListResponse.getErrorCode())) {
                // The old list is cleared before the reference is replaced, so an adapter still
                // holding it sees an empty list rather than stale rows.
                if (AllPointRewardsApplication.subFragmentPlacesArrayList != null)
                    AllPointRewardsApplication.subFragmentPlacesArrayList.clear();
                AllPointRewardsApplication.subFragmentPlacesArrayList = storesListResponse.getPlaceList();
                initDataIntoListView();

            } else {
                AllPointRewardsApplication.subFragmentPlacesArrayList = null;
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Three paths: a pending location request goes to LocationProvider, no connection posts
     * message 2, and otherwise the progress bar starts.
     */
    private void downloadPlacesDataSelectedByUser() {
        if (currentLocation) {
            currentLocation = false;
            initialiseLocationObject();
        } else {
            if (Utility.isInternetAvailable(context)) {
                // isOnCreateCalled stays true from initializeScreen until onPause. On the first
                // resume after creation only the progress bar starts and registration is ensured,
                // with no request. After a pause and resume, a search download is sent.
                if (isOnCreateCalled) {
                    startProgress();
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this);
                    }

                } else {
                    startProgress();
                    PlacesManager placesProxy = new PlacesManager();
                    placesProxy.downloadPlacesBYSearchData(searchKeyWord, refreceId,
                            categoryID, subCategory);
                }
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void checkLocationObtained(boolean locationObtained) {
        if (locationObtained) {
            Utility.setAppLocationToProviderLocation(context);
            downloadPlacesDataForUpdatedLoc();
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    private void initialiseLocationObject() {
        LocationProvider locationProvider = LocationProvider.getLocationObject();
        // This fragment is passed as the callback target, so the answer arrives in
        // checkLocationObtained.
        locationProvider.initializeCallbackVariables(getActivity().getApplicationContext(), this);
    }

    @SuppressWarnings("unused")
    public void onEvent(PlacesFragmentScreenUIEvent placesFragmentScreenUIEvent) {
        // The response is read from the static field of the event class, not from the event
        // instance, and is skipped when null.
        PlacesResponse storesListResponse = (PlacesResponse) PlacesFragmentScreenUIEvent.object;
        if (storesListResponse != null) {
            handlePlacesResponseOnSuccess(storesListResponse);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is checked again because onResume can run without onCreateView recreating
        // the fragment's state.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Static context, activity and handler are reset to this fragment so shared static code
        // uses the current activity.
        context = getActivity();
        customTabHandler = handler;
        activity = getActivity();
        // When the global refresh flag is set, the search keyword is taken from Globals before
        // downloading.
        if (Globals.hasRefreshPlacesSubCategory) {
            Globals.hasRefreshPlacesSubCategoryPlace = false;
            searchKeyWord = Globals.searchKeyWord;
        }
        downloadPlacesDataSelectedByUser();
        try {
            // Favorite and rating changes are applied on the resume that follows creation, then
            // the adapter is refreshed.
            if (isOnCreateCalled) {
                updateFavStatusOfStore();
                if (listViewAdapter != null) {
                    listView.setVisibility(View.VISIBLE);
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visible tab: the map button is shown only when the shared list has at least one place
        // and hidden when it is null or empty.
        if (isVisibleToUser) {
            hasUserFocus = true;
            if (PlacesSubFragmentActivity.mapButton != null) {
                if (AllPointRewardsApplication.subFragmentPlacesArrayList == null
                        || AllPointRewardsApplication.subFragmentPlacesArrayList.isEmpty()) {
                    PlacesSubFragmentActivity.mapButton.setVisibility(View.INVISIBLE);
                } else {
                    PlacesSubFragmentActivity.mapButton.setVisibility(View.VISIBLE);
                }
            }

        } else {
            hasUserFocus = false;
        }
    }

    private void updateFavStatusOfStore() {
        // Nothing happens unless a favorite or rating changed. With no recorded row, the whole
        // list reloads. Otherwise the row is patched only if the index is in range: with 5 places,
        // index 4 is updated and reset to -1, while index 5 is skipped and stays pending.
        if (Globals.isStoreFavoriteStatusChanged || Globals.isStoreRatingStatusChanged) {
            if (indexOfLastSelectedItem == -1) {
                downloadPlacesDataSelectedByUser();
            } else {
                if (AllPointRewardsApplication.subFragmentPlacesArrayList != null
                        && AllPointRewardsApplication.subFragmentPlacesArrayList.size()
                        > indexOfLastSelectedItem) {
                    PlaceDetails oniStore =
                            AllPointRewardsApplication.subFragmentPlacesArrayList.get(indexOfLastSelectedItem);
                    if (Globals.isStoreFavoriteStatusChanged) {
                        // The favorite flag is stored as the string "true" or "false".
                        AllPointRewardsApplication.subFragmentPlacesArrayList.get(indexOfLastSelectedItem)
                                .setIsFavorite(String.valueOf(Globals.isStoreSetAsFav));
                    }
                    if (Globals.isStoreRatingStatusChanged) {
                        oniStore.setUserRating(Globals.userRating);
                    }
                    indexOfLastSelectedItem = -1;
                    if (listViewAdapter != null) {
                        listViewAdapter.notifyDataSetChanged();
                    }

                }
            }

        }
    }

    private void downloadPlacesDataForUpdatedLoc() {
        // Skipped entirely when the app may not switch to the user's location.
        if (Utility.canSetAppToUserLocation()) {
            if (AllPointRewardsApplication.subFragmentPlacesArrayList != null
                    && listViewAdapter != null) {
                AllPointRewardsApplication.subFragmentPlacesArrayList.clear();
                listViewAdapter.notifyDataSetChanged();
            }

            // Clearing the reference id stops the location download from being tied to the
            // reference used by earlier searches.
            refreceId = null;
            if (Utility.isInternetAvailable(context)) {
                startProgress();
                PlacesManager placesProxy = new PlacesManager();
                placesProxy.downloadPlacesData(searchKeyWord, refreceId,
                        categoryID, subCategory);
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void onPause() {
        // Clearing the flag before super makes the next onResume send a real search request
        // instead of only showing progress.
        isOnCreateCalled = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared list and adapter are dropped, so a later instance starts with no places and
        // builds a new adapter.
        AllPointRewardsApplication.subFragmentPlacesArrayList = null;
        actionDialogBox = null;
        listViewAdapter = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending requests for these four tags are cancelled whenever the fragment stops.
        AllPointRewardsApplication.getInstance().cancelPendingRequests("places_fragment_activity_request");
        AllPointRewardsApplication.getInstance().cancelPendingRequests("get_favorite_places");
        AllPointRewardsApplication.getInstance().cancelPendingRequests("get_featured_places");
        AllPointRewardsApplication.getInstance().cancelPendingRequests("get_places_catagories");
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        super.onClickDialogBoxButtonEvent(whichBtnIsClickId);
        actionDialogBox.dismissAlertDialogBox();
        if (whichBtnIsClickId == 0) {
            if (dialogMode == 13) {
                currentLocation = true;
                downloadPlacesDataSelectedByUser();

            }
        } else if (whichBtnIsClickId == 1) {
            Intent intent = new Intent(context, MyRewardsLoginScreen.class);
            startActivity(intent);
        }
        dialogMode = -1;
        actionDialogBox = null;
    }

}
