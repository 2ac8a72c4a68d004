/*
 * Robolectric tests of claiming an earned reward and of paying in store. Each test starts from a
 * reset backend with the test user signed in. claimEarnedCoffee builds the claim screen with a
 * screenMode of 2 and a RewardDetails extra. The claim's reply arrives asynchronously, so the
 * tests poll with waitUntil until a text view fills or a dialog appears before asserting. The
 * payment test follows the screens by taking each next started intent and building the next
 * activity from it.
 */
package com.evrovia.allpointsrewards.deals;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.deals.DealsTestSupport.latestDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.model.RewardDetails;
import com.evrovia.allpointsrewards.view.launcher.ClaimItScreen;
import com.evrovia.allpointsrewards.view.launcher.InStoreBarcodeActivity;
import com.evrovia.allpointsrewards.view.launcher.InStoreReceiptScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClaimAndInStoreTest {

    /**
     * Set in setUp after the backend reset; both the sign-in and every intent use it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signInDana(app);
    }

    /** The claim screen as the reward detail screen opens it for Dana's earned coffee (7001). */
    private ClaimItScreen claimEarnedCoffee() {
        // Only the ids and the two texts are set. The assertions read the title and offer back
        // from the screen, and the backend checks earned id 7001.
        RewardDetails reward = new RewardDetails();
        reward.setRewardId("402");
        reward.setRewardEarnedId("7001");
        reward.setRewardTitle("Free medium coffee");
        reward.setRewardOffer("Buy 6 coffees, get the 7th free");
        Intent intent = new Intent(app, ClaimItScreen.class).putExtra("screenMode", 2).putExtra("rewardDetails", reward);
        return Robolectric.buildActivity(ClaimItScreen.class, intent).setup().get();
    }

    /**
     * Casts the view to TextView. It throws if the id is missing from the layout or names another
     * view type.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void claimingAnEarnedRewardShowsTheCouponAndItsCountdown() {
        ClaimItScreen screen = claimEarnedCoffee();
        // The countdown stays empty until the claim succeeds, so this wait is what makes the
        // "10:00" check meaningful.
        waitUntil(() -> text(screen, R.id.countdownTimertxtView).length() > 0);
        assertEquals("10:00", text(screen, R.id.countdownTimertxtView));
        assertEquals("Buy 6 coffees, get the 7th free", text(screen, R.id.txtDealName));
        assertEquals("Free medium coffee", text(screen, R.id.txtDealValueDescrption));
    }

    @Test
    public void aRewardClaimedTwiceGivesTheBackendsMessage() {
        ClaimItScreen first = claimEarnedCoffee();
        // Waiting for the first screen's countdown ensures the first claim finished before the
        // same earned id is claimed again.
        waitUntil(() -> text(first, R.id.countdownTimertxtView).length() > 0);
        claimEarnedCoffee();
        // The repeat claim is refused, and the backend's message appears in a dialog rather than
        // on the screen.
        waitUntil(() -> latestDialogMessage() != null);
        assertEquals("This reward has already been claimed or has not been earned yet.", latestDialogMessage());
    }

    @Test
    public void inStorePaymentLeadsToTheCardsThankYouReceipt() {
        // The place name extra becomes the header title; npcCardID selects card 1.
        Intent intent = new Intent(app, InStoreBarcodeActivity.class).putExtra("npcPlaceName", "Capitol Fuel & Go").putExtra("npcCardID", 1);
        InStoreBarcodeActivity barcode = Robolectric.buildActivity(InStoreBarcodeActivity.class, intent).setup().get();
        assertEquals("Capitol Fuel & Go", text(barcode, R.id.dashboardHeaderTitle));
        barcode.findViewById(R.id.doneButton).performClick();

        // Clicking done starts the receipt screen. getNextStartedActivity takes that intent off
        // the queue, and it is used to build the receipt.
        Intent next = shadowOf(barcode).getNextStartedActivity();
        assertEquals(InStoreReceiptScreen.class.getName(), next.getComponent().getClassName());
        InStoreReceiptScreen receipt = Robolectric.buildActivity(InStoreReceiptScreen.class, next).setup().get();
        // The thank-you text fills asynchronously, so the test waits for it before comparing.
        waitUntil(() -> text(receipt, R.id.thankuTextView).length() > 0);
        assertEquals("Thanks for paying with All Points Mobile Pay!", text(receipt, R.id.thankuTextView));
    }
}
