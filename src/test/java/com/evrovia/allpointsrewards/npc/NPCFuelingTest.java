/*
 * Tests the fueling screen, which takes the intent produced by activating pump 3, polls the
 * provider until fueling ends, and then starts the receipt. The tests check the promotion text,
 * the receipt's total and line items, the sale and logs sent to the backend, the session log
 * written on resume, and the error dialog shown when the provider no longer knows the session.
 * NpcFlow.waitWithClock is used where progress depends on time passing, as with polling. waitUntil
 * is used where only queued work has to finish. NpcFlow.sent gives what the app has sent so far as
 * JSON.
 */
package com.evrovia.allpointsrewards.npc;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.model.npc.NPCGetAuthTokenResponse;
import com.evrovia.allpointsrewards.view.launcher.NPCFuelPumpScreen;
import com.evrovia.allpointsrewards.view.launcher.NPCFuelingScreen;
import com.evrovia.allpointsrewards.view.launcher.NPCTransactionReceiptScreen;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NPCFuelingTest {

    @Before
    public void setUp() throws Exception {
        NpcFlow.start(NpcFlow.CONGRESS_LAT, NpcFlow.CONGRESS_LNG);
    }

    @After
    public void tearDown() {
        NpcFlow.end();
    }

    /**
     * Goes through the pump screen so the test gets the intent the app itself builds, including
     * the auth token response with its session id.
     */
    private static Intent fuelingAtPump3() {
        NPCFuelPumpScreen pump = NpcFlow.pumpScreen();
        NpcFlow.activate(pump, 3);
        return NpcFlow.next(pump);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void fuelingPollsUntilCompleteThenSavesAndShowsTheReceipt() {
        NPCFuelingScreen fueling = Robolectric.buildActivity(NPCFuelingScreen.class, fuelingAtPump3()).setup().get();
        TextView promotion = fueling.findViewById(R.id.promotionalInfo);
        // The promotion text arrives asynchronously, so the test waits for any text before
        // comparing it.
        waitUntil(() -> promotion.getText().length() > 0);
        shadowOf(Looper.getMainLooper()).idle(); // the pager lays out its first page
        assertEquals("Any size coffee for $1 inside the store.", promotion.getText().toString());

        // Polling advances only as the clock moves, so plain waiting would not reach the end. peek
        // leaves the intent queued for getNextStartedActivity below.
        NpcFlow.waitWithClock(() -> shadowOf(fueling).peekNextStartedActivity() != null);
        // The receipt activity is built by hand from the intent the fueling screen started, since
        // the test only records that intent.
        NPCTransactionReceiptScreen receipt = Robolectric.buildActivity(NPCTransactionReceiptScreen.class,
                shadowOf(fueling).getNextStartedActivity()).setup().get();
        assertEquals("Thanks for paying with FuelPay!", text(receipt.getWindow().getDecorView(), R.id.thankuTextView));
        // The fuel line, 10.250 gal at $3.459, is 35.45475 and shows as $35.45. Adding the $-1.03
        // line gives the $34.42 total.
        assertEquals("$34.42", text(receipt.getWindow().getDecorView(), R.id.totalSale));
        LinearLayout rows = receipt.findViewById(R.id.salesitems_details);
        assertEquals(2, rows.getChildCount());
        assertEquals("Regular 10.250 gal @ $3.459", text(rows.getChildAt(0), R.id.saleDescription));
        assertEquals("$35.45", text(rows.getChildAt(0), R.id.price));
        // A negative amount keeps its minus sign after the dollar sign.
        assertEquals("$-1.03", text(rows.getChildAt(1), R.id.price));

        // Sent along the way: the sale, and the logs of the pump request, the session and the four polls.
        waitUntil(() -> NpcFlow.sent().getAsJsonArray("npcLogs").size() == 6
                && NpcFlow.sent().getAsJsonObject("npcSavedTransactions").has("1001"));
        // Saved sales are keyed by "1001", each key holding an array; the first entry is this
        // sale.
        JsonObject saved = NpcFlow.sent().getAsJsonObject("npcSavedTransactions").getAsJsonArray("1001").get(0).getAsJsonObject();
        assertEquals(34.42, saved.get("Amount").getAsDouble(), 0);
        assertEquals(3, saved.get("PumpID").getAsInt());
        // Of the six logs, exactly four must have LogType "RESPONSE"; the loop counts them.
        int responses = 0;
        for (JsonElement log : NpcFlow.sent().getAsJsonArray("npcLogs")) {
            responses += log.getAsJsonObject().get("LogType").getAsString().equals("RESPONSE") ? 1 : 0;
        }
        assertEquals(4, responses);
    }

    @Test
    public void theResumedScreenLogsItsSessionAsJson() {
        Intent intent = fuelingAtPump3();
        Robolectric.buildActivity(NPCFuelingScreen.class, intent).setup();
        // A one-element array lets the lambda hand back the parsed session, since a lambda cannot
        // assign a local variable.
        JsonObject[] session = new JsonObject[1];
        waitUntil(() -> {
            for (JsonElement log : NpcFlow.sent().getAsJsonArray("npcLogs")) {
                // Each log's NpcObject is a JSON string. The one that contains "SessionID" is
                // parsed, and a later match overwrites an earlier one.
                String logged = log.getAsJsonObject().get("NpcObject").getAsString();
                if (logged.contains("SessionID")) session[0] = JsonParser.parseString(logged).getAsJsonObject();
            }
            return session[0] != null;
        });
        // The expected JSON is built from the session id carried in the intent. The logged object
        // must hold only that field, with the id written as a string.
        long sessionId = ((NPCGetAuthTokenResponse) intent.getSerializableExtra("npcGetAuthTokenResponse")).getSessionID();
        assertEquals("{\"SessionID\":\"" + sessionId + "\"}", session[0].toString());
    }

    @Test
    public void aProviderErrorWhilePollingGivesTheUniversalMessageAndOkCloses() throws Exception {
        Intent intent = fuelingAtPump3();
        // Resetting after the intent is built but before the screen starts means the polls refer
        // to a session the provider no longer has.
        TestSupport.resetBackend(); // the provider no longer knows the session
        NPCFuelingScreen fueling = Robolectric.buildActivity(NPCFuelingScreen.class, intent).setup().get();
        // Only a showing support-library AlertDialog ends the wait, so any other kind of latest
        // dialog is passed over.
        NpcFlow.waitWithClock(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing();
        });
        assertEquals(fueling.getString(R.string.npc_universal_error_msg), NpcFlow.dialogMessage());
        NpcFlow.tapOk();
        // Pressing OK on the universal error closes the fueling screen.
        assertTrue(fueling.isFinishing());
    }
}
