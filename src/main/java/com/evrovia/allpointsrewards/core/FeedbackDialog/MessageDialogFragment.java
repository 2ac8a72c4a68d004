/*
 * Builds an AlertDialog from a message and up to three button labels kept in the fragment
 * arguments, and reports clicks to a listener held only in a field. newInstance sets both;
 * onCreateDialog reads the labels back, and onStart closes the dialog when the listener is gone.
 */
package com.evrovia.allpointsrewards.core.FeedbackDialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A message with up to three buttons; each button click goes to the MessageDialogListener. A
 * null button text leaves that button out. The listener cannot be saved with the fragment, so a
 * dialog re-created after a configuration change without it just closes.
 */
public class MessageDialogFragment extends DialogFragment {

    /**
     * Argument keys; the texts live in the arguments Bundle so the system restores them together
     * with the fragment.
     */
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_NEUTRAL = "neutral";

    /**
     * A plain field that is never put in any Bundle, so it is null in a fragment the system
     * re-creates.
     */
    private MessageDialogListener listener;

    /**
     * Every callback receives this fragment, so one listener serving several dialogs can tell
     * which one was clicked.
     */
    public interface MessageDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);

        void onDialogNegativeClick(DialogFragment dialog);

        void onDialogNeutralClick(DialogFragment dialog);
    }

    public static MessageDialogFragment newInstance(String message, String positiveButton, String negativeButton,
                                                    String neutralButton, MessageDialogListener listener) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE, positiveButton);
        args.putString(ARG_NEGATIVE, negativeButton);
        args.putString(ARG_NEUTRAL, neutralButton);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments an empty Bundle is used instead: the message is null and no button is
        // added.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setMessage(args.getString(ARG_MESSAGE));
        // A button is added only when its text is non-null. AlertDialog closes itself after any
        // button click, so the listener does not have to dismiss it.
        if (args.getString(ARG_POSITIVE) != null) {
            builder.setPositiveButton(args.getString(ARG_POSITIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With no listener the click is dropped, leaving only the dialog's own
                    // closing.
                    if (listener != null) {
                        listener.onDialogPositiveClick(MessageDialogFragment.this);
                    }
                }
            });
        }
        if (args.getString(ARG_NEGATIVE) != null) {
            builder.setNegativeButton(args.getString(ARG_NEGATIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onDialogNegativeClick(MessageDialogFragment.this);
                    }
                }
            });
        }
        if (args.getString(ARG_NEUTRAL) != null) {
            builder.setNeutralButton(args.getString(ARG_NEUTRAL), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onDialogNeutralClick(MessageDialogFragment.this);
                    }
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listener == null) {
            // The allowing-state-loss variant does not throw if the activity has already saved its
            // state.
            dismissAllowingStateLoss();
        }
    }
}
