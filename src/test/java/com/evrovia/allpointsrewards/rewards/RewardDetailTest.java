/*
 * Tests RewardDetailActivity for a catalog reward against a reset backend. The signed-in user's
 * device is placed at a participating place. Each test opens the activity by reward id and waits
 * for its detail fragment's view, or for an error dialog when the id is unknown. The tests check
 * the shown details, that a row opens the legal info screen, and that an email share of this
 * reward adds points on the backend.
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
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.view.legalInfoActivity.LegalInfoActivity;
import com.evrovia.allpointsrewards.view.rewardDetail.RewardDetailActivity;
import com.evrovia.allpointsrewards.view.rewardDetail.RewardsData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: the api2 reward detail, opened as My Rewards opens a catalog reward (a tall screen shows every row). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class RewardDetailTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signInDana(app);
        // Placing the device at a participating place's coordinates makes the distance read 0.0
        // mi.
        Screens.placeDeviceAt(30.2712, -97.7355);
    }

    /**
     * Static, so it takes the application from RuntimeEnvironment rather than from the app field.
     */
    static RewardDetailActivity open(String rewardId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardDetailActivity.class).putExtra("rewardId", rewardId);
        return Robolectric.buildActivity(RewardDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theRewardShowsPointsEndDateBarcodeAndRowsAndDetailsOpensTheLegalInfo() {
        RewardDetailActivity screen = open("405");
        // The detail fragment is added after loading, so the getter can return null or a fragment
        // with no view at first.
        waitUntil(() -> screen.getRewardDetailFragment() != null && screen.getRewardDetailFragment().getView() != null);
        String shown = Screens.texts(screen.getRewardDetailFragment().getView());
        assertTrue(shown, shown.startsWith("All Points Catalog\nTrade the points you collect at All Points stores for the rewards below.\n"
                + "You have 1250 points\nEnds December 31, 2030\nView Rewards\nScan at checkout to collect points\n2000000500010\n"
                + "Participating Places\n0.0 mi away\nDetails\nHow points work\nFeedback\n"));

        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // Row 1 is Details; the RewardsData parcelable passed to LegalInfoActivity carries the
        // reward's title.
        rows.getChildAt(1).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(LegalInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("All Points Catalog", ((RewardsData) details.getParcelableExtra("rewards_data")).getTitle());
    }

    @Test
    public void anUnknownRewardSaysNotFoundAndCloses() {
        RewardDetailActivity screen = open("999");
        waitUntil(() -> Screens.dialog() != null && Screens.dialog().isShowing());
        assertEquals("Not Found", Screens.message(Screens.dialog()));
        // The Not Found dialog closes the screen only after it is dismissed and the posted finish
        // runs.
        Screens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sharingTheRewardByEmailAcknowledgesThisRewardAndEarnsItsPoints() {
        // Dana shared another reward, id 123, by email before (1250 + 10 points): only a share naming 405 earns 10 more.
        Screens.backend("http://ws.loyalty-service.example/ComponentsService.svc/SetSmoAcknowledgement", "{\"LoginId\":\"1001\","
                + "\"ShareFeatureType\":\"Reward\",\"DealRewardPlaceId\":\"123\",\"SocialMediaType\":\"Email\"}");
        RewardDetailActivity screen = open("405");
        waitUntil(() -> screen.getRewardDetailFragment() != null && screen.getRewardDetailFragment().getView() != null);
        // Share opens a dialog listing ways to share; the item click below picks entry 0, which
        // this test expects to be email.
        shadowOf(screen).clickMenuItem(R.id.share);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // The send intent may start after background work, so peek waits without consuming it and
        // get then takes it.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_SEND, shadowOf(screen).getNextStartedActivity().getAction());
        // 1270 = 1250 + 10 for the earlier share of reward 123 + 10 for this share. A share that
        // did not name 405 would leave the total at 1260, so the wait would time out.
        waitUntil(() -> Screens.backend("https://api2.rewards-portal.example/rewards/405", null).contains("\"pointsAccrued\":1270"));
    }
}
