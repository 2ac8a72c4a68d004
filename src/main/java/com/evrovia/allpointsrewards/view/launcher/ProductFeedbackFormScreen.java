/*
 * Loads a product's feedback questions from the server, shows them on a fixed set of radio
 * buttons, face buttons and checkboxes, and posts the user's answers back. onCreate binds the
 * views, then a POST fetches the questions, and each question id from 1 to 7 is sent to its own
 * fixed group of widgets, whose labels and default checks come from the option list. After that,
 * the two checkbox questions get maps from option label to an override flag, which the checkbox
 * click listener uses to clear conflicting boxes. On submit, from the header button or the menu
 * item, each server question is matched to its on-screen label by text and turned into one answer
 * entity, and the list is posted. Results appear in a single-button dialog, and dialogBoxType
 * decides whether closing it leaves the screen.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.helpers.ActivityHelpers;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.helpers.Validator;
import com.evrovia.allpointsrewards.core.helpers.ViewHelpers;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.model.FeedBackFormEntity;
import com.evrovia.allpointsrewards.model.FeedBackFormResponse;
import com.evrovia.allpointsrewards.model.FeedBackQuestionOptions;
import com.evrovia.allpointsrewards.model.FeedBackQuestions;
import com.evrovia.allpointsrewards.model.FeedBackScreenResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ProductFeedbackFormScreen extends NavDrawerActivity implements View.OnClickListener {

    /**
     * Answers built by initFeedbackFormEnitity, one entity per server question in server order;
     * rebuilt on every submit and read when the save request body is made.
     */
    private ArrayList<FeedBackFormEntity> feedBackFormEntityList;
    /**
     * Question label views. The nth field holds the label for question id n, though the layout ids
     * are numbered differently (question id 3 uses R.id.question). Submission matches server
     * questions to answers by comparing against the text in these views.
     */
    private TextView firstQuestionTextView, secondQuestionTextView, thirdQuestionTextView, fourthQuestionTextView,
            fifthQuestionTextView, sixthQuestionTextView, seventhQuestionTextView;

    /**
     * Last screen-data response; stays null until a response arrives, and both submit and the
     * override maps read its question list.
     */
    protected FeedBackScreenResponse feedBackScreenResponse;
    /**
     * The first flag is saved across recreation and stops onResume from downloading again once
     * valid data has loaded. The second marks a save the server did not accept without an error
     * code, and is cleared when the dialog closes.
     */
    protected boolean isProductFeedbackDataObtained, isFeedbackIncomplete;
    /**
     * Read from the launching intent and sent with both the load request and the save request.
     */
    private String entityId;
    /**
     * Option label to override flag for the checkboxes of question 6 (first map) and question 7
     * (second map); built by fetchFeedbackScreenResponse and read by checkClickListener.
     */
    protected HashMap<String, Boolean> firstoptionValues, secondoptionValues;
    private MessageHandler handler;
    /**
     * When 1, pressing the dialog's button calls onBackPressed; set before showing save results
     * and network failures.
     */
    protected int dialogBoxType = 0;
    /**
     * Text of the checked button in each of the four radio groups, set by questionListener; name
     * holds the submitted-confirmation message shown when the form is reopened after saving.
     */
    protected String buySelection, sizeSelection, priceSelection, tasteSelection, name;

    /**
     * Boxes one to four answer question 6 and boxes five to eight answer question 7.
     */
    protected CheckBox firstCheckBox, secondCheckBox, thirdCheckBox, fourthCheckBox, fifthCheckBox,
            sixthCheckBox, seventhCheckBox, eighthCheckBox;

    private RelativeLayout progressLayout;
    private ScrollView feedbackScrollView;

    /**
     * Face buttons for question 2; onClick keeps at most one of them checked.
     */
    private RadioButton likeButton, dislikeButton, superLikeButton;
    private RadioGroup firstQuestionGroup, sizeRadioGroup, priceRadioGroup, tasteRadioGroup;
    private EditText commentsEditText;


    /**
     * Answer text for question 2: Like, Excellent or Dislike, or null when no face has been chosen
     * by a tap.
     */
    private String toggleText;
    private TextView headerButton;
    private MenuItem menuItem;

    /**
     * Appends the id of option i and a trailing comma when the box is checked; the caller trims
     * the last comma. i indexes the question's option list, not the order of the boxes.
     */
    private static void setOptionId(FeedBackQuestions feedBackScreen, StringBuffer sb, int i, CheckBox checkBox) {
        if (checkBox.isChecked()) {
            sb.append(feedBackScreen.getFeedbackQuestionOptions().get(i).getOptionId());
            sb.append(",");
        }
    }

    /**
     * Requests the questions for this product, and does nothing when offline. Both callbacks end
     * by building the override maps, so those maps exist even after a failure.
     */
    public void downloadFeedbackScreenData() {
        if (Utility.isInternetAvailable(sidebarActivityContext)) {

            APIHandler<FeedBackScreenResponse> feedbackReq = new APIHandler<>(Request.Method.POST,
                    Constants.ComponentsServiceUrls.GET_FEEDBACK_SCREEN_RESPONSE_URL,
                    Utility.getRequestJson(Utility.getFeedbackRequest(sidebarActivityContext, "Product", entityId)),
                    FeedBackScreenResponse.class, new Response.Listener<FeedBackScreenResponse>() {
                @Override
                public void onResponse(FeedBackScreenResponse result) {
                    // A null body shows a not-available message but leaves dialogBoxType as it
                    // was, so closing that dialog keeps the screen open.
                    if (result != null) {
                        handleFeedBackScreenResponseForSuccess(result);
                    } else {
                        showNoDataAvailableDialog(getString(com.evrovia.forward.R.string.dataNotAvailableText));
                    }
                    stopProgress();
                    // Runs after the form was filled, because the override maps are keyed by the
                    // checkbox labels and question texts that displayFeedbackForm has just set.
                    fetchFeedbackScreenResponse();
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    stopProgress();
                    // A network failure makes closing the dialog leave the screen.
                    dialogBoxType = 1;
                    showNoDataAvailableDialog(sidebarActivityContext.getString(com.evrovia.forward.R.string.problemConnectingNetworkText));
                    fetchFeedbackScreenResponse();
                }
            });

            // The tag lets onStop cancel this request if the screen stops before it finishes.
            AllPointRewardsApplication.getInstance().addToRequestQueue(feedbackReq, "product_feedback_screen_data_request");
        }
    }

    /**
     * Treats the response as usable only when both error code and error message are blank (null,
     * empty or whitespace). On any error the message is shown and the data flag stays false, so a
     * later onResume after a pause can try again.
     */
    public void handleFeedBackScreenResponseForSuccess(FeedBackScreenResponse result) {
        feedBackScreenResponse = result;
        if ((StringUtils.isBlank(feedBackScreenResponse.getErrorCode()))
                && (StringUtils.isBlank(feedBackScreenResponse.getErrorMessage()))) {
            isProductFeedbackDataObtained = true;
            displayFeedbackForm();

            // When the screen was opened for feedback that was already saved, the submitted
            // message is shown over the read-only form.
            if (getIntent().getBooleanExtra("IsFeedbackSaved", false)) {
                showNoDataAvailableDialog(name);
            }
        } else {
            showNoDataAvailableDialog(feedBackScreenResponse.getErrorMessage());
        }
    }

    /**
     * Fills each question's widgets in server order, reveals the question blocks and radio groups,
     * and hides the progress view. The submit header stays hidden for saved feedback.
     */
    protected void displayFeedbackForm() {

        ArrayList<FeedBackQuestions> feedbackQuestionList = feedBackScreenResponse.getFeedbackQuestions();
        for (FeedBackQuestions feedbackQuestion : feedbackQuestionList) {
            checkAndHandleFeedBackQuestion(feedbackQuestion);
        }
        ViewHelpers.setVisibility(findViewById(R.id.fifthTableView), View.VISIBLE);
        ViewHelpers.setVisibility(findViewById(R.id.fifthTableView), View.VISIBLE);
        ViewHelpers.setVisibility(findViewById(R.id.sixthTableView), View.VISIBLE);
        ViewHelpers.setVisibility(firstQuestionGroup, View.VISIBLE);
        ViewHelpers.setVisibility(sizeRadioGroup, View.VISIBLE);
        ViewHelpers.setVisibility(tasteRadioGroup, View.VISIBLE);
        ViewHelpers.setVisibility(priceRadioGroup, View.VISIBLE);
        ViewHelpers.setVisibility(findViewById(R.id.first_radioGroup), View.VISIBLE);
        stopProgress();

        if (getIntent().getBooleanExtra("IsFeedbackSaved", false)) {
            ViewHelpers.setVisibility(headerButton, View.INVISIBLE);
        } else {
            ViewHelpers.setVisibility(headerButton, View.VISIBLE);
        }
    }

    /**
     * Sends a question to its widgets by id and writes its text into the label view for that id: 1
     * to firstQuestion, 2 to secondQuestion, 3 to question, 4 to thirdQuestion, 5 to
     * fourthQuestion, 6 to fifthQuestion, 7 to sixthQuestion.
     */
    private void checkAndHandleFeedBackQuestion(FeedBackQuestions feedbackQuestion) {
        int id = 0;
        if (feedbackQuestion.getQuestionId() == 1) {
            id = R.id.firstQuestion;
            handleUIForQuestionIdOne(feedbackQuestion);
        } else if (feedbackQuestion.getQuestionId() == 2) {
            id = R.id.secondQuestion;
            handleUIForQuestionIdTwo(feedbackQuestion);

        } else if (feedbackQuestion.getQuestionId() == 3) {

            id = R.id.question;
            handleUIForQuestionIdThree(feedbackQuestion);
        } else if (feedbackQuestion.getQuestionId() == 4) {
            id = R.id.thirdQuestion;
            handleUIForQuestionIdFour(feedbackQuestion);

        } else if (feedbackQuestion.getQuestionId() == 5) {
            id = R.id.fourthQuestion;
            handleUIForQuestionIdFive(feedbackQuestion);

        } else if (feedbackQuestion.getQuestionId() == 6) {
            id = R.id.fifthQuestion;
            handleUIForQuestionIdSix(feedbackQuestion);

        } else if (feedbackQuestion.getQuestionId() == 7) {
            id = R.id.sixthQuestion;
            handleUIForQuestionIdSeven(feedbackQuestion);
        }
        TextView questionText = (TextView) findViewById(id);
        questionText.setText(feedbackQuestion.getQuestionText());

    }

    /**
     * Question 7 uses boxes five to eight for its first four options; any further options have no
     * widget and are ignored.
     */
    private void handleUIForQuestionIdSeven(FeedBackQuestions feedbackQuestion) {
        ArrayList<FeedBackQuestionOptions> optionList = feedbackQuestion.getFeedbackQuestionOptions();
        for (int index = 0; index < optionList.size(); index++) {
            switch (index) {
                case 0:
                    updateUIForFeedback(optionList, index, R.id.fifthCheckBox);
                    break;
                case 1:
                    updateUIForFeedback(optionList, index, R.id.sixthCheckBox);
                    break;
                case 2:
                    updateUIForFeedback(optionList, index, R.id.seventhCheckBox);
                    break;
                case 3:
                    updateUIForFeedback(optionList, index, R.id.eightCheckBox);
                    break;
            }
        }
    }

    /**
     * Question 6 uses boxes one to four for its first four options; the fourth option also reveals
     * the comments field, whose text is sent with this question's answer.
     */
    private void handleUIForQuestionIdSix(FeedBackQuestions feedbackQuestion) {
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        tableLayoutParams.setMargins(10, 0, 0, 0);

        ArrayList<FeedBackQuestionOptions> optionList = feedbackQuestion.getFeedbackQuestionOptions();
        for (int index = 0; index < optionList.size(); index++) {
            switch (index) {
                case 0:
                    updateUIForFeedback(optionList, index, R.id.firstCheckBox);
                    break;
                case 1:
                    updateUIForFeedback(optionList, index, R.id.secondCheckBox);
                    break;
                case 2:
                    updateUIForFeedback(optionList, index, R.id.thirdCheckBox);
                    break;
                case 3:
                    updateUIForFeedback(optionList, index, R.id.fourthCheckBox);
                    commentsEditText.setVisibility(View.VISIBLE);
                    // The touch listener lets the comments field scroll inside the outer
                    // ScrollView.
                    commentsEditText.setOnTouchListener(touchListener);
                    // A blank server comment leaves the field's current text unchanged.
                    if (StringUtils.isNotBlank(feedbackQuestion.getComments())) {
                        commentsEditText.setText(feedbackQuestion.getComments());
                    }
                    break;
            }
        }
    }


    /**
     * Question 5 fills four radio buttons, tenth to thirteenth; options past the fourth are
     * ignored.
     */
    private void handleUIForQuestionIdFive(FeedBackQuestions feedbackQuestion) {
        ArrayList<FeedBackQuestionOptions> optionList = feedbackQuestion.getFeedbackQuestionOptions();
        for (int index = 0; index < optionList.size(); index++) {
            switch (index) {
                case 0:
                    updateUIForFeedback(optionList, index, R.id.tenthRB);
                    break;
                case 1:
                    updateUIForFeedback(optionList, index, R.id.eleventhRB);
                    break;
                case 2:
                    updateUIForFeedback(optionList, index, R.id.twelthRB);
                    break;
                case 3:
                    updateUIForFeedback(optionList, index, R.id.thirteenthRB);
                    break;
            }
        }
    }

    /**
     * Question 4 fills radio buttons seven to nine; a fourth option would be ignored.
     */
    private void handleUIForQuestionIdFour(FeedBackQuestions feedbackQuestion) {
        ArrayList<FeedBackQuestionOptions> optionList = feedbackQuestion.getFeedbackQuestionOptions();
        for (int index = 0; index < optionList.size(); index++) {
            switch (index) {
                case 0:
                    updateUIForFeedback(optionList, index, R.id.seventhRB);
                    break;
                case 1:
                    updateUIForFeedback(optionList, index, R.id.eighthRB);
                    break;
                case 2:
                    updateUIForFeedback(optionList, index, R.id.ninthRB);
                    break;
            }
        }
    }

    /**
     * Question 3 fills radio buttons four to six; options past the third are ignored.
     */
    private void handleUIForQuestionIdThree(FeedBackQuestions feedbackQuestion) {
        ArrayList<FeedBackQuestionOptions> optionList = feedbackQuestion.getFeedbackQuestionOptions();
        for (int index = 0; index < optionList.size(); index++) {
            switch (index) {
                case 0:
                    updateUIForFeedback(optionList, index, R.id.fourthRB);
                    break;
                case 1:
                    updateUIForFeedback(optionList, index, R.id.fifthRB);
                    break;
                case 2:
                    updateUIForFeedback(optionList, index, R.id.sixthRB);
                    break;
            }
        }
    }

    /**
     * Uses the three fixed face buttons without relabelling them. Index 0 presets like, index 1
     * dislike and index 2 superlike; other indexes preset nothing. setChecked does not fire the
     * click listener, so a preset face leaves toggleText unset until the user taps.
     */
    private void handleUIForQuestionIdTwo(FeedBackQuestions feedbackQuestion) {
        ArrayList<FeedBackQuestionOptions> optionList = feedbackQuestion.getFeedbackQuestionOptions();
        for (int index = 0; index < optionList.size(); index++) {
            switch (index) {
                case 0:
                    if (optionList.get(index).isDefault()) {
                        likeButton.setChecked(true);
                    }
                    break;
                case 1:
                    if (optionList.get(index).isDefault()) {
                        dislikeButton.setChecked(true);
                    }
                    break;
                case 2:
                    if (optionList.get(index).isDefault()) {
                        superLikeButton.setChecked(true);
                    }
                    break;
            }
        }
    }

    /**
     * Question 1 fills radio buttons one to three; options past the third are ignored.
     */
    private void handleUIForQuestionIdOne(FeedBackQuestions feedbackQuestion) {
        ArrayList<FeedBackQuestionOptions> optionList = feedbackQuestion.getFeedbackQuestionOptions();
        for (int index = 0; index < optionList.size(); index++) {
            switch (index) {
                case 0:
                    updateUIForFeedback(optionList, index, R.id.firstRB);
                    break;
                case 1:
                    updateUIForFeedback(optionList, index, R.id.secondRB);
                    break;
                case 2:
                    updateUIForFeedback(optionList, index, R.id.thirdRB);
                    break;
            }
        }
    }

    /**
     * Shows the widget, labels it with the option text and checks it when the server marks the
     * option as default. The label set here is the only link back to the option later: the
     * override maps and answer building match options by this text, ignoring case.
     */
    private void updateUIForFeedback(ArrayList<FeedBackQuestionOptions> optionList, int index, int buttonId) {
        View viewObj = findViewById(buttonId);
        viewObj.setVisibility(View.VISIBLE);
        FeedBackQuestionOptions question = optionList.get(index);
        ((CompoundButton) viewObj).setText(question.getOptionText());
        // Never unchecks, so a non-default option keeps whatever state the widget already had.
        if (optionList.get(index).isDefault()) {
            ((CompoundButton) viewObj).setChecked(true);
        }
    }

    /**
     * Rebuilds both override maps from empty. With no response the loop runs zero times and the
     * maps stay empty, so checkbox clicks clear nothing. Questions are picked by matching their
     * text to the labels of questions 6 and 7, not by id.
     */
    protected void fetchFeedbackScreenResponse() {
        firstoptionValues = new HashMap<>();
        secondoptionValues = new HashMap<>();

        for (int index = 0; index < (feedBackScreenResponse != null
                ? feedBackScreenResponse.getFeedbackQuestions().size() : 0); index++) {
            FeedBackQuestions feedBackScreen = feedBackScreenResponse.getFeedbackQuestions().get(index);
            if (feedBackScreen.getQuestionText().equalsIgnoreCase(sixthQuestionTextView.getText().toString())) {
                initializeFirstOptionValues(feedBackScreen.getFeedbackQuestionOptions());
            }
            if (feedBackScreen.getQuestionText().equalsIgnoreCase(seventhQuestionTextView.getText().toString())) {
                initializeSecondOptionValues(feedBackScreen.getFeedbackQuestionOptions());
            }

        }
    }

    /**
     * Records the override flag of each question-7 option whose text matches one of boxes five to
     * eight, keyed by that box's label. Example: options A (override true) and B (false) shown on
     * boxes five and six give {A=true, B=false}; an option whose text matches no box is left out.
     */
    private void initializeSecondOptionValues(ArrayList<FeedBackQuestionOptions> feedBackQuestionOptions) {
        for (int counter = 0; counter < feedBackQuestionOptions.size(); counter++) {
            FeedBackQuestionOptions feedBackQuestionOption = feedBackQuestionOptions.get(counter);
            if (feedBackQuestionOption.getOptionText().equalsIgnoreCase(fifthCheckBox.getText().toString())) {
                secondoptionValues.put(fifthCheckBox.getText().toString(),
                        feedBackQuestionOption.isOverrideOptions());

            }
            if (feedBackQuestionOption.getOptionText().equalsIgnoreCase(sixthCheckBox.getText().toString())) {
                secondoptionValues.put(sixthCheckBox.getText().toString(),
                        feedBackQuestionOption.isOverrideOptions());

            }
            if (feedBackQuestionOption.getOptionText().equalsIgnoreCase(seventhCheckBox.getText().toString())) {
                secondoptionValues.put(seventhCheckBox.getText().toString(),
                        feedBackQuestionOption.isOverrideOptions());

            }
            if (feedBackQuestionOption.getOptionText().equalsIgnoreCase(eighthCheckBox.getText().toString())) {
                secondoptionValues.put(eighthCheckBox.getText().toString(),
                        feedBackQuestionOption.isOverrideOptions());

            }
        }
    }

    /**
     * Same as initializeSecondOptionValues, for question 6 and boxes one to four.
     */
    private void initializeFirstOptionValues(ArrayList<FeedBackQuestionOptions> feedBackQuestionOptions) {
        for (int position = 0; position < feedBackQuestionOptions.size(); position++) {
            FeedBackQuestionOptions feedBackQuestionOption = feedBackQuestionOptions.get(position);
            if (feedBackQuestionOption.getOptionText().equalsIgnoreCase(firstCheckBox.getText().toString())) {
                firstoptionValues.put(firstCheckBox.getText().toString(),
                        feedBackQuestionOption.isOverrideOptions());

            }
            if (feedBackQuestionOption.getOptionText().equalsIgnoreCase(secondCheckBox.getText().toString())) {
                firstoptionValues.put(secondCheckBox.getText().toString(),
                        feedBackQuestionOption.isOverrideOptions());

            }
            if (feedBackQuestionOption.getOptionText().equalsIgnoreCase(thirdCheckBox.getText().toString())) {
                firstoptionValues.put(thirdCheckBox.getText().toString(),
                        feedBackQuestionOption.isOverrideOptions());

            }
            if (feedBackQuestionOption.getOptionText().equalsIgnoreCase(fourthCheckBox.getText().toString())) {
                firstoptionValues.put(fourthCheckBox.getText().toString(),
                        feedBackQuestionOption.isOverrideOptions());
            }
        }
    }


    /**
     * Posts the answers in feedBackFormEntityList, so that list must be built first, as both
     * submit paths do. Offline it returns without sending anything.
     */
    public void downloadUserFeedbackData() {
        if (Utility.isInternetAvailable(sidebarActivityContext)) {

            APIHandler<FeedBackFormResponse> setChallengeFeedbackHandler = new APIHandler<>(Request.Method.POST,
                    Constants.ComponentsServiceUrls.SET_PRODUCT_FEEDBACK_URL,
                    Utility.getRequestJson(Utility.getSendFeedbackRequest(sidebarActivityContext,
                            "Product", entityId, feedBackFormEntityList))
                    , FeedBackFormResponse.class, new Response.Listener<FeedBackFormResponse>() {
                @Override
                public void onResponse(FeedBackFormResponse feedBackFormResponse) {
                    stopProgress();
                    if (feedBackFormResponse != null) {
                        handleResponseOnSuccess(feedBackFormResponse);
                    } else {
                        // A null body makes closing the dialog leave the screen.
                        dialogBoxType = 1;
                        showNoDataAvailableDialog(sidebarActivityContext.getString(com.evrovia.forward.R.string.dataNotAvailableText));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    stopProgress();
                    dialogBoxType = 1;
                    showNoDataAvailableDialog(sidebarActivityContext.getString(com.evrovia.forward.R.string.problemConnectingNetworkText));
                }
            });

            // Added without a tag, so onStop's cancel does not reach this request.
            AllPointRewardsApplication.getInstance().addToRequestQueue(setChallengeFeedbackHandler);
        }
    }

    /**
     * Uses isEmpty rather than isBlank, so a whitespace-only error code or message counts as an
     * error here. On success the message is shown, ProductDetailScreen's static isFeedbackSaved
     * flag is set, and closing the dialog goes back. If the server reports no success and no
     * error, the message is shown and isFeedbackIncomplete is set, while dialogBoxType keeps its
     * previous value.
     */
    public void handleResponseOnSuccess(FeedBackFormResponse feedBackFormResponse) {
        if (StringUtils.isEmpty(feedBackFormResponse.getErrorCode()) && StringUtils.isEmpty(feedBackFormResponse.getErrorMessage())) {
            if (feedBackFormResponse.isSuccess()) {
                dialogBoxType = 1;
                showNoDataAvailableDialog(feedBackFormResponse.getMessage());
                ProductDetailScreen.isFeedbackSaved = feedBackFormResponse.isSuccess();
            } else {
                showNoDataAvailableDialog(feedBackFormResponse.getMessage());
                isFeedbackIncomplete = true;
            }

        } else {
            dialogBoxType = 1;
            showNoDataAvailableDialog(feedBackFormResponse.getErrorMessage());
        }

    }

    /**
     * Stops the ScrollView from taking over drags that start on the comments field until the
     * finger lifts; Android passes the disallow request up through each ancestor. Returning false
     * lets the field still handle the touch itself, so typing and cursor placement work.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.comments_ET) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            return false;
        }
    };

    /**
     * Order matters here: the layout is set and the progress views found before initalizeScreen
     * looks up the form widgets, and isOnCreateCalled is set so the onResume that follows creation
     * does not start a second download. The restored data flag is read, but this method still
     * downloads whenever online.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sidebarActivityContext = this;
        initialiseSideBar();

        isOnCreateCalled = true;
        handler = new MessageHandler(this);
        handler.initializeHandler();
        initalizeScreen();

        initializeSavedInstanceState(savedInstanceState);
        Utility.displayScreenNameForAnalytics("ProductFeedback");

        if (Utility.isInternetAvailable(sidebarActivityContext)) {
            startProgress();
            downloadFeedbackScreenData();
        }
    }

    /**
     * Sets the layout through the superclass, keeps the form and spinner containers, and loads the
     * drawer content.
     */
    private void initialiseSideBar() {
        super.setContentView(com.evrovia.forward.R.layout.test_feedback_form);
        feedbackScrollView = (ScrollView) findViewById(R.id.product_feedbackScrollView);
        progressLayout = (RelativeLayout) findViewById(R.id.product_feedbackProgressLayout);
        loadSidebarData();
    }

    /**
     * Shared by all four radio groups. It finds the child button whose id was checked and stores
     * its text: buySelection for the first group, sizeSelection for the second, priceSelection for
     * the third, tasteSelection for the fourth. Children that are not RadioButtons are skipped.
     */
    RadioGroup.OnCheckedChangeListener questionListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup rg, int checkedId) {
            for (int i = 0; i < rg.getChildCount(); i++) {
                if (rg.getChildAt(i) instanceof RadioButton) {
                    RadioButton btn = (RadioButton) rg.getChildAt(i);
                    if (btn.getId() == checkedId) {

                        if (rg.getId() == R.id.firstQuestion_radioGroup) {
                            buySelection = btn.getText().toString();
                        } else if (rg.getId() == R.id.secondQuestion_radioGroup) {
                            sizeSelection = btn.getText().toString();
                        } else if (rg.getId() == R.id.thirdQuestion_radioGroup) {
                            priceSelection = btn.getText().toString();
                        } else if (rg.getId() == R.id.fourthQuestion_radioGroup) {
                            tasteSelection = btn.getText().toString();
                        }
                        return;

                    }
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.evrovia.forward.R.menu.feedbackform_menu, menu);
        // Keeps the submit item that onOptionsItemSelected responds to.
        menuItem = menu.findItem(R.id.action_submit);
        return true;
    }


    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {

        super.onMenuOpened(featureId, menu);
        return false;
    }

    /**
     * Submit from the menu follows the same path as the header button, plus a null check on the
     * response so nothing is sent before questions load. Checks run in order: a non-blank comment
     * must pass the pattern check, and a non-blank comment needs at least one of boxes one to four
     * checked, since comments belong to question 6.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_submit:
                String userComment = commentsEditText.getText().toString();
                if (StringUtils.isNotBlank(userComment) && !Validator.isValidPatternForUserComment(userComment)) {
                    showNoDataAvailableDialog(getString(com.evrovia.forward.R.string.unicode_validation));

                } else if (StringUtils.isNotBlank(userComment) && (!firstCheckBox.isChecked()
                        && !secondCheckBox.isChecked()
                        && !thirdCheckBox.isChecked() && !fourthCheckBox.isChecked())) {
                    showNoDataAvailableDialog(getString(com.evrovia.forward.R.string.productselectoption));

                } else if (feedBackScreenResponse != null) {
                    startProgress();
                    feedBackFormEntityList = new ArrayList<>();
                    // The list starts empty on each submit, so a second submit does not resend the
                    // answers of the first.
                    for (int index = 0; index < feedBackScreenResponse.getFeedbackQuestions().size(); index++) {
                        initFeedbackFormEnitity(index);
                    }

                    // Offline, the spinner is hidden again and message 200 is sent to the handler.
                    if (Utility.isInternetAvailable(sidebarActivityContext)) {
                        downloadUserFeedbackData();
                    } else {
                        stopProgress();
                        handler.sendEmptyMessage(200);
                    }
                }
                break;

        }
        // The superclass result decides whether the item counts as handled, even for submit.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Restores only the data-loaded flag; the form itself is rebuilt from a new download.
     */
    private void initializeSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isProductFeedbackDataObtained = savedInstanceState
                    .getBoolean("ProductFeedbackDataObtained", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ProductFeedbackDataObtained", isProductFeedbackDataObtained);
    }

    /**
     * Binds every widget and listener and must run after the layout is set. Reads the productName
     * and entityId extras. The header button starts hidden and displayFeedbackForm shows it,
     * unless the feedback was already saved, in which case every input is disabled up front.
     */
    private void initalizeScreen() {
        String productName = getIntent().getStringExtra("productName");
        setToolBarTitle(productName);

        entityId = getIntent().getStringExtra("entityId");
        firstQuestionGroup = (RadioGroup) findViewById(R.id.firstQuestion_radioGroup);
        sizeRadioGroup = (RadioGroup) findViewById(R.id.secondQuestion_radioGroup);
        priceRadioGroup = (RadioGroup) findViewById(R.id.thirdQuestion_radioGroup);
        tasteRadioGroup = (RadioGroup) findViewById(R.id.fourthQuestion_radioGroup);
        firstQuestionGroup.setOnCheckedChangeListener(questionListener);
        sizeRadioGroup.setOnCheckedChangeListener(questionListener);
        priceRadioGroup.setOnCheckedChangeListener(questionListener);
        tasteRadioGroup.setOnCheckedChangeListener(questionListener);

        superLikeButton = (RadioButton) findViewById(R.id.happyRadiobtn);
        superLikeButton.setOnClickListener(this);
        likeButton = (RadioButton) findViewById(R.id.smileRadobtn);
        likeButton.setOnClickListener(this);
        dislikeButton = (RadioButton) findViewById(R.id.sadRadiobtn);
        dislikeButton.setOnClickListener(this);

        firstCheckBox = (CheckBox) findViewById(R.id.firstCheckBox);
        secondCheckBox = (CheckBox) findViewById(R.id.secondCheckBox);
        thirdCheckBox = (CheckBox) findViewById(R.id.thirdCheckBox);
        fourthCheckBox = (CheckBox) findViewById(R.id.fourthCheckBox);

        fifthCheckBox = (CheckBox) findViewById(R.id.fifthCheckBox);
        sixthCheckBox = (CheckBox) findViewById(R.id.sixthCheckBox);
        seventhCheckBox = (CheckBox) findViewById(R.id.seventhCheckBox);
        eighthCheckBox = (CheckBox) findViewById(R.id.eightCheckBox);

        firstCheckBox.setOnClickListener(checkClickListener);
        secondCheckBox.setOnClickListener(checkClickListener);
        thirdCheckBox.setOnClickListener(checkClickListener);
        fourthCheckBox.setOnClickListener(checkClickListener);

        fifthCheckBox.setOnClickListener(checkClickListener);
        sixthCheckBox.setOnClickListener(checkClickListener);
        seventhCheckBox.setOnClickListener(checkClickListener);
        eighthCheckBox.setOnClickListener(checkClickListener);

        commentsEditText = (EditText) findViewById(R.id.comments_ET);

        firstQuestionTextView = (TextView) findViewById(R.id.firstQuestion);
        secondQuestionTextView = (TextView) findViewById(R.id.secondQuestion);
        thirdQuestionTextView = (TextView) findViewById(R.id.question);
        fourthQuestionTextView = (TextView) findViewById(R.id.thirdQuestion);
        fifthQuestionTextView = (TextView) findViewById(R.id.fourthQuestion);
        sixthQuestionTextView = (TextView) findViewById(R.id.fifthQuestion);
        seventhQuestionTextView = (TextView) findViewById(R.id.sixthQuestion);

        TextView mChallengeName = (TextView) findViewById(R.id.titleTextView);
        mChallengeName.setText(productName);
        headerButton = (TextView) findViewById(R.id.headerButton);
        headerButton.setOnClickListener(this);
        headerButton.setVisibility(View.INVISIBLE);
        headerButton.setText("Submit");
        name = getString(com.evrovia.forward.R.string.Feedback_Submitted);

        if (getIntent().getBooleanExtra("IsFeedbackSaved", false)) {
            headerButton.setVisibility(View.INVISIBLE);
            disableFeedbackFormUI();
        }
    }

    /**
     * Points the inherited customTabHandler at this screen's handler. Downloads again only when
     * the activity returns from a pause and valid data was never obtained.
     */
    @Override
    public void onResume() {
        super.onResume();
        sidebarActivityContext = this;
        customTabHandler = handler;
        if (!isOnCreateCalled && !isProductFeedbackDataObtained
                && Utility.isInternetAvailable(sidebarActivityContext)) {
            startProgress();
            downloadFeedbackScreenData();
        }
    }

    @Override
    protected void navigateToCheckInScreen() {
        // Opens the check-in screen as a new activity on top of this one.
        Intent checkInIntent = new Intent(this, CheckInScreen.class);
        startActivity(checkInIntent);
    }

    /**
     * Makes a saved form read-only: all sixteen radio buttons, three face buttons and eight
     * checkboxes are disabled, and dropping the key listener stops typing into the comments field
     * without disabling that view.
     */
    private void disableFeedbackFormUI() {
        findViewById(R.id.firstRB).setEnabled(false);
        findViewById(R.id.secondRB).setEnabled(false);
        findViewById(R.id.thirdRB).setEnabled(false);
        findViewById(R.id.sadRadiobtn).setEnabled(false);
        findViewById(R.id.smileRadobtn).setEnabled(false);
        findViewById(R.id.happyRadiobtn).setEnabled(false);
        findViewById(R.id.fourthRB).setEnabled(false);
        findViewById(R.id.fifthRB).setEnabled(false);
        findViewById(R.id.sixthRB).setEnabled(false);
        findViewById(R.id.seventhRB).setEnabled(false);
        findViewById(R.id.eighthRB).setEnabled(false);
        findViewById(R.id.ninthRB).setEnabled(false);
        findViewById(R.id.tenthRB).setEnabled(false);
        findViewById(R.id.eleventhRB).setEnabled(false);
        findViewById(R.id.twelthRB).setEnabled(false);
        findViewById(R.id.thirteenthRB).setEnabled(false);
        findViewById(R.id.firstCheckBox).setEnabled(false);
        findViewById(R.id.secondCheckBox).setEnabled(false);
        findViewById(R.id.thirdCheckBox).setEnabled(false);
        findViewById(R.id.fourthCheckBox).setEnabled(false);
        ((EditText) findViewById(R.id.comments_ET)).setKeyListener(null);
        findViewById(R.id.fifthCheckBox).setEnabled(false);
        findViewById(R.id.sixthCheckBox).setEnabled(false);
        findViewById(R.id.seventhCheckBox).setEnabled(false);
        findViewById(R.id.eightCheckBox).setEnabled(false);
    }

    /**
     * The face buttons are handled by hand: checking one clears the other two and sets toggleText
     * to the answer word for question 2. The header button runs the same checks and submit as the
     * menu item; displayFeedbackForm is what makes it visible.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.smileRadobtn) {
            if (likeButton.isChecked()) {
                toggleText = "Like";
                dislikeButton.setChecked(false);
                superLikeButton.setChecked(false);
            } else {
                toggleText = null;
            }

        } else if (v.getId() == R.id.happyRadiobtn) {
            if (superLikeButton.isChecked()) {
                toggleText = "Excellent";
                likeButton.setChecked(false);
                dislikeButton.setChecked(false);
            } else {
                toggleText = null;
            }

        } else if (v.getId() == R.id.sadRadiobtn) {
            if (dislikeButton.isChecked()) {
                toggleText = "Dislike";
                likeButton.setChecked(false);
                superLikeButton.setChecked(false);
            } else {
                toggleText = null;
            }

        } else if (v.getId() == R.id.headerButton) {
            String userComment = commentsEditText.getText().toString();
            if (StringUtils.isNotBlank(userComment) && !Validator.isValidPatternForUserComment(userComment)) {
                showNoDataAvailableDialog(getString(com.evrovia.forward.R.string.unicode_validation));

            } else if (StringUtils.isNotBlank(userComment) && (!firstCheckBox.isChecked()
                    && !secondCheckBox.isChecked()
                    && !thirdCheckBox.isChecked() && !fourthCheckBox.isChecked())) {
                showNoDataAvailableDialog(getString(com.evrovia.forward.R.string.productselectoption));
            } else {
                startProgress();
                feedBackFormEntityList = new ArrayList<>();
                for (int index = 0; index < feedBackScreenResponse.getFeedbackQuestions().size(); index++) {
                    initFeedbackFormEnitity(index);
                }
                if (Utility.isInternetAvailable(sidebarActivityContext)) {
                    downloadUserFeedbackData();
                } else {
                    stopProgress();
                    handler.sendEmptyMessage(200);
                }
            }
        }
    }

    /**
     * Builds one answer entity for the server question at this index by matching its text,
     * ignoring case, to the label views. Questions 1 to 5 pass their stored selection text to
     * ActivityHelpers; questions 6 and 7 collect checked option ids. A question that matches no
     * label still adds an empty entity, so the list has one entry per server question.
     */
    private void initFeedbackFormEnitity(int index) {
        FeedBackFormEntity feedBackFormEntity = new FeedBackFormEntity();
        FeedBackQuestions feedBackScreen = feedBackScreenResponse.getFeedbackQuestions().get(index);
        if (feedBackScreen.getQuestionText().equalsIgnoreCase(firstQuestionTextView.getText().toString())) {
            ActivityHelpers.handleFeedbackFormForQuestion(feedBackFormEntity, feedBackScreen, buySelection);
        } else if (feedBackScreen.getQuestionText().equalsIgnoreCase(secondQuestionTextView.getText().toString())) {
            ActivityHelpers.handleFeedbackFormForQuestion(feedBackFormEntity, feedBackScreen, toggleText);
        } else if (feedBackScreen.getQuestionText().equalsIgnoreCase(thirdQuestionTextView.getText().toString())) {
            ActivityHelpers.handleFeedbackFormForQuestion(feedBackFormEntity, feedBackScreen, sizeSelection);
        } else if (feedBackScreen.getQuestionText().equalsIgnoreCase(fourthQuestionTextView.getText().toString())) {
            ActivityHelpers.handleFeedbackFormForQuestion(feedBackFormEntity, feedBackScreen, priceSelection);
        } else if (feedBackScreen.getQuestionText().equalsIgnoreCase(fifthQuestionTextView.getText().toString())) {
            ActivityHelpers.handleFeedbackFormForQuestion(feedBackFormEntity, feedBackScreen, tasteSelection);
        } else if (feedBackScreen.getQuestionText().equalsIgnoreCase(sixthQuestionTextView.getText().toString())) {
            handleUIForSixthQuestion(feedBackFormEntity, feedBackScreen);
        } else if (feedBackScreen.getQuestionText().equalsIgnoreCase(seventhQuestionTextView.getText().toString())) {
            handleUIForSeventhQuestion(feedBackFormEntity, feedBackScreen);
        }

        feedBackFormEntityList.add(feedBackFormEntity);
    }

    /**
     * Joins the ids of checked boxes five to eight into a comma list. Example: options with ids
     * 11, 12 and 13 on boxes five, six and seven, with five and seven checked, build 11,13, and
     * the trim gives 11,13. With nothing checked the entity gets no question id or options;
     * comments for this question are always empty.
     */
    private void handleUIForSeventhQuestion(FeedBackFormEntity feedBackFormEntity, FeedBackQuestions feedBackScreen) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < feedBackScreen.getFeedbackQuestionOptions().size(); i++) {
            FeedBackQuestionOptions feedBackQuestionOptions = feedBackScreen.getFeedbackQuestionOptions().get(i);
            if (feedBackQuestionOptions.getOptionText().equalsIgnoreCase(fifthCheckBox.getText().toString())) {
                setOptionId(feedBackScreen, sb, i, fifthCheckBox);
            } else if (feedBackQuestionOptions.getOptionText().equalsIgnoreCase(sixthCheckBox.getText().toString())) {
                setOptionId(feedBackScreen, sb, i, sixthCheckBox);
            } else if (feedBackQuestionOptions.getOptionText().equalsIgnoreCase(seventhCheckBox.getText().toString())) {
                setOptionId(feedBackScreen, sb, i, seventhCheckBox);
            } else if (feedBackQuestionOptions.getOptionText().equalsIgnoreCase(eighthCheckBox.getText().toString())) {
                setOptionId(feedBackScreen, sb, i, eighthCheckBox);
            }
        }

        // Drops the comma appended after the last id.
        if (StringUtils.isNotBlank(sb.toString()) && sb.length() > 0) {
            sb = new StringBuffer(sb.substring(0, (sb.length() - 1)));
        }

        if (!StringUtils.isBlank(sb.toString())) {
            feedBackFormEntity.setQuestionId(feedBackScreen.getQuestionId());
            feedBackFormEntity.setOptionId(sb);
            feedBackFormEntity.setComments("");
        }
    }

    /**
     * Same collection for question 6 over boxes one to four, except that ids are appended by
     * ActivityHelpers.setOptionId and the comments field's text goes with the answer.
     */
    private void handleUIForSixthQuestion(FeedBackFormEntity feedBackFormEntity, FeedBackQuestions feedBackScreen) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < feedBackScreen.getFeedbackQuestionOptions().size(); i++) {
            FeedBackQuestionOptions feedBackQuestionOptions = feedBackScreen.getFeedbackQuestionOptions().get(i);
            setOptionId(feedBackScreen, sb, i, feedBackQuestionOptions);

        }


        // Removes the last character of the built list.
        if (StringUtils.isNotBlank(sb.toString()) && sb.length() > 0) {
            sb = new StringBuffer(sb.substring(0, (sb.length() - 1)));
        }


        if (!StringUtils.isBlank(sb.toString())) {
            feedBackFormEntity.setQuestionId(feedBackScreen.getQuestionId());
            feedBackFormEntity.setOptionId(sb);
            feedBackFormEntity.setComments(commentsEditText.getText().toString());
        }
    }

    /**
     * Finds which of boxes one to four shows this option's text and lets ActivityHelpers append
     * the option id for it. Only the first matching box is used, and an option that matches no box
     * adds nothing.
     */
    private void setOptionId(
            FeedBackQuestions feedBackScreen, StringBuffer sb, int i, FeedBackQuestionOptions feedBackQuestionOptions) {
        if (feedBackQuestionOptions.getOptionText().equalsIgnoreCase(firstCheckBox.getText().toString())) {
            ActivityHelpers.setOptionId(feedBackScreen, sb, i, firstCheckBox);
        } else if (feedBackQuestionOptions.getOptionText().equalsIgnoreCase(secondCheckBox.getText().toString())) {
            ActivityHelpers.setOptionId(feedBackScreen, sb, i, secondCheckBox);
        } else if (feedBackQuestionOptions.getOptionText().equalsIgnoreCase(thirdCheckBox.getText().toString())) {
            ActivityHelpers.setOptionId(feedBackScreen, sb, i, thirdCheckBox);
        } else if (feedBackQuestionOptions.getOptionText().equalsIgnoreCase(fourthCheckBox.getText().toString())) {
            ActivityHelpers.setOptionId(feedBackScreen, sb, i, fourthCheckBox);
        }
    }

    /**
     * Each click passes the clicked box, its three siblings and a new iterator over its group's
     * map: boxes one to four use firstoptionValues and five to eight use secondoptionValues. It
     * runs on every click, whether the box was just checked or unchecked.
     */
    View.OnClickListener checkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Iterator it = firstoptionValues.entrySet().iterator();
            Iterator iter = secondoptionValues.entrySet().iterator();
            if (v.getId() == R.id.firstCheckBox) {
                updateUIForCheckBox(it, firstCheckBox, secondCheckBox, thirdCheckBox, fourthCheckBox);

            } else if (v.getId() == R.id.secondCheckBox) {
                updateUIForCheckBox(it, secondCheckBox, firstCheckBox, thirdCheckBox, fourthCheckBox);
            } else if (v.getId() == R.id.thirdCheckBox) {
                updateUIForCheckBox(it, thirdCheckBox, firstCheckBox, secondCheckBox, fourthCheckBox);
            } else if (v.getId() == R.id.fourthCheckBox) {
                updateUIForCheckBox(it, fourthCheckBox, firstCheckBox, thirdCheckBox, secondCheckBox);
            } else if (v.getId() == R.id.fifthCheckBox) {
                updateUIForCheckBox(iter, fifthCheckBox, sixthCheckBox, seventhCheckBox, eighthCheckBox);
            } else if (v.getId() == R.id.sixthCheckBox) {
                updateUIForCheckBox(iter, sixthCheckBox, seventhCheckBox, eighthCheckBox, fifthCheckBox);
            } else if (v.getId() == R.id.seventhCheckBox) {
                updateUIForCheckBox(iter, seventhCheckBox, eighthCheckBox, sixthCheckBox, fifthCheckBox);
            } else if (v.getId() == R.id.eightCheckBox) {
                updateUIForCheckBox(iter, eighthCheckBox, fifthCheckBox, sixthCheckBox, seventhCheckBox);
            }
        }
    };

    /**
     * Walks the map for the clicked box's group. If the clicked option is flagged override true,
     * the other three boxes are cleared. If it is flagged false, any other box whose label is
     * flagged true in that group's map is cleared instead.
     */
    private void updateUIForCheckBox(Iterator it, CheckBox conditionCheckbox, CheckBox handleCheckBox1,
                                     CheckBox handleCheckBox2, CheckBox handleCheckBox3) {

        // Only the entry whose key equals the clicked box's label acts; the others are skipped.
        // Flags are compared through their string form, true or false.
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            if (conditionCheckbox.getText().toString().equalsIgnoreCase(pairs.getKey().toString())
                    && pairs.getValue().toString().equals("true")) {
                handleCheckBox1.setChecked(false);
                handleCheckBox2.setChecked(false);
                handleCheckBox3.setChecked(false);
            } else if (conditionCheckbox.getText().toString().equalsIgnoreCase(pairs.getKey().toString())
                    && pairs.getValue().toString().equals("false")) {
                // Picks the clicked box's group map again and walks it from the start, apart from
                // the outer iterator. Example: with {A=true, B=false}, clicking B unchecks box A,
                // and clicking A unchecks B and the other two boxes.
                Iterator iterator = (conditionCheckbox == fifthCheckBox || conditionCheckbox == sixthCheckBox || conditionCheckbox == seventhCheckBox
                        || conditionCheckbox == eighthCheckBox ? secondoptionValues : firstoptionValues).entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry mapPairs = (Map.Entry) iterator.next();
                    if (mapPairs.getValue().toString().equalsIgnoreCase("true")) {
                        String optionText = mapPairs.getKey().toString();
                        if (handleCheckBox1.getText().toString().equalsIgnoreCase(optionText)) {
                            handleCheckBox1.setChecked(false);
                        } else if (handleCheckBox2.getText().toString().equalsIgnoreCase(optionText)) {
                            handleCheckBox2.setChecked(false);
                        } else if (handleCheckBox3.getText().toString().equalsIgnoreCase(optionText)) {
                            handleCheckBox3.setChecked(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each message gets a new single-button ActionDialogBox tied to this activity; its button
     * press arrives in onClickDialogBoxButtonEvent.
     */
    protected void showNoDataAvailableDialog(String dialogMessage) {
        actionDialogBox = new ActionDialogBox(this, this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage, getString(com.evrovia.forward.R.string.okDialogBtnText));
    }

    /**
     * Hides the form and shows the spinner; stopProgress reverses both.
     */
    private void startProgress() {
        feedbackScrollView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    protected void stopProgress() {
        feedbackScrollView.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Clearing the flag lets the next onResume download if data was never obtained.
     */
    @Override
    public void onPause() {
        super.onPause();
        isOnCreateCalled = false;
    }

    /**
     * With the drawer open the press goes to the superclass. Otherwise the dialog is dismissed,
     * and when dialogBoxType is 1 the screen goes back, clearing isFeedbackIncomplete first if it
     * is set.
     */
    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        if (drawer.isDrawerOpen(Gravity.LEFT)) {
            super.onClickDialogBoxButtonEvent(whichBtnIsClickId);
        } else {
            actionDialogBox.dismissAlertDialogBox();

            if (dialogBoxType == 1) {
                {
                    if (isFeedbackIncomplete) {
                        isFeedbackIncomplete = false;
                        onBackPressed();
                    } else {
                        onBackPressed();
                    }
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Cancels the tagged screen-data request so its callbacks are not delivered after the screen
     * stops; the save request has no tag and keeps running.
     */
    @Override
    protected void onStop() {
        super.onStop();
        AllPointRewardsApplication.getInstance().cancelPendingRequests("product_feedback_screen_data_request");

    }
}
