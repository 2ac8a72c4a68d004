/*
 * Hosts the shared navigation drawer, toolbar and location-error handling for the app's screens.
 * onCreate inflates the drawer shell, registers for EventBus events and an "updateSideBarUI"
 * broadcast, and wires the toolbar toggle. Subclass layouts are redirected into the shell's
 * content frame through the setContentView overrides. Sidebar data is cached as JSON in
 * preferences under "Sidebar_Object": it is refreshed from onResume, saved by onEvent, and drawn
 * by loadSidebarData. Location lookups report back through checkLocationObtained, which may show
 * dialogs whose button presses come back through onClickDialogBoxButtonEvent.
 */
package com.evrovia.allpointsrewards.core.baseclasses;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.sidebar.ViewUtils;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.core.utility.dialog.ProgressDialogBox;
import com.evrovia.allpointsrewards.core.utility.location.LocationCallback;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.core.utility.widget.CustomTextView;
import com.evrovia.allpointsrewards.manager.WebCallManager;
import com.evrovia.allpointsrewards.model.CountInfoList;
import com.evrovia.allpointsrewards.model.SplashScreenResponse;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.checkinScreen.CheckInScreenNew;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.CheckInScreen;
import com.evrovia.allpointsrewards.view.launcher.DealDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.DealsFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.LocationErrorScreen;
import com.evrovia.allpointsrewards.view.launcher.MobilePayPlacesScreen;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsDetailsScreen;
import com.evrovia.allpointsrewards.view.launcher.NewRewardActivity;
import com.evrovia.allpointsrewards.view.launcher.PlacesDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.ProductNewHomeScreen;
import com.evrovia.allpointsrewards.view.launcher.RegistrationScreen;
import com.evrovia.allpointsrewards.view.launcher.SettingsScreen;
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity;
import com.evrovia.forward.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NavDrawerActivity extends AppCompatCustomTabFragmentActivity implements ActionDialogBoxCallback,
        LocationCallback {

    /**
     * Static, so the flag outlives the activity that opened location settings; onResume in
     * whichever drawer activity resumes next clears it and restarts the location lookup.
     */
    public static boolean isSettingScreenOpen = false;


    public ProgressDialog progressDialog;
    /**
     * Left at 1, button presses are treated as the location-settings prompt. A subclass must set
     * it to -1 before the dialogMode 113 branches of onClickDialogBoxButtonEvent can run.
     */
    public int parentDialogMode = 1;
    /**
     * Set to 113 by checkLocationObtained before its claim-related dialogs are shown; reset to -1
     * once settings are opened from that dialog.
     */
    public int dialogMode = -1;
    public ActionDialogBox actionDialogBox;
    /**
     * One-shot flag: when loadSidebarData sees it true, it clears it and hides the list instead of
     * populating it.
     */
    public boolean sidebarDataNull;
    public ViewUtils viewUtils;
    protected boolean isPagerActivity;
    public ListView navListView;
    public TextView signUpTv;
    public AppBarLayout appBarLayout;
    public boolean isRefreshClicked = false;
    public AllPointRewardsApplication application;
    public boolean isLocationErrorScreenOpened;
    public DrawerLayout drawer;
    public Toolbar toolbar;
    private ActionBarDrawerToggle mDrawerToggle;
    private UpdateSideBarUIReceiver updateSideBarUIReceiver;
    private CustomTextView toolBarTitle;
    private FrameLayout frame;
    /**
     * Counts the location-retry presses in onClickDialogBoxButtonEvent. It is never reset here, so
     * only the first retry per activity instance re-runs the lookup.
     */
    private int dialogCount;

    /**
     * EventBus delivers the sidebar response here. A response with neither an error code nor an
     * error message is cached as JSON and redrawn. A null or error response marks the data missing
     * and hides the list.
     */
    public void onEvent(SplashScreenResponse splashScreenResponse) {

        if (splashScreenResponse != null) {
            // Shows the list first; the error branches below hide it again.
            updateUIForDataAvailable();
            if (StringUtils.isEmpty(splashScreenResponse.getErrorCode())
                    && StringUtils.isEmpty(splashScreenResponse.getErrorMessage())) {
                Gson gson = new Gson();
                String objectStingRep = gson.toJson(splashScreenResponse);
                Utility.saveDataToPrefrences(sidebarActivityContext, "Sidebar_Object", objectStingRep);
                // The login name is refreshed here because a sidebar reload usually follows a
                // login or logout.
                signUpTv.setText(PreferencesManager.getUserInfo(sidebarActivityContext, "login_user_name",
                        "Sign Up or Log In"));
                sidebarDataNull = false;
                loadSidebarData();
            } else {
                sidebarDataNull = true;
                updateUIForNoDataAvailable();
            }
        } else {
            sidebarDataNull = true;
            updateUIForNoDataAvailable();
        }
        stopProgressBar();

    }

    /**
     * Failure counterpart of onEvent: marks the sidebar data missing and hides the list.
     */
    public void onError(Throwable throwable) {
        sidebarDataNull = true;
        updateUIForNoDataAvailable();
        stopProgressBar();
    }

    // for detail activities
    @Override
    protected void setHomeUpEnabled() {
        // Detail screens get a back arrow in place of the hamburger. The arrow is routed to
        // onBackPressed, which closes an open left drawer before leaving the screen.
        mDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_back);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void setHomeEnabled() {
        // Does nothing when no support action bar is set, which is also the case before
        // initializeSideBar has called setSupportActionBar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
        }
    }

    /**
     * Despite its name, sets the drawer list's width, not its height, to the pixel width of the
     * navdrawer_header bitmap, so the menu lines up with its header image. The cast requires that
     * resource to be a bitmap drawable.
     */
    private void setDrawerHeight() {
        BitmapDrawable bd = (BitmapDrawable) this.getResources().getDrawable(R.drawable.navdrawer_header);
        if (bd != null) {
            int width = bd.getBitmap().getWidth();
            ViewGroup.LayoutParams params = navListView.getLayoutParams();
            params.width = width;// used to resize the width of sidemenu based on given natdrawer image
            navListView.setLayoutParams(params);
        }
    }

    protected void initialiseSidebar() {
        loadSidebarData();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true while the base class's onCreate
        // runs.
        isNavDrawerActivity = true;
        super.onCreate(savedInstanceState);
        // Calls the superclass setContentView directly: this class's own overrides write into
        // frame, which is still null until initializeSideBar runs. isPagerActivity must therefore
        // be set by the subclass before onCreate, for example in a field initializer.
        super.setContentView(isPagerActivity ? R.layout.copy_of_nav_drawer_with_viewpager : R.layout.nav_drawer_activity);
        appBarLayout = (AppBarLayout) findViewById(com.evrovia.allpointsrewards.R.id.appBarLayout);

        // Guarded so that a second register call is never made for the same instance; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        viewUtils = new ViewUtils(sidebarActivityContext);
        updateSideBarUIReceiver = new UpdateSideBarUIReceiver();
        // Any component that sends the "updateSideBarUI" broadcast makes this activity rebuild its
        // sidebar list; onDestroy unregisters the receiver.
        registerReceiver(updateSideBarUIReceiver, new IntentFilter("updateSideBarUI"));
        initializeSideBar();

    }

    /**
     * Rebuilds the sidebar from a fresh ViewUtils. Example: after onError sets sidebarDataNull,
     * the next call clears the flag and leaves the list invisible, and the call after that
     * populates it through initListView.
     */
    public void loadSidebarData() {
        viewUtils = new ViewUtils(sidebarActivityContext);

        updateUIForDataAvailable();
        if (sidebarDataNull) {
            sidebarDataNull = false;
            updateUIForNoDataAvailable();
        } else {
            viewUtils.initListView(null, null, navListView, R.layout.listitem_sidebar);
        }
    }

    /**
     * Must run during onCreate before any subclass calls setContentView, since it assigns frame,
     * toolbar, drawer and mDrawerToggle, which the other methods dereference.
     */
    protected void initializeSideBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Pager screens drop the toolbar shadow so it merges with the tab strip; elevation only
        // exists from Lollipop on.
        if (isPagerActivity && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0f);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setElevation(0);
            }
        }
        toolBarTitle = (CustomTextView) toolbar.findViewById(com.evrovia.allpointsrewards.R.id.toolbar_title);
        navListView = (ListView) findViewById(com.evrovia.allpointsrewards.R.id.navdrawer_list);
        View list_header = getLayoutInflater().inflate(R.layout.nav_profile_container, null);
        // The profile header is added as a non-selectable header row, so list positions seen by
        // item clicks are offset by one.
        navListView.addHeaderView(list_header, null, false);
        // Looked up through the list rather than the activity because the username view lives
        // inside the header just added.
        signUpTv = (TextView) navListView.findViewById(com.evrovia.allpointsrewards.R.id.username);
        updateUserName();
        findViewById(com.evrovia.allpointsrewards.R.id.username).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer != null) {
                    drawer.closeDrawer(Gravity.LEFT);
                }
                TextView textView = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.username);
                // Registration only opens while the label still shows the default "Sign Up or Log
                // In" text, matched ignoring case. A logged-in name shown there just closes the
                // drawer.
                if (textView.getText().toString().equalsIgnoreCase("Sign Up or Log In")) {
                    navigateToRegistrationScreen(MyDashboardScreen.class.getName());
                }
            }
        });
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        frame = (FrameLayout) findViewById(com.evrovia.allpointsrewards.R.id.frame);

        mDrawerToggle = new ActionBarDrawerToggle(NavDrawerActivity.this, drawer, toolbar,
                com.evrovia.bteapi.R.string.app_name, com.evrovia.bteapi.R.string.app_name) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public boolean onOptionsItemSelected(MenuItem item) {
                // This override toggles the right-hand drawer on the home button and always
                // returns false. The activity's onOptionsItemSelected therefore still falls
                // through to super.
                if (item != null && (item.getItemId() == android.R.id.home)) {
                    if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                        drawer.closeDrawer(Gravity.RIGHT);
                    } else {
                        drawer.openDrawer(Gravity.RIGHT);
                    }
                }
                return false;
            }

        };

        // The listed top-level screens keep the drawer hamburger; every other subclass gets the
        // back-arrow behaviour of setHomeUpEnabled.
        if (this instanceof DealsFragmentActivity || this instanceof PlacesFragmentActivity ||
                this instanceof ProductNewHomeScreen || this instanceof NewRewardActivity ||
                this instanceof MyDashboardScreen || this instanceof MobilePayPlacesScreen || this instanceof SettingsScreen) {
            setHomeEnabled();
        } else {
            setHomeUpEnabled();
        }
        drawer.setDrawerListener(mDrawerToggle);

        // Aligns the indicator with the drawer's current open or closed state; onPostCreate
        // repeats this after any state restore.
        mDrawerToggle.syncState();

        // and code block to add dynmic width to drawer using bg image
        // width of bg image would be width of drawer
        setDrawerHeight();

    }

    protected void updateUserName() {
        signUpTv.setText(PreferencesManager.getUserInfo(sidebarActivityContext, "login_user_name",
                "Sign Up or Log In"));
    }

    @Override
    protected void setToolBarTitle(String title) {
        toolBarTitle.setText(title);
    }

    @Override
    protected void setToolBarSubTitle(String subTitle) {
        TextView subTitleText = (TextView) toolbar.findViewById(com.evrovia.allpointsrewards.R.id.toolbar_subtitle);
        // The subtitle view is made visible on first use and is never hidden again here.
        subTitleText.setVisibility(View.VISIBLE);
        subTitleText.setText(subTitle);
    }

    protected void navigateToCheckInScreen() {
        Intent checkInIntent = new Intent(sidebarActivityContext, CheckInScreen.class);
        startActivity(checkInIntent);
        overridePendingTransition(R.anim.check_in_enter, R.anim.fade_out);
    }

    protected void navigateToNewCheckInScreen() {
        Intent checkInIntent = new Intent(sidebarActivityContext, CheckInScreenNew.class);
        startActivity(checkInIntent);
        overridePendingTransition(R.anim.check_in_enter, R.anim.fade_out);
    }

    /**
     * classReference is forwarded to the registration screen, which receives it as "ActivityName"
     * in the legacy path. The old screen uses a push-up animation; the new one uses the check-in
     * animation.
     */
    public void navigateToRegistrationScreen(String classReference) {

        // If new resgistration screen is enabled, launch new registration screen.
        // Otherwise, just launch the old registration screen.
        if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
            RegistrationActivity.showRegistrationScreen(this, classReference);
            overridePendingTransition(R.anim.check_in_enter, R.anim.fade_out);
        } else {

            Intent checkInIntent = new Intent(this, RegistrationScreen.class);
            checkInIntent.putExtra("FromSideBar", true);
            checkInIntent.putExtra("ActivityName", classReference);
            startActivity(checkInIntent);
            overridePendingTransition(R.anim.activity_push_up_in, R.anim.push_up_out);
        }
    }

    /**
     * Hands this activity to the shared LocationProvider as its callback; the result arrives later
     * in checkLocationObtained.
     */
    protected void initializeLocationObject() {
        this.startProgressBar();
        LocationProvider locationObject = LocationProvider.getLocationObject();
        locationObject.initializeCallbackVariables(this.getApplicationContext(), this);
    }

    public void startProgressDialog() {
        try {
            // Dialog failures are only printed, so a progress dialog problem never interrupts the
            // caller.
            ProgressDialogBox progressDialogBox = ProgressDialogBox.getProgressDialogBox(sidebarActivityContext);
            if (progressDialogBox != null) {
                progressDialogBox.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startProgressDialog(String message) {
        try {
            ProgressDialogBox progressDialogBox = ProgressDialogBox.getProgressDialogBox(sidebarActivityContext);
            if (progressDialogBox != null) {
                progressDialogBox.start(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startProgressBar() {

    }

    public void stopProgressDialog() {
        try {
            ProgressDialogBox progressDialogBox = ProgressDialogBox.getProgressDialogBox(sidebarActivityContext);
            if (progressDialogBox != null) {
                progressDialogBox.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopProgressBar() {

    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        // Case 0 and case 1 are the indexes of the pressed dialog button. The parentDialogMode and
        // dialogMode values set when the dialog was shown decide what each press does.
        switch (whichBtnIsClickId) {
            case 0:

                // With the default parentDialogMode of 1, this branch always wins. The dialogMode
                // 113 check below only runs when a subclass has set parentDialogMode to -1.
                if (parentDialogMode != -1) {
                    settingBtnClickEvent();
                    actionDialogBox.dismissAlertDialogBox();
                    break;
                }
                if (this.dialogMode == 113) {
                    this.dialogMode = -1;
                    if (this instanceof DealDetailScreen || this instanceof MyRewardsDetailsScreen ||
                            this instanceof PlacesDetailScreen) {
                        // Tells detail screens to refetch their location when the user comes back
                        // from settings.
                        Globals.shouldRefreshLocationForDetail = true;
                    }
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    sidebarActivityContext.startActivity(myIntent);
                }
                break;
            case 1:
                if (this.dialogMode == 113) {
                    actionDialogBox.dismissAlertDialogBox();
                    break;
                }

                if (parentDialogMode != -1) {
                    actionDialogBox.dismissAlertDialogBox();
                    // First press: retry the location lookup once. Any later press in the same
                    // activity opens the error screen with condition "C" instead of retrying
                    // again.
                    if (dialogCount==0) {
                        dialogCount=1;
                        initializeLocationObject();
                    }
                    else {
                        Intent locationIntent = new Intent(this, LocationErrorScreen.class);
                        locationIntent.putExtra("message", getString(R.string.location_warning_description));
                        locationIntent.putExtra("title", getString(R.string.location_warning_title));
                        locationIntent.putExtra("action", Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        locationIntent.putExtra("condition", "C");
                        startActivity(locationIntent);
                    }
                }
                break;

        }
    }


    /**
     * Same error screen as launchLocationErrorScreen but with the warning texts and condition "B".
     * shouldStayInTheApp is passed as true.
     */
    public void showLocationErrorScreen() {
        Intent locationIntent = new Intent(sidebarActivityContext, LocationErrorScreen.class);
        locationIntent.putExtra("message", getString(R.string.location_warning_description));
        locationIntent.putExtra("title", getString(R.string.location_warning_title));
        locationIntent.putExtra("action", Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        locationIntent.putExtra("condition", "B");
        locationIntent.putExtra("shouldStayInTheApp", true);
        startActivity(locationIntent);
    }
    //To open  device Location Settings
    public void settingBtnClickEvent() {
        // Raising the static flag makes the next onResume restart the location lookup, provided
        // the network provider is then enabled.
        isSettingScreenOpen = true;
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        sidebarActivityContext.startActivity(myIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (actionDialogBox == null) {
            actionDialogBox = new ActionDialogBox(this, sidebarActivityContext);
        }
        if (viewUtils == null) {
            viewUtils = new ViewUtils(sidebarActivityContext);
        }
        // isOnCreateCalled comes from the base class; when it is false, the sidebar is loaded here
        // rather than relying on onCreate.
        if(!isOnCreateCalled){
            loadSidebarData();
        }

        // Check if the location service is enabled, but the user location object is not
        // initialized. If so, then start the location service.
        UserLocation userLocation = UserLocation.getUserLocationObject();
        Location currLocation = userLocation.getCurrentApplicationLocation();
        // Starts a lookup only when location services and the network provider are both on and no
        // application location is held yet.
        if ((LocationsUtility.isLocationServiceEnabled(sidebarActivityContext) && currLocation == null) && (LocationsUtility.isNetworkProviderEnabled(sidebarActivityContext))) {
            initializeLocationObject();
        }

        displaySideBar();

        if (isSettingScreenOpen&&(LocationsUtility.isNetworkProviderEnabled(sidebarActivityContext))) {
            isSettingScreenOpen = false;
            initializeLocationObject();
        }
        String sidebarObject = Utility.getDataFromPrefrences(this, "Sidebar_Object");
        // Re-downloads the sidebar when no cache exists, when the cache holds "NOT_AVAILABLE", or
        // when any of the four global account or location flags is set. The flags are cleared
        // right away, so one change triggers one download.
        if (TextUtils.isEmpty((sidebarObject)) || sidebarObject.equalsIgnoreCase("NOT_AVAILABLE") ||
                Globals.hasUserRegisterd || Globals.hasUserLoggedIn || Globals.hasUserLoggedOut || Globals.isAppLocationChanged) {
            downLoadSideBarData();
            Globals.hasUserRegisterd = false;
            Globals.hasUserLoggedIn = false;
            Globals.hasUserLoggedOut = false;
            Globals.isAppLocationChanged = false;
        }

    }

    public void downLoadSideBarData() {
        // Offline, nothing is requested and the cached sidebar stays as is.
        if (Utility.isInternetAvailable(sidebarActivityContext)) {
            WebCallManager webCallManager = new WebCallManager();
            webCallManager.downloadSideBarData();
        }
    }

    /**
     * Patches the cached sidebar before drawing it. When a feedback was saved, the "SB_Feedback"
     * entry's count is set to "1" and the JSON is written back. Either way loadSidebarData then
     * redraws the list.
     */
    private void displaySideBar() {
        if (ViewUtils.isFeedbackSaved) {
            String sidebarJson = Utility.getDataFromPrefrences(sidebarActivityContext, "Sidebar_Object");
            if (sidebarJson != null) {
                JSONObject result = null;
                Gson gson = new Gson();
                List<CountInfoList> countInfoList = null;
                SplashScreenResponse splashScreenResponse = null;
                try {
                    // "NOT_AVAILABLE" is a marker rather than JSON. Parsing with JSONObject first
                    // means malformed text leaves result null, so Gson never sees it.
                    if (!sidebarJson.equalsIgnoreCase("NOT_AVAILABLE")) {
                        result = new JSONObject(sidebarJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result != null) {
                    splashScreenResponse = gson.fromJson(sidebarJson, SplashScreenResponse.class);
                    countInfoList = splashScreenResponse.getCountInfoList();
                }
                if (countInfoList != null && !countInfoList.isEmpty()) {
                    for (CountInfoList countInfo : countInfoList) {
                        // The entry must match "SB_Feedback" in both display type and key. If no
                        // entry matches, isFeedbackSaved stays true and the check runs again on
                        // the next resume.
                        if (StringUtils.equals(countInfo.getDisplayType(), "SB_Feedback") && StringUtils.equals(countInfo.getKey(), "SB_Feedback")) {
                            ViewUtils.isFeedbackSaved = false;
                            countInfo.setCount("1");
                        }
                    }
                    Utility.saveDataToPrefrences(sidebarActivityContext, "Sidebar_Object", gson.toJson(splashScreenResponse));
                }
            }
            loadSidebarData();
        } else {
            loadSidebarData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any open action dialog is dismissed when the activity leaves the foreground.
        if (actionDialogBox != null) {
            actionDialogBox.dismissAlertDialogBox();
        }
    }

    /**
     * Differs from launchLocationErrorScreen only by the extra "fromDetailScreen" flag.
     */
    public void startLocationErrorScreenForDetailScreens() {
        Intent locationIntent = new Intent(sidebarActivityContext, LocationErrorScreen.class);
        locationIntent.putExtra("message", getString(R.string.location_accuracy_message));
        locationIntent.putExtra("title", getString(R.string.location_error_title));
        locationIntent.putExtra("action", Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        locationIntent.putExtra("shouldStayInTheApp", true);
        locationIntent.putExtra("fromDetailScreen", true);
        locationIntent.putExtra("condition", "C");
        startActivity(locationIntent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open left drawer; only a press made while the drawer is closed
        // reaches the default back handling.
        if (!isDrawerOpened()) {
            super.onBackPressed();
        }
    }

    /**
     * Has a side effect despite its name: it closes the left drawer when open and reports whether
     * it had been open.
     */
    public boolean isDrawerOpened() {
        boolean drawerWasOpen = false;
        if (drawer.isDrawerOpen(Gravity.LEFT)) {
            drawer.closeDrawer(Gravity.LEFT);
            drawerWasOpen = true;
        }
        return drawerWasOpen;
    }

    @Override
    public void checkLocationObtained(boolean isLocationObtained) {

        if (isLocationObtained) {
            // The provider's fix becomes the app location when the user pressed refresh, when
            // search mode is off, or when a rewards refresh asked for it. The rewards flag is then
            // consumed.
            if (isRefreshClicked || (!Globals.isSearchModeOn) || (Globals.isLocationRefreshedForRewards)) {
                Globals.isLocationRefreshedForRewards = false;
                Utility.setAppLocationToProviderLocation(sidebarActivityContext);
            }
        } else {
            // A failed lookup during a claim shows a dialog in mode 113 and consumes the claim
            // flag. In battery-saving or GPS-only mode the dialog offers settings; otherwise it
            // only reports that no location was found. Outside a claim, the error screen opens.
            if (Globals.isClaimActionAttempted) {
                Globals.isClaimActionAttempted = false;
                String mode = LocationsUtility.getDevicesLocationMode(this);
                if (!TextUtils.isEmpty(mode) && (TextUtils.equals(mode, "battery_saving_mode") || TextUtils.equals(mode, "gps_only_mode"))) {
                    this.dialogMode = 113;
                    showLocationSettingDialog();
                } else {
                    this.dialogMode = 113;
                    showNoDataAvailableDialog(getResources().getString(R.string.gpsHighAccuracyNoLocation));
                }
            } else {
                launchLocationErrorScreen();
            }

        }

    }

    public void showLocationSettingDialog() {
        // A new dialog box replaces any earlier one, so onPause and the button handler always act
        // on the most recent dialog.
        actionDialogBox = new ActionDialogBox(this, sidebarActivityContext);
        actionDialogBox.showActionDialogBoxWithTwoBtns(null, sidebarActivityContext.getString(R.string.gpsHighAccuracyDisable),
                sidebarActivityContext.getString(R.string.settingsDialogboxBtnText), sidebarActivityContext.getString(R.string.cancelDialogBtnText));
    }

    private void showNoDataAvailableDialog(String message) {
        // Uses this activity as the context, unlike showLocationSettingDialog, which passes
        // sidebarActivityContext.
        actionDialogBox = new ActionDialogBox(this, this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(message, getString(R.string.okDialogBtnText));
    }

    public void updateUIForDataAvailable() {
        navListView.setVisibility(View.VISIBLE);
    }

    public void updateUIForNoDataAvailable() {
        // INVISIBLE rather than GONE keeps the list's space in the drawer while its content is
        // hidden.
        navListView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Dropping the reference lets onResume of a later instance build a fresh dialog box.
        actionDialogBox = null;
        if (updateSideBarUIReceiver != null) {
            unregisterReceiver(updateSideBarUIReceiver);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    public void launchLocationErrorScreen() {
        Intent locationIntent = new Intent(sidebarActivityContext, LocationErrorScreen.class);
        locationIntent.putExtra("message", getString(R.string.location_accuracy_message));
        locationIntent.putExtra("title", getString(R.string.location_error_title));
        locationIntent.putExtra("action", Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        locationIntent.putExtra("condition", "C");
        locationIntent.putExtra("shouldStayInTheApp", true);
        startActivity(locationIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets first chance at menu items; its override returns false, so super
        // still handles them.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the toggle's indicator consistent after rotations or other configuration changes.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Subclass layouts replace the content frame's children instead of the whole window, so
        // the drawer and toolbar stay in place. frame must already be assigned by
        // initializeSideBar.
        frame.removeAllViews();
        frame.addView(LayoutInflater.from(this).inflate(layoutResID, frame, false));
    }

    @Override
    public void setContentView(View view) {
        frame.removeAllViews();
        frame.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        frame.removeAllViews();
        frame.addView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // Unlike the setContentView variants, this adds to the frame without clearing its existing
        // views.
        frame.addView(view, params);
    }


    /**
     * Inner, non-static receiver so it can call loadSidebarData on its owning activity; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    public class UpdateSideBarUIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            loadSidebarData();
        }
    }
}
