/*
 * Drives the reward legal-info screen under Robolectric. Each test builds a RewardsData for one
 * reward id and hands it to LegalInfoActivity as the "rewards_data" extra. It then reads either
 * the HTML the screen loads into its WebView or the message of the dialog the screen shows. The
 * backend is reset before every test, so each outcome depends only on the reward id passed.
 */
package com.evrovia.allpointsrewards.registration;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.registration.Screens.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.view.legalInfoActivity.LegalInfoActivity;
import com.evrovia.allpointsrewards.view.rewardDetail.RewardsData;
import com.evrovia.forward.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LegalInfoActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that every reward lookup starts from the same backend state.
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
    }

    /** The screen as the reward detail's "Details" item opens it. */
    private LegalInfoActivity open(double rewardId) {
        RewardsData reward = new RewardsData(rewardId, 348.0, "Free car wash", null, false, null, null, null, null,
                null, null, null, null, null, null);
        Intent intent = new Intent(app, LegalInfoActivity.class).putExtra("rewards_data", reward);
        return Robolectric.buildActivity(LegalInfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsMoreInfoAndFinePrintOfTheReward() {
        WebView webView = open(403).findViewById(R.id.webview);
        // The HTML is loaded asynchronously, so the shadow's last load data stays null until the
        // detail arrives; reading it earlier would throw.
        waitUntil(() -> shadowOf(webView).getLastLoadData() != null);
        String html = shadowOf(webView).getLastLoadData().data;
        assertTrue(html.contains("More Info</font></b><br>Fill up ten times to earn a free basic car wash."));
        assertTrue(html.contains("Fine Print</font></b><br>A fill-up is 8 gallons or more."));
    }

    @Test
    public void aRewardWithoutDetailsShowsTheHttpStatus() {
        // Reward 999 has no details, so the screen shows the HTTP reason phrase Not Found in a
        // dialog instead of loading HTML.
        open(999);
        assertEquals("Not Found", dialogMessage());
    }
}
