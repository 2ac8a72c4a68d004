package com.evrovia.allpointsrewards.places;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.places.PlacesTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.view.launcher.DealDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesDealScreen;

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
public class PlacesDealScreenTest {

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
    public void dealsOfAPlaceOpenTheirDetail() {
        PlacesDealScreen deals = PlacesTesting.start(PlacesDealScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), PlacesDealScreen.class).putExtra("screenMode", 1)
                        .putExtra("detailMode", 1).putExtra("placeId", "101").putExtra("name", "GetDealsByPlaceID")
                        .putExtra("headerValue", "Capitol Fuel & Go"));
        RecyclerView list = deals.findViewById(R.id.listview);
        waitUntil(() -> !texts(list, R.id.txtDealName).isEmpty());
        assertEquals(Collections.singletonList("Car wash 50c off"), texts(list, R.id.txtDealName));

        PlacesTesting.tap(list, 1);
        assertNull(shadowOf(deals).getNextStartedActivity());
        PlacesTesting.tap(list, 0);
        Intent detail = shadowOf(deals).getNextStartedActivity();
        assertEquals(DealDetailScreen.class.getName(), detail.getComponent().getClassName());
        assertEquals("201", detail.getStringExtra("dealId"));
    }
}
