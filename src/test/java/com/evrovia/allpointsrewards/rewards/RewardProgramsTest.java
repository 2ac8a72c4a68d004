/*
 * Tests NewRewardActivity, the program list, for three accounts that differ only in how many
 * programs they belong to. setUp signs nobody in, so each test first signs in its own account.
 * With several programs the list shows them and a tap opens that program's rewards. With one
 * program the screen starts the reward list itself and finishes. With none it shows guidance, and
 * its add action opens the profile form.
 */
package com.evrovia.allpointsrewards.rewards;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsProfileForm3;
import com.evrovia.allpointsrewards.view.launcher.NewRewardActivity;
import com.evrovia.allpointsrewards.view.launcher.RewardListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


/** Job 1: the reward programs screen, as the side menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class RewardProgramsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
    }

    private NewRewardActivity open() {
        return Screens.start(NewRewardActivity.class, new Intent(app, NewRewardActivity.class));
    }

    @Test
    public void severalProgramsAreListedAndATapOpensThatProgramsRewards() {
        // The default test account belongs to three programs.
        TestSupport.signInDana(app);
        NewRewardActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.listview);
        waitUntil(() -> list.getChildCount() == 3);
        String shown = Screens.texts(list);
        assertTrue(shown, shown.contains("All Points\nAPR-1001-7781\n2\n"));
        assertTrue(shown, shown.contains("Lakeside Market Perks\nLMP-55120\n"));

        // Row 1 is the second program, so RetailerId 512 and its name are passed on.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RewardListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("512", next.getStringExtra("RetailerId"));
        assertEquals("Lakeside Market Perks", next.getStringExtra("RewardName"));
    }

    @Test
    public void oneProgramGoesStraightToItsRewards() {
        // Account 1002 belongs to one program only, so the screen skips its own list.
        Screens.signIn(app, "1002");
        NewRewardActivity screen = open();
        ShadowActivity shadow = shadowOf(screen);
        // Finishing is the sign that the screen has already started the reward list, so the
        // started intent can be read right after.
        waitUntil(screen::isFinishing);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(RewardListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("348", next.getStringExtra("RetailerId"));
        // singleProgram defaults to false here, so the assertion only passes if the screen set it.
        assertTrue(next.getBooleanExtra("singleProgram", false));
    }

    @Test
    public void noProgramShowsHowToAddAnIdAndTheAddActionOpensTheForm() {
        // Account 1003 belongs to no program.
        Screens.signIn(app, "1003");
        NewRewardActivity screen = open();
        // All three conditions are needed: the fragment must be attached, its error view inflated,
        // and the info_reward text, from another module's R class, shown in it.
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.rewardsFragmentLayout) != null
                && screen.findViewById(R.id.error) != null && Screens.texts(screen.findViewById(R.id.rewardsFragmentLayout))
                .contains(app.getString(com.evrovia.forward.R.string.info_reward)));

        // The add action is available even with no programs and opens the profile form.
        shadowOf(screen).clickMenuItem(R.id.action_add);
        assertEquals(MyRewardsProfileForm3.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
