/*
 * Checks the catalog inside a reward detail screen under Robolectric. Each test places the device
 * at a position, opens reward 405's detail, taps the button that shows its catalog, pages the
 * ViewPager to one item and taps Claim. The item's fulfilment type and the device position decide
 * which dialogs follow. answer steps through those dialogs by title and checks each message, until
 * the claim screen starts, the point balance changes or the claim is refused.
 */
package com.evrovia.allpointsrewards.rewards;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.view.claimScreen.ClaimActivity;
import com.evrovia.allpointsrewards.view.rewardDetail.RewardDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: the catalog of a reward detail, and claiming its items by their fulfilment type. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    private Application app;
    /**
     * Set by openItem and read by the tests for the started Intent and the updated points, so
     * openItem must run first.
     */
    private RewardDetailActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signInDana(app);
    }

    /** Opens the catalog reward's detail from (latitude, longitude), then its catalog; the page of item i. */
    private View openItem(double latitude, double longitude, int i) {
        // The position is set before the detail screen is built, so anything the screen reads
        // while starting already sees it.
        Screens.placeDeviceAt(latitude, longitude);
        screen = RewardDetailTest.open("405");
        waitUntil(() -> screen.getRewardDetailFragment() != null && screen.getRewardDetailFragment().getView() != null);
        screen.findViewById(R.id.viewRewardButton).performClick();
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.catalog_frame) != null);
        Fragment catalog = screen.getSupportFragmentManager().findFragmentById(R.id.catalog_frame);
        ViewPager pager = catalog.getView().findViewById(R.id.catalogPager);
        // Pages without animation, then waits for the child fragment, because pages are created
        // after the change.
        pager.setCurrentItem(i, false);
        // The tag follows FragmentPagerAdapter's android:switcher:pagerId:position naming, so item
        // 1 of a pager with id P is android:switcher:P:1.
        waitUntil(() -> catalog.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i) != null);
        return catalog.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i).getView();
    }

    /** Waits for a dialog with this title, checks its message and taps its positive button. */
    private void answer(String title, String message) {
        // Matching the title matters because claims chain dialogs; a plain showing check could
        // grab the previous dialog before it closes.
        waitUntil(() -> Screens.dialog() != null && Screens.dialog().isShowing()
                && title.equals(((TextView) Screens.dialog().findViewById(R.id.alertTitle)).getText().toString()));
        AlertDialog dialog = Screens.dialog();
        assertEquals(message, Screens.message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted, such as the next dialog or a started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aShippedItemConfirmsTheProfileAndClaimSpendsThePoints() {
        View item = openItem(30.2712, -97.7355, 0);
        assertEquals("Ships free\n$5 fuel card\nA prepaid card for any All Points pump, mailed to you.\n500 points\n"
                + "You have enough points\nClaim Now\n", Screens.texts(item));
        item.findViewById(R.id.claimButton).performClick();
        answer("Confirm your profile", "We will send your reward to:\n\nDana Reyes\ndana.reyes@mail.example\n"
                + "418 Congress Ave\nAustin, TX 78701\nUnited States\nPhone: 5125550142");
        // The second dialog repeats the price of 500 points that the item page listed.
        answer("Claim this reward", "Spend points on $5 fuel card? It costs 500 points.");
        answer("Your reward is on its way", "$5 fuel card will be mailed to 418 Congress Ave, 78701 within 2 weeks.");
        TextView points = screen.getRewardDetailFragment().getView().findViewById(R.id.pointsAccruedMessage);
        // 750 is the balance shown after this item's 500 points are spent.
        waitUntil(() -> points.getText().toString().equals("You have 750 points"));
    }

    @Test
    public void anInStoreItemAtTheStoreOpensTheClaimScreen() {
        View item = openItem(30.2712, -97.7355, 1);
        item.findViewById(R.id.claimButton).performClick();
        answer("Claim in store", "You will have 5 minutes to show the cashier your Free coffee. 300 points will be spent.");
        Intent claim = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClaimActivity.class.getName(), claim.getComponent().getClassName());
        assertEquals("405", claim.getStringExtra("rewardId"));
        assertEquals("2", claim.getStringExtra("catalogId"));
        // Coordinates travel as strings; 30.2712 is the latitude openItem set.
        assertEquals("30.2712", claim.getStringExtra("latitude"));
    }

    @Test
    public void awayFromTheStoreAnInStoreItemAsksForAVisitAndAnItemOverThePointsCannotBeClaimed() {
        // 30.4000 is 0.1288 degrees north of the store test's 30.2712, about 14 km at 111 km per
        // degree, so the same in-store item asks for a visit.
        View item = openItem(30.4000, -97.7355, 1);
        item.findViewById(R.id.claimButton).performClick();
        answer("Visit the store", "You must be at a participating store to claim this reward.");

        Fragment catalog = screen.getSupportFragmentManager().findFragmentById(R.id.catalog_frame);
        ViewPager pager = catalog.getView().findViewById(R.id.catalogPager);
        pager.setCurrentItem(2, false);
        waitUntil(() -> catalog.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":2") != null);
        View carWash = catalog.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":2").getView();
        // Item 2 costs more than the balance, so its page reports the shortfall and its Claim
        // button is disabled.
        assertTrue(Screens.texts(carWash).contains("750 more points needed"));
        assertFalse(carWash.findViewById(R.id.claimButton).isEnabled());
    }
}
