/*
 * Tests ProductFragmentActivity, a tabbed pager of categories, brands and, for a signed-in user,
 * favorites. It checks what each tab lists, what a tap starts, how opening from a place narrows
 * the tabs and passes the place on, and what a guest sees on the favorites tab. setUp resets the
 * test backend and tearDown closes the started activities.
 */
package com.evrovia.allpointsrewards.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.view.launcher.ProductDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.ProductFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.ProductScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductTabsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Screen.closeAll();
    }

    @Test
    public void tabsShowCategoriesBrandsAndTheUsersFavorites() {
        // Signs the test user in through TestSupport so the favorites tab has a user's list to
        // download.
        TestSupport.signInDana(app);
        ProductFragmentActivity tabs = Screen.start(ProductFragmentActivity.class, new Intent(app, ProductFragmentActivity.class)).get();
        // Three pages: categories, brands and the signed-in user's favorites.
        assertEquals(3, ((ViewPager) tabs.findViewById(R.id.pager)).getAdapter().getCount());
        // The test waits for one text from each page, because each page downloads on its own.
        Screen.waitFor(tabs, "Beverages");
        Screen.waitFor(tabs, "ShineMax");
        List<String> shown = Screen.waitFor(tabs, "Trail Mix 6 oz");
        assertTrue(shown.containsAll(Arrays.asList("Beverages", "Snacks", "Car Care", "Ridge Roasters", "Clearbrook",
                "Hillcountry Snacks", "Voltline", "ShineMax", "Cold Brew Coffee 12 oz", "Sparkling Water Lime 16 oz")));

        Screen.tap(tabs, "Trail Mix 6 oz");
        Intent detail = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ProductDetailScreen.class.getName(), detail.getComponent().getClassName());
        // Tapping a favorite passes that product's id to the detail screen.
        assertEquals("303", detail.getStringExtra("productId"));
    }

    @Test
    public void fromAPlaceTheTabsHoldOnlyItsProductsAndCarryThePlaceOn() {
        // As the place detail screen opens it.
        Intent intent = new Intent(app, ProductFragmentActivity.class)
                .putExtra("screenMode", 1).putExtra("placeId", "102").putExtra("headerValue", "Lakeside Market");
        ProductFragmentActivity tabs = Screen.start(ProductFragmentActivity.class, intent).get();
        // Opened for a place, the pager has only two pages, the categories and the brands.
        assertEquals(2, ((ViewPager) tabs.findViewById(R.id.pager)).getAdapter().getCount());
        Screen.waitFor(tabs, "Snacks");
        List<String> shown = Screen.waitFor(tabs, "Voltline");
        // The headerValue extra is shown as the screen's title text.
        assertTrue(shown.contains("Lakeside Market"));
        assertTrue(shown.containsAll(Arrays.asList("Beverages", "Ridge Roasters", "Clearbrook", "Hillcountry Snacks")));
        // A category and a brand that have no products at this place are not listed.
        assertFalse(shown.contains("Car Care"));
        assertFalse(shown.contains("ShineMax"));

        Screen.tap(tabs, "Snacks");
        Intent list = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ProductScreen.class.getName(), list.getComponent().getClassName());
        assertEquals("13", list.getStringExtra("categoryId"));
        // The placeId extra is passed on so the product list is limited to this place's products.
        assertEquals("102", list.getStringExtra("placeId"));
    }

    @Test
    public void aGuestsFavoritesTabOffersLogInAndJoin() {
        ProductFragmentActivity tabs = Screen.start(ProductFragmentActivity.class, new Intent(app, ProductFragmentActivity.class).putExtra("fromDashboardScreen", true)).get();
        // fromDashboardScreen makes the pager open on index 2, the third page, without any swipe.
        assertEquals(2, ((ViewPager) tabs.findViewById(R.id.pager)).getCurrentItem());
        Screen.tap(tabs, "Log In");
        // The login screen class is compared by its name string.
        assertEquals("com.evrovia.allpointsrewards.view.launcher.MyRewardsLoginScreen",
                shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }
}
