/*
 * Shows a list of places loaded from a places endpoint once the app has a location, and lets the
 * user open a sign-in screen for a chosen place and payment location. onResume either downloads
 * right away when an application location is already set, or asks LocationProvider for one;
 * checkLocationObtained then downloads, or on failure shows either the location-settings dialog or
 * a no-location message. Responses from the Volley request and from an EventBus
 * NPCPlacesScreenUIEvent both go through handlePlacesResponseOnSuccess, which fills sitesArrayList
 * and the list, or swaps the list for a message and retry button. dialogMode records which dialog
 * is up so onClickDialogBoxButtonEvent can route its buttons, and isSettingScreenOpened carries
 * state across the trip to system settings.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.NPCPlacesScreenUIEvent;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.NPCRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.PlacesResponse;
import com.evrovia.allpointsrewards.view.adapters.PlaceDetailedListAdapter;
import com.evrovia.allpointsrewards.view.listeners.RecyclerItemClickListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * This class displays the list of MobilePay places.
 *
 */
public class MobilePayPlacesScreen extends NavDrawerActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Static, so it outlives a single instance. It is set in onCreate and cleared in onDestroy
     * only while it still points at the instance being destroyed, so a newer instance's reference
     * is kept. It serves as the Context for the adapter, the connectivity check, the list setup
     * and launching the sign-in screen.
     */
    protected static Context context;
    /**
     * Set true just before the system location settings open. onResume checks it once and then
     * resets it, so only the first resume after returning from settings rechecks the network
     * provider.
     */
    private static boolean isSettingScreenOpened = false;
    /**
     * True between onResume and onPause. checkLocationObtained shows its failure dialogs only
     * while it is true, so a failed location result that arrives while the screen is paused shows
     * nothing.
     */
    private static boolean shouldShowDialog = false;
    protected TextView tvNoDataText;
    RecyclerView checkInListView;
    protected Button tryAgainBtn;
    protected LinearLayout layoutCheckinList;
    /**
     * Backs the adapter and both click handlers. It is replaced by the response's list on each
     * successful load, so click positions index into the most recent list.
     */
    protected ArrayList<PlaceDetails> sitesArrayList;
    protected PlacesResponse placesResponse;
    private MessageHandler handler;
    private RelativeLayout checkinProgressLayout;

    /**
     * Routes dialog button clicks. Mode 13 repeats the location request, 14 is the
     * location-settings dialog, 18 finishes the screen, and 0 (the no-location message) matches no
     * branch, so its button does nothing. The starting value of -1 also matches nothing.
     */
    private int dialogMode = -1;

    /**
     * This method is used to set list data to list view.
     */
    protected void setDataInListView() {
        // Hides the message and retry button before the list is shown. A new adapter is built on
        // every call, so the list always reflects the current sitesArrayList reference.
        tvNoDataText.setVisibility(View.GONE);
        tryAgainBtn.setVisibility(View.GONE);
        layoutCheckinList.setVisibility(View.VISIBLE);

        // Looked up again even though initialiseScreen already found this view. The touch
        // listener, layout manager and divider added there stay on the same view, so only the
        // adapter changes on a reload.
        checkInListView = (RecyclerView) this.findViewById(R.id.checkInListview);

        PlaceDetailedListAdapter listViewAdapter = new PlaceDetailedListAdapter(context,
                com.evrovia.forward.R.layout.placedetail_list_item, sitesArrayList);
        checkInListView.setAdapter(listViewAdapter);
        checkInListView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initialiseSidebar() {
        loadSidebarData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.displayScreenNameForAnalytics("NPCPlacesList");

        // The guard skips a second registration of this subscriber. Registration is what lets
        // onEvent receive NPCPlacesScreenUIEvent posts.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.setContentView(com.evrovia.forward.R.layout.mobilepayscreen);
        customTabHandler = handler;

        // Must be set before initialiseScreen, which passes it to the click listener, the layout
        // manager and the divider builder.
        context = this;
        // Starts empty, so onClickDialogBoxButtonEvent's empty check treats a screen with nothing
        // loaded yet as empty.
        sitesArrayList = new ArrayList<PlaceDetails>();

        layoutCheckinList = (LinearLayout) findViewById(R.id.layoutCheckinList);
        tvNoDataText = (TextView) findViewById(R.id.tvNoDataText);
        tryAgainBtn = (Button) findViewById(R.id.try_again_button);

        initialiseSidebar();

        // initialiseScreen stores this handler in customTabHandler, so the handler has to be
        // created before that call.
        handler = new MessageHandler(this);
        handler.initializeHandler();

        initialiseScreen();

    }

    /**
     * Finds the progress layout and the list and attaches the click listener, layout manager and
     * divider exactly once per instance.
     */
    private void initialiseScreen() {

        isOnCreateCalled = true;
        customTabHandler = handler;

        // Below API 14 the title is upper-cased in code with the default locale; from API 14 on,
        // the string resource is set unchanged.
        if (Build.VERSION.SDK_INT < 14) {
            ((TextView) findViewById(R.id.tvCheckInText)).setText(getString(com.evrovia.forward.R.string.mobilepay_title).toUpperCase(Locale.getDefault()));
        } else {
            ((TextView) findViewById(R.id.tvCheckInText)).setText(com.evrovia.forward.R.string.mobilepay_title);
        }

        setToolBarTitle("MobilePay Places");

        checkinProgressLayout = (RelativeLayout) findViewById(R.id.checkinProgressLayout);
        checkInListView = (RecyclerView) this.findViewById(R.id.checkInListview);

        // Added once here, not in setDataInListView, which runs on every reload.
        checkInListView.addOnItemTouchListener(
                new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                    // A place with more than one payment location opens the chooser. One location
                    // or none goes to launchNPCSigninScreen with index 0, which launches nothing
                    // when that list is null or empty. Example: with 2 locations the dialog shows;
                    // with 1, that single location is used.
                    @Override
                    public void onItemClick(View view, int position) {
                        //Handle item click here
                        if (sitesArrayList != null && sitesArrayList.get(position) != null &&
                                sitesArrayList.get(position).getPaymentLocations() != null &&
                                sitesArrayList.get(position).getPaymentLocations().size() > 1) {
                            showMobilePayOptionsDialog(position);
                        } else {
                            launchNPCSigninScreen(position, 0);
                        }

                    }
                })
        );

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        checkInListView.setLayoutManager(mLayoutManager);

        checkInListView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(context)
                        .colorResId(com.evrovia.forward.R.color.list_divider)
                        .sizeResId(com.evrovia.forward.R.dimen.global_list_dividerheight)
                        .build());
    }


    @Override
    public void onResume() {
        // Set before any location request, so a failed callback during this resume can still show
        // its dialogs.
        shouldShowDialog = true;
        // With a known app location the list downloads at once. Otherwise the download waits for
        // checkLocationObtained to report success.
        if (LocationsUtility.getCurrentApplicationLocation() != null) {
            downloadMobilePayPlacesData();

        } else {
            initializeLocationObject();
        }

        // On return from system settings: if the network provider is now on, mode 13 is set and
        // location is requested again; if not, the settings dialog appears again. This can start a
        // second location request during the same resume.
        if (isSettingScreenOpened) {
            // Checking location setting, if network provider is enabled or not.
            if (LocationsUtility.isNetworkProviderEnabled(this)) {
                dialogMode = 13;
                startProgress();
                initializeLocationObject();
            } else {
                showLocationsSettingDialog();
            }
        }

        isSettingScreenOpened = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is handled here, and it behaves like back.
        if (v.getId() == R.id.btnCancel) {
            this.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        this.isOnCreateCalled = false;
        // Suppresses failure dialogs from location callbacks that arrive after the screen leaves
        // the foreground.
        shouldShowDialog = false;
        super.onPause();
    }

    @Override
    protected void initializeLocationObject() {
        // Each call re-initialises the LocationProvider returned by getLocationObject with the
        // application context and this activity.
        LocationProvider getLocation = LocationProvider.getLocationObject();
        getLocation.initializeCallbackVariables(getApplicationContext(), this);
    }

    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        try {
            // Success hands off to downloadMobilePayPlacesData, which starts its own progress.
            // Failure hides the progress and may show a dialog.
            if (isLocationObtained) {
                Utility.setAppLocationToProviderLocation(context);
                Utility.canSetAppToUserLocation();
                downloadMobilePayPlacesData();

            } else {
                stopProgress();

                if (shouldShowDialog) {

                    // to check whether Device Location is on or off.
                    String locationMode = LocationsUtility.getDevicesLocationMode(this);
                    // Battery-saving and GPS-only modes lead to the settings dialog. Any other
                    // mode, including an empty or null result, shows the no-location message under
                    // mode 0.
                    if (!TextUtils.isEmpty(locationMode) && (TextUtils.equals(locationMode,
                            "battery_saving_mode") ||
                            TextUtils.equals(locationMode,
                                    "gps_only_mode"))) {
                        showLocationsSettingDialog();
                    } else {
                        dialogMode = 0;
                        showNoDataAvailableDialog(getResources().getString(com.evrovia.forward.R.string.gpsHighAccuracyNoLocation));
                    }
                }

            }
            // On failure stopProgress runs a second time. A repeat call only sets the same
            // visibilities again.
            if (!isLocationObtained) {
                stopProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The single button's click arrives in onClickDialogBoxButtonEvent and is routed by the
     * current dialogMode.
     */
    protected void showNoDataAvailableDialog(String dialogMessage){
        actionDialogBox = new ActionDialogBox(this, this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage,
                getString(com.evrovia.forward.R.string.okDialogBtnText));
    }

    /**
     * This method is used to show the location setting dialog when location setting is off
     */
    public void showLocationsSettingDialog() {
        // In mode 14, button 0 opens system settings. The other button dismisses the dialog and,
        // if no places are loaded, leaves for the dashboard.
        dialogMode = 14;
        actionDialogBox = new ActionDialogBox(this, sidebarActivityContext);

        actionDialogBox.showActionDialogBoxWithTwoBtns(null,
                sidebarActivityContext
                        .getString(com.evrovia.forward.R.string.gpsHighAccuracyDisable),
                sidebarActivityContext
                        .getString(com.evrovia.forward.R.string.settingsDialogboxBtnText),
                sidebarActivityContext
                        .getString(com.evrovia.forward.R.string.cancelDialogBtnText));
    }

    /**
     * This method is used to call the mobile pay API and fetch the data
     */
    public void downloadMobilePayPlacesData() {
        // Progress is shown before the connectivity check, so the offline branch must stop it
        // again.
        startProgress();

        if (Utility.isInternetAvailable(context)) {

            // POSTs the JSON built by NPCRequestHandler and parses the reply as PlacesResponse.
            // The success path and the error path both end by hiding the progress.
            Request checkInRequest = new APIHandler<PlacesResponse>(Request.Method.POST,
                    Constants.NPC.NPC_PLACE_LIST_URL,
                    Utility.getRequestJson(NPCRequestHandler.getMobilePayPlacesScreenDataRequest()),
                    PlacesResponse.class,
                    new Response.Listener<PlacesResponse>() {
                        @Override
                        public void onResponse(PlacesResponse placesResponse) {

                            handlePlacesResponseOnSuccess(placesResponse);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and parse errors get the same message-and-retry view as
                            // having no connection.
                            stopProgress();
                            handleUIForError();
                        }
                    });

            AllPointRewardsApplication.getInstance().addToRequestQueue(checkInRequest,
                    "mobilepayplaces_screen_request");
        } else {
            stopProgress();
            handleUIForError();
        }
    }

    public void handlePlacesResponseOnSuccess(PlacesResponse result) {
        // A null result is handled like a network error.
        if (result != null) {
            stopProgress();

            placesResponse = result;

            // Data is shown only when both the error code and the error message are empty. If
            // either one is set, the message branch runs.
            if (StringUtils.isEmpty(placesResponse.getErrorCode())
                    && StringUtils.isEmpty(placesResponse.getErrorMessage())) {
                // The old list is cleared before the response's list takes its place.
                // setDataInListView then builds a fresh adapter from the new reference.
                if (sitesArrayList != null) {
                    sitesArrayList.clear();
                }
                sitesArrayList = placesResponse.getPlaceList();
                setDataInListView();
            } else {
                // Shows the server's message, or the built-in no-data text when that message is
                // empty. Example: an error code with an empty message shows the default text.
                tvNoDataText.setText(StringUtils.defaultIfEmpty(placesResponse.getErrorMessage(),
                        getString(com.evrovia.forward.R.string.mobilepay_no_data_txt)));

                // The message replaces the list. ERR-001 shows it without the retry button; every
                // other error shows it with a retry button.
                if (StringUtils.equals("ERR-001",
                        placesResponse.getErrorCode())) {
                    tryAgainBtn.setVisibility(View.GONE);
                } else {
                    tryAgainBtn.setVisibility(View.VISIBLE);
                }
                tvNoDataText.setVisibility(View.VISIBLE);
                layoutCheckinList.setVisibility(View.GONE);
            }
        } else {
            stopProgress();
            handleUIForError();
        }
    }

    /**
     * The message view's text is not changed here, so it shows whatever was set last, or the
     * layout's text.
     */
    public void handleUIForError() {
        tvNoDataText.setVisibility(View.VISIBLE);
        tryAgainBtn.setVisibility(View.VISIBLE);
        layoutCheckinList.setVisibility(View.GONE);
    }

    /**
     * Shows the progress bar
     */
    private void startProgress() {
        // The list is hidden while loading. stopProgress makes it visible again, and the result
        // handlers hide it afterwards when a message should show.
        this.checkinProgressLayout.setVisibility(View.VISIBLE);
        this.layoutCheckinList.setVisibility(View.GONE);
    }

    /**
     * Stops the progress bar
     */
    protected void stopProgress() {
        // Always makes the list container visible. Callers that want the message instead must hide
        // the list after this call, as handleUIForError and the error branch do.
        this.checkinProgressLayout.setVisibility(View.GONE);
        this.layoutCheckinList.setVisibility(View.VISIBLE);
    }

    /**
     * This method is used to open screen when event is triggered form
     * ActionDialogBox class click events.
     */
    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        // Button 0 acts by mode: 13 shows progress and requests location again, 18 closes the
        // screen, and 14 opens system settings.
        if (whichBtnIsClickId == 0) {
            if (dialogMode == 13) {
                startProgress();
                initializeLocationObject();
            } else if (dialogMode == 18) {
                finish();
            } else if (dialogMode == 14) {
                setingBtnClickEvent();
            }

        } else {
            // Any other button matters only in mode 14. It dismisses the dialog and, when the
            // loaded list is empty, closes this screen and returns to the dashboard.
            if (dialogMode == 14) {
                actionDialogBox.dismissAlertDialogBox();
                if (sitesArrayList != null && sitesArrayList.isEmpty()) {
                    finish();
                    Intent intent = new Intent(this, MyDashboardScreen.class);
                    // CLEAR_TOP brings an existing dashboard forward and finishes the activities
                    // above it in the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * This method is used to start system location activity
     */
    public void setingBtnClickEvent() {
        {
            // The static flag is set before launching, so the onResume that follows the return
            // from settings rechecks the provider.
            MobilePayPlacesScreen.isSettingScreenOpened = true;
            Intent myIntent = new Intent(
                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            sidebarActivityContext.startActivity(myIntent);
        }
    }
    /**
     * Same routing as the RecyclerView listener, but the index is the position minus one. Example:
     * position 3 reads the place at index 2.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        if (sitesArrayList != null && sitesArrayList.get(position - 1) != null &&
                sitesArrayList.get(position - 1).getPaymentLocations() != null &&
                sitesArrayList.get(position - 1).getPaymentLocations().size() > 1) {
            showMobilePayOptionsDialog(position - 1);
        } else {
            launchNPCSigninScreen(position - 1, 0);
        }
    }


    /**
     * The index picked in the dialog is passed on as the payment-location index, so entries in the
     * mobilepay_options array match getPaymentLocations by position.
     */
    private void showMobilePayOptionsDialog(final int selectedPlacePosition) {
        AlertDialog.Builder builder;
        // Above API 10 the builder is created with an explicit theme argument; older versions use
        // the default constructor.
        if (Build.VERSION.SDK_INT > 10) {
            builder = new AlertDialog.Builder(
                    this, 3);
        } else {
            builder = new AlertDialog.Builder(
                    this);
        }
        builder.setTitle("Choose your location")
                .setItems(com.evrovia.forward.R.array.mobilepay_options,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int position) {
                                dialog.dismiss();
                                launchNPCSigninScreen(selectedPlacePosition, position);
                            }
                        });
        builder.create();
        builder.show();
    }

    protected void launchNPCSigninScreen(int selectedPlacePosition, int paymentLocation) {
        // Launches only when the place, its payment-location list and the chosen entry are all
        // non-null and the list is not empty; otherwise the tap does nothing.
        if (sitesArrayList.get(selectedPlacePosition) != null &&
                sitesArrayList.get(selectedPlacePosition).getPaymentLocations() != null &&
                !sitesArrayList.get(selectedPlacePosition).getPaymentLocations().isEmpty() &&
                sitesArrayList.get(selectedPlacePosition).getPaymentLocations().get(paymentLocation) != null) {
            Intent intent = new Intent(context, NPCSigninScreen.class);
            intent.putExtra("placeDetails", sitesArrayList.get(selectedPlacePosition));
            // The place and the chosen payment location travel as extras under the keys
            // placeDetails and paymentLocation, and the location is cast to Parcelable for
            // putExtra.
            intent.putExtra("paymentLocation", (Parcelable) sitesArrayList.get(selectedPlacePosition)
                    .getPaymentLocations().get(paymentLocation));
            startActivity(intent);
        }

    }


    /**
     * A retry requests location again rather than downloading directly, and the list downloads
     * once the location callback succeeds. Mode 13 makes button 0 of a dialog repeat the request
     * until a failure path sets another mode.
     */
    public void onTryAgainBtnClick(View view) {
        startProgress();
        dialogMode = 13;
        initializeLocationObject();
    }


    /**
     * Returns to the dashboard unless the navigation drawer is open.
     */
    @Override
    public void onBackPressed() {
        // While the drawer is open the press is ignored entirely, including the call to super.
        if (!isDrawerOpened()) {
            Intent intent = new Intent(this, MyDashboardScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            super.onBackPressed();
        }
    }

    /**
     * Reads the static object field of NPCPlacesScreenUIEvent, not the instance it receives, and
     * casts that to PlacesResponse. It is then handled like a network response, so a null object
     * shows the error view.
     */
    public void onEvent(NPCPlacesScreenUIEvent placesScreenUIEvent) {
        placesResponse = (PlacesResponse) NPCPlacesScreenUIEvent.object;
        handlePlacesResponseOnSuccess(placesResponse);
    }


}
