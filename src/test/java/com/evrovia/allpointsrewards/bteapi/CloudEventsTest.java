package com.evrovia.allpointsrewards.bteapi;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.bteapi.TapKit.backend;
import static org.junit.Assert.assertEquals;

import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 8: what the app reports to the tap services besides lookups; here a link's redirection event. */
@RunWith(RobolectricTestRunner.class)
public class CloudEventsTest {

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
    public void linkFromANewsletterIsReportedAsARedirection() throws Exception {
        dashboard = TapKit.open(TapKit.link("allpointrewards://[newsletter]show/reward/401"));

        waitUntil(() -> {
            try {
                return backend().getJSONArray("events").length() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject event = backend().getJSONArray("events").getJSONObject(0);
        assertEquals("UrlRedirection", event.getString("eventType"));
        assertEquals("newsletter", event.getJSONObject("eventData").getString("source"));
        assertEquals("show/reward/401", event.getJSONObject("eventData").getString("destUrl"));
        assertEquals(1001, event.getInt("userId"));
        assertEquals(36, event.getString("deviceId").length()); // the phone's id, a UUID
    }
}
