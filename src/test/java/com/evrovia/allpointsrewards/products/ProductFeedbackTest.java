/*
 * Robolectric tests of the feedback form for product "304", each run after
 * TestSupport.resetBackend with Dana signed in. openForm goes the way a user would: it starts the
 * detail screen, taps Feedback, starts the form from the intent the detail screen asked for, and
 * returns once the form shows its last question. Answers are tapped by their visible text and each
 * alert's text is read back from Screen.closeDialog.
 */
package com.evrovia.allpointsrewards.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.view.launcher.ProductDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.ProductFeedbackFormScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductFeedbackTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signInDana(app);
    }

    @After
    public void tearDown() {
        Screen.closeAll();
    }

    /** The latte's feedback form, as the product detail screen opens it. */
    private ProductFeedbackFormScreen openForm() {
        // Unlike the detail tests, no placeId extra is passed here.
        ProductDetailScreen detail = Screen.startShownFirst(ProductDetailScreen.class, new Intent(app, ProductDetailScreen.class)
                .putExtra("productName", "Hazelnut Latte 12 oz").putExtra("productId", "304")).get();
        Screen.tap(detail, "Feedback");
        // The form is started from the very intent the detail screen produced, so its extras are
        // whatever the Feedback tap put in.
        ProductFeedbackFormScreen form = Screen.start(ProductFeedbackFormScreen.class, shadowOf(detail).getNextStartedActivity()).get();
        Screen.waitFor(form, "Where would you enjoy it?");
        return form;
    }

    @Test
    public void answersAreSentAndTheSavedFeedbackOpensLockedWithThem() {
        ProductFeedbackFormScreen form = openForm();
        // Eight answers tapped in this order; the saved form below must show firstRB and
        // thirdCheckBox checked.
        for (String answer : new String[] {"Yes", "Like", "Just right", "Fair", "Great", "Flavor", "Value", "At work"}) {
            Screen.tap(form, answer);
        }
        ((EditText) form.findViewById(R.id.comments_ET)).setText("Smooth, not too sweet");
        Screen.tap(form, "Submit");
        assertEquals("Thank you for your feedback!", Screen.closeDialog());
        assertTrue(form.isFinishing());
        // isFeedbackSaved is a static field, read through the class without any screen instance.
        assertTrue(ProductDetailScreen.isFeedbackSaved);

        // The second opening first shows the Feedback_Submitted message, then the old answers:
        // options checked, check boxes disabled, comment filled in and headerButton invisible.
        ProductFeedbackFormScreen saved = openForm();
        assertEquals(app.getString(com.evrovia.forward.R.string.Feedback_Submitted), Screen.closeDialog());
        assertTrue(((RadioButton) saved.findViewById(R.id.firstRB)).isChecked());
        assertTrue(((CheckBox) saved.findViewById(R.id.thirdCheckBox)).isChecked());
        assertFalse(saved.findViewById(R.id.firstCheckBox).isEnabled());
        assertEquals("Smooth, not too sweet", ((EditText) saved.findViewById(R.id.comments_ET)).getText().toString());
        assertEquals(View.INVISIBLE, saved.findViewById(R.id.headerButton).getVisibility());
    }

    @Test
    public void anOverridingOptionClearsTheOthersOfItsQuestionOnly() {
        ProductFeedbackFormScreen form = openForm();
        Screen.tap(form, "Flavor");
        Screen.tap(form, "At home");
        // The overriding option clears firstCheckBox (Flavor) but leaves fifthCheckBox (At home)
        // checked, since that belongs to another question.
        Screen.tap(form, "None of these");
        assertFalse(((CheckBox) form.findViewById(R.id.firstCheckBox)).isChecked());
        assertTrue(((CheckBox) form.findViewById(R.id.fifthCheckBox)).isChecked());
        // Picking an ordinary option afterwards clears fourthCheckBox in turn, so the rule works
        // both ways.
        Screen.tap(form, "Packaging");
        assertFalse(((CheckBox) form.findViewById(R.id.fourthCheckBox)).isChecked());

        // The same rule on the second question: this clears fifthCheckBox, and the next tap clears
        // eightCheckBox while secondCheckBox stays checked.
        Screen.tap(form, "Nowhere in particular");
        assertFalse(((CheckBox) form.findViewById(R.id.fifthCheckBox)).isChecked());
        Screen.tap(form, "On the road");
        assertFalse(((CheckBox) form.findViewById(R.id.eightCheckBox)).isChecked());
        assertTrue(((CheckBox) form.findViewById(R.id.secondCheckBox)).isChecked());
    }

    @Test
    public void aCommentNeedsAnOptionAndPlainCharactersAndAnEmptyFormIsRefused() {
        ProductFeedbackFormScreen form = openForm();
        EditText comment = form.findViewById(R.id.comments_ET);
        // Three refusals in order: a comment with no option chosen, a comment with a non-plain
        // character ("è"), then nothing at all.
        comment.setText("Tasty");
        Screen.tap(form, "Submit");
        assertEquals(app.getString(com.evrovia.forward.R.string.productselectoption), Screen.closeDialog());
        Screen.tap(form, "Flavor");
        comment.setText("Très bon");
        Screen.tap(form, "Submit");
        assertEquals(app.getString(com.evrovia.forward.R.string.unicode_validation), Screen.closeDialog());

        // Tapping Flavor again unchecks it, so with the comment emptied no answer is left.
        Screen.tap(form, "Flavor");
        comment.setText("");
        Screen.tap(form, "Submit");
        assertEquals("Please answer at least one question.", Screen.closeDialog());
        // After each refusal the form stays open.
        assertFalse(form.isFinishing());
    }
}
