package com.evrovia.allpointsrewards.places;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the places tests share: the device's location, starting screens (and ending them after the
 * test, so they stop taking events), list rows, dialogs, and calls to the backend.
 */
final class PlacesTesting {

    /** Capitol Fuel & Go (place 101) and Lakeside Market (102) in the seed data. */
    static final double AUSTIN_LAT = 30.2711, AUSTIN_LNG = -97.7354, LAKESIDE_LAT = 30.2630, LAKESIDE_LNG = -97.7610;

    private static final List<ActivityController<?>> started = new ArrayList<>();

    private PlacesTesting() {
    }

    /**
     * Location services on with a fresh fix at the point, and no app location yet, as when the
     * app starts.
     */
    static void deviceAt(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        UserLocation.getUserLocationObject().setCurrentApplicationLocation(null);
    }

    /** The app already knows where it is (from an earlier screen), so the next one asks for no fix. */
    static void appLocationKnown() {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(LAKESIDE_LAT);
        fix.setLongitude(LAKESIDE_LNG);
        UserLocation.getUserLocationObject().setCurrentApplicationLocation(fix);
    }

    /**
     * Starts the screen, drawing its first frame (with its options menu) before it resumes and
     * asks the backend: on a phone that frame always comes before the answer.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        started.add(controller);
        controller.create().start().postCreate(null).visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller.resume().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Another screen comes over this one. */
    static void hide(Activity screen) {
        controllerOf(screen).pause().stop();
    }

    /** The user comes back to this screen. */
    static void show(Activity screen) {
        controllerOf(screen).restart().resume();
    }

    private static ActivityController<?> controllerOf(Activity screen) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == screen) {
                return controller;
            }
        }
        throw new AssertionError(screen + " was not started by the test");
    }

    /** The user leaves the screen started last (back). */
    static void leave() {
        started.remove(started.size() - 1).pause().stop().destroy();
    }

    /** Ends every screen the test started. */
    static void finishAll() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
    }

    /** The view of a tab (or other fragment) of the screen. */
    static View viewOf(FragmentActivity screen, Class<? extends Fragment> tab) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    static RecyclerView listOf(FragmentActivity screen, Class<? extends Fragment> tab) {
        return viewOf(screen, tab).findViewById(R.id.listview);
    }

    /**
     * Waits as TestSupport.waitUntil does, letting the main looper's clock run too: Volley's image
     * loader hands its pictures over after a short delay.
     */
    static void waitWithClock(BooleanSupplier condition) {
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** The map of the screen's map fragment. */
    static GoogleMap mapOf(FragmentActivity screen, int fragmentId) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** The marker whose info window shows the name. */
    static Marker marker(GoogleMap map, String name) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().endsWith("|" + name)) {
                return marker;
            }
        }
        throw new AssertionError("no marker for " + name + " in " + map.getMarkers());
    }

    /** The next service the app started of this class (others started before it are passed over). */
    static Intent startedService(Class<?> service) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        throw new AssertionError(service.getSimpleName() + " was not started");
    }

    /** The texts of one view (by id) in the rows the list shows, top to bottom. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** A finger tap on a list's row, as RecyclerItemClickListener watches for it. */
    static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The message of the dialog showing last (null when none is showing). */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Presses the positive button of the dialog showing last. */
    static void pressDialogOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** One field of each record of a list the backend answers with. */
    static List<String> backendList(String path, String json, String list, String field) {
        List<String> values = new ArrayList<>();
        try {
            for (JsonElement record : backend(path, json).getAsJsonArray(list)) {
                values.add(record.getAsJsonObject().get(field).getAsString());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return values;
    }

    /** Calls the replacement backend directly, as another device of the user would. */
    static JsonObject backend(String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://ws.loyalty-service.example/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
