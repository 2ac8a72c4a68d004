package com.evrovia.allpointsrewards.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.view.launcher.ProductDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.ProductScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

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

    private Intent list() {
        return new Intent(app, ProductScreen.class);
    }

    private static int rows(ProductScreen screen) {
        return ((RecyclerView) screen.findViewById(R.id.listview)).getAdapter().getItemCount();
    }

    @Test
    public void categoryListShowsEveryPageOnceAndOpensAProduct() {
        // Coffee has four products, three a page: the second page comes as the list's end shows.
        ProductScreen coffee = Screen.start(ProductScreen.class, list().putExtra("byCategoryId", true)
                .putExtra("categoryId", "11").putExtra("name", "Coffee")).get();
        List<String> shown = Screen.waitFor(coffee, "House Blend Coffee 20 oz");
        assertEquals(4, rows(coffee));
        assertTrue(shown.containsAll(Arrays.asList("Coffee", "Cold Brew Coffee 12 oz", "Hazelnut Latte 12 oz", "Iced Mocha 16 oz")));
        assertEquals(1, Collections.frequency(shown, "Hazelnut Latte 12 oz"));

        Screen.tap(coffee, "House Blend Coffee 20 oz");
        Intent detail = shadowOf(coffee).getNextStartedActivity();
        assertEquals(ProductDetailScreen.class.getName(), detail.getComponent().getClassName());
        assertEquals("306", detail.getStringExtra("productId"));
    }

    @Test
    public void brandDealAndRewardListsShowTheirProducts() {
        ProductScreen brand = Screen.start(ProductScreen.class, list().putExtra("isBrand", true).putExtra("brandId", "501")
                .putExtra("name", "Ridge Roasters")).get();
        Screen.waitFor(brand, "Iced Mocha 16 oz");
        assertEquals(4, rows(brand));

        // As the deal detail and reward detail screens open it.
        ProductScreen deal = Screen.start(ProductScreen.class, list().putExtra("dealId", "202").putExtra("screenMode", 0)
                .putExtra("name", "Energy drink deal")).get();
        assertTrue(Screen.waitFor(deal, "Voltline Energy 16 oz").containsAll(Arrays.asList("2 for $5", "Voltline")));
        ProductScreen reward = Screen.start(ProductScreen.class, list().putExtra("rewardId", "402").putExtra("screenMode", 1)
                .putExtra("navigatedFromRewardScreen", true).putExtra("name", "Free medium coffee")).get();
        assertTrue(Screen.waitFor(reward, "House Blend Coffee 20 oz").contains("Hazelnut Latte 12 oz"));
        assertEquals(2, rows(reward));
    }

    @Test
    public void backendMessageShowsAndOnlyOtherThanErr001OffersTryAgain() {
        // A guest's favourites: the backend asks to sign in (ERR-002), try again is offered.
        ProductScreen favorites = Screen.start(ProductScreen.class, list().putExtra("byCategoryId", true)
                .putExtra("categoryId", "403")).get();
        Screen.waitFor(favorites, "Please sign in to see your favorite products.");
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.try_again_button).getVisibility());

        // No such products at this place: nothing to try again (ERR-001).
        ProductScreen none = Screen.start(ProductScreen.class, list().putExtra("byCategoryId", true)
                .putExtra("categoryId", "14").putExtra("placeId", "102")).get();
        Screen.waitFor(none, "No products found.");
        assertEquals(View.GONE, none.findViewById(R.id.try_again_button).getVisibility());
    }

    @Test
    public void failedRequestShowsTheNoDataMessageAndTryAgainLoadsTheList() {
        String url = Constants.ProductServiceUrls.GET_PRODUCTS_BY_BRANDID;
        Constants.ProductServiceUrls.GET_PRODUCTS_BY_BRANDID = url.replace("GetProductsByBrandId", "Unavailable");
        try {
            ProductScreen brand = Screen.start(ProductScreen.class, list().putExtra("isBrand", true).putExtra("brandId", "502")).get();
            Screen.waitFor(brand, app.getString(com.evrovia.forward.R.string.dataNotAvailableText));
            Constants.ProductServiceUrls.GET_PRODUCTS_BY_BRANDID = url;
            Screen.tap(brand, "Try again");
            assertTrue(Screen.waitFor(brand, "Spring Water 1 L").contains("Sparkling Water Lime 16 oz"));
            assertFalse(Screen.texts(brand).contains("Try again"));
        } finally {
            Constants.ProductServiceUrls.GET_PRODUCTS_BY_BRANDID = url;
        }
    }
}
