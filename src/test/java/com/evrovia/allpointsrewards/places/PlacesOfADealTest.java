package com.evrovia.allpointsrewards.places;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.places.PlacesTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.maps.DealsMapScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesListScreen;
import com.google.android.gms.maps.GoogleMap;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PlacesOfADealTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        PlacesTesting.deviceAt(PlacesTesting.AUSTIN_LAT, PlacesTesting.AUSTIN_LNG);
    }

    @After
    public void tearDown() {
        PlacesTesting.finishAll();
    }

    /** The places of a deal, as the deal detail screen opens them. */
    private static PlacesListScreen placesOfDeal201() {
        PlacesListScreen screen = PlacesTesting.start(PlacesListScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), PlacesListScreen.class).putExtra("dealId", "201")
                        .putExtra("PartnerRetailerName", "Capitol Fuel & Go").putExtra("headerValue", "Car wash 50c off")
                        .putExtra("screenMode", 1));
        RecyclerView list = screen.findViewById(R.id.listview);
        waitUntil(() -> !texts(list, R.id.txtPlaceName).isEmpty());
        return screen;
    }

    @Test
    public void placesOfADealAreListedUnderAMapThatOpensTheirPins() {
        PlacesListScreen screen = placesOfDeal201();
        assertEquals(Collections.singletonList("Capitol Fuel & Go"),
                texts(screen.findViewById(R.id.listview), R.id.txtPlaceName));
        GoogleMap small = PlacesTesting.mapOf(screen, R.id.btnMapit);
        assertEquals(30.2711, small.getCameraPosition().target.latitude, 1e-9);
        PlacesTesting.waitWithClock(() -> small.getMarkers().size() == 1);

        small.performMapClick(small.getCameraPosition().target);
        Intent mapIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(DealsMapScreen.class.getName(), mapIntent.getComponent().getClassName());
        DealsMapScreen mapScreen = PlacesTesting.start(DealsMapScreen.class, mapIntent);
        GoogleMap map = PlacesTesting.mapOf(mapScreen, R.id.mapview);
        waitUntil(() -> map.getMarkers().size() == 1);
        map.performInfoWindowClick(PlacesTesting.marker(map, "Capitol Fuel & Go"));
        Intent detail = shadowOf(mapScreen).getNextStartedActivity();
        assertEquals(PlacesDetailScreen.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("placeId"));
    }

    @Test
    public void failedRequestShowsTheScreensOwnMessage() {
        placesOfDeal201();
        EventBus.getDefault().post(new Throwable());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.evrovia.forward.R.string.problemConnectingNetworkText),
                PlacesTesting.dialogMessage());
    }
}
