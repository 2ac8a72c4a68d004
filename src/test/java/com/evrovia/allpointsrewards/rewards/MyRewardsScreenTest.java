/*
 * Tests MyRewardsScreen in three of its modes, each chosen by launch extras. With screenMode 1 and
 * a placeId it lists a place's rewards grouped by type, and each group's rows open either the
 * earned-reward detail or the catalog detail. With screenMode 5 and a productId it shows the
 * service's empty message and a retry. With AppRetailerId and fromAvailableRewards it shows a
 * program's join page in a WebView. One test swaps a static service URL to force a failed download
 * and restores it before retrying.
 */
package com.evrovia.allpointsrewards.rewards;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsDetailsScreen;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsScreen;
import com.evrovia.allpointsrewards.view.rewardDetail.RewardDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3: rewards by place or product (as their detail screens open them), and a program's join page. */
@RunWith(RobolectricTestRunner.class)
public class MyRewardsScreenTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signInDana(app);
    }

    @Test
    public void aPlacesRewardsAreGroupedByTypeAndOpenTheRightDetail() {
        // screenMode 1 with placeId is the by-place mode; headerValue is passed as the place
        // detail screen passes it.
        Intent intent = new Intent(app, MyRewardsScreen.class).putExtra("screenMode", 1).putExtra("placeId", "101")
                .putExtra("isFromPlaceDetail", true).putExtra("headerValue", "Capitol Fuel & Go");
        MyRewardsScreen screen = Screens.start(MyRewardsScreen.class, intent);
        LinearLayout groups = screen.findViewById(R.id.rewards_LinearLayout);
        // Three groups are expected, and the text check relies on them being in Points, Punch,
        // Catalog order.
        waitUntil(() -> groups.getChildCount() == 3);
        assertEquals("Points\nEarn 10 points per dollar, redeem 500 points for $5\nAll Points\n"
                + "Punch\nBuy 6 coffees, get the 7th free\nFree medium coffee\n"
                + "Catalog\nSpend your points on fuel cards and treats\nAll Points Catalog\n", Screens.texts(groups));

        // Group 1 is the punch group. Its row opens the earned-reward detail with isClaimable
        // passed as the String "true", not a boolean.
        row(groups, 1).performClick();
        Intent legacy = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyRewardsDetailsScreen.class.getName(), legacy.getComponent().getClassName());
        assertEquals("402", legacy.getStringExtra("rewardId"));
        assertEquals("true", legacy.getStringExtra("isClaimable"));
        // Group 2, the catalog group, opens the newer reward detail screen instead.
        row(groups, 2).performClick();
        assertEquals(RewardDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The first reward row of group i. */
    private static View row(LinearLayout groups, int i) {
        // Each group view holds an inner row layout; the first child of that layout is the row. A
        // group without that layout would cause a NullPointerException here.
        return ((ViewGroup) groups.getChildAt(i).findViewById(R.id.myreward_listitem_rewardgroup_LL)).getChildAt(0);
    }

    @Test
    public void aProductWithoutRewardsShowsTheServicesMessageAndARetry() {
        // screenMode 5 with productId is the by-product mode; product 303 has no rewards in the
        // test data.
        Intent intent = new Intent(app, MyRewardsScreen.class).putExtra("productId", "303").putExtra("screenMode", 5)
                .putExtra("navigatedFromProductScreen", true).putExtra("isFromPlaceDetail", true);
        MyRewardsScreen screen = Screens.start(MyRewardsScreen.class, intent);
        TextView message = screen.findViewById(R.id.tvNoDataText);
        waitUntil(message::isShown);
        assertEquals("No rewards are offered here yet.", message.getText().toString());
        assertTrue(screen.findViewById(R.id.try_again_button).isShown());
    }

    @Test
    public void aFailedDownloadShowsTheMessageAndARetryThatLoadsTheRewards() {
        // The URL is a mutable static, so pointing it at a nonexistent endpoint makes the first
        // load fail.
        String url = Constants.RewardsServiceUrls.GET_REWARD_LIST_BY_PLACE_ID;
        Constants.RewardsServiceUrls.GET_REWARD_LIST_BY_PLACE_ID = url.replace("GetRewardListByPlaceId", "Unavailable");
        MyRewardsScreen screen;
        View retry;
        try {
            Intent intent = new Intent(app, MyRewardsScreen.class).putExtra("screenMode", 1).putExtra("placeId", "101")
                    .putExtra("isFromPlaceDetail", true).putExtra("headerValue", "Capitol Fuel & Go");
            screen = Screens.start(MyRewardsScreen.class, intent);
            retry = screen.findViewById(R.id.try_again_button);
            waitUntil(retry::isShown);
        } finally {
            // It is restored in finally so a timeout cannot leak the broken URL into other tests.
            // It is also restored before the retry, so the retry reaches the real endpoint.
            Constants.RewardsServiceUrls.GET_REWARD_LIST_BY_PLACE_ID = url;
        }
        View progress = screen.findViewById(R.id.rewards_list_ProgressLayout);
        View message = screen.findViewById(R.id.tvNoDataText);
        // After a failure the progress view is hidden and the message and retry are shown.
        assertFalse(progress.isShown());
        assertTrue(message.isShown());

        retry.performClick();
        LinearLayout groups = screen.findViewById(R.id.rewards_LinearLayout);
        waitUntil(() -> groups.getChildCount() == 3);
        assertTrue(groups.isShown());
        // After a successful retry only the groups remain visible; progress, message and retry are
        // all hidden.
        assertFalse(progress.isShown() || message.isShown() || retry.isShown());
    }

    @Test
    public void theJoinPageShowsTheProgramsPage() {
        Intent intent = new Intent(app, MyRewardsScreen.class).putExtra("AppRetailerId", "512").putExtra("fromAvailableRewards", true)
                .putExtra("RetailerName", "Lakeside Market Perks").putExtra("RetailerText", "Fountain drinks").putExtra("isActive", true);
        MyRewardsScreen screen = Screens.start(MyRewardsScreen.class, intent);
        TextView name = screen.findViewById(R.id.joinprogramm_RetailerName);
        // The name view fills in after the program data arrives, so its text length is the
        // readiness signal.
        waitUntil(() -> name.length() > 0);
        assertEquals("Lakeside Market Perks\nFountain drinks\n", Screens.texts(screen.findViewById(R.id.joinLayout)));
        WebView page = screen.findViewById(R.id.joinprogramm_webview);
        // The page is loaded as a data string in which the program name appears percent-encoded,
        // with each space as %20.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("Lakeside%20Market%20Perks"));
    }
}
