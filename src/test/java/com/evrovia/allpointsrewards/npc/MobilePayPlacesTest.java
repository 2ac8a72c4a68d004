/*
 * Tests the station list that starts mobile payment: nearby stations with their distances, the
 * chooser between payment locations, the card list and its retry, the out-of-range message, and a
 * reload after pause and resume. Each test places the device with NpcFlow.start, and tearDown
 * calls NpcFlow.end. Tapping a station either asks which payment location to use or goes straight
 * to the sign-in screen. That screen receives the place and the payment location as parcelable
 * extras. One test swaps the card list endpoint held in the static Constants.NPC field and
 * restores it in finally.
 */
package com.evrovia.allpointsrewards.npc;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.npc.PaymentLocation;
import com.evrovia.allpointsrewards.view.launcher.MobilePayPlacesScreen;
import com.evrovia.allpointsrewards.view.launcher.NPCSigninScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MobilePayPlacesTest {

    @After
    public void tearDown() {
        // Runs after every test, passing or failing, so the flow started in one test does not
        // carry into the next.
        NpcFlow.end();
    }

    /**
     * Reads a TextView inside a row by id; the cast fails if the id names any other kind of view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void nearbyStationsAreListedAndOneWithTwoPaymentLocationsAsksWhich() throws Exception {
        NpcFlow.start(NpcFlow.CONGRESS_LAT, NpcFlow.CONGRESS_LNG);
        MobilePayPlacesScreen screen = NpcFlow.stations();
        RecyclerView list = screen.findViewById(R.id.checkInListview);
        // The footer counts as an adapter item, so two stations give a count of 3.
        assertEquals(3, list.getAdapter().getItemCount()); // two stations within 3 miles and the footer
        assertEquals("Capitol Fuel & Go", text(list.getChildAt(0), R.id.txtPlaceName));
        assertEquals("0.51 mi", text(list.getChildAt(0), R.id.txtDistanceFormPlace));
        assertEquals("Lakeside Market", text(list.getChildAt(1), R.id.txtPlaceName));

        // Row 0 has two payment locations, so the tap shows an item dialog instead of starting an
        // activity.
        NpcFlow.tap(screen, 0);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] {"At the pump", "In the store"}, shadowOf(chooser).getItems());
        // Item 1 is "In the store", and the sign-in intent below must carry payment location id 2
        // for it. The chooser's click is what starts the next screen.
        shadowOf(chooser).clickOnItem(1);
        Intent signIn = shadowOf(screen).getNextStartedActivity();
        assertEquals(NPCSigninScreen.class.getName(), signIn.getComponent().getClassName());
        assertEquals("Capitol Fuel & Go", ((PlaceDetails) signIn.getParcelableExtra("placeDetails")).getPlaceName());
        assertEquals(2, ((PaymentLocation) signIn.getParcelableExtra("paymentLocation")).getPaymentLocationId());
    }

    @Test
    public void theCardListShowsTheMobilePayCards() throws Exception {
        NpcFlow.start(NpcFlow.CONGRESS_LAT, NpcFlow.CONGRESS_LNG);
        MobilePayPlacesScreen screen = NpcFlow.stations();
        ListView cards = screen.findViewById(R.id.cardlistview);
        // The card list fills in asynchronously after the screen opens; reading the adapter before
        // the wait could give null.
        waitUntil(() -> cards.getAdapter() != null);
        assertEquals(1, cards.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so the card name is read without
        // waiting for the ListView's layout.
        assertEquals("FuelPay Card", text(cards.getAdapter().getView(0, null, cards), R.id.card_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutScreenListView).getVisibility());
    }

    @Test
    public void aFailedCardListShowsTryAgainWhichLoadsIt() throws Exception {
        String url = Constants.NPC.NPC_CARD_LIST_URL;
        // The URL is rewritten before start so the first card request goes to an endpoint the
        // backend lacks. The finally block restores it even when an assertion fails, because the
        // field is static and later tests read it.
        Constants.NPC.NPC_CARD_LIST_URL = url.replace("GetNPCCards", "Unavailable");
        try {
            NpcFlow.start(NpcFlow.CONGRESS_LAT, NpcFlow.CONGRESS_LNG);
            View cardList = NpcFlow.stations().getSupportFragmentManager().findFragmentById(R.id.npcCardListFragment).getView();
            View retry = cardList.findViewById(R.id.try_again_button);
            waitUntil(retry::isShown);
            // By the time the retry button shows, the progress layout must already be gone.
            assertEquals(View.GONE, cardList.findViewById(R.id.cardsProgressLayout).getVisibility());
            // The URL is put back before the click so the retry loads from the working endpoint.
            Constants.NPC.NPC_CARD_LIST_URL = url;
            retry.performClick();
            ListView cards = cardList.findViewById(R.id.cardlistview);
            // Both conditions are needed, since the list could have an adapter while still hidden.
            waitUntil(() -> cards.getAdapter() != null && cards.isShown());
            assertFalse(retry.isShown());
        } finally {
            Constants.NPC.NPC_CARD_LIST_URL = url;
        }
    }

    @Test
    public void farFromAnyStationTheBackendsMessageReplacesTheList() throws Exception {
        // This point is more than 3 miles from every station, and the backend's message is shown
        // word for word.
        NpcFlow.start(32.7767, -96.7970); // Dallas
        MobilePayPlacesScreen screen = NpcFlow.stations();
        TextView message = screen.findViewById(R.id.tvNoDataText);
        assertEquals("There are no MobilePay stations within 3 miles of you.", message.getText().toString());
        // The list layout is hidden and no retry button shows, because an empty result is handled
        // apart from a failed load.
        assertEquals(View.GONE, screen.findViewById(R.id.layoutCheckinList).getVisibility());
        assertFalse(screen.findViewById(R.id.try_again_button).isShown());
    }

    @Test
    public void afterTheListReloadsOneTapOpensOneSignInScreen() throws Exception {
        NpcFlow.start(NpcFlow.CONGRESS_LAT, NpcFlow.CONGRESS_LNG);
        // The screen is built with its own controller instead of NpcFlow.stations so the test can
        // pause and resume it.
        ActivityController<MobilePayPlacesScreen> controller = Robolectric.buildActivity(MobilePayPlacesScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), MobilePayPlacesScreen.class)).setup();
        MobilePayPlacesScreen screen = controller.get();
        View progress = screen.findViewById(R.id.checkinProgressLayout);
        RecyclerView list = screen.findViewById(R.id.checkInListview);
        // More than one child means at least one station row has been laid out besides the footer.
        waitUntil(() -> list.getChildCount() > 1);
        controller.pause().resume(); // back from another screen: the list loads again
        // Waiting for the progress layout to hide as well as for rows shows that the reload has
        // finished, not merely that the old rows are still there.
        waitUntil(() -> progress.getVisibility() == View.GONE && list.getChildCount() > 1);

        NpcFlow.tap(screen, 1); // Lakeside Market: in the store only, no chooser
        assertEquals(NPCSigninScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The second call returns null, which shows that the single tap after the reload started
        // exactly one activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
