/*
 * Tests the earned-reward detail screen, opened with the extras a reward list passes. The claim
 * helper waits for the Claim it button, taps it and returns the dialog that follows. Whether that
 * dialog offers the claim or reports distance depends on where the device is placed. Accepting the
 * offer starts ClaimItScreen, carrying the earned id given at launch.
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
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.model.RewardDetails;
import com.evrovia.allpointsrewards.view.launcher.ClaimItScreen;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsDetailsScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4: the legacy reward detail and its claim by radius, opened as My Rewards opens an earned reward. */
@RunWith(RobolectricTestRunner.class)
public class MyRewardsDetailsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signInDana(app);
    }

    /**
     * The extras match what RewardListTest expects the list to pass for reward 402, including
     * InfoID 1 and RewardEarnedId 7001.
     */
    private MyRewardsDetailsScreen open(String rewardId) {
        Intent intent = new Intent(app, MyRewardsDetailsScreen.class).putExtra("rewardId", rewardId).putExtra("InfoID", "1")
                .putExtra("AppRetailerId", "348").putExtra("LoyaltyConsumerId", "APR-1001-7781")
                .putExtra("rewardOffer", "Buy 6 coffees, get the 7th free").putExtra("RewardEarnedId", "7001");
        return Screens.start(MyRewardsDetailsScreen.class, intent);
    }

    /**
     * The button only shows once the detail has loaded, so clicking earlier would do nothing. The
     * dialog is returned unanswered so each test decides how to respond.
     */
    private AlertDialog claim(MyRewardsDetailsScreen screen) {
        Button claim = screen.findViewById(R.id.btnRewardsDetailClaimIt);
        waitUntil(() -> claim.isShown());
        claim.performClick();
        waitUntil(() -> Screens.dialog() != null && Screens.dialog().isShowing());
        return Screens.dialog();
    }

    @Test
    public void anEarnedRewardShowsItsDetailAndClaimsAtTheStore() {
        // These are the coordinates the other tests use for the participating store, so the
        // distance reads 0.0 mi.
        Screens.placeDeviceAt(30.2712, -97.7355);
        MyRewardsDetailsScreen screen = open("402");
        AlertDialog dialog = claim(screen);
        // The detail is read while the claim dialog is open; the dialog does not replace the
        // screen's views.
        String shown = Screens.texts(screen.findViewById(R.id.tab1_screen_view));
        assertTrue(shown, shown.startsWith("Free medium coffee\nBuy 6 coffees, get the 7th free\n0.0 mi\nClaim it\nExpires:\n2030/12/31\n"));
        assertTrue(shown, shown.contains("Participating Places\nProducts\nFeedback\n"));

        assertEquals("Show this screen to the cashier to redeem: Free medium coffee.", Screens.message(dialog));
        // Clearing earlier starts makes getNextStartedActivity return the activity launched by the
        // positive button.
        shadowOf(screen).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClaimItScreen.class.getName(), next.getComponent().getClassName());
        // 7001 is the RewardEarnedId extra from open, now carried inside the RewardDetails extra.
        assertEquals("7001", ((RewardDetails) next.getExtras().get("rewardDetails")).getRewardEarnedId());
    }

    @Test
    public void aClaimAwayFromTheStoreGetsTheServicesMessage() {
        // 30.3000 is 0.0288 degrees of latitude north of 30.2712; at about 69 miles per degree
        // that is 1.99 mi, shown as 2.0. The 0.0001 degree longitude change adds almost nothing.
        Screens.placeDeviceAt(30.3000, -97.7354);
        AlertDialog dialog = claim(open("402"));
        assertEquals("You need to be at the store to claim this. You are 2.0 mi away.", Screens.message(dialog));
    }

    @Test
    public void aRewardNoLongerThereSaysSo() {
        // No claim tap is needed; loading reward 499 alone brings up the dialog.
        MyRewardsDetailsScreen screen = open("499");
        waitUntil(() -> Screens.dialog() != null && Screens.dialog().isShowing());
        assertEquals("This reward is no longer available.", Screens.message(Screens.dialog()));
    }
}
