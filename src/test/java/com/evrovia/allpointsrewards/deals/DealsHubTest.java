/*
 * Robolectric tests of the deals hub. They cover the featured and category tabs, navigation
 * through sub-categories to a deal list, a failed download that offers to try again, and the
 * favourites tab seen by a guest. Each test resets the backend and puts the device at place 101.
 * No test signs anyone in. Tabs are reached through the fragments' static instance getters. Every
 * wait polls until the asynchronous list reaches the size the seed data gives. Hubs are paused,
 * stopped and destroyed at the end of each test that opens one.
 */
package com.evrovia.allpointsrewards.deals;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.deals.DealsTestSupport.rowText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.view.fragment.DealsCategoryFragment;
import com.evrovia.allpointsrewards.view.fragment.FavoriteDeals;
import com.evrovia.allpointsrewards.view.fragment.FeaturedDeals;
import com.evrovia.allpointsrewards.view.launcher.DealsFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.DealsScreen;
import com.evrovia.allpointsrewards.view.launcher.DealsSubCategoryFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsLoginScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DealsHubTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
        DealsTestSupport.deviceAt(app, DealsTestSupport.AT_PLACE_101);
    }

    /**
     * Returns null until the fragment has created its view, so waitUntil can poll from the moment
     * the hub is set up.
     */
    private static RecyclerView listOf(android.support.v4.app.Fragment tab) {
        return tab.getView() == null ? null : (RecyclerView) tab.getView().findViewById(R.id.listview);
    }

    @Test
    public void featuredTabListsFeaturedDealsNearestFirstWithValueAndDistance() {
        ActivityController<DealsFragmentActivity> controller = Robolectric.buildActivity(DealsFragmentActivity.class).setup();
        DealsFragmentActivity hub = controller.get();
        FeaturedDeals tab = FeaturedDeals.getFeaturedDealsInstance();
        // The featured tab holds four seeded deals. Rows are read only after all have loaded.
        waitUntil(() -> listOf(tab) != null && listOf(tab).getAdapter() != null && listOf(tab).getAdapter().getItemCount() == 4);
        RecyclerView featured = listOf(tab);
        assertEquals("50c off any car wash", rowText(featured, 0, R.id.txtDealName));
        assertEquals("$0.50", rowText(featured, 0, R.id.txtdealValue));
        // The first deal is at the device's place, so its distance rounds to "0.0 mi" and it sorts
        // first.
        assertEquals("0.0 mi", rowText(featured, 0, R.id.txtDistanceFormDeal));
        assertEquals("Shake to reveal", rowText(featured, 1, R.id.txtDealName));
        assertEquals("Free donut", rowText(featured, 2, R.id.txtDealName));
        controller.pause().stop().destroy();
    }

    @Test
    public void aCategoryOpensItsSubCategoriesThenTheDealsOfOne() {
        ActivityController<DealsFragmentActivity> controller = Robolectric.buildActivity(DealsFragmentActivity.class).setup();
        DealsCategoryFragment tab = DealsCategoryFragment.getDealsCategoryInstance();
        waitUntil(() -> listOf(tab) != null && listOf(tab).getAdapter() != null && listOf(tab).getAdapter().getItemCount() == 4);
        // A category row shows its deal count in parentheses.
        assertEquals("Food & Drink (2)", rowText(listOf(tab), 0, R.id.productNameTV));
        // The row must already be laid out for findViewByPosition to return it.
        listOf(tab).getLayoutManager().findViewByPosition(0).performClick();

        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DealsSubCategoryFragmentActivity.class.getName(), next.getComponent().getClassName());
        DealsSubCategoryFragmentActivity subCategories = Robolectric.buildActivity(DealsSubCategoryFragmentActivity.class, next).setup().get();
        ListView list = subCategories.findViewById(R.id.listview);
        // A ListView's children are its laid-out rows, so a count of 2 means both sub-categories
        // are on screen.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("Snacks & Drinks (1)", ((TextView) list.getChildAt(1).findViewById(R.id.txtDealCategoryName)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);

        next = shadowOf(subCategories).getNextStartedActivity();
        // The name passed on has no count suffix, unlike the row text.
        assertEquals("Snacks & Drinks", next.getStringExtra("categoryName"));
        DealsScreen deals = Robolectric.buildActivity(DealsScreen.class, next).setup().get();
        RecyclerView dealList = deals.findViewById(R.id.listview);
        // Both deals of this sub-category load before the first one's name is checked.
        waitUntil(() -> dealList.getAdapter() != null && dealList.getAdapter().getItemCount() == 2);
        assertEquals("2 for $5", rowText(dealList, 0, R.id.txtDealName));
        controller.pause().stop().destroy();
    }

    @Test
    public void aSubCategoryOpenedFromAnotherLeavesTheFirstOnesRowsToIt() {
        ActivityController<DealsFragmentActivity> hub = Robolectric.buildActivity(DealsFragmentActivity.class).setup();
        DealsCategoryFragment tab = DealsCategoryFragment.getDealsCategoryInstance();
        waitUntil(() -> listOf(tab) != null && listOf(tab).getAdapter() != null && listOf(tab).getAdapter().getItemCount() == 4);
        listOf(tab).getLayoutManager().findViewByPosition(0).performClick();
        ActivityController<DealsSubCategoryFragmentActivity> first = Robolectric.buildActivity(
                DealsSubCategoryFragmentActivity.class, shadowOf(hub.get()).getNextStartedActivity()).setup();
        ListView rows = first.get().findViewById(R.id.listview);
        waitUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 2);

        rows.performItemClick(rows.getChildAt(0), 0, 0); // Coffee & Bakery has a level of its own
        // The first screen is paused, as it would be once the second covers it.
        first.pause();
        DealsSubCategoryFragmentActivity second = Robolectric.buildActivity(DealsSubCategoryFragmentActivity.class,
                shadowOf(first.get()).getNextStartedActivity()).setup().get();
        ListView secondRows = second.findViewById(R.id.listview);
        // The nested level has a single row.
        waitUntil(() -> secondRows.getAdapter() != null && secondRows.getChildCount() == 1);

        // Clicks the first screen's row again after the second has loaded. It must still carry
        // category "11", so the second screen did not replace the rows the first one holds.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals("11", shadowOf(first.get()).getNextStartedActivity().getStringExtra("categoryId"));
        hub.pause().stop().destroy();
    }

    @Test
    public void aFailedSubCategoryDownloadStopsTheProgressAndOffersToTryAgain() {
        String url = Constants.DealsServiceUrls.GET_DEALS_BY_CATEGORY;
        // Replacing "GetDealsByCategory" makes every sub-category download fail. finally restores
        // the static URL for later tests.
        Constants.DealsServiceUrls.GET_DEALS_BY_CATEGORY = url.replace("GetDealsByCategory", "Unavailable");
        try {
            Intent intent = new Intent(app, DealsSubCategoryFragmentActivity.class).putExtra("categoryId", "1");
            DealsSubCategoryFragmentActivity screen = Robolectric.buildActivity(DealsSubCategoryFragmentActivity.class, intent).setup().get();
            View tryAgain = screen.findViewById(R.id.try_again_button);
            // The first try fails against the unavailable endpoint, and the try-again button
            // becomes visible.
            tryAgain.performClick();
            waitUntil(() -> tryAgain.getVisibility() == View.VISIBLE);
            // Lets the remaining background work finish, so the progress check sees its final
            // state.
            TestSupport.settle();
            assertEquals(View.GONE, screen.findViewById(R.id.dealsSubCategoryProgressLayout).getVisibility());

            // With no active network, the next try must neither send a request nor show the
            // progress view.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            tryAgain.performClick(); // offline: nothing is sent
            assertEquals(View.GONE, screen.findViewById(R.id.dealsSubCategoryProgressLayout).getVisibility());
            assertEquals(View.VISIBLE, tryAgain.getVisibility());
        } finally {
            Constants.DealsServiceUrls.GET_DEALS_BY_CATEGORY = url;
        }
    }

    @Test
    public void favouritesTabAsksAGuestToLogInOrJoin() {
        ActivityController<DealsFragmentActivity> hub = Robolectric.buildActivity(DealsFragmentActivity.class,
                new Intent(app, DealsFragmentActivity.class).putExtra("fromDashboardScreen", true)).setup();
        // No one is signed in, so the favourites tab shows its registration layout.
        View guest = FavoriteDeals.getFavoriteDealsInstance().getView().findViewById(R.id.registrationLayout);
        assertEquals(View.VISIBLE, guest.getVisibility());
        guest.findViewById(R.id.loginButton).performClick();
        // The log-in button opens the rewards log-in screen from the hub.
        assertEquals(MyRewardsLoginScreen.class.getName(), shadowOf(hub.get()).getNextStartedActivity().getComponent().getClassName());
        hub.pause().stop().destroy();
    }
}
