/*
 * Tests RewardListActivity for one program. Its ViewPager holds two lists: the user's rewards on
 * tab 0 and all of the program's rewards on tab 1. The list helper finds each tab's fragment by
 * the tag FragmentPagerAdapter gives it. The test waits for each list's row count, checks the
 * text, and checks which detail screen a tapped row opens and with which extras.
 */
package com.evrovia.allpointsrewards.rewards;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsDetailsScreen;
import com.evrovia.allpointsrewards.view.launcher.RewardListActivity;
import com.evrovia.allpointsrewards.view.rewardDetail.RewardDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 2: one program's rewards, as the programs screen opens them (on a tall screen that shows every row). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class RewardListTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signInDana(app);
    }

    private RecyclerView list(RewardListActivity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.pager);
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". A tab
        // not yet created gives null here and throws on getView.
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + tab);
        return page.getView().findViewById(R.id.listview);
    }

    @Test
    public void myRewardsAndAllRewardsOpenTheirDetailScreens() {
        Intent intent = new Intent(app, RewardListActivity.class).putExtra("RetailerId", "348").putExtra("RewardName", "All Points");
        RewardListActivity screen = Screens.start(RewardListActivity.class, intent);
        RecyclerView mine = list(screen, 0);
        // Five rows are expected on tab 0; two of them are checked by text.
        waitUntil(() -> mine.getChildCount() == 5);
        String shown = Screens.texts(mine);
        assertTrue(shown, shown.contains("Buy 6 coffees, get the 7th free\nFree medium coffee\nReward earned! Tap to claim it.\n"));
        assertTrue(shown, shown.contains("Earn 10 points per dollar, redeem 500 points for $5\nAll Points\n250 of 500\n"));

        // Row 1 is the earned punch reward. Its extras match what MyRewardsDetailsTest passes when
        // it opens reward 402.
        mine.getChildAt(1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyRewardsDetailsScreen.class.getName(), detail.getComponent().getClassName());
        assertEquals("402", detail.getStringExtra("rewardId"));
        assertEquals("1", detail.getStringExtra("InfoID"));
        assertEquals("7001", detail.getStringExtra("RewardEarnedId"));

        // Tab 1 is next to the shown tab, so under ViewPager's default offscreen limit of one it
        // already exists.
        RecyclerView all = list(screen, 1);
        // Seven rows, the first reading "Points"; the last row, index 6, is the catalog reward
        // 405, which opens the newer detail screen.
        waitUntil(() -> all.getChildCount() == 7);
        assertTrue(Screens.texts(all).startsWith("Points\n"));
        all.getChildAt(6).performClick();
        Intent catalog = shadowOf(screen).getNextStartedActivity();
        assertEquals(RewardDetailActivity.class.getName(), catalog.getComponent().getClassName());
        assertEquals("405", catalog.getStringExtra("rewardId"));
    }
}
