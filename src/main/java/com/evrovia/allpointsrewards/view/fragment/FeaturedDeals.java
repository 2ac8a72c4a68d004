/*
 * Shows featured deals in a RecyclerView and refreshes them from DealsManager downloads whose
 * results arrive as EventBus events. onCreateView inflates the screen, sets up the list and
 * swipe-to-refresh, and registers for events; onResume then picks a path from connectivity,
 * location-service state, the stored user location and flags in Globals: start a location lookup,
 * download directly, or show a location warning. checkLocationObtained handles the lookup's
 * outcome, and onEvent(DealsResponse) fills the list or shows the response's error. Static fields
 * (swipeRefreshLayout, hasNavigatedFromClaimDeal) and Globals flags carry state between this
 * fragment, its host DealsFragmentActivity and other screens, and indexOfLastSelectedItem links a
 * list click to the favourite update made on the next resume.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.AnalyticsTrackers;
import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.manager.DealsManager;
import com.evrovia.allpointsrewards.model.DealDetails;
import com.evrovia.allpointsrewards.model.DealsResponse;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.adapters.DealDetailedListAdapter;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.DealDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.DealsFragmentActivity;
import com.evrovia.allpointsrewards.view.listeners.OnFeaturedDeailClickListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements View.OnClickListener with an empty onClick, so registering this fragment as a click
 * listener does nothing.
 */
public class FeaturedDeals extends CustomTabFragment implements View.OnClickListener {
    private RecyclerView listView;
    /**
     * Backs the adapter; the success handler sets it and dealArrayList from the same getDealsList
     * call.
     */
    private ArrayList<DealDetails> dealDetailsArrayList;
    /**
     * Holds the deals as an untyped list, cast to DealDetails wherever an element is read; the
     * item-click path and updateFavStatusOfStore read it, not the adapter's list.
     */
    private ArrayList<?> dealArrayList;
    private ArrayList<String> errorList;
    private Context context;
    /**
     * Set true by pull-to-refresh and reset after a response, a failure or a location result;
     * checkLocationObtained uses it to tell a refresh from a normal load.
     */
    public boolean isRefreshButtonClicked;
    /**
     * Set on any deals response, error ones included, and kept across recreation under the key
     * "FeaturedDealsDataObtained".
     */
    private boolean isDataObtained;
    private ProgressBar dealsProgressLayout;
    /**
     * Static and reassigned by every initializeScreen, so it refers to the layout of the most
     * recently created view of any instance.
     */
    public static SwipeRefreshLayout swipeRefreshLayout;
    private static FeaturedDeals mfeaturedDeals = null;
    public static boolean hasNavigatedFromClaimDeal;
    /**
     * -1 means no remembered click; updateFavStatusOfStore re-downloads the list in that case and
     * patches one deal otherwise.
     */
    private int indexOfLastSelectedItem = -1;
    private ViewGroup root;
    private DealDetailedListAdapter listViewAdapter;
    private int mToolbarHeight;

    public FeaturedDeals() {
        super();
    }

    /**
     * Creates the shared instance on the first call and returns it after that; the public
     * constructor still lets other instances exist.
     */
    public static FeaturedDeals getFeaturedDealsInstance() {
        if (mfeaturedDeals == null) {
            mfeaturedDeals = new FeaturedDeals();
        }
        return mfeaturedDeals;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Hides the error view, builds a fresh adapter over dealDetailsArrayList and shows the list;
     * layoutResourceId is not read here.
     */
    private void initialiseDataInListView(int layoutResourceId, ArrayList<?> objectList) {
        RelativeLayout errorMessageContainer;
        errorMessageContainer = (RelativeLayout) root.findViewById(R.id.errorViewContainer);
        errorMessageContainer.setVisibility(View.GONE);
        // A first element that is a String marks a list of messages rather than deals; for example
        // objectList ["No deals"] empties dealArrayList, after which clicks are ignored.
        if (objectList != null && !objectList.isEmpty() && objectList.get(0) instanceof String) {
            if (dealArrayList != null)
                dealArrayList.clear();
        }

        listView = (RecyclerView) root.findViewById(R.id.listview);
        listView.setVisibility(View.VISIBLE);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);

        // A new adapter on every call means listViewAdapter always refers to the one currently
        // attached, which updateFavStatusOfStore notifies.
        listViewAdapter = new DealDetailedListAdapter(context,
                com.evrovia.forward.R.layout.dealdetailed_list_item, dealDetailsArrayList);

        listViewAdapter.setOnItemClickListener(new OnFeaturedDeailClickListener() {
            @Override
            public void onItemClick(final View v, final int position, ArrayList<DealDetails> dealDetailsArrayList) {
                // Stores the clicked position (the list has no header row). updateFavStatusOfStore
                // uses this index to patch the deal's favourite flag when the fragment resumes.
                indexOfLastSelectedItem = position;
                // Clicks do nothing while dealArrayList is null or empty, even though the adapter
                // may still show rows.
                if (null != dealArrayList && !dealArrayList.isEmpty()) {
                    handleFeaturedDealsOnItemClick(position, v, dealDetailsArrayList);

                }

            }
        });

        // Attaching the adapter before setSwipeToRefreshPosition lets that base-class helper work
        // with the populated list and its layout manager.
        listView.setAdapter(listViewAdapter);
        setSwipeToRefreshPosition(listView, mLayoutManager, swipeRefreshLayout);
        listView.setVisibility(View.VISIBLE);
        root.findViewById(R.id.location_service_error_msg).setVisibility(View.GONE);

    }

    @Override
    protected void initializeSavedInstanceState(Bundle bundle) {
        if (bundle != null) {
            isDataObtained = bundle.getBoolean("FeaturedDealsDataObtained", false);
        }
    }

    /**
     * Looks the deal up twice: by the click position in dealArrayList and by the view holder's
     * adapter position in the adapter's list. The second id opens the detail screen; any
     * difference is only reported. Example: position 3 gives id "A" and the holder's adapter
     * position 2 gives "B", so a failure event is sent and the detail screen opens for "B".
     */
    private void handleFeaturedDealsOnItemClick(int position, View view, ArrayList<DealDetails> dealDetailsArrayList) {
        if (null != dealArrayList && !dealArrayList.isEmpty()) {
            DealDetails dealDetails1 = (DealDetails) dealArrayList.get(position);
            String originalViewedDealId = dealDetails1.getDealId();
            // Assumes the clicked view is a direct child of the RecyclerView; getChildViewHolder
            // needs that.
            RecyclerView recyclerView = (RecyclerView) view.getParent();
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
            DealDetails dealDetail = dealDetailsArrayList.get(viewHolder.getAdapterPosition());
            String dealId = dealDetail.getDealId();
            // dealId must be non-null, since validateDealIdPair calls equals on it.
            validateDealIdPair(dealId, originalViewedDealId, getContext());
            Intent intent = new Intent(context, DealDetailScreen.class);
            intent.putExtra("dealId", dealId);
            intent.putExtra("isFeatured", true);
            intent.putExtra("screenMode", 0);
            context.startActivity(intent);
        }
    }

    /**
     * This method compares the clicked deal id with the id of the deal being viewed and
     * sends an analytics failure event when they differ.
     *
     * @param dealId         Clicked DealId
     * @param viewedDealId   viewed deal id
     * @param context context used to read the login id
     */
    private void validateDealIdPair(String dealId, String viewedDealId, Context context) {
        // Equal ids send nothing; a mismatch sends one event holding both ids and the stored login
        // id.
        if (!dealId.equals(viewedDealId)) {
            Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.GLOBAL);
            t.send(new HitBuilders.EventBuilder().setCategory("Failure")
                    .setAction("Client Failure").setLabel("Clicked Deal ID did not match viewed " +
                            "deal details")
                    .set("clickedDealId", dealId)
                    .set("requestedDealId", viewedDealId).set("LoginId", PreferencesManager.getLoginIdInfoFromPrefrences(context))
                    .build());
        }
    }

    /**
     * This method handles response for featured deals api call and populates the deal
     * list with the data obtained, or shows the error message.
     *
     * @param object featured deals response object
     */
    private void handleDealsResponseOnSuccess(DealsResponse object) {
        // Progress stops before the branch so the error view or list shows without the spinner.
        isDataObtained = true;
        stopProgress();
        // Either a non-empty code or a non-empty message makes this an error response. Example:
        // code "ERR-001", message "X" puts "ERR-001 X" into errorList but shows only "X".
        if (!StringUtils.isEmpty(object.getErrorCode()) || !StringUtils.isEmpty(object.getErrorMessage())) {
            errorList = new ArrayList<>();
            if (StringUtils.equals(object.getErrorCode(), "ERR-001")) {
                errorList.add("ERR-001 " + object.getErrorMessage());
            } else {
                errorList.add(object.getErrorMessage());
            }
            showErrorMessage(object.getErrorMessage());

        } else {
            // The deals list replaces any earlier one; initialiseDataInListView then rebuilds the
            // adapter over it.
            dealArrayList = object.getDealsList();
            dealDetailsArrayList = object.getDealsList();
            initialiseDataInListView(com.evrovia.forward.R.layout.listitem_type2, dealArrayList);
        }

        // Keeps listView set even on the error path, where initialiseDataInListView did not run.
        if (null == listView) {
            listView = (RecyclerView) root.findViewById(R.id.listview);
        }

        stopProgress();
        // Ends the pull-to-refresh spinner and clears the refresh flag so the next location result
        // is treated as a normal load.
        swipeRefreshLayout.setRefreshing(false);
        isRefreshButtonClicked = false;
    }

    /**
     * Runs only when another screen has set Globals.isFeaturedDealFavoriteStatusChanged. With no
     * remembered click it drops the adapter and re-downloads when online; otherwise it copies
     * Globals.isDealSetAsFav into the remembered deal. Example: index 2 with 5 deals sets deal 2's
     * favourite flag and clears the global flag; index 2 with 2 deals changes nothing and leaves
     * the flag set, so the next resume, with the index now -1, re-downloads.
     */
    private void updateFavStatusOfStore() {
        if (Globals.isFeaturedDealFavoriteStatusChanged) {

            if (indexOfLastSelectedItem == -1) {
                // The response to this download creates a new adapter in initialiseDataInListView.
                listViewAdapter = null;
                if (Utility.isInternetAvailable(context)) {
                    DealsManager dealsManager = new DealsManager();
                    dealsManager.downloadFeaturedDealsData();
                }
                if (Globals.isFeaturedDealFavoriteStatusChanged) {
                    Globals.isFeaturedDealFavoriteStatusChanged = false;
                }


            } else {
                if (dealArrayList != null && dealArrayList.size() > indexOfLastSelectedItem) {
                    {
                        if (Globals.isFeaturedDealFavoriteStatusChanged) {
                            Globals.isFeaturedDealFavoriteStatusChanged = false;

                            ((DealDetails) dealArrayList.get(indexOfLastSelectedItem)).setIsFavorite(Globals.isDealSetAsFav);

                        }

                    }
                }
                // The remembered click is used once, whether or not the patch happened.
                indexOfLastSelectedItem = -1;
                if (listViewAdapter != null)
                    listViewAdapter.notifyDataSetChanged();

            }

        }

    }

    /**
     * This method displays progress bar and hides error layout, data layout while API calls are going on.
     */
    private void startProgress() {
        // Hides the error and location-message views and the list so only the progress bar shows
        // until a result arrives.
        root.findViewById(R.id.errorViewContainer).setVisibility(View.GONE);
        if (dealsProgressLayout != null) {
            dealsProgressLayout.setVisibility(View.VISIBLE);
        }
        root.findViewById(R.id.location_service_error_msg).setVisibility(View.GONE);
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * This method hides progress bar.
     */
    private void stopProgress() {
        // Leaves the error, location and list views as they are; callers set those.
        if (dealsProgressLayout != null) {
            dealsProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when there is no container, skipping all setup below. context is the host
     * activity, and dealDetailsArrayList starts empty for the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (container != null) {
            root = (ViewGroup) inflater.inflate(com.evrovia.forward.R.layout.deals_screen, null);
            context = getActivity();
            dealDetailsArrayList = new ArrayList<>();
            // This method and onResume register only when not already registered, so there is
            // never a double subscription. Unregistering happens in onDestroy, not when the view
            // is destroyed.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            initializeScreen();
            // activity is a base-class field, which onResume also sets.
            mToolbarHeight = Utility.getToolbarHeight(activity);
            // Runs after initializeScreen, so the restored flag is not overwritten by setup.
            initializeSavedInstanceState(savedInstanceState);
            view = root;

        }
        return view;
    }

    @Override
    protected void initializeLocationObject() {
        // Passes this fragment and the base-class customFragmentContext to the shared
        // LocationProvider as the callback target of a location request.
        LocationProvider locationObject = LocationProvider.getLocationObject();
        locationObject.initializeCallbackVariables(customFragmentContext, this, true);
    }

    /**
     * This method populates Error Layout with appropriate text.
     *
     * @param errorMassage Error message
     */
    private void showErrorMessage(String errorMassage) {
        // Shows the given text in the error container and hides the list; errorList is not read
        // here.
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        RelativeLayout errorMessageContainer;
        TextView errorTextView;
        errorMessageContainer = (RelativeLayout) root.findViewById(R.id.errorViewContainer);
        errorTextView = (TextView) root.findViewById(R.id.ptrTvNoDataText);
        errorTextView.setText(errorMassage);
        errorMessageContainer.setVisibility(View.VISIBLE);

    }

    /**
     * This method initializes screen to be displayed for Featured Deals menu item.
     */
    private void initializeScreen() {
        // Base-class flag set on view creation and cleared in onPause.
        isOnCreateCalled = true;
        listView = (RecyclerView) root.findViewById(R.id.listview);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);
        // The divider is added only here, once per view; initialiseDataInListView replaces the
        // layout manager and adapter but not the decoration.
        listView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .colorResId(com.evrovia.forward.R.color.list_divider)
                .sizeResId(com.evrovia.forward.R.dimen.global_list_dividerheight).build());


        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(com.evrovia.forward.R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(com.evrovia.forward.R.color.toolbar));
        // Set the on Refresh Listener on the Swipe Refresh Layout
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utility.isInternetAvailable(context)) {
                    if (LocationsUtility.isLocationServiceEnabled(getActivity())) {
                        AllPointRewardsApplication.getInstance().invalidateDealsCache();
                        isRefreshButtonClicked = true;
                        ((DealsFragmentActivity) getActivity()).isPullToRefresh = true;
                        initializeLocationObject();

                    } else {
                        showLocationErrorDialog();

                    }
                } else {
                    // User have no internet connectivity show message to user.
                    ((DealsFragmentActivity) getActivity()).customTabHandler.sendEmptyMessage(200);

                }
            }
        });
        // The progress bar is looked up last; startProgress and stopProgress skip it while it is
        // null.
        dealsProgressLayout = (ProgressBar) root.findViewById(R.id.dealsProgress);

    }



    /**
     * This method handles api response events for featured deals.
     *
     * @param object Featured deals response object
     */
    public void onEvent(DealsResponse object) {
        // Other screens' DealsResponse events on the same bus are ignored: only a response type
        // equal to the FeaturedDealsFragment ordinal is handled, compared by value through
        // Integer.equals.
        Integer obtainedResponseType = object.getResponseType();
        Integer fragmentResponseType = Constants.RESPONSE.FeaturedDealsFragment.ordinal();
        if (object != null && fragmentResponseType.equals(obtainedResponseType)) {
            handleDealsResponseOnSuccess(object);
        }
    }

    /**
     * This method handles api call failure event scenario for featured deals.
     *
     * @param throwable Failure message
     */
    public void onEvent(Throwable throwable) {
        // Any Throwable posted on the bus is treated as a failure here with no type filter,
        // showing the data-not-available text. listView must already be set, which
        // initializeScreen ensures.
        if (throwable != null) {
            errorList = new ArrayList<>();
            errorList.add(context.getResources().getString(com.evrovia.forward.R.string.dataNotAvailableText));
            listView.setVisibility(View.GONE);
            showErrorMessage(context.getResources().getString(com.evrovia.forward.R.string.dataNotAvailableText));
            stopProgress();
            swipeRefreshLayout.setRefreshing(false);
            isRefreshButtonClicked = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key initializeSavedInstanceState reads.
        outState.putBoolean("FeaturedDealsDataObtained", isDataObtained);
    }

    @Override
    public void onClickDialogBoxButtonEvent(int EventId) {
        super.onClickDialogBoxButtonEvent(EventId);
    }

    /**
     * The whole body runs inside one catch, so an exception in any step skips the rest,
     * updateFavStatusOfStore included. Paths are tried in order: online with location service and
     * no user search starts a location lookup; else a stored user location with
     * shouldRefreshDealWithoutLocation either looks up location or downloads with the stored one;
     * else an existing app location without that flag downloads; else the location warning shows.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();

            //Register to event bus
            if ((!EventBus.getDefault().isRegistered(this))) {
                EventBus.getDefault().register(this);
            }

            context = getActivity();
            activity = getActivity();
            // Coming back from the location error screen during a refresh stops the spinner and
            // clears that base-class flag.
            if (swipeRefreshLayout.isRefreshing()) {
                if (isLocationErrorScreenOpened) {
                    isLocationErrorScreenOpened = false;
                    swipeRefreshLayout.setRefreshing(false);

                }

            }
            // The static flag shows progress once and is cleared so later resumes skip it.
            if (hasNavigatedFromClaimDeal) {
                hasNavigatedFromClaimDeal = false;
                startProgress();
            }
            // User have default location available in app and call api using it.
            if (Utility.isInternetAvailable(context) && LocationsUtility.isLocationServiceEnabled(context) && !Globals.hasUserSearched) {
                startProgress();
                initializeLocationObject();
            } else //check is user location info available. If available, make api call based on that.
                if ((PreferencesManager.getUserLocationFromPrefrences(context)) != null && Globals.shouldRefreshDealWithoutLocation) {
                    startProgress();
                    // This branch runs even offline; with location service off, the stored
                    // location becomes the current application location before downloading.
                    if (LocationsUtility.isLocationServiceEnabled(context)) {
                        initializeLocationObject();

                    } else {
                        // Location service is off: use the stored user location
                        UserLocation.getUserLocationObject().setCurrentApplicationLocation(PreferencesManager.getUserLocationFromPrefrences(context));
                        DealsManager dealsManager = new DealsManager();
                        dealsManager.downloadFeaturedDealsData();
                    }
                } else if (LocationsUtility.getCurrentApplicationLocation() != null && !Globals.shouldRefreshDealWithoutLocation) {
                    startProgress();
                    DealsManager dealsManager = new DealsManager();
                    dealsManager.downloadFeaturedDealsData();

                } else {
                    // Clears the searched location, shows the warning, then resets the app
                    // location to the provider's location.
                    Globals.searchedLocation = "";
                    displayLocationErrorMsg(getString(com.evrovia.forward.R.string.location_warning_title), getString(com.evrovia.forward.R.string.location_warning_description));
                    Utility.setAppLocationToProviderLocation(context);
                    Utility.canSetAppToUserLocation();
                }

            // Runs after whichever branch ran, so a favourite change made on the detail screen is
            // applied or triggers a re-download.
            updateFavStatusOfStore();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Hides the progress bar and list and shows the location message, which opens the system
     * location settings when tapped.
     */
    private void displayLocationErrorMsg(String title, String description) {
        stopProgress();
        ((TextView) root.findViewById(R.id.notificationTitleTV)).setText(title);
        ((TextView) root.findViewById(R.id.notificationDescriptionTV)).setText(description);
        root.findViewById(R.id.location_service_error_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openLocationSettings();
            }
        });
        root.findViewById(R.id.location_service_error_msg).setVisibility(View.VISIBLE);


        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    private void openLocationSettings() {
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(myIntent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner so it does not stay visible after the fragment returns.
        swipeRefreshLayout.setRefreshing(false);
        isOnCreateCalled = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the adapter and index keeps a later instance from reusing them; unregistering
        // here pairs with the registrations in onCreateView and onResume.
        listViewAdapter = null;
        indexOfLastSelectedItem = -1;
        EventBus.getDefault().unregister(this);

    }

    /**
     * With a location: sets the app location to the provider's; after a pull-to-refresh it clears
     * the host's flag and, when online, downloads all three data sets, otherwise only featured
     * deals. Without one: a normal load falls back to the current app location or shows the
     * accuracy message; a refresh whose location message is hidden goes to the base class. Both
     * paths reset the refresh state.
     */
    @Override
    public void checkLocationObtained(boolean isObtained) {
        if (isObtained) {
            isRefreshButtonClicked = false;
            Utility.setAppLocationToProviderLocation(context);
            Utility.canSetAppToUserLocation();
            DealsManager dealsManager = new DealsManager();
            if (((DealsFragmentActivity) getActivity()).isPullToRefresh) {
                ((DealsFragmentActivity) getActivity()).isPullToRefresh = false;
                if (Utility.isInternetAvailable(getActivity())) {
                    dealsManager.downloadFeaturedDealsData();
                    dealsManager.downloadDealsCategoryData();
                    dealsManager.downloadFavoriteDealsData();
                }

            } else {
                dealsManager.downloadFeaturedDealsData();
            }


        } else {
            // Example: no location, not a refresh, and a current app location present downloads
            // featured deals with that location.
            if (!isRefreshButtonClicked) {
                if (LocationsUtility.getCurrentApplicationLocation() != null) {
                    DealsManager dealsManager = new DealsManager();
                    dealsManager.downloadFeaturedDealsData();
                } else {
                    // Only when the stored-location flag is set are the searched location and app
                    // location reset before the accuracy message.
                    if (Globals.shouldRefreshDealWithoutLocation) {
                        Globals.searchedLocation = "";
                        Utility.setAppLocationToProviderLocation(context);
                        Utility.canSetAppToUserLocation();
                    }
                    displayLocationErrorMsg(getString(com.evrovia.forward.R.string.location_error_title), getString(com.evrovia.forward.R.string.location_accuracy_message));
                }

            } else if (root != null && root.findViewById(R.id.location_service_error_msg).getVisibility() != View.VISIBLE && isRefreshButtonClicked) {
                super.checkLocationObtained(false);

            }
            isRefreshButtonClicked = false;
            swipeRefreshLayout.setRefreshing(false);
            stopProgress();
        }

    }


    /**
     * Shows the progress state only; this method starts no request.
     */
    public void onTryAgainBtnClick(View view) {
        startProgress();
    }


}
