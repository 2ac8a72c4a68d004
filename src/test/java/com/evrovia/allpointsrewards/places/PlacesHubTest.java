package com.evrovia.allpointsrewards.places;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.view.launcher.PlacesFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlacesHubTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        PlacesTesting.deviceAt(PlacesTesting.AUSTIN_LAT, PlacesTesting.AUSTIN_LNG);
    }

    @Test
    public void featuredPlacesAreListedNearestFirst() {
        PlacesFragmentActivity hub = Robolectric.buildActivity(PlacesFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlacesFragmentActivity.class)).setup().get();
        ViewPager pager = hub.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        RecyclerView featured = pager.getChildAt(0).findViewById(R.id.listview);
        waitUntil(() -> featured.getAdapter() != null && featured.getAdapter().getItemCount() > 1);
        View first = featured.getLayoutManager().findViewByPosition(0);
        assertEquals("Capitol Fuel & Go", ((TextView) first.findViewById(R.id.txtPlaceName)).getText().toString());
    }
}
