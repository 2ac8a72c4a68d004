/*
 * Shows the signed-in user's favourite places as a refreshable list inside a tab, with a
 * sign-up/login panel for signed-out users. Each resume and each location fix sends a POST whose
 * success callback stores the result in both this class's static fields and the application-wide
 * favoritePlacesList, then rebuilds the adapter; failures go out as a Throwable on the default
 * EventBus and come back through onEvent to show an error view. Views, adapter and list data are
 * held in static fields, so every instance shares them and the last onCreateView wins. When a
 * detail screen changes a store's favourite or rating, updateFavStatusOfStore either reloads
 * everything or patches the one row that was opened.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.PlacesResponse;
import com.evrovia.allpointsrewards.view.adapters.PlaceDetailedListAdapter;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.GooglePlacesDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsJoinScreen;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsLoginScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesFragmentActivity;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class MyFavoritePlaces extends CustomTabFragment implements View.OnClickListener {
    private static final String TAG = MyFavoritePlaces.class.getSimpleName();
    /**
     * Bundle key under which onSaveInstanceState stores isFavoritePlacesDataObtained and
     * initializeSavedInstanceState reads it back.
     */
    protected static final String STATE_FAVORITEPLACESDATAOBTAINED = "FavoritePlacesDataObtained";
    protected static ArrayList<String> errorList;
    static ProgressBar favoritesPlacesProgressLayout;
    /**
     * Position of the row last opened from the list, or -1 when none is pending;
     * updateFavStatusOfStore uses -1 to choose a full reload over patching one row.
     */
    protected static int indexOfLastSelectedItem = -1;
    /**
     * Place list from the latest response; null after onDestroy or when a response carries no
     * list, so every reader checks for null before isEmpty.
     */
    public static ArrayList<PlaceDetails> favoriteList;
    static ViewGroup root;
    protected static Context context;
    protected static RecyclerView listView;
    public static SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Latest response kept so the row click handler can check whether the list it came from had
     * any places.
     */
    private static PlacesResponse placesResponse;
    /**
     * True while this tab is the one the user sees; initialiseDataInListView only toggles the
     * shared map menu item when it is set.
     */
    private static boolean hasUserFocus;
    private static PlaceDetailedListAdapter listViewAdapter;

    private boolean isFavoritePlacesDataObtained;
    private int mToolbarHeight;

    public static MyFavoritePlaces getMyFavoritePlacesInstance() {
        MyFavoritePlaces fragment = new MyFavoritePlaces();
        return fragment;
    }

    /**
     * Applies changes flagged in Globals by a detail screen. With no remembered row it shows the
     * progress bar, starts a full reload and clears both flags. Otherwise it writes the new
     * favourite string and rating into that row, removes the row if it was unfavourited, and
     * resets the index to -1.
     */
    private static void updateFavStatusOfStore() {
        if (Globals.isStoreFavoriteStatusChanged || Globals.isStoreRatingStatusChanged) {

            if (indexOfLastSelectedItem == -1) {
                startProgress();
                new PlacesManager().downloadMyFavoritePlacesData();
                if (Globals.isStoreFavoriteStatusChanged) {
                    Globals.isStoreFavoriteStatusChanged = false;
                }
                if (Globals.isStoreRatingStatusChanged) {
                    Globals.isStoreRatingStatusChanged = false;
                }
            } else {
                // Only a changed favourite status may take the row out; a rating change keeps it.
                boolean isFavoriteChanged = Globals.isStoreFavoriteStatusChanged;
                // The size check keeps a stale index from throwing; with 3 rows and index 3
                // nothing is patched or removed.
                if (AllPointRewardsApplication.favoritePlacesList != null &&
                        AllPointRewardsApplication.favoritePlacesList.size() > indexOfLastSelectedItem) {
                    PlaceDetails oniStore = AllPointRewardsApplication.favoritePlacesList.get(indexOfLastSelectedItem);
                    if (Globals.isStoreFavoriteStatusChanged) {
                        Globals.isStoreFavoriteStatusChanged = false;
                        oniStore.setIsFavorite(String.valueOf(Globals.isStoreSetAsFav));
                    }
                    if (Globals.isStoreRatingStatusChanged) {
                        Globals.isStoreRatingStatusChanged = false;
                        oniStore.setUserRating(Globals.userRating);
                    }

                    if (listViewAdapter != null) {
                        listViewAdapter.notifyDataSetChanged();
                    }
                }

                // Unfavouriting the only remaining row clears the whole list and hides the
                // RecyclerView instead of leaving an empty list on screen.
                if (isFavoriteChanged && AllPointRewardsApplication.favoritePlacesList != null && AllPointRewardsApplication.favoritePlacesList.size() == 1
                        && !Globals.isStoreSetAsFav) {
                    AllPointRewardsApplication.favoritePlacesList.clear();
                    listViewAdapter.notifyDataSetChanged();
                    listView.setVisibility(View.GONE);
                } else {
                    if (isFavoriteChanged && !Globals.isStoreSetAsFav && AllPointRewardsApplication.favoritePlacesList != null
                            && AllPointRewardsApplication.favoritePlacesList.size() > indexOfLastSelectedItem) {
                        // remove(int) shifts later rows up; with 3 rows and index 1, the former
                        // row 2 becomes row 1 and the list size drops to 2.
                        AllPointRewardsApplication.favoritePlacesList.remove(indexOfLastSelectedItem);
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
     * To handle OnItemClick for sites mode
     */
    protected static void handleOnItemClickForSitesmode(final ArrayList<PlaceDetails> sitesArrayList, int position) {
        try {
            final Intent intent;
            if (Boolean.parseBoolean(sitesArrayList.get(position).getIsOtherVendor())) {
                intent = new Intent(activity, GooglePlacesDetailScreen.class);
            } else {
                intent = new Intent(activity, PlacesDetailScreen.class);
            }
            intent.putExtra("placeId", sitesArrayList.get(position).getPlaceID());
            intent.putExtra("googlePlaceId", sitesArrayList.get(position).getGooglePlaceId());
            intent.putExtra("GooglePlaceReferenceId", sitesArrayList.get(position).getGooglePlaceReferenceId());
            intent.putExtra("screenMode", 0);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs root, favoritesPlacesProgressLayout and listView already assigned, which is why
     * onCreateView calls it only after initializeScreen.
     */
    private static void startProgress() {
        root.findViewById(R.id.errorViewContainer).setVisibility(View.GONE);
        favoritesPlacesProgressLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

    }

    protected static void stopProgress() {
        favoritesPlacesProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Queues a POST tagged "get_favorite_places" whose body comes from PlacesManager's
     * favourite-places request. A parsed response of any content goes to
     * handlePlacesResponseOnSuccess, while a network or parse error posts a bare Throwable that
     * onEvent(Throwable) turns into the no-data message.
     */
    public void downloadMyFavoritePlacesData() {
        APIHandler<PlacesResponse> request = new APIHandler<PlacesResponse>(Request.Method.POST,
                Constants.PlacesServiceUrls.GET_PLACELIST_BY_SEARCH, Utility.getRequestJson
                (new PlacesManager().getFavoritePlacesDataRequest("MyFavoritePlaces", null)),
                PlacesResponse.class, new Response.Listener<PlacesResponse>() {
            @Override
            public void onResponse(PlacesResponse placesResponse) {
                handlePlacesResponseOnSuccess(placesResponse);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                EventBus.getDefault().post(new Throwable());
            }
        });

        AllPointRewardsApplication.getInstance().addToRequestQueue(request, "get_favorite_places");
    }


    /**
     * Builds a new layout manager and adapter over dataList on every call, so rows are never
     * reused between responses. The click listener opens rows from the application-wide
     * favoritePlacesList, which handlePlacesResponseOnSuccess points at the same list passed in
     * here.
     */
    protected void initialiseDataInListView(int layoutId, ArrayList<PlaceDetails> dataList) {
        ((RelativeLayout) root.findViewById(R.id.errorViewContainer)).setVisibility(View.GONE);
        listView = (RecyclerView) root.findViewById(R.id.listview);
        listView.setVisibility(View.VISIBLE);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);
        if (placesResponse != null) {
            favoriteList = placesResponse.getPlaceList();
        }
        listViewAdapter = new PlaceDetailedListAdapter(context, layoutId, dataList);
        listView.setAdapter(listViewAdapter);
        listView.setVisibility(View.VISIBLE);
        setSwipeToRefreshPosition(listView, mLayoutManager, swipeRefreshLayout);


        listViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // Stored as the clicked position. updateFavStatusOfStore later uses
                // this value directly as a list index.
                indexOfLastSelectedItem = position;

                // A click is ignored when the last response had no places, though the position is
                // still recorded above.
                if (MyFavoritePlaces.placesResponse.getPlaceList() != null
                        && !MyFavoritePlaces.placesResponse.getPlaceList().isEmpty()) {
                    handleOnItemClickForSitesmode(AllPointRewardsApplication.favoritePlacesList, position);
                }
            }
        });
        stopProgress();

        // The map menu item is shown only when there are favourites to place on a map, and only
        // touched while this tab has focus so a background tab cannot change it.
        if (PlacesFragmentActivity.mapMenuItem != null) {
            if (favoriteList != null && !favoriteList.isEmpty()) {
                if (hasUserFocus) {
                    PlacesFragmentActivity.mapMenuItem.setVisible(true);
                }
            } else {
                if (hasUserFocus) {
                    PlacesFragmentActivity.mapMenuItem.setVisible(false);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view when there is no container to attach to; in that case none of the static
        // views are assigned.
        if (container != null) {
            favoriteList = new ArrayList<>();
            // Inflated without a parent, so the layout's own root parameters are not applied
            // against the container here.
            root = (ViewGroup) inflater.inflate(com.evrovia.forward.R.layout.favorite_places_screen, null);
            isOnCreateCalled = true;
            context = getActivity();
            activity = getActivity();
            root.findViewById(R.id.placesHeader).setVisibility(View.GONE);
            initializeScreen();
            startProgress();
            initializeSavedInstanceState(savedInstanceState);
            // Stored in mToolbarHeight but not read anywhere else in this class.
            mToolbarHeight = Utility.getToolbarHeight(activity);
            return root;
        }
        return null;
    }

    @SuppressWarnings({"deprecation", "ResourceAsColor"})
    private void showErrorMessage(String errorMassage) {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        RelativeLayout errorMessageContainer = (RelativeLayout) root.findViewById(R.id.errorViewContainer);
        TextView errorTextView = (TextView) root.findViewById(R.id.ptrTvNoDataText);
        errorTextView.setText(errorMassage);

        errorMessageContainer.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
    }

    /**
     * A response counts as success only when both error message and error code are null or empty.
     * On success the old application list is cleared before being replaced; if favoriteList points
     * at that same list, it is emptied too until reassigned below. Progress and the refresh
     * spinner stop in every case, including a null result.
     */
    protected void handlePlacesResponseOnSuccess(PlacesResponse result) {

        if (result != null) {
            placesResponse = result;
            if (StringUtils.isEmpty(placesResponse.getErrorMessage()) &&
                    StringUtils.isEmpty(placesResponse.getErrorCode())) {
                if (AllPointRewardsApplication.favoritePlacesList != null) {
                    AllPointRewardsApplication.favoritePlacesList.clear();
                }
                AllPointRewardsApplication.favoritePlacesList = placesResponse.getPlaceList();

                favoriteList = placesResponse.getPlaceList();

                initialiseDataInListView(com.evrovia.forward.R.layout.placedetail_list_item, placesResponse.getPlaceList());
            } else {

                AllPointRewardsApplication.favoritePlacesList = null;

                errorList = new ArrayList<String>();
                // Code ERR-001 is kept in errorList with its code as a prefix; any other code
                // stores the bare message.
                if (StringUtils.equals(placesResponse.getErrorCode(), "ERR-001")) {
                    errorList.add("ERR-001 " + placesResponse.getErrorMessage());
                } else {
                    errorList.add(placesResponse.getErrorMessage());
                }
                favoriteList = placesResponse.getPlaceList();
                //If user is not login then dont show any error
                if (PreferencesManager.isUserLoggedIn(context)) {
                    showErrorMessage(placesResponse.getErrorMessage());
                }
            }
        }
        stopProgress();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            hasUserFocus = true;
            if (PlacesFragmentActivity.mapMenuItem != null) {
                if (favoriteList != null && !favoriteList.isEmpty()) {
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
     * Method for initializing the instances of screen items.
     */
    private void initializeScreen() {

        // The layout manager set here is replaced by initialiseDataInListView, but the divider
        // decoration added below stays on the RecyclerView.
        listView = (RecyclerView) root.findViewById(R.id.listview);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);
        listView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).colorResId(com.evrovia.forward.R.color.list_divider).sizeResId(com.evrovia.forward.R.dimen.global_list_dividerheight).build());

        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(com.evrovia.forward.R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(com.evrovia.forward.R.color.toolbar));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull needs both network and location services. On success it empties the
                // places cache and sets ispulltoRefresh before asking for a location, so
                // checkLocationObtained also reloads the featured and category tabs. With no
                // network, message 200 goes to the host activity's handler.
                if (Utility.isInternetAvailable(context)) {
                    if (LocationsUtility.isLocationServiceEnabled(customFragmentContext)) {
                        AllPointRewardsApplication.getInstance().invalidatePlacesCache();
                        PlacesFragmentActivity.ispulltoRefresh = true;
                        initializeLocationObject();
                    } else {
                        showLocationErrorDialog();
                    }
                } else {
                    ((PlacesFragmentActivity) getActivity()).customTabHandler.sendEmptyMessage(200);
                }
            }
        });

        TextView signupTextView = (TextView) root.findViewById(R.id.signup_Button);
        TextView loginTextView = (TextView) root.findViewById(R.id.loginButton);
        signupTextView.setOnClickListener(this);
        loginTextView.setOnClickListener(this);
        favoritesPlacesProgressLayout = (ProgressBar) root.findViewById(R.id.placesProgress);
        root.findViewById(R.id.includesearchLayout).setVisibility(View.GONE);
    }

    @Override
    protected void initializeSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isFavoritePlacesDataObtained = savedInstanceState.getBoolean(STATE_FAVORITEPLACESDATAOBTAINED, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_FAVORITEPLACESDATAOBTAINED, isFavoritePlacesDataObtained);
    }

    /**
     * Only logs; results are handled through the Volley listener, not this event.
     */
    public void onEvent(PlacesResponse placesResponse) {
        Log.d(TAG, "Received PlacesResponse event");
    }

    /**
     * Receives the Throwable posted by the request's error listener and replaces the list with the
     * no-data text, then stops progress and the refresh spinner.
     */
    public void onEvent(Throwable t) {
        if (t != null) {
            errorList = new ArrayList<String>();
            errorList.add(context.getResources().getString(com.evrovia.forward.R.string.dataNotAvailableText));
            showErrorMessage(context.getResources().getString(com.evrovia.forward.R.string.dataNotAvailableText));
            listView.setVisibility(View.GONE);
            stopProgress();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            //Downloading data whenever view is resume
            downloadMyFavoritePlacesData();

            context = getActivity();
            activity = getActivity();

            // If the user came back from the location error screen mid-pull, the spinner from that
            // pull is stopped.
            if (swipeRefreshLayout.isRefreshing() && isLocationErrorScreenOpened) {
                isLocationErrorScreenOpened = false;
                swipeRefreshLayout.setRefreshing(false);
            }

            // If user is not login then show the registration layout instead of the list
            if (!PreferencesManager.isUserLoggedIn(context)) {
                root.findViewById(R.id.registrationLayout).setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                root.findViewById(R.id.tab1_screen_view).setVisibility(View.INVISIBLE);

            } else {
                root.findViewById(R.id.registrationLayout).setVisibility(View.INVISIBLE);
                root.findViewById(R.id.tab1_screen_view).setVisibility(View.VISIBLE);
                if (!Globals.isStoreFavoriteStatusChanged || !Globals.isStoreRatingStatusChanged) {
                    startProgress();
                    new PlacesManager().downloadMyFavoritePlacesData();
                }
            }

            // Runs last so a reload or row patch from a detail screen applies after the visibility
            // changes above.
            updateFavStatusOfStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The feature toggle picks the newer registration flow; otherwise the older login screen opens
     * with FromSideBar false.
     */
    private void launchLoginScreen() {
        if (FeatureToggle.isNewRegistrationScreenEnabled(getActivity())) {
            RegistrationActivity.showLoginScreen(getActivity());
        } else {
            Intent intent = new Intent(context, MyRewardsLoginScreen.class);
            intent.putExtra("FromSideBar", false);
            startActivity(intent);
        }
    }

    /**
     * Same choice as launchLoginScreen, for the sign-up screen.
     */
    private void launchSignUpScreen() {
        if (FeatureToggle.isNewRegistrationScreenEnabled(getActivity())) {
            RegistrationActivity.showSignUpScreen(getActivity());
        } else {
            Intent intent = new Intent(context, MyRewardsJoinScreen.class);
            intent.putExtra("FromSideBar", false);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnCreateCalled = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listViewAdapter = null;
        favoriteList = null;
    }

    /**
     * Listener method for location update.
     */
    @SuppressWarnings("ResourceType")
    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        super.checkLocationObtained(isLocationObtained);
        if (isLocationObtained) {
            ((PlacesFragmentActivity) getActivity()).checkLocationObtained(true);
            if (PlacesFragmentActivity.ispulltoRefresh) {
                PlacesFragmentActivity.ispulltoRefresh = false;
                FeaturedPlaces.downloadFeaturedPlacesData();
                PlacesCategoryScreen.downloadPlaceCategoryScreenData();
                downloadMyFavoritePlacesData();
            } else {
                downloadMyFavoritePlacesData();
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Listener to handle Dialog Error Popups
     *
     * @param whichBtnIsClickId id of the clicked dialog button
     */
    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        super.onClickDialogBoxButtonEvent(whichBtnIsClickId);

    }

    /**
     * Only hides the error view and list and shows the progress bar; no request is started here.
     */
    public void onTryAgainBtnClick(View v) {
        startProgress();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loginButton) {
            launchLoginScreen();
        } else if (v.getId() == R.id.signup_Button) {
            launchSignUpScreen();
        }
    }
}
