/*
 * Exercises the older sign-in screens under Robolectric by building an activity from an Intent,
 * clicking its buttons, and then checking the next Intent it started, the dialog text it showed,
 * or what PreferencesManager stored. Screens are chained by taking the Intent one screen started
 * from its shadow and building the next activity from it, so extras travel as the app sends them.
 * Shared helpers from Screens type into fields, read dialog messages and press OK. Each test
 * starts from a reset backend.
 */
package com.evrovia.allpointsrewards.registration;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.registration.Screens.dialogMessage;
import static com.evrovia.allpointsrewards.registration.Screens.pressOk;
import static com.evrovia.allpointsrewards.registration.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsChangePasswordScreen;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsForgotPasswordScreen;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsJoinScreen;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsLoginScreen;
import com.evrovia.allpointsrewards.view.launcher.RegistrationScreen;
import com.evrovia.forward.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old flow's registration screen, login, forgot password and change password. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndPasswordTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds and fully sets up the registration screen, so its views already reflect the given
     * extras before any click.
     */
    private RegistrationScreen registrationScreen(Intent intent) {
        return Robolectric.buildActivity(RegistrationScreen.class, intent).setup().get();
    }

    /** The login screen as the registration screen opens it after the tutorial. */
    private MyRewardsLoginScreen loginFromTutorial() {
        // The dashboard Intent that logInStoresTheUserThenOpensTheDashboard checks must carry
        // isFromTutorialScreen after a start from here.
        RegistrationScreen registration = registrationScreen(new Intent(app, RegistrationScreen.class)
                .putExtra("FromSideBar", true).putExtra("ActivityName", "OnboardingScreen").putExtra("fromTutorialScreen", true));
        registration.findViewById(R.id.loginButton).performClick();
        // getNextStartedActivity consumes the Intent that the login click queued, so the login
        // screen is built from exactly what the registration screen sent.
        return Robolectric.buildActivity(MyRewardsLoginScreen.class, shadowOf(registration).getNextStartedActivity()).setup().get();
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Consumes the next started Intent and asserts its target class before building, so a
        // wrong navigation fails on a class-name mismatch instead of silently building the
        // expected screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void registrationScreenPassesItsExtrasToJoinAndLogin() {
        RegistrationScreen registration = registrationScreen(new Intent(app, RegistrationScreen.class)
                .putExtra("fromDetailScreen", true).putExtra("FromSideBar", false));
        // Checked before any click: with FromSideBar false and fromDetailScreen true, the skip
        // view is expected to be hidden.
        assertEquals(View.GONE, registration.findViewById(R.id.skip).getVisibility());
        registration.findViewById(R.id.signup_Button).performClick();
        Intent join = shadowOf(registration).getNextStartedActivity();
        assertEquals(MyRewardsJoinScreen.class.getName(), join.getComponent().getClassName());
        assertTrue(join.getBooleanExtra("fromDetailScreen", false));
        // The join Intent was already consumed above, so the next getNextStartedActivity returns
        // the login Intent.
        registration.findViewById(R.id.loginButton).performClick();
        Intent login = shadowOf(registration).getNextStartedActivity();
        assertEquals(MyRewardsLoginScreen.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("fromDetailScreen", false));
    }

    @Test
    public void logInStoresTheUserThenOpensTheDashboard() {
        MyRewardsLoginScreen login = loginFromTutorial();
        type(login, R.id.signin_email_EditText, "dana.reyes@mail.example");
        type(login, R.id.signin_password_EditText, "Sunrise#42");
        login.findViewById(R.id.signin_Button).performClick();
        // Sign-in completes asynchronously; peek waits without consuming the Intent, so the next
        // line can still take it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MyDashboardScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromTutorialScreen", false));
        // 1001 is the login id stored for the seed user; a failed login leaves this preference
        // null, as the next test checks.
        assertEquals("1001", PreferencesManager.getLoginIdInfoFromPrefrences(app));
    }

    @Test
    public void aWrongPasswordIsRefusedWithInvalidUser() {
        MyRewardsLoginScreen login = loginFromTutorial();
        type(login, R.id.signin_email_EditText, "dana.reyes@mail.example");
        type(login, R.id.signin_password_EditText, "Sunrise#43");
        login.findViewById(R.id.signin_Button).performClick();
        assertEquals(app.getString(R.string.invalid_user), dialogMessage());
        // Nothing is stored after a wrong password, so no later screen sees a signed-in user.
        assertNull(PreferencesManager.getLoginIdInfoFromPrefrences(app));
    }

    @Test
    public void forgotPasswordSendsTheResetThenReturnsToLogin() {
        MyRewardsLoginScreen login = loginFromTutorial();
        login.findViewById(R.id.signin_ForgotPassword_Button).performClick();
        MyRewardsForgotPasswordScreen forgot = started(login, MyRewardsForgotPasswordScreen.class);
        type(forgot, R.id.forgotPassword_email_EditText, "nobody@mail.example");
        forgot.findViewById(R.id.reset_password).performClick();
        // The unknown address is echoed in front of the error string, separated by one space.
        assertEquals("nobody@mail.example " + app.getString(R.string.ChangeRequestErrorMsg), dialogMessage());
        // Dismissing first matters: dialogMessage returns only showing dialogs, so an error still
        // open would be read again instead of the success message.
        pressOk();

        type(forgot, R.id.forgotPassword_email_EditText, "dana.reyes@mail.example");
        forgot.findViewById(R.id.reset_password).performClick();
        assertEquals("We have emailed instructions to reset your password to dana.reyes@mail.example.", dialogMessage());
        pressOk();
        // After OK is pressed on the success dialog, the forgot screen starts the login screen.
        assertEquals(MyRewardsLoginScreen.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordFromSettingsSavesTheNewPassword() {
        // The change screen checks the old password against a stored user, so a user is signed in
        // first.
        TestSupport.signInDana(app);
        MyRewardsChangePasswordScreen change = Robolectric.buildActivity(MyRewardsChangePasswordScreen.class,
                new Intent(app, MyRewardsChangePasswordScreen.class)).setup().get();
        type(change, R.id.edtTxtOldPassword, "Sunrise#42");
        type(change, R.id.edtTxtNewPassword, "Sunset#43");
        change.findViewById(R.id.change_password).performClick();
        assertEquals(app.getString(R.string.changePasswordSuccessMsg), dialogMessage());
        pressOk();
        // After OK is pressed on the success dialog, the screen is finishing.
        assertTrue(change.isFinishing());
    }

    @Test
    public void changePasswordRefusesTheSamePasswordAndAWrongOldOne() {
        TestSupport.signInDana(app);
        MyRewardsChangePasswordScreen change = Robolectric.buildActivity(MyRewardsChangePasswordScreen.class,
                new Intent(app, MyRewardsChangePasswordScreen.class)).setup().get();
        type(change, R.id.edtTxtOldPassword, "Sunrise#42");
        type(change, R.id.edtTxtNewPassword, "Sunrise#42");
        change.findViewById(R.id.change_password).performClick();
        // A new password equal to the old one gets the validation string instead of the success
        // message.
        assertEquals(app.getString(R.string.changePasswordValidation), dialogMessage());
        pressOk();

        // This old password differs from the stored one only in its last digit, so the refusal
        // comes from the current-password check.
        type(change, R.id.edtTxtOldPassword, "Sunrise#41");
        type(change, R.id.edtTxtNewPassword, "Sunset#43");
        change.findViewById(R.id.change_password).performClick();
        assertEquals("Your current password is not correct.", dialogMessage());
    }
}
