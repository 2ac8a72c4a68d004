/*
 * Robolectric tests of browsing places: the places hub with its featured, category and favorites
 * fragments, the search panel with city predictions and keyword history, the category and
 * subcategory screens, the places list with its rows, and the places map with search-this-area.
 * Every test resets the backend and puts the device at the Austin point; only the hub test signs
 * in. Most tests reach a result the way a user would: a tap starts an Intent, the test reads that
 * Intent from the shadow, starts the screen with it and waits for its list. placesListedBy,
 * tapCategory and openSearch share those steps among the tests.
 */
package com.evrovia.allpointsrewards.places;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.places.PlacesTesting.listOf;
import static com.evrovia.allpointsrewards.places.PlacesTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.maps.PlacesMapScreen;
import com.evrovia.allpointsrewards.core.utility.dialog.ProgressDialogBox;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.view.fragment.FeaturedPlaces;
import com.evrovia.allpointsrewards.view.fragment.MyFavoritePlaces;
import com.evrovia.allpointsrewards.view.fragment.PlacesCategoryScreen;
import com.evrovia.allpointsrewards.view.fragment.PlacesSubCategoryScreen;
import com.evrovia.allpointsrewards.view.launcher.GooglePlacesDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.PlacesScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesSubFragmentActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The places hub, search, categories, the places lists and the places map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PlacesBrowsingTest {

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
        // Signs in so that the favorites fragment lists the user's places instead of offering
        // sign-up.
        TestSupport.signInDana(RuntimeEnvironment.getApplication());
        PlacesFragmentActivity hub = PlacesTesting.start(PlacesFragmentActivity.class);
        // The hub shows its three fragments (featured, categories, favorites), and each list is
        // read only after its own rows have come.
        waitUntil(() -> hub.getSupportFragmentManager().getFragments().size() == 3);

        RecyclerView featured = listOf(hub, FeaturedPlaces.class);
        waitUntil(() -> texts(featured, R.id.txtPlaceName).size() == 3);
        assertEquals(Arrays.asList("Capitol Fuel & Go", "Bean There Coffee", "North Loop Quick Stop"),
                texts(featured, R.id.txtPlaceName));
        // Featured places come sorted by distance from the device, the first at 0.0 mi, so it
        // stands at the device point itself.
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
        // When logged out, the sign-up layout is visible and the favorites content is INVISIBLE,
        // not GONE.
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.registrationLayout).getVisibility());
        assertEquals(View.INVISIBLE, favorites.findViewById(R.id.tab1_screen_view).getVisibility());
    }

    /**
     * The hub with its search panel open, once its featured places have come: they come as the same
     * event as a search's answer, so a later search screen would show them too.
     */
    private static PlacesFragmentActivity openSearch() {
        PlacesFragmentActivity hub = PlacesTesting.start(PlacesFragmentActivity.class);
        waitUntil(() -> hub.getSupportFragmentManager().getFragments().size() == 3);
        RecyclerView featured = listOf(hub, FeaturedPlaces.class);
        waitUntil(() -> texts(featured, R.id.txtPlaceName).size() == 3);
        // Opens the search panel from the hub's menu, with the location and keyword fields and the
        // prediction list.
        shadowOf(hub).clickMenuItem(R.id.btnsearch);
        return hub;
    }

    @Test
    public void keywordNearAPredictedCityListsThatCitysPlacesAndIsSuggestedLater() {
        PlacesFragmentActivity hub = openSearch();
        EditText keyword = hub.findViewById(R.id.edtTxtFinderSeachField);
        EditText location = hub.findViewById(R.id.edtTxtSeachField);
        location.setText("Dal");
        ListView predictions = hub.findViewById(R.id.autoCompleteListview);
        // Typing "Dal" gives two predictions: the fixed Current Location row always comes first,
        // then the city.
        waitUntil(() -> predictions.getVisibility() == View.VISIBLE && predictions.getCount() == 2);
        assertEquals("Current Location", predictions.getItemAtPosition(0));
        assertEquals("Dallas, TX, USA", predictions.getItemAtPosition(1));
        // The keyword is typed before the city is picked, because picking the prediction at
        // position 1 starts the search at once.
        keyword.setText("gas");
        predictions.performItemClick(null, 1, 1);

        assertEquals(Collections.singletonList("Deep Ellum Fuel Stop"), placesListedBy(shadowOf(hub).getNextStartedActivity()));

        // A single "g" brings back the keyword list with the earlier "gas" at the top, so the
        // keyword searched above has been remembered.
        keyword.setText("g");
        ListView keywords = hub.findViewById(R.id.KeywordListview);
        assertEquals(View.VISIBLE, keywords.getVisibility());
        assertEquals("gas", keywords.getItemAtPosition(0));
    }

    @Test
    public void searchPanelRefusesWhatItCannotSearch() {
        PlacesFragmentActivity hub = openSearch();
        EditText keyword = hub.findViewById(R.id.edtTxtFinderSeachField);
        EditText location = hub.findViewById(R.id.edtTxtSeachField);
        location.setText("Austin");
        // Location without a keyword: pressing Go is refused with the search_msg string.
        keyword.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.evrovia.forward.R.string.search_msg),
                PlacesTesting.dialogMessage());
        PlacesTesting.pressDialogOk();

        location.setText("");
        // A keyword holding a surrogate pair (a character outside the Basic Multilingual Plane) is
        // refused with the unicode_validation string, even with the location field empty.
        keyword.setText("coffee \uD83D\uDE00");
        keyword.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.evrovia.forward.R.string.unicode_validation),
                PlacesTesting.dialogMessage());
    }

    /** Taps row of the hub's category list, once it has come, and gives the screen that row starts. */
    private static Intent tapCategory(int row) {
        PlacesFragmentActivity hub = PlacesTesting.start(PlacesFragmentActivity.class);
        waitUntil(() -> hub.getSupportFragmentManager().getFragments().size() == 3);
        RecyclerView categories = listOf(hub, PlacesCategoryScreen.class);
        waitUntil(() -> texts(categories, R.id.productNameTV).size() == 4);
        // Rows are RecyclerView children in list order, so with the four categories above, row 2
        // is Food & Drink and row 3 is Car Care.
        categories.getChildAt(row).performClick();
        return shadowOf(hub).getNextStartedActivity();
    }

    /** The names PlacesScreen lists, started with intent, once its list has come. */
    private static List<String> placesListedBy(Intent intent) {
        // The class name is checked first, so an Intent for any other screen fails here instead of
        // hanging in the wait.
        assertEquals(PlacesScreen.class.getName(), intent.getComponent().getClassName());
        RecyclerView list = PlacesTesting.start(PlacesScreen.class, intent).findViewById(R.id.listview);
        waitUntil(() -> !texts(list, R.id.txtPlaceName).isEmpty());
        return texts(list, R.id.txtPlaceName);
    }

    @Test
    public void categoryWithSubCategoriesLeadsToTheSubCategorysPlaces() {
        // Food & Drink has subcategories, so it opens PlacesSubFragmentActivity with the
        // category's name as SearchKeyWord; there, two fragments and two subcategories are
        // expected, and the first leads to place 104.
        Intent subCategories = tapCategory(2);
        assertEquals(PlacesSubFragmentActivity.class.getName(), subCategories.getComponent().getClassName());
        assertEquals("Food & Drink", subCategories.getStringExtra("SearchKeyWord"));
        PlacesSubFragmentActivity category = PlacesTesting.start(PlacesSubFragmentActivity.class, subCategories);
        waitUntil(() -> category.getSupportFragmentManager().getFragments().size() == 2);
        RecyclerView subs = listOf(category, PlacesSubCategoryScreen.class);
        waitUntil(() -> texts(subs, R.id.txtDealCategoryName).size() == 2);
        assertEquals(Arrays.asList("Coffee Shops", "Restaurants"), texts(subs, R.id.txtDealCategoryName));
        subs.getChildAt(0).performClick();
        assertEquals(Collections.singletonList("Bean There Coffee"), placesListedBy(shadowOf(category).getNextStartedActivity()));
    }

    @Test
    public void aCategoryWhoseNameMatchesNoPlaceStillListsItsPlaces() {
        // Car Care, whose one place says "Car Wash"
        assertEquals(Collections.singletonList("Zilker Car Wash"), placesListedBy(tapCategory(3)));
    }

    @Test
    public void aKeywordSearchedFromTheHubAfterACategoryListKeepsNoCategory() {
        // Lists a category first, so that a category left over from that list would filter the
        // keyword search that follows.
        placesListedBy(tapCategory(3));
        // back out of the list and the hub, and open the hub again
        PlacesTesting.leave();
        // The second leave closes the hub as well, so openSearch starts a new one.
        PlacesTesting.leave();
        PlacesFragmentActivity hub = openSearch();
        ((EditText) hub.findViewById(R.id.edtTxtSeachField)).setText("Aus");
        ListView predictions = hub.findViewById(R.id.autoCompleteListview);
        waitUntil(() -> predictions.getVisibility() == View.VISIBLE && predictions.getCount() == 2);
        assertEquals("Austin, TX, USA", predictions.getItemAtPosition(1));
        ((EditText) hub.findViewById(R.id.edtTxtFinderSeachField)).setText("market");
        predictions.performItemClick(null, 1, 1);
        // The Austin keyword search lists one place, which does not belong to the Car Care
        // category listed before, so no category was kept.
        assertEquals(Collections.singletonList("Lakeside Market"), placesListedBy(shadowOf(hub).getNextStartedActivity()));
    }

    /** PlacesScreen as the search panel opens it for its "Current Location" row. */
    static PlacesScreen searchAroundDevice(String keyword) {
        // The cast to String picks the putExtra(String, String) overload; a bare null here would
        // match several overloads and fail to compile.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlacesScreen.class)
                .putExtra("screenMode", 0).putExtra("currentLocation", true)
                .putExtra("refreceId", (String) null).putExtra("SearchKeyWord", keyword);
        return PlacesTesting.start(PlacesScreen.class, intent);
    }

    @Test
    public void rowsOpenTheirDetailScreenAndTheMapShowsTheList() {
        PlacesScreen screen = searchAroundDevice("");
        RecyclerView list = screen.findViewById(R.id.listview);
        // At least six rows are awaited, and the listed order is then asserted exactly.
        waitUntil(() -> texts(list, R.id.txtPlaceName).size() >= 6);
        assertEquals(Arrays.asList("Capitol Fuel & Go", "Congress Avenue Grill", "Bean There Coffee", "Lakeside Market",
                "Zilker Car Wash", "North Loop Quick Stop"), texts(list, R.id.txtPlaceName));

        // Index 4 is the fifth place, which belongs to another vendor, so it opens
        // GooglePlacesDetailScreen instead of the app's own detail screen.
        list.getChildAt(4).performClick();
        Intent otherVendor = shadowOf(screen).getNextStartedActivity();
        assertEquals(GooglePlacesDetailScreen.class.getName(), otherVendor.getComponent().getClassName());
        GooglePlacesDetailScreen google = PlacesTesting.start(GooglePlacesDetailScreen.class, otherVendor);
        TextView name = google.findViewById(R.id.txtPlacesName);
        waitUntil(() -> name.isShown() && name.length() > 0);
        assertEquals("Zilker Car Wash", name.getText().toString());
        // The info layout opens a maps query built from the place's name and city.
        google.findViewById(R.id.googlePlacesInfoLayout).performClick();
        assertEquals("https://maps.google.com/?q=Zilker+Car+Wash+Austin+TX",
                shadowOf(google).getNextStartedActivity().getDataString());
        // A row's tap also fetches that place's details for any screen listening, so this row comes
        // after the other vendor's screen has shown its own.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlacesDetailScreen.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("placeId"));

        shadowOf(screen).clickMenuItem(R.id.btnMap);
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlacesMapScreen.class.getName(), map.getComponent().getClassName());
        // The map is handed every place of the list as a parcelable list in placeArrayList, six in
        // all.
        ArrayList<PlaceDetails> mapped = map.getParcelableArrayListExtra("placeArrayList");
        assertEquals(6, mapped.size());
    }

    @Test
    public void searchWithoutResultsShowsWhy() {
        PlacesScreen screen = searchAroundDevice("sushi");
        TextView why = screen.findViewById(R.id.ptrTvNoDataText);
        // With no match, the list screen shows its no-data text, quoting the keyword.
        waitUntil(() -> why.isShown());
        assertEquals("No places matching \"sushi\" were found near this location.", why.getText().toString());
    }

    /** The map that the list of places around the device opens, once its six pins are drawn. */
    private static PlacesMapScreen openMapOfTheList(PlacesScreen list) {
        RecyclerView rows = list.findViewById(R.id.listview);
        waitUntil(() -> texts(rows, R.id.txtPlaceName).size() >= 6);
        shadowOf(list).clickMenuItem(R.id.btnMap);
        Intent mapIntent = shadowOf(list).getNextStartedActivity();
        // The list is hidden while the map is in front and shown again by the test that needs it,
        // which mirrors the order in which a user moves between the two screens.
        PlacesTesting.hide(list);
        PlacesMapScreen screen = PlacesTesting.start(PlacesMapScreen.class, mapIntent);
        GoogleMap map = PlacesTesting.mapOf(screen, R.id.mapview);
        // Pins are awaited with waitWithClock until all six places of the list are drawn.
        PlacesTesting.waitWithClock(() -> map.getMarkers().size() == 6);
        return screen;
    }

    @Test
    public void mapShowsTheListsPinsOpensThemAndSearchesTheAreaMovedToWhichTheListThenShows() {
        PlacesScreen list = searchAroundDevice("");
        RecyclerView rows = list.findViewById(R.id.listview);
        PlacesMapScreen screen = openMapOfTheList(list);
        GoogleMap map = PlacesTesting.mapOf(screen, R.id.mapview);
        // The map opens centred on the same latitude as place 101.
        assertEquals(30.2711, map.getCameraPosition().target.latitude, 1e-9);

        map.performInfoWindowClick(PlacesTesting.marker(map, "Bean There Coffee"));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlacesDetailScreen.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("placeId"));

        // Moves the camera to Dallas coordinates and searches there; exactly one pin, place 107,
        // is expected.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(32.78, -96.79)));
        screen.findViewById(R.id.btnSearchInThisLocation).performClick();
        waitUntil(() -> map.getMarkers().size() == 1);
        PlacesTesting.marker(map, "Deep Ellum Fuel Stop");

        // The list button finishes the map screen; the list shown again must then hold the area
        // result and open place 107.
        shadowOf(screen).clickMenuItem(R.id.btnList);
        assertTrue(screen.isFinishing());
        PlacesTesting.show(list);
        waitUntil(() -> texts(rows, R.id.txtPlaceName).equals(Collections.singletonList("Deep Ellum Fuel Stop")));
        rows.getChildAt(0).performClick();
        assertEquals("107", shadowOf(list).getNextStartedActivity().getStringExtra("placeId"));
    }

    @Test
    public void searchingAnAreaWithNoAddressHidesTheProgressAgain() {
        PlacesMapScreen screen = openMapOfTheList(searchAroundDevice(""));
        GoogleMap map = PlacesTesting.mapOf(screen, R.id.mapview);
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(0, -30))); // open sea: no address
        screen.findViewById(R.id.btnSearchInThisLocation).performClick();
        // Passes once the static ProgressDialogBox.progressDialog is either null or no longer
        // showing, so a search that finds no address may not leave the progress dialog up.
        waitUntil(() -> ProgressDialogBox.progressDialog == null || !ProgressDialogBox.progressDialog.isShowing());
    }
}
