/*
 * Lists nearby places for check-in and runs the check-in steps for a tapped place. Each step
 * begins with a location lookup through LocationProvider, and the shared dialogMode field decides
 * what checkLocationObtained does with the result. Mode 13 downloads nearby places; the
 * PlacesResponse or VolleyError comes back as an EventBus event and fills or replaces the
 * RecyclerView. Mode 19 is set when a logged-in user taps a place. It posts a claimability
 * request, then a check-in request if the device is inside the store radius. dialogMode also
 * chooses what the dialog buttons do, and static flags carry pause, resume and settings-screen
 * state between lifecycle callbacks.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.ClaimDataRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.core.utility.location.LocationCallback;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.model.CheckClaimRequest;
import com.evrovia.allpointsrewards.model.CheckInPlaceResponse;
import com.evrovia.allpointsrewards.model.DealClaimabilityResponse;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.PlacesResponse;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.adapters.CheckInListAdapter;
import com.evrovia.allpointsrewards.view.listeners.RecyclerItemClickListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Activity Class for Checkin.
 */
public class CheckInScreen extends AppCompatCustomTabFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ActionDialogBoxCallback, LocationCallback {

    private static final String TAG = CheckInScreen.class.getSimpleName();

    /**
     * Public and static, so it outlives this activity. It is updated only when a check-in response
     * reports a positive wait, and otherwise keeps its previous value.
     */
    public static int timerWaitTime;

    // controls
    protected LinearLayout layoutCheckinList;
    protected TextView tvNoDataText;
    protected Button tryAgainBtn;
    /**
     * Index into sitesArrayList of the last tapped place, which is the adapter position minus one.
     * It is reset to -1 in onCreate because a static value survives earlier instances.
     */
    private static int listPosition = -1;
    private RelativeLayout checkinProgressLayout;

    protected ImageLoader imageLoader;
    protected PlacesResponse placesResponse;
    /**
     * Shared mode flag read by checkLocationObtained and onClickDialogBoxButtonEvent. Values used
     * here: -1 idle, 13 load nearby places, 19 check in to sitesData, 14 location-settings dialog,
     * 4 sign-in prompt, and 0 or 1 for error dialogs. Modes 0 and 18 make the first button finish
     * the activity.
     */
    protected int dialogMode = -1;
    protected ArrayList<PlaceDetails> sitesArrayList;
    /**
     * Place chosen by the last tap. Later steps read it only after the location and server
     * callbacks return, so it must already be set when mode 19 is used.
     */
    private PlaceDetails sitesData;
    private double userLatitude;
    private double userLongitude;
    private float locationAccuracy;
    private LocationProvider getLocation;
    /**
     * True only between onResume and onPause, so location-failure dialogs appear only while the
     * screen is in the foreground.
     */
    private static boolean shouldShowDialog;
    /**
     * Set when a check-in starts a location lookup. In onResume it stops a return from the
     * settings screen from triggering a reload.
     */
    private static boolean isAttemptedForCheckIn;
    /**
     * Set just before the system location settings open, so that onResume can reload when the user
     * comes back.
     */
    private boolean isSettingScreenOpened;
    private MessageHandler handler;
    private ActionDialogBox actionDialogBox;
    private static String placeId;
    /**
     * initialiseDataInListView runs on every places response. This guard adds the divider and
     * touch listener only once, so they do not stack up on the same RecyclerView.
     */
    private boolean isListViewInitialised;
    /**
     * Set in onPause, so the next onResume restarts the location lookup. It is cleared in onCreate
     * and at the end of onResume.
     */
    private static boolean isResuming = false;

    /**
     * Called for any Throwable posted on the default EventBus. It only hides the progress view and
     * leaves the other views as they are.
     */
    public void onEvent(Throwable t) {
        stopProgress();
    }

    /**
     * Receives places results on the default EventBus, which this activity registers with in
     * onCreate and onResume.
     */
    public void onEvent(PlacesResponse placesResponse) {
        Log.d(TAG, "Received PlacesResponse event");
        handlePlacesResponseOnSuccess(placesResponse);
    }

    /**
     * A network failure hides the progress view and shows the error container with Try Again.
     */
    public void onEvent(VolleyError error) {
        stopProgress();
        handleUIForError();
    }

    /**
     * Success means both the error code and the error message are empty. Then the list is replaced
     * and the adapter rebuilt. Otherwise the server message is shown, or the default text if there
     * is none. A null result falls back to the generic error view.
     */
    public void handlePlacesResponseOnSuccess(PlacesResponse result) {

        // Must run before the error branch, because stopProgress makes the list visible; the error
        // branch then hides it again.
        stopProgress();
        if (null != result) {
            placesResponse = result;
            if (StringUtils.isEmpty(placesResponse.getErrorCode()) &&
                    StringUtils.isEmpty(placesResponse.getErrorMessage())) {

                // Empties the list the previous adapter was built on before the field points to
                // the new one.
                if (null != sitesArrayList) {
                    sitesArrayList.clear();
                }
                sitesArrayList = placesResponse.getPlaceList();
                initialiseDataInListView();
            } else {
                tvNoDataText.setText(StringUtils.defaultIfEmpty(placesResponse.getErrorMessage(),
                        getString(com.evrovia.forward.R.string.dataNotAvailableText)));
                // Only error code ERR-001 hides Try Again. Every other error code leaves the retry
                // button visible.
                if (StringUtils.equals("ERR-001", placesResponse.getErrorCode())) {
                    tryAgainBtn.setVisibility(View.GONE);
                } else {
                    tryAgainBtn.setVisibility(View.VISIBLE);
                }
                tvNoDataText.setVisibility(View.VISIBLE);
                findViewById(R.id.errorViewContainer).setVisibility(View.VISIBLE);
                layoutCheckinList.setVisibility(View.GONE);
            }
        } else {
            handleUIForError();
        }
    }

    /**
     * Shows the error container with both the message and the retry button, and hides the list.
     * Callers hide the progress view first.
     */
    public void handleUIForError() {
        tvNoDataText.setVisibility(View.VISIBLE);
        tryAgainBtn.setVisibility(View.VISIBLE);
        findViewById(R.id.errorViewContainer).setVisibility(View.VISIBLE);
        layoutCheckinList.setVisibility(View.GONE);
    }

    /**
     * Display data on ListView
     */
    protected void initialiseDataInListView() {
        // Reverses any earlier error state before the list is shown.
        findViewById(R.id.errorViewContainer).setVisibility(View.GONE);
        tvNoDataText.setVisibility(View.GONE);
        tryAgainBtn.setVisibility(View.GONE);
        layoutCheckinList.setVisibility(View.VISIBLE);
        // handling the places list view and adapter
        RecyclerView listView = (RecyclerView) findViewById(R.id.checkInListview);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(mLayoutManager);
        // The layout manager and adapter are set again on each call, but the decoration and touch
        // listener are added only on the first call.
        if (!isListViewInitialised) {
        listView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .colorResId(com.evrovia.forward.R.color.list_divider)
                        .sizeResId(com.evrovia.forward.R.dimen.global_list_dividerheight)
                        .build());
        // A tap on a place row stores the selection, then starts the sign-in or location check in
        // displayCheckInPlacesOnLogIn.
        listView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position != 0 && position <= sitesArrayList.size()) {
                    // Positions 0 (header) and size + 1 (footer) are not places; list entries start
                    // at position 1, so position 3 maps to sitesArrayList index 2.
                    sitesData = sitesArrayList.get(position - 1);
                    listPosition = position - 1;
                    displayCheckInPlacesOnLogIn();
                }
            }
        }));
        isListViewInitialised = true;
        }

        // A new adapter is built on each call, bound to the current sitesArrayList.
        CheckInListAdapter listViewAdapter = new CheckInListAdapter(this,
                com.evrovia.forward.R.layout.placedetail_list_item, sitesArrayList);
        listView.setAdapter(listViewAdapter);
        listView.setVisibility(View.VISIBLE);
    }


    @SuppressWarnings({"ConstantConditions", "deprecation"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResume registers too. The guard avoids registering twice, which greenrobot EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Statics keep values from earlier instances, so they are reset for a fresh screen.
        isResuming = false;
        listPosition = -1;
        Utility.displayScreenNameForAnalytics("CheckInPlaces");
        super.setContentView(com.evrovia.forward.R.layout.checkin_screen);
        sitesArrayList = new ArrayList<>();
        // At this point handler has not yet been created; initialiseScreen sets customTabHandler
        // again after it is.
        customTabHandler = handler;
        sidebarActivityContext = this;
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
        layoutCheckinList = (LinearLayout) findViewById(R.id.layoutCheckinList);
        tvNoDataText = (TextView) findViewById(R.id.ptrTvNoDataText);
        tryAgainBtn = (Button) findViewById(R.id.try_again_button);
        handler = new MessageHandler(this);
        handler.initializeHandler();
        initialiseScreen();
        // A pending search flag is used up here. The screen shows a dialog in mode 13, so pressing
        // its first button starts the location lookup and the places load. Without a search,
        // loading starts at once.
        if (Globals.hasUserSearched) {
            Globals.hasUserSearched = false;
            dialogMode = 13;
            showNoDataAvailableDialog(getString(com.evrovia.forward.R.string.checkIn_SetCurrentLocation));
        } else {
            dialogMode = 13;
            startProgress();
            initialiseLocationObject();
        }

    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    @Override
    public void onResume() {
        super.onResume();
        shouldShowDialog = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Restarts the lookup after any pause, or after returning from the settings screen when no
        // check-in was started. Mode 19 is kept so a pending check-in carries on; any other mode
        // becomes 13 to reload the list.
        if ((isSettingScreenOpened && !isAttemptedForCheckIn) || isResuming) {
            if (LocationsUtility.isNetworkProviderEnabled(this)) {
                if (dialogMode != 19) {
                    dialogMode = 13;
                }
                startProgress();
                initialiseLocationObject();
            } else {
                showLocationSettingDialog();
            }
        }
        // Cleared so that a later resume reloads only after another pause or another trip to
        // settings.
        isSettingScreenOpened = false;
        isAttemptedForCheckIn = false;
        isResuming = false;
    }

    /**
     * Initialise screen properties and actions.
     */
    private void initialiseScreen() {
        customTabHandler = handler;
        setToolBarTitle("Check In");
        checkinProgressLayout = (RelativeLayout) findViewById(R.id.checkinProgressLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
        shouldShowDialog = false;
        isResuming = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                PlacesScreen.refreceId = null;
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void displayCheckInPlacesOnLogIn() {
        // Logged-out users get a two-button sign-in prompt in mode 4. Logged-in users need
        // location services on before the check-in lookup starts.
        if (!isLoggedIn()) {
            dialogMode = 4;
            actionDialogBox = new ActionDialogBox(this, this);
            actionDialogBox.showActionDialogBoxWithTwoBtns(null, getString(com.evrovia.forward.R.string.checkIn_SignIn), getString(com.evrovia.forward.R.string.cancelDialogBtnText), getString(com.evrovia.forward.R.string.loginBtnText));
        } else {
            // Stays true only when location services are off and LocationErrorScreen is opened. It
            // is cleared as soon as the check-in lookup can start.
            Globals.isClickonCheckInButton = true;
            if (LocationsUtility.isLocationServiceEnabled(this)) {
                Globals.isClickonCheckInButton = false;
                dialogMode = 19;
                isAttemptedForCheckIn = true;
                startProgress();
                initialiseLocationObject();
            } else {
                showLocationErrorScreen();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.evrovia.forward.R.menu.checkin_menu, menu);
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        super.onMenuOpened(featureId, menu);
        // Always returns false after the superclass call, whatever the superclass returns.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_cancel:
                PlacesScreen.refreceId = null;
                onBackPressed();
                break;
            default:
                break;

        }
        // The cancel item still passes through to the superclass after going back.
        return super.onOptionsItemSelected(item);
    }

    public void showLocationErrorScreen() {
        // Extras give LocationErrorScreen its texts, the system location-settings action to open,
        // a condition code and a flag to stay in the app.
        Intent error_desc = new Intent(this,
                LocationErrorScreen.class);
        error_desc.putExtra("message", getString(com.evrovia.forward.R.string.location_warning_description));
        error_desc.putExtra("title", getString(com.evrovia.forward.R.string.location_warning_title));
        error_desc.putExtra("action", Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        error_desc.putExtra("condition", "C");
        error_desc.putExtra("shouldStayInTheApp", true);
        startActivity(error_desc);
    }

    private boolean isLoggedIn() {
        return PreferencesManager.isUserLoggedIn(getApplicationContext());
    }

    /**
     * Will Initialise location object with
     * callback listener
     */
    private void initialiseLocationObject() {
        // Each call replaces getLocation and registers this activity as both context and callback.
        // The result arrives in checkLocationObtained.
        getLocation = LocationProvider.getLocationObject();
        getLocation.initializeCallbackVariables(this, this);
    }

    protected void handleCheckInResponseOnSuccess(CheckInPlaceResponse result) {

        if (null != result) {
            // For example, 3600 is stored, while 0 or a negative value leaves the previous wait
            // unchanged. A null result does nothing; the caller still hides progress.
            if (result.getSecondsToNextCheckIn() > 0) {
                timerWaitTime = result.getSecondsToNextCheckIn();
            }
            showRewardEarnedDialog(result);
            // Reads the place set by the last item click, after the dialog has been shown.
            placeId = sitesData.getPlaceID();

        }
    }

    protected void showNoDataAvailableDialog(String dialogMessage) {
        actionDialogBox = new ActionDialogBox(this, this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage, getString(com.evrovia.forward.R.string.okDialogBtnText));
    }

    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        // The location notifier is torn down before the result is handled, whether or not a
        // location was obtained.
        if (getLocation != null) {
            getLocation.destroyLocationNotifierObject();
        }

        try {
            if (isLocationObtained) {

                Utility.setAppLocationToProviderLocation(sidebarActivityContext);
                Utility.canSetAppToUserLocation();
                initialiseUserLocation();
                // Mode 13 starts the places download, and the result arrives as an EventBus event.
                // Mode 19 builds a PLACE claimability request from the chosen store's coordinates.
                // Both reset the mode to -1, so a later callback does nothing until a new mode is
                // set.
                if (dialogMode == 13) {

                    PlacesManager placesManager = new PlacesManager();
                    placesManager.downloadNearByPlaces();
                    dialogMode = -1;
                } else if (dialogMode == 19) {
                    dialogMode = -1;
                    Location storeLocation = new Location("");
                    storeLocation.setLatitude(sitesData.getLatitude());
                    storeLocation.setLongitude(sitesData.getLongitude());
                    CheckClaimRequest claimItRequest = new CheckClaimRequest();
                    ClaimDataRequestHandler.initializeDealClaimabilityRequest(claimItRequest, storeLocation, sitesData.getPlaceID(), "PLACE");
                    userWithinRadius(claimItRequest);

                }
            } else {
                // Failure hides progress. In battery-saving or GPS-only mode it offers the
                // settings dialog (mode 14). Otherwise it shows a message in mode 0, whose first
                // button finishes the activity.
                stopProgress();
                if (shouldShowDialog) {
                    String locationMode = LocationsUtility.getDevicesLocationMode(this);
                    if (!TextUtils.isEmpty(locationMode) &&
                            (TextUtils.equals(locationMode, "battery_saving_mode") ||
                                    TextUtils.equals(locationMode, "gps_only_mode"))) {
                        showLocationSettingDialog();
                    } else {
                        dialogMode = 0;
                        showNoDataAvailableDialog(getResources().getString(com.evrovia.forward.R.string.gpsHighAccuracyNoLocation));
                    }
                }
            }

        } catch (Exception e) {
            // Any exception here, such as a null sitesData in mode 19, is printed and dropped, and
            // the progress view stays as it was.
            e.printStackTrace();
        }

    }

    /**
     * Start progress
     */
    private void startProgress() {
        // Progress and list are shown in turn; neither method changes the error views.
        checkinProgressLayout.setVisibility(View.VISIBLE);
        layoutCheckinList.setVisibility(View.GONE);
    }

    /**
     * Stop progress
     */
    protected void stopProgress() {
        checkinProgressLayout.setVisibility(View.GONE);
        layoutCheckinList.setVisibility(View.VISIBLE);
    }

    private void initialiseUserLocation() {
        // Copies coordinates and accuracy from the shared UserLocation object filled by the last
        // successful lookup.
        UserLocation userLocation = UserLocation.getUserLocationObject();
        userLatitude = userLocation.getObtainedLocation().getLatitude();
        userLongitude = userLocation.getObtainedLocation().getLongitude();
        locationAccuracy = userLocation.getObtainedLocation().getAccuracy();

    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {

        // Button 0 retries the location lookup in mode 13, finishes the activity in modes 0 and
        // 18, and opens settings in mode 14. Button 1 only dismisses in mode 14. This method does
        // nothing for other modes.
        switch (whichBtnIsClickId) {
            case 0:
                if (dialogMode == 13) {
                    startProgress();
                    initialiseLocationObject();
                } else if (dialogMode == 0 || dialogMode == 18) {
                    finish();
                } else if (dialogMode == 14) {
                    setingBtnClickEvent();
                }
                break;
            case 1:
                if (dialogMode == 14) {
                    actionDialogBox.dismissAlertDialogBox();
                }

                break;

            default:
                break;
        }
    }

    public void setingBtnClickEvent() {
        // The flag must be set before the settings screen starts, so that onResume sees it when
        // the user comes back.
        isSettingScreenOpened = true;
        Intent myIntent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        sidebarActivityContext.startActivity(myIntent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same one-row header offset as the RecyclerView touch listener.
        sitesData = sitesArrayList.get(position - 1);
        listPosition = position - 1;
        displayCheckInPlacesOnLogIn();
    }

    public void showLocationSettingDialog() {
        // Mode 14 maps the first button to opening settings and the second to dismissing.
        dialogMode = 14;
        actionDialogBox = new ActionDialogBox(this, sidebarActivityContext);
        actionDialogBox.showActionDialogBoxWithTwoBtns(Constants.APPLICATION_NAME, sidebarActivityContext.getString(com.evrovia.forward.R.string.gpsHighAccuracyDisable),
                0, sidebarActivityContext.getString(com.evrovia.forward.R.string.settingsDialogboxBtnText), sidebarActivityContext.getString(com.evrovia.forward.R.string.cancelDialogBtnText));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels queued Volley requests under this tag whenever the screen stops.
        AllPointRewardsApplication.getInstance().cancelPendingRequests("check_in_screen_request");
    }

    public void onTryAgainBtnClick(View view) {
        // Sets mode 13 so the location result reloads nearby places.
        startProgress();
        dialogMode = 13;
        initialiseLocationObject();

    }

    @Override
    protected void onDestroy() {
        // placeId is static, so it is cleared here to stop it carrying over to the next instance;
        // EventBus registration ends with the activity.
        placeId = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(com.evrovia.forward.R.anim.fade_in,
                com.evrovia.forward.R.anim.check_in_exit);
    }

    public void userWithinRadius(final CheckClaimRequest claimItRequest) {
        // Without a connection, progress is hidden and a network message is shown in mode 1.
        // Otherwise the claimability request is posted as JSON, and Volley calls the listeners
        // back on the main thread.
        if (Utility.isInternetAvailable(sidebarActivityContext)) {
            Request<DealClaimabilityResponse> request = new APIHandler<DealClaimabilityResponse>(Request.Method.POST, Constants.ConsumerServiceUrls.DEAL_CLAIMABILITY,
                    Utility.getRequestJson(claimItRequest), DealClaimabilityResponse.class, new Response.Listener<DealClaimabilityResponse>() {
                @Override
                public void onResponse(DealClaimabilityResponse result) {
                    stopProgress();
                    if (null != result) {
                        // The check-in request is sent only when there is no error and the device
                        // is inside the store radius; otherwise the server message is shown, or
                        // the radius message when the server gives none.
                        if (StringUtils.isEmpty(result.getErrorCode()) &&
                                StringUtils.isEmpty(result.getErrorMessage())&&result.isDeviceWithinStoreRadius()) {

                            checkInData(sitesData.getPlaceID());
                        } else {

                            showNoDataAvailableDialog(StringUtils.defaultIfEmpty(result.getErrorMessage(),
                                    sidebarActivityContext.getString(com.evrovia.forward.R.string.checkIn_OutsideStoreRadius)));
                        }
                    } else {
                        // A null response body is treated as missing data rather than as an
                        // out-of-radius result.
                        dialogMode = 1;
                        showNoDataAvailableDialog(sidebarActivityContext.getString(com.evrovia.forward.R.string.dataNotAvailableText));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    stopProgress();
                    // In mode 1 neither dialog button does anything beyond closing.
                    dialogMode = 1;
                    showNoDataAvailableDialog(sidebarActivityContext.getString(com.evrovia.forward.R.string.problemConnectingNetworkText));
                }
            });
            AllPointRewardsApplication.getInstance().addToRequestQueue(request);
        } else {
            stopProgress();
            dialogMode = 1;
            showNoDataAvailableDialog(sidebarActivityContext.getString(com.evrovia.forward.R.string.problemConnectingNetworkText));
        }
    }

    public void checkInData(String sitesData) {
        // The parameter is the place ID string, not the PlaceDetails field of the same name. A
        // success shows the reward dialog before hiding progress; an error only hides progress,
        // with no message.
        Request<CheckInPlaceResponse> request = new APIHandler<CheckInPlaceResponse>(Request.Method.POST, Constants.PlacesServiceUrls.CHECKIN_PLACE,
                Utility.getRequestJson(ClaimDataRequestHandler.getCheckInRequest(sitesData)),
                CheckInPlaceResponse.class, new Response.Listener<CheckInPlaceResponse>() {
            @Override
            public void onResponse(CheckInPlaceResponse result) {
                Log.d(TAG, "Received CheckInPlaceResponse event");
                handleCheckInResponseOnSuccess(result);
                stopProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgress();
            }
        });

        AllPointRewardsApplication.getInstance().addToRequestQueue(request);
    }
}
