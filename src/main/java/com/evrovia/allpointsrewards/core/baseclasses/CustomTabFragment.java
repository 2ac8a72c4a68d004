/*
 * Base fragment for tab screens that keeps the host activity, its context, the inflated root view,
 * a message handler and one action dialog box in static fields, so every instance shares and
 * overwrites them. onCreate, onCreateView and onResume refresh the activity and context
 * references. onDestroy clears them only when this fragment's own host is finishing or changing
 * configuration. Dialog button clicks either open the system location settings or start a location
 * request through LocationProvider with this fragment as the callback. The result comes back in
 * checkLocationObtained, which either applies the provider location to the app or opens
 * LocationErrorScreen.
 */
package com.evrovia.allpointsrewards.core.baseclasses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.core.utility.dialog.HandleNoNetworkDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.HandleProviderDisabledDialogBox;
import com.evrovia.allpointsrewards.core.utility.location.LocationCallback;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.launcher.LocationErrorScreen;
import com.evrovia.forward.R;

/**
 * Fragment class for adding custom tabs
 */
public abstract class CustomTabFragment extends Fragment implements ActionDialogBoxCallback, LocationCallback {

    /**
     * Static, so every instance shares these. The dialog box is created in onResume, with the
     * resuming fragment as its callback, and is reused while that fragment stays the owner.
     */
    public static ActionDialogBox actionDialogBox;
    /**
     * Tracks which instance is the callback of the shared dialog box, so that destroying an older
     * fragment does not drop a dialog created by a fragment that resumed later.
     */
    private static CustomTabFragment actionDialogBoxOwner;
    /**
     * Set when the settings button opens location settings; onResume clears it only once the
     * network provider is enabled, so every resume until then checks again.
     */
    public static boolean isSettingScreenOpened = false;
    public static boolean isLocationErrorScreenOpened = false;
    public boolean isOnCreateCalled;
    public static Activity activity;
    public static Context customFragmentContext;

    protected static boolean isActiveRewardDataObtained = false;

    /**
     * -1 means no parent mode; any other value makes button 0 open location settings and button 1
     * start a location request.
     */
    public static int parentDialogMode = -1;
    /**
     * Private and static: it moves from -1 to 1 on the first button-1 click under a parent mode,
     * and nothing in this class sets it back, so later such clicks only dismiss the dialog.
     */
    private static int locationDialogCount = -1;
    private int dialogMode;
    public static Handler customTabHandler;

    public static Handler handler;

    protected boolean isOncreatViewCalled;
    /**
     * Holds the layout inflated by the most recent onCreateView of any instance.
     */
    protected static ViewGroup root;

    public CustomTabFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset to false in onPause, so it is true only between creation and the first pause.
        isOnCreateCalled = true;
        customFragmentContext = getActivity();
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment has nowhere to show a view, so none is inflated and null
        // is returned.
        if (container != null) {
            isOncreatViewCalled = true;
            // Inflating with a null parent means the root view does not get layout parameters from
            // a parent.
            root = (ViewGroup) inflater.inflate(R.layout.myrewards_reward_screen, null);
            customFragmentContext = getActivity();
            activity = getActivity();
            // Restores the reward flag from the bundle before the view is handed back.
            initializeSavedInstanceState(savedInstanceState);
            return root;
        }
        return null;
    }

    @Override
    public void startActivity(Intent intent) {
        //Marks that an activity transition is happening before starting the activity.
        AppCompatCustomTabFragmentActivity.isActivityTransitionHappening = true;
        super.startActivity(intent);
    }

    protected void initializeHandler() {
        // Each call replaces the shared static handler. Message code 200 shows the no-network
        // dialog and marks that the user was sent toward settings.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 200: {
                        HandleNoNetworkDialogBox noNetwork = new HandleNoNetworkDialogBox(customFragmentContext);
                        noNetwork.showNoConnectionDialogBox();
                        // onResume sets this back to false.
                        Globals.isNavigatedToSettingsScreen = true;

                        break;
                    }
                }
                // Returning false leaves the message unconsumed, so the Handler's own
                // handleMessage also runs.
                return false;
            }
        });
    }

    /**
     * Sets the position so that swipe to refresh can only be shown  when the recycler view is at its initial position.
     */
    public void setSwipeToRefreshPosition(RecyclerView recyclerView, final LinearLayoutManager linearLayoutManager, final SwipeRefreshLayout swipeRefreshLayout) {
        if (recyclerView != null) {
            // setOnScrollListener keeps a single listener, so calling this again replaces the
            // previous one.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                    // Stays 0 when no child is laid out, so an empty layout cannot disable refresh
                    // through this value.
                    int firstVisibleItemPosition = 0; //initializing to 0

                    //getting the top of the first child, if there is one
                    if (linearLayoutManager != null && linearLayoutManager.getChildCount() != 0) {
                        // The top of the first child turns negative once that child is partly
                        // scrolled above the list.
                        firstVisibleItemPosition = linearLayoutManager.getChildAt(0).getTop();
                    }
                    // Example: position 0 with top -12 disables refresh, position 0 with top 0
                    // enables it, position 3 disables it. An empty list reports no position (-1),
                    // which also disables it.
                    swipeRefreshLayout.setEnabled(firstVisibleItem == 0 && firstVisibleItemPosition >= 0);
                }
            });
        }
    }

    /**
     * Initializes and gets stored information from the SavedInstance bundle
     *
     * @param savedInstanceState Saved Instance state
     */
    protected void initializeSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Defaults to false when the key is absent.
            isActiveRewardDataObtained = savedInstanceState.getBoolean("RewardsActiveDataObtained", false);
        }
    }

    /**
     * Initializes all the required variables for location callback
     */
    protected void initializeLocationObject() {
        LocationProvider locationProvider = LocationProvider.getLocationObject();
        // Hands the current context and this fragment, as its LocationCallback, to the shared
        // provider so that location results can come back through checkLocationObtained.
        locationProvider.initializeCallbackVariables(customFragmentContext, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        customFragmentContext = getActivity();
        activity = getActivity();
        // Creates a new dialog box when none exists or another instance owns it, so button clicks
        // reach the fragment now in front.
        if (actionDialogBox == null || actionDialogBoxOwner != this) {
            actionDialogBox = new ActionDialogBox(this, customFragmentContext);
            actionDialogBoxOwner = this;
        }
        // The fragment is visible again, so the flag set by the no-network handler is cleared.
        Globals.isNavigatedToSettingsScreen = false;
        getActivity().getWindow().setWindowAnimations(0);

        UserLocation userLocation = UserLocation.getUserLocationObject();

        Location currLocation = userLocation.getCurrentApplicationLocation();

        if (currLocation == null && (LocationsUtility.isLocationServiceEnabled(customFragmentContext) &&
                LocationsUtility.isNetworkProviderEnabled(customFragmentContext))) {

        }

        // Example: the user came back from settings without enabling the network provider, so the
        // flag stays set and nothing runs. Once the provider is enabled, the flag is cleared and a
        // location request starts.
        if (isSettingScreenOpened) {
            if (LocationsUtility.isNetworkProviderEnabled(customFragmentContext)) {
                isSettingScreenOpened = false;
                initializeLocationObject();
            }
        }
    }

    @Override
    public void onPause() {
        isOnCreateCalled = false;

        // Cancels both dialogs so they do not stay up after the pause. Any exception is only
        // printed, so super.onPause still runs.
        try {
            HandleNoNetworkDialogBox.cancelDialogBox();
            HandleProviderDisabledDialogBox.cancelDialogBox();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
        Log.d("ON Pause----->>>", "On Pause");
    }

    @Override
    public void onDestroy() {
        // Only the owner releases the shared dialog box; otherwise a later fragment's box would be
        // lost.
        if (actionDialogBoxOwner == this) {
            actionDialogBox = null;
            actionDialogBoxOwner = null;
        }
        Activity hostActivity = getActivity();
        // The shared references are cleared only when they still point at this fragment's host and
        // that host is finishing or being recreated, so a fragment in another activity keeps its
        // references.
        if (hostActivity != null && activity == hostActivity
                && (hostActivity.isFinishing() || hostActivity.isChangingConfigurations())) {
            activity = null;
            customFragmentContext = null;
            root = null;
        }
        super.onDestroy();
        Log.d("ON Destroy----->>>", "On Destroy");
    }

    /**
     * Gives the Dialog box click event
     *
     * @param whichBtnIsClickId Pass the button click id
     */
    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {

        switch (whichBtnIsClickId) {

            // Button 0: with a parent mode set, it opens location settings through
            // settingBtnClickEvent and then dismisses the dialog.
            case 0: {
                if (parentDialogMode != -1) {
                    settingBtnClickEvent();
                    actionDialogBox.dismissAlertDialogBox();
                } else {
                    if (dialogMode == 113) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        customFragmentContext.startActivity(myIntent);
                    }
                }
                break;
            }
            // Button 1: with a parent mode set, the first click ever dismisses the dialog and
            // starts a location request; any later click only dismisses.
            case 1: {
                if (dialogMode == 113) {
                    actionDialogBox.dismissAlertDialogBox();
                } else {
                    if (parentDialogMode != -1) {
                        if (locationDialogCount == -1) {
                            locationDialogCount = 1;
                            actionDialogBox.dismissAlertDialogBox();
                            initializeLocationObject();
                        } else {
                            actionDialogBox.dismissAlertDialogBox();
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles the click event of the settings button
     */
    public void settingBtnClickEvent() {
        // Set before launching so the next onResume retries location once the network provider is
        // enabled.
        isSettingScreenOpened = true;
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        customFragmentContext.startActivity(myIntent);
    }

    /**
     * Opens the location error screen with the location accuracy message
     */
    private void launchLocationErrorScreen() {
        // Differs from showLocationErrorDialog in its texts and in passing condition "C" instead
        // of "B".
        Intent locationIntent = new Intent(customFragmentContext, LocationErrorScreen.class);
        locationIntent.putExtra("message", getString(R.string.location_accuracy_message));
        locationIntent.putExtra("title", getString(R.string.location_error_title));
        locationIntent.putExtra("shouldStayInTheApp", true);
        locationIntent.putExtra("action", Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        locationIntent.putExtra("condition", "C");
        startActivity(locationIntent);

    }

    /**
     * Opens the location error screen with the location warning message, pointing the user to the location settings.
     */
    public void showLocationErrorDialog() {
        // Nothing in this class sets this flag back to false.
        isLocationErrorScreenOpened = true;

        Intent locationIntent = new Intent(customFragmentContext, LocationErrorScreen.class);
        locationIntent.putExtra("message", getString(R.string.location_warning_description));
        locationIntent.putExtra("title", getString(R.string.location_warning_title));
        locationIntent.putExtra("action", Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        locationIntent.putExtra("condition", "B");
        locationIntent.putExtra("shouldStayInTheApp", true);
        startActivity(locationIntent);
    }

    /**
     * Provides with location status for getting users location.
     *
     * @param isLocationObtained - see ifLocationObtained is true or false
     */
    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        if (isLocationObtained) {
            // On success the app location is set from the provider's location.
            Utility.setAppLocationToProviderLocation(customFragmentContext);
            Utility.canSetAppToUserLocation();
        } else {
            // The error screen is opened only while the fragment is attached to a host that is not
            // finishing, since getString and startActivity need that host.
            if (getActivity() != null && !getActivity().isFinishing()) {
                launchLocationErrorScreen();
            }
        }
    }
}
