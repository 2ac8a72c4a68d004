/*
 * Runs a screen where a member views, edits and submits their list of loyalty reward IDs. On
 * creation it either reuses the detail response already held in the static field or posts a
 * details request. It then turns the comma-separated IDs into one editable row each, and the user
 * can add or delete rows. The update action validates every row, joins the non-blank values back
 * into one comma-separated string and posts the whole detail object to the update endpoint. Dialog
 * results come back through onClickDialogBoxButtonEvent, where dialogMode decides whether to
 * navigate back, move on or remove a pending row.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.helpers.ActivityHelpers;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.ConsumerRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.core.utility.dialog.ProgressDialogBox;
import com.evrovia.allpointsrewards.model.ConsumerDetailResponse;
import com.evrovia.allpointsrewards.model.ConsumerResponse;
import com.evrovia.allpointsrewards.view.feedback.Feedback;
import com.evrovia.allpointsrewards.view.onboardingScreen.OnboardingActivity;
import com.evrovia.forward.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class MyRewardsProfileForm3 extends AppCompatCustomTabFragmentActivity implements View.OnClickListener, ActionDialogBoxCallback {
    /**
     * Static, so a response loaded by one instance is seen by later instances; initializeScreen
     * relies on it when no origin extra asks for a fresh download.
     */
    public static ConsumerDetailResponse consumerDetailResponse;
    /**
     * Holds the success string of the last update response; back navigation and the dialog handler
     * treat the case-insensitive value "true" as a completed update.
     */
    protected String updateMessage = "";
    protected ConsumerResponse consumerResponses;
    /**
     * Set to this in initializeScreen, so every dialog built with it reports clicks to
     * onClickDialogBoxButtonEvent.
     */
    protected MyRewardsProfileForm3 actionDialogBoxCallback;
    protected ProgressDialogBox progressDialogBox;
    protected boolean isDataObtained;
    /**
     * Tells onClickDialogBoxButtonEvent what the open dialog was for: 1 is a load error (OK goes
     * back), 6 is a row-delete confirmation, and 12 is an update result.
     */
    protected int dialogMode;
    /**
     * Holds one EditText per visible ID row, in the order the rows were added; getLoyaltyId and
     * validateTagIds read it, and the delete paths remove entries so it stays in step with the
     * layout.
     */
    protected ArrayList<EditText> editTextsTagIds = new ArrayList<EditText>();
    ActionDialogBox actionDialogBox;
    Context context;
    TextView skipText;
    ImageView imageView;
    /**
     * With table, this records the row awaiting delete confirmation, so the dialog callback can
     * remove that row later.
     */
    View row;
    LinearLayout table;
    private RelativeLayout rewardsIdScreenProgressLayout;
    private LinearLayout rewardsIdScreenViewLayout;
    private MessageHandler handler;
    private String appRetailerId;

    /**
     * hides soft keyboard
     **/
    public static void hideSoftKeyboard(Activity activity) {
        // A null activity, or one with no focused view, is ignored, because hiding the keyboard
        // needs the focused view's window token.
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            if (activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity
                        .getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Posts a details request tagged "rewards_profile_form3_request", so onStop can cancel it;
     * nothing is sent when offline. Callers start the progress view first, and every callback path
     * below ends with stopProgress.
     */
    public void downloadConsumerData(String appRetailarId) {
        if (Utility.isInternetAvailable(context)) {
            Request request = new APIHandler<>(Request.Method.POST,
                    Constants.ConsumerServiceUrls.CONSUMER_DETAILS, Utility.getRequestJson(ConsumerRequestHandler
                    .getProfileDetailsRequest(appRetailarId)),
                    ConsumerDetailResponse.class, new Response.Listener<ConsumerDetailResponse>() {
                @Override
                public void onResponse(final ConsumerDetailResponse consumerDetailResponseObj) {
                    if (consumerDetailResponseObj != null) {
                        consumerDetailResponse = consumerDetailResponseObj;
                        // A response counts as a success only when both the error code and the
                        // error message are empty; any other case shows the message with
                        // dialogMode 1, so pressing OK leaves the screen.
                        if (StringUtils.isEmpty(consumerDetailResponse.getErrorCode()) && StringUtils.isEmpty(consumerDetailResponse.getErrorMessage())) {
                            isDataObtained = true;
                            setConsumerData(consumerDetailResponse);
                        } else {
                            dialogMode = 1;
                            showAlertBox(consumerDetailResponse.getErrorMessage());
                        }
                    } else {
                        // A null body is treated like a load error: the generic not-available text
                        // is shown, and dialogMode 1 again routes OK to back navigation.
                        dialogMode = 1;
                        showAlertBox(context.getString(R.string.dataNotAvailableText));
                    }
                    stopProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dialogMode = 1;
                    showAlertBox(context.getString(R.string.problemConnectingNetworkText));
                    stopProgress();
                }
            });
            AllPointRewardsApplication.getInstance().addToRequestQueue(request, "rewards_profile_form3_request");
        }
    }

    /**
     * Copies the joined IDs, the consumer id and the fixed flags onto the cached detail object,
     * then sends that whole object as the update body; nothing is sent if no details were ever
     * loaded.
     */
    public void displayProfile() {
        if (consumerDetailResponse != null) {
            consumerDetailResponse.setLoyaltyRFId(getLoyaltyId());
            consumerDetailResponse.setAuthKey("YOUR_AUTH_KEY");
            consumerDetailResponse.setConsumerId(Utility.getConsumerId(context));
            consumerDetailResponse.setiSLoyaltyRewardId(true);
            updateConsumer();
        }
    }

    /**
     * Joins the non-blank field values with commas and drops the trailing comma. For example,
     * fields "111", "" and "222" build "111,222," and return "111,222". An empty list, or a list
     * where every field is blank, returns null.
     */
    private String getLoyaltyId() {
        StringBuffer loyaltyRfId = null;
        if (!editTextsTagIds.isEmpty()) {
            loyaltyRfId = new StringBuffer();
            for (EditText editText : editTextsTagIds) {
                if (StringUtils.isNotBlank(editText.getText().toString())) {
                    loyaltyRfId.append(editText.getText());
                    loyaltyRfId.append(",");
                }
            }
        }
        String loyaltyId = null;
        if (loyaltyRfId != null && loyaltyRfId.length() > 0) {
            loyaltyId = loyaltyRfId.toString();
            loyaltyId = loyaltyRfId.substring(0, loyaltyRfId.length() - 1);
        }
        return loyaltyId;
    }

    /**
     * Unlike the details request, this update request is queued without a tag, so the cancel in
     * onStop does not reach it; nothing is sent when offline.
     */
    private void updateConsumer() {
        if (Utility.isInternetAvailable(context)) {
            Request request = new APIHandler<>(Request.Method.POST, Constants.ConsumerServiceUrls.CONSUMER_UPDATE,
                    Utility.getRequestJson(consumerDetailResponse),
                    ConsumerResponse.class, new Response.Listener<ConsumerResponse>() {
                @Override
                public void onResponse(final ConsumerResponse consumerResponseObj) {
                    actionDialogBox = new ActionDialogBox(actionDialogBoxCallback, MyRewardsProfileForm3.this);
                    if (consumerResponseObj != null) {
                        consumerResponses = consumerResponseObj;
                        // This check is the reverse of the one in downloadConsumerData: a reply is
                        // an error only when both the code and the message are non-empty, and
                        // otherwise its success string decides the dialog.
                        if (StringUtils.isNotEmpty(consumerResponses.getErrorCode()) && StringUtils.isNotEmpty(consumerResponses.getErrorMessage())) {
                            actionDialogBox.showActionDialogBoxWithSingleBtn(consumerResponses.getErrorMessage(), "OK");
                        } else {
                            updateMessage = consumerResponses.getSuccess();
                            showDialogForUpdatedProfile(updateMessage);
                        }
                    } else {
                        actionDialogBox.showActionDialogBoxWithSingleBtn(getString(R.string.rewardIDNotAvailableText), "OK");
                    }
                    stopProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    actionDialogBox = new ActionDialogBox(actionDialogBoxCallback, MyRewardsProfileForm3.this);
                    actionDialogBox.showActionDialogBoxWithSingleBtn(getString(R.string.problemConnectingNetworkText), "OK");
                    stopProgress();
                }
            });
            AllPointRewardsApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Uses actionDialogBoxCallback, so the button press comes back to onClickDialogBoxButtonEvent
     * with the current dialogMode.
     */
    public void intializeActionDialogBox(String message, String btnText) {
        actionDialogBox = new ActionDialogBox(actionDialogBoxCallback, context);
        actionDialogBox.showActionDialogBoxWithSingleBtn(message, btnText);
    }

    /**
     * A null result shows no dialog. Both branches set mode 12, but OK navigates on only when
     * updateMessage equals "true", so a non-"true" reply shows its message and leaves the user on
     * the screen.
     */
    protected void showDialogForUpdatedProfile(String result) {
        if (result != null) {
            if (result.equalsIgnoreCase("true")) {
                dialogMode = 12;
                intializeActionDialogBox(context.getString(R.string.userProfileUpdate), context.getString(R.string.okDialogBtnText));
            } else {
                dialogMode = 12;
                intializeActionDialogBox(consumerResponses.getMessage(), context.getString(R.string.okDialogBtnText));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before the content view is set, which is why it comes
        // ahead of super.onCreate and setContentView.
        isLocationNeeded = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;
        super.setContentView(R.layout.myrewards_profile_form3screen);
        handler = new MessageHandler(this);
        handler.initializeHandler();

        appRetailerId = context.getResources().getString(R.string.app_retailer_value);
        // A resource value spelled "null" becomes a real null retailer id before it is passed to
        // the details request.
        if (appRetailerId.equalsIgnoreCase("null")) {
            appRetailerId = null;
        }

        Utility.displayScreenNameForAnalytics("AddRewardID");

        initializeScreen();

        // This runs after initializeScreen, so on re-creation the saved flag replaces whatever the
        // cached-response path just set.
        initializeSavedInstanceState(savedInstanceState);
    }

    private void initializeSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isDataObtained = savedInstanceState.getBoolean("ProfileForm3DataObtained", false);
        }
    }

    /**
     * Keeps isDataObtained across re-creation, so onResume does not download the data again once
     * it has been loaded.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ProfileForm3DataObtained", isDataObtained);
    }

    /**
     * initializes Screen
     **/
    private void initializeScreen() {
        actionDialogBoxCallback = this;
        customTabHandler = handler;
        actionDialogBox = new ActionDialogBox(this, context);
        rewardsIdScreenProgressLayout = (RelativeLayout) findViewById(com.evrovia.allpointsrewards.R.id.rewardsIdScreenProgressLayout);
        rewardsIdScreenViewLayout = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.tab1_screen_view);
        setToolBarTitle(getString(R.string.myrewardsId_txt));
        setHomeUpEnabled();
        skipText = ((TextView) findViewById(com.evrovia.allpointsrewards.R.id.skipButton));
        skipText.setOnClickListener(this);
        // The skip link appears only when coming from sign-up, and in that case the home-up arrow
        // is hidden instead.
        if (!getIntent().getBooleanExtra("FromSignUpScreen", false)) {
            skipText.setVisibility(View.GONE);
        } else {
            setHomeUpVisibility(false);
        }
        Button profile_AddLoyaltyId_Button = (Button) findViewById(com.evrovia.allpointsrewards.R.id.profile_AddLoyaltyId_Button);
        profile_AddLoyaltyId_Button.setOnClickListener(this);

        // If none of the five origin extras is set, the screen uses the static response loaded
        // earlier and makes no network call. If any extra is set, it downloads fresh data, and
        // only when online; offline it shows no progress and fetches nothing.
        if (!getIntent().getBooleanExtra("FromDashboardScreen", false) && !getIntent().getBooleanExtra("FromRewardsScreen", false) && !getIntent().getBooleanExtra("FromAllRewardsListScreen", false)
                && !getIntent().getBooleanExtra("FromSignUpScreen", false) && !getIntent().getBooleanExtra("fromSettings", false)) {
            if (consumerDetailResponse != null) {
                if (StringUtils.isEmpty(consumerDetailResponse.getErrorCode()) && StringUtils.isEmpty(consumerDetailResponse.getErrorMessage())) {
                    isDataObtained = true;
                    setConsumerData(consumerDetailResponse);
                    stopProgress();
                } else {
                    stopProgress();
                    dialogMode = 1;
                    showAlertBox(consumerDetailResponse.getErrorMessage());
                }
            } else {
                stopProgress();
                dialogMode = 1;
                showAlertBox(context.getString(R.string.dataNotAvailableText));
            }
        } else {
            if (Utility.isInternetAvailable(context)) {
                startProgress();
                downloadConsumerData(appRetailerId);
            }
        }
    }

    /**
     * Rows are built only when the response has a non-empty ID string; any exception while
     * building them is printed and the screen stays as it is.
     */
    protected void setConsumerData(ConsumerDetailResponse consumerDetailResponse) {

        try {
            if (StringUtils.isNotEmpty(consumerDetailResponse.getLoyaltyRFId())) {
                setNewConsumerLoyality(consumerDetailResponse);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setNewConsumerLoyality(ConsumerDetailResponse consumerDetailResponse) {
        final LinearLayout tableLayout = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.myTableLayout);
        // StringUtils.split drops empty tokens, so "111,,222" gives two rows, "111" and "222"; the
        // isNotEmpty check below is a second guard.
        String[] loyaltyRFId = StringUtils.split(consumerDetailResponse.getLoyaltyRFId(), ",");

        for (String contract : loyaltyRFId) {
            if (StringUtils.isNotEmpty(contract)) {
                final View loyaltyIdCellView = getLayoutInflater().inflate(R.layout.loyaltyidcell, null);
                ImageView deleteImageView = (ImageView) loyaltyIdCellView.findViewById(com.evrovia.allpointsrewards.R.id.deleteIV);
                final EditText loyaltyIdEditText = (EditText) loyaltyIdCellView.findViewById(com.evrovia.allpointsrewards.R.id.loyaltyIdET);
                deleteImageView.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.signup_delete_icon));
                // A row with text asks for confirmation (mode 6, with the row and its table
                // recorded). An empty row is removed from both the layout and editTextsTagIds
                // straight away.
                deleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText loyaltyIdEt = (EditText) loyaltyIdCellView.findViewById(com.evrovia.allpointsrewards.R.id.loyaltyIdET);
                        if (StringUtils.isNotEmpty(loyaltyIdEt.getText().toString())) {
                            table = tableLayout;
                            row = loyaltyIdCellView;
                            dialogMode = 6;
                            showAlertBox(R.string.loyalty_delete_confirmation_txt);
                        } else {
                            tableLayout.removeView(loyaltyIdCellView);
                            editTextsTagIds.remove(loyaltyIdEt);
                        }
                    }
                });
                // The tag is the row's index before it is added, so the first ID row is tagged 0.
                loyaltyIdEditText.setTag(editTextsTagIds.size());
                editTextsTagIds.add(loyaltyIdEditText);
                loyaltyIdEditText.setText(contract);
                TableRow.LayoutParams editTextLaParams;
                switch (Utility.getDensityOfDevice(this)) {
                    case DisplayMetrics.DENSITY_HIGH:
                        editTextLaParams = new TableRow.LayoutParams(0, 60, 1.0f);
                        break;
                    case DisplayMetrics.DENSITY_MEDIUM:
                        editTextLaParams = new TableRow.LayoutParams(0, 35, 1.0f);
                        break;
                    case DisplayMetrics.DENSITY_LOW:
                        editTextLaParams = new TableRow.LayoutParams(0, 25, 1.0f);
                        break;
                    default:
                        editTextLaParams = new TableRow.LayoutParams(0, 80, 1.0f);
                }
                editTextLaParams.setMargins(3, 2, 3, 2);
                tableLayout.addView(loyaltyIdCellView, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * A download happens here only when the base-class flag isOnCreateCalled is false, no data has
     * been obtained yet and the device is online.
     */
    @Override
    public void onResume() {
        super.onResume();
        customTabHandler = handler;
        context = this;
        if (!isOnCreateCalled) {
            if (!isDataObtained) {
                if (Utility.isInternetAvailable(context)) {
                    startProgress();
                    downloadConsumerData(appRetailerId);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels only requests carrying this tag, that is the details request; a pending update
        // can still call back afterwards.
        AllPointRewardsApplication.getInstance().cancelPendingRequests("rewards_profile_form3_request");
    }

    @Override
    public void onBackPressed() {
        handleOnBackPressed();
    }

    /**
     * When the screen was opened from sign-up, back does nothing, so the user must use skip or
     * finish an update.
     */
    private void handleOnBackPressed() {

        if (!getIntent().getBooleanExtra("FromSignUpScreen", false)) {
            if (getIntent().getBooleanExtra("FromDashboardScreen", false)) {
                AppCompatCustomTabFragmentActivity.isActivityTransitionHappening = true;
                Intent intentNext = new Intent(this, MyDashboardScreen.class);
                intentNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentNext);
            } else if (getIntent().getBooleanExtra("FromRewardsScreen", false)) {
                Intent intentNext = new Intent(this, NewRewardActivity.class);
                intentNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentNext);
            } else if (updateMessage.equalsIgnoreCase("true")) {
                if (getIntent().getBooleanExtra("FromAllRewardsListScreen", false)) {
                    Intent intentNext = new Intent(this, NewRewardActivity.class);
                    NewRewardActivity.isRewardsListFragmentVisible = false;
                    intentNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentNext);
                } else
                    finish();
            } else {
                finish();
            }
        }
    }

    /**
     * One listener serves the header button, skip, add-ID and home icon, and dispatches on the
     * clicked view's id.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == com.evrovia.allpointsrewards.R.id.headerButton) {
            hideSoftKeyboard(this);
            handleHeaderBtnClick();
        } else if (view.getId() == com.evrovia.allpointsrewards.R.id.skipButton) {
            navigateToIntendedScreen();
        } else if (view.getId() == com.evrovia.allpointsrewards.R.id.profile_AddLoyaltyId_Button) {
            addUserLoyaltyView();
        } else if (view.getId() == com.evrovia.allpointsrewards.R.id.homeImageIcon) {
            onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.addloyality_menu, menu);
        return true;
    }

    /**
     * Returns false after letting the superclass handle the event.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        super.onMenuOpened(featureId, menu);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case com.evrovia.allpointsrewards.R.id.action_update:
                hideSoftKeyboard(this);
                // Clears the reward summary cache before the update starts, so later screens load
                // fresh values.
                AllPointRewardsApplication.getInstance().invalidateRewardSummaryCache();
                handleHeaderBtnClick();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With no rows, the update goes through without validation and getLoyaltyId sends a null ID.
     * With rows, each row must be filled and valid first. When offline, message code 200 goes to
     * the screen's MessageHandler instead.
     */
    private void handleHeaderBtnClick() {
        if (editTextsTagIds.isEmpty()) {
            if (Utility.isInternetAvailable(context)) {
                startProgress();
                displayProfile();
            } else {
                handler.sendEmptyMessage(200);
            }
        } else {
            validateTagIds(false, getString(R.string.ProfileUpdateMessage));
        }
    }

    /**
     * Any blank field shows the passed message. Otherwise every field must pass
     * ActivityHelpers.isValidUserEnteredID, and the first failure stops the loop and shows the
     * not-available text. isValid starts false, so an empty list would also fail.
     */
    private void validateTagIds(boolean isshowBlankDialog, String message) {
        boolean showBlankDialog = isshowBlankDialog;
        for (EditText editText : editTextsTagIds) {
            if (StringUtils.isBlank(editText.getText().toString())) {
                showBlankDialog = true;
                break;
            }
        }
        if (!showBlankDialog) {
            boolean isValid = false;
            for (EditText editText : editTextsTagIds) {
                if (StringUtils.isNotBlank(editText.getText().toString())) {
                    isValid = ActivityHelpers.isValidUserEnteredID(editText.getText().toString());
                    if (!isValid)
                        break;
                }
            }
            if (isValid) {
                if (Utility.isInternetAvailable(context)) {
                    // Two progress indicators start together: the dialog is stopped in
                    // onClickDialogBoxButtonEvent and the layout in the update callbacks.
                    startUpdateProgressDialog();
                    startProgress();
                    displayProfile();
                } else {
                    handler.sendEmptyMessage(200);
                }
            } else {
                intializeActionDialogBox(getString(R.string.rewardIDNotAvailableText), getString(R.string.okDialogBtnText));
            }
        } else {
            intializeActionDialogBox(message, getString(R.string.okDialogBtnText));
        }
    }

    /**
     * Checks run in this order: side-bar or about-screen origin, then a named reward-activity
     * caller, then home screen; if none matches, the screen just finishes.
     */
    private void navigateToIntendedScreen() {
        if (getIntent().getBooleanExtra("FromSideBar", false) || getIntent().getBooleanExtra("fromAboutScreen", false)) {
            handleRegistrationFromSideBar();
        } else if (StringUtils.equals(getIntent().getStringExtra("ActivityName"), NewRewardActivity.class.getName())) {
            Intent intent = new Intent(context, NewRewardActivity.class);
            startActivity(intent);
            finish();
        } else if (getIntent().getBooleanExtra("fromHomeScreen", false)) {
            AppCompatCustomTabFragmentActivity.isActivityTransitionHappening = true;
            Intent intent = new Intent(context, MyDashboardScreen.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Chooses the next screen from the "ActivityName" extra. If no known name matches, nothing is
     * started and this screen stays open.
     */
    private void handleRegistrationFromSideBar() {
        Intent intentNext = new Intent();
        if (StringUtils.equals(getIntent().getStringExtra("ActivityName"), FeedBackFormScreen.class.getName())) {
            String activityName = getIntent().getStringExtra("ActivityName");
            startFeedbackFormScreen(intentNext, activityName);
        } else if (StringUtils.equals(getIntent().getStringExtra("ActivityName"), MyRewardsProfileForm2.class.getName())) {
            startMyRewardsProfileForm2(intentNext);
        } else if (StringUtils.equals(getIntent().getStringExtra("ActivityName"), NewRewardActivity.class.getName())) {
            startNewRewardActivity(intentNext);
        } else if (StringUtils.equals(getIntent().getStringExtra("ActivityName"), "OnboardingScreen")) {
            // Coming from onboarding, the dashboard starts on a cleared task with tutorial extras,
            // the global tutorial flag is reset, and any onboarding activity still held in its
            // static field is finished.
            intentNext.setClassName(getApplicationContext(), MyDashboardScreen.class.getName());
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                intentNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            intentNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intentNext.putExtra("isFromTutorialScreen", true);
            intentNext.putExtra("slide", "slide");
            startActivity(intentNext);
            finish();
            Globals.isFromTutorialScreen = false;
            if (OnboardingActivity.onboardingActivity != null) {
                OnboardingActivity.onboardingActivity.finish();
            }
        } else if (StringUtils.equals(getIntent().getStringExtra("ActivityName"), MyDashboardScreen.class.getName())) {
            AppCompatCustomTabFragmentActivity.isActivityTransitionHappening = true;
            intentNext = new Intent(this, MyDashboardScreen.class);
            intentNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentNext);
        } else if (StringUtils.equals(getIntent().getStringExtra("ActivityName"), CheckInScreen.class.getName())) {
            // The target class comes from the same extra that matched CheckInScreen; this screen
            // finishes before starting it.
            intentNext.setClassName(getApplicationContext(), getIntent().getStringExtra("ActivityName"));
            finish();
            startActivity(intentNext);
        }
    }

    private void startNewRewardActivity(Intent intentNext) {
        // The stack level is reset to -1 before the reward activity starts on a cleared task;
        // passing 0, 0 to overridePendingTransition suppresses the switch animation.
        Globals.stackLevel = -1;
        intentNext.setClassName(getApplicationContext(), NewRewardActivity.class.getName());
        intentNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentNext.putExtra("ActivityName", NewRewardActivity.class);
        finish();
        startActivity(intentNext);
        overridePendingTransition(0, 0);
    }

    private void startMyRewardsProfileForm2(Intent intentNext) {
        Globals.stackLevel = -1;
        intentNext.setClassName(getApplicationContext(), MyRewardsProfileForm2.class.getName());
        intentNext.putExtra("headerValue", getIntent().getStringExtra("headerValue"));
        intentNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentNext.putExtra("ActivityName", MyRewardsProfileForm2.class);
        finish();
        startActivity(intentNext);
        overridePendingTransition(0, 0);
    }

    private void startFeedbackFormScreen(Intent intentNext, String activityName) {
        Globals.stackLevel = -1;
        if (getIntent().getBooleanExtra("fromAboutScreen", false)) {
            Globals.isLoggedForAppFeedback = true;
        }
        // The feature toggle decides the target: when on, the passed intent is replaced by the one
        // the Feedback helper builds, and the extras below are never added; when off, the old
        // form's class and extras are set.
        if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
            intentNext = Feedback.App.makeIntent(getApplicationContext(), 0, "");
        } else {
            intentNext.putExtra("fromAboutScreen", getIntent().getBooleanExtra("fromAboutScreen", false));
            intentNext.setClassName(getApplicationContext(), activityName);
            intentNext.putExtra("ActivityName", FeedBackFormScreen.class);
            intentNext.putExtra("IsAppFeedbackSaved", getIntent().getStringExtra("IsAppFeedbackSaved"));
        }
        intentNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intentNext);
    }

    private void addUserLoyaltyView() {
        final TableLayout tableLayout = (TableLayout) findViewById(com.evrovia.allpointsrewards.R.id.myTableLayout);
        appendLoyaltyIdRowToLayout(tableLayout);
        tableLayout.requestFocus();
    }

    /**
     * Each new empty row is registered in editTextsTagIds before it is shown, so validation treats
     * it as blank until the user types. Exceptions are printed and leave the layout unchanged.
     */
    private void appendLoyaltyIdRowToLayout(final TableLayout tableLayout) {
        try {
            final View loyaltyCellView = getLayoutInflater().inflate(R.layout.loyaltyidcell, null);
            imageView = (ImageView) loyaltyCellView.findViewById(com.evrovia.allpointsrewards.R.id.deleteIV);
            final EditText loyaltyIdEditText = (EditText) loyaltyCellView.findViewById(com.evrovia.allpointsrewards.R.id.loyaltyIdET);
            editTextsTagIds.add(loyaltyIdEditText);
            loyaltyIdEditText.setTag(editTextsTagIds.size());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText loyaltyIdEt = (EditText) loyaltyCellView.findViewById(com.evrovia.allpointsrewards.R.id.loyaltyIdET);
                    // When the table holds only this row, the keyboard is hidden twice, through
                    // the focused view and through the field's own token, so it closes whichever
                    // view holds focus.
                    if (tableLayout.getChildCount() == 1) {
                        hideSoftKeyboard(MyRewardsProfileForm3.this);
                    }
                    if (tableLayout.getChildCount() == 1 && loyaltyIdEt != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(loyaltyIdEt.getWindowToken(), 0);
                    }
                    if (loyaltyIdEt != null) {
                        if (StringUtils.isNotEmpty(loyaltyIdEt.getText().toString())) {
                            table = tableLayout;
                            row = loyaltyCellView;
                            dialogMode = 6;
                            showAlertBox(R.string.loyalty_delete_confirmation_txt);
                        } else {
                            tableLayout.removeView(loyaltyCellView);
                            editTextsTagIds.remove(loyaltyIdEt);
                        }
                    }
                }
            });
            loyaltyIdEditText.requestFocus();
            // The keyboard request is delayed 300 ms, so it runs after this method has added the
            // row to the table and the focus request has taken effect.
            loyaltyIdEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager)
                            getSystemService(MyRewardsProfileForm3.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(loyaltyIdEditText, 0);
                }
            }, 300);
            tableLayout.addView(loyaltyCellView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Displays alert box to the user
     **/
    protected void showAlertBox(int dialogMessageId) {
        // This two-button confirmation is used for row deletion, and it reports to this activity's
        // button callback.
        actionDialogBox = new ActionDialogBox(this, this);
        actionDialogBox.showActionDialogBoxWithTwoBtns(null, getString(dialogMessageId),
                getString(R.string.okDialogBtnText), getString(R.string.cancelDialogBtnText));
    }

    /**
     * Every press first closes the dialog and any update progress dialog. Button id 0 then acts on
     * dialogMode: mode 12 moves on only after a successful update, mode 1 goes back, and mode 6
     * removes the recorded row and its EditText. Id 1 only dismisses.
     */
    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        actionDialogBox.dismissAlertDialogBox();
        if (progressDialogBox != null) {
            progressDialogBox.stop();
        }
        switch (whichBtnIsClickId) {
            case 0: {
                if (dialogMode == 12) {
                    if (updateMessage.equalsIgnoreCase("true")) {
                        if (getIntent().getBooleanExtra("FromSignUpScreen", false)) {
                            navigateToIntendedScreen();
                        } else {
                            onBackPressed();
                        }
                    }
                } else if (dialogMode == 1) {
                    onBackPressed();
                } else if (dialogMode == 6) {
                    table.removeView(row);
                    // The EditText is found again inside the recorded row, so the same instance
                    // that was added to editTextsTagIds is the one removed.
                    editTextsTagIds.remove(row.findViewById(com.evrovia.allpointsrewards.R.id.loyaltyIdET));
                }
            }
            break;
            case 1: {
                actionDialogBox.dismissAlertDialogBox();
            }
            break;
            default: {
            }
            break;
        }
    }

    /**
     * Displays alert box with a single button to the user
     **/
    protected void showAlertBox(String dialogMessage) {
        // This single-button dialog is the one used for load errors; the current dialogMode
        // decides what its OK does.
        actionDialogBox = new ActionDialogBox(this, this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage, getString(R.string.okDialogBtnText));
    }

    /**
     * Shows exactly one of the two layouts at a time; stopProgress reverses it, and each network
     * callback ends by calling it.
     */
    private void startProgress() {
        rewardsIdScreenProgressLayout.setVisibility(View.VISIBLE);
        rewardsIdScreenViewLayout.setVisibility(View.GONE);
    }

    protected void stopProgress() {
        rewardsIdScreenProgressLayout.setVisibility(View.GONE);
        rewardsIdScreenViewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A null from the factory is skipped, so no progress dialog appears and the later stop in the
     * dialog callback is skipped too.
     */
    private void startUpdateProgressDialog() {
        progressDialogBox = ProgressDialogBox.getProgressDialogBox(context);
        if (progressDialogBox != null) {
            progressDialogBox.start();
        }
    }
}
