/*
 * Robolectric tests of the deal detail screen: its fields and rows, favouriting, claiming near and
 * away from the store, a failed download, sweepstakes, and parent deals revealed by a shake. Each
 * test resets the backend and puts the device at place 101. Only the tests that need a user sign
 * one in. openDeal opens a deal with screenMode 0 and waits with waitFrames until the name shows
 * or another screen has been started. The tests then click views or menu items and follow either
 * the started intents or the latest dialog message. Two tests swap a static service URL and
 * restore it in finally, since later tests read the same field.
 */
package com.evrovia.allpointsrewards.deals;

import static com.evrovia.allpointsrewards.deals.DealsTestSupport.waitFrames;
import static com.evrovia.allpointsrewards.deals.DealsTestSupport.clickPositive;
import static com.evrovia.allpointsrewards.deals.DealsTestSupport.latestDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.model.DealDetails;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.WebViewActivity;
import com.evrovia.allpointsrewards.view.claimScreen.ClaimActivity;
import com.evrovia.allpointsrewards.view.fragment.FavoriteDeals;
import com.evrovia.allpointsrewards.view.launcher.DealDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.DealsFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.FeedBackFormScreen;
import com.evrovia.allpointsrewards.view.parentDeal.ParentDealActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DealDetailTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
        // The device starts at the deal's place; the radius test moves it away before opening the
        // screen.
        DealsTestSupport.deviceAt(app, DealsTestSupport.AT_PLACE_101);
    }

    private ActivityController<DealDetailScreen> openDeal(String dealId) {
        Intent intent = new Intent(app, DealDetailScreen.class).putExtra("dealId", dealId).putExtra("screenMode", 0);
        ActivityController<DealDetailScreen> controller = Robolectric.buildActivity(DealDetailScreen.class, intent).setup();
        // The wait ends on either condition because a parent deal (204) starts the shake screen
        // instead of filling in its name. peekNextStartedActivity leaves that intent queued for
        // the test to take.
        waitFrames(() -> text(controller.get(), R.id.txtDealName).length() > 0 || shadowOf(controller.get()).peekNextStartedActivity() != null);
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void claimAndWaitForDialog(DealDetailScreen screen) {
        // The claim check runs asynchronously, so the dialog may only appear some frames after the
        // click.
        screen.findViewById(R.id.btnClaimIt).performClick();
        waitFrames(() -> latestDialogMessage() != null);
    }

    @Test
    public void detailShowsTheDealAndItsRowsAndTheFeedbackRowOpensTheForm() {
        TestSupport.signInDana(app);
        DealDetailScreen screen = openDeal("202").get();
        assertEquals("2 for $5 energy drinks", text(screen, R.id.txtDealName));
        assertEquals("2 for $5", text(screen, R.id.txtDealValueDescrption));
        assertEquals("40", text(screen, R.id.quantityValueTV));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnClaimIt).getVisibility());
        assertEquals("Claim It", text(screen, R.id.btnClaimIt));
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.awesomepager)).getAdapter().getCount()); // the video's thumbnail
        // The more-info HTML is loaded as data, so the expected phrases are compared in their
        // Uri-encoded form.
        String moreInfo = shadowOf((WebView) screen.findViewById(R.id.webviewMoreInfo)).getLastLoadData().data;
        assertTrue(moreInfo.contains(Uri.encode("Any two 16 oz energy drinks.")) && moreInfo.contains(Uri.encode("While supplies last.")));
        assertFalse("a raw # would end the page there", moreInfo.contains("#"));
        assertEquals("Places", text(screen, R.id.txtDealCategoryName));
        LinearLayout rows = screen.findViewById(R.id.dealCategoryDataContainer);
        waitFrames(() -> rows.getChildCount() > 0); // the location fix reloads the details and their rows
        assertEquals(4, rows.getChildCount()); // Products and Feedback, each with its divider
        // Rows alternate with dividers: Products at 0, its divider at 1, Feedback at 2.
        View feedbackRow = rows.getChildAt(2);
        assertEquals("Feedback", ((TextView) feedbackRow.findViewById(R.id.txtDealCategoryName)).getText().toString());
        feedbackRow.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedBackFormScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("202", next.getStringExtra("entityId"));
        // The form gets the same screenMode the detail screen was opened with.
        assertEquals(0, next.getIntExtra("screenMode", -1));
    }

    @Test
    public void aFavouriteIsSentOnLeavingAndShowsInTheFavouritesTab() {
        TestSupport.signInDana(app);
        // Seeds the favourite-deal count at "1". The wait below expects "2", which shows the
        // favourite reached the backend.
        PreferencesManager.setUserInfo(app, "[{\"Key\":\"DS_FavoriteDeal\",\"Count\":\"1\"}]", "login_user_count");
        // with the device's fix already the app location no fix comes, whose reload would set the favourite back
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        UserLocation.getUserLocationObject().setCurrentApplicationLocation(locations.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
        ActivityController<DealDetailScreen> detail = openDeal("203");
        // Marking the favourite only flags it; nothing is sent until the screen pauses.
        shadowOf(detail.get()).clickMenuItem(R.id.action_fav);
        // Only pause is called at this point, because leaving is what sends the favourite. Stop
        // and destroy follow once the count has changed.
        detail.pause();
        waitFrames(() -> "2".equals(PreferencesManager.getUserCountInfo(app, "login_user_count", null).get(0).getCount()));
        detail.stop().destroy();

        // The same extra the guest favourites test uses to reach the favourites tab.
        ActivityController<DealsFragmentActivity> hub = Robolectric.buildActivity(DealsFragmentActivity.class,
                new Intent(app, DealsFragmentActivity.class).putExtra("fromDashboardScreen", true)).setup();
        FavoriteDeals tab = FavoriteDeals.getFavoriteDealsInstance();
        // Two favourites are expected, the seeded one and 203, with 203 second.
        waitFrames(() -> tab.dealArrayList != null && tab.dealArrayList.size() == 2);
        assertEquals("203", tab.dealArrayList.get(1).getDealId());
        hub.pause().stop().destroy();
    }

    @Test
    public void claimingAtTheStoreConfirmsThenOpensTheClaimScreen() {
        // No sign-in is needed here. Being at the place leads to the confirmation dialog.
        DealDetailScreen screen = openDeal("201").get();
        claimAndWaitForDialog(screen);
        assertEquals("Show the coupon to the cashier before you pay.", latestDialogMessage());
        // Confirming starts ClaimActivity with the deal's DealDetails as a parcel.
        clickPositive();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClaimActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201", ((DealDetails) next.getParcelableExtra("dealDetails")).getDealId());
    }

    @Test
    public void claimingAwayFromTheStoreGivesTheRadiusMessage() {
        // Replaces the location from setUp before the screen opens, so the claim fails the radius
        // check.
        DealsTestSupport.deviceAt(app, DealsTestSupport.FAR_AWAY);
        DealDetailScreen screen = openDeal("201").get();
        claimAndWaitForDialog(screen);
        // Only the start of the message is fixed, so the full text is shown if the check fails.
        assertTrue(latestDialogMessage(), latestDialogMessage().startsWith("You need to be at the store to claim this."));
        // A refused claim opens no claim screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadStopsTheProgressAndSaysSo() {
        String url = Constants.DealsServiceUrls.GET_DEAL_DETAILS;
        // Replacing "GetDealDetails" in the static URL makes the download fail. finally puts it
        // back so later tests are not affected.
        Constants.DealsServiceUrls.GET_DEAL_DETAILS = url.replace("GetDealDetails", "Unavailable");
        try {
            Intent intent = new Intent(app, DealDetailScreen.class).putExtra("dealId", "202").putExtra("screenMode", 0);
            // openDeal is not used because its wait for a deal name would never end after a failed
            // download.
            DealDetailScreen screen = Robolectric.buildActivity(DealDetailScreen.class, intent).setup().get();
            waitFrames(() -> latestDialogMessage() != null);
            assertEquals(app.getString(R.string.problemConnectingNetworkText), latestDialogMessage());
            assertEquals(View.GONE, screen.findViewById(R.id.dealDetailsProgressLayout).getVisibility());
        } finally {
            Constants.DealsServiceUrls.GET_DEAL_DETAILS = url;
        }
    }

    @Test
    public void aSweepstakesOpensItsWebPage() {
        DealDetailScreen screen = openDeal("206").get();
        // Deal 206 is a sweepstakes, so the claim button reads "Enter Now" and opens a web page
        // instead.
        assertEquals("Enter Now", text(screen, R.id.btnClaimIt));
        screen.findViewById(R.id.btnClaimIt).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // Checks the extras' text because only the URL is asserted, not the key it is stored
        // under.
        assertTrue(next.getExtras().toString().contains("https://api.rewards-portal.example/sweeps/206"));
    }

    @Test
    public void aParentDealIsShakenToRevealItsChildDeal() {
        TestSupport.signInDana(app);
        DealDetailScreen parent = openDeal("204").get();
        // openDeal already waited for this intent; 204 sends the user straight to the shake
        // screen.
        Intent shakeIntent = shadowOf(parent).getNextStartedActivity();
        assertEquals(ParentDealActivity.class.getName(), shakeIntent.getComponent().getClassName());

        ParentDealActivity shake = Robolectric.buildActivity(ParentDealActivity.class, shakeIntent).setup().get();
        shadowOf(shake).clickMenuItem(R.id.action_shake);
        Intent[] childIntent = new Intent[1];
        waitFrames(() -> {
            Intent started = shadowOf(shake).getNextStartedActivity(); // the parent deal may have opened this screen twice
            // Intents for ParentDealActivity itself are skipped until the one for the child deal
            // appears.
            if (started != null && !started.getComponent().getClassName().equals(ParentDealActivity.class.getName())) childIntent[0] = started;
            return childIntent[0] != null;
        });
        assertEquals(DealDetailScreen.class.getName(), childIntent[0].getComponent().getClassName());
        // The child is opened as the deal the game revealed.
        assertTrue(childIntent[0].getBooleanExtra("isChildGameDeal", false));

        DealDetailScreen child = Robolectric.buildActivity(DealDetailScreen.class, childIntent[0]).setup().get();
        waitFrames(() -> text(child, R.id.txtDealName).length() > 0);
        assertEquals("Free fountain drink", text(child, R.id.txtDealName));
    }

    @Test
    public void aGuestShakingAParentDealIsAskedToLogIn() {
        // With no user signed in, the shake must end in the log-in dialog instead of a child deal.
        Intent shakeIntent = shadowOf(openDeal("204").get()).getNextStartedActivity();
        ParentDealActivity shake = Robolectric.buildActivity(ParentDealActivity.class, shakeIntent).setup().get();
        shadowOf(shake).clickMenuItem(R.id.action_shake);
        waitFrames(() -> latestDialogMessage() != null);
        assertEquals(app.getString(R.string.login_required_message), latestDialogMessage());
    }
}
