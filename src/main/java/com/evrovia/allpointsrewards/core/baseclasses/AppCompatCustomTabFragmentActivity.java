/*
 * Base activity that the app's screens extend for shared lifecycle bookkeeping and toolbar
 * helpers. onCreate records the activity and a fresh-create flag, onPause clears that flag, and
 * the static transition flag is raised by startActivity and lowered by whichever screen next
 * reaches onResume. Subclasses call setHomeUpEnabled after setting their layout, then put title
 * and subtitle into their own TextViews.
 */
package com.evrovia.allpointsrewards.core.baseclasses;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.model.CheckInPlaceResponse;
import com.evrovia.forward.R;

/**
 * Base of the app's screens: the toolbar with its title, the activity context that the side bar
 * and dialogs use, and the shared message handler.
 */
public abstract class AppCompatCustomTabFragmentActivity extends AppCompatActivity {

    /**
     * Set when a screen starts another one, so the screen being left knows it is not the app going
     * to the background.
     */
    public static boolean isActivityTransitionHappening;

    /**
     * Set to this in onCreate; null before that.
     */
    public Activity sidebarActivityContext;
    /**
     * Not assigned in this class, so it stays null until a subclass sets it.
     */
    public MessageHandler customTabHandler;
    /**
     * True from onCreate until the first onPause, so later code can tell a fresh create from a
     * return to the screen.
     */
    public boolean isOnCreateCalled;
    /**
     * Neither this nor isNavDrawerActivity is read or written here.
     */
    public boolean isLocationNeeded;
    public boolean isNavDrawerActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sidebarActivityContext = this;
        isOnCreateCalled = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reaching onResume means any launch has finished, so the shared flag is cleared before
        // the next pause.
        isActivityTransitionHappening = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnCreateCalled = false;
    }

    @Override
    public void startActivity(Intent intent) {
        // Raised before launching so the current screen's onPause already sees it; only this
        // one-argument overload sets it.
        isActivityTransitionHappening = true;
        super.startActivity(intent);
    }

    /**
     * The screen's own toolbar becomes the action bar, with a back arrow that leaves the screen.
     */
    protected void setHomeUpEnabled() {
        // The layout must contain R.id.toolbar; without one the method returns and no action bar
        // is set.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The built-in title is hidden because setToolBarTitle writes the title into the
            // layout's own toolbar_title view.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow goes through onBackPressed, so it behaves like the back key, including
                // any override.
                onBackPressed();
            }
        });
    }

    protected void setHomeUpVisibility(boolean isVisible) {
        if (getSupportActionBar() != null) {
            // Has no effect when the screen has no action bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isVisible);
        }
    }

    protected void setToolBarTitle(String title) {
        TextView titleView = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected void setToolBarSubTitle(String subTitle) {
        TextView subTitleView = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.toolbar_subtitle);
        if (subTitleView != null) {
            // Made visible on every call; nothing here hides it again.
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle);
        }
    }

    /**
     * Shows the outcome of a check-in: its header and message, with the button texts the
     * response gives.
     */
    protected void showRewardEarnedDialog(CheckInPlaceResponse checkInPlaceResponse) {
        // TextUtils.isEmpty treats null as empty, so a missing header falls back to the app name;
        // the response itself must not be null. Not cancelable: back and outside taps do nothing,
        // and only a button closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(TextUtils.isEmpty(checkInPlaceResponse.getMessageHeader())
                        ? Constants.APPLICATION_NAME : checkInPlaceResponse.getMessageHeader())
                .setMessage(checkInPlaceResponse.getCheckInMessage())
                .setCancelable(false);
        DialogInterface.OnClickListener dismiss = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        // The positive button always appears, with the right text or the OK text; the left text
        // adds a negative button only when present. Both buttons just dismiss.
        builder.setPositiveButton(TextUtils.isEmpty(checkInPlaceResponse.getRightButtonText())
                ? getString(R.string.okDialogBtnText) : checkInPlaceResponse.getRightButtonText(), dismiss);
        if (!TextUtils.isEmpty(checkInPlaceResponse.getLeftButtonText())) {
            builder.setNegativeButton(checkInPlaceResponse.getLeftButtonText(), dismiss);
        }
        builder.show();
    }
}
