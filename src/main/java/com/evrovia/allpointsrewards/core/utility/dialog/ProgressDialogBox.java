/*
 * Keeps one spinner dialog for the whole process behind a lazily created singleton.
 * getProgressDialogBox rebinds the shared context on every call, so it should be called from the
 * activity that is to host the spinner before start. start shows a non-cancelable spinner only
 * when none is running. stop dismisses it and clears both the dialog and the context, so each
 * start is expected to be paired with a later stop.
 */
package com.evrovia.allpointsrewards.core.utility.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogBox {

    /**
     * True from a successful show until stop; while it is true, further start calls show nothing.
     */
    private boolean isProgressDialogRunning = false;

    private static Context context;

    private static ProgressDialogBox progressDialogBox;

    public static ProgressDialog progressDialog;

    private ProgressDialogBox() {
    }

    /**
     * USE: Returns the shared instance and binds it to the calling context
     */

    public synchronized static ProgressDialogBox getProgressDialogBox(Context callingActivityContext) {

        if (progressDialogBox == null) {
            progressDialogBox = new ProgressDialogBox();
        }

        // This is overwritten on every call, even while a spinner from an earlier context is still
        // showing.
        context = callingActivityContext;

        return progressDialogBox;
    }

    public void showProgressDialog(String message) {

        try {

            if (!isProgressDialogRunning && (progressDialog == null || !progressDialog
                    .isShowing())) {

                isProgressDialogRunning = true;
                progressDialog = new ProgressDialog(context);

                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception e) {

            // Cleared on failure so that a later start can try again.
            isProgressDialogRunning = false;
            e.printStackTrace();
        }
    }

    /**
     * With no message given, the spinner shows "Loading...".
     */
    public void start() {

        ProgressDialogBox.progressDialogBox.showProgressDialog("Loading...");
    }

    public void start(String message) {

        ProgressDialogBox.progressDialogBox.showProgressDialog(message);
    }

    public void stop() {

        try {

            // Calling stop when nothing is running changes nothing, and the context is kept.
            if (isProgressDialogRunning) {

                isProgressDialogRunning = false;

                if (null != progressDialog) {

                    progressDialog.dismiss();
                }

                progressDialog = null;
                // Once cleared, the next show needs a fresh getProgressDialogBox call to supply a
                // context.
                context = null;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
