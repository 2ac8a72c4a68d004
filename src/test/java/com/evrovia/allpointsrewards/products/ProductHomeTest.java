/*
 * Drives the product home screen under Robolectric against a test backend that setUp resets before
 * each test, and tearDown closes every screen a test started. One test checks the category tiles,
 * the promotional pager and the intent each tile starts. The other makes the home request fail and
 * checks that an error dialog appears and the spinner is hidden.
 */
package com.evrovia.allpointsrewards.products;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.view.launcher.ProductDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.ProductFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.ProductNewHomeScreen;
import com.evrovia.allpointsrewards.view.launcher.ProductScreen;
import com.evrovia.allpointsrewards.view.launcher.ProductSubFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProductHomeTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
    }

    @After
    public void tearDown() {
        Screen.closeAll();
    }

    @Test
    public void homeTurnsItsPromoPagesAndEachTileOpensItsScreen() {
        // Screen.start has already created, started and resumed the activity, so the home download
        // is under way when get returns it.
        ProductNewHomeScreen home = Screen.start(ProductNewHomeScreen.class, null).get();
        ViewPager pager = home.findViewById(R.id.awesomepager);
        // Waiting for the last category label in the list below means the tile texts have been
        // drawn before the whole set is checked.
        Screen.waitFor(home, "Car Care");
        assertTrue(Screen.texts(home).containsAll(Arrays.asList("View All", "With Deals", "With Rewards", "My Favorites", "New",
                "Beverages", "Snacks", "Car Care")));

        // Three featured products in the promo pager, turning every 5 seconds.
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // Advancing the main looper clock by one turn interval moves the pager from its first
        // page, index 0, to index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        home.findViewById(R.id.promotionalImageView).performClick();
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // intent that the following tap started.
        Intent promo = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductDetailScreen.class.getName(), promo.getComponent().getClassName());
        assertEquals("303", promo.getStringExtra("productId"));

        Screen.tap(home, "View All");
        assertEquals(ProductFragmentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Screen.tap(home, "Beverages");
        Intent sub = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductSubFragmentActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("10", sub.getStringExtra("categoryId"));
        // The default of true would fail this check if the extra were missing, so this tile must
        // set withoutFeature to false explicitly.
        assertFalse(sub.getBooleanExtra("withoutFeature", true));
        Screen.tap(home, "Snacks");
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductScreen.class.getName(), list.getComponent().getClassName());
        assertEquals("13", list.getStringExtra("categoryId"));
        // This category opens the flat product list instead of the sub-category screen. The
        // default of false means byCategoryId must be present and true.
        assertTrue(list.getBooleanExtra("byCategoryId", false));
    }

    @Test
    public void aFailedHomeDownloadStopsTheSpinnerAndSaysSo() {
        String url = Constants.ProductServiceUrls.GET_PRODUCT_HOME_SCREEN;
        // The URL is a static field, so renaming its endpoint segment makes the home request fail.
        // The finally block restores the URL so later tests get the working endpoint even when an
        // assertion here fails.
        Constants.ProductServiceUrls.GET_PRODUCT_HOME_SCREEN = url.replace("GetProductHomeScreen", "Unavailable");
        try {
            ProductNewHomeScreen home = Screen.start(ProductNewHomeScreen.class, null).get();
            // closeDialog waits for the dialog, reads its message and presses its positive button.
            // The message must be the network-problem text.
            assertEquals(home.getString(R.string.problemConnectingNetworkText), Screen.closeDialog());
            assertEquals(View.GONE, home.findViewById(R.id.productCategoryProgress).getVisibility());
        } finally {
            Constants.ProductServiceUrls.GET_PRODUCT_HOME_SCREEN = url;
        }
    }
}
