/*
 * Shows a feedback form for a deal, place, reward or the app itself, picked by the "screenMode"
 * intent extra. It fetches the questions from a service and posts the user's answers back.
 * onCreate wires the views and calls downloadFeedbackScreenData, whose response is stored in
 * feedBackScreenResponse and rendered by displayUI. A submit from the button or the menu goes
 * through handleOnClickForHeaderBtn, which builds feedBackFormEntityList and sends it through
 * initializeUserFeedbackData. Results go through showNoDataAvailableDialog, which records
 * dialogBoxType so that onClickDialogBoxButtonEvent can later either close the screen or re-enable
 * submit.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.ActivityHelpers;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.helpers.Validator;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.sidebar.ViewUtils;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.model.FeedBackFormEntity;
import com.evrovia.allpointsrewards.model.FeedBackFormResponse;
import com.evrovia.allpointsrewards.model.FeedBackQuestionOptions;
import com.evrovia.allpointsrewards.model.FeedBackQuestions;
import com.evrovia.allpointsrewards.model.FeedBackScreenResponse;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class FeedBackFormScreen extends AppCompatCustomTabFragmentActivity implements View.OnClickListener,ActionDialogBoxCallback {
	private String feedBackFormType;
	protected FeedBackScreenResponse feedBackScreenResponse;
	private TextView feedbackText;
	private ArrayList<FeedBackQuestionOptions> optionList;
	/**
	 * Option text for the current star rating, or empty at zero stars; it is sent with the rating
	 * question on submit.
	 */
	private String likeDislikeToggleText;
	private Button submitButton;
	private String name;
	private TextView subjectTextView;
	private Spinner subjectSpinner;
	private EditText commentEditText;
	/**
	 * Set from the value argument of showNoDataAvailableDialog: -1 means OK should leave the
	 * screen, 1 means OK should re-enable submit.
	 */
	protected int dialogBoxType;
	private MessageHandler handler;
	private ActionDialogBox actionDialogBox;
	private boolean fromchildScreen;
	private RatingBar ratingBar;
	private TextView doYouLikeTextView;
	private String entityId;
	private ArrayList<FeedBackFormEntity> feedBackFormEntityList;
	private RelativeLayout feedbackScreenProgressLayout;
	private ScrollView feedbackScreenScrollView;
	/**
	 * Saved across state restores, so onResume does not download the questions again once they
	 * have arrived.
	 */
	private boolean isFeedbackDataObtained;
	/**
	 * 0 is deal, 1 is place, 2 is reward; any other value, including -1 when the extra is missing,
	 * is treated as app feedback.
	 */
	protected int screenMode;
	/**
	 * Static, so it is reset in onCreate and onResume and cleared in onDestroy only while it still
	 * refers to this instance.
	 */
	protected static Context context;

	// Keeps the parent from intercepting touches on the comment field except on down and up
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() ==R.id.feedback_comment_edittext) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
			}
			// Returning false leaves the event unconsumed, so the EditText still handles it as
			// usual.
			return false;
		}
	};

	/**
	 * Does nothing when offline. The request carries a tag so that onStop can cancel it if the
	 * screen stops before the reply arrives.
	 */
	public void downloadFeedbackScreenData(){
		if (Utility.isInternetAvailable(context)) {
			Request apiHandler = new APIHandler<>(
					com.android.volley.Request.Method.POST,
					Constants.ComponentsServiceUrls.GET_FEEDBACK_SCREEN_RESPONSE_URL,
					Utility.getRequestJson(Utility.getFeedbackRequest(context,
							feedBackFormType,entityId)),
					FeedBackScreenResponse.class,
					new Response.Listener<FeedBackScreenResponse>() {
						@Override
						public void onResponse(FeedBackScreenResponse response) {
							// Stored before handling, because displayUI and a later submit both
							// read the field and not the callback argument.
							feedBackScreenResponse=response;
							stopProgress();
							handleFeedBackScreenResponseOnSuccess();
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					stopProgress();
					FeedBackFormScreen.this.dialogBoxType = 1;
					showNoDataAvailableDialog(
							getString(com.evrovia.forward.R.string.problemConnectingNetworkText),
							-1);
				}
			});
			AllPointRewardsApplication.getInstance().addToRequestQueue(apiHandler,"feedback_screen_data_request");
		}
	}
	
	/**
	 * A non-blank error code or error message shows the error message. Otherwise the data is
	 * marked obtained and any questions are rendered. If the intent says feedback was already
	 * saved, the submitted message is shown as well. Every dialog here uses -1, so OK closes the
	 * screen in deal, place and reward modes.
	 */
	protected void handleFeedBackScreenResponseOnSuccess(){
		if(feedBackScreenResponse!=null){
			if(!StringUtils.isBlank(feedBackScreenResponse.getErrorCode()) || !StringUtils.isBlank(feedBackScreenResponse.getErrorMessage())){
				showNoDataAvailableDialog(feedBackScreenResponse.getErrorMessage(),-1);
			}else{
				isFeedbackDataObtained=true;
				if(feedBackScreenResponse.getFeedbackQuestions()!=null && !feedBackScreenResponse.getFeedbackQuestions().isEmpty()){
					displayUI();
				}
				// IsAppFeedbackSaved arrives as a string and counts as saved only when its parsed
				// value is above zero; for example "1" counts and "0" does not.
				if(getIntent().getBooleanExtra("IsFeedbackSaved", false) || (getIntent().getStringExtra("IsAppFeedbackSaved")!=null && Integer.parseInt(getIntent().getStringExtra("IsAppFeedbackSaved"))>0)){
					showNoDataAvailableDialog(TextUtils.isEmpty(name) ? getString(com.evrovia.forward.R.string.Feedback_Submitted) : name,-1);
				}
			}
		}else{
			showNoDataAvailableDialog(getString(com.evrovia.forward.R.string.dataNotAvailableText),-1);
		}
		invalidateOptionsMenu();
	}
	
	/**
	 * Each question's controlToRender chooses its widget: "Dropdown List" fills the subject
	 * spinner and "Radio Button" fills the rating bar.
	 */
	private void displayUI(){
		for(FeedBackQuestions questionList:feedBackScreenResponse.getFeedbackQuestions()){
			if(questionList.getControlToRender().equalsIgnoreCase("Dropdown List")){

				findViewById(R.id.subjectLL).setVisibility(View.VISIBLE);
				subjectTextView.setText(questionList.getQuestionText());

                if(StringUtils.isNotBlank(questionList.getComments())){
                    commentEditText.setText(questionList.getComments());
                }
				
				ArrayList<String> subjectOptionList = new ArrayList<String>();
				// The "Select" placeholder takes spinner position 0, so every option moves down by
				// one. For example, option index 2 appears at position 3, and submit subtracts 1
				// to map it back.
				subjectOptionList.add("Select");
				if(questionList.getFeedbackQuestionOptions()!=null && !questionList.getFeedbackQuestionOptions().isEmpty()){
					for (int i = 0; i < questionList.getFeedbackQuestionOptions().size(); i++) {
						subjectOptionList.add(questionList.getFeedbackQuestionOptions().get(i).getOptionText());
					}					
				}
				ArrayAdapter<String> adapterState;
					adapterState = new ArrayAdapter<String>(this,
							com.evrovia.forward.R.layout.spinner_item, subjectOptionList);

				adapterState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				subjectSpinner.setAdapter(adapterState);
				// When several options are marked default, the last one wins; the +1 skips the
				// placeholder.
				for (int i = 0; questionList.getFeedbackQuestionOptions() != null && i < questionList.getFeedbackQuestionOptions()
						.size(); i++) {
					if (questionList.getFeedbackQuestionOptions().get(i).isDefault()) {
						subjectSpinner.setSelection(i + 1);
					}
				}
				
			}else if(questionList.getControlToRender().equalsIgnoreCase("CheckBox")){
				ArrayList<FeedBackQuestionOptions> optionList=questionList.getFeedbackQuestionOptions();
				for (int i = 0; optionList != null && i < optionList.size(); i++) {
					switch (i){
												
					default:
						break;
					}
				}				
			}else if(questionList.getControlToRender().equalsIgnoreCase("Radio Button")){
				findViewById(R.id.ratingRL).setVisibility(View.VISIBLE);
				doYouLikeTextView.setText(questionList.getQuestionText());

				// Kept in a field so that the rating listener can turn a star count into option
				// text.
				optionList=questionList.getFeedbackQuestionOptions();
				initRadioButton(optionList);
			}
		}
		if(!(getIntent().getBooleanExtra("IsFeedbackSaved", false)) && !(getIntent().getStringExtra("IsAppFeedbackSaved")!=null && Integer.parseInt(getIntent().getStringExtra("IsAppFeedbackSaved"))>0)){
			submitButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		super.onMenuOpened(featureId, menu);
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			case R.id.action_submit:
				handleOnClickForHeaderBtn();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * n stars stand for option n-1, so a default at index 2 sets 3 stars. When several options
	 * are defaults, the last one wins.
	 */
	private void initRadioButton(ArrayList<FeedBackQuestionOptions> optionList){
		for(int i=0;optionList != null && i<optionList.size();i++){
			if(optionList.get(i).isDefault()){
				ratingBar.setRating(i + 1);
			}
		}
	}
	
	/**
	 * Must run after handleOnClickForHeaderBtn has filled feedBackFormEntityList. The request has
	 * no tag, so onStop does not cancel it.
	 */
	private void initializeUserFeedbackData(){
		if (Utility.isInternetAvailable(context)) {
			Request apiHandler = new APIHandler<>(
					com.android.volley.Request.Method.POST,
					Constants.ComponentsServiceUrls.SET_PRODUCT_FEEDBACK_URL,
					Utility.getRequestJson(Utility.getSendFeedbackRequest(
							sidebarActivityContext, feedBackFormType,
							entityId, feedBackFormEntityList)),
					FeedBackFormResponse.class,
					new Response.Listener<FeedBackFormResponse>() {
						@Override
						public void onResponse(FeedBackFormResponse response) {
							stopProgress();
							if(response!=null){
								handleFeedbackResponse(response);
							}else{
								dialogBoxType = 1;
								showNoDataAvailableDialog(getString(com.evrovia.forward.R.string.dataNotAvailableText), -1);
							}
							
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					stopProgress();
					dialogBoxType = 1;
					showNoDataAvailableDialog(getString(com.evrovia.forward.R.string.problemConnectingNetworkText), -1);
				}
			});
			AllPointRewardsApplication.getInstance().addToRequestQueue(apiHandler);
		}
	}
	
	/**
	 * With no error code or message, a successful save sets the static isFeedbackSaved flag on the
	 * detail screen that matches screenMode, or on ViewUtils for app feedback. Every path ends in
	 * a dialog with -1.
	 */
	public void handleFeedbackResponse(FeedBackFormResponse response){
		if(StringUtils.isEmpty(response.getErrorCode()) && StringUtils.isEmpty(response.getErrorMessage())){
			if(response.isSuccess()){
				if(screenMode == 0){
					DealDetailScreen.isFeedbackSaved = response.isSuccess();
				}else if(screenMode == 1){
					PlacesDetailScreen.isFeedbackSaved= response.isSuccess();
				}else if (screenMode == 2){
					MyRewardsDetailsScreen.isFeedbackSaved= response.isSuccess();
				}else{
					ViewUtils.isFeedbackSaved = response.isSuccess();
				}
				dialogBoxType = 1;
				showNoDataAvailableDialog(response.getMessage(), -1);
			}else{
				showNoDataAvailableDialog(response.getMessage(), -1);
			}
		}else{
			dialogBoxType = 1;
			showNoDataAvailableDialog(response.getErrorMessage(), -1);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so its value is already in place while the base class's
		// onCreate runs.
		isLocationNeeded = false;
		super.onCreate(savedInstanceState);
		super.setContentView(com.evrovia.forward.R.layout.activity_feedback);
		// Read before initializeScreen, which switches on it to pick the form type.
		screenMode = getIntent().getIntExtra("screenMode", -1);
		context = this;
		// Stops onResume from repeating the download that onCreate starts; onPause clears it.
		isOnCreateCalled = true;
		initSidebarForFeedBackScreen();
		handler = new MessageHandler(this);
		handler.initializeHandler();
		initializeScreen();
		// Runs after initializeScreen, yet onCreate still downloads whenever the device is online,
		// whatever the restored flag says.
		initializeSavedInstanceState(savedInstanceState);

		if (Utility.isInternetAvailable(context)) {
			startProgress();
			downloadFeedbackScreenData();
		}
	}
	
	private void initSidebarForFeedBackScreen(){
		feedbackScreenProgressLayout = (RelativeLayout) findViewById(R.id.feedbackScreenProgressLayout);
		feedbackScreenScrollView = (ScrollView) findViewById(R.id.feedbackScrollView);
	}
	
	private void initializeScreen() {
		feedbackText = (TextView) findViewById(R.id.feedbackText);
		ratingBar = (RatingBar) findViewById(R.id.ratings);
		submitButton = (Button) findViewById(com.evrovia.forward.R.id.submitButton);
		// Zero stars restores the prompt text, and n stars shows the text of option n-1. The cast
		// truncates the rating, so 3.0 becomes 3 and selects option index 2.
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar bar, float ratingValue, boolean fromUser) {
				int rating=(int)ratingValue;
				if(ratingValue==0.0f){
					likeDislikeToggleText="";
					feedbackText.setText(com.evrovia.forward.R.string.rate_your_experience_txt);
				}else{
					likeDislikeToggleText=optionList.get(rating-1).getOptionText();
					feedbackText.setText(likeDislikeToggleText);
				}

			}
		});

		entityId=getIntent().getStringExtra("entityId");
		setHomeUpEnabled();

		// Defaults to "0" so the requests always carry an entity id.
		if (entityId == null) {
			entityId = "0";
		}
		submitButton.setOnClickListener(this);
		feedbackScreenProgressLayout = (RelativeLayout) findViewById(R.id.feedbackScreenProgressLayout);
		feedbackScreenScrollView = (ScrollView) findViewById(R.id.feedbackScrollView);

		setToolBarTitle("Feedback");

		if(StringUtils.isNotBlank(getIntent().getStringExtra("name"))){
			setToolBarSubTitle(getIntent().getStringExtra("name"));
		}
		// In modes 0 to 2 the form type is set only for a logged-in user and otherwise stays null;
		// the app mode always uses "App".
		switch(screenMode){
		case 0:
			if(PreferencesManager.isUserLoggedIn(context)){
				feedBackFormType="Deal";
			}
			Utility.displayScreenNameForAnalytics("DealFeedback");

			break;
		case 1:
			if(PreferencesManager.isUserLoggedIn(context)){
				feedBackFormType="Place";
			}
			Utility.displayScreenNameForAnalytics("PlaceFeedback");
			break;
		case 2:
			if(PreferencesManager.isUserLoggedIn(context)){
				feedBackFormType="Reward";
			}
			Utility.displayScreenNameForAnalytics("RewardFeedback");
			break;
		default:
			feedBackFormType="App";
			Utility.displayScreenNameForAnalytics("AppFeedback");
		}
			subjectTextView=(TextView)findViewById(R.id.feedback_subject_textView);
			doYouLikeTextView=(TextView)findViewById(R.id.doyouliketext);
			subjectSpinner=(Spinner)findViewById(R.id.feedback_subject_Spinner);
			commentEditText=(EditText)findViewById(R.id.feedback_comment_edittext);
			commentEditText.setOnTouchListener(touchListener);

			name = getString(com.evrovia.forward.R.string.Feedback_Submitted);
			// When feedback is already saved, the form becomes read-only: submit is hidden, the
			// spinner and rating bar are disabled, and the comment field loses its key listener.
			if(!(getIntent().getBooleanExtra("IsFeedbackSaved", false)) && !(getIntent().getStringExtra("IsAppFeedbackSaved")!=null && Integer.parseInt(getIntent().getStringExtra("IsAppFeedbackSaved"))>0)){
				submitButton.setVisibility(View.VISIBLE);
				submitButton.setEnabled(true);
			}else{
				submitButton.setVisibility(View.INVISIBLE);
				subjectSpinner.setEnabled(false);
				EditText feedbackCommentText = (EditText) findViewById(R.id.feedback_comment_edittext);
				feedbackCommentText.setKeyListener(null);
				findViewById(R.id.ratings).setEnabled(false);
			}
		if(getIntent().getBooleanExtra("fromAboutScreen",false)){
			setHomeUpEnabled();
		}

	}
	
	private void initializeSavedInstanceState(
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			isFeedbackDataObtained = savedInstanceState.getBoolean(
					"FeedbackDataObtained", false);
		}
	}

	@Override
	public void onSaveInstanceState(
			Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(
				"FeedbackDataObtained", isFeedbackDataObtained);
	}
	
	/**
	 * onCreate sets isOnCreateCalled and onPause clears it, so only a resume after a pause can
	 * trigger a download, and only when no data has arrived yet.
	 */
	@Override
	public void onResume() {
		super.onResume();
		context = this;

		this.customTabHandler=handler;
		if (!isOnCreateCalled) {
			if (!isFeedbackDataObtained && Utility.isInternetAvailable(context)) {
				startProgress();
				downloadFeedbackScreenData();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	    case com.evrovia.forward.R.id.submitButton:
	    	handleOnClickForHeaderBtn();
		    
		    break;
		}
		
	}

	private void handleOnClickForHeaderBtn() {
		// Disabled first so repeated taps cannot send twice. Each validation failure shows a
		// dialog with value 1, which re-enables the button on OK.
		submitButton.setEnabled(false);
		// A blank comment skips the pattern check, so only the subject selection is required.
		if(StringUtils.isNotBlank(commentEditText.getText().toString()) && !Validator.isValidPatternForUserComment(commentEditText.getText().toString())){
			showNoDataAvailableDialog(getString(com.evrovia.forward.R.string.unicode_validation),1);
		}
		else if(subjectSpinner.getSelectedItem()==null || subjectSpinner.getSelectedItem().toString().equalsIgnoreCase("Select")){
			showNoDataAvailableDialog(getString(com.evrovia.forward.R.string.FeedBackValidationMessage),1);
		}else{
			Globals.sidebar_current_selected_position=-1;
			feedBackFormEntityList=new ArrayList<FeedBackFormEntity>();
			for(int i=0;i<feedBackScreenResponse.getFeedbackQuestions().size();i++){
				initializeFeedbackQuestions(i);
			}

			if (Utility.isInternetAvailable(context)) {
				startProgress();
				initializeUserFeedbackData();
			} else {
				// When offline, the submit is not sent and message 200 goes to the screen's
				// MessageHandler instead.
				handler.sendEmptyMessage(200);
			}
			
		}
	}
	
	/**
	 * Questions are matched to widgets by comparing the question text with the label text.
	 * questionId stays -1 unless a matching widget fills it, and only entities with a changed id
	 * are added to the list.
	 */
	private void initializeFeedbackQuestions(int i){
		FeedBackFormEntity entity=new FeedBackFormEntity();
		entity.setQuestionId(-1);
		StringBuffer buffer=null;
		FeedBackQuestions question=feedBackScreenResponse.getFeedbackQuestions().get(i);
		if(question.getQuestionText().equalsIgnoreCase(subjectTextView.getText().toString())){
			buffer=new StringBuffer();
			// The spinner position minus 1 gives the option index, which undoes the "Select"
			// placeholder offset.
			buffer.append(question.getFeedbackQuestionOptions().get(subjectSpinner.getSelectedItemPosition()-1).getOptionId());
			if(StringUtils.isNotBlank(buffer.toString())){
				entity.setQuestionId(question.getQuestionId());
				entity.setOptionId(buffer);
				entity.setComments(commentEditText.getText().toString());
			}
		}
		if(question.getQuestionText().equalsIgnoreCase(doYouLikeTextView.getText().toString())){
			ActivityHelpers.handleFeedbackFormForQuestion(entity, question,likeDislikeToggleText);
		}
		if(entity.getQuestionId()!=-1){
			feedBackFormEntityList.add(entity);
		}
	}
	
	private void startProgress() {
		feedbackScreenProgressLayout.setVisibility(View.VISIBLE);
		feedbackScreenScrollView.setVisibility(View.GONE);
	}

	protected void stopProgress() {
		feedbackScreenProgressLayout.setVisibility(View.GONE);
		feedbackScreenScrollView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels only the tagged screen-data request; an in-flight submit keeps running.
		AllPointRewardsApplication.getInstance().cancelPendingRequests("feedback_screen_data_request");
	}	

	@Override
	public void onPause() {
		super.onPause();
		isOnCreateCalled=false;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (context == this) {
			context = null;
		}
	}
    
    /**
     * Each call builds a new dialog and sets fromchildScreen, so the first branch of
     * onClickDialogBoxButtonEvent applies only when no dialog has been shown.
     */
    protected void showNoDataAvailableDialog(String displayMessage,int value)
    {
		this.fromchildScreen = true;
		dialogBoxType=value;
		actionDialogBox= new ActionDialogBox(this,this);
    	actionDialogBox.showActionDialogBoxWithSingleBtn(displayMessage, getString(com.evrovia.forward.R.string.okDialogBtnText)); 
    }

	/**
	 * With -1 in deal, place or reward mode, or when opened from the about screen, OK finishes the
	 * activity. A value of 1 re-enables submit. In app mode with -1, the last branch re-enables
	 * submit and then calls onBackPressed; a successful app feedback save takes this path.
	 */
	@Override
	public void onClickDialogBoxButtonEvent(int clickedBtnId) {
		if(actionDialogBox==null && !fromchildScreen){
			submitButton.setEnabled(true);
		}
		else if((getIntent().getBooleanExtra("fromAboutScreen",false) || screenMode == 0 || screenMode == 1 || screenMode == 2) && dialogBoxType == -1){
			finish();
		}else if(dialogBoxType == 1){
			submitButton.setEnabled(true);
		}else{
			submitButton.setEnabled(true);
			if(actionDialogBox==null){
				synchronized (this) {
					actionDialogBox=new ActionDialogBox(this,this);
					actionDialogBox.dismissAlertDialogBox();
				}
			}
			fromchildScreen = false;
			
			if(dialogBoxType == -1)
				onBackPressed();
		}
	}
}
