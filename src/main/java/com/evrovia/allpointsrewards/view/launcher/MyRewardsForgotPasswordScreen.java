/*
 * Sends a password-reset request for an email address. The email field is validated after every
 * edit and again when the reset_password view is clicked. Valid input is POSTed through the app's
 * request queue under a tag that onStop cancels. Each outcome ends in a single-button dialog and
 * message 2 to the MessageHandler. A success response sets dialogMode to 12, so dismissing the
 * dialog brings the login screen forward.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.common.CheckValidationPattern;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.ConsumerRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.model.ForgotPasswordResponse;
import com.evrovia.forward.R;

import org.apache.commons.lang3.StringUtils;

public class MyRewardsForgotPasswordScreen extends AppCompatCustomTabFragmentActivity
    implements
        ActionDialogBoxCallback {

  /**
   * Shared by all instances; onCreate and onResume set it, and onDestroy clears it only while it
   * still points at this instance.
   */
  public static Context context;
  EditText emailIdEditText;
  /**
   * 12 marks a success response; onClickDialogBoxButtonEvent then opens the login screen.
   */
  protected int dialogMode;
  private String email;
  private MessageHandler handler;
  private TextInputLayout textInputLayoutEmail;
  private ActionDialogBox actionDialogBox;

  public void forgotPasswordServiceCall() {

    // Nothing is queued when this check fails.
    if (Utility.isInternetAvailable(context)) {
      APIHandler<ForgotPasswordResponse> request =
          new APIHandler<ForgotPasswordResponse>(Request.Method.POST,
              Constants.ConsumerServiceUrls.FORGOT_PASSWORD,
              Utility.getRequestJson(ConsumerRequestHandler.getForgotPasswordRequest(email)),
              ForgotPasswordResponse.class,
              new Response.Listener<ForgotPasswordResponse>() {

                @Override
                public void onResponse(ForgotPasswordResponse forgotPasswordResponse) {
                  // Null bodies are handled inside handleForgotPasswordResponseOnSuccess, not
                  // here.
                  handleForgotPasswordResponseOnSuccess(forgotPasswordResponse);

                }
              },
              new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                  // A failure sends the same message 2 as a response does, then shows the network
                  // error text.
                  handler.sendEmptyMessage(2);
                  showNoDataAvailableDialog(getString(R.string.problemConnectingNetworkText));
                }
              });
      // The tag must match the one onStop cancels.
      AllPointRewardsApplication.getInstance()
          .addToRequestQueue(request,
              "rewards_forgot_password_data_request");
    }
  }

  public void handleForgotPasswordResponseOnSuccess(ForgotPasswordResponse result) {
    if (result != null) {
      if (StringUtils.isEmpty(result.getErrorCode())
          && StringUtils.isEmpty(result.getErrorMessage())) {
        if (StringUtils.equals(result.getSuccess(), "true")) {
          dialogMode = 12;
          showNoDataAvailableDialog(result.getMessage());
        } else {
          showNoDataAvailableDialog(emailIdEditText.getText() + " "
              + context.getString(R.string.ChangeRequestErrorMsg));
        }
      } else {
        showNoDataAvailableDialog(result.getErrorMessage());
      }
    } else {
      showNoDataAvailableDialog(emailIdEditText.getText() + " "
          + context.getString(R.string.ChangeRequestErrorMsg));
    }
    // Sent after every branch above, matching the error listener.
    handler.sendEmptyMessage(2);
  }

  /**
   * This method sets up the forgot password layout
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.setContentView(R.layout.myrewards_forgotpasswordscreen);
    context = this;
    handler = new MessageHandler(this);
    handler.initializeHandler();
    initializeScreen();
    Utility.displayScreenNameForAnalytics("ForgotPassword");
  }

  /**
   * This method initialize instance of variables
   */
  private void initializeScreen() {
    customTabHandler = handler;
    setToolBarTitle(getString(R.string.reset_pass_title));
    setHomeUpEnabled();
    textInputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
    emailIdEditText = ((EditText) findViewById(com.evrovia.allpointsrewards.R.id.forgotPassword_email_EditText));
    emailIdEditText.addTextChangedListener(new CustomTextWatcher(emailIdEditText));

  }

  /**
   * Stores the trimmed email that the request sends. Empty and malformed input get the same
   * invalid-email alert, and the text watcher also calls this after each edit.
   */
  private boolean validateEmailPassword() {

    email = emailIdEditText.getText().toString().trim();

    if (TextUtils.isEmpty(email)) {
      textInputLayoutEmail.setError(getString(R.string.userProfileInvalidEmailAddressAlert));
      requestFocus(emailIdEditText);
      return false;
    } else if (!CheckValidationPattern.isValidateEmail(email)) {
      textInputLayoutEmail.setError(getString(R.string.userProfileInvalidEmailAddressAlert));
      requestFocus(emailIdEditText);
      return false;
    } else {
      textInputLayoutEmail.setErrorEnabled(false);
      return true;
    }
  }

  private void requestFocus(View view) {
    if (view.requestFocus()) {
      getWindow().setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
  }

  /**
   * This method handles the reset password button click
   */
  public void onClick(View view) {

    switch (view.getId()) {
      // Only the reset_password view starts the flow; other ids are ignored.
      case com.evrovia.allpointsrewards.R.id.reset_password:
        onNextBtnClick();
        break;

      default:
        break;

    }
  }

  /**
   * This method validates the email and requests a password reset for it
   */
  private void onNextBtnClick() {
    // Validation runs first; when offline, message 200 goes to the MessageHandler instead of the
    // request.
    if (validateEmailPassword()) {
      if (Utility.isInternetAvailable(context)) {
        forgotPasswordServiceCall();
      } else {
        handler.sendEmptyMessage(200);
      }
    }
  }

  /*
   * This method shows error messages
   */
  protected void showNoDataAvailableDialog(String dialogMessage) {
    // A new dialog is made on each call; the field keeps only the latest, which is what the button
    // callback dismisses.
    actionDialogBox = new ActionDialogBox(this, this);
    actionDialogBox.showActionDialogBoxWithSingleBtn(
        dialogMessage,
        getString(R.string.okDialogBtnText));

  }

  @Override
  public void onResume() {
    // Handler and context are set before super.onResume, so they point at this instance during the
    // base class's resume work.
    customTabHandler = handler;
    context = this;
    super.onResume();
  }

  /*
   * This method handles event for button click
   */
  @Override
  public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
    actionDialogBox.dismissAlertDialogBox();
    // This activity is not finished here; the login screen is started with the flags below.
    if (dialogMode == 12) {
      Intent intent = new Intent(context, MyRewardsLoginScreen.class);
      // CLEAR_TOP closes any activities above an existing login screen in the task and brings that
      // screen forward; SINGLE_TOP keeps that screen, with the extras it was opened with.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivity(intent);
    }
  }

  private class CustomTextWatcher implements TextWatcher {

    private View view;

    private CustomTextWatcher(View view) {
      this.view = view;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable editable) {
      switch (view.getId()) {
        case com.evrovia.allpointsrewards.R.id.forgotPassword_email_EditText:
          validateEmailPassword();
          break;

      }
    }
  }

  /**
   * This is used for request cancellation when exit from view.
   */
  @Override
  protected void onStop() {
    super.onStop();
    // Cancelling by the same tag means a response arriving after the screen stops does not reach
    // the listeners.
    AllPointRewardsApplication.getInstance()
        .cancelPendingRequests("rewards_forgot_password_data_request");
  }

  @Override
  public void onDestroy() {
    // The check keeps a newer instance's reference, set in its onCreate, from being cleared when
    // an older instance is destroyed.
    if (context == this) {
      context = null;
    }
    super.onDestroy();
  }
}
