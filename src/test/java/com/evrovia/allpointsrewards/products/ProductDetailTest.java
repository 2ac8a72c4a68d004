/*
 * Robolectric tests of the product detail screen for one product, id "304" at place "103", driven
 * through the Screen helper and checked both on the screen's views and on what the backend holds
 * afterwards. setUp calls TestSupport.resetBackend before each test and tearDown calls
 * Screen.closeAll after it. openLatte builds the launch intent and hands back the controller, so a
 * test can pause and resume the screen itself. latteFor posts to the backend's product detail
 * service for a login id, which is how the tests see what the screen sent when it was left.
 */
package com.evrovia.allpointsrewards.products;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsScreen;
import com.evrovia.allpointsrewards.view.launcher.ProductDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.RegistrationScreen;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    /**
     * The Robolectric application, set in setUp and used as the context for intents, sign-in and
     * preference reads.
     */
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

    /** As a product list opens a product. */
    private ActivityController<ProductDetailScreen> openLatte() {
        // Both ids go in as strings, not numbers; the rewards check and latteFor below compare
        // against the same string "304".
        ActivityController<ProductDetailScreen> controller = Screen.startShownFirst(ProductDetailScreen.class, new Intent(app, ProductDetailScreen.class)
                .putExtra("productName", "Hazelnut Latte 12 oz").putExtra("productId", "304").putExtra("placeId", "103"));
        // Callers get the controller only after this text is on screen, so every assertion runs
        // against the loaded product detail rather than the empty layout.
        Screen.waitFor(controller.get(), "Sold Today: 12");
        return controller;
    }

    @Test
    public void detailShowsImagesRatingsSoldTodayInformationAndRowsToPlacesDealsRewards() {
        ProductDetailScreen detail = openLatte().get();
        // containsAll lets the screen show other texts as well and does not check their order.
        assertTrue(Screen.texts(detail).containsAll(Arrays.asList("Hazelnut Latte 12 oz", "Free donut with any coffee",
                "Ingredients and nutrition", "Places", "Deals", "Rewards", "Feedback")));
        RatingBar average = detail.findViewById(R.id.averageratingBarForProduct);
        assertEquals(View.VISIBLE, average.getVisibility());
        // Ratings are floats, so the average of 4 is compared within 0.01.
        assertEquals(4.0f, average.getRating(), 0.01f);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.productDetail_webView).getVisibility());
        // Two large images and the video's thumbnail, which carries the play button.
        ViewPager pager = detail.findViewById(R.id.awesomepager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages; passing false skips the scroll animation so the
        // pager sets up that page at once.
        pager.setCurrentItem(2, false);
        // Every child is searched because the pager also keeps neighbouring pages as children and
        // child order need not match page position; waitUntil repeats the search until one of them
        // shows its play button.
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).findViewById(R.id.playButton).getVisibility() == View.VISIBLE) return true;
            }
            return false;
        });

        Screen.tap(detail, "Rewards");
        // Robolectric only records the intent the screen asked to start, so the test checks its
        // target class and that the product id is passed on.
        Intent rewards = shadowOf(detail).getNextStartedActivity();
        assertEquals(MyRewardsScreen.class.getName(), rewards.getComponent().getClassName());
        assertEquals("304", rewards.getStringExtra("productId"));
    }

    @Test
    public void ratingAndFavoriteAreSentOnLeavingAndShownNextTime() {
        // latteFor below reads the backend for login id "1001", the user signed in here.
        TestSupport.signInDana(app);
        ActivityController<ProductDetailScreen> controller = openLatte();
        ProductDetailScreen detail = controller.get();
        shadowOf(detail).clickMenuItem(R.id.action_fav);
        // A single ACTION_UP on the average bar is what brings up the user's own rating bar, as
        // the next assertion checks.
        tapUp(detail.findViewById(R.id.averageratingBarForProduct));
        RatingBar mine = detail.findViewById(R.id.userratingBarForProduct);
        assertEquals(View.VISIBLE, mine.getVisibility());
        mine.setRating(3);
        // Pausing is what sends the choices: the backend is polled until IsFavorite turns true,
        // and UserRating is read only after that.
        controller.pause();
        waitUntil(() -> latteFor("1001").get("IsFavorite").getAsBoolean());
        assertEquals(3.0f, latteFor("1001").get("UserRating").getAsFloat(), 0.01f);

        // A second screen is opened while the first is only paused, so its rating of 3 and the
        // "Favorited" title have to come back from the backend.
        ProductDetailScreen again = openLatte().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.userratingBarForProduct).getVisibility());
        assertEquals(3.0f, ((RatingBar) again.findViewById(R.id.userratingBarForProduct)).getRating(), 0.01f);
        assertEquals("Favorited", ((Toolbar) again.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_fav).getTitle());
    }

    @Test
    public void aFavoriteIsCountedOnceHoweverOftenTheScreenIsLeft() {
        TestSupport.signInDana(app);
        // Dana's three favourite products, as the dashboard stores its counts.
        PreferencesManager.setUserInfo(app, "[{\"Key\":\"DS_FavoriteProduct\",\"Count\":\"3\"}]", "login_user_count");
        ActivityController<ProductDetailScreen> controller = openLatte();
        shadowOf(controller.get()).clickMenuItem(R.id.action_fav);
        // Three leave-and-return rounds, with TestSupport.settle between pause and resume; one
        // favourite must take the count from 3 to 4 once, not to 6.
        for (int i = 0; i < 3; i++) {
            controller.pause();
            TestSupport.settle();
            controller.resume();
        }
        // get(0) is the single entry set above, and its count is still text, so it is compared
        // with "4".
        assertEquals("4", PreferencesManager.getUserCountInfo(app, "login_user_count", null).get(0).getCount());
    }

    @Test
    public void aGuestIsAskedToRegisterToFavoriteOrGiveFeedback() {
        // No sign-in in this test, so the screen runs as a guest.
        ActivityController<ProductDetailScreen> controller = openLatte();
        shadowOf(controller.get()).clickMenuItem(R.id.action_fav);
        assertEquals(RegistrationScreen.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        Screen.tap(controller.get(), "Feedback");
        // Each getNextStartedActivity call takes one recorded intent, so this check sees only the
        // one from the Feedback tap.
        assertEquals(RegistrationScreen.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    private static void tapUp(View view) {
        long now = SystemClock.uptimeMillis();
        // Only an up event is sent, at (1, 1), with no down before it and the same down and event
        // time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The latte as the backend now has it for this user. */
    private static JsonObject latteFor(String loginId) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    "http://ws.loyalty-service.example/ProductService.svc/GetProductDetail").openConnection();
            // No request method is set; HttpURLConnection sends POST once the body is written
            // through its output stream.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                // The body is built by concatenation, so loginId goes into the JSON exactly as
                // given.
                out.write(("{\"ProductId\":\"304\",\"LoginId\":\"" + loginId + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            // The answer is read as UTF-8 and must be a JSON object, or getAsJsonObject throws.
            return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            // Rethrowing unchecked lets callers, including the lambda given to waitUntil, call
            // latteFor without a throws clause or try block.
            throw new UncheckedIOException(e);
        }
    }
}
