/*
 * Static helpers the registration tests share for driving a Robolectric activity: they set or read
 * a TextView's text by id, set the date in the fragment-hosted date picker, and find, read and
 * dismiss the newest showing message dialog. The dialog and date helpers poll with waitUntil, so
 * callers may invoke them right after a click that starts asynchronous work.
 */
package com.evrovia.allpointsrewards.registration;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** What the registration tests share: typing into a screen, its date picker and the dialogs it shows. */
final class Screens {

    private Screens() {
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    /** Sets the date in the screen's "datePicker" dialog and presses its positive button. */
    static void pickDate(FragmentActivity activity, int year, int month, int day) {
        // The picker is found by the fragment tag datePicker; waiting for isShowing avoids
        // touching a dialog the fragment has not shown yet.
        waitUntil(() -> picker(activity) != null && picker(activity).isShowing());
        DatePickerDialog dialog = picker(activity);
        // Months are zero-based here, as in DatePicker, so month 2 is March.
        dialog.getDatePicker().updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for dismissal lets the screen handle the chosen date before the caller reads the
        // field.
        waitUntil(() -> !dialog.isShowing());
    }

    private static DatePickerDialog picker(FragmentActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("datePicker");
        return fragment == null ? null : (DatePickerDialog) fragment.getDialog();
    }

    /** Waits for a message dialog (not a progress one) and gives its text. */
    static String dialogMessage() {
        waitUntil(() -> shownDialog() != null);
        return ((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses the shown dialog's first button (OK). */
    static void pressOk() {
        Dialog dialog = shownDialog();
        // Screens show either the support or the framework AlertDialog, and getButton is reached
        // only through the matching cast.
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Without this wait, the next dialogMessage could return this same dialog while it is
        // still closing.
        waitUntil(() -> !dialog.isShowing());
    }

    private static Dialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Scanning from the end returns the most recently shown dialog; progress dialogs and
        // dialogs without a message view are skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && !(dialog instanceof ProgressDialog) && dialog.findViewById(android.R.id.message) != null) {
                return dialog;
            }
        }
        return null;
    }
}
