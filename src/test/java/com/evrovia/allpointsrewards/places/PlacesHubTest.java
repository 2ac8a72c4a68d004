package com.evrovia.allpointsrewards.places;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.places.PlacesTesting.listOf;
import static com.evrovia.allpointsrewards.places.PlacesTesting.texts;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.view.fragment.FeaturedPlaces;
import com.evrovia.allpointsrewards.view.fragment.MyFavoritePlaces;
import com.evrovia.allpointsrewards.view.fragment.PlacesCategoryScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PlacesHubTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        PlacesTesting.deviceAt(PlacesTesting.AUSTIN_LAT, PlacesTesting.AUSTIN_LNG);
    }

    @After
    public void tearDown() {
        PlacesTesting.finishAll();
    }

    @Test
    public void hubShowsFeaturedPlacesCategoriesAndTheUsersFavorites() {
        TestSupport.signInDana(RuntimeEnvironment.getApplication());
        PlacesFragmentActivity hub = PlacesTesting.start(PlacesFragmentActivity.class);
        waitUntil(() -> hub.getSupportFragmentManager().getFragments().size() == 3);

        RecyclerView featured = listOf(hub, FeaturedPlaces.class);
        waitUntil(() -> texts(featured, R.id.txtPlaceName).size() == 3);
        assertEquals(Arrays.asList("Capitol Fuel & Go", "Bean There Coffee", "North Loop Quick Stop"),
                texts(featured, R.id.txtPlaceName));
        assertEquals(Arrays.asList("0.0 mi", "1.61 mi", "3.35 mi"), texts(featured, R.id.txtDistanceFormPlace));

        RecyclerView categories = listOf(hub, PlacesCategoryScreen.class);
        waitUntil(() -> texts(categories, R.id.productNameTV).size() == 4);
        assertEquals(Arrays.asList("Gas Stations", "Convenience Stores", "Food & Drink", "Car Care"),
                texts(categories, R.id.productNameTV));

        RecyclerView favorites = listOf(hub, MyFavoritePlaces.class);
        waitUntil(() -> texts(favorites, R.id.txtPlaceName).size() == 2);
        assertEquals(Arrays.asList("Capitol Fuel & Go", "North Loop Quick Stop"), texts(favorites, R.id.txtPlaceName));
    }

    @Test
    public void favoritesTabOffersSignUpWhenLoggedOut() {
        PlacesFragmentActivity hub = PlacesTesting.start(PlacesFragmentActivity.class);
        waitUntil(() -> hub.getSupportFragmentManager().getFragments().size() == 3);
        View favorites = PlacesTesting.viewOf(hub, MyFavoritePlaces.class);
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.registrationLayout).getVisibility());
        assertEquals(View.INVISIBLE, favorites.findViewById(R.id.tab1_screen_view).getVisibility());
    }
}
