/*
 * Robolectric tests that open ClaimActivity against a freshly reset backend with a signed-in user,
 * in one of two ways. A catalog claim gets reward and catalog ids plus a location as extras; a
 * deal claim gets a DealDetails object and the device location placed beforehand. The tests then
 * check the shown text, the confirmation before leaving, expiry when the timer runs out and the
 * countdown's format. The claim content is read only after its fragment is attached and inflated,
 * and every dialog is dismissed by its positive button before the main looper is idled and
 * isFinishing is checked.
 */
package com.evrovia.allpointsrewards.rewards;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.model.DealDetails;
import com.evrovia.allpointsrewards.view.claimScreen.ClaimActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.TimeZone;

/** Job 7: the claim screen of a catalog item (as the catalog opens it) or of a deal (as the deal screen does). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ClaimTest {

    private Application app;

    /**
     * The backend is reset before signing in, so every test starts from the same data and the same
     * signed-in account.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signInDana(app);
    }

    /**
     * setup() takes the activity through create, start and resume, but the claim fragment can
     * arrive later. Polling until it has a view means callers can read text without getting a
     * null.
     */
    private ClaimActivity open(Intent intent) {
        ClaimActivity screen = Robolectric.buildActivity(ClaimActivity.class, intent).setup().get();
        waitUntil(() -> claim(screen) != null && claim(screen).getView() != null);
        return screen;
    }

    /**
     * Returns whatever fragment occupies the container, which is null until the screen adds one.
     */
    private static Fragment claim(ClaimActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Coordinates and accuracy are passed as String extras, not doubles.
     */
    private ClaimActivity openCoffee() {
        return open(new Intent(app, ClaimActivity.class).putExtra("rewardId", "405").putExtra("catalogId", "2")
                .putExtra("latitude", "30.2712").putExtra("longitude", "-97.7355").putExtra("accuracy", "10.0"));
    }

    @Test
    public void aCatalogClaimShowsItsBarcodesCountdownAndInstructionsUntilDone() {
        ClaimActivity screen = openCoffee();
        // The assertions expect each visible text followed by a newline, in layout order.
        String shown = Screens.texts(claim(screen).getView());
        assertTrue(shown, shown.startsWith("Free coffee\nAny size coffee at the counter.\nScan at the register\n2900009000019\n"
                + "Or key in this PLU\nPLU 4001\n"));
        // contains rather than startsWith is used because the countdown sits between the two
        // checked parts. The check stops at "Claimed on " because the claim time that follows
        // changes from run to run.
        assertTrue(shown, shown.contains("\nScan the barcode, then ring up one coffee at $0.00.\n"
                + "More Info\nCatalog rewards are shipped or claimed in store.\nFine Print\nPoints are spent when you claim.\nClaimed on "));

        // Done does not close the screen straight away; it first shows a warning dialog.
        shadowOf(screen).clickMenuItem(R.id.done);
        assertEquals("Once you leave this screen the barcode cannot be shown again.", Screens.message(Screens.dialog()));
        Screens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The finish triggered by the click is posted to the main looper, so isFinishing is only
        // true after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theClaimExpiresAfterItsMinutes() {
        ClaimActivity screen = openCoffee();
        // idleFor moves the paused main looper clock forward five minutes and runs every callback
        // due in that time. That covers the full 05:00 countdown, so the expiry dialog is already
        // showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("This claim has expired.", Screens.message(Screens.dialog()));
        Screens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theCountdownShowsTheClaimsMinutesInAHalfHourTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata is UTC+05:30. The countdown must still show the claim's five minutes and
        // not be shifted by that half-hour offset.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            ClaimActivity screen = openCoffee();
            // The countdown may already have ticked once (04:59) by the time the screen is shown.
            String timer = ((TextView) claim(screen).getView().findViewById(R.id.timer)).getText().toString();
            assertTrue(timer, timer.equals("05:00") || timer.startsWith("04:5"));
        } finally {
            // The default time zone is JVM-wide, so it is restored in finally or it would leak
            // into later tests even when the assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aDealsClaimTakesItsValueOff() {
        // A deal claim carries no location extras, so the device itself is placed at the
        // coordinates the catalog claim passes.
        Screens.placeDeviceAt(30.2712, -97.7355);
        // Only DealId is set; every other field keeps Gson's default, so the title and value
        // asserted below are not in this object.
        DealDetails deal = new Gson().fromJson("{\"DealId\": \"201\"}", DealDetails.class);
        ClaimActivity screen = open(new Intent(app, ClaimActivity.class).putExtra("dealDetails", deal));
        String shown = Screens.texts(claim(screen).getView());
        assertTrue(shown, shown.startsWith("Car wash 50c off\n50c off any car wash\n"));
        assertTrue(shown, shown.contains("Scan the barcode, or key in the PLU, to take $0.50 off.\nMore Info\nValid at Capitol Fuel & Go.\n"));
    }
}
