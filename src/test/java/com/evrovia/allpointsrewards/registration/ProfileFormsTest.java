/*
 * Covers two profile screens of the older flow under Robolectric: the alert preferences and
 * address form, and the reward ID form. Each test signs in the seed user after a backend reset,
 * opens the screen from an Intent, and waits until its asynchronous loads have filled it. It then
 * edits views, submits through the options menu, and rebuilds the screen as a fresh activity to
 * check what was saved. State the screen does not expose, such as the loaded country list, is read
 * through reflection.
 */
package com.evrovia.allpointsrewards.registration;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.registration.Screens.dialogMessage;
import static com.evrovia.allpointsrewards.registration.Screens.pressOk;
import static com.evrovia.allpointsrewards.registration.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsProfileForm2;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsProfileForm3;
import com.evrovia.forward.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Alert preferences and address (MyRewardsProfileForm2) and reward IDs (MyRewardsProfileForm3). */
@RunWith(RobolectricTestRunner.class)
public class ProfileFormsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
        // Both forms load the signed-in user's data, so the user is stored before any test builds
        // them.
        TestSupport.signInDana(app);
    }

    /**
     * The alert preferences as the login screen opens them (ActivityName MyRewardsProfileForm2), once
     * both the consumer details and the country list have arrived: an update sent before the country
     * list is there stops without a word.
     */
    private MyRewardsProfileForm2 openAlerts() {
        Intent intent = new Intent(app, MyRewardsProfileForm2.class).putExtra("headerValue", "Alert Preferences");
        MyRewardsProfileForm2 alerts = Robolectric.buildActivity(MyRewardsProfileForm2.class, intent).setup().get();
        // All three conditions are needed: the scroll view shows once the details load, the zip
        // text shows that the address is filled, and countryDetail must be non-null before an
        // update is sent.
        waitUntil(() -> alerts.findViewById(R.id.notificationPrefsScrollView).getVisibility() == View.VISIBLE
                && text(alerts, R.id.alert_pref_zip_EditText).length() > 0 && countryListOf(alerts) != null);
        return alerts;
    }

    private static Object countryListOf(MyRewardsProfileForm2 alerts) {
        // Reads the private countryDetail field; if the field is renamed, the lookup throws and
        // the test fails with an AssertionError that wraps the reflection error.
        try {
            Field countryDetail = MyRewardsProfileForm2.class.getDeclaredField("countryDetail");
            countryDetail.setAccessible(true);
            return countryDetail.get(alerts);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static ToggleButton toggle(MyRewardsProfileForm2 alerts, int id) {
        // findViewById infers ToggleButton from the return type, so a different view class at this
        // id fails with a ClassCastException.
        return alerts.findViewById(id);
    }

    @Test
    public void alertPreferencesAndAddressAreSaved() {
        MyRewardsProfileForm2 alerts = openAlerts();
        // The starting values are SMS on, notifications off, special offers on and country United
        // States; the test flips the first two and leaves offers alone to check that it is kept.
        assertTrue(toggle(alerts, R.id.profile_Sms_CheckBox).isChecked());
        assertFalse(toggle(alerts, R.id.profile_Notification_CheckBox).isChecked());
        assertTrue(toggle(alerts, R.id.profile_special_offers_CheckBox).isChecked());
        assertEquals("United States", ((Spinner) alerts.findViewById(R.id.alert_pref_country_Spinner)).getSelectedItem());
        toggle(alerts, R.id.profile_Sms_CheckBox).setChecked(false);
        toggle(alerts, R.id.profile_Notification_CheckBox).setChecked(true);
        ((EditText) alerts.findViewById(R.id.alert_pref_zip_EditText)).setText("10001");

        shadowOf(alerts).clickMenuItem(R.id.action_update);
        assertEquals(app.getString(R.string.notificationProfileUpdate), dialogMessage());
        pressOk();

        // Reopening waits for the same three loads, so the checks read saved values, not stale
        // views.
        MyRewardsProfileForm2 again = openAlerts();
        assertFalse(toggle(again, R.id.profile_Sms_CheckBox).isChecked());
        assertTrue(toggle(again, R.id.profile_Notification_CheckBox).isChecked());
        assertTrue(toggle(again, R.id.profile_special_offers_CheckBox).isChecked());
        assertEquals("10001", text(again, R.id.alert_pref_zip_EditText));
    }

    /** The reward ID form as Settings opens it, once its IDs are downloaded. */
    private MyRewardsProfileForm3 openRewardIds() {
        // Opened with the extras Settings uses; the wait below holds until the first tab's view is
        // shown.
        Intent intent = new Intent(app, MyRewardsProfileForm3.class).putExtra("profileCompletePercentage", 25).putExtra("fromSettings", true);
        MyRewardsProfileForm3 form = Robolectric.buildActivity(MyRewardsProfileForm3.class, intent).setup().get();
        waitUntil(() -> form.findViewById(R.id.tab1_screen_view).getVisibility() == View.VISIBLE);
        return form;
    }

    private static List<String> ids(MyRewardsProfileForm3 form) {
        // Each table row holds one reward ID field, and reading in child order keeps the list in
        // screen order.
        ViewGroup table = form.findViewById(R.id.myTableLayout);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            ids.add(((EditText) table.getChildAt(i).findViewById(R.id.loyaltyIdET)).getText().toString());
        }
        return ids;
    }

    @Test
    public void rewardIdsAreListedAddedDeletedWithConfirmAndSaved() {
        MyRewardsProfileForm3 form = openRewardIds();
        // The seed user starts with two IDs; after one row is added and the first row is deleted,
        // the list becomes 4820193756, C77X1234.
        assertEquals(Arrays.asList("C1001X2024", "4820193756"), ids(form));
        form.findViewById(R.id.profile_AddLoyaltyId_Button).performClick();
        ViewGroup table = form.findViewById(R.id.myTableLayout);
        ((EditText) table.getChildAt(2).findViewById(R.id.loyaltyIdET)).setText("C77X1234");
        table.getChildAt(0).findViewById(R.id.deleteIV).performClick();
        // Deleting shows a confirmation, and the list is checked only after OK is pressed.
        assertEquals(app.getString(R.string.loyalty_delete_confirmation_txt), dialogMessage());
        pressOk();
        assertEquals(Arrays.asList("4820193756", "C77X1234"), ids(form));

        shadowOf(form).clickMenuItem(R.id.action_update);
        assertEquals(app.getString(R.string.userProfileUpdate), dialogMessage());
        pressOk();
        // A fresh form built with the same extras shows the saved IDs in the saved order.
        assertEquals(Arrays.asList("4820193756", "C77X1234"), ids(openRewardIds()));
    }

    @Test
    public void aBlankOrMalformedRewardIdIsNotSent() {
        MyRewardsProfileForm3 form = openRewardIds();
        form.findViewById(R.id.profile_AddLoyaltyId_Button).performClick();
        // A blank added row makes the submit show ProfileUpdateMessage instead of the success
        // string userProfileUpdate.
        shadowOf(form).clickMenuItem(R.id.action_update);
        assertEquals(app.getString(R.string.ProfileUpdateMessage), dialogMessage());
        pressOk();

        ViewGroup table = form.findViewById(R.id.myTableLayout);
        ((EditText) table.getChildAt(2).findViewById(R.id.loyaltyIdET)).setText("C77");
        shadowOf(form).clickMenuItem(R.id.action_update);
        assertEquals(app.getString(R.string.rewardIDNotAvailableText), dialogMessage());
    }
}
