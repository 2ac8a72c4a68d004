/*
 * Drives the two feedback screens against a backend reset before each test. One is the older form,
 * opened by a hand-built intent whose screenMode extra picks the deal or the app form; the other
 * is the newer screen, opened through Feedback.Deal.makeIntent. Each test builds the activity,
 * waits through waitUntil for the form to load, acts on its views, and then reads the latest alert
 * dialog with latestDialogMessage. The dialog is answered with clickPositive. Whether a user is
 * signed in decides which dialog the deal form shows, so the sign-in call has to come before the
 * form is opened.
 */
package com.evrovia.allpointsrewards.deals;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.deals.DealsTestSupport.clickPositive;
import static com.evrovia.allpointsrewards.deals.DealsTestSupport.latestDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.view.feedback.Feedback;
import com.evrovia.allpointsrewards.view.feedback.FeedbackActivity;
import com.evrovia.allpointsrewards.view.launcher.FeedBackFormScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFormsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Resetting first keeps a sign-in or a submission from an earlier test from changing which
        // dialog appears here.
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
    }

    /** The legacy form as the deal detail screen opens it (screenMode 0) or the app's (-1), with its questions loaded. */
    private FeedBackFormScreen openForm(int screenMode) {
        // entityId goes in as the string "202" here, while the newer screen below takes 202 as an
        // int through makeIntent.
        Intent intent = new Intent(app, FeedBackFormScreen.class).putExtra("name", "2 for $5 energy drinks")
                .putExtra("ScreenName", "DealDetailScreen").putExtra("screenMode", screenMode).putExtra("entityId", "202");
        FeedBackFormScreen form = Robolectric.buildActivity(FeedBackFormScreen.class, intent).setup().get();
        Spinner subject = form.findViewById(R.id.feedback_subject_Spinner);
        // Loading ends either with the subject adapter set or with a backend dialog for a guest,
        // so the wait accepts both. Waiting only for the adapter would stall
        // aGuestsDealFormGivesTheBackendsMessage.
        waitUntil(() -> subject.getAdapter() != null || latestDialogMessage() != null);
        return form;
    }

    /**
     * Submitting from the spinner's default position gives the validation message (see the test
     * below), so position 1 is chosen first. The thank-you dialog arrives asynchronously, hence
     * the wait, and the form is expected to finish only once that dialog's positive button is
     * pressed.
     */
    private static void submitAndConfirm(FeedBackFormScreen form) {
        ((Spinner) form.findViewById(R.id.feedback_subject_Spinner)).setSelection(1);
        form.findViewById(R.id.submitButton).performClick();
        waitUntil(() -> latestDialogMessage() != null);
        assertEquals("Thank you for your feedback!", latestDialogMessage());
        clickPositive();
    }

    @Test
    public void dealFormShowsTheDefaultRatingAndClosesAfterSubmitting() {
        TestSupport.signInDana(app);
        FeedBackFormScreen form = openForm(0);
        assertEquals("Subject", ((TextView) form.findViewById(R.id.feedback_subject_textView)).getText().toString());
        // The form opens at a rating of 3, captioned "It's OK"; a delta of 0 demands an exact
        // float match.
        assertEquals(3f, ((RatingBar) form.findViewById(R.id.ratings)).getRating(), 0);
        assertEquals("It's OK", ((TextView) form.findViewById(R.id.feedbackText)).getText().toString());
        submitAndConfirm(form);
        assertTrue(form.isFinishing());
    }

    @Test
    public void appFormAlsoClosesAfterSubmitting() {
        // No sign-in here: the app form (-1) still reaches the thank-you dialog, whereas a guest's
        // deal form stops at the backend's message in a later test.
        FeedBackFormScreen form = openForm(-1);
        submitAndConfirm(form);
        assertTrue(form.isFinishing());
    }

    @Test
    public void submittingWithoutASubjectGivesTheValidationMessage() {
        TestSupport.signInDana(app);
        FeedBackFormScreen form = openForm(0);
        // No subject is chosen and nothing is awaited, so the validation dialog must already be
        // showing once the click returns.
        form.findViewById(R.id.submitButton).performClick();
        assertEquals(app.getString(R.string.FeedBackValidationMessage), latestDialogMessage());
        clickPositive();
        // After the validation dialog is dismissed, the form stays open with submit still enabled,
        // so a subject can be picked and sent again.
        assertFalse(form.isFinishing());
        assertTrue(form.findViewById(R.id.submitButton).isEnabled());
    }

    @Test
    public void aGuestsDealFormGivesTheBackendsMessage() {
        // openForm's wait also ends when a dialog appears, which is how this guest case returns
        // from it.
        openForm(0);
        assertEquals("Please log in to send feedback.", latestDialogMessage());
    }

    @Test
    public void newFeedbackScreenSendsSubjectAndRating() {
        TestSupport.signInDana(app);
        // The newer screen takes its title, item name and id from Feedback.Deal.makeIntent rather
        // than from hand-built extras.
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class,
                Feedback.Deal.makeIntent(app, 202, "2 for $5 energy drinks")).setup().get();
        assertEquals("Do you like this Deal?", ((TextView) screen.findViewById(R.id.ratingBarTitle)).getText().toString());
        ((Spinner) screen.findViewById(R.id.subjectSpinner)).setSelection(2);
        ((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(4);
        // Subject position 2 and rating 4 are set just before the click. Only the thank-you dialog
        // and the screen finishing are checked, not the values that were sent.
        screen.findViewById(R.id.submitButton).performClick();
        waitUntil(() -> latestDialogMessage() != null);
        assertEquals("Thank you for your feedback!", latestDialogMessage());
        clickPositive();
        assertTrue(screen.isFinishing());
    }
}
