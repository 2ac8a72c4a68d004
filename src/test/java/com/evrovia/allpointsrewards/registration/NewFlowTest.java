/*
 * Walks the newer registration flow under Robolectric. The app's launch Intent opens
 * OnboardingActivity, whose last page starts RegistrationActivity, which hosts the sign-up,
 * sign-in, forgot-password and profile views; sign-up continues to RewardsTagActivity. Views
 * inside RegistrationActivity and RewardsTagActivity appear after asynchronous work, so each test
 * polls with waitUntil for a view id before it touches that view. Tests of the settings screens
 * start from a user written directly to preferences, which skips the login screen.
 */
package com.evrovia.allpointsrewards.registration;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.registration.Screens.dialogMessage;
import static com.evrovia.allpointsrewards.registration.Screens.pickDate;
import static com.evrovia.allpointsrewards.registration.Screens.pressOk;
import static com.evrovia.allpointsrewards.registration.Screens.text;
import static com.evrovia.allpointsrewards.registration.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;
import com.evrovia.allpointsrewards.view.onboardingScreen.OnboardingActivity;
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity;
import com.evrovia.allpointsrewards.view.rewardsTagScreen.RewardsTagActivity;
import com.evrovia.forward.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The new registration flow (feature toggle newRegistrationScreen on): RegistrationActivity and RewardsTagActivity. */
@RunWith(RobolectricTestRunner.class)
public class NewFlowTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
        // Set after the reset and before any activity is built, so every screen in these tests
        // reads the same toggle status.
        FeatureToggle.setStatus(app, 50, 1);
    }

    /** The landing screen as the tutorial opens it at its end. */
    private RegistrationActivity landing() {
        // The package's launch Intent is used so that the onboarding screen receives the same
        // Intent the launcher would give it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, launch).setup().get();
        // Tapping the third indicator jumps to the last page; the message check confirms the jump
        // before the page's button is pressed.
        onboarding.findViewById(R.id.indicator_3).performClick();
        assertEquals(app.getString(R.string.onboarding_message_3), text(onboarding, R.id.message_onboarding));
        onboarding.findViewById(R.id.button_onboarding).performClick();
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        RegistrationActivity landing = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
        // The sign-up button is added after setup, so the landing screen is returned only once
        // that button exists.
        waitUntil(() -> landing.findViewById(R.id.signup_Button) != null);
        return landing;
    }

    /** Signs in the seed user of the new flow (its email fits the new flow's check), as a login stores it. */
    private void signInLee() {
        // Writes the same preference fields a login writes, so screens built afterwards treat the
        // seed user as signed in; the stored birthday 1992/06/30 is later shown as Jun 30, 1992.
        PreferencesManager.storeDataToSharedPreference(true, "Ocean*88", "1201", "51201", "lee.chen@mail.test", "Consumer", "1992/06/30", app);
    }

    private static Intent nextStarted(Activity activity) {
        // Peek waits without consuming the Intent; the following get removes it, so a second call
        // sees only a later start.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signUpWithItsAgeSwitchesThenOpensTheRewardTags() {
        RegistrationActivity activity = landing();
        activity.findViewById(R.id.signup_Button).performClick();
        waitUntil(() -> activity.findViewById(R.id.signUpButton) != null);
        type(activity, R.id.input_email, "sam.ortiz@mail.test");
        type(activity, R.id.input_password, "Trail#2024");
        type(activity, R.id.input_firstname, "Sam");
        type(activity, R.id.input_lastname, "Ortiz");
        // Focusing the birthday field is what the following pickDate expects to open the
        // datePicker dialog.
        activity.findViewById(R.id.input_birthday).requestFocus();
        // DatePicker months are zero-based, so month 2 is March and the field shows Mar 05, 1990.
        pickDate(activity, 1990, 2, 5);
        assertEquals("Mar 05, 1990", text(activity, R.id.input_birthday));
        // With this birth date, the age-restricted block is expected to be visible and its alcohol
        // switch to be on.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ageRestrictedContent).getVisibility());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.toggleSwitchAlcohol)).isChecked());

        activity.findViewById(R.id.signUpButton).performClick();
        Intent next = nextStarted(activity);
        assertEquals(RewardsTagActivity.class.getName(), next.getComponent().getClassName());
        // Coming from sign-up, the tag screen is asked to offer Skip; the settings path in the
        // later tests passes false.
        assertTrue(next.getBooleanExtra("showSkip", false));
        assertEquals("sam.ortiz@mail.test", PreferencesManager.getUserEmailIdInfoFromPrefrences(app));
    }

    @Test
    public void signInOpensTheNextScreenAndAWrongPasswordIsRefused() {
        RegistrationActivity activity = landing();
        activity.findViewById(R.id.loginButton).performClick();
        waitUntil(() -> activity.findViewById(R.id.signInButton) != null);
        type(activity, R.id.input_email, "lee.chen@mail.test");
        // Ocean*89 differs from the stored Ocean*88 only in its last digit, so the refusal comes
        // from the password.
        type(activity, R.id.input_password, "Ocean*89");
        activity.findViewById(R.id.signInButton).performClick();
        assertEquals(app.getString(R.string.invalid_user), dialogMessage());
        // The error dialog is dismissed so that the next click's dialog is not confused with it.
        pressOk();

        type(activity, R.id.input_password, "Ocean*88");
        activity.findViewById(R.id.signInButton).performClick();
        assertEquals(MyDashboardScreen.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("1201", PreferencesManager.getLoginIdInfoFromPrefrences(app));
    }

    @Test
    public void forgotPasswordFromSignInSendsTheReset() {
        RegistrationActivity activity = landing();
        activity.findViewById(R.id.loginButton).performClick();
        // The sign-in views load after the click, so the forgot-password link is awaited before
        // the email is typed into the sign-in form.
        waitUntil(() -> activity.findViewById(R.id.forgotPassword) != null);
        type(activity, R.id.input_email, "lee.chen@mail.test");
        activity.findViewById(R.id.forgotPassword).performClick();
        waitUntil(() -> activity.findViewById(R.id.forgotPasswordButton) != null);
        // No email is typed on this view; the expected message carries the address typed on the
        // sign-in view, so the forgot view takes it from there.
        activity.findViewById(R.id.forgotPasswordButton).performClick();
        assertEquals("We have emailed instructions to reset your password to lee.chen@mail.test.", dialogMessage());
        pressOk();
        // After OK, the forgot-password view is expected to go away instead of another activity
        // being started.
        waitUntil(() -> activity.findViewById(R.id.forgotPasswordButton) == null);
    }

    @Test
    public void profileScreenShowsAndSavesTheProfile() {
        signInLee();
        // An Intent with no extras opens this activity as the profile editor used from settings;
        // the same Intent is reused below to reopen it.
        Intent fromSettings = new Intent(app, RegistrationActivity.class);
        RegistrationActivity profile = Robolectric.buildActivity(RegistrationActivity.class, fromSettings).setup().get();
        waitUntil(() -> profile.findViewById(R.id.input_firstname) != null);
        assertEquals("Lee", text(profile, R.id.input_firstname));
        assertEquals("Jun 30, 1992", text(profile, R.id.input_birthday));
        assertTrue(((SwitchCompat) profile.findViewById(R.id.toggleSwitchLottery)).isChecked());
        type(profile, R.id.input_firstname, "Leo");
        ((Spinner) profile.findViewById(R.id.spinner_country)).setSelection(1);

        // Saving is a menu action, not a button, so it is triggered through the shadow's menu
        // click.
        shadowOf(profile).clickMenuItem(R.id.profileSubmit);
        assertEquals(app.getString(R.string.userProfileUpdate), dialogMessage());
        pressOk();
        // A fresh activity built from the same Intent reloads the profile, so the checks below
        // read what was saved, not what is still on screen.
        RegistrationActivity again = Robolectric.buildActivity(RegistrationActivity.class, fromSettings).setup().get();
        waitUntil(() -> again.findViewById(R.id.input_firstname) != null);
        assertEquals("Leo", text(again, R.id.input_firstname));
        // Index 1 of the country spinner, chosen before saving, reads back as Canada.
        assertEquals("Canada", ((Spinner) again.findViewById(R.id.spinner_country)).getSelectedItem());
    }

    @Test
    public void rewardTagsAreEditedAndSubmitted() {
        signInLee();
        Intent fromSettings = new Intent(app, RewardsTagActivity.class).putExtra("showSkip", false);
        RewardsTagActivity tags = Robolectric.buildActivity(RewardsTagActivity.class, fromSettings).setup().get();
        // The list holds one stored tag; waiting for exactly one child means its row is bound
        // before its field is read.
        waitUntil(() -> tags.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) tags.findViewById(R.id.recyclerView)).getChildCount() == 1);
        RecyclerView list = tags.findViewById(R.id.recyclerView);
        assertEquals("C1201X0001", ((EditText) list.getChildAt(0).findViewById(R.id.tagIdField)).getText().toString());
        tags.findViewById(R.id.addTagButton).performClick();
        waitUntil(() -> list.getChildCount() == 2);
        ((EditText) list.getChildAt(0).findViewById(R.id.tagIdField)).setText("C55X6677");

        shadowOf(tags).clickMenuItem(R.id.tagSubmit);
        assertEquals(app.getString(R.string.userProfileUpdate), dialogMessage());
        pressOk();
        // The screen finishes once OK is pressed on the update message.
        assertTrue(tags.isFinishing());
        RewardsTagActivity again = Robolectric.buildActivity(RewardsTagActivity.class, fromSettings).setup().get();
        waitUntil(() -> again.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) again.findViewById(R.id.recyclerView)).getChildCount() == 2);
    }

    @Test
    public void aRefusedRewardIdGetsAMessageOfferingOnlyWhatTheCheckTakes() {
        signInLee();
        RewardsTagActivity tags = Robolectric.buildActivity(RewardsTagActivity.class,
                new Intent(app, RewardsTagActivity.class).putExtra("showSkip", false)).setup().get();
        waitUntil(() -> tags.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) tags.findViewById(R.id.recyclerView)).getChildCount() == 1);
        RecyclerView list = tags.findViewById(R.id.recyclerView);
        ((EditText) list.getChildAt(0).findViewById(R.id.tagIdField)).setText("1234567890");

        shadowOf(tags).clickMenuItem(R.id.tagSubmit);
        String message = dialogMessage();
        assertEquals(app.getString(R.string.rewardIDNotAvailableText), message);
        assertFalse(message, message.contains("digit")); // a digits-only ID is what the check just refused
    }
}
