/*
 * Opens the dashboard with a link intent built by TapKit.link and checks what the link leads to.
 * That can be a started screen with the id or URL as an extra, a scan for purchases, a GATT
 * connection to the dongle, or a redirection event sent to the backend. setUp opens nothing, so
 * each test assigns dashboard itself, and tearDown closes the last one.
 */
package com.evrovia.allpointsrewards.bteapi;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.bteapi.TapKit.DONGLE_MAC;
import static com.evrovia.allpointsrewards.bteapi.TapKit.activeScans;
import static com.evrovia.allpointsrewards.bteapi.TapKit.adapter;
import static com.evrovia.allpointsrewards.bteapi.TapKit.backend;
import static com.evrovia.allpointsrewards.bteapi.TapKit.hear;
import static com.evrovia.allpointsrewards.bteapi.TapKit.link;
import static com.evrovia.allpointsrewards.bteapi.TapKit.open;
import static com.evrovia.allpointsrewards.bteapi.TapKit.purchaseAdvert;
import static com.evrovia.allpointsrewards.bteapi.TapKit.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrovia.allpointsrewards.view.WebViewActivity;
import com.evrovia.allpointsrewards.view.launcher.DealDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsDetailsScreen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 3: links opened with the app (its scheme, or a plain URL); job 8: a link's redirection event. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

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
    public void dealLinkOpensTheDeal() {
        // The id in the link's last path segment is expected as the string extra dealId.
        dashboard = open(link("allpointrewards://show/deal/201"));

        Intent deal = started(dashboard.get());
        assertEquals(DealDetailScreen.class.getName(), deal.getComponent().getClassName());
        assertEquals("201", deal.getStringExtra("dealId"));
    }

    @Test
    public void rewardLinkAndPlainUrlOpenTheirScreens() {
        dashboard = open(link("allpointrewards://show/reward/401"));
        Intent reward = started(dashboard.get());
        assertEquals(MyRewardsDetailsScreen.class.getName(), reward.getComponent().getClassName());
        assertEquals("401", reward.getStringExtra("rewardId"));
        // The first dashboard is closed before the field is reused, so tearDown only has the
        // second one to close.
        TapKit.close(dashboard);

        // A link outside the app's scheme is expected to open in WebViewActivity with the whole
        // URL unchanged.
        dashboard = open(link("https://www.example.com/fuel-week"));
        Intent page = started(dashboard.get());
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.example.com/fuel-week", page.getStringExtra("url"));
    }

    @Test
    public void captureLinkWatchesThePosForPurchases() throws Exception {
        dashboard = open(link("allpointrewards://capture/mac/00078078CC02"));
        assertEquals(1, activeScans());

        // The MAC from the link is heard here in colon form, and the advertisement's UPC must
        // reach the backend's purchases.
        hear("00:07:80:78:CC:02", -60, 1, purchaseAdvert(7, "012345678905"));
        assertEquals("012345678905", backend().getJSONArray("purchases").getJSONObject(0).getString("upc"));
    }

    @Test
    public void personateLinkConnectsToTheDongle() {
        dashboard = open(link("allpointrewards://personate/mac/00078078BA58"));

        assertEquals(1, shadowOf(adapter().getRemoteDevice(DONGLE_MAC)).getBluetoothGatts().size());
    }

    @Test
    public void linkFromANewsletterIsReportedAsARedirection() throws Exception {
        // The bracketed prefix names the link's source. This link is expected to report source
        // newsletter and destUrl show/reward/401, which is the rest of the link after the scheme
        // and the brackets.
        dashboard = open(link("allpointrewards://[newsletter]show/reward/401"));

        // The event is sent in the background, so the backend is polled while the main looper
        // runs.
        waitUntil(() -> backend().optJSONArray("events").length() == 1);
        JSONObject event = backend().getJSONArray("events").getJSONObject(0);
        assertEquals("UrlRedirection", event.getString("eventType"));
        assertEquals("newsletter", event.getJSONObject("eventData").getString("source"));
        assertEquals("show/reward/401", event.getJSONObject("eventData").getString("destUrl"));
        assertEquals(1001, event.getInt("userId"));
        // A UUID string has 32 hex digits and 4 hyphens, 36 characters in all.
        assertEquals(36, event.getString("deviceId").length()); // the phone's id, a UUID
    }
}
