package com.evrovia.allpointsrewards.rewards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** What the rewards tests share: starting a screen, the texts it shows, signing in the other seed users, calling the backend. */
final class Screens {

    private Screens() {
    }

    /**
     * Starts an activity as a phone shows it: the backend's answers come after its first frames,
     * which make the toolbar menu (several screens set up their views there). The app's Volley
     * queue is held meanwhile.
     */
    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        RequestQueue queue = TestSupport.requestQueue();
        queue.stop();
        try {
            T started = Robolectric.buildActivity(activity, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return started;
        } finally {
            queue.start();
        }
    }

    /** Puts the device at (latitude, longitude): location allowed and on, a fresh fix from GPS and network. */
    static void placeDeviceAt(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager manager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            manager.setProviderEnabled(provider, true);
            Location fix = new Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setAccuracy(10);
            fix.setTime(System.currentTimeMillis());
            manager.setLastKnownLocation(provider, fix);
        }
    }

    /** The dialog shown last (the app's are support AlertDialogs), or null. */
    static AlertDialog dialog() {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The texts of every shown TextView under view, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Signs in a seed user as a successful login stores it: Marcus (1002, one program) or Priya (1003, none). */
    static void signIn(Context context, String loginId) {
        boolean marcus = loginId.equals("1002");
        PreferencesManager.storeDataToSharedPreference(true, marcus ? "Harbor!77" : "Maple*2023", loginId,
                marcus ? "50002" : "50003", marcus ? "marcus.lee@mail.example" : "priya.nair@mail.example",
                "Consumer", marcus ? "1995/11/02" : "2001/07/23", context);
    }

    /** Calls the backend as Dana: POSTs the body, or GETs when there is none, and gives the reply. */
    static String backend(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("X-LoginId", "1001");
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
