/*
 * Tests the sign-in step of mobile payment. It covers signing in at the pump or in the store, the
 * remember-me switch, the information page, wrong PINs up to the lockout, and the checks on empty
 * or malformed input. NpcFlow.signInScreen(false) opens the pump path and signInScreen(true) the
 * in-store path. The activity started after signIn shows which path ran. setUp and tearDown start
 * and end the flow around each test.
 */
package com.evrovia.allpointsrewards.npc;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.model.npc.ActivateStorePumpRequest;
import com.evrovia.allpointsrewards.view.launcher.InStoreBarcodeActivity;
import com.evrovia.allpointsrewards.view.launcher.InformationScreen;
import com.evrovia.allpointsrewards.view.launcher.NPCFuelPumpScreen;
import com.evrovia.allpointsrewards.view.launcher.NPCSigninScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NPCSigninTest {

    @Before
    public void setUp() throws Exception {
        NpcFlow.start(NpcFlow.CONGRESS_LAT, NpcFlow.CONGRESS_LNG);
    }

    @After
    public void tearDown() {
        NpcFlow.end();
    }

    private static String text(NPCSigninScreen screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void signInAtThePumpOpensThePumpScreenAndRemembersTheEmail() {
        NPCSigninScreen screen = NpcFlow.signInScreen(false);
        assertEquals("FuelPay Card", text(screen, R.id.cardName));
        ((SwitchCompat) screen.findViewById(R.id.rememberMeSwitch)).setChecked(true);
        NpcFlow.signIn(screen, NpcFlow.EMAIL, NpcFlow.PIN);

        Intent pump = NpcFlow.next(screen);
        assertEquals(NPCFuelPumpScreen.class.getName(), pump.getComponent().getClassName());
        ActivateStorePumpRequest request = (ActivateStorePumpRequest) pump.getSerializableExtra("activateStorePumpRequest");
        // The auth token is only checked to be all digits, since its exact value is made at
        // runtime.
        assertTrue(request.getAuthToken().matches("\\d+"));
        // 3101 and 501 are the store and card ids the test data gives this station and card.
        assertEquals(3101, request.getNpcStore().getStoreID());
        assertEquals(501, pump.getIntExtra("npcCardID", 0));
        // The sign-in screen finishes after handing off to the pump screen.
        assertTrue(screen.isFinishing());

        // Remembering is sent asynchronously; waiting for it keeps the second screen from opening
        // before the backend holds the card.
        waitUntil(() -> NpcFlow.sent().getAsJsonObject("npcRememberedCards").has("1001"));
        // A fresh screen fills in the email and turns the switch on from the remembered card.
        NPCSigninScreen next = NpcFlow.signInScreen(false);
        assertEquals(NpcFlow.EMAIL, text(next, R.id.npc_login_email_edittext));
        assertTrue(((SwitchCompat) next.findViewById(R.id.rememberMeSwitch)).isChecked());
    }

    @Test
    public void signInInTheStoreOpensTheInStoreBarcodeScreen() {
        NPCSigninScreen screen = NpcFlow.signInScreen(true);
        NpcFlow.signIn(screen, NpcFlow.EMAIL, NpcFlow.PIN);

        Intent inStore = NpcFlow.next(screen);
        assertEquals(InStoreBarcodeActivity.class.getName(), inStore.getComponent().getClassName());
        // In the store, the token travels as a plain string extra instead of inside a pump
        // request.
        assertTrue(inStore.getStringExtra("npcAuthToken").matches("\\d+"));
        assertEquals("Capitol Fuel & Go", inStore.getStringExtra("npcPlaceName"));
        assertEquals(501, inStore.getIntExtra("npcCardID", 0));
        assertEquals(NpcFlow.EMAIL, inStore.getStringExtra("username"));
    }

    @Test
    public void learnMoreOpensTheCardsInformationPage() {
        NPCSigninScreen screen = NpcFlow.signInScreen(false);
        screen.findViewById(R.id.know_more).performClick();

        // Learn more starts the information screen directly, with its header and link as extras.
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(InformationScreen.class.getName(), info.getComponent().getClassName());
        assertEquals("Learn more", info.getStringExtra("headerValue"));
        assertEquals("https://api.fuelpay.example/learn-more", info.getStringExtra("link"));
    }

    @Test
    public void aWrongPinKeepsTheScreenUntilTheAccountIsLocked() {
        NPCSigninScreen screen = NpcFlow.signInScreen(false);
        // Each of the two wrong PINs gives the retry message, empties the PIN field and leaves the
        // screen open.
        for (String pin : new String[] {"1111", "2222"}) {
            NpcFlow.signIn(screen, NpcFlow.EMAIL, pin);
            assertEquals("The email/pin combination you entered is not correct. Please try again.", NpcFlow.dialogMessage());
            NpcFlow.tapOk();
            assertFalse(screen.isFinishing());
            assertEquals("", text(screen, R.id.npc_login_password_edittext));
        }
        // The third wrong PIN in a row gets the lock message, and OK then closes the screen.
        NpcFlow.signIn(screen, NpcFlow.EMAIL, "3333");
        assertEquals("Your account is locked due to several unsuccessful login attempts.", NpcFlow.dialogMessage());
        NpcFlow.tapOk();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyOrMalformedFieldsAreNotSent() {
        NPCSigninScreen screen = NpcFlow.signInScreen(false);
        TextInputLayout email = screen.findViewById(R.id.input_layout_email);
        TextInputLayout pin = screen.findViewById(R.id.input_layout_password);
        // Each call replaces both field values, so the errors are checked one at a time: an empty
        // email, an email with no top-level part, and a PIN of only a space.
        NpcFlow.signIn(screen, "", NpcFlow.PIN);
        assertEquals("Please enter your email address.", email.getError().toString());
        NpcFlow.signIn(screen, "dana.reyes@mail", NpcFlow.PIN);
        assertEquals("Please enter a valid email address.", email.getError().toString());
        NpcFlow.signIn(screen, NpcFlow.EMAIL, " ");
        assertEquals("Please enter your PIN.", pin.getError().toString());
        // Nothing was started by any of the three attempts, so none of them got past the field
        // checks.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
