package com.evrovia.allpointsrewards.places;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.places.PlacesTesting.listOf;
import static com.evrovia.allpointsrewards.places.PlacesTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.view.fragment.PlacesCategoryScreen;
import com.evrovia.allpointsrewards.view.fragment.PlacesFragmentScreen;
import com.evrovia.allpointsrewards.view.fragment.PlacesSubCategoryScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.PlacesScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesSubFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PlacesCategoryTest {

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
    public void categoryWithSubCategoriesLeadsToTheSubCategorysPlaces() {
        PlacesFragmentActivity hub = PlacesTesting.start(PlacesFragmentActivity.class);
        waitUntil(() -> hub.getSupportFragmentManager().getFragments().size() == 3);
        RecyclerView categories = listOf(hub, PlacesCategoryScreen.class);
        waitUntil(() -> texts(categories, R.id.productNameTV).size() == 4);
        categories.getChildAt(2).performClick();

        Intent subCategories = shadowOf(hub).getNextStartedActivity();
        assertEquals(PlacesSubFragmentActivity.class.getName(), subCategories.getComponent().getClassName());
        assertEquals("Food & Drink", subCategories.getStringExtra("SearchKeyWord"));
        PlacesSubFragmentActivity category = PlacesTesting.start(PlacesSubFragmentActivity.class, subCategories);
        waitUntil(() -> category.getSupportFragmentManager().getFragments().size() == 2);
        RecyclerView all = listOf(category, PlacesFragmentScreen.class);
        waitUntil(() -> texts(all, R.id.txtPlaceName).size() == 2);
        assertEquals(Arrays.asList("Congress Avenue Grill", "Bean There Coffee"), texts(all, R.id.txtPlaceName));
        RecyclerView subs = listOf(category, PlacesSubCategoryScreen.class);
        waitUntil(() -> texts(subs, R.id.txtDealCategoryName).size() == 2);
        assertEquals(Arrays.asList("Coffee Shops", "Restaurants"), texts(subs, R.id.txtDealCategoryName));
        subs.getChildAt(0).performClick();

        Intent places = shadowOf(category).getNextStartedActivity();
        assertEquals(PlacesScreen.class.getName(), places.getComponent().getClassName());
        RecyclerView list = PlacesTesting.start(PlacesScreen.class, places).findViewById(R.id.listview);
        waitUntil(() -> !texts(list, R.id.txtPlaceName).isEmpty());
        assertEquals(Collections.singletonList("Bean There Coffee"), texts(list, R.id.txtPlaceName));
    }
}
