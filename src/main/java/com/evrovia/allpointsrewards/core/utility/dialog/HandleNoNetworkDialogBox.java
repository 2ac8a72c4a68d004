package com.evrovia.allpointsrewards.core.utility.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.view.launcher.ShutdownActivity;
import com.evrovia.forward.R;

/*
USE : This class is used to show dialog box if application have not internet connectivity.
In show dialog box there are two buttons 'Settings' , 'Quit'.
If user click on the button 'Settings' than navigate to the internet connectivity settings(WiFi) screen.
If user click on the button 'Quit' than exit the application, or open the shutdown screen when
not navigated from the splash screen.

===================
RESPONSIBILITY : Use to show dialog box if application have not internet connectivity.
===================
*/


public class HandleNoNetworkDialogBox implements ActionDialogBoxCallback {

    /**
     * Points at this object so that dialog clicks come back to onClickDialogBoxButtonEvent.
     */
    private final ActionDialogBoxCallback actionDialogBoxCallback;

    /**
     * Static so that cancelDialogBox can close the last shown dialog without an instance; each
     * show replaces it.
     */
    private static ActionDialogBox noInternetConnectivity;

    private final Context context;

    public HandleNoNetworkDialogBox(Context context) {

        this.context = context;
        this.actionDialogBoxCallback = this;
    }

    /**
     * Closes the dialog shown last by any instance; exceptions are printed and swallowed.
     */
    public static void cancelDialogBox() {

        try {

            if (noInternetConnectivity != null) {

                noInternetConnectivity.dismissAlertDialogBox();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void showNoConnectionDialogBox() {

        String noInternetAvailable = context.getString(R.string
                .no_internet_connectivity_message);

        String firstBtnText = context.getString(R.string.settingsDialogboxBtnText);
        String secondBtnText = context.getString(R.string.quitDialogboxBtnText);

        if (noInternetConnectivity == null || !noInternetConnectivity.isDialogVisible()) {

            noInternetConnectivity = new ActionDialogBox(actionDialogBoxCallback, context);

            // An icon id of 0 selects the launcher icon.
            noInternetConnectivity.showActionDialogBoxWithTwoBtns(
                    Constants.APPLICATION_NAME, noInternetAvailable, 0, firstBtnText, secondBtnText);
        }
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {

        // Cleared on every button press, before the settings screen is opened.
        Globals.isNavigatedToSettingsScreen = false;

        switch (whichBtnIsClickId) {

            case 0:

                onSettingsBtnClickEvent();

                break;

            case 1:

                cancelDialogBox();

                // When launched from the splash screen, Quit exits directly and clears the flag,
                // so a later Quit goes to the shutdown screen.
                if (Globals.isNavigatedFromSplashScreen) {

                    Globals.isNavigatedFromSplashScreen = false;
                    Utility.exitApplication();
                } else {

                    // Otherwise the task is cleared and ShutdownActivity becomes its new root,
                    // with no transition animation. The cast requires context to be an Activity;
                    // any other Context throws ClassCastException here.
                    Intent intent = new Intent(context, ShutdownActivity.class);

                    if (Build.VERSION.SDK_INT <= 10) {

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(0, 0);
                }

                break;

            default:

                break;
        }
    }

    private void onSettingsBtnClickEvent() {

        // Dismissed before leaving because the dialog cannot be cancelled and would otherwise
        // still be shown on return.
        noInternetConnectivity.dismissAlertDialogBox();

        Intent myIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);

        context.startActivity(myIntent);
    }
}
