/*
 * Shared static helpers used by the screens. They check connectivity and location settings, keep
 * small preference values, build JSON request bodies from the stored device, login and consumer
 * ids plus the app's current location, and move the app location. They also keep searched keywords
 * in a local SQLite table, size views, format values and send analytics hits. State lives in
 * static fields of Globals and AllPointRewardsApplication, in shared preferences and in one lazily
 * created SqliteHelper. handleApplicationStart is meant to run first in a new process so those
 * static ids are filled, and setDeviceDensity fills Globals.SCREEN_DENSITY, which the dashboard
 * request bodies read.
 */
package com.evrovia.allpointsrewards.core.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.AnalyticsTrackers;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.core.utility.threadpool.ThreadPool;
import com.evrovia.allpointsrewards.model.AnalyticsEventsTrackingData;
import com.evrovia.allpointsrewards.model.CommonScreenResponse;
import com.evrovia.allpointsrewards.model.ConsumerRequest;
import com.evrovia.allpointsrewards.model.DashBoardCounts;
import com.evrovia.allpointsrewards.model.FeedBackFormEntity;
import com.evrovia.allpointsrewards.model.FeedBackRequest;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.forward.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the screens: network state, preferences, request bodies, the app location,
 * the search keyword store and analytics.
 */
public class Utility {

    /**
     * Name of the preferences file used by the save, get and clear sidebar helpers below; it is
     * separate from the files PreferencesManager uses.
     */
    private static final String SIDEBAR_PREFS = "sidebar_shared_pref";
    private static final String KEYWORD_TABLE = "SearchKeyword";
    /**
     * One helper for the whole process, made on first use with the application context so no
     * activity is held by this static field.
     */
    private static SqliteHelper sqliteHelper;

    /**
     * Sends the ad tracking report with the device's ANDROID_ID.
     */
    public AsyncTask<String, Void, Boolean> sendReportForAdTracking = new AsyncTask<String, Void, Boolean>() {
        // Posts a JSON body with the first argument as DeviceId, the retailer id and the OS type.
        // The result is true only for HTTP 200. Any exception, including a call with no arguments,
        // is printed and gives false. Because an AsyncTask runs at most once, each Utility
        // instance can send this report only once.
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                JSONObject body = new JSONObject();
                body.put("DeviceId", params[0]);
                body.put("AppRetailerId", Globals.RETAILER_ID);
                body.put("OSType", "Android");
                HttpURLConnection connection = (HttpURLConnection) new URL(
                        Constants.IPADDRESSFORWEBSERVICE + "ComponentsService.svc/SetAdTrackingReport").openConnection();
                try {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // The body is written and the stream closed before getResponseCode, which then
                    // completes the request and waits for the status.
                    OutputStream out = connection.getOutputStream();
                    try {
                        out.write(body.toString().getBytes("UTF-8"));
                    } finally {
                        out.close();
                    }
                    return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                } finally {
                    // Disconnecting in finally releases the connection whether the status read
                    // succeeds or throws.
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    };

    /**
     * Sends one analytics event.
     */
    public static class SendEvent extends AsyncTask<AnalyticsEventsTrackingData, Void, Void> {
        /**
         * Each non-null argument becomes its own event hit on the app tracker, off the main
         * thread; null entries are skipped.
         */
        @Override
        protected Void doInBackground(AnalyticsEventsTrackingData... params) {
            for (AnalyticsEventsTrackingData data : params) {
                if (data != null) {
                    AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder()
                            .setCategory(data.getCategory()).setAction(data.getAction()).setLabel(data.getLabel()).build());
                }
            }
            return null;
        }
    }

    /**
     * Device id, thread pool and the signed-in user for a new process.
     */
    public static void handleApplicationStart(Application application) {
        AllPointRewardsApplication.threadPool = ThreadPool.getThreadPoolObject();
        // The device id is looked up in this order: the saved id, then the platform ANDROID_ID,
        // then a random UUID when both are empty. A newly found id is saved so later starts read
        // it back from preferences.
        String deviceId = PreferencesManager.getDeviceIDFromPrefrences(application);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
            PreferencesManager.saveDeviceIDInPrefrences(application, deviceId);
        } else {
            AllPointRewardsApplication.deviceID = deviceId;
        }
        // Login and consumer ids are copied from preferences into static fields that
        // getCommonDashBoardRequest reads on every call.
        AllPointRewardsApplication.loginID = PreferencesManager.getLoginIdInfoFromPrefrences(application);
        AllPointRewardsApplication.consumerId = PreferencesManager.getConsumerIdInfoFromPrefrences(application);
    }

    // ---- network ----

    public static boolean isInternetAvailable(Context context) {
        // A null context counts as offline.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // isConnected is false while a network is still connecting, so that state also counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isInternetAvailable(context);
    }

    /**
     * Both checks must pass; the location check is made only when the network check passes.
     */
    public static boolean isInternetAndLocationSettingsOn(Context context) {
        return isInternetAvailable(context) && LocationsUtility.isLocationServiceEnabled(context);
    }

    /**
     * True when the location error screen was opened from the dashboard and its condition no
     * longer holds: "A" no network, "B" location services off, "C" no high accuracy location.
     */
    public static boolean isFromDashBoard(Activity activity, Intent intent, String condition) {
        // The intent extra is read first; an intent without "isFromDashBoard" set to true gives
        // false whatever the condition. A condition other than "A", "B" or "C" also gives false.
        if (!intent.getBooleanExtra("isFromDashBoard", false)) {
            return false;
        }
        if ("A".equals(condition)) {
            return isInternetAvailable(activity);
        } else if ("B".equals(condition)) {
            return LocationsUtility.isLocationServiceEnabled(activity);
        } else if ("C".equals(condition)) {
            return "high_accuracy_mode".equals(LocationsUtility.getDevicesLocationMode(activity));
        }
        return false;
    }

    // ---- preferences ----

    public static String getDeviceId(Context context) {
        // Falls back to the static id filled at start when nothing is stored. An empty stored
        // value also falls back.
        String deviceId = PreferencesManager.getDeviceIDFromPrefrences(context);
        return TextUtils.isEmpty(deviceId) ? AllPointRewardsApplication.deviceID : deviceId;
    }

    public static String getLoginId(Context context) {
        return PreferencesManager.getLoginIdInfoFromPrefrences(context);
    }

    public static String getConsumerId(Context context) {
        return PreferencesManager.getConsumerIdInfoFromPrefrences(context);
    }

    /**
     * apply makes the value visible to later reads at once and writes it to disk in the
     * background.
     */
    public static void saveDataToPrefrences(Context context, String key, String value) {
        context.getSharedPreferences(SIDEBAR_PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getDataFromPrefrences(Context context, String key) {
        // Returns null when the key has never been saved or was cleared.
        return context.getSharedPreferences(SIDEBAR_PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void clearSidebarDataFromPrefrences(Context context, String key) {
        context.getSharedPreferences(SIDEBAR_PREFS, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * Adds one to, or takes one from, the cached dashboard count under the given key.
     */
    public static void updateLocalFavCount(String dashboardKey, Context context, boolean isFav) {
        // When nothing is cached under "login_user_count" the method returns without writing
        // anything.
        ArrayList<DashBoardCounts> counts = PreferencesManager.getUserCountInfo(context, "login_user_count", null);
        if (counts == null) {
            return;
        }
        // Every entry whose key matches is changed, so duplicate keys all move by one.
        for (DashBoardCounts count : counts) {
            if (TextUtils.equals(count.getKey(), dashboardKey)) {
                // A count that does not parse is treated as 0. For example "3" with isFav true
                // gives 4, "abc" with isFav true gives 1, and "0" with isFav false gives -1, which
                // is stored as "0".
                int value = stringToInt(count.getCount(), 0) + (isFav ? 1 : -1);
                count.setCount(String.valueOf(Math.max(value, 0)));
            }
        }
        // The whole list is written back as JSON under the same key it was read from.
        PreferencesManager.setUserInfo(context, new Gson().toJson(counts), "login_user_count");
    }

    public static void resetGlobalsForSidebar() {
        Globals.sidebar_current_selected_position = -1;
        Globals.dashboardFlag = false;
    }

    // ---- request bodies ----

    public static String getRequestJson(Object request) {
        // A JSONObject is already JSON: Gson would write its inner map as "nameValuePairs".
        return request instanceof JSONObject ? request.toString() : new Gson().toJson(request);
    }

    public static String getNotificationDeleteRequest(Context context, String inAppNotificationId) {
        // The common fields are serialized with Gson and parsed back into a JSONObject, so
        // InAppNotificationId can be added next to them.
        ConsumerRequest request = new ConsumerRequest();
        fillCommonParameters(request, context);
        JSONObject body;
        try {
            body = new JSONObject(getRequestJson(request));
            body.put("InAppNotificationId", inAppNotificationId);
        } catch (JSONException e) {
            // If the body cannot be parsed, it is sent without InAppNotificationId.
            return getRequestJson(request);
        }
        return body.toString();
    }

    public static FeedBackRequest getCommonFeedBackRequest(Context context) {
        FeedBackRequest request = new FeedBackRequest();
        fillCommonParameters(request, context);
        return request;
    }

    public static FeedBackRequest getFeedbackRequest(Context context, String formType, String entityId) {
        // Each feedback builder starts from the previous one, so every body carries the common
        // fields and each adds its own extra fields.
        FeedBackRequest request = getCommonFeedBackRequest(context);
        request.setFeedbackFormType(formType);
        request.setEntityId(entityId);
        return request;
    }

    public static FeedBackRequest getSendFeedbackRequest(Context context, String formType, String entityId,
                                                         ArrayList<FeedBackFormEntity> feedBackFormEntities) {
        FeedBackRequest request = getFeedbackRequest(context, formType, entityId);
        request.setFeedBackFormEntities(feedBackFormEntities);
        return request;
    }

    private static void fillCommonParameters(com.evrovia.allpointsrewards.model.CommonRequestParameters request, Context context) {
        // Unlike getCommonDashBoardRequest, these ids come through preferences, with the device id
        // falling back to the static field. Latitude and longitude stay unset when no app location
        // is known.
        Location location = LocationsUtility.getCurrentApplicationLocation();
        if (location != null) {
            request.setLatitude(String.valueOf(location.getLatitude()));
            request.setLongitude(String.valueOf(location.getLongitude()));
        }
        request.setDeviceId(getDeviceId(context));
        request.setLoginId(getLoginId(context));
        request.setConsumerId(getConsumerId(context));
    }

    /**
     * Address of the postal code lookup for the given country.
     */
    public static String createConsumerURLForAddressData(String postalCode, String countryCode) {
        // Both values are URL-encoded, so spaces or "&" in a postal code cannot break the query
        // string.
        return "https://api2.geo-service.example/geo/v1/getaddress?postalcode=" + Uri.encode(postalCode)
                + "&countrycode=" + Uri.encode(countryCode);
    }

    /**
     * Sends the push token to the backend for the signed-in user.
     */
    public static void sendNotificationTokenServiceCall(Context context) {
        String deviceToken = PreferencesManager.getDeviceTokenFromPreferences(context);
        // Nothing is sent without a stored token, while logged out, or while offline.
        if (TextUtils.isEmpty(deviceToken) || !PreferencesManager.isUserLoggedIn(context) || !isInternetAvailable(context)) {
            return;
        }
        ConsumerRequest request = new ConsumerRequest();
        fillCommonParameters(request, context);
        request.setDeviceToken(deviceToken);
        // Success and error are both ignored. The call is only dispatched, and nothing is stored
        // from its answer.
        Request<CommonScreenResponse> tokenRequest = new APIHandler<>(Request.Method.POST,
                Constants.ConsumerServiceUrls.SAVE_DEVICE_TOKEN, getRequestJson(request), CommonScreenResponse.class,
                new Response.Listener<CommonScreenResponse>() {
                    @Override
                    public void onResponse(CommonScreenResponse response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // The tag groups this request in the application's queue.
        AllPointRewardsApplication.getInstance().addToRequestQueue(tokenRequest, "device_token_request");
    }

    /**
     * Deletes a dashboard notification on the backend; the answer is not needed.
     */
    public static void deleteDashboardNotification(Context context, String notificationId) {
        // An empty id or no network skips the call.
        if (TextUtils.isEmpty(notificationId) || !isInternetAvailable(context)) {
            return;
        }
        Request<CommonScreenResponse> request = new APIHandler<>(Request.Method.POST,
                Constants.ComponentsServiceUrls.DELETE_NOTIFICATION, getNotificationDeleteRequest(context, notificationId),
                CommonScreenResponse.class, new Response.Listener<CommonScreenResponse>() {
                    @Override
                    public void onResponse(CommonScreenResponse response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        AllPointRewardsApplication.getInstance().addToRequestQueue(request, "delete_notification_request");
    }

    // ---- app location ----

    /**
     * Moves the app's location to the device's last fix.
     */
    public static void setAppLocationToProviderLocation(Context context) {
        // Without a device fix the app location is left as it is.
        Location providerLocation = UserLocation.getProviderLocation();
        if (providerLocation != null) {
            UserLocation userLocation = UserLocation.getUserLocationObject();
            userLocation.setObtainedLocation(providerLocation);
            userLocation.setUserLocationToObtainedLocation(context);
        }
    }

    /**
     * True when the device has a fix that the app location can move to.
     */
    public static boolean canSetAppToUserLocation() {
        return UserLocation.getProviderLocation() != null;
    }

    /**
     * Moves the app location to the searched point; true when it moved far enough to count as a
     * new location.
     */
    public static boolean isAppLocationSetToSearchedLocation(double latitude, double longitude, Context context) {
        // The provider name "search" only labels the Location; the point comes from the given
        // coordinates.
        Location searched = new Location("search");
        searched.setLatitude(latitude);
        searched.setLongitude(longitude);
        UserLocation userLocation = UserLocation.getUserLocationObject();
        Location current = userLocation.getCurrentApplicationLocation();
        // With no current app location there is nothing to compare against, so the searched point
        // always counts as a move.
        boolean moved = current == null || userLocation.hasUserMovedSignificantlyFar(current, searched);
        // The searched point is stored, and Globals.currentLocation copied from
        // Globals.searchedLocation, even when the move is too small to count.
        userLocation.setCurrentApplicationLocation(searched);
        Globals.currentLocation = Globals.searchedLocation;
        if (moved) {
            // The change flag is only ever set here, never cleared.
            Globals.isAppLocationChanged = true;
        }
        return moved;
    }

    // ---- search keywords ----

    public static void createDataBase(Context context) {
        if (sqliteHelper == null) {
            sqliteHelper = new SqliteHelper(context.getApplicationContext());
        }
    }

    private static SQLiteDatabase keywordDatabase() {
        if (sqliteHelper == null) {
            // Keyword calls made before createDataBase still work, because the helper is then
            // created from the application instance.
            createDataBase(AllPointRewardsApplication.getInstance());
        }
        return sqliteHelper.getWritableDatabase();
    }

    public static void addKeyword(String keyword) {
        ContentValues values = new ContentValues();
        // The first column of SqliteHelper.allColumns holds the keyword text.
        values.put(SqliteHelper.allColumns[0], keyword);
        // The insert does not check for an existing row; checkDataExists is how a caller can test
        // for one first.
        keywordDatabase().insert(KEYWORD_TABLE, null, values);
    }

    public static int checkDataExists(String keyword) {
        Cursor cursor = keywordDatabase().query(KEYWORD_TABLE, SqliteHelper.allColumns,
                SqliteHelper.allColumns[0] + " = ? COLLATE NOCASE", new String[]{keyword}, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public static ArrayList<String> retriveDatabaseSearchKeywordList(CharSequence prefix) {
        ArrayList<String> keywords = new ArrayList<>();
        Cursor cursor = keywordDatabase().query(KEYWORD_TABLE, SqliteHelper.allColumns,
                SqliteHelper.allColumns[0] + " LIKE ?", new String[]{prefix + "%"}, null, null, SqliteHelper.allColumns[0]);
        try {
            while (cursor.moveToNext()) {
                // Only column 0, the keyword, is read from each row.
                keywords.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return keywords;
    }

    // ---- views and screen ----

    public static float convertDpToPixels(float dp, Context context) {
        // For example 16 dp on a density 3.0 screen gives 48.0 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getDensityOfDevice(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static void setDeviceDensity(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        // Density classes by threshold: 3.0 and 2.75 give XXHDPI, 3.5 and above XXXHDPI, 1.0 and
        // 0.75 MDPI.
        if (density >= 3.5) {
            Globals.SCREEN_DENSITY = "XXXHDPI";
        } else if (density >= 2.625) {
            Globals.SCREEN_DENSITY = "XXHDPI";
        } else if (density >= 2) {
            Globals.SCREEN_DENSITY = "XHDPI";
        } else if (density >= 1.5) {
            Globals.SCREEN_DENSITY = "HDPI";
        } else {
            Globals.SCREEN_DENSITY = "MDPI";
        }
    }

    public static int getToolbarHeight(Context context) {
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // Falls back to 0 when the theme has no action bar size.
        int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
        // The TypedArray is recycled once the value is read, as the platform requires for obtained
        // attributes.
        styledAttributes.recycle();
        return toolbarHeight;
    }

    /**
     * Width and height, in pixels, of a place's pin on the maps.
     */
    public static int[] getHeightAndWidthForMapIcons() {
        DisplayMetrics metrics = AllPointRewardsApplication.getInstance().getResources().getDisplayMetrics();
        // A 32 dp square; on a density 3.0 screen this is 96 by 96 pixels.
        int size = (int) (32 * metrics.density);
        return new int[]{size, size};
    }

    public static void addHeaderView(Context context, ListView listView) {
        View header = new View(context);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.global_list_dividerheight)));
        // isSelectable false keeps the spacer from being clicked or highlighted.
        listView.addHeaderView(header, null, false);
    }

    public static void addFooterView(Context context, ListView listView) {
        View footer = new View(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.global_list_dividerheight)));
        listView.addFooterView(footer, null, false);
    }

    /**
     * Makes a list inside a scroll view as tall as all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Rows are measured with no height limit, so each reports its full height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // When headers or footers were added, the ListView returns a wrapping adapter, so
            // those views are measured as rows too.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. For example three rows of 100 px with a 2 px divider
        // give 300 + 2 * 2 = 304; an empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
        // The new height takes effect on the next layout pass.
        listView.requestLayout();
    }

    public static int getNotificationIcon() {
        return R.mipmap.ic_launcher;
    }

    /**
     * Ends every task of the app, so no screen of it is left.
     */
    public static void exitApplication() {
        // The flag is cleared first because static fields outlive the removed tasks while the
        // process stays alive.
        Globals.isSplashDataObtained = false;
        ActivityManager activityManager = (ActivityManager) AllPointRewardsApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // getAppTasks needs API level 21 or later.
        for (ActivityManager.AppTask task : activityManager.getAppTasks()) {
            task.finishAndRemoveTask();
        }
    }

    // ---- values ----

    public static String stringValue(Object value) {
        // A null value becomes the four-letter text "null", as String.valueOf would give.
        return value == null ? "null" : value.toString();
    }

    public static int stringToInt(String value, int defaultValue) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42. Null, blank, "12a" and values
            // outside int range such as "3000000000" all give the default.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * "yyyy/MM/dd" of the given day; the month is 1-based.
     */
    public static String getBirthDate(int year, int month, int day) {
        // For example (1990, 7, 4) gives "1990/07/04". The month is printed as passed, so a
        // 0-based Calendar month must have one added by the caller.
        return String.format(Locale.US, "%04d/%02d/%02d", year, month, day);
    }

    /**
     * "HH:MM:SS", or "MM:SS" when the hours are not wanted and are zero.
     */
    public static String convertSecondsToHoursMinSecFormat(int seconds, boolean showHours) {
        // For example 3725 seconds gives 1 hour, 2 minutes and 5 seconds, printed "01:02:05". With
        // 125 seconds and showHours false it prints "02:05"; hours above 99 print with more
        // digits.
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        if (showHours || hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static String getImageNameFromUrl(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(path) ? String.valueOf(url.hashCode()) : path;
    }

    /**
     * The video id of a YouTube watch, embed or short link; null when there is none.
     */
    public static String parseYoutubeVideoId(String url) {
        if (url == null) {
            return null;
        }
        // The id is the 11 characters of letters, digits, "_" or "-" after "v=", "/embed/",
        // "youtu.be/" or "/v/". Only the first match in the string is used.
        Matcher matcher = Pattern.compile("(?:v=|/embed/|youtu\\.be/|/v/)([A-Za-z0-9_-]{11})").matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    // ---- analytics ----

    public static void displayScreenNameForAnalytics(String screenName) {
        com.google.android.gms.analytics.Tracker tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        // The screen name stays set on the tracker, so later hits sent through it also carry it.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
