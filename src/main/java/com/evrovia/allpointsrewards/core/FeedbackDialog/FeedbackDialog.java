/*
 * Decides when to ask the user for feedback and runs a chain of up to two dialogs.
 * incrementFeedbackCriteria raises counters kept in default SharedPreferences under keys of the
 * form "<n> feedback". tryToShow reads counters 0 and 1 and shows the initial dialog once counter
 * 0 reaches 1 or counter 1 reaches 10, unless the "userLeftFeedback" flag is set. The initial
 * dialog's buttons open the positive or the negative follow-up dialog. Those dialogs' buttons send
 * an analytics event, reset the counter that triggered the chain, may set the flag, and may open
 * the store or the feedback screen. All three dialogs share the fragment tag "initialDialog", and
 * both public entry points do nothing unless the feedback-dialog toggle is enabled.
 */
package com.evrovia.allpointsrewards.core.FeedbackDialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evrovia.allpointsrewards.core.AnalyticsTrackers;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.view.feedback.Feedback;
import com.evrovia.allpointsrewards.view.launcher.FeedBackFormScreen;
import com.evrovia.forward.R;

public class FeedbackDialog {

    // Determines if the feedback popup should be shown or not (and actually shows it).
    public static void tryToShow(final AppCompatActivity activity) {
        if (FeatureToggle.isNewFeedbackDialogEnabled(activity)) {
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);

            if (!didUserLeaveFeedback(sp)) {
                // These resolve to "0 feedback" and "1 feedback"; a key that was never written
                // reads as 0.
                String criteriaKeyFeedback = getFeedbackKey(0);
                String criteriaKeyOffer = getFeedbackKey(1);

                int criteriaValueFeedback = getFeedbackCountValue(sp, criteriaKeyFeedback);
                int criteriaValueOffer = getFeedbackCountValue(sp, criteriaKeyOffer);

                final FragmentManager fragmentManager = activity.getSupportFragmentManager();

                // Counter 0 is checked first, so it takes precedence. With "0 feedback" = 1 and "1
                // feedback" = 12, the dialog is tied to key 0, and only that counter is reset when
                // the user answers.
                if (criteriaValueFeedback >= 1) {
                    // check to see if our popup is already showing, if so remove it.
                    Fragment messageDialogFragment = fragmentManager.findFragmentByTag("initialDialog");

                    // Every dialog in the chain uses the "initialDialog" tag, so removing an
                    // existing one keeps prompts from stacking. commitAllowingStateLoss lets the
                    // removal proceed even after the activity has saved its state.
                    if (messageDialogFragment != null)
                        fragmentManager.beginTransaction().remove(messageDialogFragment).commitAllowingStateLoss();

                    showInitialDialog(activity, criteriaKeyFeedback);
                }
                else if (criteriaValueOffer >= 10) {
                    // check to see if our popup is already showing, if so remove it.
                    Fragment messageDialogFragment = fragmentManager.findFragmentByTag("initialDialog");

                    if (messageDialogFragment != null)
                        fragmentManager.beginTransaction().remove(messageDialogFragment).commitAllowingStateLoss();

                    showInitialDialog(activity, criteriaKeyOffer);
                }
            }

        }
    }

    // Raises the counter used for determining whether a dialog should be popped.
    // You MUST pass in the number that matches the criteria you want increased.
    public static void incrementFeedbackCriteria(Context context, int feedback) {
        if (FeatureToggle.isNewFeedbackDialogEnabled(context)) {
            String criteriaKey = getFeedbackKey(feedback);

            incrementFeedbackCounter(context, criteriaKey);
        }
    }

    private static void sendAnalyticsEvent(String chosenButton, String whichDialog) {
        // The category is fixed; the action is the button's label text and the label names the
        // dialog.
        Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.GLOBAL);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("User Feedback Request")
                .setAction(chosenButton)
                .setLabel(whichDialog)
                .build());
    }

    /**
     * Writing 0 to offerKey makes that counter climb back to its threshold before the prompt can
     * reappear. Setting the flag stops tryToShow from showing anything again. apply() writes
     * asynchronously.
     */
    private static void userLeftFeedback(Context context, boolean leftFeedback, String offerKey) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spe = sp.edit();

        if (leftFeedback) {
            spe.putBoolean("userLeftFeedback", true);
        }
        spe.putInt(offerKey, 0);
        spe.apply();
    }

    private static void showInitialDialog(final AppCompatActivity activity, final String criteriaKey) {

        // The welcome text gets the app name formatted in. null is passed for the neutral label,
        // and the neutral callback below does nothing.
        DialogFragment dialogFragment = MessageDialogFragment.newInstance(
                String.format(activity.getString(R.string.initial_dialog_message_welcome), activity.getString(com.evrovia.bteapi.R.string.app_name)),
                activity.getString(R.string.initial_dialog_positive_button),
                activity.getString(R.string.initial_dialog_negative_button),
                null,
                new MessageDialogFragment.MessageDialogListener() {
                    @Override
                    public void onDialogPositiveClick(DialogFragment dialog) {
                        // The initial dialog records nothing itself; the counter and flag change
                        // only when a follow-up dialog's button is pressed.
                        showPositiveDialog(activity, criteriaKey);
                        sendAnalyticsEvent(activity.getString(R.string.initial_dialog_positive_button),
                                "Ininital Dialog");
                    }

                    @Override
                    public void onDialogNegativeClick(DialogFragment dialog) {
                        showNegativeDialog(activity, criteriaKey);
                        sendAnalyticsEvent(activity.getString(R.string.initial_dialog_negative_button),
                                "Ininital Dialog");
                    }

                    @Override
                    public void onDialogNeutralClick(DialogFragment dialog) {
                        // We don't really use the Neutral with this dialog.
                    }
                }
        );

        // Not cancelable, so the user has to press a button, and one of the recording callbacks
        // below runs.
        dialogFragment.setCancelable(false);
        dialogFragment.show(activity.getSupportFragmentManager(), "initialDialog");
    }

    private static void showPositiveDialog(final AppCompatActivity activity, final String criteriaKey) {
        DialogFragment dialogFragment = MessageDialogFragment.newInstance(
                activity.getString(R.string.positive_dialog_message),
                activity.getString(R.string.secondary_dialog_positive_button),
                activity.getString(R.string.positive_dialog_negative_button),
                activity.getString(R.string.positive_dialog_neutral_button),
                new MessageDialogFragment.MessageDialogListener() {
                    @Override
                    public void onDialogPositiveClick(DialogFragment dialog) {
                        sendAnalyticsEvent(activity.getString(R.string.secondary_dialog_positive_button),
                                "Positive Dialog");
                        // The flag is set and the counter reset before the store is opened, so the
                        // prompt stays off even if no store app can be launched.
                        userLeftFeedback(activity, true, criteriaKey);
                        openPlayStore(activity);
                    }

                    @Override
                    public void onDialogNegativeClick(DialogFragment dialog) {
                        sendAnalyticsEvent(activity.getString(R.string.positive_dialog_negative_button),
                                "Positive Dialog");

                        userLeftFeedback(activity, true, criteriaKey);
                        dialog.dismiss();
                    }

                    @Override
                    public void onDialogNeutralClick(DialogFragment dialog) {
                        sendAnalyticsEvent(activity.getString(R.string.positive_dialog_neutral_button),
                                "Positive Dialog");

                        // Only the counter is reset here, without the flag, so the chain can show
                        // again once the threshold is reached anew.
                        userLeftFeedback(activity, false, criteriaKey);
                        dialog.dismiss();
                    }
                }
        );

        dialogFragment.setCancelable(false);
        dialogFragment.show(activity.getSupportFragmentManager(), "initialDialog");
    }

    private static void showNegativeDialog(final AppCompatActivity activity, final String criteriaKey) {
        DialogFragment dialogFragment = MessageDialogFragment.newInstance(
                activity.getString(R.string.negative_dialog_message),
                activity.getString(R.string.secondary_dialog_positive_button),
                activity.getString(R.string.negative_dialog_negative_button),
                null,
                new MessageDialogFragment.MessageDialogListener() {
                    @Override
                    public void onDialogPositiveClick(DialogFragment dialog) {
                        sendAnalyticsEvent(activity.getString(R.string.secondary_dialog_positive_button),
                                "Negative Dialog");

                        // Both buttons of the negative dialog set the flag; only the positive one
                        // also opens the feedback screen.
                        userLeftFeedback(activity, true, criteriaKey);
                        openFeedbackPage(activity);
                    }

                    @Override
                    public void onDialogNegativeClick(DialogFragment dialog) {
                        sendAnalyticsEvent(activity.getString(R.string.negative_dialog_negative_button),
                                "Negative Dialog");

                        userLeftFeedback(activity, true, criteriaKey);
                        dialog.dismiss();
                    }

                    @Override
                    public void onDialogNeutralClick(DialogFragment dialog) {
                        // We don't really use the Neutral with this dialog.
                    }
                }
        );

        dialogFragment.setCancelable(false);
        dialogFragment.show(activity.getSupportFragmentManager(), "initialDialog");
    }

    private static void openPlayStore(Context context) {
        try {
            // If no activity handles the market URL, the ActivityNotFoundException is swallowed
            // and nothing is opened.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(context.getString(R.string.market_url))));
        } catch(ActivityNotFoundException ex) {
            // We do not care if it can't find the play store.
        }
    }

    private static void openFeedbackPage(Context context) {
        // The registration-screen toggle picks which feedback screen to open; the Feedback.App
        // intent is given 0 and an empty string.
        if (FeatureToggle.isNewRegistrationScreenEnabled(context)) {
            context.startActivity(Feedback.App.makeIntent(context, 0, ""));
        } else {
            Intent intent = new Intent(context, FeedBackFormScreen.class);
            context.startActivity(intent);
        }
    }

    private static boolean didUserLeaveFeedback(SharedPreferences sp) {
        return sp.getBoolean("userLeftFeedback", false);
    }

    private static int getFeedbackCountValue(SharedPreferences sp, String feedbackKey) {
        return sp.getInt(feedbackKey, 0);
    }

    private static void incrementFeedbackCounter(Context context, String feedbackKey) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spe = sp.edit();
        // Missing keys read as 0, so the first increment stores 1, which already meets counter 0's
        // threshold of 1.
        int value = getFeedbackCountValue(sp, feedbackKey);
        value++;

        spe.putInt(feedbackKey, value);
        spe.apply();
    }

    private static String getFeedbackKey(int feedback) {
        // For example, 0 gives "0 feedback", which is the key shared by the counters here and the
        // offerKey passed to userLeftFeedback.
        return Integer.toString(feedback) + " feedback";
    }


}
