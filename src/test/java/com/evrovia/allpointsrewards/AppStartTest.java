/*
 * Builds the onboarding activity with the manifest's launch intent and checks both start paths.
 * With empty preferences the tutorial is shown, and clicking through it starts the registration
 * screen. With the tutorial flag stored, the dashboard starts and fills its tiles from the
 * backend. Each test first restores the backend's seed data.
 */
package com.evrovia.allpointsrewards;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;
import com.evrovia.allpointsrewards.view.launcher.RegistrationScreen;
import com.evrovia.allpointsrewards.view.onboardingScreen.OnboardingActivity;
import com.evrovia.forward.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The reset fails the test with an IOException on any answer but 200, before any screen is
        // built.
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent launchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void firstRunShowsTheTutorialThenTheRegistrationScreen() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, launchIntent()).setup().get();
        TextView message = onboarding.findViewById(com.evrovia.allpointsrewards.R.id.message_onboarding);
        assertEquals(app.getString(R.string.onboarding_message_0), message.getText().toString());

        // The test expects four presses of the button to pass the last tutorial page and start the
        // next screen.
        for (int page = 0; page < 4; page++) {
            onboarding.findViewById(com.evrovia.allpointsrewards.R.id.button_onboarding).performClick();
        }
        // getNextStartedActivity only returns the started intent; no activity is built from it.
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(RegistrationScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(PreferencesManager.getTutoriaInformation(app));
    }

    @Test
    public void laterRunShowsTheDashboardTilesFromTheBackend() {
        // The flag is stored before the activity is built, so its creation takes the later-run
        // path.
        PreferencesManager.storeTutoriaInformation(true, app);
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, launchIntent()).setup().get();
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(MyDashboardScreen.class.getName(), next.getComponent().getClassName());

        MyDashboardScreen dashboard = Robolectric.buildActivity(MyDashboardScreen.class, next).setup().get();
        final LinearLayout tiles = dashboard.findViewById(com.evrovia.allpointsrewards.R.id.favoriteLinearLayout);
        // The tiles come from a backend answer that Volley delivers on the main looper, so the
        // looper is idled until four tiles exist or 30 seconds pass.
        waitUntil(() -> tiles.getChildCount() == 4);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            titles.add(((TextView) tiles.getChildAt(i).findViewById(com.evrovia.allpointsrewards.R.id.scrolltext_textview)).getText().toString());
        }
        // The titles and their order come from the backend's seed data.
        assertEquals(Arrays.asList("Rewards", "Deals", "Places", "Products"), titles);
    }
}
