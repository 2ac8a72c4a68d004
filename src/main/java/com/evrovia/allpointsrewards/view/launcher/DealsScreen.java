/*
 * Shows the deals of one category in a swipe-refreshable list, with a progress bar and an error
 * view with a try-again button. onCreate reads the category from the intent, builds the views and
 * registers with EventBus. onResume shows the progress bar on first entry and reloads the deals
 * only after a return with the static claim flag set. Responses reach the onEvent handlers and
 * then handleDealsResponseOnSuccess, which fills the list through updateUI or shows the error
 * view. Swipe refresh and try-again first request a location, and checkLocationObtained starts the
 * download once one arrives. isOnCreateCalled, set in initializeScreen and cleared in onPause and
 * onStop, separates the first display from a later return.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.allpointsrewards.core.FeedbackDialog.FeedbackDialog;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.common.PlacesScreenUIEvent;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.manager.DealsManager;
import com.evrovia.allpointsrewards.model.DealDetails;
import com.evrovia.allpointsrewards.model.DealsResponse;
import com.evrovia.allpointsrewards.view.adapters.DealDetailedListAdapter;
import com.evrovia.allpointsrewards.view.listeners.OnFeaturedDeailClickListener;
import com.evrovia.forward.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class DealsScreen extends NavDrawerActivity {

    /**
     * This instance's progress bar, set in initializeScreen.
     */
    ProgressBar dealsSubCategoryProgressLayout;
    /**
     * Static, so every instance shares it. When it is true on a resume that is not the first after
     * onCreate, onResume resets it, drops the adapter and downloads the deals again.
     */
    public static boolean hasNavigatedAfterClaimingDeal = false;
    /**
     * Replaced by the list from each successful response. The adapter is built on it, and item
     * clicks and the favourite update index into it by position.
     */
    protected ArrayList<DealDetails> dealsList;
    /**
     * Set when a swipe refresh starts a location request, or when a location request fails.
     * onClickDialogBoxButtonEvent sends the next dialog click to the superclass while it is true,
     * then clears it.
     */
    protected boolean isRefreshButtonClicked;
    TextView tvNoDataText;
    protected Button tryAgainBtn;
    protected RecyclerView listView;
    private MessageHandler handler;
    private int dialogMode;
    private int screenMode;
    /**
     * Restored from and written to the saved state bundle. On a resume that is not the first, a
     * false value makes onResume dismiss the action dialog.
     */
    private boolean isDealsDataObtained;
    private DealDetailedListAdapter listViewAdapter;
    private String categoryId;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Position of the last clicked deal, or -1 when there is none. updateFavStatusOfStore copies
     * the global favourite result onto that row and resets this to -1.
     */
    private int indexOfLastSelectedItem = -1;

    @Override
    protected void initialiseSidebar() {
        super.setContentView(R.layout.deals_screen);
        loadSidebarData();
    }

    /**
     * The payload comes from PlacesScreenUIEvent's static object field, not from the event
     * argument. It is cast to DealsResponse, so any other type stored there throws
     * ClassCastException.
     */
    public void onEvent(PlacesScreenUIEvent result) {
        DealsResponse dealsResponse = (DealsResponse) PlacesScreenUIEvent.object;
        handleDealsResponseOnSuccess(dealsResponse);

    }


    public void onEvent(DealsResponse dealsResponse) {
        handleDealsResponseOnSuccess(dealsResponse);
    }

    /**
     * Any Throwable posted on the bus arrives here and shows the generic error view; a null one is
     * ignored.
     */
    public void onEvent(Throwable t) {
        if (t != null) {
            stopProgress();
            handleUIForError();
        }

    }


    /**
     * Hides the list, writes the message into the shared error container's text view and shows the
     * container. The view ids come from a different R class than the layout.
     */
    private void showErrorMessage(String errorMassage) {
        if (listView != null)
            listView.setVisibility(View.GONE);
        RelativeLayout errorMessageContainer = (RelativeLayout) findViewById(com.evrovia.allpointsrewards.R.id.errorViewContainer);
        TextView errorTextView = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.ptrTvNoDataText);
        errorTextView.setText(errorMassage);
        errorMessageContainer.setVisibility(View.VISIBLE);
    }

    /**
     * A response counts as a success only when it is non-null and both its error code and error
     * message are empty. For example, code "" and message null goes to the list path. A null
     * response gets the generic error view.
     */
    public void handleDealsResponseOnSuccess(DealsResponse result) {
        // The old list is emptied before the response is checked. On the error paths the list held
        // here therefore stays empty, and later favourite updates skip it through their size
        // check.
        if (dealsList != null)
            dealsList.clear();
        if (result != null && StringUtils.isEmpty(((DealsResponse) result).getErrorCode()) && StringUtils.isEmpty(((DealsResponse) result).getErrorMessage())) {
            dealsList = ((DealsResponse) result).getDealsList();
            updateUI();
            stopProgress();
        } else {
            if (result != null) {
                stopProgress();
                // Shows the server's message, or the default "data not available" string when that
                // message is empty.
                showErrorMessage("" + StringUtils.defaultIfEmpty(((DealsResponse) result).getErrorMessage(), getResources().getString(R.string.dataNotAvailableText)));
                // The literal error code "ERR-001" hides the try-again button; any other code
                // shows it.
                if (StringUtils.equals("ERR-001", (result).getErrorCode())) {
                    tryAgainBtn.setVisibility(View.GONE);
                } else {
                    tryAgainBtn.setVisibility(View.VISIBLE);
                }
                listView.setVisibility(View.GONE);
            } else {
                stopProgress();
                handleUIForError();
            }
        }
        // Runs on every path, so a swipe refresh spinner stops whatever the outcome.
        swipeRefreshLayout.setRefreshing(false);
    }

    public void handleUIForError() {
        listView.setVisibility(View.GONE);
        tvNoDataText.setVisibility(View.VISIBLE);
        tryAgainBtn.setVisibility(View.VISIBLE);
        showErrorMessage(getResources().getString(R.string.dataNotAvailableText));
    }

    /**
     * A null or empty deals list gets the same error view as a failed request.
     */
    protected void updateUI() {
        if (dealsList != null && !dealsList.isEmpty()) {
            stopProgress();
            initialiseDataIntoListView();
        } else {
            handleUIForError();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.displayScreenNameForAnalytics("DealsList");
        // Checking first avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        sidebarActivityContext = this;
        initialiseSidebar();

        /*
        Initializing message handler which is responsible for handling
		 * UI and Error message
		 */

        handler = new MessageHandler(this);
        handler.initializeHandler();
        // initializeScreen copies handler into customTabHandler, so the handler has to be created
        // before this call.
        initializeScreen();
        initializeSavedInstanceState(savedInstanceState);

    }


    /**
     * screenMode defaults to -1 when the extra is missing. getExtras() must return non-null,
     * because categoryId and categoryName are read from it without a check.
     */
    private void initializeScreen() {
        actionDialogBox = new ActionDialogBox(this, DealsScreen.this);
        isOnCreateCalled = true;
        customTabHandler = handler;
        Intent intent = getIntent();
        screenMode = intent.getIntExtra("screenMode", -1);
        categoryId = getIntent().getExtras().getString("categoryId");
        String categoryName = getIntent().getExtras().getString("categoryName");

        listView = (RecyclerView) findViewById(com.evrovia.allpointsrewards.R.id.listview);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(mLayoutManager);


        listView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.list_divider)
                .sizeResId(R.dimen.global_list_dividerheight)
                .build());
        listView.setVisibility(View.VISIBLE);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.toolbar));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Online with location on, it requests a location, and checkLocationObtained then
                // downloads. With location off, it opens the location error screen and sets a flag
                // so that onResume stops the spinner on return.
                if (Utility.isInternetAvailable(sidebarActivityContext)) {
                    if (LocationsUtility.isLocationServiceEnabled(sidebarActivityContext)) {
                        isRefreshButtonClicked = true;
                        initializeLocationObject();

                    } else {

                        isLocationErrorScreenOpened = true;
                        showLocationErrorScreen();
                    }
                } else {
                    // no internet connection
                    customTabHandler.sendEmptyMessage(200);
                }

            }
        });
        findViewById(com.evrovia.allpointsrewards.R.id.listview1).setVisibility(View.GONE);
        tvNoDataText = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.tvNoDataText);
        tryAgainBtn = (Button) findViewById(com.evrovia.allpointsrewards.R.id.try_again_button);
        dealsSubCategoryProgressLayout = (ProgressBar) findViewById(com.evrovia.allpointsrewards.R.id.dealsProgress);
        setToolBarTitle("Deals");
        setToolBarSubTitle(categoryName);
    }


    /**
     * Only the data-obtained flag is restored; the deals themselves come from a new download.
     */
    private void initializeSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isDealsDataObtained = savedInstanceState.getBoolean("DealsDataObtained", false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        customTabHandler = handler;
        sidebarActivityContext = this;

        // On return from the location error screen the refresh spinner is still showing, so it is
        // stopped and the flag is cleared.
        if (swipeRefreshLayout.isRefreshing()) {
            if (isLocationErrorScreenOpened) {
                isLocationErrorScreenOpened = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // isOnCreateCalled is still true only on the first resume after onCreate. That case just
        // shows progress and waits for a bus event; later resumes reload only when the claim flag
        // is set.
        if (!isOnCreateCalled) {
            if (hasNavigatedAfterClaimingDeal) {
                hasNavigatedAfterClaimingDeal = false;
                // Nulling the adapter makes initialiseDataIntoListView build a new one around the
                // downloaded list.
                listViewAdapter = null;
                startProgress();
                if (Utility.isInternetAvailable(sidebarActivityContext))
                    new DealsManager().downloadDealScreenData(categoryId);
                else {
                    stopProgress();
                    handleUIForError();
                }
            }
        } else {
            startProgress();
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        }

        if ((!isOnCreateCalled && !isDealsDataObtained) && actionDialogBox != null) {
            actionDialogBox.dismissAlertDialogBox();
        }
        // Copies a favourite change made on the detail screen onto the clicked row before the list
        // is redrawn.
        updateFavStatusOfStore();
        if (listViewAdapter != null)
            listViewAdapter.notifyDataSetChanged();

        FeedbackDialog.tryToShow(this);
    }

    /**
     * Acts only when Globals reports a favourite change. The bounds check skips stale indexes:
     * index 3 with a list of size 3 is ignored, while index 2 is updated.
     */
    private void updateFavStatusOfStore() {
        if (Globals.isDealFavoriteStatusChanged) {
            if (indexOfLastSelectedItem != -1 && dealsList != null && dealsList.size() > indexOfLastSelectedItem) {
                dealsList.get(indexOfLastSelectedItem).setIsFavorite(Globals.isDealSetAsFav);
            }
            indexOfLastSelectedItem = -1;
            if (listViewAdapter != null)
                listViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call hides the error container, finds the list again, gives it a new layout manager and
     * reattaches the scroll listener. The adapter is created only once; later calls hand it the
     * new list.
     */
    private void initialiseDataIntoListView() {
        RelativeLayout errorMessageContainer = (RelativeLayout) findViewById(com.evrovia.allpointsrewards.R.id.errorViewContainer);
        errorMessageContainer.setVisibility(View.GONE);
        listView = (RecyclerView) findViewById(com.evrovia.allpointsrewards.R.id.listview);
        listView.setVisibility(View.VISIBLE);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(mLayoutManager);
        tvNoDataText.setVisibility(View.GONE);
        tryAgainBtn.setVisibility(View.GONE);

        setSwipeToRefreshPosition(listView, mLayoutManager);

        if (listViewAdapter == null) {
            listViewAdapter = new DealDetailedListAdapter(sidebarActivityContext, R.layout.dealdetailed_list_item, dealsList);
            listViewAdapter.setOnItemClickListener(new OnFeaturedDeailClickListener() {
                @Override
                public void onItemClick(View view, int position, ArrayList<DealDetails> deals) {
                    // Stored so that updateFavStatusOfStore can update this row when the screen is
                    // resumed.
                    indexOfLastSelectedItem = position;
                    DealDetails dealDetails = dealsList.get(position);
                    Intent intent = new Intent(sidebarActivityContext, DealDetailScreen.class);
                    intent.putExtra("dealId", dealsList.get(position).getDealId());
                    // Only deals whose partner name equals the literal in this test pass the whole
                    // DealDetails object. All others pass only the dealId and screenMode.
                    if (dealDetails.getPartnerName() != null && dealDetails.getPartnerName().equals("MPhoria"))
                        intent.putExtra("dealDetail", dealDetails);
                    intent.putExtra("screenMode", screenMode);
                    startActivity(intent);
                }
            });

            listView.setAdapter(listViewAdapter);
            listView.setVisibility(View.VISIBLE);

        } else {
            // An existing adapter receives the new list through its own notifyDataSetChanged
            // overload instead of being rebuilt.
            listViewAdapter.notifyDataSetChanged(dealsList);
        }
    }


    // Swipe-to-refresh is only enabled while the list is scrolled to its top.
    private void setSwipeToRefreshPosition(final RecyclerView recyclerView, final LinearLayoutManager linearLayoutManager) {
        if (recyclerView != null) {
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // When there are no children the top offset stays 0. Example: first visible
                    // item 0 with child top 0 enables refresh, while first item 0 with top -12
                    // (partly scrolled) disables it.
                    int topRowVerticalPosition = 0;
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    if (linearLayoutManager != null && linearLayoutManager.getChildCount() != 0)
                        topRowVerticalPosition = (linearLayoutManager == null || linearLayoutManager.getChildCount() == 0) ? 0 : linearLayoutManager.getChildAt(0).getTop();
                    swipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Clearing this makes the next onResume treat the screen as a return instead of a first
        // display.
        isOnCreateCalled = false;
        super.onPause();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onStop() {
        isOnCreateCalled = false;
        super.onStop();
        // Cancels pending application requests under both tags when the screen is no longer
        // visible.
        AllPointRewardsApplication.getInstance().cancelPendingRequests("deal_screen_requests");
        AllPointRewardsApplication.getInstance().cancelPendingRequests("get_featured_deals");
    }

    /**
     * Registers this activity with the location provider, using the application context. The
     * outcome arrives later through checkLocationObtained.
     */
    @Override
    protected void initializeLocationObject() {
        LocationProvider locationProvider = LocationProvider.getLocationObject();
        locationProvider.initializeCallbackVariables(this.getApplicationContext(), this);
    }

    /**
     * Success clears the refresh flag, moves the app location to the provider's location and
     * downloads if online. Failure stops the spinner and sets the flag so that the next dialog
     * click goes to the superclass. Any exception is printed and swallowed.
     */
    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        try {
            super.checkLocationObtained(isLocationObtained);
            if (isLocationObtained) {
                isRefreshButtonClicked = false;
                Utility.setAppLocationToProviderLocation(sidebarActivityContext);
                Utility.canSetAppToUserLocation();
                if (Utility.isInternetAvailable(sidebarActivityContext)) {
                    new DealsManager().downloadDealScreenData(categoryId);
                } else {
                    stopProgress();
                }
            } else {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshButtonClicked = true;
                stopProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void stopProgress() {
        dealsSubCategoryProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Also hides the list, so only the progress bar shows until a response or error arrives.
     */
    private void startProgress() {
        dealsSubCategoryProgressLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * With the refresh flag set, the click is handled by the superclass's location dialog logic.
     * Otherwise the action dialog is dismissed, and button 0 goes back only when dialogMode is 1.
     */
    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        if (isRefreshButtonClicked) {
            isRefreshButtonClicked = false;
            super.onClickDialogBoxButtonEvent(whichBtnIsClickId);
        } else {
            if (actionDialogBox == null)
                actionDialogBox = new ActionDialogBox(this, DealsScreen.this);
            actionDialogBox.dismissAlertDialogBox();
            if (whichBtnIsClickId == 0) {
                if (dialogMode == 1)
                    onBackPressed();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
    }

    /**
     * Keeps the data-obtained flag so initializeSavedInstanceState can restore it after
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("DealsDataObtained", isDealsDataObtained);
    }


    /**
     * After a user search it downloads directly, or shows the error view when offline. Otherwise
     * it first requests a location, and the download follows in checkLocationObtained.
     */
    public void onTryAgainBtnClick(View view) {
        startProgress();
        if (Globals.hasUserSearched) {
            if (Utility.isInternetAvailable(sidebarActivityContext))
                new DealsManager().downloadDealScreenData(categoryId);
            else {
                stopProgress();
                handleUIForError();
            }
        } else {
            initializeLocationObject();
        }
    }

    @Override
    public void onBackPressed() {
        // An open navigation drawer is closed first, so back leaves the screen only when the
        // drawer is shut.
        if (drawer.isDrawerOpen(Gravity.LEFT)) {
            drawer.closeDrawer(Gravity.LEFT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and drops the list, dialog and adapter references.
        super.onDestroy();
        dealsList = null;
        EventBus.getDefault().unregister(this);
        actionDialogBox = null;
        listViewAdapter = null;
    }
}
