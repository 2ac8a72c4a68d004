package com.evrovia.allpointsrewards.bteapi;

import static com.evrovia.allpointsrewards.bteapi.TapKit.app;
import static com.evrovia.allpointsrewards.bteapi.TapKit.nfc;
import static com.evrovia.allpointsrewards.bteapi.TapKit.open;
import static com.evrovia.allpointsrewards.bteapi.TapKit.started;
import static com.evrovia.allpointsrewards.bteapi.TapKit.stickerUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 7: an age-restricted action of a lookup is shown only to users of 21 and over. */
@RunWith(RobolectricTestRunner.class)
public class LookupResultTest {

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
    public void ageRestrictedOfferOpensForAnAdultButNotForAYoungerUserOnTheSamePhone() {
        String sticker = stickerUrl(102, 2, 1, 0, "D011223344AA", "000000000000");
        dashboard = open(nfc("04c0ffee000021", sticker));
        assertEquals("https://offers.tap-service.example/craft-beer", started(dashboard.get()).getStringExtra("url"));
        TapKit.close(dashboard);

        PreferencesManager.storeDataToSharedPreference(true, "Kite#19", "1004", "50004", "sam.young@mail.example",
                "Consumer", "2010/06/01", app());
        dashboard = open(nfc("04c0ffee000021", sticker));
        assertNull(started(dashboard.get()));
    }
}
