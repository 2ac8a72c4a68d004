/*
 * Shows the details of one place fetched by a place ID from the launching intent: name, address,
 * phone, image, a map pin, and links for directions and the place's web page. onCreate builds the
 * layout and shows a progress panel, and onCreateOptionsMenu wires the favorite menu item,
 * registers on the default EventBus and starts the download. The onEvent handlers then fill the
 * screen or show an error dialog. The favorite toggle only changes local state; onPause compares
 * it and the global rating with their baselines and posts any change to the server, and onResume
 * re-downloads or re-renders depending on where the user returned from.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.facebook.CallbackManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.maps.DealsMapScreen;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ShareItDialog;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.core.utility.widget.CustomViewFlipper;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.model.DefaultMessages;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.SetAttributesResponse;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class GooglePlacesDetailScreen extends NavDrawerActivity implements View.OnClickListener, View.OnTouchListener {
    private TextView screenTitle;
    /**
     * Static, and reassigned in onCreate and onResume so it points at the most recently created or
     * resumed instance of this screen.
     */
    protected static Context context;
    private boolean isStoreUserFavorite;
    /**
     * Picks what an OK press does in onClickDialogBoxButtonEvent; the onEvent error paths set it
     * to 1, which makes OK go back.
     */
    private int dialogMode = -1;
    private int storeRating;
    private GoogleMap placesMap;
    /**
     * True once a successful PlaceDetails event has been rendered; saved in onSaveInstanceState
     * and restored in initializeSavedInstanceState.
     */
    private boolean isDataObtained;
    private boolean isRegScreenOpen;
    /**
     * The user's current favorite choice, flipped by the menu item; isOrignalDealUserFav is the
     * last value known to the server, and onPause posts only when the two differ.
     */
    private boolean isStoreUserFav;
    private boolean isOrignalDealUserFav;
    private ShareItDialog dialog;
    private MenuItem menuItem;
    private MenuItem checkInMenuItem;
    private MessageHandler handler;
    private CallbackManager callbackManager;
    private CustomViewFlipper googlePlaceViewFlipper;
    private WebView txtViewGooglePlace;
    private PlaceDetails sitesData;
    private NetworkImageView imageView;
    private TextView placeNameTxt;
    private TextView placeAddressTxt;
    protected int dialogBoxType;
    private LinearLayout placesDetailsLayout;
    private RelativeLayout progressLayout;
    protected ArrayList<DefaultMessages> defaultMessageResponse;
    protected ImageLoader imageLoader;
    double userLatitude, userLongitude;


    /**
     * The three extras must be present, since getExtras() is dereferenced directly. This screen
     * reacts to results only through its onEvent handlers, which receive PlaceDetails or Throwable
     * posts on the default EventBus.
     */
    public void downloadPlaceDetailData() {
        PlacesManager placesManager = new PlacesManager();
        placesManager.downloadPlaceDetailData(getIntent().getExtras().getString("placeId"), getIntent().getExtras().getString("googlePlaceId"), getIntent().getStringExtra("GooglePlaceReferenceId"));
    }

    /**
     * Does nothing when offline or before any details have arrived. Otherwise it posts the place
     * IDs, the global rating and the current favorite flag as strings, e.g. "3" and "true".
     */
    public void initializeFavoriteData() {
        if (Utility.isInternetAvailable(context)) {
            if (sitesData != null) {
                final Request<SetAttributesResponse> request = new APIHandler<>(Request.Method.POST, Constants.ComponentsServiceUrls.SET_MEMBER_PLACE_ATTRIBUTES, Utility.getRequestJson(new PlacesManager().getFavoriteDataRequest(sitesData.getPlaceID(), sitesData.getGooglePlaceId(), sitesData.getGooglePlaceReferenceId(), Integer.toString(Globals.userRating), Boolean.toString(isStoreUserFav))), SetAttributesResponse.class, new Response.Listener<SetAttributesResponse>() {
                    @Override
                    public void onResponse(SetAttributesResponse response) {
                        // Only after a successful response is the local favorite count adjusted
                        // and the baseline moved to the current choice, so a later onPause with no
                        // further toggle sends nothing.
                        Utility.updateLocalFavCount("DS_FavoritePlace", sidebarActivityContext, isStoreUserFav);
                        isOrignalDealUserFav = isStoreUserFav;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Handle network error response.
                        stopProgressBar();
                    }
                });
                AllPointRewardsApplication.getInstance().addToRequestQueue(request);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initSidebarForGooglePlaces sets the content view that initializeScreen's
        // findViewById calls need, and the handler must exist before initializeScreen copies it
        // into customTabHandler.
        super.onCreate(savedInstanceState);
        Utility.displayScreenNameForAnalytics("GooglePlaceDetails");
        context = this;
        callbackManager = CallbackManager.Factory.create();
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();

        initSidebarForGooglePlaces();

        handler = new MessageHandler(this, actionDialogBox, this);
        handler.initializeHandler();

        initializeScreen();
        initializeSavedInstanceState(savedInstanceState);
        // The details panel stays hidden behind the progress layout until an onEvent handler calls
        // stopProgress.
        startProgress();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initializeScreen() {
        // Marks the first resume after creation; onPause clears isOnCreateCalled, and onResume
        // uses it to skip the re-download that later resumes perform.
        customTabHandler = handler;
        isOnCreateCalled = true;

        txtViewGooglePlace = (WebView) findViewById(R.id.txtGooglePlaceWebview);
        txtViewGooglePlace.loadUrl("about:blank");
        placeNameTxt = (TextView) findViewById(R.id.txtPlacesName);
        placeAddressTxt = (TextView) findViewById(R.id.txtPlacesAddress);
        findViewById(R.id.btnCheckin).setVisibility(View.INVISIBLE);

        imageView = (NetworkImageView) findViewById(R.id.imgDealPlaces);
        imageView.setOnClickListener(this);

        LinearLayout googlePlacesInfoLayout = (LinearLayout) findViewById(R.id.googlePlacesInfoLayout);
        googlePlacesInfoLayout.setOnClickListener(this);

        googlePlaceViewFlipper = (CustomViewFlipper) findViewById(R.id.placesDetail_viewFlipper);
        googlePlaceViewFlipper.setVisibility(View.INVISIBLE);

        screenTitle = (TextView) findViewById(R.id.dashboardHeaderTitle);

        // Places Map
        SupportMapFragment placesMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.placesMap);

        // The map may become ready before or after the details arrive. Here it plots when data is
        // already in; otherwise initializeScreenData plots later, and plotPinsOnMap returns early
        // while the map is null, so either order ends with one pin.
        placesMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                placesMap = googleMap;
                placesMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                placesMap.getUiSettings().setZoomControlsEnabled(false);

                if (isDataObtained) {
                    plotPinsOnMap();
                }
                placesMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng arg0) {
                        onClickMapBtnEvent();
                    }
                });

                txtViewGooglePlace.getSettings().setJavaScriptEnabled(true);
                txtViewGooglePlace.setFocusable(false);
                txtViewGooglePlace.setBackgroundColor(0x00000000);

                // Layer types exist only above API level 10; software rendering is used for the
                // WebView on those versions.
                if (android.os.Build.VERSION.SDK_INT > 10) {
                    txtViewGooglePlace.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                }
                txtViewGooglePlace.setBackgroundResource(com.evrovia.forward.R.drawable.new_cell_shape);
                txtViewGooglePlace.setFocusableInTouchMode(false);

                isStoreUserFavorite = getIntent().getExtras().getBoolean("isuserfavorite");

                findViewById(R.id.btnDirections).setOnClickListener(GooglePlacesDetailScreen.this);
            }
        });
    }

    /**
     * Sets both flags so that, when this screen resumes after registration, onResume clears the
     * global flag and downloads the details again, with the login state that may have changed.
     */
    protected void startRegistrationScreen() {
        isRegScreenOpen = true;
        Globals.isRegistrationScreenLaunched = true;
        // The feature toggle picks between the newer registration activity and the older screen,
        // each with its own transition animations.
        if (FeatureToggle.isNewRegistrationScreenEnabled(GooglePlacesDetailScreen.this)) {
            RegistrationActivity.showRegistrationScreen(GooglePlacesDetailScreen.this);
            overridePendingTransition(com.evrovia.forward.R.anim.check_in_enter, com.evrovia.forward.R.anim.fade_out);
        } else {
            Intent intent = new Intent(this, RegistrationScreen.class);
            intent.putExtra("fromDetailScreen", true);
            intent.putExtra("FromSideBar", false);
            startActivity(intent);
            overridePendingTransition(com.evrovia.forward.R.anim.activity_push_up_in, com.evrovia.forward.R.anim.push_up_out);
        }
    }

    /**
     * The layout must be set here, before any view lookup, because every later findViewById in
     * this class reads from it.
     */
    private void initSidebarForGooglePlaces() {
        super.setContentView(com.evrovia.forward.R.layout.googleplacesdetail_screen);
        placesDetailsLayout = (LinearLayout) findViewById(R.id.tab1_screen_view);
        progressLayout = (RelativeLayout) findViewById(R.id.places_detail_ProgressLayout);
        loadSidebarData();
    }

    private void initializeSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isDataObtained = savedInstanceState.getBoolean("GooglePlacesDetailDataObtained", false);
        }
    }

    /**
     * Three outcomes: an error message equal to "NULL" in any case gives the generic not-available
     * dialog; an empty error code and message mean success and render the data; anything else
     * shows the server's message. A null event also gives the generic dialog.
     */
    public void onEvent(PlaceDetails myEvent) {
        sitesData = myEvent;
        if (sitesData != null) {
            if (!TextUtils.isEmpty(myEvent.getErrorMessage()) && myEvent.getErrorMessage().equalsIgnoreCase("NULL")) {
                stopProgress();
                dialogMode = 1;
                showAlertDialogBox(context.getString(com.evrovia.forward.R.string.dataNotAvailableText));
            } else if (StringUtils.isEmpty(sitesData.getErrorCode()) && StringUtils.isEmpty(sitesData.getErrorMessage())) {
                isDataObtained = true;
                initializeScreenData();
                stopProgress();
            } else {
                dialogMode = 1;
                showAlertDialogBox(sitesData.getErrorMessage());
                stopProgress();
            }
        } else {
            dialogMode = 1;
            showAlertDialogBox(context.getString(com.evrovia.forward.R.string.dataNotAvailableText));
            stopProgress();
        }
    }

    /**
     * A null Throwable is ignored; any other failure shows the generic not-available dialog and
     * hides the progress panel.
     */
    public void onEvent(Throwable e) {
        if (e != null) {
            dialogMode = 1;
            showAlertDialogBox(context.getString(com.evrovia.forward.R.string.dataNotAvailableText));
            stopProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        customTabHandler = handler;
        context = GooglePlacesDetailScreen.this;
        // On the first resume, or after data was shown or registration opened, details are
        // re-downloaded only if the registration flag is set. Otherwise no data has arrived yet,
        // so any open dialog is dismissed and the download is retried.
        if (isOnCreateCalled || isDataObtained || isRegScreenOpen) {
            if (Globals.isRegistrationScreenLaunched) {
                Globals.isRegistrationScreenLaunched = false;
                startProgress();
                downloadPlaceDetailData();
            }
        } else {
            if (actionDialogBox != null) {
                handler.dismissAlertDialogBox();
            }
            downloadPlaceDetailData();
        }
        // On later resumes, re-centers the camera on the place at zoom 18 when both the map and
        // the data exist.
        if (!isOnCreateCalled && placesMap != null && sitesData != null) {
            LatLng currentPosition = new LatLng(sitesData.getLatitude(), sitesData.getLongitude());
            CameraPosition cameraPosition = new CameraPosition.Builder().target(currentPosition).zoom(18).build();
            placesMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        }
        // Re-renders when the user returns from another screen that may have changed the favorite
        // or rating, but not when coming back from registration, which already triggered a fresh
        // download.
        if (!isOnCreateCalled && isDataObtained && !isRegScreenOpen) {
            refreshScreen();
        }

        if (isSettingScreenOpen && LocationsUtility.isNetworkProviderEnabled(sidebarActivityContext)) {
            isSettingScreenOpen = false;
            initializeLocationObject();
        }
    }

    /**
     * Copies favorite and rating changes recorded in Globals by other screens into sitesData, then
     * redraws; e.g. with the favorite flag changed and isStoreSetAsFav true, the place is stored
     * as "true" and the star shows selected.
     */
    private void refreshScreen() {
        if (Globals.isStoreFavoriteStatusChanged || Globals.isStoreRatingStatusChanged) {
            if (Globals.isStoreFavoriteStatusChanged && sitesData != null) {
                sitesData.setIsFavorite(Boolean.toString(Globals.isStoreSetAsFav));
            }
            if (Globals.isStoreRatingStatusChanged && sitesData != null) {
                sitesData.setUserRating(Globals.userRating);
            }
            initializeScreenData();
        }
    }

    private void startProgress() {
        placesDetailsLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    protected void stopProgress() {
        placesDetailsLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        // Runs when the favorite choice differs from its baseline or the global rating differs
        // from storeRating. A rating difference also sets the two global rating-changed flags so
        // other screens refresh.
        if (isStoreUserFav != isOrignalDealUserFav || Globals.userRating != storeRating) {
            if (Globals.userRating != storeRating) {
                Globals.isStoreRatingStatusChanged = true;
                Globals.isFeaturedStoreRatingStatusChanged = true;
            }
            initializeFavoriteData();
        }
        // Cleared here so every later onResume is treated as a return, not as the first display.
        isOnCreateCalled = false;
        super.onPause();
    }

    /**
     * Any exception while filling the views is printed and the screen stays partly filled.
     * menuItem is assigned in onCreateOptionsMenu before the download started there.
     */
    private void initializeScreenData() {
        try {
            downloadImage();
            String phoneNumber = "";
            if (sitesData.getPhone() != null) {
                // Strips spaces, parentheses and dashes so formatPhoneNumber can insert its own
                // dashes, e.g. "(555) 123-4567" becomes "5551234567".
                phoneNumber = sitesData.getPhone().replace(" ", "").replace("(", "").replace(")", "").replace("-", "");
            }
            TextView txtPlacePhone = (TextView) findViewById(R.id.txtPlacePhoneNumber);
            txtPlacePhone.setText(formatPhoneNumber(phoneNumber));

            // Boolean.parseBoolean gives false for null or any text other than "true" in any case.
            // The baseline is set equal to the current choice so a pause right after loading posts
            // nothing.
            isStoreUserFavorite = Boolean.parseBoolean(sitesData.getIsFavorite());
            isStoreUserFav = Boolean.parseBoolean(sitesData.getIsFavorite());
            isOrignalDealUserFav = isStoreUserFav;
            menuItem.setIcon(isStoreUserFav ? com.evrovia.forward.R.drawable.favorite_btn_select : com.evrovia.forward.R.drawable.favorite_btn_unselect);
            menuItem.setTitle(isStoreUserFav ? getString(com.evrovia.forward.R.string.action_fav) : getString(com.evrovia.forward.R.string.action_unfav));

            placeNameTxt.setText(sitesData.getPlaceName());
            placeAddressTxt.setText(sitesData.getAddress1());
            googlePlaceViewFlipper.setVisibility(View.VISIBLE);

            screenTitle.setText(sitesData.getPlaceName());
            setHomeUpEnabled();
            plotPinsOnMap();
            // Walks the whole view tree under the inherited drawer, not just the map fragment.
            setMapTransparent(drawer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recurses through every nested ViewGroup and clears the background of each SurfaceView found,
     * leaving other views untouched.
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

    private void plotPinsOnMap() {
        if (placesMap == null) {
            return;
        }
        // Clearing first means repeated calls, from onMapReady and from initializeScreenData,
        // leave a single marker.
        placesMap.clear();
        if (sitesData != null) {
            LatLng currentPosition = new LatLng(sitesData.getLatitude(), sitesData.getLongitude());
            CameraPosition cameraPosition = new CameraPosition.Builder().target(currentPosition).zoom(18).build();
            placesMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            placesMap.addMarker(new MarkerOptions().position(currentPosition).icon(BitmapDescriptorFactory.fromResource(com.evrovia.forward.R.drawable.map_pin)));
        }
    }

    private void downloadImage() {
        imageView.setImageUrl(sitesData.getImageName(), imageLoader);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.ratingBarForGooglePlaces) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (PreferencesManager.isUserLoggedIn(this)) {
                    onGoogleRatingPressed();
                } else {
                    startRegistrationScreen();
                }
            }
        }
        return false;
    }

    void onGoogleRatingPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.favoriteToggleButton) {
        } else if (v.getId() == R.id.googlePlacesInfoLayout) {
            onGooglePlaceButtonPressed();
        } else if (v.getId() == R.id.btnDirections) {
            // Directions need both location services on and a location fix; each missing piece
            // leads to its own error screen.
            if (LocationsUtility.isLocationServiceEnabled(sidebarActivityContext)) {
                if (LocationsUtility.getObtainedLocation() == null) {
                    // Launch Location Error Screen
                    launchLocationErrorScreen();
                } else {
                    directionsBtnClickEvent();
                }
            } else {
                // Launch Location Screen
                showLocationErrorScreen();
            }
        }
    }

    @Override
    protected void navigateToCheckInScreen() {
        Intent intent = new Intent(this, CheckInScreen.class);
        startActivity(intent);
    }

    /**
     * The caption is the city, else the state, else empty. The dialog is built once and reused, so
     * it keeps the image and caption from the first tap.
     */
    private void shareBtnClickEvent() {
        String caption = "";
        if (StringUtils.isNotEmpty(sitesData.getCity())) {
            caption = sitesData.getCity();
        } else if (StringUtils.isNotEmpty(sitesData.getState())) {
            caption += sitesData.getState();
        }
        if (dialog == null) {
            dialog = new ShareItDialog(GooglePlacesDetailScreen.this, sitesData.getImageName(), caption, sitesData.getPlaceName(), 4, callbackManager);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Leaves the previous coordinates, 0.0 at first, in place when no location object or fix is
     * available.
     */
    private void initializeUserLocation() {
        UserLocation userLocation = UserLocation.getUserLocationObject();
        if (userLocation != null && userLocation.getObtainedLocation() != null) {
            userLatitude = userLocation.getObtainedLocation().getLatitude();
            userLongitude = userLocation.getObtainedLocation().getLongitude();
        }
    }

    private void directionsBtnClickEvent() {
        initializeUserLocation();
        // Example: user at 43.6,-79.4 and place at 43.7,-79.3 give
        // "...saddr=43.6,-79.4&daddr=43.7,-79.3", which the system opens in whatever handles that
        // URL.
        String mapDirectionUrl = "http://maps.google.com/maps?saddr=" + userLatitude + "," + userLongitude + "&daddr=" + sitesData.getLatitude() + "," + sitesData.getLongitude();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapDirectionUrl));
        startActivity(intent);
    }

    /**
     * Without a URL nothing happens. If the given browser package is installed, its activity is
     * targeted directly; otherwise the system picks a handler. Failures such as no matching
     * activity are caught and printed.
     */
    private void onGooglePlaceButtonPressed() {
        boolean installed = isAppInstalled("com.android.browser");
        if (sitesData != null) {
            String placesUrl = sitesData.getGooglePlaceUrl();
            if (!StringUtils.isEmpty(placesUrl)) {
                try {
                    Uri uri = Uri.parse(placesUrl);
                    if (installed) {
                        String packageName = "com.android.browser";
                        String className = "com.android.browser.BrowserActivity";
                        Intent internetIntent = new Intent(Intent.ACTION_VIEW, uri);
                        internetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        internetIntent.setClassName(packageName, className);
                        startActivity(internetIntent);
                    } else {
                        Intent internetIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(internetIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * what turns the result to false.
     */
    private boolean isAppInstalled(String uri) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Inserts a dash at index 3 and then at 7, so "5551234567" becomes "555-1234567" and then
     * "555-123-4567". Input under 3 characters, or under 6 so the second insert is past the end,
     * throws and gives "".
     */
    private String formatPhoneNumber(String phoneNumber) {
        String st = phoneNumber;
        try {
            StringBuffer str = new StringBuffer(st);
            st = str.insert(3, "-").toString();
            str = new StringBuffer(st);
            st = str.insert(7, "-").toString();
        } catch (Exception e) {
            st = "";
        }
        return st;
    }

    /**
     * Hands the map screen a one-element list holding this place, plus its coordinates, name,
     * address, phone and zoom 18, so it can show the same pin full-screen.
     */
    public void onClickMapBtnEvent() {
        ArrayList<PlaceDetails> sitesArrayList = new ArrayList<>();
        sitesArrayList.add(sitesData);
        Intent intent = new Intent(GooglePlacesDetailScreen.this, DealsMapScreen.class);
        intent.putExtra("overlayMode", 0);
        intent.putExtra("storeLatitude", sitesData.getLatitude());
        intent.putExtra("storeLongitude", sitesData.getLongitude());
        intent.putExtra("headerValue", sitesData.getPlaceName());
        intent.putParcelableArrayListExtra("dealArrayList", sitesArrayList);
        intent.putExtra("isUserFavoriteStore", isStoreUserFav);
        intent.putExtra("isGoogleStore", false);
        intent.putExtra("fromPlacesDetail", true);
        intent.putExtra("fromPlaceDetailFlag", true);
        intent.putExtra("zoomLevel", 18);
        intent.putExtra("storeName", sitesData.getPlaceName());
        intent.putExtra("storeAddress", sitesData.getAddress1());
        intent.putExtra("storePhone", sitesData.getPhone());
        startActivity(intent);
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        actionDialogBox.dismissAlertDialogBox();
        super.onClickDialogBoxButtonEvent(whichBtnIsClickId);
        // Button 0 goes back when dialogMode is 1, or retries directions when dialogMode is 17.
        // Button 1 opens the login screen in a fresh task when dialogMode is 4.
        switch (whichBtnIsClickId) {
            case 0:
                if (dialogMode == 1) {
                    onBackPressed();
                } else if (dialogMode == 17) {
                    directionsBtnClickEvent();
                }
                break;
            case 1:
                if (dialogMode == 4) {
                    Intent intent = new Intent(context, MyRewardsLoginScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * A new ActionDialogBox replaces the field each time, so onResume's dismiss and
     * onClickDialogBoxButtonEvent act on the latest dialog.
     */
    private void showAlertDialogBox(String alertMessage) {
        parentDialogMode = -1;
        actionDialogBox = new ActionDialogBox(this, this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(alertMessage, getString(com.evrovia.forward.R.string.okDialogBtnText));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels queued requests carrying this tag once the screen is no longer visible.
        AllPointRewardsApplication.getInstance().cancelPendingRequests("places_detail_screen_request");
    }

    @Override
    public void onDestroy() {
        Log.d("Clean Up", "GooglePlacesDetailScreen");
        defaultMessageResponse = null;
        Globals.isRegistrationScreenLaunched = false;
        // Pairs with the registration in onCreateOptionsMenu, so no more onEvent calls reach this
        // destroyed instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by initializeSavedInstanceState when the activity is re-created.
        outState.putBoolean("GooglePlacesDetailDataObtained", isDataObtained);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        // Forwards results to the callback manager given to the share dialog so its login or share
        // flows complete.
        callbackManager.onActivityResult(requestCode, resultCode, intentData);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu must exist before data is rendered, since initializeScreenData sets the
        // favorite item's icon and title; the download therefore starts here, after menuItem is
        // assigned. initializeScreen runs again here, refetching views and requesting the map.
        getMenuInflater().inflate(com.evrovia.forward.R.menu.places_detail_menu, menu);
        menuItem = menu.findItem(R.id.favoriteToggleButton);
        checkInMenuItem = menu.findItem(R.id.btnCheckin);
        checkInMenuItem.setVisible(false);
        initializeScreen();
        // Subscribing event bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        downloadPlaceDetailData();
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        super.onMenuOpened(featureId, menu);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.favoriteToggleButton:
                // Signed-out users go to registration and the favorite is not toggled. Otherwise
                // only the local flag and icon change; the server sees the change when onPause
                // runs.
                if (!PreferencesManager.isUserLoggedIn(this)) {
                    startRegistrationScreen();
                    break;
                }
                isStoreUserFav = !isStoreUserFav;
                item.setIcon(isStoreUserFav ? com.evrovia.forward.R.drawable.favorite_btn_select : com.evrovia.forward.R.drawable.favorite_btn_unselect);
                break;
            case R.id.btnShareIt:
                try {
                    // These globals are set before the dialog opens. Any exception, such as when
                    // no details have arrived yet, is printed and the tap does nothing.
                    Globals.shareType = "Place";
                    Globals.dealRewardPlaceId = sitesData.getPlaceID();
                    shareBtnClickEvent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return true;
    }
}
