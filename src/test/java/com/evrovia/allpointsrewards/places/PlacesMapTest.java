package com.evrovia.allpointsrewards.places;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.places.PlacesTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.maps.PlacesMapScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesScreen;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PlacesMapTest {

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
    public void mapShowsTheListsPinsOpensThemAndSearchesTheAreaMovedToWhichTheListThenShows() {
        PlacesScreen list = PlacesListTest.searchAroundDevice("");
        RecyclerView rows = list.findViewById(R.id.listview);
        waitUntil(() -> texts(rows, R.id.txtPlaceName).size() >= 6);
        shadowOf(list).clickMenuItem(R.id.btnMap);
        Intent mapIntent = shadowOf(list).getNextStartedActivity();
        PlacesTesting.hide(list);
        PlacesMapScreen screen = PlacesTesting.start(PlacesMapScreen.class, mapIntent);
        GoogleMap map = PlacesTesting.mapOf(screen, R.id.mapview);
        PlacesTesting.waitWithClock(() -> map.getMarkers().size() == 6);
        assertEquals(30.2711, map.getCameraPosition().target.latitude, 1e-9);

        map.performInfoWindowClick(PlacesTesting.marker(map, "Bean There Coffee"));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlacesDetailScreen.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("placeId"));

        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(32.78, -96.79)));
        screen.findViewById(R.id.btnSearchInThisLocation).performClick();
        waitUntil(() -> map.getMarkers().size() == 1);
        PlacesTesting.marker(map, "Deep Ellum Fuel Stop");

        shadowOf(screen).clickMenuItem(R.id.btnList);
        assertTrue(screen.isFinishing());
        PlacesTesting.show(list);
        waitUntil(() -> texts(rows, R.id.txtPlaceName).equals(Collections.singletonList("Deep Ellum Fuel Stop")));
        rows.getChildAt(0).performClick();
        assertEquals("107", shadowOf(list).getNextStartedActivity().getStringExtra("placeId"));
    }
}
