/*
 * Tests the pump step of mobile payment. In the first test a pump is chosen from a dialog,
 * confirmed, and fueling starts. The second test covers the messages for pressing done with no
 * pump and for a pump id the store does not have. setUp places the device with NpcFlow.start
 * before each test, and tearDown ends the flow.
 */
package com.evrovia.allpointsrewards.npc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.view.launcher.NPCFuelPumpScreen;
import com.evrovia.allpointsrewards.view.launcher.NPCFuelingScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NPCFuelPumpTest {

    @Before
    public void setUp() throws Exception {
        NpcFlow.start(NpcFlow.CONGRESS_LAT, NpcFlow.CONGRESS_LNG);
    }

    @After
    public void tearDown() {
        NpcFlow.end();
    }

    @Test
    public void aChosenAndConfirmedPumpIsActivatedAndFuelingStarts() {
        NPCFuelPumpScreen screen = NpcFlow.pumpScreen();
        assertEquals("Capitol Fuel & Go", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        screen.findViewById(R.id.pump_id_EditText).performClick();
        AlertDialog pumps = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser offers 12 entries while the store has 8 pumps, so the range is checked only
        // after activation, as the second test shows.
        assertEquals(12, shadowOf(pumps).getItems().length);
        // Items are zero-based: index 2 is pump 3, as the confirmation text shows.
        shadowOf(pumps).clickOnItem(2);
        screen.findViewById(R.id.doneButton).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Activate pump 3 at Capitol Fuel & Go?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The fueling intent carries the place name and the username that was passed along from
        // sign-in.
        Intent fueling = NpcFlow.next(screen);
        assertEquals(NPCFuelingScreen.class.getName(), fueling.getComponent().getClassName());
        assertEquals("Capitol Fuel & Go", fueling.getStringExtra("npcPlaceName"));
        assertEquals(NpcFlow.EMAIL, fueling.getStringExtra("username"));
    }

    @Test
    public void noPumpOrAPumpTheStoreLacksGivesTheCodesMessages() {
        NPCFuelPumpScreen screen = NpcFlow.pumpScreen();
        screen.findViewById(R.id.doneButton).performClick();
        // Pressing done before choosing a pump gives this message; tapOk dismisses it so the next
        // dialog can be read on its own.
        assertEquals("Please select your pump.", NpcFlow.dialogMessage());
        NpcFlow.tapOk();

        NpcFlow.activate(screen, 10); // the store has 8 pumps
        assertEquals("The pump ID you entered is not valid. Please enter a valid pump ID.", NpcFlow.dialogMessage());
        NpcFlow.tapOk();
        // Neither error closes the screen, so the user can choose a pump again.
        assertFalse(screen.isFinishing());
    }
}
