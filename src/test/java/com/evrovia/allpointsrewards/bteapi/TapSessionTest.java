/*
 * Robolectric tests of how the dashboard starts a tap session. setUp resets the backend, turns on
 * the tap-beacon toggle and Bluetooth LE, and signs in the test user. tearDown closes the
 * dashboard so its scan stops before the next test. Two tests open the dashboard, then check the
 * "BTEAPI" preferences, the number of active BLE scans, or the toast. The third saves two failed
 * taps first, finds the FailedBeaconTaps service the dashboard started, and runs it by hand. It
 * then checks which tap stayed saved and what the backend recorded.
 */
package com.evrovia.allpointsrewards.bteapi;

import static com.evrovia.allpointsrewards.bteapi.TapKit.activeScans;
import static com.evrovia.allpointsrewards.bteapi.TapKit.app;
import static com.evrovia.allpointsrewards.bteapi.TapKit.backend;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrovia.allpointsrewards.core.FailedBeaconTaps;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Job 1: the signed-in user is attached to a tap session when the dashboard resumes; job 9: taps
 * whose lookup failed are resent when it starts, those still failing stay.
 */
@RunWith(RobolectricTestRunner.class)
public class TapSessionTest {

    /**
     * Saved taps are "~"-separated: kind, tag or MAC address, tap time and a trailing number. This
     * address is TapKit's pump sticker tag, so its resend is expected to succeed.
     */
    private static final String KNOWN = "NFC~04a1b2c3d4e5f6~2024-05-01T10:00:00.000Z~1001";
    /**
     * A MAC tap that the test expects to stay saved after the resend, because its lookup fails
     * again.
     */
    private static final String UNKNOWN = "MAC~FFEEDDCCBBAA~2024-05-01T10:05:00.000Z~1001";

    /**
     * Kept in a field so tearDown can close whatever the test opened; TapKit.close ignores null.
     */
    private ActivityController<MyDashboardScreen> dashboard;

    @Before
    public void setUp() throws Exception {
        TapKit.setUp();
    }

    @After
    public void tearDown() {
        TapKit.close(dashboard);
    }

    @Test
    public void resumedDashboardAttachesTheUserAndAwaitsATap() {
        // Overwrites the signed-in data with a second user's. The third argument "1002" and the
        // birth date are the values the interceptor must copy into "BTEAPI" on resume.
        PreferencesManager.storeDataToSharedPreference(true, "Harbor!77", "1002", "50002", "marcus.lee@mail.example",
                "Consumer", "1995/11/02", app());
        dashboard = TapKit.open(new Intent());

        assertEquals(1002, app().getSharedPreferences("BTEAPI", 0).getInt("userID", 0));
        assertEquals("1995/11/02", app().getSharedPreferences("BTEAPI", 0).getString("birthDate", ""));
        // Exactly one running scan means the interceptor is waiting for a tap.
        assertEquals(1, activeScans());
    }

    @Test
    public void bluetoothOffGivesTheScanErrorMessage() {
        // setUp turned the adapter on, so it is turned off here, before the dashboard opens, to
        // make the scan start fail.
        shadowOf(TapKit.adapter()).setEnabled(false);
        dashboard = TapKit.open(new Intent());

        assertEquals("Error awaiting your purchase!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activeScans());
    }

    @Test
    public void savedTapsAreResentWhenTheDashboardStarts() throws Exception {
        FailedBeaconTaps.saveTap(app(), KNOWN, true);
        FailedBeaconTaps.saveTap(app(), UNKNOWN, true);
        dashboard = TapKit.open(new Intent());

        Intent send;
        // The dashboard can start other services before this one, so started intents are drained
        // until the FailedBeaconTaps intent appears. A null from the queue would throw here.
        do {
            send = shadowOf(app()).getNextStartedService();
        } while (!send.getComponent().getClassName().equals(FailedBeaconTaps.class.getName()));
        // Robolectric does not run started services, so the intent is handled synchronously at
        // this point.
        Robolectric.buildIntentService(FailedBeaconTaps.class, send).handleIntent();

        // The resent sticker tap is removed from the saved set; the failing MAC tap remains.
        assertEquals(Collections.singleton(UNKNOWN), FailedBeaconTaps.getTaps(app()));
        // The first entry in "taps" is the resent sticker tap, carrying the address and tap time
        // from its saved string.
        JSONObject tap = backend().getJSONArray("taps").getJSONObject(0);
        assertEquals("04a1b2c3d4e5f6", tap.getString("address"));
        assertEquals("2024-05-01T10:00:00.000Z", tap.getString("tappedAt"));
        assertEquals("api2.loyalty-hub.example", tap.getString("host"));
    }
}
