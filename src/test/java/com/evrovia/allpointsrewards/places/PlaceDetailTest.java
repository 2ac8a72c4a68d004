/*
 * Robolectric tests of a place's detail screen and the screens it leads to: the place's fields and
 * facility rows, a favorite that is saved when the user leaves, directions and share, the deals of
 * a place, and the places of a deal with their maps. Every test resets the backend and puts the
 * device at the lakeside point. Only the favorite test signs in. open() is also used by the
 * check-in tests, and it returns only once the detail has loaded.
 */
package com.evrovia.allpointsrewards.places;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.places.PlacesTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.maps.DealsMapScreen;
import com.evrovia.allpointsrewards.view.launcher.DealDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesDealScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesListScreen;
import com.google.android.gms.maps.GoogleMap;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A place's detail screen and what it opens, and the places of a deal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PlaceDetailTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        PlacesTesting.deviceAt(PlacesTesting.LAKESIDE_LAT, PlacesTesting.LAKESIDE_LNG);
    }

    @After
    public void tearDown() {
        PlacesTesting.finishAll();
    }

    /** The detail screen as a places list opens it. */
    static PlacesDetailScreen open(String placeId) {
        // Starts the detail in screenMode 1 for the given placeId, then waits until the name view
        // is shown and non-empty, so every field has been filled when the caller starts asserting.
        PlacesDetailScreen detail = PlacesTesting.start(PlacesDetailScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), PlacesDetailScreen.class)
                        .putExtra("screenMode", 1).putExtra("placeId", placeId));
        TextView name = detail.findViewById(R.id.txtPlacesName);
        waitUntil(() -> name.isShown() && name.length() > 0);
        return detail;
    }

    @Test
    public void detailShowsThePlaceAndItsFacilityRowsOpenTheirScreens() {
        PlacesDetailScreen detail = open("101");
        assertEquals("Capitol Fuel & Go", ((TextView) detail.findViewById(R.id.txtPlacesName)).getText().toString());
        assertEquals("601 E 11th St,\nAustin, TX", ((TextView) detail.findViewById(R.id.txtPlacesAddress)).getText().toString());
        assertEquals("512-555-0100", ((TextView) detail.findViewById(R.id.txtPlacePhoneNumber)).getText().toString());

        // Only children of listContainer that contain a txtDealCategoryName view count as facility
        // rows; any other child is skipped. deals keeps the row named "Deals", and the list
        // assertion runs before performClick, so a missing Deals row fails on the assertion
        // instead of a null click.
        LinearLayout rows = detail.findViewById(R.id.listContainer);
        List<String> names = new ArrayList<>();
        View deals = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.txtDealCategoryName);
            if (name != null) {
                names.add(name.getText().toString());
                deals = name.getText().toString().equals("Deals") ? rows.getChildAt(i) : deals;
            }
        }
        assertEquals(Arrays.asList("Mobile Pay", "Deals", "Rewards", "Products", "Feedback", "Hours"), names);
        deals.performClick();
        // The Deals row starts PlacesDealScreen with the place id and the request name
        // GetDealsByPlaceID; the deals test below starts that screen with the same two extras.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlacesDealScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("placeId"));
        assertEquals("GetDealsByPlaceID", next.getStringExtra("name"));
    }

    @Test
    public void favoriteChosenOnTheDetailIsSavedWhenTheUserLeaves() throws Exception {
        TestSupport.signInDana(RuntimeEnvironment.getApplication());
        PlacesDetailScreen detail = open("102");
        shadowOf(detail).clickMenuItem(R.id.favoriteToggleButton);
        PlacesTesting.leave();

        waitUntil(() -> PlacesTesting.backendList("PlacesService.svc/GetPlaceListBySearch",
                "{\"SearchKeyWord\":\"MyFavoritePlaces\",\"LoginId\":\"1001\"}", "Places", "PlaceID").contains("102"));
    }

    @Test
    public void directionsOpenTheMapsRouteAndShareOffersItsWays() {
        PlacesDetailScreen detail = open("101");
        detail.findViewById(R.id.btnDirections).performClick();
        Intent route = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route goes from saddr to daddr; the daddr latitude, 30.2711, is the same one that
        // the deal map below centres on for place 101.
        assertEquals("http://maps.google.com/maps?saddr=30.263,-97.761&daddr=30.2711,-97.7354", route.getDataString());

        shadowOf(detail).clickMenuItem(R.id.btnShareIt);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        ListView ways = share.findViewById(R.id.listview);
        // The share menu opens a dialog whose list offers three ways to share.
        assertEquals(3, ways.getCount());
    }

    @Test
    public void dealsOfAPlaceOpenTheirDetail() {
        // The extras are the ones that the detail's Deals row sends (placeId and
        // GetDealsByPlaceID), plus detailMode 1 and the header text.
        PlacesDealScreen deals = PlacesTesting.start(PlacesDealScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), PlacesDealScreen.class).putExtra("screenMode", 1)
                        .putExtra("detailMode", 1).putExtra("placeId", "101").putExtra("name", "GetDealsByPlaceID")
                        .putExtra("headerValue", "Capitol Fuel & Go"));
        RecyclerView list = deals.findViewById(R.id.listview);
        waitUntil(() -> !texts(list, R.id.txtDealName).isEmpty());
        assertEquals(Arrays.asList("Car wash 50c off", "Fuel sweepstakes"), texts(list, R.id.txtDealName));

        // Two deals are listed, so index 2 holds no deal and tapping it starts nothing; index 0
        // opens deal 201.
        PlacesTesting.tap(list, 2);
        assertNull(shadowOf(deals).getNextStartedActivity());
        PlacesTesting.tap(list, 0);
        Intent detail = shadowOf(deals).getNextStartedActivity();
        assertEquals(DealDetailScreen.class.getName(), detail.getComponent().getClassName());
        assertEquals("201", detail.getStringExtra("dealId"));
    }

    /** The places of a deal, as the deal detail screen opens them. */
    private static PlacesListScreen placesOfDeal201() {
        // Sets the app's location before the list starts; the list is then opened with deal 201's
        // id, retailer and header, the way the deal detail screen would open it.
        PlacesTesting.appLocationKnown();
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
        // The small map above the list centres on place 101's latitude. Its single pin is awaited
        // with waitWithClock rather than waitUntil.
        GoogleMap small = PlacesTesting.mapOf(screen, R.id.btnMapit);
        assertEquals(30.2711, small.getCameraPosition().target.latitude, 1e-9);
        PlacesTesting.waitWithClock(() -> small.getMarkers().size() == 1);

        // A click on the small map at its own centre opens the full DealsMapScreen; that screen's
        // info window for the one pin then opens the detail for place 101.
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
        // The screen answers a Throwable posted on the default EventBus with its
        // problemConnectingNetworkText message.
        EventBus.getDefault().post(new Throwable());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.evrovia.forward.R.string.problemConnectingNetworkText),
                PlacesTesting.dialogMessage());
    }
}
