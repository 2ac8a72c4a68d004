/*
 * Drives the dashboard with Robolectric and checks what a signed-in member sees and what each tap
 * starts. Most tests sign in, build a fully set-up MyDashboardScreen, and wait with waitUntil for
 * the backend's replies to fill a layout. They then click and read the next started activity
 * through Shell.started or startedClass. Robolectric does not run the services the dashboard
 * starts; startedService pulls their intents from the application's queue so a test can build and
 * run them by hand. setUp resets the backend before every test.
 */
package com.evrovia.allpointsrewards.shell;

import static com.evrovia.allpointsrewards.TestSupport.signInDana;
import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.shell.Shell.answer;
import static com.evrovia.allpointsrewards.shell.Shell.message;
import static com.evrovia.allpointsrewards.shell.Shell.started;
import static com.evrovia.allpointsrewards.shell.Shell.startedClass;
import static com.evrovia.allpointsrewards.shell.Shell.string;
import static com.evrovia.allpointsrewards.shell.Shell.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.FeatureTogglesData;
import com.evrovia.allpointsrewards.core.FeedbackDialog.FeedbackDialog;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.gcm.RegistrationIntentService;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.model.CountInfoList;
import com.evrovia.allpointsrewards.model.SplashScreenResponse;
import com.evrovia.allpointsrewards.view.checkinScreen.CheckInScreenNew;
import com.evrovia.allpointsrewards.view.launcher.DealDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.DealsFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.FeedBackFormScreen;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsDetailsScreen;
import com.evrovia.allpointsrewards.view.launcher.NewRewardActivity;
import com.evrovia.allpointsrewards.view.launcher.PlacesFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.ProductFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.SettingsScreen;
import com.evrovia.allpointsrewards.view.rewardDetail.EventsIntentService;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Dashboard tiles and notifications, splash configuration, side menu, toggles, push token, rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * The Robolectric application, fetched again in setUp; signing in, preferences and started
     * intents all go through it.
     */
    private Application app;

    /**
     * Resetting first gives each test the backend's seed data, which the counts, titles and ids
     * asserted below rely on.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a new dashboard through create, start, resume and visible on every call; some tests
     * call it twice to get a second screen that rereads preferences.
     */
    private MyDashboardScreen dashboard() {
        return Robolectric.buildActivity(MyDashboardScreen.class).setup().get();
    }

    /**
     * Pops started-service intents in order until one names the wanted class. Intents ahead of it
     * are consumed and lost, so a test needing two services must ask for them in the order they
     * were started. When the queue runs dry it throws AssertionError.
     */
    private Intent startedService(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        throw new AssertionError(service.getSimpleName() + " was not started");
    }

    @Test
    public void tilesShowTheMembersCountsAndOpenTheirScreens() {
        signInDana(app);
        LinearLayout tiles = dashboard().findViewById(R.id.favoriteLinearLayout);
        // The five tiles appear only after the backend's counts arrive. The loop reads each tile's
        // count and clicks it, recording the started class, plus the rewardId extra for the first
        // tile only.
        waitUntil(() -> tiles.getChildCount() == 5);
        List<String> counts = new ArrayList<>();
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            counts.add(text(tiles.getChildAt(i), R.id.scrollcount_textView));
            tiles.getChildAt(i).performClick();
            Intent next = started();
            opened.add(next.getComponent().getClassName() + (i == 0 ? " " + next.getStringExtra("rewardId") : ""));
        }
        // Tile 0 shows 1250 and opens reward 401 in MyRewardsDetailsScreen; tiles 1 to 4 show 2,
        // 1, 2 and 3 and open the four other screens in order.
        assertEquals(Arrays.asList("1250", "2", "1", "2", "3"), counts);
        assertEquals(Arrays.asList(MyRewardsDetailsScreen.class.getName() + " 401", NewRewardActivity.class.getName(),
                DealsFragmentActivity.class.getName(), PlacesFragmentActivity.class.getName(),
                ProductFragmentActivity.class.getName()), opened);
    }

    @Test
    public void aNotificationOpensItsScreenAndItsXDeletesIt() {
        signInDana(app);
        LinearLayout rows = dashboard().findViewById(R.id.notification_linearLayout);
        // Three notification rows come from the backend; the middle row is the deal notification
        // used below.
        waitUntil(() -> rows.getChildCount() == 3);
        assertEquals("New deal near you", text(rows.getChildAt(1), R.id.notificationTitleTV));

        // One click both starts EventsIntentService carrying notification id 8102 and opens
        // DealDetailScreen for deal 202; started services and started activities are read from
        // separate queues.
        rows.getChildAt(1).performClick();
        assertEquals(8102L, startedService(EventsIntentService.class).getLongExtra("inAppNotificationId", -1));
        Intent deal = started();
        assertEquals(DealDetailScreen.class.getName(), deal.getComponent().getClassName());
        assertEquals("202", deal.getStringExtra("dealId"));

        // The row leaves the layout at once, before the backend answers; the wait then polls
        // GetDashboardNotifications until the server also lists two.
        rows.getChildAt(0).findViewById(R.id.deleteIV).performClick();
        assertEquals(2, rows.getChildCount());
        waitUntil(() -> Shell.post("ComponentsService.svc/GetDashboardNotifications", "{\"LoginId\":\"1001\"}")
                .getAsJsonArray("InAppNotification").size() == 2);
    }

    @Test
    public void anEnvironmentChangeOnTheBackendLogsTheUserOut() {
        signInDana(app);
        // The stored environment QA differs from the LOCAL the backend reports. The wait expects
        // the dashboard to store LOCAL and show the sign-up-or-login button; after that the member
        // is logged out and no notifications are listed.
        PreferencesManager.storeEnviorment("QA", app);
        MyDashboardScreen dashboard = dashboard();
        waitUntil(() -> "LOCAL".equals(PreferencesManager.getEnviormentFromPrefrences(app))
                && dashboard.findViewById(R.id.signUpOrLoginbtn).getVisibility() == View.VISIBLE);
        assertFalse(PreferencesManager.isUserLoggedIn(app));
        assertEquals(0, ((LinearLayout) dashboard.findViewById(R.id.notification_linearLayout)).getChildCount());
    }

    /**
     * Builds a splash reply through Gson from JSON text, so the fields are filled as the backend's
     * would be. Only MarketVersion and QuitApp vary; ShowMessage is always true and the message is
     * always Please update.
     */
    private static SplashScreenResponse splash(String marketVersion, boolean quit) {
        return new Gson().fromJson("{\"Environment\":\"LOCAL\",\"ErrorCode\":\"\",\"ErrorMessage\":\"\",\"ShowMessage\":true,"
                + "\"QuitApp\":" + quit + ",\"MessageToUser\":\"Please update\",\"MarketVersion\":\"" + marketVersion + "\"}",
                SplashScreenResponse.class);
    }

    @Test
    public void theUpgradeMessageShowsOncePerMarketVersionAndQuitAppOpensTheStore() {
        // The dashboard is only created, not resumed, and the test feeds splash replies straight
        // to handleSplashResponseOnSuccess instead of waiting for the backend.
        Globals.isSplashDataObtained = true;
        MyDashboardScreen dashboard = Robolectric.buildActivity(MyDashboardScreen.class).create().get();
        dashboard.handleSplashResponseOnSuccess(splash("5.6.0", false));
        assertEquals("Please update", message(ShadowDialog.getLatestDialog()));
        // Answering OK dismisses the first dialog. The same market version then shows nothing new,
        // so the latest dialog is still the first, while 5.7.0 raises a fresh one.
        AlertDialog first = answer(DialogInterface.BUTTON_POSITIVE);
        dashboard.handleSplashResponseOnSuccess(splash("5.6.0", false));
        assertSame(first, ShadowDialog.getLatestDialog());
        dashboard.handleSplashResponseOnSuccess(splash("5.7.0", false));
        assertNotSame(first, answer(DialogInterface.BUTTON_POSITIVE));

        // With QuitApp true, OK starts an intent whose data string is the market_url resource.
        dashboard.handleSplashResponseOnSuccess(splash("5.7.0", true));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(string(com.evrovia.forward.R.string.market_url), started().getDataString());
    }

    /**
     * The adapter is set only once the side-bar data arrives; 11 items is the full seed menu, with
     * positions 1 to 10 holding the titles checked by the test below.
     */
    private ListView sideMenu(MyDashboardScreen dashboard) {
        ListView menu = dashboard.navListView;
        waitUntil(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 11);
        return menu;
    }

    @Test
    public void sideMenuShowsTheBackendsItemsAndOpensTheirScreens() {
        signInDana(app);
        ListView menu = sideMenu(dashboard());
        List<String> titles = new ArrayList<>();
        for (int i = 1; i < menu.getAdapter().getCount(); i++) {
            titles.add(((CountInfoList) menu.getAdapter().getItem(i)).getTitle());
        }
        assertEquals(Arrays.asList("Home", "Rewards", "Deals", "Places", "Products", "Mobile Pay", "Divider",
                "Settings", "About", "Help"), titles);
        // Position 2 is Rewards, and its count of 2 matches the second dashboard tile.
        assertEquals("2", ((CountInfoList) menu.getAdapter().getItem(2)).getCount());

        // performItemClick passes a null view. Positions count from the item the title loop
        // skipped, so 8 is Settings and 4 is Places.
        menu.performItemClick(null, 8, 8);
        assertEquals(SettingsScreen.class.getName(), startedClass());
        menu.performItemClick(null, 4, 4);
        assertEquals(PlacesFragmentActivity.class.getName(), startedClass());
    }

    @Test
    public void aClosedDrawerScreenNoLongerTakesOverTheSideMenu() {
        signInDana(app);
        MyDashboardScreen dashboard = dashboard();
        ListView menu = sideMenu(dashboard);
        // A SettingsScreen runs through its whole lifecycle to destroy, and then the dashboard
        // reloads its side bar. The adapter is cleared first so that sideMenu waits for the fresh
        // load, not the old adapter.
        Robolectric.buildActivity(SettingsScreen.class).setup().pause().stop().destroy();
        menu.setAdapter(null);
        dashboard.downLoadSideBarData();
        sideMenu(dashboard);
        // The drawer opens without animation, so the only state change recorded is the one the
        // click causes.
        dashboard.drawer.openDrawer(Gravity.LEFT, false);
        List<Integer> states = new ArrayList<>();
        dashboard.drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                states.add(state);
            }
        });
        menu.performItemClick(null, 4, 4);
        // A single STATE_SETTLING means the dashboard's own drawer began to close for the click.
        assertEquals(Arrays.asList(DrawerLayout.STATE_SETTLING), states);
    }

    @Test
    public void featureTogglesFromTheBackendAreStoredAndSwitchTheCheckIn() {
        signInDana(app);
        MyDashboardScreen dashboard = dashboard();
        // The dashboard starts the toggle service but does not run it. Building the service from
        // that intent and calling startCommand fetches the toggles, which are stored under keys
        // made of the id plus " feature".
        Robolectric.buildService(FeatureTogglesData.class, startedService(FeatureTogglesData.class)).create().startCommand(0, 1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        waitUntil(() -> prefs.contains("60 feature"));
        // From the seed, toggle 21 is stored as 0 and toggle 60 as 1.
        assertEquals(0, prefs.getInt("21 feature", -1));
        assertEquals(1, prefs.getInt("60 feature", -1));

        // With toggle 21 set to 1, the check-in button opens CheckInScreenNew; with 60 set to 0, a
        // newly built dashboard hides the button.
        FeatureToggle.setStatus(app, 21, 1);
        dashboard.findViewById(R.id.button_checkin).performClick();
        assertEquals(CheckInScreenNew.class.getName(), startedClass());
        FeatureToggle.setStatus(app, 60, 0);
        assertEquals(View.GONE, dashboard().findViewById(R.id.button_checkin).getVisibility());
    }

    @Test
    public void aLongPressOpensTheMenuWhoseAboutOpensTheAboutScreen() {
        // No sign-in is needed here. The long press shows a framework AlertDialog list whose
        // second item, About, opens SettingsScreen with isForAbout set.
        dashboard().findViewById(R.id.dashboardLayout).performLongClick();
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("About", menu.getListView().getAdapter().getItem(1).toString());
        shadowOf(menu).clickOnItem(1);
        Intent about = started();
        assertEquals(SettingsScreen.class.getName(), about.getComponent().getClassName());
        assertTrue(about.getBooleanExtra("isForAbout", false));
    }

    @Test
    public void theDashboardRegistersTheStoredPushTokenAndMakesUpNone() {
        signInDana(app);
        dashboard();
        // With no stored token, the registration service stops itself; the token stays null and
        // sentTokenToServer stays false.
        RegistrationIntentService first = Robolectric.buildService(RegistrationIntentService.class,
                startedService(RegistrationIntentService.class)).create().startCommand(0, 1).get();
        waitUntil(() -> shadowOf(first).isStoppedBySelf());
        assertNull(PreferencesManager.getDeviceTokenFromPreferences(app));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));

        // Once a token is stored, a new dashboard starts the service again, and when run by hand
        // it marks the token as sent.
        PreferencesManager.saveDeviceTokenInPreferences(app, "token-from-the-push-service");
        dashboard();
        Robolectric.buildService(RegistrationIntentService.class, startedService(RegistrationIntentService.class)).create().startCommand(0, 1);
        waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
    }

    /**
     * Idling first runs the transaction that shows the fragment tagged initialDialog. Idling after
     * the click runs whatever the button posts, such as the next dialog or a started activity.
     * Each call looks the fragment up again by its tag.
     */
    private static void rate(MyDashboardScreen dashboard, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("initialDialog");
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rateDialogAfterTenRewardVisitsOpensTheStoreOrTheFeedbackForm() {
        // Ten increments of 1 are what this test uses to make a new dashboard offer the rate
        // dialog.
        for (int i = 0; i < 10; i++) {
            FeedbackDialog.incrementFeedbackCriteria(app, 1);
        }
        MyDashboardScreen dashboard = dashboard();
        // Two positive answers in a row end with the store's market_url being opened.
        rate(dashboard, DialogInterface.BUTTON_POSITIVE);
        rate(dashboard, DialogInterface.BUTTON_POSITIVE);
        assertEquals(string(com.evrovia.forward.R.string.market_url), started().getDataString());

        // Clearing userLeftFeedback lets the next dashboard offer the dialog again; answering
        // negative and then positive leads to FeedBackFormScreen instead of the store.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("userLeftFeedback", false).apply();
        FeedbackDialog.incrementFeedbackCriteria(app, 0);
        MyDashboardScreen again = dashboard();
        rate(again, DialogInterface.BUTTON_NEGATIVE);
        rate(again, DialogInterface.BUTTON_POSITIVE);
        assertEquals(FeedBackFormScreen.class.getName(), startedClass());
    }
}
