/*
 * Each test starts from TapKit.setUp and a dashboard opened with an empty intent, then feeds it
 * Bluetooth advertisements through TapKit's tap and hear helpers. It checks the screens started,
 * the active scan count, GATT connections and what the backend recorded. tearDown closes that
 * dashboard.
 */
package com.evrovia.allpointsrewards.bteapi;

import static com.evrovia.allpointsrewards.bteapi.TapKit.DONGLE_MAC;
import static com.evrovia.allpointsrewards.bteapi.TapKit.activeScans;
import static com.evrovia.allpointsrewards.bteapi.TapKit.adapter;
import static com.evrovia.allpointsrewards.bteapi.TapKit.backend;
import static com.evrovia.allpointsrewards.bteapi.TapKit.hear;
import static com.evrovia.allpointsrewards.bteapi.TapKit.open;
import static com.evrovia.allpointsrewards.bteapi.TapKit.started;
import static com.evrovia.allpointsrewards.bteapi.TapKit.tap;
import static com.evrovia.allpointsrewards.bteapi.TapKit.tapBeacon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrovia.allpointsrewards.view.launcher.DealDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;
import com.evrovia.bteapi.ApiConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 4: the phone tapped on a TAP beacon while the dashboard awaits a tap; job 7: the lookup's actions. */
@RunWith(RobolectricTestRunner.class)
public class BeaconScanTest {

    private ActivityController<MyDashboardScreen> dashboard;

    @Before
    public void setUp() throws Exception {
        TapKit.setUp();
        dashboard = open(new Intent());
    }

    @After
    public void tearDown() {
        TapKit.close(dashboard);
    }

    @Test
    public void tapOnAPumpBeaconLooksUpItsMacAndOpensItsDealThere() throws Exception {
        // The address is given with colons, but the assertions below expect the backend to get it
        // as twelve bare hex digits.
        tap("D0:11:22:33:44:55", tapBeacon(102, 2, 2));

        Intent deal = started(dashboard.get());
        assertEquals(DealDetailScreen.class.getName(), deal.getComponent().getClassName());
        assertEquals("202", deal.getStringExtra("dealId"));
        assertEquals(30.263, deal.getDoubleExtra("beaconLatitude", 0), 1e-6);
        // started returns the next started intent on each call, so a second null means the deal
        // screen was the only one.
        assertNull(started(dashboard.get())); // the "nooffer" action is not shown
        JSONObject tap = backend().getJSONArray("queue").getJSONObject(0);
        assertEquals("BLE", tap.getString("technology"));
        assertEquals("D01122334455", tap.getString("macAddress"));
        assertEquals("D01122334455", backend().getJSONArray("taps").getJSONObject(0).getString("address"));
    }

    @Test
    public void smallSignalChangeIsNoTap() throws Exception {
        // The timestamps are nanoseconds, half a second apart. The signal rises from -70 to -55,
        // which the test expects not to count as a tap.
        hear("D0:11:22:33:44:56", -70, 1_000_000_000L, tapBeacon(102, 2, 2));
        hear("D0:11:22:33:44:56", -55, 1_500_000_000L, tapBeacon(102, 2, 2));

        // One scan still running and nothing queued show that the dashboard is still waiting for a
        // tap.
        assertEquals(1, activeScans());
        assertEquals(0, backend().getJSONArray("queue").length());
    }

    @Test
    public void dongleHeardAfterItsTapAtTheRegisterIsPersonated() {
        tap("D0:11:22:33:44:99", tapBeacon(101, 1, 7));
        // The dongle's advertisement carries the same three numbers as the tapped register beacon.
        // The test expects scanning to stop and one GATT connection to the dongle.
        hear(DONGLE_MAC, -60, 2_000_000_000L, TapKit.ibeacon(ApiConstants.WPS_DONGLE_UUID, 101, 1, 7));

        assertEquals(0, activeScans());
        assertEquals(1, shadowOf(adapter().getRemoteDevice(DONGLE_MAC)).getBluetoothGatts().size());
    }
}
