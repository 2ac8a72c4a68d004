package com.evrovia.allpointsrewards.places;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.places.PlacesTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.view.launcher.PlacesFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.PlacesScreen;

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
public class PlacesSearchTest {

    private PlacesFragmentActivity hub;
    private EditText keyword, location;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        PlacesTesting.deviceAt(PlacesTesting.AUSTIN_LAT, PlacesTesting.AUSTIN_LNG);
        hub = PlacesTesting.start(PlacesFragmentActivity.class);
        shadowOf(hub).clickMenuItem(R.id.btnsearch);
        keyword = hub.findViewById(R.id.edtTxtFinderSeachField);
        location = hub.findViewById(R.id.edtTxtSeachField);
    }

    @After
    public void tearDown() {
        PlacesTesting.finishAll();
    }

    @Test
    public void keywordNearAPredictedCityListsThatCitysPlacesAndIsSuggestedLater() {
        location.setText("Dal");
        ListView predictions = hub.findViewById(R.id.autoCompleteListview);
        waitUntil(() -> predictions.getVisibility() == View.VISIBLE && predictions.getCount() == 2);
        assertEquals("Current Location", predictions.getItemAtPosition(0));
        assertEquals("Dallas, TX, USA", predictions.getItemAtPosition(1));
        keyword.setText("gas");
        predictions.performItemClick(null, 1, 1);

        Intent search = shadowOf(hub).getNextStartedActivity();
        assertEquals(PlacesScreen.class.getName(), search.getComponent().getClassName());
        RecyclerView results = PlacesTesting.start(PlacesScreen.class, search).findViewById(R.id.listview);
        waitUntil(() -> !texts(results, R.id.txtPlaceName).isEmpty());
        assertEquals(Collections.singletonList("Deep Ellum Fuel Stop"), texts(results, R.id.txtPlaceName));

        keyword.setText("g");
        ListView keywords = hub.findViewById(R.id.KeywordListview);
        assertEquals(View.VISIBLE, keywords.getVisibility());
        assertEquals("gas", keywords.getItemAtPosition(0));
    }

    @Test
    public void searchPanelRefusesWhatItCannotSearch() {
        location.setText("Austin");
        keyword.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.evrovia.forward.R.string.search_msg),
                PlacesTesting.dialogMessage());
        PlacesTesting.pressDialogOk();

        location.setText("");
        keyword.setText("coffee \uD83D\uDE00");
        keyword.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.evrovia.forward.R.string.unicode_validation),
                PlacesTesting.dialogMessage());
    }
}
