/*
 * Runs the app's device-facing paths under Robolectric: push messages, the location manager, the
 * location-error screen and the dashboard's no-network dialog. Device state is faked through
 * Robolectric shadows. Each test then checks a posted notification or the intent or dialog the app
 * produces. Location is set on the shadow LocationManager kept by setUp, and UserLocation's
 * application location is cleared around the test that reads it.
 */
package com.evrovia.allpointsrewards.shell;

import static com.evrovia.allpointsrewards.TestSupport.signInDana;
import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.evrovia.allpointsrewards.shell.Shell.answer;
import static com.evrovia.allpointsrewards.shell.Shell.message;
import static com.evrovia.allpointsrewards.shell.Shell.started;
import static com.evrovia.allpointsrewards.shell.Shell.string;
import static com.evrovia.allpointsrewards.shell.Shell.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.gcm.MyGcmListenerService;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.launcher.DealDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.LocationErrorScreen;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;
import com.evrovia.allpointsrewards.view.launcher.ShutdownActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

/** Push messages, the device location, the location-error screen, no network. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private Application app;
    /**
     * Shadow of the application's LocationManager, kept so tests can switch location on or off and
     * plant a last known fix.
     */
    private ShadowLocationManager location;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
        location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Builds the data bundle of a deal push: the title and deal id vary, while the val text and
     * EntityType DEAL are fixed.
     */
    private static Bundle push(String title, String dealId) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("val", "New near you");
        data.putString("EntityId", dealId);
        data.putString("EntityType", "DEAL");
        return data;
    }

    @Test
    public void eachPushMessageShowsANotificationThatOpensItsDeal() {
        // The service is only created, and onMessageReceived is called directly; each message is
        // expected to post one notification to the shadow NotificationManager.
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
        service.onMessageReceived("sender", push("Car wash 50c off", "201"));
        service.onMessageReceived("sender", push("Free donut", "203"));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, shown.size());
        // The order of the notifications is not relied on. Each notification's dealId is matched
        // to its own title: Free donut to 203, the other to 201.
        for (Notification notification : shown) {
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(DealDetailScreen.class.getName(), open.getComponent().getClassName());
            assertEquals(shadowOf(notification).getContentTitle().equals("Free donut") ? "203" : "201", open.getStringExtra("dealId"));
        }
    }

    @Test
    public void theDeviceFixBecomesTheAppLocationWhenADrawerScreenResumes() {
        // The fix comes only from the network provider. Clearing the app location first makes the
        // wait prove that the dashboard set it, and clearing it again at the end keeps the shared
        // value out of later tests.
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.2672);
        fix.setLongitude(-97.7431);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        location.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        UserLocation.getUserLocationObject().setCurrentApplicationLocation(null);

        Robolectric.buildActivity(MyDashboardScreen.class).setup();
        waitUntil(() -> LocationsUtility.getCurrentApplicationLocation() != null);
        // A tolerance of 1e-6 degrees accepts the fix's coordinates as they were planted.
        assertEquals(30.2672, LocationsUtility.getCurrentApplicationLocation().getLatitude(), 1e-6);
        assertEquals(-97.7431, LocationsUtility.getCurrentApplicationLocation().getLongitude(), 1e-6);
        UserLocation.getUserLocationObject().setCurrentApplicationLocation(null);
    }

    @Test
    public void checkInWithLocationOffShowsTheErrorScreenWhichOpensLocationSettings() {
        signInDana(app);
        // With location off, the check-in click starts LocationErrorScreen, which is built here
        // from that started intent.
        location.setLocationEnabled(false);
        MyDashboardScreen dashboard = Robolectric.buildActivity(MyDashboardScreen.class).setup().get();
        dashboard.findViewById(R.id.button_checkin).performClick();
        ActivityController<LocationErrorScreen> controller = Robolectric.buildActivity(LocationErrorScreen.class, started()).setup();
        LocationErrorScreen error = controller.get();
        assertEquals(string(com.evrovia.forward.R.string.location_warning_title), text(error, R.id.notificationTitleTV));

        // Tapping the message opens the system location settings. After location is turned back
        // on, a pause and resume makes the error screen finish itself.
        error.findViewById(R.id.location_service_error_msg).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());
        location.setLocationEnabled(true);
        controller.pause().resume();
        assertTrue(error.isFinishing());
    }

    /**
     * Sends message 200 to the dashboard's customTabHandler and idles the main looper so the
     * handler runs; the tests then expect the no-connectivity dialog.
     */
    private static void noNetwork(MyDashboardScreen dashboard) {
        dashboard.customTabHandler.sendEmptyMessage(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noNetworkDialogOpensWifiSettingsOrQuits() {
        MyDashboardScreen dashboard = Robolectric.buildActivity(MyDashboardScreen.class).setup().get();
        noNetwork(dashboard);
        assertEquals(string(com.evrovia.forward.R.string.no_internet_connectivity_message), message(ShadowDialog.getLatestDialog()));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started().getAction());

        // The second dialog is answered negative. That starts ShutdownActivity, which finishes
        // itself as soon as it is set up.
        noNetwork(dashboard);
        answer(DialogInterface.BUTTON_NEGATIVE);
        Intent quit = started();
        assertEquals(ShutdownActivity.class.getName(), quit.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(ShutdownActivity.class, quit).setup().get().isFinishing());
    }
}
