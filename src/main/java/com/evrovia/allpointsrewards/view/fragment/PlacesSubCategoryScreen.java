/*
 * Shows the subcategories of one places category in a RecyclerView and opens the places results
 * screen when a row is tapped. onCreateView binds the static views and reads the subcategory id
 * and master category list from the host intent. It then shows the progress bar and asks
 * PlacesManager to download. The reply arrives through the EventBus onEvent handlers, which store
 * the rows in AllPointRewardsApplication.placesSubCategoryList and then either fill the list or
 * show the error text and retry button. Views, adapter and context sit in static fields so the
 * static helpers can reach them. After onStop clears isOnCreateCalled, the next onResume downloads
 * again when the network is available.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.nodewrapper.PlacesCategoryScreenNodeWrapper;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.model.Categories;
import com.evrovia.allpointsrewards.model.SubCategoryResponse;
import com.evrovia.allpointsrewards.view.adapters.PlaceBrandListAdapter;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.PlacesScreen;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.evrovia.forward.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class PlacesSubCategoryScreen extends CustomTabFragment implements ActionDialogBoxCallback{

    /**
     * Held statically so the static list helpers can build the layout manager and adapter;
     * onResume refreshes it from the current activity.
     */
    protected static Context context;
    private static RecyclerView listView;
    private static PlaceBrandListAdapter listViewAdapter;
    private static ViewGroup root;
    /**
     * Subcategory id sent with each download: set from the "subcategoryId" extra on create, and
     * replaced by Globals.categoryId when onResume sees the refresh flag.
     */
    private static String categoryID;
    static TextView tvNoDataText;
    static ProgressBar placesSubCategoryProgressLayout;
    protected static Button tryAgainBtn;
    private Handler handler;
    private boolean isDataObtained;
    private int mToolbarHeight;
    private ActionDialogBox actionDialogBox;
    /**
     * Parcelable list from the "masterCategory" extra, passed on to PlacesScreen with every tap.
     */
    private static ArrayList<Parcelable> masterCategory;

    /**
     * Leaves the progress bar as it is, so callers hide it first with stopProgress; the list is
     * hidden last.
     */
    public static void handleUIForError() {
        tvNoDataText.setVisibility(View.VISIBLE);
        tryAgainBtn.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    public static PlacesSubCategoryScreen getPlacesSubCategoryInstance() {
        final PlacesSubCategoryScreen fragment = new PlacesSubCategoryScreen();
        return fragment;
    }

    /**
     * Relies on initializeScreen having set categoryID; whatever value it holds, null included, is
     * passed to PlacesManager.
     */
    public static void downloadPlacesSubCategoryData() {
        PlacesManager placesManager = new PlacesManager();
        placesManager.downloadPlacesSubCategoryData(categoryID);
    }

    /**
     * Reads the tapped row from the shared subcategory list by position and makes its name the
     * global search term and screen title. It starts the places download and opens PlacesScreen in
     * screen mode 3 with the row's id, name and subcategory flag plus the master category list.
     */
    public static void handleOnItemClick(int position) {

        // Any exception, such as a position past the end of the shared list or a null list, is
        // printed and PlacesScreen is not opened.
        try {
            Categories categories = AllPointRewardsApplication.placesSubCategoryList
                    .get(position);
            Globals.searchKeyWord = categories.getCategoryName();
            Globals.screenTitleForSearchTerm = categories.getCategoryName();
            PlacesManager placesManager = new PlacesManager();
            placesManager.downloadPlacesScreenData(categories.getCategoryName(),
                    null, categories.getCategoryID(), categories.getSubCategory());
            Intent in = new Intent(activity, PlacesScreen.class);
            in.putExtra("screenMode", 3);
            in.putExtra("categoryId", categories.getCategoryID());
            in.putExtra("subcategoryId", categories.getCategoryID());
            in.putExtra("SearchKeyWord", categories.getCategoryName());
            in.putExtra("masterCategory", masterCategory);
            in.putExtra("navigatefromSubCategory", true);
            in.putExtra("subCategory", categories.getSubCategory());
            activity.startActivity(in);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reveals the list unconditionally; error paths call handleUIForError afterwards to hide it
     * again.
     */
    private static void stopProgress() {
        placesSubCategoryProgressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private static void startProgress() {
        placesSubCategoryProgressLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * A null response, or an error message equal to "NULL" in any case, shows the generic error
     * view. A response with neither error code nor message succeeds only if its list is non-empty;
     * anything else shows the server message. For example, code "ERR-001" with message "No data"
     * shows that text without a retry button, while any other code keeps the button.
     */
    protected void handleSubCategoryResponseOnSuccess(SubCategoryResponse placesCategoryResponseObj) {
        stopProgress();
        if (placesCategoryResponseObj == null) {
            handleUIForError();
        } else {
            if (!TextUtils.isEmpty(placesCategoryResponseObj.getErrorMessage())
                    && placesCategoryResponseObj.getErrorMessage().equalsIgnoreCase("NULL")) {
                handleUIForError();
            } else {
                if (StringUtils.isEmpty(placesCategoryResponseObj.getErrorCode())
                        && StringUtils.isEmpty(placesCategoryResponseObj.getErrorMessage())) {
                    // Kept on the application object because handleOnItemClick and the adapter
                    // both read rows from this shared list by position.
                    AllPointRewardsApplication.placesSubCategoryList = placesCategoryResponseObj
                            .getCategoriess();
                    if (AllPointRewardsApplication.placesSubCategoryList != null
                            && !AllPointRewardsApplication.placesSubCategoryList
                            .isEmpty()) {
                        initDataIntoListView();
                    } else {
                        handleUIForError();
                    }

                } else {
                    // A null message keeps whatever text the view already shows.
                    if (placesCategoryResponseObj.getErrorMessage() != null) {
                        tvNoDataText.setText(placesCategoryResponseObj.getErrorMessage());
                    }
                    tvNoDataText.setVisibility(View.VISIBLE);
                    if (StringUtils.equals("ERR-001", placesCategoryResponseObj.getErrorCode())) {
                        tryAgainBtn.setVisibility(View.GONE);
                    } else {
                        tryAgainBtn.setVisibility(View.VISIBLE);
                    }
                    listView.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container, no view is built, nothing is registered on the bus and nothing is
        // downloaded.
        if (container == null) {
            return null;
        }
        root = (ViewGroup) inflater.inflate(R.layout.placescategory_screen,
                null);

        // Register on the event bus to receive response events
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both are set before initializeScreen reads the intent and before any adapter is built
        // from context.
        context = getActivity();
        activity = getActivity();

        initializeHandler();
        initializeScreen();
        // Progress is shown before the request goes out, so the list stays hidden until onEvent
        // delivers the reply.
        startProgress();
        downloadPlacesSubCategoryData();
        initializeSavedInstanceState(savedInstanceState);
        mToolbarHeight = Utility.getToolbarHeight(activity);

        return root;
    }

    /**
     * Setting isOnCreateCalled makes the first onResume after creation skip a second download; the
     * handler created just before becomes the tab handler.
     */
    private void initializeScreen() {
        isOnCreateCalled = true;
        customTabHandler = handler;
        root.findViewById(R.id.swipeRefreshLayout).setEnabled(false);
        // Throws if the host intent carries no extras, so the host must always start this screen
        // with a bundle.
        categoryID = getActivity().getIntent().getExtras().getString("subcategoryId");
        listView = (RecyclerView) root.findViewById(com.evrovia.allpointsrewards.R.id.listview);
        listView.setVisibility(View.VISIBLE);
        // Both calls reach the same view, so the list ends up hidden until stopProgress or
        // initDataIntoListView shows it.
        root.findViewById(com.evrovia.allpointsrewards.R.id.listview).setVisibility(View.GONE);

        tvNoDataText = (TextView) root.findViewById(com.evrovia.allpointsrewards.R.id.tvNoDataText);
        tryAgainBtn = (Button) root.findViewById(com.evrovia.allpointsrewards.R.id.try_again_button);
        placesSubCategoryProgressLayout=(ProgressBar)root.findViewById(com.evrovia.allpointsrewards.R.id.placesCategoryProgress);
        masterCategory=getActivity().getIntent().getExtras().getParcelableArrayList("masterCategory");
    }

    @Override
    protected void initializeSavedInstanceState(Bundle savedInstanceState) {
        // Restores the flag that onSaveInstanceState writes under the same key, defaulting to
        // false.
        if (savedInstanceState != null) {
            isDataObtained = savedInstanceState.getBoolean(
                    "PlacesSubCategoryDataObtained", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("PlacesSubCategoryDataObtained", isDataObtained);
    }

    /**
     * handleSubCategoryResponseOnSuccess calls stopProgress again, which only repeats the same
     * visibility changes.
     */
    public void onEvent(SubCategoryResponse object) {
        stopProgress();
        if (object != null) {
            handleSubCategoryResponseOnSuccess(object);
        } else {
            // Here sorry message will be set
            handleUIForError();
        }
    }

    public void onEvent(Throwable t) {
        // A null throwable is ignored and the progress bar stays up.
        if (t != null) {
            // Here error message will be handled
            stopProgress();
            handleUIForError();
        }
    }

    /**
     * The adapter is static and built once over the shared list; later calls pass the new list to
     * notifyDataSetChanged instead of replacing it. A new LinearLayoutManager is set on every
     * call.
     */
    private void initDataIntoListView() {
        listView = (RecyclerView) root.findViewById(com.evrovia.allpointsrewards.R.id.listview);

        tvNoDataText.setVisibility(View.GONE);
        tryAgainBtn.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);

        if (listViewAdapter == null) {
            final PlacesCategoryScreenNodeWrapper placesCategoryScreenNodeWrapper = new PlacesCategoryScreenNodeWrapper(
                    context);
            listViewAdapter = new PlaceBrandListAdapter(context, R.layout.listitem_places_category,
                  AllPointRewardsApplication.placesSubCategoryList);

            listViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Routes the click to the static handler, which reads the row from the shared
                    // list rather than from the adapter.
                    handleOnItemClick(position);
                }
            });
            listView.setAdapter(listViewAdapter);
            listView.setVisibility(View.VISIBLE);
        } else {
            listViewAdapter.notifyDataSetChanged(AllPointRewardsApplication.placesSubCategoryList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        customTabHandler = handler;
        context = getActivity();
        Globals.hasCategoryClicked = false;
        // The refresh flag is consumed once: the category id switches to Globals.categoryId and
        // the flag is reset, so later resumes keep that id.
        if (Globals.hasRefreshPlacesSubCategory) {
            Globals.hasRefreshPlacesSubCategory = false;
            categoryID= Globals.categoryId;
        }
        // isOnCreateCalled is cleared in onStop, so the dismissal and re-download below apply only
        // when the user returns to this screen, not right after creation.
        if (!isOnCreateCalled) {
            if (actionDialogBox != null) {
                actionDialogBox.dismissAlertDialogBox();
            }
        }
        // When offline on return, the current list stays as it is and no progress is shown.
        if (!isOnCreateCalled && Utility.isInternetAvailable(context)) {
            startProgress();
            downloadPlacesSubCategoryData();
        }

        // Redraws the rows from whatever the adapter currently holds.
        if (listViewAdapter != null) {
            listViewAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        // Passes every button event straight to the base class.
        super.onClickDialogBoxButtonEvent(whichBtnIsClickId);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The adapter is always dropped. The shared views and context are cleared only while
        // context still points at this fragment's activity, so a newer instance that has already
        // replaced context keeps its views.
        super.onDestroy();
        actionDialogBox = null;
        listViewAdapter = null;
        if (context == getActivity()) {
            context = null;
            listView = null;
            root = null;
            tvNoDataText = null;
            placesSubCategoryProgressLayout = null;
            tryAgainBtn = null;
        }
        // Pairs with the registration in onCreateView, so the destroyed fragment receives no
        // further responses.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        // Clearing the flag makes the next onResume reload; the cancel then drops any in-flight
        // request queued under this screen's tag.
        isOnCreateCalled=false;
        super.onStop();
        AllPointRewardsApplication.getInstance().cancelPendingRequests(
                "places_subcategory_screen_request");
    }

    public void onTryAgainBtnClick(View view) {
        startProgress();
    }
}
