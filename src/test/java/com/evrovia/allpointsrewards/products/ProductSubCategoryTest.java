/*
 * Tests ProductSubFragmentActivity, which a category with sub-categories opens. It shows a pager
 * of featured products, sub-categories and brands, and leaves out the featured page when
 * withoutFeature is true. Tests open it through subCategories(), follow its taps into deeper
 * sub-category screens and product lists, reload it after the login flag changes, and recover from
 * a failed featured request. setUp resets the test backend and tearDown closes the started
 * activities.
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
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.view.launcher.ProductDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.ProductScreen;
import com.evrovia.allpointsrewards.view.launcher.ProductSubFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductSubCategoryTest {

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

    /** As the category list opens a category that has sub-categories. */
    private Intent subCategories(String categoryId, String name, boolean withoutFeature) {
        // withoutFeature sets the pager's page count: false gives three pages and true gives two,
        // as the tests below assert.
        return new Intent(app, ProductSubFragmentActivity.class).putExtra("withoutFeature", withoutFeature)
                .putExtra("categoryId", categoryId).putExtra("name", name).putExtra("screenMode", -1);
    }

    @Test
    public void categoryShowsFeaturedProductsSubCategoriesAndBrands() {
        ProductSubFragmentActivity beverages = Screen.start(ProductSubFragmentActivity.class, subCategories("10", "Beverages", false)).get();
        // The page count is read before any waitFor, so it depends only on the intent extras and
        // not on downloaded data.
        assertEquals(3, ((ViewPager) beverages.findViewById(R.id.pager)).getAdapter().getCount());
        // Each page loads on its own, so the test waits for one text from each of them: featured,
        // categories and brands.
        Screen.waitFor(beverages, "Hazelnut Latte 12 oz");
        Screen.waitFor(beverages, "Energy Drinks");
        List<String> shown = Screen.waitFor(beverages, "Voltline");
        assertTrue(shown.containsAll(Arrays.asList("Beverages", "Featured", "Categories", "Brands", "Cold Brew Coffee 12 oz",
                "Coffee", "Water", "Ridge Roasters", "Clearbrook")));
        // A product and a brand that belong to other categories must not appear on this category's
        // pages.
        assertFalse(shown.contains("Trail Mix 6 oz"));
        assertFalse(shown.contains("ShineMax"));

        Screen.tap(beverages, "Hazelnut Latte 12 oz");
        // A featured product opens the detail screen.
        assertEquals(ProductDetailScreen.class.getName(), shadowOf(beverages).getNextStartedActivity().getComponent().getClassName());
        Screen.tap(beverages, "Coffee");
        Intent coffee = shadowOf(beverages).getNextStartedActivity();
        assertEquals(ProductSubFragmentActivity.class.getName(), coffee.getComponent().getClassName());
        // The default of false means the extra must really be true: a sub-category opened from
        // here skips the featured page.
        assertTrue(coffee.getBooleanExtra("withoutFeature", false));
        assertEquals("11", coffee.getStringExtra("categoryId"));

        // A sub-category with sub-categories of its own: no featured tab.
        ProductSubFragmentActivity sub = Screen.start(ProductSubFragmentActivity.class, coffee).get();
        // Two pages confirm that the featured page is left out.
        assertEquals(2, ((ViewPager) sub.findViewById(R.id.pager)).getAdapter().getCount());
        Screen.waitFor(sub, "Ridge Roasters");
        Screen.tap(sub, "Iced Coffee");
        Intent list = shadowOf(sub).getNextStartedActivity();
        assertEquals(ProductScreen.class.getName(), list.getComponent().getClassName());
        // A sub-category with no children of its own opens the product list under its own category
        // id.
        assertEquals("15", list.getStringExtra("categoryId"));
        ProductScreen iced = Screen.start(ProductScreen.class, list).get();
        // The product must appear exactly once, so the list's first page was not added twice.
        assertEquals(1, Collections.frequency(Screen.waitFor(iced, "Iced Mocha 16 oz"), "Iced Mocha 16 oz"));
    }

    @Test
    public void returningAfterLoggingInReloadsTheFeaturedPageWithoutRepeatingIt() {
        ActivityController<ProductSubFragmentActivity> controller = Screen.start(ProductSubFragmentActivity.class, subCategories("10", "Beverages", false));
        Screen.waitFor(controller.get(), "Hazelnut Latte 12 oz");
        Globals.isUserLoggedIn = true; // as the login screen sets it
        // Pausing and then resuming imitates leaving for the login screen and coming back, which
        // triggers the reload under the new login flag.
        controller.pause().resume();
        // The featured list is hidden until the page asked for again has come.
        List<String> shown = Screen.waitFor(controller.get(), "Hazelnut Latte 12 oz");
        // A single occurrence means the reloaded featured page replaced the earlier list instead
        // of being appended to it.
        assertEquals(1, Collections.frequency(shown, "Hazelnut Latte 12 oz"));
    }

    @Test
    public void aFailedTabShowsTheNoDataMessageAndTryAgainLoadsIt() {
        String url = Constants.ProductServiceUrls.GET_FEATURED_PRODUCT_URL;
        // Renaming the endpoint segment of the static URL makes the featured request fail, so the
        // featured tab shows the no-data text.
        Constants.ProductServiceUrls.GET_FEATURED_PRODUCT_URL = url.replace("GetFeaturedProducts", "Unavailable");
        try {
            ProductSubFragmentActivity beverages = Screen.start(ProductSubFragmentActivity.class, subCategories("10", "Beverages", false)).get();
            Screen.waitFor(beverages, app.getString(com.evrovia.forward.R.string.dataNotAvailableText));
            // The URL is restored before the tap so the retry succeeds. The finally block covers
            // any earlier failure.
            Constants.ProductServiceUrls.GET_FEATURED_PRODUCT_URL = url;
            Screen.tap(beverages, "Try again");
            Screen.waitFor(beverages, "Hazelnut Latte 12 oz");
            // Once the featured products load, the try-again control is gone from the shown texts.
            assertFalse(Screen.texts(beverages).contains("Try again"));
        } finally {
            Constants.ProductServiceUrls.GET_FEATURED_PRODUCT_URL = url;
        }
    }
}
