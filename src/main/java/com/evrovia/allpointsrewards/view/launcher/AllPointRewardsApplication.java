/*
 * Sets up process-wide state when the Android application starts: crash reporting, analytics, the
 * web service host, the Volley request helper, geofencing, the Facebook SDK, retailer and Twitter
 * values read from string resources, a one-time ad tracking report and a screen density label.
 * Results are published through public static fields here and in Constants, Globals and
 * TwitterConstants, which other code can read once onCreate has set them. The instance methods
 * forward request queueing and cache work to one VolleyRequestHelper, so they only work once
 * onCreate has created it. MultiDex is installed in attachBaseContext, which Android calls before
 * onCreate.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.Tracker;
import com.evrovia.allpointsrewards.core.AnalyticsTrackers;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.geofence.util.GeofenceUtility;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.twitter.common.TwitterConstants;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.threadpool.ThreadPool;
import com.evrovia.allpointsrewards.model.Categories;
import com.evrovia.allpointsrewards.model.DashBoardCounts;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.modules.DaggerNetworkComponent;
import com.evrovia.allpointsrewards.modules.NetModule;
import com.evrovia.allpointsrewards.modules.NetworkComponent;
import com.evrovia.bteapi.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * @The AllPointRewardsApplication is for setting up the the parameters associated with  App.
 *
 */
public class AllPointRewardsApplication extends MultiDexApplication {

    /**
     * Built at the end of onCreate from a NetModule given the API base address;
     * getNetworkComponent returns null before that.
     */
    private NetworkComponent mNetworkComponent;
    /**
     * global static instance of AllPointRewardsApplication and ThreadPool
     */
    public static ThreadPool threadPool;
    public static AllPointRewardsApplication mInstance;
    /**
     * loginID and consumerId are copied from preferences in onCreate, so they hold the values that
     * were stored when the process started.
     */
    public static String loginID, consumerId, deviceID;
    /**
     * current user location
     */
    public static Location userLocation;
    public static boolean isPushNotificationOn;
    /**
     * @The places arraylist to hold the places data for web api calls
     */
    public static ArrayList<PlaceDetails> featuredPlacesArrayList;
    public static ArrayList<Categories> placesCategoryList;
    public static ArrayList<Categories> placesSubCategoryList;
    public static ArrayList<PlaceDetails> placesArrayList;
    public static ArrayList<PlaceDetails> subFragmentPlacesArrayList;
    public static ArrayList<PlaceDetails> favoritePlacesList;
    public static ArrayList<DashBoardCounts> dashBoardCounts;

    public static boolean isLocationServiceStartedInForground = false;

    /**
     * log cat tag
     */
    public static final String TAG = AllPointRewardsApplication.class.getSimpleName();
    /**
     * Facebook app id
     */
    public static  String APP_ID = "YOUR_FACEBOOK_APP_ID";
    /**
     * Created in onCreate; every queueing, cancel and cache method below calls through it, so
     * calling any of them before onCreate would throw a NullPointerException.
     */
    private VolleyRequestHelper volleyRequestHelper;
    private Context activityContext;

    /**
     * Returns null until onCreate assigns mInstance, which happens only after geofencing and the
     * Facebook SDK have been started.
     */
    public static synchronized AllPointRewardsApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the other start-up steps, so Crashlytics is already registered when they
        // execute.
        setupFabric();

        Context context = getApplicationContext();

        AnalyticsTrackers.initialize(this);
        Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        t.setAppName(getString(R.string.app_name));
        t.setAppVersion("5.5.1");
        t.enableAutoActivityTracking(true);
        t.enableAdvertisingIdCollection(true);
        t.enableExceptionReporting(true);

        // Sets the host before the request helper and geofencing are started below.
        setHostUriEndpoint(context);

        volleyRequestHelper = VolleyRequestHelper.create(getApplicationContext(), TAG);

        GeofenceUtility.startGeofencing(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        mInstance = this;
        Utility.handleApplicationStart(this);


        // A retailer resource holding the text null, in any letter case, is stored as a real null
        // rather than the string; any other value is kept as it is.
        if (getString(com.evrovia.forward.R.string.app_retailer_value).equalsIgnoreCase("null"))
            Constants.APPRETAILER_ID_VALUE = null;
        else
            Constants.APPRETAILER_ID_VALUE = getString(com.evrovia.forward.R.string.app_retailer_value);

        Constants.APPLICATION_NAME = getString(R.string.app_name);

        TwitterConstants.CONSUMER_KEY = getString(com.evrovia.forward.R.string.twitter_consumer_key);
        TwitterConstants.CONSUMER_SECRET = getString(com.evrovia.forward.R.string.twitter_consumer_secret);

        APP_ID =getString(com.evrovia.forward.R.string.app_facebook_id);

        boolean isReportSentForAdTracking = PreferencesManager
                .getAdTrackingInfo(context);
        loginID = PreferencesManager
                .getLoginIdInfoFromPrefrences(context);
        consumerId = PreferencesManager
                .getConsumerIdInfoFromPrefrences(context);

        // The flag is stored as true before the report task starts, so this block runs at most
        // once per stored preferences, and only when the retailer resource equals 348 exactly.
        if (!isReportSentForAdTracking
                && StringUtils.equals(context.getResources()
                        .getString(com.evrovia.forward.R.string.app_retailer_value), "348")) {
            // Set the status for ad tracking report true
            PreferencesManager.storeAdTrackingInfo(true, context);
            // Getting the unique device id for Ad Tracking ---> android_id
            // also known as “device ID.”
            String android_id = Settings.Secure.getString(context
                    .getContentResolver(), Settings.Secure.ANDROID_ID);

            // Do a web service call for sending the ad tracking report

            Utility utility = new Utility();

            // From Honeycomb on, plain execute runs tasks one at a time on a shared serial
            // executor, so the thread pool executor is used to let this report run alongside other
            // tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                utility.sendReportForAdTracking.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, android_id);
            } else {
                utility.sendReportForAdTracking.execute(android_id);
            }
        }

        float density = getResources().getDisplayMetrics().density;
        // Thresholds are checked from highest down and the first match wins: a density of 2.75
        // fails 3.5 but passes 2.625 and becomes XXHDPI, while 1.0 falls through to MDPI; a
        // negative value would leave the label unchanged.
        if (density >= 3.5) {
            Globals.SCREEN_DENSITY = "XXXHDPI";
        } else if (density >= 2.625) {
            Globals.SCREEN_DENSITY = "XXHDPI";
        } else if (density >= 2) {
            Globals.SCREEN_DENSITY = "XHDPI";
        } else if (density >= 1.5) {
            Globals.SCREEN_DENSITY = "HDPI";
        } else if (density >= 0) {
            Globals.SCREEN_DENSITY = "MDPI";
        }

        // Unlike Constants.APPRETAILER_ID_VALUE, this copy keeps the raw resource text, including
        // a literal null.
        Globals.RETAILER_ID = getString(com.evrovia.forward.R.string.app_retailer_value);

        mNetworkComponent = DaggerNetworkComponent.builder()
                .netModule(new NetModule("https://api2.rewards-portal.example/")).build();
        setUpWebviewDebugging();
    }

    public NetworkComponent getNetworkComponent()
    {
        return mNetworkComponent;
    }
    /**
     * Sets the web service host uri from resources
     *
     * @param context
     */
    protected void setHostUriEndpoint(Context context) {
        // Subclasses can override this to use a different host; the default reads the host_uri
        // string resource.
        Constants.IPADDRESSFORWEBSERVICE = context.getResources()
                .getString(com.evrovia.forward.R.string.host_uri);
    }

    /**
     * Hook for setting up Web View debugging
     */
    protected void setUpWebviewDebugging() {
    }

    /**
     * set up crash log reporting
     */
    protected void setupFabric() {
        // Protected so a subclass can set up crash reporting differently or skip it.
        Fabric.with(this, new Crashlytics());
    }

    public ImageLoader getImageLoader() {
        return volleyRequestHelper.getImageLoader();
    }


    public Context getActivityContext() {
        return activityContext;
    }

    public void setActivityContext(Context activityContext) {
        // The application keeps whatever Context is handed in and returns it from
        // getActivityContext; it is null until this is called.
        this.activityContext = activityContext;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Resets the splash and previous-location values in Globals so they do not carry over into
        // a later run.
        Globals.isSplashDataObtained = false;
        Globals.previousLocation = null;
    }

    /**
     * The tag lets cancelPendingRequests later remove this request when it is given the same tag.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        volleyRequestHelper.addToRequestQueue(req, tag);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        volleyRequestHelper.addToRequestQueue(req);
    }

    public <T> void addToNPCRequestQueue(Request<T> req, String tag) {
        volleyRequestHelper.addToNPCRequestQueue(req, tag);
    }

    public <T> void addToNPCPumpRequestQueue(Request<T> req, String tag) {
        volleyRequestHelper.addToNPCPumpRequestQueue(req, tag);
    }

    public void cancelPendingRequests(Object tag) {
        volleyRequestHelper.cancelPendingRequests(tag);
    }

    public void invalidateDealsCache() {
        volleyRequestHelper.invalidateDealsCache();
    }

    public void invalidatePlacesCache() {
        volleyRequestHelper.invalidatePlacesCache();
    }

    public void invalidateRewardSummaryCache() {
        volleyRequestHelper.invalidateRewardSummaryCache();
    }

    public void invalidateSettingsScreenCache() {
        volleyRequestHelper.invalidateSettingsScreenCache();
    }

    public void invalidateDashboardCache() {
        volleyRequestHelper.invalidateDashboardCache();
    }

    public void clearAllCache() {
        volleyRequestHelper.clearAllCache();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads classes from the secondary dex files; this runs before onCreate, so the code
        // started there can use them.
        MultiDex.install(this);
    }

}
