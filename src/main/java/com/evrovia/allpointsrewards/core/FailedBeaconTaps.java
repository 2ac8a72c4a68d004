package com.evrovia.allpointsrewards.core;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * An {@link IntentService} subclass that is used for re-sending failed beacon taps
 * to the host in the background.
 * <p>
 * This IntentService uses SharedPreferences to persist
 * failed taps until they are sent on their way to the host
 */
public class FailedBeaconTaps extends IntentService {
    /** An action value used for sending the failed taps to the host. */
    private static final String ACTION_SEND = "com.evrovia.forward.core.action.SEND";

    /** A key for saving failed taps to Shared Preferences */
    private static final String FAILED_TAPS_KEY = "failedTaps";

    /**
     * Immediately sends the failed beacon taps to the host.
     *
     * @param context The context used to construct the intent
     */
    public static void send(Context context) {
        // The service is only started when at least one tap is stored.
        if(doesFailedTapsKeyExist(context)) {
            Intent intent = new Intent(context, FailedBeaconTaps.class);
            intent.setAction(ACTION_SEND);
            context.startService(intent);
        }
    }

    // Helper methods for interacting with failed taps in SharedPreferences

    /**
     * Returns true if "failedTaps" key exists in SharedPreferences and holds at least one tap
     *
     * @param c The context used to access SharedPreferences
     */
    public static boolean doesFailedTapsKeyExist(Context c) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        // The key can still exist holding an empty set after every tap has been deleted, so both
        // checks are needed.
        return sp.contains(FAILED_TAPS_KEY) && !getTaps(c).isEmpty();
    }

    /**
     * Get a set of failed taps as strings from SharedPreferences
     *
     * @param c The context used to access SharedPreferences
     *
     * @return A set of failed tap strings from SharedPreferences
     */
    public static Set<String> getTaps(Context c) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        // The set returned by getStringSet must not be modified, so callers always get a fresh
        // HashSet they can add to or remove from before saving it back.
        return new HashSet<>(sp.getStringSet(FAILED_TAPS_KEY, new HashSet<String>()));
    }

    /**
     * Save a specific beacon tap to SharedPreferences as a String
     *
     * @param c The context used to access SharedPreferences
     *
     * @param tap The specific beacon tap to be saved
     *
     * @param onMainThread If this function is being called from the MainThread
     */
    public static synchronized void saveTap(Context c, String tap, boolean onMainThread) {
        Set<String> taps = getTaps(c);
        // Adding a tap string that is already stored leaves the set unchanged.
        taps.add(tap);
        saveTaps(c, taps, onMainThread);
    }
    /**
     * Save a set of beacon taps to SharedPreferences
     *
     * @param c The context used to access SharedPreferences
     *
     * @param taps A set of beacon taps
     *
     * @param onMainThread If this function is being called from the MainThread
     */
    @SuppressLint("CommitPrefEdits")
    public static void saveTaps(Context c, Set<String> taps, boolean onMainThread) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor spe = sp.edit();

        spe.putStringSet(FAILED_TAPS_KEY, taps);

        // apply writes to disk asynchronously and does not block the main thread. commit writes
        // synchronously, which is acceptable on a background thread.
        if(onMainThread)
            spe.apply();
        else
            spe.commit();
    }
    /**
     * Delete a specific beacon tap from SharedPreferences
     *
     * @param c The context used to access SharedPreferences
     *
     * @param tap The specific beacon tap to be deleted
     */
    public static synchronized void deleteTap(Context c, String tap) {
        Set<String> taps = getTaps(c);

        // When the tap is absent, nothing is written and the preferences stay untouched.
        if(taps.isEmpty() || !taps.remove(tap)) {
            return;
        }

        // This is called from the service's worker thread, hence the synchronous commit.
        saveTaps(c, taps, false);
    }

    // Construction of this class
    public FailedBeaconTaps() {
        super("sendFailedBeaconTaps");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_SEND.equals(action)) {
                handleSendAction();
            }
        }
    }

    /**
     * Handles action ACTION_SEND on the service's background thread.
     */
    private void handleSendAction() {
        // getTaps returns a copy, so deleting sent taps from SharedPreferences inside the loop
        // does not disturb this iteration.
        Set<String> failedTaps = getTaps(this);

        if(failedTaps == null || failedTaps.isEmpty())
            return;

        for (String failedTap : failedTaps) {
            // Each stored tap must hold at least four "~"-separated fields in the order type,
            // address, date-time, login id, as in "MAC~AB12~dateTime~loginId".
            String[] details = failedTap.split("~");
            String type = details[0];
            String address = details[1];
            String dateTime = details[2];
            String loginId = details[3];

            // A tap that fails stays stored, so it is retried on the next send() call.
            if (sendTapToHostSuccessfully(type, address, dateTime, loginId)) {
                deleteTap(this, failedTap);
            }
        }
    }

    /**
     * Tries to send the beacon tap to the host, and returns if the sending of that particular
     * tap was successful or not.
     *
     * This should be run on a separate thread and not the main one.
     *
     * @param type The type of the beacon tap (either MAC or NFC)
     *
     * @param address The address of the beacon tap
     *
     * @param dateTime The date and time that the beacon tap was tapped by the user
     *
     * @param loginId The login id of the user that sent the original beacon tap
     *
     * @return Whether or not the tap was sent successfully to the host
     */
    private boolean sendTapToHostSuccessfully(String type, String address, String dateTime, String loginId) {
        HttpURLConnection urlConnection = null;
        boolean goodResponseCode = true;

        try {
            final String API2_BASE_URL = getBaseURI();

            // Any type other than "MAC" goes to the NFC path. Example: type "MAC" and address
            // "AB12" give base/beacons/MAC/AB12/actions.
            Uri builtUri = Uri.parse(API2_BASE_URL)
                    .buildUpon()
                    .appendPath("beacons")
                    .appendPath((type.equals("MAC")) ? "MAC" : "NFC")
                    .appendPath(address)
                    .appendPath("actions")
                    .build();

            URL url = new URL(builtUri.toString());
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Both read and connect give up after 15 seconds.
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
            urlConnection.setRequestProperty("ONI-ApiKey", "YOUR_API_KEY");
            urlConnection.setRequestProperty("X-Device-OS", "Android");
            urlConnection.setRequestProperty("LoginId", loginId);
            urlConnection.setRequestProperty("ONI-InitialUTCDateTime", dateTime);

            // Starts the query
            urlConnection.connect();

            // We don't want to handle the response data, just get it and see if the http response
            // code is bad.
            urlConnection.getInputStream();
            // Any status above 299 counts as a failure. For 400 and above, getInputStream already
            // throws IOException, and the catch then returns false.
            if (urlConnection.getResponseCode() > 299)
                goodResponseCode = false;


        } catch (IOException e) {
            e.printStackTrace();
            goodResponseCode = false;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }

        // This is true only when no IOException occurred and the status was 299 or below.
        return goodResponseCode;
    }

    /**
     * Depending on which build type is being compiled, a different base url is used.
     *
     * @return The base URL to use for certain calls
     */
    private String getBaseURI() {
        String baseUrl;
        // The switch value is the constant "RELEASE", so the first case is the one that matches.
        switch("release".toUpperCase()) {
            case ("RELEASE"):
                baseUrl = "https://api2.loyalty-hub.example";
                break;
            case ("UAT"):
                baseUrl = "https://api2.loyalty-hub.example";
                break;
            default:
                baseUrl = "http://api2.qa.loyalty-hub.example";
                break;
        }

        return baseUrl;
    }
}
