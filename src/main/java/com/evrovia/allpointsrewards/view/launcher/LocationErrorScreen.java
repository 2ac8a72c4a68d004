/*
 * Shows a location error with a title and message taken from intent extras. Tapping the message
 * opens the settings screen named by the "action" extra. Before doing so, it sets static flags
 * that mark settings as opened, and flags a location refresh when the screen came from a detail
 * screen. On each resume, a non-empty "condition" extra is passed to Utility.isFromDashBoard, and
 * the screen finishes when that returns true. Every finish clears the opened flag and skips the
 * transition animation.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.forward.R;

public class LocationErrorScreen  extends AppCompatCustomTabFragmentActivity {

    /**
     * True only between a tap on the settings message and the next resume or finish of this
     * screen.
     */
    public static boolean isSettingScreenOpened;
    protected TextView errorMessageTitle;
    protected TextView errorMessageTextView;
    protected String condition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Removing the title bar from the activity
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        super.setContentView(com.evrovia.forward.R.layout.location_error_layout);
        initUI();

    }


    private void initUI() {
        // Read once here, and used on every resume to decide whether the screen should close.
        condition = getIntent().getStringExtra("condition");
        errorMessageTitle = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.notificationTitleTV);
        errorMessageTextView = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.notificationDescriptionTV);
        setToolBarTitle("Home");
        findViewById(com.evrovia.allpointsrewards.R.id.location_service_error_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingBtnClickEvent();
            }
        });
        ((TextView)findViewById(com.evrovia.allpointsrewards.R.id.notificationTitleTV)).setText(getIntent().getStringExtra("title"));
        ((TextView)findViewById(com.evrovia.allpointsrewards.R.id.notificationDescriptionTV)).setText(getIntent().getStringExtra("message"));

    }

    private void settingBtnClickEvent() {
        // The flags are set before the settings activity starts, so they already hold once this
        // screen is in the background.
        NavDrawerActivity.isSettingScreenOpen = true;
        isSettingScreenOpened = true;
        if(getIntent().getBooleanExtra("fromDetailScreen", false)){
            Globals.shouldRefreshLocationForDetail = true;
        }
        // The "action" extra is used directly as the intent action of the screen to open.
        Intent myIntent = new Intent(getIntent().getStringExtra("action"));
        startActivity(myIntent);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Returning from settings clears the flag before the dashboard check.
        isSettingScreenOpened = false;
        // A null or empty condition skips the check, so the screen stays open.
        if(!TextUtils.isEmpty(condition)){
            boolean isDashboard = Utility.isFromDashBoard(this, getIntent(), condition);
            if(isDashboard){
                finish();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Back goes through the overridden finish, so the flag is cleared and no animation plays.
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        // Zero enter and exit animations make the screen close without a transition.
        overridePendingTransition(0, 0);
        isSettingScreenOpened = false;
        super.finish();
    }
}
