/*
 * Shows a two-button dialog when a location provider is disabled and routes ActionDialogBox's
 * button indexes back to itself. Index 0 dismisses the dialog and opens the system location source
 * settings. Index 1 dismisses it and then either exits the process or clears two global click
 * flags, depending on the provider code given at construction. The dialog is held in a static
 * field, so the static cancelDialogBox can close it without an instance. Each show call builds a
 * new dialog and replaces that reference.
 */
package com.evrovia.allpointsrewards.core.utility.dialog;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;

public class HandleProviderDisabledDialogBox implements ActionDialogBoxCallback {

    private ActionDialogBoxCallback actionDialogBoxCallback;
    private Context context;
    private int disabledProvider;
    /**
     * Static and shared by every instance; it holds only the dialog built by the latest show call.
     */
    private static ActionDialogBox providerDisabledDialog;

    public HandleProviderDisabledDialogBox(Context context, int disabledProvider) {

        this.context = context;
        this.disabledProvider = disabledProvider;
        // The instance serves as its own callback, so button presses come back to
        // onClickDialogBoxButtonEvent.
        this.actionDialogBoxCallback = this;
    }

    /**
     * Does nothing until some instance has shown a dialog.
     */
    public static void cancelDialogBox() {

        if (HandleProviderDisabledDialogBox.providerDisabledDialog != null) {

            HandleProviderDisabledDialogBox.providerDisabledDialog.dismissAlertDialogBox();
        }
    }

    public void showProviderDisabledDialogBox(String providerDisableText, String firstBtnText,
                                              String secondBtnText) {

        // The title is the application name, and the icon argument 0 makes ActionDialogBox use the
        // launcher icon.
        HandleProviderDisabledDialogBox.providerDisabledDialog = new ActionDialogBox
                (actionDialogBoxCallback, context);

        HandleProviderDisabledDialogBox.providerDisabledDialog
                .showActionDialogBoxWithTwoBtns(Constants.APPLICATION_NAME,
                        providerDisableText, 0, firstBtnText,
                        secondBtnText);

    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {

        switch (whichBtnIsClickId) {

            case 0:

                setingBtnClickEvent();

                break;

            case 1:

                cancelDialogBox();

                // Only a provider code of exactly 15 ends the process; any other code just resets
                // the check-in and claim click flags.
                if (disabledProvider == 15) {

                    System.exit(0);
                } else {

                    Globals.isClickonCheckInButton = false;
                    Globals.isClickonClaimButton = false;
                }

                break;

            default:

                break;
        }
    }

    public void setingBtnClickEvent() {

        // Closes the dialog before opening settings so it is not left on screen behind the
        // settings screen.
        HandleProviderDisabledDialogBox.providerDisabledDialog.dismissAlertDialogBox();

        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        context.startActivity(myIntent);
    }
}
