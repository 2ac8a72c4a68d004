package com.evrovia.allpointsrewards.places;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.places.PlacesTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.maps.PlacesMapScreen;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.view.launcher.GooglePlacesDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PlacesListTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        PlacesTesting.deviceAt(PlacesTesting.AUSTIN_LAT, PlacesTesting.AUSTIN_LNG);
    }

    @After
    public void tearDown() {
        PlacesTesting.finishAll();
    }

    /** PlacesScreen as the search panel opens it for its "Current Location" row. */
    static PlacesScreen searchAroundDevice(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlacesScreen.class)
                .putExtra("screenMode", 0).putExtra("currentLocation", true)
                .putExtra("refreceId", (String) null).putExtra("SearchKeyWord", keyword);
        return PlacesTesting.start(PlacesScreen.class, intent);
    }

    @Test
    public void rowsOpenTheirDetailScreenAndTheMapShowsTheList() {
        PlacesScreen screen = searchAroundDevice("");
        RecyclerView list = screen.findViewById(R.id.listview);
        waitUntil(() -> texts(list, R.id.txtPlaceName).size() >= 6);
        assertEquals(Arrays.asList("Capitol Fuel & Go", "Congress Avenue Grill", "Bean There Coffee", "Lakeside Market",
                "Zilker Car Wash", "North Loop Quick Stop"), texts(list, R.id.txtPlaceName));

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlacesDetailScreen.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("placeId"));
        list.getChildAt(4).performClick();
        Intent otherVendor = shadowOf(screen).getNextStartedActivity();
        assertEquals(GooglePlacesDetailScreen.class.getName(), otherVendor.getComponent().getClassName());
        GooglePlacesDetailScreen google = PlacesTesting.start(GooglePlacesDetailScreen.class, otherVendor);
        TextView name = google.findViewById(R.id.txtPlacesName);
        waitUntil(() -> name.isShown() && name.length() > 0);
        assertEquals("Zilker Car Wash", name.getText().toString());
        google.findViewById(R.id.googlePlacesInfoLayout).performClick();
        assertEquals("https://maps.google.com/?q=Zilker+Car+Wash+Austin+TX",
                shadowOf(google).getNextStartedActivity().getDataString());

        shadowOf(screen).clickMenuItem(R.id.btnMap);
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlacesMapScreen.class.getName(), map.getComponent().getClassName());
        ArrayList<PlaceDetails> mapped = map.getParcelableArrayListExtra("placeArrayList");
        assertEquals(6, mapped.size());
    }

    @Test
    public void searchWithoutResultsShowsWhy() {
        PlacesScreen screen = searchAroundDevice("sushi");
        TextView why = screen.findViewById(R.id.ptrTvNoDataText);
        waitUntil(() -> why.isShown());
        assertEquals("No places matching \"sushi\" were found near this location.", why.getText().toString());
    }
}
