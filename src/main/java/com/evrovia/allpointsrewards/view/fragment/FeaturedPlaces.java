/*
 * Shows the featured-places tab as a swipe-to-refresh list and keeps it in step with location,
 * network and the detail screens. onCreateView inflates the layout, registers with EventBus and
 * sets up the RecyclerView. onResume either asks LocationProvider for a fix, whose answer arrives
 * in checkLocationObtained, or downloads at once from a cached location. Responses come back
 * through the onEvent handlers, which either bind the list through handlePlacesResponseOnSuccess
 * and initDataInListView or show an error panel. The views, the selection index and the place
 * lists are static. AllPointRewardsApplication.featuredPlacesArrayList is the adapter's data, and
 * updateFavStatusOfStore patches it from Globals flags after a detail screen returns.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.PlacesResponse;
import com.evrovia.allpointsrewards.view.adapters.PlaceDetailedListAdapter;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.GooglePlacesDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesFragmentActivity;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Because the views and lists are static fields, every instance shares them, and the root from the
 * latest onCreateView is the one all methods use.
 */
public class FeaturedPlaces extends CustomTabFragment {
    private static final String TAG = FeaturedPlaces.class.getSimpleName();
    public static SwipeRefreshLayout swipeRefreshLayout;
    protected static RecyclerView listView;
    /**
     * -1 means no pending selection. An item click sets it, and updateFavStatusOfStore reads it
     * and puts it back to -1.
     */
    protected static int indexOfLastSelectedItem = -1;
    protected static Context context;
    protected static ArrayList<String> errorList;
    static ViewGroup root;
    static ProgressBar featuredPlacesProgressLayout;
    /**
     * Mirrors setUserVisibleHint, so initDataInListView only changes the map menu item while this
     * tab is the visible one.
     */
    private static boolean hasUserFocus;
    private static PlaceDetailedListAdapter listViewAdapter;
    /**
     * Kept across recreation under the key "FeaturedPlacesDataObtained"; within this class it is
     * only read back from the saved Bundle.
     */
    private static boolean isFeaturedPlacesDataObtained;
    /**
     * Holds the last response's place list, and the map menu item is shown only when it is
     * non-empty. onCreateView resets it to an empty list and onDestroy sets it to null.
     */
    private static ArrayList<PlaceDetails> featuredList;
    /**
     * Set when a swipe refresh asks for location. On a failed fix, checkLocationObtained uses it
     * to pick the base-class handling instead of the cached-location fallback.
     */
    private boolean isPullToRefreshEvent;
    private int mToolbarHeight;

    /**
     * Download the featured places data.
     */
    public static void downloadFeaturedPlacesData() {
        // Uses a fresh PlacesManager on each call and returns without waiting for any result.
        new PlacesManager().downloadFeaturedData();
    }

    public static FeaturedPlaces getNewInstance() {
        FeaturedPlaces fragment = new FeaturedPlaces();
        return fragment;
    }

    private static void initializeInstanceStateIfPossible(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Defaults to false when the Bundle lacks the key.
            isFeaturedPlacesDataObtained = savedInstanceState.getBoolean("FeaturedPlacesDataObtained", false);
        }
    }

    protected static void handleOnItemClickForSitesmode(ArrayList<PlaceDetails> sitesArrayList, int position) {
        try {
            Intent intent;
            // Boolean.parseBoolean gives true only for "true" in any case, so any other value,
            // null included, opens PlacesDetailScreen.
            if (Boolean.parseBoolean(sitesArrayList.get(position).getIsOtherVendor())) {
                intent = new Intent(activity, GooglePlacesDetailScreen.class);
            } else {
                intent = new Intent(activity, PlacesDetailScreen.class);
            }
            intent.putExtra("placeId", sitesArrayList.get(position).getPlaceID());
            intent.putExtra("googlePlaceId", sitesArrayList.get(position).getGooglePlaceId());
            intent.putExtra("GooglePlaceReferenceId", sitesArrayList.get(position).getGooglePlaceReferenceId());
            // screenMode 0 is passed for every launch from this list.
            intent.putExtra("screenMode", 0);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void updateFavStatusOfStore() {

        // Runs from onResume after a detail screen may have changed a favorite or rating. With no
        // recorded selection it refetches. Otherwise it patches the cached entry in place, so the
        // list does not reload.
        if (Globals.isFeaturedStoreFavoriteStatusChanged || Globals.isFeaturedStoreRatingStatusChanged) {
            if (indexOfLastSelectedItem == -1) {
                new PlacesManager().downloadFeaturedPlacesData();
                if (Globals.isFeaturedStoreFavoriteStatusChanged) {
                    Globals.isFeaturedStoreFavoriteStatusChanged = false;

                }

                if (Globals.isFeaturedStoreRatingStatusChanged) {
                    Globals.isFeaturedStoreRatingStatusChanged = false;
                }

            } else {
                // Example: the user tapped item 3 and marked it favorite. If the list still has
                // more than 3 entries, entry 3 gets setIsFavorite("true") and the flag is cleared.
                // If the list has shrunk to 2, nothing is patched and the flags stay set. The
                // index still goes back to -1, so the next resume takes the refetch branch.
                if (AllPointRewardsApplication.featuredPlacesArrayList != null
                        && AllPointRewardsApplication.featuredPlacesArrayList.size() > indexOfLastSelectedItem) {
                    PlaceDetails oniStore = AllPointRewardsApplication.featuredPlacesArrayList.get(indexOfLastSelectedItem);

                    if (Globals.isFeaturedStoreFavoriteStatusChanged) {
                        Globals.isFeaturedStoreFavoriteStatusChanged = false;
                        oniStore.setIsFavorite(String.valueOf(Globals.isStoreSetAsFav));
                    }

                    if (Globals.isFeaturedStoreRatingStatusChanged) {
                        Globals.isFeaturedStoreRatingStatusChanged = false;
                        oniStore.setUserRating(Globals.userRating);
                    }
                    if (listViewAdapter != null) {
                        listViewAdapter.notifyDataSetChanged();
                    }

                }
                indexOfLastSelectedItem = -1;
                if (listViewAdapter != null) {
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Start progress.
     */
    private static void startProgress() {
        // Shows the spinner and hides the list and both error panels. The list becomes visible
        // again only in initDataInListView or is left hidden by an error path.
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        root.findViewById(R.id.errorViewContainer).setVisibility(View.GONE);
        if (root.findViewById(R.id.locationErrorContainer).getVisibility() == View.VISIBLE) {
            root.findViewById(R.id.locationErrorContainer).setVisibility(View.GONE);
        }
        root.findViewById(R.id.dealscategoryView).setVisibility(View.VISIBLE);
        featuredPlacesProgressLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

    }

    /**
     * Stop progress.
     */
    protected static void stopProgress() {
        // Hides only the spinner, leaving list and error visibility to the caller.
        featuredPlacesProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Handle featured places service response.
     *
     * @param result PlaceResponse object.
     */

    protected void handlePlacesResponseOnSuccess(PlacesResponse result) {
        if (result != null) {
            PlacesResponse storesListResponse = result;
            // StringUtils.isEmpty treats null as empty, so the response counts as a success only
            // when both the error message and the error code are null or "".
            if (StringUtils.isEmpty(storesListResponse.getErrorMessage())
                    && StringUtils.isEmpty(storesListResponse.getErrorCode())) {

                if (AllPointRewardsApplication.featuredPlacesArrayList != null) {
                    // Empties the old list object before the reference is replaced, so anything
                    // still holding that object sees it empty.
                    AllPointRewardsApplication.featuredPlacesArrayList.clear();
                }
                // The global list and featuredList now point to the same list from the response.
                AllPointRewardsApplication.featuredPlacesArrayList = storesListResponse.getPlaceList();
                featuredList = storesListResponse.getPlaceList();
                initDataInListView(com.evrovia.forward.R.layout.placedetail_list_item,
                        storesListResponse.getPlaceList());

            } else {
                // Nulling the global list makes item clicks do nothing, because onItemClick checks
                // it for null before navigating.
                AllPointRewardsApplication.featuredPlacesArrayList = null;
                errorList = new ArrayList<>();
                // Only ERR-001 is stored in errorList with its code as a prefix. The screen shows
                // the bare message in both cases.
                if (StringUtils.equals(storesListResponse.getErrorCode(), "ERR-001")) {
                    errorList.add("ERR-001 " + storesListResponse.getErrorMessage());
                } else {
                    errorList.add(storesListResponse.getErrorMessage());
                }

                featuredList = storesListResponse.getPlaceList();
                showErrorMessage(storesListResponse.getErrorMessage());

            }

        }
        // Also runs for a null result, so the spinner and the refresh indicator always stop here.
        stopProgress();
        swipeRefreshLayout.setRefreshing(false);
    }

    private void showErrorMessage(String errorMassage) {
        // INVISIBLE rather than GONE keeps the list's layout space while the error text is shown.
        root.findViewById(R.id.dealscategoryView).setVisibility(View.INVISIBLE);
        listView.setVisibility(View.INVISIBLE);
        RelativeLayout errorMessageContainer = (RelativeLayout) root.findViewById(R.id.errorViewContainer);
        TextView errorTextView = (TextView) root.findViewById(R.id.ptrTvNoDataText);
        errorTextView.setText(errorMassage);
        errorMessageContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The map menu item follows the data each time the tab becomes visible, because
        // initDataInListView skips it while the tab is hidden.
        if (isVisibleToUser) {
            hasUserFocus = true;

            if (PlacesFragmentActivity.mapMenuItem != null) {
                if (featuredList != null && !featuredList.isEmpty()) {
                    PlacesFragmentActivity.mapMenuItem.setVisible(true);
                } else {
                    PlacesFragmentActivity.mapMenuItem.setVisible(false);
                }

            }

        } else {
            hasUserFocus = false;
        }
    }

    /**
     * Initialize data in the list view.
     *
     * @param layoutId list item layout id.
     * @param dataList list of featured places.
     */

    protected void initDataInListView(int layoutId, ArrayList<?> dataList) {

        // Hides the error panel and rebuilds the adapter on every call. The adapter is always
        // built from AllPointRewardsApplication.featuredPlacesArrayList with the place-detail item
        // layout. dataList only decides whether that global list is emptied first.
        RelativeLayout errorMessageContainer = (RelativeLayout) root.findViewById(R.id.errorViewContainer);
        errorMessageContainer.setVisibility(View.GONE);
        root.findViewById(R.id.dealscategoryView).setVisibility(View.VISIBLE);
        if (dataList != null && dataList.size() != 0) {
            // A String first element means the error placeholder list from onEvent. The global
            // place list is then emptied, so the rebuilt adapter holds no places.
            if (dataList.get(0) instanceof String) {
                if (AllPointRewardsApplication.featuredPlacesArrayList != null) {
                    AllPointRewardsApplication.featuredPlacesArrayList.clear();
                }
            }
        }

        // Looked up from root again because the static listView may belong to an earlier view.
        listView = (RecyclerView) root.findViewById(R.id.listview);
        listView.setVisibility(View.VISIBLE);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);

        // Building a new adapter each time also drops the click listener of the previous one.
        listViewAdapter = new PlaceDetailedListAdapter(context,
                com.evrovia.forward.R.layout.placedetail_list_item,
                AllPointRewardsApplication.featuredPlacesArrayList);
        listViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stores position, and updateFavStatusOfStore later patches the cached entry at
                // this stored index, the same entry the detail screen opens for.
                indexOfLastSelectedItem = position;
                if (AllPointRewardsApplication.featuredPlacesArrayList != null && !AllPointRewardsApplication.featuredPlacesArrayList.isEmpty()) {
                    handleOnItemClickForSitesmode(AllPointRewardsApplication.featuredPlacesArrayList, position);
                }
            }
        });
        listView.setAdapter(listViewAdapter);

        setSwipeToRefreshPosition(listView, mLayoutManager, swipeRefreshLayout);
        listView.setVisibility(View.VISIBLE);

        // When the tab is hidden, the menu item is left alone and setUserVisibleHint sets it once
        // the tab is shown.
        if (PlacesFragmentActivity.mapMenuItem != null) {
            if (featuredList != null && !featuredList.isEmpty()) {
                if (hasUserFocus) {
                    PlacesFragmentActivity.mapMenuItem.setVisible(true);
                }
            } else {
                if (hasUserFocus) {
                    PlacesFragmentActivity.mapMenuItem.setVisible(false);
                }
            }
        }

        root.findViewById(R.id.locationErrorContainer).setVisibility(View.INVISIBLE);
        root.findViewById(R.id.dealscategoryView).setVisibility(View.VISIBLE);

    }

    /**
     * Only switches to the progress state; no download is started here.
     */
    public void onTryAgainBtnClick(View view) {
        startProgress();
    }

    //region View Cycle Events

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null container no view is made and nothing is registered. Otherwise EventBus
        // registration happens here, and onResume registers again only if onPause removed it.
        if (container != null) {
            EventBus.getDefault().register(this);
            isOnCreateCalled = true;
            // Starting with an empty list keeps the map menu item hidden until a response arrives.
            featuredList = new ArrayList<>();

            root = (ViewGroup) inflater.inflate(com.evrovia.forward.R.layout.places_screen_withoutmap, null);
            context = getActivity();
            activity = getActivity();
            root.findViewById(R.id.placesHeader).setVisibility(View.GONE);
            initializeScreen();

            mToolbarHeight = Utility.getToolbarHeight(activity);
            initializeInstanceStateIfPossible(savedInstanceState);
        } else {
            return null;
        }
        return root;
    }

    private void initializeScreen() {

        listView = (RecyclerView) root.findViewById(R.id.listview);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);

        // The divider is added only here, so rebuilding the adapter in initDataInListView does not
        // stack more dividers.
        listView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(context)
                        .colorResId(com.evrovia.forward.R.color.list_divider)
                        .sizeResId(com.evrovia.forward.R.dimen.global_list_dividerheight)
                        .build());
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(com.evrovia.forward.R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(com.evrovia.forward.R.color.toolbar));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh needs both network and location services. It drops the places cache,
                // sets both pull-to-refresh flags and asks for a location, and
                // checkLocationObtained then starts the downloads.
                if (Utility.isInternetAvailable(customFragmentContext)) {
                    if (LocationsUtility.isLocationServiceEnabled(customFragmentContext)) {
                        AllPointRewardsApplication.getInstance().invalidatePlacesCache();
                        PlacesFragmentActivity.ispulltoRefresh = true;
                        isPullToRefreshEvent = true;

                        initializeLocationObject();
                    } else {
                        showLocationErrorDialog();
                    }
                } else {
                    ((PlacesFragmentActivity) getActivity()).customTabHandler.sendEmptyMessage(200);
                }

            }
        });


        featuredPlacesProgressLayout = (ProgressBar) root.findViewById(R.id.placesProgress);

    }

    /**
     * Saves whether featured places data was obtained.
     *
     * @param outState outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the flag restored by initializeInstanceStateIfPossible under the same key.
        outState.putBoolean("FeaturedPlacesDataObtained", isFeaturedPlacesDataObtained);
    }


    public void onEvent(PlacesResponse result) {
        Log.d(TAG, "Received PlaceResponse event");
        // Only responses tagged FeaturedPlacesCategory are handled; any other PlacesResponse on
        // the bus is ignored here.
        if (result.getResponse() == Constants.RESPONSE.FeaturedPlacesCategory) {
            PlacesResponse storesListResponse = result;

            if (storesListResponse != null) {
                if (!TextUtils.isEmpty(result.getErrorMessage())) {
                    // An error message of "NULL", in any case, is treated as no data. A one-string
                    // errorList is passed so that initDataInListView empties the global list
                    // before binding.
                    if (result.getErrorMessage().equalsIgnoreCase("NULL")) {
                        errorList = new ArrayList<>();
                        errorList.add(context.getResources().getString(com.evrovia.forward.R.string.dataNotAvailableText));
                        listView.setVisibility(View.GONE);
                        initDataInListView(com.evrovia.forward.R.layout.temp_listitem, errorList);
                        stopProgress();
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                }
                // Any other error message, or none, goes through the success or error split in
                // handlePlacesResponseOnSuccess.
                handlePlacesResponseOnSuccess(result);

            }
            stopProgress();
        }

    }

    public void onEvent(Throwable t) {
        // Any non-null Throwable on the bus ends loading with the data-not-available message.
        if (t != null) {
            errorList = new ArrayList<>();
            errorList.add(context.getResources().getString(com.evrovia.forward.R.string.dataNotAvailableText));
            listView.setVisibility(View.GONE);
            showErrorMessage(context.getResources().getString(com.evrovia.forward.R.string.dataNotAvailableText));
            stopProgress();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            context = getActivity();
            activity = getActivity();
            // onPause unregisters, so registration is restored on each resume.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);

            // Clears a refresh indicator left spinning when the user comes back from the location
            // error screen.
            if (swipeRefreshLayout.isRefreshing() && isLocationErrorScreenOpened) {
                isLocationErrorScreenOpened = false;
                swipeRefreshLayout.setRefreshing(false);
            }

            // A fresh location is requested only with network and location services on and no
            // active user search. Otherwise a cached location, if there is one, is used for a
            // direct download.
            if (Utility.isInternetAvailable(context) && LocationsUtility.isLocationServiceEnabled(context)
                    && !Globals.hasUserSearched) {
                startProgress();
                initializeLocationObject();
            } else {
                if (LocationsUtility.getCurrentApplicationLocation() != null) {
                    startProgress();
                    new PlacesManager().downloadFeaturedPlacesData();
                } else
                    showLocationErrorMessage(getString(com.evrovia.forward.R.string.featuredPlaceErrorMessage),
                            getString(com.evrovia.forward.R.string.location_warning_title));
            }

            // Runs after the reload has started, so a pending favorite or rating change is applied
            // to the cached list or triggers another fetch.
            updateFavStatusOfStore();

        } catch (Exception e) {
            // Catches any exception from the steps above, such as a static view not yet set, and
            // prints it instead of failing the resume.
            e.printStackTrace();
        }
    }

    @Override
    protected void initializeLocationObject() {
        LocationProvider locationProvider = LocationProvider.getLocationObject();
        // Registers this fragment as the callback, so the result arrives in checkLocationObtained.
        locationProvider.initializeCallbackVariables(getActivity(), this, true);
    }

    public void showLocationErrorMessage(String errorMessage, String title) {
        root.findViewById(R.id.locationErrorContainer).setVisibility(View.VISIBLE);
        root.findViewById(R.id.location_service_error_msg).setVisibility(View.VISIBLE);
        // Tapping the message opens the system location settings.
        root.findViewById(R.id.location_service_error_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocationSettings();
            }
        });

        // Stops both the refresh indicator and the spinner, so no loading state remains behind the
        // error panel.
        swipeRefreshLayout.setRefreshing(false);
        featuredPlacesProgressLayout.setVisibility(View.INVISIBLE);
        ((TextView) root.findViewById(R.id.notificationDescriptionTV)).setText(errorMessage);
        ((TextView) root.findViewById(R.id.notificationTitleTV)).setText(title);
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    private void openLocationSettings() {
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(myIntent);
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        super.onClickDialogBoxButtonEvent(whichBtnIsClickId);
    }

    @Override
    public void onPause() {

        super.onPause();
        // Unregistering here means events posted while paused are not delivered to this fragment.
        swipeRefreshLayout.setRefreshing(false);
        isOnCreateCalled = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing featuredList makes the map menu item hidden by setUserVisibleHint until new
        // data arrives.
        featuredList = null;
        EventBus.getDefault().unregister(this);
    }

    //endregion View Cycle Events

    @Override
    public void checkLocationObtained(boolean isLocationObtained) {

        // On success the activity is told first. A pull-to-refresh then reloads featured places,
        // the category screen and favorites, while a normal resume reloads only featured places
        // through a different PlacesManager method.
        if (isLocationObtained) {
            ((PlacesFragmentActivity) getActivity()).checkLocationObtained(true);
            isPullToRefreshEvent = false;

            if (PlacesFragmentActivity.ispulltoRefresh) {
                PlacesFragmentActivity.ispulltoRefresh = false;
                downloadFeaturedPlacesData();
                PlacesCategoryScreen.downloadPlaceCategoryScreenData();
                new MyFavoritePlaces().downloadMyFavoritePlacesData();
            } else
                new PlacesManager().downloadFeaturedPlacesData();
        } else {
            // A failed fix during pull-to-refresh goes to the base class, unless the location
            // error panel is already showing. Outside a refresh, a cached location still allows a
            // download, and the error panel is shown only while the fragment is attached and not
            // being removed.
            if (isPullToRefreshEvent) {
                isPullToRefreshEvent = false;
                if (root != null) {
                    if (root.findViewById(R.id.locationErrorContainer).getVisibility() != View.VISIBLE)
                        super.checkLocationObtained(false);
                }
            } else if (LocationsUtility.getCurrentApplicationLocation() != null) {
                new PlacesManager().downloadFeaturedPlacesData();
            } else if (getActivity() != null && !isRemoving())
                showLocationErrorMessage(context.getResources().getString(com.evrovia.forward.R.string.location_accuracy_message),
                        getActivity().getResources().getString(com.evrovia.forward.R.string.location_error_title));
            // Only the failure branch stops the refresh indicator here; on success it stops when
            // the response is handled.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

}
