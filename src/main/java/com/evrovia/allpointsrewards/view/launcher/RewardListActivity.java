package com.evrovia.allpointsrewards.view.launcher;

import android.support.v7.app.AppCompatActivity;

/**
 * One retailer's rewards: my rewards and all rewards.
 */
public class RewardListActivity extends AppCompatActivity {
}
