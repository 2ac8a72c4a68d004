/*
 * Activity that lists the places tied to a deal, reward or product and shows a single custom pin
 * for the first place on an embedded map. One of three PlacesManager downloads is chosen from
 * intent flags, with reward taking precedence over product, then deal as the default. The result
 * arrives through the EventBus onEvent methods, which route it by response type to a handler. Each
 * handler replaces sitesArrayList and fills the RecyclerView, or shows a one-button no-data dialog
 * whose OK takes the user back. isOnCreateCalled, isDataObtained and Globals.isUserLoggedIn decide
 * whether onResume downloads again, and updateFavStatusOfStore writes favourite or rating changes
 * made on the detail screen back into the last tapped row.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.maps.DealsMapScreen;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.manager.RewardsManager;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.PlacesResponse;
import com.evrovia.allpointsrewards.view.adapters.PlaceDetailedListAdapter;
import com.evrovia.allpointsrewards.view.listeners.RecyclerItemClickListener;
import com.evrovia.forward.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Relies on fields inherited from NavDrawerActivity (isOnCreateCalled, customTabHandler,
 * sidebarActivityContext, actionDialogBox, drawer, parentDialogMode), which onCreate and onResume
 * point at this instance and its handler.
 */
public class PlacesListScreen extends NavDrawerActivity {
    private static final String TAG = PlacesListScreen.class.getSimpleName();

    /**
     * Static, so one instance's value serves the whole class. onCreate and onResume set it to the
     * current instance, and onDestroy clears it only while it still points here, so an older
     * instance being destroyed leaves a newer instance's value in place.
     */
    protected static Context context;

    public PlacesResponse placesResponseObj;
    /**
     * Starts as the intent's "dealArrayList" extra, which may be null, and is replaced by each
     * successful response; the row click handler and the map button read whatever it holds at the
     * time of the click.
     */
    protected ArrayList<PlaceDetails> sitesArrayList;

    /**
     * Set true once a response passes the error checks, even when its list is empty; it is saved
     * across recreation and stops onResume from downloading again.
     */
    protected boolean isDataObtained;
    protected boolean isLocationRefreshed;

    private RecyclerView listView;
    private PlaceDetailedListAdapter listViewAdapter;

    private MessageHandler handler;

    private RelativeLayout placesListProgressLayout;
    private RelativeLayout placesListLayout;

    private String dealId;
    private String headerValue;

    private boolean isFromFakeActivity;

    /**
     * These two flags are static, so they hold the values from the most recently created instance;
     * onResume and checkLocationObtained read them to choose the download, while onCreate reads
     * the intent directly.
     */
    private static boolean navigatedFromRewardScreen;
    private static boolean navigatedFromProductScreen;

    /**
     * -1 means no pending action and 1 means the OK button leaves the screen;
     * showNoDataAvailableDialog sets 1, and any dialog button click resets it to -1.
     */
    private int dialogMode = -1;

    /**
     * Row position of the last tap, 0 until a row is tapped; updateFavStatusOfStore uses it to
     * locate the place changed on the detail screen.
     */
    private int indexOfLastSelectedItem;

    protected ImageLoader imageLoader;

    protected GoogleMap placesMap;

    public void downloadPlacesByDealID() {
        PlacesManager placesManager = new PlacesManager();
        // Throws if the intent has no extras. Results and failures arrive through onEvent.
        placesManager.downloadPlacesByDealID(dealId, getIntent().getExtras().getString("PartnerRetailerName"));
    }

    /**
     * A response counts as successful only when both error code and error message are null or
     * empty. Unlike the reward and product handlers, this one shows no dialog for an empty list
     * and passes whatever list arrives straight to the list view.
     */
    public void handleDealIdResponseOnSuccess(PlacesResponse placesResponseObj) {
        if (placesResponseObj != null) {
            if (StringUtils.isEmpty(placesResponseObj.getErrorCode()) && StringUtils.isEmpty(placesResponseObj.getErrorMessage())) {
                isDataObtained = true;
                // Empties the previous list object in place before the field moves to the new one,
                // so anything still holding the old object sees it empty.
                if (sitesArrayList != null)
                    sitesArrayList.clear();
                sitesArrayList = placesResponseObj.getPlaceList();

                initDataInListViewForSitesMode();
                // Swaps the progress layout for the list layout once the list is in place.
                stopProgress();
            } else {
                // Error branch: the server's own message is shown, even if only the error code was
                // set and the message is empty.
                isLocationRefreshed = true;
                stopProgress();
                showNoDataAvailableDialog(placesResponseObj.getErrorMessage());
            }
        } else {
            isLocationRefreshed = true;
            stopProgress();
            showNoDataAvailableDialog(context.getString(R.string.dataNotAvailableText));
        }
    }

    public void downloadPlacesByRewardID() {
        PlacesManager placesManager = new PlacesManager();
        // Passes the intent's "placeList" extra as a raw ArrayList together with dealId, which
        // holds the reward id on this path.
        placesManager.downloadPlacesByRewardID(dealId, (ArrayList) getIntent().getSerializableExtra("placeList"));
    }

    public void handleRewardResponseOnSuccess(PlacesResponse placesResponseObj) {
        if (placesResponseObj != null) {
            if (StringUtils.isEmpty(placesResponseObj.getErrorCode()) && StringUtils.isEmpty(placesResponseObj.getErrorMessage())) {
                isDataObtained = true;
                if (sitesArrayList != null)
                    sitesArrayList.clear();
                sitesArrayList = placesResponseObj.getPlaceList();
                // An empty or null list raises the no-data dialog and leaves the current rows
                // untouched; isDataObtained is already true, so onResume will not retry.
                if (sitesArrayList == null || sitesArrayList.isEmpty()) {
                    showNoDataAvailableDialog(context.getString(R.string.dataNotAvailableText));
                } else
                    initDataInListViewForSitesMode();
                stopProgress();
            } else {
                isLocationRefreshed = true;
                stopProgress();
                showNoDataAvailableDialog(placesResponseObj.getErrorMessage());
            }
        } else {
            isLocationRefreshed = true;
            stopProgress();
            showNoDataAvailableDialog(context.getString(R.string.dataNotAvailableText));
        }
    }

    public void downloadPlacesByProductID() {
        PlacesManager placesManager = new PlacesManager();
        placesManager.downloadPlacesByProductID(dealId);
    }

    /**
     * Unlike the other two handlers, there is no null check and no stopProgress call here: onEvent
     * has already done both before it dispatches.
     */
    public void handlePlacesResponseForSuccess(PlacesResponse placesResponseObj) {
        if (StringUtils.isEmpty(placesResponseObj.getErrorCode()) && StringUtils.isEmpty(placesResponseObj.getErrorMessage())) {
            isDataObtained = true;
            if (sitesArrayList != null)
                sitesArrayList.clear();
            sitesArrayList = placesResponseObj.getPlaceList();
            if (sitesArrayList == null || sitesArrayList.isEmpty()) {
                showNoDataAvailableDialog(context.getString(R.string.dataNotAvailableText));
            } else
                initDataInListViewForSitesMode();
        } else {
            isLocationRefreshed = true;
            // Falls back to the generic no-data text when only the error code is set.
            if (!TextUtils.isEmpty(placesResponseObj.getErrorMessage())) {
                showNoDataAvailableDialog(placesResponseObj.getErrorMessage());
            } else {
                showNoDataAvailableDialog(getResources().getString(R.string.dataNotAvailableText));
            }
        }
    }

    /**
     * EventBus subscriber for PlacesResponse. The progress layout is hidden before any checks, so
     * every non-null event ends the spinner. A response whose getResponse matches none of the
     * three known types gets no further handling.
     */
    public void onEvent(PlacesResponse placesResponseEventObj){
        Log.d(TAG, "Received PlacesResponse event");
        stopProgress();
        if (placesResponseEventObj != null) {
            // The emptiness test comes first so equalsIgnoreCase never runs on a null message. A
            // message equal to "NULL" in any case is shown as the generic no-data text rather than
            // as the literal word.
            if (!TextUtils.isEmpty(placesResponseEventObj.getErrorMessage())
                    && placesResponseEventObj.getErrorMessage().equalsIgnoreCase("NULL")) {
                isLocationRefreshed = true;
                stopProgress();
                dialogMode = 1;
                showNoDataAvailableDialog(context.getString(R.string.dataNotAvailableText));
            } else if (placesResponseEventObj.getResponse() == Constants.RESPONSE.PlacesByProductID) {
                handlePlacesResponseForSuccess(placesResponseEventObj);
            } else if (placesResponseEventObj.getResponse() == Constants.RESPONSE.PlacesByDealID) {
                handleDealIdResponseOnSuccess(placesResponseEventObj);
            } else if (placesResponseEventObj.getResponse() == Constants.RESPONSE.PlacesByRewardID) {
                handleRewardResponseOnSuccess(placesResponseEventObj);
            }
        } else {
            isLocationRefreshed = true;
            showNoDataAvailableDialog(context.getString(R.string.dataNotAvailableText));
        }
    }

    /**
     * Receives every Throwable posted to the default bus while this instance is registered, not
     * only failures from its own requests, and shows the network problem text.
     */
    public void onEvent(Throwable exception) {
        if (exception != null) {
            isLocationRefreshed = true;
            stopProgress();
            showNoDataAvailableDialog(context.getString(R.string.problemConnectingNetworkText));
        }
    }

    /**
     * Order matters here: registering with the bus precedes the download so the reply cannot be
     * missed. initialiseSidebar sets the layout before initializeScreen looks up views, and
     * handler exists before initializeScreen copies it into customTabHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        context = this;

        navigatedFromRewardScreen = getIntent().getBooleanExtra("navigatedFromRewardScreen", false);

        Utility.displayScreenNameForAnalytics("NPCPlacesList");

        isFromFakeActivity = getIntent().getBooleanExtra("fromFakeActivity", false);

        initialiseSidebar();
        // Marks this start as fresh so the onResume that follows creation does not download a
        // second time; onPause clears it.
        isOnCreateCalled = true;

        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
        handler = new MessageHandler(this);
        handler.initializeHandler();
        initializeScreen();
        // Only isDataObtained is restored, and it affects later onResume calls, not the download
        // below.
        initializeSavedInstanceState(savedInstanceState);

        // Without a connection no request is started, and the progress layout stays as it is until
        // checkLocationObtained or a later onResume acts.
        if (Utility.isInternetAvailable(context)) {
            if(getIntent().getBooleanExtra("navigatedFromRewardScreen", false)) {
                downloadPlacesByRewardID();
            } else if (getIntent().getBooleanExtra("navigatedFromProductScreen", false)) {
                downloadPlacesByProductID();
            } else {
                downloadPlacesByDealID();
            }
        }
    }

    /***
     * Function to set sidebar screen on current Screen
     */
    @Override
    protected void initialiseSidebar() {
        // The layout must be set here, before findViewById, or both layout fields would be null
        // and stopProgress would fail.
        super.setContentView(R.layout.places_screen);
        placesListProgressLayout = (RelativeLayout) findViewById(com.evrovia.allpointsrewards.R.id.placesListProgressLayout);
        placesListLayout = (RelativeLayout) findViewById(com.evrovia.allpointsrewards.R.id.placesListLayout);
        loadSidebarData();
    }

    private void initializeScreen() {

        isOnCreateCalled = true;
        customTabHandler = handler;

        // The same extra carries a deal, reward or product id depending on which screen opened
        // this one.
        dealId = getIntent().getStringExtra("dealId");

        navigatedFromRewardScreen = getIntent().getBooleanExtra("navigatedFromRewardScreen", false);
        navigatedFromProductScreen = getIntent().getBooleanExtra("navigatedFromProductScreen", false);

        //Screen title
        headerValue = getIntent().getStringExtra("headerValue");
        TextView placesTitle = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.placesFragTitle);
        placesTitle.setText(headerValue);


        setToolBarTitle("Places");
        setToolBarSubTitle(headerValue);

        //Deals array list
        sitesArrayList = getIntent().getParcelableArrayListExtra("dealArrayList");

        //listview
        listView = (RecyclerView) findViewById(com.evrovia.allpointsrewards.R.id.listview);

        // Getting reference to SupportMapFragment
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(com.evrovia.allpointsrewards.R.id.btnMapit);

        // The map arrives asynchronously, so placesMap may still be null when a response is
        // handled; plotPinsOnMap then does nothing.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Getting GoogleMap object from the fragment
                placesMap = googleMap;

                if (placesMap != null) {
                    placesMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    // Starts the camera at a fixed coordinate until plotPinsOnMap recentres it on
                    // the first place.
                    placesMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(37.090765, -95.710149)));
                    placesMap.setMyLocationEnabled(false);
                    placesMap.getUiSettings().setMyLocationButtonEnabled(false);
                    placesMap.getUiSettings().setZoomControlsEnabled(false);

                    // A tap anywhere on the embedded map opens the full map screen through
                    // onMapsBtnClickEvent.
                    placesMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                        @Override
                        public void onMapClick(LatLng point) {
                            onMapsBtnClickEvent();
                        }
                    });
                }

                // Hides the map and search buttons once the map is ready, whether or not a map
                // object was returned.
                View mapsBtn = findViewById(com.evrovia.allpointsrewards.R.id.btnMap);
                mapsBtn.setVisibility(View.INVISIBLE);
                View searchBtn = findViewById(com.evrovia.allpointsrewards.R.id.btnsearch);
                searchBtn.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Function to plot points onto the google map fragment
     */
    private void plotPinsOnMap() {

        // Removes any earlier markers, then centres at zoom 18 on the first place only; the other
        // places get no pin here.
        if (placesMap != null) {
            placesMap.clear();

            if (sitesArrayList != null && !sitesArrayList.isEmpty()) {
                LatLng currentPosition = new LatLng(sitesArrayList.get(0).getLatitude(), sitesArrayList.get(0).getLongitude());

                //Centre the camera on the first place
                CameraPosition cameraPosition = new CameraPosition.Builder().target(currentPosition).zoom(18).build();
                placesMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                ImageView tempImageView = (ImageView) findViewById(com.evrovia.allpointsrewards.R.id.tempImageView);
                downloadAndDisplayCustomPins(tempImageView, currentPosition, sitesArrayList.get(0));
            }
        }
    }

    /**
     * Uses Volley's ImageLoader, whose onResponse may fire first with no bitmap and again once the
     * image loads, or once with a cached bitmap.
     */
    private void downloadAndDisplayCustomPins(final ImageView imageView, final LatLng currentPosition,
                                              PlaceDetails sitesData) {

        String url = sitesData.getMapImageUrl();

        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bmp = response.getBitmap();

                // Skips the empty first callback, so a marker is added only when a real bitmap is
                // present.
                if (bmp != null) {
                    // Element 0 is used as the width and element 1 as the height, following
                    // createScaledBitmap's parameter order; false turns off filtering.
                    int[] dimension = Utility.getHeightAndWidthForMapIcons();
                    bmp = Bitmap.createScaledBitmap(bmp, dimension[0], dimension[1], false);

                    // Makes a mutable ARGB_8888 copy, which then becomes the marker icon.
                    bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    if (placesMap != null)
                        placesMap.addMarker(new MarkerOptions().position(currentPosition).icon(BitmapDescriptorFactory.fromBitmap(bmp)));
                }
            }

            // Load failures are ignored, so no marker is added for that place.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * The first call with no adapter builds the adapter, the divider, the click listener and the
     * map pin. Later calls only pass the new list to notifyDataSetChanged, so the pin stays on the
     * first place from the first response.
     */
    protected void initDataInListViewForSitesMode() {
        listView.setVisibility(View.VISIBLE);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        // A new LinearLayoutManager is attached on every call, including refreshes.
        listView.setLayoutManager(mLayoutManager);

        // Guarded by the adapter check so that repeated refreshes do not stack extra dividers.
        if (listViewAdapter == null)
            listView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).colorResId(R.color.list_divider).sizeResId(R.dimen.global_list_dividerheight).build());

        if (listViewAdapter == null) {
            listViewAdapter = new PlaceDetailedListAdapter(context, R.layout.placedetail_list_item, sitesArrayList);

            listView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Stored before navigating so that updateFavStatusOfStore can update this row
                    // when the screen resumes.
                    indexOfLastSelectedItem = position;
                    handleOnItemClickForSitesmode(sitesArrayList, position);
                }
            }));

            listView.setAdapter(listViewAdapter);
            listView.setVisibility(View.VISIBLE);
            plotPinsOnMap();

        } else {
            listViewAdapter.notifyDataSetChanged(sitesArrayList);
        }
        // Runs after every fill, walking the drawer's whole view tree.
        setMapTransparent(drawer);
    }

    /**
     * Depth-first walk: each ViewGroup is searched recursively, and each SurfaceView found, such
     * as the one the map draws on, gets a fully transparent background.
     */
    private void setMapTransparent(ViewGroup group) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setMapTransparent((ViewGroup) child);
            } else if (child instanceof SurfaceView) {
                child.setBackgroundColor(0x00000000);
            }
        }
    }

    private void initializeSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isDataObtained = savedInstanceState.getBoolean("PlacesListByDealsDataObtained", false);
        }
    }

    /**
     * Any exception during resume is caught and printed instead of closing the screen.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }

            // Points the shared and inherited references back at this instance, since another
            // screen may have replaced them while this one was paused.
            sidebarActivityContext = this;
            customTabHandler = handler;
            context = this;

            // Downloads only after a pause, when isOnCreateCalled has been cleared, and only if no
            // data has been obtained. Example: right after onCreate the flag is true, so only the
            // login branch can trigger a download.
            if(!isOnCreateCalled && !isDataObtained) {
                if (Utility.isInternetAvailable(context)) {
                    if(navigatedFromRewardScreen) {
                        downloadPlacesByRewardID();
                    } else if (navigatedFromProductScreen) {
                        downloadPlacesByProductID();
                    } else {
                        downloadPlacesByDealID();
                    }
                }
            } else {
                // Extra Hit to Server After Login
                if (Globals.isUserLoggedIn) {
                    // The global flag is cleared first, so only the first screen to resume after
                    // login downloads again.
                    Globals.isUserLoggedIn = false;
                    if (Utility.isInternetAvailable(context)) {
                        if (navigatedFromRewardScreen) {
                            downloadPlacesByRewardID();
                        } else if (navigatedFromProductScreen) {
                            downloadPlacesByProductID();
                        } else {
                            downloadPlacesByDealID();
                        }
                    }
                }
            }
            updateFavStatusOfStore();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        isOnCreateCalled = false;
        super.onPause();
    }

    /**
     * Each global change flag is cleared only when its change is applied. Example: with
     * indexOfLastSelectedItem at 3 and a list of 2, nothing is applied and both flags stay set for
     * a later resume.
     */
    private void updateFavStatusOfStore() {
        if (Globals.isStoreFavoriteStatusChanged || Globals.isStoreRatingStatusChanged) {
            if (sitesArrayList != null && sitesArrayList.size() > indexOfLastSelectedItem) {
                PlaceDetails onStore = sitesArrayList.get(indexOfLastSelectedItem);

                if (Globals.isStoreFavoriteStatusChanged) {
                    Globals.isStoreFavoriteStatusChanged = false;
                    // The favourite state is stored in the place as its String.valueOf text.
                    onStore.setIsFavorite(String.valueOf(Globals.isStoreSetAsFav));
                }
                if (Globals.isStoreRatingStatusChanged) {
                    Globals.isStoreRatingStatusChanged = false;
                    onStore.setUserRating(Globals.userRating);
                }
                if (listViewAdapter != null) {
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Opens the detail screen with the place's three ids and screenMode 0; errors such as a bad
     * position are caught and printed.
     */
    private void handleOnItemClickForSitesmode(ArrayList<PlaceDetails> sitesModeSitesArrayList, int position) {
        try {
            Intent dealDetailsScreenIntent = new Intent(PlacesListScreen.this, PlacesDetailScreen.class);
            dealDetailsScreenIntent.putExtra("placeId", sitesModeSitesArrayList.get(position).getPlaceID());
            dealDetailsScreenIntent.putExtra("googlePlaceId", sitesModeSitesArrayList.get(position).getGooglePlaceId());
            dealDetailsScreenIntent.putExtra("GooglePlaceReferenceId", sitesModeSitesArrayList.get(position).getGooglePlaceReferenceId());
            dealDetailsScreenIntent.putExtra("screenMode", 0);

            startActivity(dealDetailsScreenIntent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Override of the base class's location callback. Once a location is obtained, it is stored
     * and the list downloads again using the same precedence as onResume; otherwise the spinner is
     * simply hidden.
     */
    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        try {
            super.checkLocationObtained(isLocationObtained);
            if (isLocationObtained) {
                Utility.setAppLocationToProviderLocation(context);
                if (Utility.isInternetAvailable(context)) {
                    if (navigatedFromRewardScreen) {
                        downloadPlacesByRewardID();
                    } else if (navigatedFromProductScreen) {
                        downloadPlacesByProductID();
                    } else {
                        downloadPlacesByDealID();
                    }
                } else {
                    stopProgress();
                }
            } else {
                stopProgress();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there are no places; otherwise passes the current list, the header and
     * fixed display options to DealsMapScreen.
     */
    protected void onMapsBtnClickEvent() {
        try {
            if (sitesArrayList != null && !sitesArrayList.isEmpty()) {
                Intent mapIntent = new Intent(PlacesListScreen.this, DealsMapScreen.class);
                mapIntent.putExtra("dealArrayList", sitesArrayList);
                mapIntent.putExtra("headerValue", headerValue);
                mapIntent.putExtra("zoomLevel", 9);
                mapIntent.putExtra("overlayMode", 1);
                mapIntent.putExtra("mapsScreenMode", 0);
                startActivity(mapIntent);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any button clears isLocationRefreshed and dismisses the dialog. Only button 0 with
     * dialogMode 1 closes the drawer and goes back, and since showNoDataAvailableDialog always
     * sets 1, OK on any no-data dialog leaves the screen.
     */
    @Override
    public void onClickDialogBoxButtonEvent(final int whichBtnIsClickId) {
        super.onClickDialogBoxButtonEvent(whichBtnIsClickId);
        isLocationRefreshed = false;
        actionDialogBox.dismissAlertDialogBox();
        if(whichBtnIsClickId == 0) {

            if (dialogMode == 1) {
                drawer.closeDrawer(Gravity.LEFT);
                onBackPressed();
            }
        }
        dialogMode = -1;
    }

    /**
     * Needs the two layouts found in initialiseSidebar.
     */
    protected void stopProgress() {
        placesListProgressLayout.setVisibility(View.GONE);
        placesListLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops this instance's list, adapter, dialog and response references.
        sitesArrayList = null;
        listViewAdapter = null;
        actionDialogBox = null;
        placesResponseObj = null;
        if (context == this) {
            context = null;
        }
    }

    /**
     * A new ActionDialogBox is built on each call; dialogMode is set to 1 so that OK leads out of
     * the screen.
     */
    protected void showNoDataAvailableDialog(String dialogMessage) {
        parentDialogMode = -1;
        dialogMode = 1;
        actionDialogBox = new ActionDialogBox(PlacesListScreen.this, PlacesListScreen.this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage, getString(R.string.okDialogBtnText));
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that initializeSavedInstanceState reads back.
        outState.putBoolean("PlacesListByDealsDataObtained", isDataObtained);
    }

    @Override
    public void onBackPressed() {

        // Does nothing while the drawer is open.
        if (!isDrawerOpened()) {
            Globals.stackLevel = -1;

            int detailMode = getIntent().getIntExtra("detailMode", -1);

            // When isFromFakeActivity is set, detailMode picks the screen to rebuild with
            // isStackCleared: 4 for product, 2 for deal, 3 for reward. Any other value starts
            // nothing, and only the plain path calls super.onBackPressed.
            if(isFromFakeActivity) {
                if (detailMode == 4) {
                    Intent intent = new Intent(this, ProductDetailScreen.class);
                    intent.putExtra("productId", dealId);
                    intent.putExtra("screenMode", getIntent().getIntExtra("screenMode", -1));
                    intent.putExtra("isStackCleared", true);
                    startActivity(intent);
                } else if (detailMode == 2) {
                    Intent intent = new Intent(this, DealDetailScreen.class);
                    intent.putExtra("dealId", dealId);
                    intent.putExtra("screenMode", getIntent().getIntExtra("screenMode", -1));
                    intent.putExtra("isStackCleared", true);
                    startActivity(intent);
                } else if (detailMode == 3) {
                    // For rewards, the reward detail download starts before the details screen
                    // opens, using the same extras that are then copied into its intent.
                    RewardsManager rewardsManager = new RewardsManager();
                    rewardsManager.downloadRewardDetailData(dealId,
                        getIntent().getExtras().getString("AppRetailerId"),
                        getIntent().getExtras().getString("InfoID"),
                        getIntent().getExtras().getString("LoyaltyConsumerId"),
                        getIntent().getExtras().getString("RewardEarnedId"),
                        context.getResources().getString(R.string.app_retailer_value));

                    Intent intent = new Intent(this, MyRewardsDetailsScreen.class);

                    intent.putExtra("AppRetailerId", getIntent().getExtras().getString("AppRetailerId"));
                    intent.putExtra("InfoID", getIntent().getExtras().getString("InfoID"));
                    intent.putExtra("LoyaltyConsumerId", getIntent().getExtras().getString("LoyaltyConsumerId"));

                    intent.putExtra("rewardId", dealId);
                    intent.putExtra("isFromPlaceDetail", getIntent().getBooleanExtra("isFromPlaceDetail", false));
                    intent.putExtra("RewardEarnedId", getIntent().getStringExtra("RewardEarnedId"));
                    intent.putExtra("screenMode", getIntent().getIntExtra("screenMode", -1));
                    intent.putExtra("isStackCleared", true);
                    startActivity(intent);
                }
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
        // Cancels pending requests queued under this tag when the screen stops.
        AllPointRewardsApplication.getInstance().cancelPendingRequests("places_list_screen_request");
    }
}
