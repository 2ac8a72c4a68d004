/*
 * Checks that tapping a dashboard notification reports a tap event. The test waits for the
 * dashboard's three notification rows and clears services started during startup, so the next
 * started service is the one caused by the tap. Robolectric only records started services, so the
 * test runs EventsIntentService itself with the captured intent. It then polls the backend's
 * stored events until the tapped notification's id appears, and checks the event's key.
 */
package com.evrovia.allpointsrewards.rewards;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;
import com.evrovia.allpointsrewards.view.rewardDetail.EventsIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 8: tapping a home-screen notification sends the tap event. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signInDana(app);
    }

    /** The events the backend holds for Dana. */
    private static String events() {
        // Called again on every poll, so each check sees the backend's current contents.
        return Screens.backend("https://api2.rewards-portal.example/events/dynamic", null);
    }

    @Test
    public void aNotificationTapIsSentAsAnEvent() {
        MyDashboardScreen dashboard = Robolectric.buildActivity(MyDashboardScreen.class,
                new Intent(app, MyDashboardScreen.class)).setup().get();
        LinearLayout notifications = dashboard.findViewById(R.id.notification_linearLayout);
        waitUntil(() -> notifications.getChildCount() == 3);
        // The dashboard may start services while loading; clearing them makes
        // getNextStartedService return the one from the tap.
        shadowOf(app).clearStartedServices();
        notifications.getChildAt(0).performClick();

        Intent event = shadowOf(app).getNextStartedService();
        assertEquals(EventsIntentService.class.getName(), event.getComponent().getClassName());
        // Flags 0 and start id 1 deliver the captured intent as a first start, which is what makes
        // the service send the event.
        Robolectric.buildService(EventsIntentService.class, event).create().startCommand(0, 1);
        waitUntil(() -> events().contains("\"InAppNotificationId\":\"8101.0\""));
        // The greedy leading .* makes the group capture the last "Key" value in the string. If the
        // whole string does not match, for example because it contains a line break that . cannot
        // cross, replaceAll returns it unchanged and the assertion fails.
        assertEquals("InAppNotificationTapped", events().replaceAll(".*\"Key\":\"([^\"]*)\".*", "$1"));
    }
}
