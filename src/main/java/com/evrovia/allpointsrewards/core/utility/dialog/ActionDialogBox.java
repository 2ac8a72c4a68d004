/*
 * Wraps AlertDialog.Builder to show modal dialogs with one or two buttons and reports each press
 * to the callback as an index: 0 for the first (positive) button and 1 for the second (negative).
 * Each show call replaces the held dialog reference, so isDialogVisible and dismissAlertDialogBox
 * act only on the most recently shown dialog. Exceptions thrown while building or showing are
 * caught and printed instead of reaching the caller. Every dialog is made non-cancelable, so the
 * back key and outside touches do not close it.
 */
package com.evrovia.allpointsrewards.core.utility.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.evrovia.forward.R;

public class ActionDialogBox {

    /**
     * Passed to every AlertDialog.Builder; the dialog's window and theme come from this context.
     */
    private Context context;

    /**
     * Null until the first show call, and it keeps the last dialog even after that dialog is
     * dismissed.
     */
    private AlertDialog alertDialog = null;

    /**
     * Receives the index of whichever button was pressed, from any of the show methods.
     */
    protected ActionDialogBoxCallback callerObject;

    public ActionDialogBox(ActionDialogBoxCallback callerObject, Context context) {

        this.context = context;
        this.callerObject = callerObject;
    }

    // User can specify image id
    public void showActionDialogBoxWithTwoBtns(String title, String message, int iconResourceId,
                                               String firstBtnText, String secondBtnText) {

        // Zero means no icon was given, so passing 0 shows the launcher mipmap instead.
        int iconResourceIdValue = iconResourceId;

        // if iconResourceId = 0 it means user not specify the image id
        if (iconResourceId == 0) {

            // if user not specify the image id then we set the default launcher icon
            iconResourceIdValue = R.mipmap.ic_launcher;
        }

        try {

            alertDialog = new AlertDialog.Builder(context).setIcon
                    (iconResourceIdValue).setTitle(title).setMessage(message).setPositiveButton
                    (firstBtnText, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                            // The first button always reports index 0.
                            callerObject.onClickDialogBoxButtonEvent(0);
                        }
                    }).setNegativeButton(secondBtnText, new DialogInterface
                    .OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

                    // The second button always reports index 1.
                    callerObject.onClickDialogBoxButtonEvent(1);
                }
            }).create();

            alertDialog.show();
            // This runs after show, so the visible dialog becomes non-cancelable only from this
            // point.
            alertDialog.setCancelable(false);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * True only when a dialog has been created and is still on screen; it is false before any show
     * and after a dismiss.
     */
    public boolean isDialogVisible() {
        if (alertDialog != null && alertDialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    // No icon is set; the title is only set when it is not empty
    public void showActionDialogBoxWithTwoBtns(String title, String message, String
            firstBtnText, String secondBtnText) {

        try {

            alertDialog = new AlertDialog.Builder(context).setMessage(message).setPositiveButton
                    (firstBtnText, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                            callerObject.onClickDialogBoxButtonEvent(0);
                        }
                    }).setNegativeButton(secondBtnText, new DialogInterface
                    .OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

                    callerObject.onClickDialogBoxButtonEvent(1);
                }
            }).create();

            // TextUtils.isEmpty treats null and "" alike, so either value leaves the dialog with
            // no title area.
            if (!TextUtils.isEmpty(title)) {

                alertDialog.setTitle(title);
            }

            // Unlike the other show methods, this one makes the dialog non-cancelable before
            // showing it.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showActionDialogBoxWithSingleBtn(String title, String message, String
            firstBtnText) {

        try {

            // The title is always set here, even when it is empty.
            alertDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                    .setPositiveButton(firstBtnText, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                            callerObject.onClickDialogBoxButtonEvent(0);
                        }
                    }).create();

            alertDialog.show();
            alertDialog.setCancelable(false);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Shows only a message and one button, with no title or icon.
     */
    public void showActionDialogBoxWithSingleBtn(String message, String firstBtnText) {

        try {

            alertDialog = new AlertDialog.Builder(context).setMessage(message).setPositiveButton
                    (firstBtnText, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                            callerObject.onClickDialogBoxButtonEvent(0);
                        }
                    }).create();

            alertDialog.show();
            alertDialog.setCancelable(false);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Does nothing before the first show; after that it dismisses the last dialog, even if that
     * dialog is already closed.
     */
    public void dismissAlertDialogBox() {

        if (alertDialog != null) {

            alertDialog.dismiss();
        }
    }
}
