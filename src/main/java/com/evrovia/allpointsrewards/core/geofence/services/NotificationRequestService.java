/*
 * Posts a place-entry notification request to the app's server and honours a debounce supplied by
 * the server. send runs on the caller's thread, drops the work if no user is logged in, and
 * otherwise packs its arguments as intent extras. onHandleIntent unpacks them on the IntentService
 * worker thread and calls sendNotification. sendNotification skips the call while the current time
 * is before a stored cutoff; otherwise it POSTs a JSON body and stores a new cutoff of now plus
 * the DebounceSeconds from the response. The cutoff lives in default SharedPreferences, so it
 * persists across runs and applies to every request.
 */
package com.evrovia.allpointsrewards.core.geofence.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.forward.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class NotificationRequestService extends IntentService {

    public NotificationRequestService() {
        super("NotificationRequestService");
    }

    /**
     * Starts this service to perform action Send Notification with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     */
    public static void send(Context context, String sLoginId, int placeID, double dLatitude, double dLongitude, String sAppRetailerId, String sAppVersion, String sDeviceToken) {
        //Drop service start if user is not logged in
        boolean bLoggedIn = PreferencesManager.isUserLoggedIn(context);
        // The login check happens before the service starts, so nothing is queued for a logged-out
        // user, while the debounce check happens later on the worker thread.
        if (bLoggedIn) {
            Intent intent = new Intent(context, NotificationRequestService.class);
            intent.setAction(ACTION_SEND_NOTIFICATION);
            intent.putExtra(PARAM_LOGIN_ID, sLoginId);
            intent.putExtra(PARAM_PLACE_ID, placeID);
            intent.putExtra(PARAM_GEO_LOCATION_LAT, dLatitude);
            intent.putExtra(PARAM_GEO_LOCATION_LONG, dLongitude);
            intent.putExtra(PARAM_APP_RETAILER_ID, sAppRetailerId);
            intent.putExtra(PARAM_APP_VERSION, sAppVersion);
            intent.putExtra(PARAM_DEVICE_TOKEN, sDeviceToken);
            // Requests queue on IntentService's single worker thread and run one at a time in
            // arrival order, so a cutoff stored by one request is seen by the next.
            context.startService(intent);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Intents with any other action, and a null intent, are ignored.
            if (ACTION_SEND_NOTIFICATION.equals(action)) {
                final String sLoginId = intent.getStringExtra(PARAM_LOGIN_ID);
                // Missing extras fall back to 0 for numbers and null for strings. A null string
                // makes JSONObject.put remove that key, so it is absent from the body.
                final int placeID = intent.getIntExtra(PARAM_PLACE_ID, 0);
                final double dLatitude = intent.getDoubleExtra(PARAM_GEO_LOCATION_LAT, 0);
                final double dLongitude = intent.getDoubleExtra(PARAM_GEO_LOCATION_LONG, 0);
                final String sAppRetailerId = intent.getStringExtra(PARAM_APP_RETAILER_ID);
                final String sAppVersion = intent.getStringExtra(PARAM_APP_VERSION);
                final String sDeviceToken = intent.getStringExtra(PARAM_DEVICE_TOKEN);
                sendNotification(sLoginId, placeID, dLatitude, dLongitude, sAppRetailerId, sAppVersion, sDeviceToken);
            }
        }
    }

    /**
     * Handle action Send Notification in the provided background thread.
     */
    @SuppressLint("CommitPrefEdits")
    private void sendNotification(String sLoginId, int placeID, double dLatitude, double dLongitude, String sAppRetailerId, String sAppVersion, String sDeviceToken) {
        HttpURLConnection urlConnection = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            //Obtain Latest SharedPreferences (from Default Location, Shared with Settings)
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

            //Check if service time is allowed to send Notification to server
            long lDropSendNotificationUntil = sharedPreferences.getLong(getString(R.string.drop_send_notification_until), 0);
            long time = System.currentTimeMillis();
            if(time < lDropSendNotificationUntil){
                return; //exit method if time is not after the set lDropSendNotificationUntil
            }

            // The host comes from a string resource, and the two path segments are appended after
            // any path it already has.
            String BASE_URL = getString(R.string.host_uri);

            //Build URL Path String
            Uri builtUri = Uri.parse(BASE_URL).buildUpon()
                    .appendPath("ComponentsService.svc")
                    .appendPath("SendNotification")
                    .build();

            URL url = new URL(builtUri.toString());

            // put with an int or double stores a number, so PlaceId, Latitude and Longitude go out
            // as JSON numbers. A NaN or infinite coordinate throws JSONException, which is caught
            // below.
            String sJsonRequest = new JSONObject()
                    .put("AuthKey", "YOUR_AUTH_KEY")
                    .put("LoginId", sLoginId)
                    .put("PlaceId", placeID)
                    .put("Latitude", dLatitude)
                    .put("Longitude", dLongitude)
                    .put("AppRetailerId", sAppRetailerId)
                    .put("OSType", getString(R.string.OS))
                    .put("AppVersion", sAppVersion)
                    .put("DeviceToken", sDeviceToken)
                    .toString();

            byte[] postDataBytes = sJsonRequest.getBytes("UTF-8");

            //Open Connection, Set Standard Header Props, Set POST method
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            // setDoOutput(true) must be set before getOutputStream. Both timeouts are 15 seconds,
            // and a timeout throws and ends the attempt with no cutoff stored.
            urlConnection.setDoOutput(true);
            urlConnection .setReadTimeout(15000);
            urlConnection .setConnectTimeout(15000);
            urlConnection.setRequestProperty("Content-Type", "application/json");

            //Get Output Stream
            out = urlConnection.getOutputStream();

            //Write Post Data to URL
            out.write(postDataBytes);
            out.flush();

            //Get Input Stream
            in = urlConnection.getInputStream();

            //Initialize Gson instance
            Gson objGson = new Gson();

            // getInputStream above throws for error statuses of 400 and up, which skips parsing
            // and storing. The reader uses the platform default charset, which is UTF-8 on
            // Android.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            //Connect
            urlConnection.connect();

            // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
            // HashMap<String, String>. Gson's string adapter also accepts numbers, so
            // {"DebounceSeconds": 30} yields "30".
            Type typeOfHashMap = new TypeToken<HashMap<String, String>>() { }.getType();
            Map<String, String> newMap= objGson.fromJson(reader, typeOfHashMap);

            // A missing key gives Long.valueOf(null), which throws NumberFormatException, and a
            // JSON null body leaves newMap null and throws NullPointerException. Both are caught
            // below, and no cutoff is stored.
            long lDebounceSeconds = Long.valueOf(newMap.get("DebounceSeconds"));

            //Set System Time plus DebounceSeconds from Response
            long lSystemTime = System.currentTimeMillis();
            // Example: DebounceSeconds of 30 at now = 1,000,000 ms stores 1,030,000, so requests
            // are dropped for the next 30 seconds.
            lDropSendNotificationUntil = lSystemTime + TimeUnit.SECONDS.toMillis(lDebounceSeconds);

            //Save
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // commit writes synchronously on this worker thread, so the cutoff is persisted before
            // the next queued request reads it.
            editor.putLong(getString(R.string.drop_send_notification_until), lDropSendNotificationUntil).commit();
        } catch (Exception e) {
            // Any failure, from building the URL to parsing, is only printed. The old cutoff
            // stays, so the next request is tried again.
            e.printStackTrace();
        } finally { //Close streams, close connection
            // Each close is guarded and its IOException ignored, so a failed close cannot skip the
            // remaining cleanup, and disconnect runs last.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) { }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) { }
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Action and extra keys carry the package name so send and onHandleIntent agree on them. They
     * are private, so only this class builds these intents.
     */
    private static final String ACTION_SEND_NOTIFICATION = "com.evrovia.allpointsrewards.core.geofence.services.action.sendNotification";

    private static final String PARAM_LOGIN_ID  = "com.evrovia.allpointsrewards.core.geofence.services.extra.loginId";
    private static final String PARAM_PLACE_ID  = "com.evrovia.allpointsrewards.core.geofence.services.extra.placeId";
    private static final String PARAM_GEO_LOCATION_LAT = "com.evrovia.allpointsrewards.core.geofence.services.extra.latitude";
    private static final String PARAM_GEO_LOCATION_LONG = "com.evrovia.allpointsrewards.core.geofence.services.extra.longitude";
    private static final String PARAM_APP_RETAILER_ID = "com.evrovia.allpointsrewards.core.geofence.services.extra.appRetailerId";
    private static final String PARAM_APP_VERSION = "com.evrovia.allpointsrewards.core.geofence.services.extra.AppVersion";
    private static final String PARAM_DEVICE_TOKEN = "com.evrovia.allpointsrewards.core.geofence.services.extra.deviceToken";
}
