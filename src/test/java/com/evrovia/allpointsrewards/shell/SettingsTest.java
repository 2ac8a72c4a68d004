/*
 * Tests SettingsScreen, its About mode and OtherCommunicationScreen against the reset backend,
 * reading saved values back with GetSettings for LoginId 1001. Rows are found by their title text,
 * so row order matters only where a test checks a fixed child or a backend array index. Changes
 * are saved when the user leaves, so tests press back and then poll the backend with waitUntil
 * until the change appears. The settings field keeps the controller from openSettings, so a test
 * can drive pause, resume and stop, or press back on settings after the other-communications
 * screen has closed.
 */
package com.evrovia.allpointsrewards.shell;

import static com.evrovia.allpointsrewards.TestSupport.settle;
import static com.evrovia.allpointsrewards.TestSupport.signInDana;
import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.evrovia.allpointsrewards.shell.Shell.answer;
import static com.evrovia.allpointsrewards.shell.Shell.message;
import static com.evrovia.allpointsrewards.shell.Shell.started;
import static com.evrovia.allpointsrewards.shell.Shell.startedClass;
import static com.evrovia.allpointsrewards.shell.Shell.string;
import static com.evrovia.allpointsrewards.shell.Shell.text;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.utility.dialog.ProgressDialogBox;
import com.evrovia.allpointsrewards.view.launcher.FeedBackFormScreen;
import com.evrovia.allpointsrewards.view.launcher.InformationScreen;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsChangePasswordScreen;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsJoinScreen;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsProfileForm3;
import com.evrovia.allpointsrewards.view.launcher.OtherCommunicationScreen;
import com.evrovia.allpointsrewards.view.launcher.RegistrationScreen;
import com.evrovia.allpointsrewards.view.launcher.SettingsScreen;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Settings, About, and the other-communications (mailing address) screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Scans the children for one whose settingsTitle text equals title. Children without a
     * settingsTitle view, such as headers, are skipped, and a missing title fails with
     * AssertionError.
     */
    private static View row(LinearLayout list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.settingsTitle);
            if (text != null && text.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static CheckBox box(View row) {
        return row.findViewById(R.id.settingsCheckbox);
    }

    /** Dana's settings as the backend now holds them. */
    private static JsonObject savedSettings() {
        return Shell.post("ConsumerService.svc/GetSettings", "{\"LoginId\":\"1001\"}");
    }

    /**
     * Reads the selected flag of the entry at index in the saved Notifications.Settings array; as
     * the tests use it, index 0 is push notifications and index 1 is reward reminders.
     */
    private static boolean savedNotification(int index) {
        return savedSettings().getAsJsonObject("Notifications").getAsJsonArray("Settings").get(index)
                .getAsJsonObject().get("selected").getAsBoolean();
    }

    /**
     * Controller of the screen opened by openSettings, left open so later steps can resume it or
     * press back on it.
     */
    private ActivityController<SettingsScreen> settings;

    /**
     * Ten children, headers included, is the seed list once the backend has replied.
     */
    private LinearLayout openSettings() {
        signInDana(app);
        settings = Robolectric.buildActivity(SettingsScreen.class).setup();
        LinearLayout list = settings.get().findViewById(R.id.settingList);
        waitUntil(() -> list.getChildCount() == 10);
        return list;
    }

    @Test
    public void settingsShowTheBackendsSectionsAndSaveAlertChangesOnLeaving() {
        LinearLayout list = openSettings();
        assertEquals("MY ACCOUNT", text(list.getChildAt(0), R.id.settingsHeader));
        assertTrue(box(row(list, "Push notifications")).isChecked());
        View reminders = row(list, "Reward reminders");
        assertFalse(box(reminders).isChecked());

        // Clicking the row, not the box, toggles the checkbox; the change reaches the backend only
        // after back is pressed.
        reminders.performClick();
        assertTrue(box(reminders).isChecked());
        settings.get().onBackPressed();
        waitUntil(() -> savedNotification(1));
    }

    @Test
    public void leavingSettingsThatFailedToLoadKeepsTheSavedAlerts() {
        signInDana(app);
        // The shared static URL is pointed at an unknown endpoint so the settings fail to load. It
        // is restored in finally because later tests read the same field.
        String url = Constants.ConsumerServiceUrls.SETTINGS_DATA;
        Constants.ConsumerServiceUrls.SETTINGS_DATA = url.replace("GetSettings", "Unavailable");
        try {
            settings = Robolectric.buildActivity(SettingsScreen.class).setup();
            settle();
            // No rows are built. After leaving and settle, the saved push choice at index 0 must
            // still be true.
            assertEquals(0, ((LinearLayout) settings.get().findViewById(R.id.settingList)).getChildCount());
            settings.get().onBackPressed();
            settings.pause().stop();
        } finally {
            Constants.ConsumerServiceUrls.SETTINGS_DATA = url;
        }
        settle();
        assertTrue(savedNotification(0)); // push notifications still chosen
    }

    @Test
    public void anAlertUncheckedAfterAProfileUpdateIsNotSavedAgain() {
        LinearLayout list = openSettings();
        // Setting Globals.isProfileUpdated makes the resume reload the list, which the second wait
        // confirms before the push row is clicked; the last wait expects the backend to end with
        // push notifications off.
        Globals.isProfileUpdated = true;
        settings.pause().resume();
        waitUntil(() -> list.getChildCount() == 10);
        row(list, "Push notifications").performClick();
        settings.get().onBackPressed();
        waitUntil(() -> !savedNotification(0));
    }

    @Test
    public void settingsRowsOpenTheirScreensAndLogOutAfterConfirming() {
        LinearLayout list = openSettings();
        // Each row's started activity is read with startedClass before the next click.
        row(list, "Profile").performClick();
        assertEquals(MyRewardsJoinScreen.class.getName(), startedClass());
        row(list, "Reward IDs").performClick();
        assertEquals(MyRewardsProfileForm3.class.getName(), startedClass());
        row(list, "Change Password").performClick();
        assertEquals(MyRewardsChangePasswordScreen.class.getName(), startedClass());
        row(list, "Other Communications").performClick();
        assertEquals(OtherCommunicationScreen.class.getName(), startedClass());

        // Log Out asks first. OK logs the member out and returns to MyDashboardScreen with
        // FLAG_ACTIVITY_CLEAR_TOP, checked as a bit in the intent's flags.
        row(list, "Log Out").performClick();
        assertEquals(string(com.evrovia.forward.R.string.confirm_logout_txt), message(ShadowDialog.getLatestDialog()));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(PreferencesManager.isUserLoggedIn(app));
        Intent home = started();
        assertEquals(MyDashboardScreen.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aboutRowsOpenTheirPagesTheStoreFeedbackAndInvite() {
        // The isForAbout extra turns the same screen into the About list; its nine rows are
        // asserted without waiting and without signing in.
        SettingsScreen about = Robolectric.buildActivity(SettingsScreen.class,
                new Intent(app, SettingsScreen.class).putExtra("isForAbout", true)).setup().get();
        LinearLayout list = about.findViewById(R.id.settingList);
        assertEquals(9, list.getChildCount());

        // In order, the rows open: InformationScreen with the version_info HTML, the about link,
        // the store, RegistrationScreen with ActivityName naming the feedback form, and a send
        // intent with the invite subject.
        row(list, "v5.5.1").performClick();
        Intent version = started();
        assertEquals(InformationScreen.class.getName(), version.getComponent().getClassName());
        assertEquals(string(com.evrovia.forward.R.string.version_info), version.getStringExtra("InfoValue"));
        row(list, "About AllPoint Rewards").performClick();
        assertEquals(string(com.evrovia.forward.R.string.AboutLinkUrl), started().getStringExtra("InfoValue"));
        row(list, "Rate our App").performClick();
        assertEquals(string(com.evrovia.forward.R.string.market_url), started().getDataString());
        row(list, "Send us Feedback").performClick();
        Intent feedback = started();
        assertEquals(RegistrationScreen.class.getName(), feedback.getComponent().getClassName());
        assertEquals(FeedBackFormScreen.class.getName(), feedback.getStringExtra("ActivityName"));
        row(list, "Tell a Friend").performClick();
        Intent invite = started();
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertEquals(string(com.evrovia.forward.R.string.InviteAFriendSubject), invite.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Reaches the screen through the settings row, so the settings controller stays open behind
     * it.
     */
    private OtherCommunicationScreen openOtherCommunications() {
        row(openSettings(), "Other Communications").performClick();
        return Robolectric.buildActivity(OtherCommunicationScreen.class, started()).setup().get();
    }

    @Test
    public void mailedOffersTakeAnAddressCheckedByPostalCodeAndSavedWithTheSettings() {
        OtherCommunicationScreen other = openOtherCommunications();
        LinearLayout alerts = other.findViewById(R.id.settingList);
        assertTrue(box(row(alerts, "Email")).isChecked());
        // Turning on mail offers shows the address block, filled from the seed with the street and
        // with United States as the country.
        row(alerts, "Special offers by mail").performClick();
        assertEquals(View.VISIBLE, other.findViewById(R.id.countryLayout).getVisibility());
        EditText street = other.findViewById(R.id.street_address_editText);
        assertEquals("418 Congress Ave", street.getText().toString());
        assertEquals("United States", ((Spinner) other.findViewById(R.id.country_spinner)).getSelectedItem());

        street.setText("500 W 2nd St");
        // Back is pressed again on each poll until the screen finishes, since one press is not
        // relied on to finish it.
        waitUntil(() -> {
            other.onBackPressed();
            return other.isFinishing();
        });
        // The settings screen saves on its own back press. The new street then appears on the
        // backend, and the third OtherAlerts entry, mail offers, is selected.
        settings.get().onBackPressed();
        waitUntil(() -> "500 W 2nd St".equals(savedSettings().getAsJsonObject("OtherCommunications")
                .getAsJsonObject("OtherCommunication").get("StreetAddress").getAsString()));
        assertTrue(savedSettings().getAsJsonObject("OtherCommunications").getAsJsonObject("OtherCommunication")
                .getAsJsonArray("OtherAlerts").get(2).getAsJsonObject().get("selected").getAsBoolean());
    }

    @Test
    public void mailedOffersTurnedOffThenOpenedAgainOfferTheFirstCountry() {
        OtherCommunicationScreen other = openOtherCommunications();
        View mail = row((LinearLayout) other.findViewById(R.id.settingList), "Special offers by mail");
        mail.performClick();
        mail.performClick(); // off again, which blanks the pending country
        other.onBackPressed();
        row((LinearLayout) settings.get().findViewById(R.id.settingList), "Other Communications").performClick();
        // After on, off and back, the screen is reopened from settings, and its spinner shows
        // United States again.
        OtherCommunicationScreen again = Robolectric.buildActivity(OtherCommunicationScreen.class, started()).setup().get();
        assertEquals("United States", ((Spinner) again.findViewById(R.id.country_spinner)).getSelectedItem());
    }

    /** Whether the latest message dialog (not the spinner) shows this message. */
    private static boolean shows(int message) {
        // Walks the shown dialogs from the newest and stops at the first support AlertDialog, so a
        // progress dialog shown later is passed over. It returns false if that dialog was
        // dismissed or none exists.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog) {
                return shown.get(i).isShowing() && message(shown.get(i)).equals(string(message));
            }
        }
        return false;
    }

    /**
     * The progress dialog sits in a static field of ProgressDialogBox; null means none has been
     * made.
     */
    private static boolean spinning() {
        return ProgressDialogBox.progressDialog != null && ProgressDialogBox.progressDialog.isShowing();
    }

    @Test
    public void aBadMailingAddressGivesItsMessageAndStopsTheSpinner() {
        OtherCommunicationScreen other = openOtherCommunications();
        row((LinearLayout) other.findViewById(R.id.settingList), "Special offers by mail").performClick();
        EditText street = other.findViewById(R.id.street_address_editText);
        EditText zip = other.findViewById(R.id.zipcode_edittext);

        // A tilde in the street is refused with specialCharacterAddressMsg and no spinner; an
        // empty postal code then gives fieldsEmptyMsg.
        street.setText("418 Congress Ave ~ Suite 5");
        other.onBackPressed();
        assertTrue(shows(com.evrovia.forward.R.string.specialCharacterAddressMsg));
        assertFalse(spinning());
        answer(DialogInterface.BUTTON_POSITIVE);

        street.setText("418 Congress Ave");
        zip.setText("");
        other.onBackPressed();
        assertTrue(shows(com.evrovia.forward.R.string.fieldsEmptyMsg));
        answer(DialogInterface.BUTTON_POSITIVE);

        // With this postal code the test expects the backend's userProfileInvalidPostalCodeForUser
        // message. Back is pressed on each poll until that message shows, after which the spinner
        // is gone and the screen stays open.
        zip.setText("99999");
        waitUntil(() -> {
            if (shows(com.evrovia.forward.R.string.userProfileInvalidPostalCodeForUser)) {
                return true;
            }
            other.onBackPressed();
            return false;
        });
        assertFalse(spinning());
        assertFalse(other.isFinishing());
    }
}
