/*
 * Robolectric tests of checking in at a place: from the place detail screen, from the dashboard's
 * newer check-in list, and the refusals for checking in again too soon or from too far away. Each
 * test starts from a reset backend with the test user signed in, moves the device with
 * PlacesTesting.deviceAt, taps the screen's check-in control and reads the result from the latest
 * dialog's title and message. The expected totals only hold because the backend is reset before
 * every test: earning 10 points must lead to 1260, so the user starts each test with 1250.
 */
package com.evrovia.allpointsrewards.places;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.places.PlacesTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.view.checkinScreen.CheckInScreenNew;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesDetailScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CheckInTest {

    @Before
    public void setUp() throws Exception {
        // Resetting comes before signing in, so earlier tests' check-ins and points are gone when
        // the session begins.
        TestSupport.resetBackend();
        TestSupport.signInDana(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        PlacesTesting.finishAll();
    }

    /**
     * Reads the title view that the appcompat alert layout provides; it assumes a dialog with a
     * title has already been shown, because it does no null check.
     */
    private static String dialogTitle() {
        TextView title = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }

    /**
     * Checks in at place 101 at the device position: 10 points earned (1250 + 10 = 1260), then the
     * button stays disabled until four hours of looper time have passed.
     */
    @Test
    public void checkInOnTheDetailScreenEarnsPointsAndWaitsForTheNextOne() {
        PlacesTesting.deviceAt(PlacesTesting.AUSTIN_LAT, PlacesTesting.AUSTIN_LNG);
        PlacesDetailScreen detail = PlaceDetailTest.open("101");
        View checkIn = detail.findViewById(R.id.btnCheckin);
        assertTrue(checkIn.isShown() && checkIn.isEnabled());
        checkIn.performClick();

        // The check-in answer arrives asynchronously, so the test waits for a dialog message
        // before reading it.
        waitUntil(() -> PlacesTesting.dialogMessage() != null);
        assertEquals("Checked in at Capitol Fuel & Go", dialogTitle());
        assertEquals("You earned 10 points. You now have 1260 points.", PlacesTesting.dialogMessage());
        assertFalse(checkIn.isEnabled());
        // idleFor moves the Robolectric clock forward by four hours and runs every task due by
        // then, so the button's re-enable delay must be four hours or less for the next assertion
        // to pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(4));
        assertTrue(checkIn.isEnabled());
    }

    @Test
    public void newCheckInFromTheDashboardListsNearbyPlacesAndRefusesASecondCheckInTooSoon() {
        PlacesTesting.deviceAt(PlacesTesting.AUSTIN_LAT, PlacesTesting.AUSTIN_LNG);
        // Sets feature toggle 21 to 1 before the dashboard starts; with this setting the
        // dashboard's check-in button must start CheckInScreenNew, as asserted below.
        FeatureToggle.setStatus(RuntimeEnvironment.getApplication(), 21, 1);
        MyDashboardScreen dashboard = PlacesTesting.start(MyDashboardScreen.class);
        dashboard.findViewById(R.id.button_checkin).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CheckInScreenNew.class.getName(), next.getComponent().getClassName());

        CheckInScreenNew checkIn = PlacesTesting.start(CheckInScreenNew.class, next);
        RecyclerView nearby = checkIn.findViewById(R.id.checkInListview);
        waitUntil(() -> !texts(nearby, R.id.txtPlaceName).isEmpty());
        assertEquals(Collections.singletonList("Capitol Fuel & Go"), texts(nearby, R.id.txtPlaceName));
        // Taps the same row twice with no clock time in between: the first check-in earns the
        // points, and the second is refused with the full 4 h 0 min still left to wait.
        PlacesTesting.tap(nearby, 1);
        waitUntil(() -> PlacesTesting.dialogMessage() != null);
        assertEquals("You earned 10 points. You now have 1260 points.", PlacesTesting.dialogMessage());
        // Dismisses the first answer before the second tap, so the message read next comes from
        // the second check-in.
        PlacesTesting.pressDialogOk();

        PlacesTesting.tap(nearby, 1);
        waitUntil(() -> PlacesTesting.dialogMessage() != null);
        assertEquals("You have already checked in at Capitol Fuel & Go. You can check in again in 4 h 0 min.",
                PlacesTesting.dialogMessage());
    }

    @Test
    public void checkInTooSoonOrTooFarIsRefusedWithTheReason() throws Exception {
        PlacesTesting.deviceAt(PlacesTesting.AUSTIN_LAT, PlacesTesting.AUSTIN_LNG);
        PlacesDetailScreen detail = PlaceDetailTest.open("101");
        // Seeds the backend with an earlier check-in at place 101 by login 1001, so the first tap
        // is refused; only the fixed start of the message is asserted, not the time left to wait.
        PlacesTesting.backend("PlacesService.svc/CheckInPlace", "{\"PlaceId\":\"101\",\"LoginId\":\"1001\"}");
        detail.findViewById(R.id.btnCheckin).performClick();
        waitUntil(() -> PlacesTesting.dialogMessage() != null);
        assertTrue(PlacesTesting.dialogMessage().startsWith("You have already checked in at Capitol Fuel & Go."));
        PlacesTesting.pressDialogOk();

        // Moves the device to the lakeside coordinates and opens place 104; the refusal there
        // gives the distance, 1.1 miles, instead of a wait.
        PlacesTesting.deviceAt(PlacesTesting.LAKESIDE_LAT, PlacesTesting.LAKESIDE_LNG);
        detail = PlaceDetailTest.open("104");
        detail.findViewById(R.id.btnCheckin).performClick();
        waitUntil(() -> PlacesTesting.dialogMessage() != null);
        assertEquals("You need to be at Bean There Coffee for this. You are 1.1 miles away.", PlacesTesting.dialogMessage());
    }
}
