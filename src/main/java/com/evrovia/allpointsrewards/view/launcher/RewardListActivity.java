/*
 * Shows one retailer's rewards in a two-tab pager, with the retailer id from the Intent passed to
 * both tab fragments. The screen also shares state with NewRewardActivity through static flags.
 * showBackButton decides whether up navigation is shown. On back, both flags are updated before
 * leaving, either to a fresh dashboard or through the normal back path.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.utility.widget.PagerSlidingTabStrip;
import com.evrovia.allpointsrewards.view.fragment.AllRewardFragment;
import com.evrovia.allpointsrewards.view.fragment.MyRewardFragment;
import com.evrovia.forward.R;

/**
 * One retailer's rewards: my rewards and all rewards, as two tabs. Started by NewRewardActivity
 * and NewActiveFragment with the program's RetailerId and RewardName, and singleProgram when the
 * program list was skipped: NewRewardActivity has then finished, so back goes to the dashboard.
 */
public class RewardListActivity extends NavDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is in place while the base class creates itself.
        isPagerActivity = true;
        super.onCreate(savedInstanceState);
        // Final because the anonymous adapter below captures it. If the extra is missing it is
        // null, and both tabs receive that null.
        final String retailerId = getIntent().getStringExtra("RetailerId");
        String rewardName = getIntent().getStringExtra("RewardName");
        // If the RewardName extra is absent, the generic rewards title is used.
        setToolBarTitle(rewardName != null ? rewardName : getString(R.string.rewards_title));
        if (NewRewardActivity.showBackButton) {
            setHomeUpEnabled();
        }
        ViewPager pager = (ViewPager) findViewById(com.evrovia.allpointsrewards.R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? MyRewardFragment.getMyRewardFragmentInstance(retailerId)
                        : AllRewardFragment.getAllRewardFragmentInstance(retailerId);
            }

            @Override
            public int getCount() {
                // A fixed count. getItem and getPageTitle treat every position other than 0 as the
                // all rewards tab.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.my_rewards_tab : R.string.all_rewards_tab);
            }
        });
        ((PagerSlidingTabStrip) findViewById(com.evrovia.allpointsrewards.R.id.tabs)).setViewPager(pager);
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open this override does nothing, and super.onBackPressed is not
        // called.
        if (!isDrawerOpened()) {
            // These static flags are changed before leaving, so NewRewardActivity finds them
            // already updated when it runs again.
            NewRewardActivity.isRewardListBackButtonPressed = true;
            NewRewardActivity.showBackButton = false;
            if (getIntent().getBooleanExtra("singleProgram", false)) {
                // Set before startActivity, so the flag is already true while the dashboard is
                // starting.
                AppCompatCustomTabFragmentActivity.isActivityTransitionHappening = true;
                Intent intent = new Intent(this, MyDashboardScreen.class);
                intent.putExtra("isFromRewardActivity", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }
}
