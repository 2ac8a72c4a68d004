package com.evrovia.allpointsrewards.bteapi;

import static com.evrovia.allpointsrewards.bteapi.TapKit.activeScans;
import static com.evrovia.allpointsrewards.bteapi.TapKit.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the signed-in user is attached to a tap session when the dashboard resumes. */
@RunWith(RobolectricTestRunner.class)
public class TapSessionTest {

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
        PreferencesManager.storeDataToSharedPreference(true, "Harbor!77", "1002", "50002", "marcus.lee@mail.example",
                "Consumer", "1995/11/02", app());
        dashboard = TapKit.open(new Intent());

        assertEquals(1002, app().getSharedPreferences("BTEAPI", 0).getInt("userID", 0));
        assertEquals("1995/11/02", app().getSharedPreferences("BTEAPI", 0).getString("birthDate", ""));
        assertEquals(1, activeScans());
    }

    @Test
    public void bluetoothOffGivesTheScanErrorMessage() {
        shadowOf(TapKit.adapter()).setEnabled(false);
        dashboard = TapKit.open(new Intent());

        assertEquals("Error awaiting your purchase!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activeScans());
    }
}
