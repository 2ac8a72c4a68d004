/*
 * Exercises the join screen: signing up after the tutorial, checks on the form fields, profile
 * update from settings, a failed profile download and a slow first-name check. The open helpers
 * build each screen with Robolectric and wait until its first tab is visible. The fill helpers and
 * the static helpers from Screens type into the fields, pick dates and read errors and dialogs.
 * setUp resets the test backend before each test.
 */
package com.evrovia.allpointsrewards.registration;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.registration.Screens.dialogMessage;
import static com.evrovia.allpointsrewards.registration.Screens.error;
import static com.evrovia.allpointsrewards.registration.Screens.pickDate;
import static com.evrovia.allpointsrewards.registration.Screens.pressOk;
import static com.evrovia.allpointsrewards.registration.Screens.text;
import static com.evrovia.allpointsrewards.registration.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsJoinScreen;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsProfileForm3;
import com.evrovia.allpointsrewards.view.launcher.RegistrationScreen;
import com.evrovia.forward.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Timer;
import java.util.TimerTask;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class JoinScreenTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
    }

    /** The join screen as the registration screen opens it after the tutorial, its form downloaded. */
    private MyRewardsJoinScreen openFromTutorial() {
        // These extras are the ones the registration screen receives from onboarding. Clicking its
        // sign-up button starts the join intent, and open() then runs that intent, so extras such
        // as ActivityName reach the join screen.
        Intent intent = new Intent(app, RegistrationScreen.class).putExtra("FromSideBar", true)
                .putExtra("ActivityName", "OnboardingScreen").putExtra("fromTutorialScreen", true);
        RegistrationScreen registration = Robolectric.buildActivity(RegistrationScreen.class, intent).setup().get();
        registration.findViewById(R.id.signup_Button).performClick();
        return open(shadowOf(registration).getNextStartedActivity());
    }

    private MyRewardsJoinScreen open(Intent intent) {
        MyRewardsJoinScreen join = Robolectric.buildActivity(MyRewardsJoinScreen.class, intent).setup().get();
        // Waiting until the first tab is visible keeps each test from typing into the form before
        // the screen shows it.
        waitUntil(() -> join.findViewById(R.id.tab1_screen_view).getVisibility() == View.VISIBLE);
        return join;
    }

    private void fillPerson(MyRewardsJoinScreen join) {
        type(join, R.id.joinScreen_email_EditText, "sam.ortiz@mail.example");
        type(join, R.id.joinScreen_newpassword_EditText, "Trail#2024");
        type(join, R.id.joinScreen_FirstName_EditText, "Sam");
        type(join, R.id.joinScreen_LastName_EditText, "Ortiz");
    }

    private void fillAddress(MyRewardsJoinScreen join, String zip) {
        type(join, R.id.street_address_editText, "500 W 2nd St");
        type(join, R.id.zipcode_edittext, zip);
        ((Spinner) join.findViewById(R.id.country_spinner)).setSelection(1);
    }

    @Test
    public void signUpCreatesTheConsumerThenOpensTheRewardIdForm() {
        MyRewardsJoinScreen join = openFromTutorial();
        fillPerson(join);
        ((EditText) join.findViewById(R.id.joinScreen_LastName_EditText)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // The month argument 2 gives the third month in the text asserted below, so months are
        // counted from zero.
        pickDate(join, 1990, 2, 5);
        // Waits until the categoryInfoLL section is visible after the date is picked, before the
        // address is filled.
        waitUntil(() -> join.findViewById(R.id.categoryInfoLL).getVisibility() == View.VISIBLE);
        assertEquals("Mar 05, 1990", text(join, R.id.joinScreen_BirthDay_EditText));
        fillAddress(join, "78701");

        join.findViewById(R.id.joinButton).performClick();
        // Sign-up finishes asynchronously. peekNextStartedActivity leaves the intent in place for
        // the getNextStartedActivity call that follows.
        waitUntil(() -> shadowOf(join).peekNextStartedActivity() != null);
        Intent next = shadowOf(join).getNextStartedActivity();
        assertEquals(MyRewardsProfileForm3.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("FromSignUpScreen", false));
        // The ActivityName received from the registration screen is passed on to the next form.
        assertEquals("OnboardingScreen", next.getStringExtra("ActivityName"));
        // Sign-up stores the entered email in preferences.
        assertEquals("sam.ortiz@mail.example", PreferencesManager.getUserEmailIdInfoFromPrefrences(app));
    }

    @Test
    public void anEmptyEmailOrAnUnknownZipCodeIsRefusedWithTheCodesMessage() {
        MyRewardsJoinScreen join = openFromTutorial();
        join.findViewById(R.id.joinButton).performClick();
        // The error is asserted straight after the click, without waiting, so a blank email is
        // refused on the screen before any request is made.
        assertEquals(app.getString(R.string.signin_email_blank), error(join, R.id.input_layout_email));

        fillPerson(join);
        type(join, R.id.joinScreen_BirthDay_EditText, "Mar 05, 1990");
        fillAddress(join, "99999");
        join.findViewById(R.id.joinButton).performClick();
        // The backend refuses the unknown zip code, and the answer comes asynchronously. The test
        // waits for the zip field's error to equal the invalid-postal-code text.
        waitUntil(() -> app.getString(R.string.userProfileInvalidPostalCodeForUser).equals(error(join, R.id.input_layout_zipcode)));
    }

    @Test
    public void updateModeFromSettingsSavesTheChangedProfile() {
        TestSupport.signInDana(app);
        Intent fromSettings = new Intent(app, MyRewardsJoinScreen.class).putExtra("fromSettings", true).putExtra("update", true);
        MyRewardsJoinScreen join = open(fromSettings);
        // In update mode the form is filled from the signed-in user's downloaded profile.
        assertEquals("dana.reyes@mail.example", text(join, R.id.joinScreen_email_EditText));
        assertEquals("Mar 14, 1988", text(join, R.id.joinScreen_BirthDay_EditText));
        assertEquals("United States", ((Spinner) join.findViewById(R.id.country_spinner)).getSelectedItem());
        type(join, R.id.joinScreen_FirstName_EditText, "Danielle");

        // Update mode saves through the options menu item instead of the join button.
        shadowOf(join).clickMenuItem(R.id.action_update);
        assertEquals(app.getString(R.string.userProfileUpdate), dialogMessage());
        pressOk();
        // Confirming the update dialog finishes the screen.
        assertTrue(join.isFinishing());
        // Reopening with the same intent downloads the profile again, so the new first name shows
        // that the change was stored on the backend.
        assertEquals("Danielle", text(open(fromSettings), R.id.joinScreen_FirstName_EditText));
    }

    @Test
    public void aFailedProfileDownloadShowsOneMessageAndTheForm() {
        TestSupport.signInDana(app);
        String url = Constants.ConsumerServiceUrls.GET__PROFILE_DETAILS;
        // Renaming the endpoint segment of the static URL makes the profile download fail.
        Constants.ConsumerServiceUrls.GET__PROFILE_DETAILS = url.replace("GetProfileDetails", "Unavailable");
        try {
            MyRewardsJoinScreen join = open(new Intent(app, MyRewardsJoinScreen.class).putExtra("fromSettings", true).putExtra("update", true));
            assertEquals(app.getString(R.string.problemConnectingNetworkText), dialogMessage());
            // The progress layout is hidden after the failure, so the form is not left covered.
            assertEquals(View.GONE, join.findViewById(R.id.rewardsIdScreenProgressLayout).getVisibility());
            pressOk();
            // The error is posted on the default EventBus, where the screen may also receive
            // failures from other requests.
            EventBus.getDefault().post(new VolleyError()); // a failure another request posts
            // Exactly one dialog must be showing after the stray failure, so a second failure does
            // not stack another message.
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        } finally {
            Constants.ConsumerServiceUrls.GET__PROFILE_DETAILS = url;
        }
    }

    @Test
    @SuppressWarnings({"deprecation", "removal"})
    public void aLongFirstNameEndingInADigitIsRefusedAtOnce() {
        MyRewardsJoinScreen join = openFromTutorial();
        // The name check runs on this thread and ignores interrupts, so a hang is ended by stopping it.
        Thread test = Thread.currentThread();
        // A daemon timer, so a pending watchdog cannot keep the test JVM from exiting.
        Timer watchdog = new Timer(true);
        watchdog.schedule(new TimerTask() {
            @Override
            public void run() {
                // Thread.stop throws ThreadDeath in the test thread at whatever point it has
                // reached, ending a check that never returns.
                test.stop();
            }
        }, 10000);
        try {
            type(join, R.id.joinScreen_FirstName_EditText, "Maximilianalexanderchristopherjonathanfrederick7");
        } catch (ThreadDeath hung) {
            // Turns the ThreadDeath into an ordinary test failure that states the time limit.
            throw new AssertionError("the first-name check was still running after 10 seconds");
        } finally {
            // Cancelling in finally keeps the watchdog from stopping the thread later, during the
            // assertions or another test.
            watchdog.cancel();
        }
        // The error must already be set once typing returns, so the refusal comes without any
        // further wait.
        assertEquals(app.getString(R.string.userProfileInvalidFirstName), error(join, R.id.input_layout_firstname));
    }
}
