/*
 * Signs a user in by checking the email and password fields, posting a check-login request through
 * the application's request queue, and sending the user on to a screen chosen from the extras of
 * the launching intent. A tap on the login button runs both validators, then authenticateUser,
 * then authenticateLogin, which queues the request; its success listener calls
 * handleSuccessfulAuthentication, which saves the session and then calls navigateToIntendedScreen
 * or handleRegisterScreenIntent. The static context, the handler (also handed to the base class as
 * customTabHandler) and several Globals flags carry state across these steps. Static references to
 * the registration and onboarding activities are finished from here, and requests tagged
 * "rewards_login_data" are cancelled in onStop.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.common.CheckValidationPattern;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.ConsumerRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.model.CheckLoginResponse;
import com.evrovia.allpointsrewards.model.ConsumerRequest;
import com.evrovia.allpointsrewards.view.feedback.Feedback;
import com.evrovia.allpointsrewards.view.onboardingScreen.OnboardingActivity;
import com.evrovia.forward.R;

import org.apache.commons.lang3.StringUtils;

/**
 * Screen displayed to let the user login to existing account.
 */
public class MyRewardsLoginScreen extends AppCompatCustomTabFragmentActivity implements View.OnClickListener, ActionDialogBoxCallback {
    /**
     * The context.
     */
    protected static Context context;
    /**
     * The layouts, not the EditTexts, show validation errors, so the validators set and clear
     * errors on these.
     */
    private TextInputLayout inputLayoutEmail, inputLayoutPassword;
    private EditText userNameEditText, passwordEditText;
    /**
     * Gets numeric message codes: 1 before a login attempt, 2 on every path that ends one, and 200
     * when there is no connection.
     */
    private MessageHandler handler;

    // This method will execute the query to check whether the given credentials are present on DB or not
    public void authenticateLogin() {
        // The password is kept untrimmed, while the username below is trimmed, and the same value
        // is passed to the success handler so that the stored password matches the one that was
        // sent.
        final String password = passwordEditText.getText().toString();

        ConsumerRequest consumerRequest = ConsumerRequestHandler.getCheckLoginRequest(userNameEditText.getText().toString().trim(), password);

        String deviceToken = PreferencesManager.getDeviceTokenFromPreferences(this);

        if (deviceToken == null || TextUtils.isEmpty(deviceToken))
            deviceToken = Utility.getDeviceId(this);

        consumerRequest.setDeviceToken(deviceToken);

        // A resource value of the literal word "null", in any letter case, becomes a null retailer
        // id; any other value is sent as it is.
        String brandId = getResources().getString(R.string.app_retailer_value);

        if (brandId.equalsIgnoreCase("null"))
            consumerRequest.setRetailerId(null);
        else
            consumerRequest.setRetailerId(brandId);

        // Check whether the device is connected to internet or not
        if (Utility.isInternetAvailable(context)) {
            // Only runs when online; when offline this method queues nothing and sends no handler
            // message, because authenticateUser has already dealt with that case.
            APIHandler<CheckLoginResponse> apiHandler = new APIHandler<>(Request.Method.POST, Constants.ConsumerServiceUrls.CHECK_LOGIN, Utility.getRequestJson(consumerRequest), CheckLoginResponse.class, new Response.Listener<CheckLoginResponse>() {

                @Override
                public void onResponse(final CheckLoginResponse loginResult) {
                    // Reached on any parsed response, so a server-side failure still arrives here
                    // and is sorted out by the error code, error message and status fields.
                    handleSuccessfulAuthentication(loginResult, password);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and parse failures both show the same generic connection message.
                    showNoDataAvailableDialog(context.getString(R.string.problemConnectingNetworkText));
                    handler.sendEmptyMessage(2);
                }
            });

            // This tag must match the one cancelled in onStop.
            AllPointRewardsApplication.getInstance().addToRequestQueue(apiHandler, "rewards_login_data");
        }

    }

    /**
     * Handle the login result from the API
     *
     * @param checkLoginResponse response object
     * @param password input password
     */
    protected void handleSuccessfulAuthentication(CheckLoginResponse checkLoginResponse, String password) {
        // Any exception while handling the response sends message 2 and prints the trace, without
        // showing a dialog.
        try {
            if (checkLoginResponse != null) {

                // Counts as a reply only when both the error code and the error message are null
                // or empty; otherwise the server's message is shown.
                if (StringUtils.isEmpty(checkLoginResponse.getErrorCode()) && StringUtils.isEmpty(checkLoginResponse.getErrorMessage())) {

                    // Only the exact string "false" means rejected credentials; any other status,
                    // null included, goes to the success branch.
                    if (StringUtils.equals(checkLoginResponse.getLoginStatus(), "false")) {
                        handler.sendEmptyMessage(2);
                        showNoDataAvailableDialog(context.getString(R.string.invalid_user));
                        // Clears only the password, so the user keeps the typed email and retypes
                        // the password.
                        passwordEditText.setText("");
                    } else {

                        // Saves the logged-in flag, the password and the account fields in
                        // preferences before any navigation, so the next screen can read them.
                        PreferencesManager.storeDataToSharedPreference(true, password, checkLoginResponse.getLoginID(), checkLoginResponse.getConsumerId(), checkLoginResponse.getEmail(), checkLoginResponse.getRole(), checkLoginResponse.getDateOfBirth(), context);

                        PreferencesManager.setUserInfo(context, checkLoginResponse.getFirstName(), "login_user_name");

                        // Resets the drop_send_notification_until timestamp to 0 in the default
                        // shared preferences.
                        PreferenceManager
                                .getDefaultSharedPreferences(this)
                                .edit()
                                .putLong(getString(R.string.drop_send_notification_until), 0)
                                .apply();

                        // Finishing before navigating is allowed because the activity object can
                        // still start intents until it is destroyed.
                        finish();

                        Globals.hasUserLoggedIn = true;

                        Utility.resetGlobalsForSidebar();

                        // navigate to intended screen
                        navigateToIntendedScreen(checkLoginResponse);
                    }
                } else {
                    handler.sendEmptyMessage(2);
                    showNoDataAvailableDialog(checkLoginResponse.getErrorMessage());
                }

            } else {
                handler.sendEmptyMessage(2);
                showNoDataAvailableDialog(context.getString(R.string.invalid_user));
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(2);
            e.printStackTrace();
        }

        // Sent on every path that completes, in addition to any message 2 sent above.
        handler.sendEmptyMessage(2);
    }

    /**
     * Picks the destination in a fixed order: side bar or about-screen flag, then ActivityName for
     * new reward or feedback, then fromHomeScreen, then fromDetailScreen. For example, an intent
     * with fromHomeScreen true and ActivityName set to NewRewardActivity opens NewRewardActivity,
     * because that check comes first. If nothing matches, no screen is started and this
     * already-finished screen just closes.
     */
    private void navigateToIntendedScreen(CheckLoginResponse loginResultParam) {

        // Removes a registration screen that may still be open, so it does not stay on the back
        // stack under the next screen.
        if (RegistrationScreen.registrationActivity != null) {
            RegistrationScreen.registrationActivity.finish();
        }

        if (getIntent().getBooleanExtra("FromSideBar", false) || getIntent().getBooleanExtra("fromAboutScreen", false)) {
            handleRegisterScreenIntent(loginResultParam);
        } else if (StringUtils.equals(getIntent().getStringExtra("ActivityName"), NewRewardActivity.class.getName())) {
            Intent intent = new Intent(context, NewRewardActivity.class);
            startActivity(intent);
        } else if (StringUtils.equals(getIntent().getStringExtra("ActivityName"), FeedBackFormScreen.class.getName())) {
            if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
                startActivity(Feedback.App.makeIntent(getApplicationContext(), 0, ""));
            } else {
                Intent intent = new Intent(context, FeedBackFormScreen.class);
                intent.putExtra("IsAppFeedbackSaved", 0); // 0 for showing the view to get feedback from user
                startActivity(intent);
            }
        } else if (getIntent().getBooleanExtra("fromHomeScreen", false)) {
            // Set before leaving for the dashboard; the field is inherited from the base activity.
            isActivityTransitionHappening = true;

            Intent intent = new Intent(this, MyDashboardScreen.class);
            // CLEAR_TOP brings back an existing dashboard and removes the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            finish();

        } else if (getIntent().getBooleanExtra("fromDetailScreen", false)) {

            // The detail screen stays underneath; this only records the login in a global flag and
            // closes.
            Globals.isUserLoggedIn = true;

            finish();
        }
    }

    /**
     * Method to handle the intent from the Registration Screen
     */
    private void handleRegisterScreenIntent(CheckLoginResponse loginResultParam) {

        // Intent to be redirected to intended screen after login
        Intent intent = new Intent();

        // Sends the user on by the ActivityName extra; a value that matches no known case is used
        // directly as a class name in the final branch.
        if (StringUtils.equals(getIntent().getStringExtra("ActivityName"), FeedBackFormScreen.class.getName())) {

            String activityName = getIntent().getStringExtra("ActivityName");

            startFeedbackFormScreen(intent, activityName);
        } else if (StringUtils.equals(getIntent().getStringExtra("ActivityName"), MyRewardsProfileForm2.class.getName())) {
            startMyRewardsProfileForm2(intent);

        } else if (StringUtils.equals(getIntent().getStringExtra("ActivityName"), "OnboardingScreen")) {
            // When launched from onboarding, the user goes to the dashboard with
            // isFromTutorialScreen set, the onboarding activity is finished, and the tutorial is
            // stored as seen.
            intent.setClassName(getApplicationContext(), MyDashboardScreen.class.getName());

            intent.putExtra("isFromTutorialScreen", true);
            startActivity(intent);
            if (OnboardingActivity.onboardingActivity != null) {
                OnboardingActivity.onboardingActivity.finish();
            }

            Globals.isFromTutorialScreen = false;

            PreferencesManager.storeTutoriaInformation(true, this);

        } else if (StringUtils.equals(getIntent().getStringExtra("ActivityName"), NewRewardActivity.class.getName())) {

            startNewRewardActivity(intent);

        } else {
            // The extra must hold a fully qualified activity class name that resolves within this
            // application's context.
            intent.setClassName(getApplicationContext(), getIntent().getStringExtra("ActivityName"));

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Only a dashboard target gets the transition flag and the account email, under the
            // key "Email Address".
            if (getIntent().getStringExtra("ActivityName").equalsIgnoreCase(MyDashboardScreen.class.getName())) {
                isActivityTransitionHappening = true;
                intent.putExtra("Email Address", loginResultParam.getEmail());
            }

            startActivity(intent);
        }

        // Finishes on every branch; startFeedbackFormScreen also finishes, so that path calls
        // finish twice.
        finish();
    }

    private void startNewRewardActivity(Intent intent) {
        // Resets the shared stack level before clearing down to the new screen.
        Globals.stackLevel = -1;

        intent.setClassName(getApplicationContext(), NewRewardActivity.class.getName());

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Stores a Class object here, while this screen reads ActivityName as a String.
        intent.putExtra("ActivityName", NewRewardActivity.class);

        if (RegistrationScreen.registrationActivity != null) {
            RegistrationScreen.registrationActivity.finish();
        }

        startActivity(intent);

        // Passing 0 for both animations turns off the transition animation.
        overridePendingTransition(0, 0);

    }

    private void startMyRewardsProfileForm2(Intent intent) {
        Globals.stackLevel = -1;

        // Update or create the user profile
        intent.setClassName(getApplicationContext(), MyRewardsProfileForm2.class.getName());

        // Passes the caller's header text on to the profile form unchanged.
        intent.putExtra("headerValue", getIntent().getStringExtra("headerValue"));

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("ActivityName", MyRewardsProfileForm2.class);

        if (RegistrationScreen.registrationActivity != null) {
            RegistrationScreen.registrationActivity.finish();
        }

        startActivity(intent);

        overridePendingTransition(0, 0);

    }

    /**
     * With the toggle on, the passed intent is replaced by one from Feedback.App.makeIntent with
     * arguments 0 and "", so the legacy extras below are not carried over. With the toggle off,
     * IsAppFeedbackSaved is passed on as a String and fromAboutScreen as a boolean.
     */
    private void startFeedbackFormScreen(Intent intent, String activityName) {
        Globals.stackLevel = -1;

        if (getIntent().getBooleanExtra("fromAboutScreen", false)) {
            // Coming from the about screen is recorded globally for the feedback flow.
            Globals.isLoggedForAppFeedback = true;
        }
        if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
            intent = Feedback.App.makeIntent(getApplicationContext(), 0, "");
        } else {
            intent.setClassName(getApplicationContext(), activityName);

            //Sending the intent to Feedback Screen
            intent.putExtra("ActivityName", FeedBackFormScreen.class);

            intent.putExtra("IsAppFeedbackSaved", getIntent().getStringExtra("IsAppFeedbackSaved"));

            intent.putExtra("fromAboutScreen", getIntent().getBooleanExtra("fromAboutScreen", false));
        }

        // Applied to whichever intent the toggle chose.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (RegistrationScreen.registrationActivity != null) {
            RegistrationScreen.registrationActivity.finish();
        }

        startActivity(intent);

        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        isLocationNeeded = false; // For location require in this activity or not
        super.onCreate(savedInstanceState);

        // Reports this screen to analytics under the name "Signin".
        Utility.displayScreenNameForAnalytics("Signin");

        super.setContentView(R.layout.myrewards_loginscreen);

        // The static context is used by the request listeners and the dialogs.
        context = this;

        // The handler is created and initialized before initializeScreen hands it to the base
        // class.
        handler = new MessageHandler(this);

        //Initialize the message handler
        handler.initializeHandler();

        initializeScreen();
    }

    /**
     * Method to initialize the screen UI element and variable
     */
    private void initializeScreen() {

        customTabHandler = handler;

        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        inputLayoutPassword = (TextInputLayout) findViewById(R.id.input_layout_password);

        // These view ids come from a different generated R class than the layout and the strings.
        userNameEditText = (EditText) findViewById(com.evrovia.allpointsrewards.R.id.signin_email_EditText);
        passwordEditText = (EditText) findViewById(com.evrovia.allpointsrewards.R.id.signin_password_EditText);

        // Each edit re-runs the matching validator, so an error clears as soon as the input
        // becomes valid.
        userNameEditText.addTextChangedListener(new MyRewardsLoginScreen.CustomTextWatcher(userNameEditText));
        passwordEditText.addTextChangedListener(new MyRewardsLoginScreen.CustomTextWatcher(passwordEditText));

        setToolBarTitle(getString(R.string.loginin_txt));

        setHomeUpEnabled();

        // The login and forgot-password controls both go to onClick, which tells them apart by
        // view id.
        TextView loginButton = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.signin_Button);
        loginButton.setOnClickListener(this);

        TextView forgotPasswordText = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.signin_ForgotPassword_Button);
        forgotPasswordText.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reassigned on every resume because the static context is shared by all instances and may
        // point at another one.
        customTabHandler = handler;

        context = this;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case com.evrovia.allpointsrewards.R.id.signin_Button:
                // The && stops early, so the password is checked only after the email passes, and
                // only one field shows an error and takes focus at a time.
                if (validateEmail() && validatePassword()) {
                    authenticateUser();
                }
                break;
            case com.evrovia.allpointsrewards.R.id.signin_ForgotPassword_Button:
                launchForgotPasswordScreen();
                break;
            default:
                break;
        }
    }

    /**
     * Method to execute the login
     */
    protected void authenticateUser() {
        // Message 1 is sent before the attempt; each later outcome sends message 2.
        handler.sendEmptyMessage(1);

        // Function closes the virtual keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window token of the username field.
        imm.hideSoftInputFromWindow(userNameEditText.getWindowToken(), 0);

        if (Utility.isInternetAvailable(context)) {
            authenticateLogin();
        } else {
            // When offline, ends the attempt with 2, then sends 200.
            handler.sendEmptyMessage(2);
            handler.sendEmptyMessage(200);
        }
    }

    /**
     * Opens the forgot-password screen on top of this one without finishing it.
     */
    protected void launchForgotPasswordScreen() {
        Intent intent = new Intent(this, MyRewardsForgotPasswordScreen.class);
        startActivity(intent);
    }

    /**
     * Method to display the appropriate error dialog
     *
     * @param dialogMessage message dialog should show
     */
    protected void showNoDataAvailableDialog(String dialogMessage) {

        // This activity serves as both the dialog's context and its button callback.
        final ActionDialogBox actionDialogBox = new ActionDialogBox(this, this);

        actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage, getString(R.string.okDialogBtnText));
    }

    /**
     * Left empty, so the single OK button only closes the dialog.
     */
    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
    }

    /**
     * Cancels pending login requests when the activity is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling by tag keeps login listeners from running after the screen is stopped.
        AllPointRewardsApplication.getInstance().cancelPendingRequests("rewards_login_data");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static context only if it still points at this instance, so a newer
        // instance's value is kept.
        if (context == this) {
            context = null;
        }
    }

    /**
     * Method to Validate User password and display error message
     */
    private boolean validatePassword() {
        // A password made only of whitespace counts as blank.
        if (passwordEditText.getText().toString().trim().isEmpty()) {
            inputLayoutPassword.setError(getString(R.string.signin_password_blank));
            requestFocus(passwordEditText);
            return false;
        } else {
            // Turning the error off also removes the space reserved for the error text under the
            // field.
            inputLayoutPassword.setErrorEnabled(false);
        }
        return true;
    }

    private void requestFocus(View view) {
        // Forces the soft keyboard open only if the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Method to Validate User Name (Email) and display error message
     */
    private boolean validateEmail() {

        if (userNameEditText.getText().toString().trim().isEmpty()) {
            inputLayoutEmail.setError(getString(R.string.signin_email_blank));
            requestFocus(userNameEditText);
            return false;
        } else if (!CheckValidationPattern.isValidateEmail(userNameEditText.getText().toString().trim())) {
            inputLayoutEmail.setError(getString(R.string.userProfileInvalidEmailAddressAlert));
            requestFocus(userNameEditText);
            return false;
        } else {
            inputLayoutEmail.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Handle Text view event
     */
    private class CustomTextWatcher implements TextWatcher {
        /**
         * Kept so that one watcher class can tell which field it belongs to.
         */
        private View view;

        private CustomTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs on every keystroke, so an invalid value shows an error and takes focus while
            // the user is still typing.
            switch (view.getId()) {
                case com.evrovia.allpointsrewards.R.id.signin_email_EditText:
                    validateEmail();
                    break;

                case com.evrovia.allpointsrewards.R.id.signin_password_EditText:
                    validatePassword();
                    break;

                default:
                    break;
            }
        }
    }
}
