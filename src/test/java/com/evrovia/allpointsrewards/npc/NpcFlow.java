package com.evrovia.allpointsrewards.npc;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.launcher.MobilePayPlacesScreen;
import com.evrovia.allpointsrewards.view.launcher.NPCFuelPumpScreen;
import com.evrovia.allpointsrewards.view.launcher.NPCSigninScreen;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The mobile-pay path as a user walks it, for the tests of this area: Dana signed in at 418
 * Congress Ave, Austin; the MobilePay list, a tap on a station, the provider sign-in and the pump.
 */
final class NpcFlow {
    static final double CONGRESS_LAT = 30.2676, CONGRESS_LNG = -97.7429;
    static final String EMAIL = "dana.reyes@mail.example", PIN = "4826";

    private NpcFlow() {
    }

    static void start(double lat, double lng) throws Exception {
        TestSupport.resetBackend();
        TestSupport.signInDana(RuntimeEnvironment.getApplication());
        Location location = new Location("network");
        location.setLatitude(lat);
        location.setLongitude(lng);
        UserLocation.getUserLocationObject().setCurrentApplicationLocation(location);
    }

    static void end() {
        UserLocation.getUserLocationObject().setCurrentApplicationLocation(null);
    }

    /** The MobilePay screen as the side menu opens it, once its station list has arrived. */
    static MobilePayPlacesScreen stations() {
        MobilePayPlacesScreen screen = Robolectric.buildActivity(MobilePayPlacesScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), MobilePayPlacesScreen.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.checkInListview);
        waitUntil(() -> list.getChildCount() > 1 || screen.findViewById(R.id.tvNoDataText).isShown());
        return screen;
    }

    /** Taps row position of the station list, as a finger does. */
    static void tap(MobilePayPlacesScreen screen, int position) {
        RecyclerView list = screen.findViewById(R.id.checkInListview);
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sign-in screen of the nearest station (Capitol Fuel & Go), at the pump or in the store. */
    static NPCSigninScreen signInScreen(boolean inStore) {
        MobilePayPlacesScreen screen = stations();
        tap(screen, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(inStore ? 1 : 0);
        return Robolectric.buildActivity(NPCSigninScreen.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /** Types email and PIN and taps Sign in. */
    static void signIn(NPCSigninScreen screen, String email, String pin) {
        ((TextView) screen.findViewById(R.id.npc_login_email_edittext)).setText(email);
        ((TextView) screen.findViewById(R.id.npc_login_password_edittext)).setText(pin);
        screen.findViewById(R.id.npc_signin_button).performClick();
    }

    /** What the screen starts next, once it has started something. */
    static Intent next(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The pump screen after Dana signed in at the pump of Capitol Fuel & Go. */
    static NPCFuelPumpScreen pumpScreen() {
        NPCSigninScreen signIn = signInScreen(false);
        signIn(signIn, EMAIL, PIN);
        return Robolectric.buildActivity(NPCFuelPumpScreen.class, next(signIn)).setup().get();
    }

    /** Picks pump on the pump screen, taps Done and confirms. */
    static void activate(NPCFuelPumpScreen screen, int pump) {
        screen.findViewById(R.id.pump_id_EditText).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pump - 1);
        screen.findViewById(R.id.doneButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The message of the app's latest ActionDialogBox dialog, once one is showing. */
    static String dialogMessage() {
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing();
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps OK on the app's latest (ActionDialogBox) dialog. */
    static void tapOk() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper with the clock moving on, until the condition holds. */
    static void waitWithClock(java.util.function.BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return condition.getAsBoolean();
        });
    }

    /** What the app has sent to the mobile-pay backend: saved transactions, logs, remembered cards. */
    static JsonObject sent() {
        try (InputStream in = new URL("http://api.rewards-portal.example/backend/npc").openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
