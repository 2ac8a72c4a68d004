/*
 * Lets a logged-in user change their password. The old and new password fields are checked after
 * every edit by a text watcher, and again when the change_password view is clicked. A POST
 * carrying both passwords then goes through the app's request queue. Each response or failure ends
 * in a single-button dialog and stops the progress dialog. A success response sets dialogMode to
 * 12, so dismissing that dialog finishes the activity. onCreate and onResume point the static
 * context and the inherited customTabHandler at this instance.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.helpers.Validator;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.ConsumerRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.core.utility.dialog.ProgressDialogBox;
import com.evrovia.allpointsrewards.model.ConsumerResponse;
import com.evrovia.forward.R;

import org.apache.commons.lang3.StringUtils;

/**
 * This class contains method and listeners that are used for change password design
 * 
 */
public class MyRewardsChangePasswordScreen extends AppCompatCustomTabFragmentActivity
    implements
        View.OnClickListener,
        ActionDialogBoxCallback {

  /**
   * Shared by all instances; onCreate and onResume set it to this activity, and the internet
   * checks and the error listener read it.
   */
  protected static Context context;
  /**
   * Set to 12 only after a successful change; onClickDialogBoxButtonEvent finishes the activity
   * when it sees 12, and nothing resets it.
   */
  protected int dialogMode;
  private TextInputLayout inputLayoutNewPassword, inputLayoutOldPassword;
  private EditText edtTxtNewPassword, edtTxtOldPassword;
  /**
   * oldPassword and newPassword are what the request body carries; the validators overwrite them
   * with trimmed text before the request is built.
   */
  String emailId, oldPassword, newPassword;
  private ActionDialogBox actionDialogBox;
  private MessageHandler handler;

  /**
   * This method handles service call for Change Password
   *
   */
  public void callForChangePasswordData() {

    // The request is built and queued only when this internet check passes.
    if (Utility.isInternetAvailable(context)) {
      APIHandler<ConsumerResponse> request = new APIHandler<ConsumerResponse>(Request.Method.POST, Constants.ConsumerServiceUrls.CHANGE_PASSWORD,
          Utility.getRequestJson(ConsumerRequestHandler.getChangePasswordRequest(oldPassword,newPassword)),
          ConsumerResponse.class,
          new Response.Listener<ConsumerResponse>() {

            @Override
            public void onResponse(ConsumerResponse consumerResponse) {
              // A null body is treated as a failure and gets the generic change-request error text
              // instead of being passed on.
              if (consumerResponse != null) {
                handleConsumerResponseOnSuccess(consumerResponse);
              } else {
                showAlertBox(getString(R.string.ChangeRequestErrorMsg));
              }
              // Runs after the alert in both branches, so the progress dialog started in
              // initRequestToWebService closes whatever the server returned.
              stopProgressDialog();
            }
          },
          new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
              // Every Volley failure, whether a timeout, no connection or an error status, shows
              // this same network message.
              showAlertBox(context.getString(R.string.problemConnectingNetworkText));
              stopProgressDialog();
            }
          });
      AllPointRewardsApplication.getInstance().addToRequestQueue(
          request);
    }
  }

  /**
   * This method handles Change Password response if success will get true
   * 
   * @param result
   */
  public void handleConsumerResponseOnSuccess(ConsumerResponse result) {

    // Any error code or error message shows the error message. With no error, success "true" shows
    // the success text and sets dialogMode to 12. Any other success value, including null
    // (StringUtils.equals is null-safe), shows the server's own message.
    if (StringUtils.isEmpty(result.getErrorCode())
        && StringUtils.isEmpty(result.getErrorMessage())) {
      if (StringUtils.equals(result.getSuccess(), "true")) {
        dialogMode = 12;
        showAlertBox(getString(R.string.changePasswordSuccessMsg));
      } else {
        showAlertBox(result.getMessage());
      }
    } else {
      showAlertBox(result.getErrorMessage());
    }
  }

  /**
   * onCreate() implementation to initialize ChangePassword layout
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {

    // Must come before any content is set, which happens in setContentView below, or Android
    // rejects the feature request.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);

    super.setContentView(R.layout.myrewards_changepasswordscreen);
    Utility.displayScreenNameForAnalytics("ChangePassword");
    // Set before initializeScreen and before any click can reach the internet checks that read it.
    context = this;
    handler = new MessageHandler(this);
    handler.initializeHandler();
    initializeScreen();


  }

  /**
   * This method initialize ChangePassword components
   */
  private void initializeScreen() {
    // Gives the inherited customTabHandler this screen's handler; onResume repeats this after
    // another screen may have replaced it.
    customTabHandler = handler;
    setToolBarTitle(getString(R.string.change_password_txt));

    edtTxtNewPassword = (EditText) findViewById(com.evrovia.allpointsrewards.R.id.edtTxtNewPassword);
    edtTxtOldPassword = (EditText) findViewById(com.evrovia.allpointsrewards.R.id.edtTxtOldPassword);

    inputLayoutOldPassword = (TextInputLayout) findViewById(com.evrovia.allpointsrewards.R.id.input_layout_oldpassword);
    inputLayoutNewPassword = (TextInputLayout) findViewById(com.evrovia.allpointsrewards.R.id.input_layout_newpassword);


    // Each watcher revalidates only its own field after every edit, so error text appears and
    // clears while the user types.
    edtTxtNewPassword.addTextChangedListener(new CustomTextWatcher(edtTxtNewPassword));
    edtTxtOldPassword.addTextChangedListener(new CustomTextWatcher(edtTxtOldPassword));
    setHomeUpEnabled();

  }

  /**
   * This method handles event for change password
   */
  @Override
  public void onClick(View v) {

    switch (v.getId()) {

      // Only the change_password view starts the update; any other id is ignored.
      case com.evrovia.allpointsrewards.R.id.change_password:
        updateBtnClickEvent();
        break;
      default:
        break;
    }
  }

  /**
   * This method validates Old Password and New Password
   */
  private void updateBtnClickEvent() {

    // These untrimmed reads are replaced by trimmed ones inside the validators, so the equality
    // check compares trimmed values. For example, old "abc1 " and new "abc1" count as the same
    // password.
    oldPassword = edtTxtOldPassword.getText().toString();
    newPassword = edtTxtNewPassword.getText().toString();

    // && short-circuits, so the new password is only validated once the old one passes, and a
    // click with a bad old password flags only that field.
    if (validateOldPassword() && validateNewPassword()) {
      if (StringUtils.equals(oldPassword, newPassword)) {
        showAlertBox(getString(R.string.changePasswordValidation));
      } else {
        if (Utility.isInternetAvailable(context)) {
          initRequestToWebService();
        } else {
          // Offline sends message 200 to the MessageHandler, the same message
          // initRequestToWebService sends.
          handler.sendEmptyMessage(200);
        }
      }
    }

  }


  /**
   * This method checks internet and user login status
   */
  private void initRequestToWebService() {
    // if user is already logged in make a request to web service
    if (PreferencesManager.isUserLoggedIn(getApplicationContext())) {
      // Nothing is sent and no dialog is shown when the user is not logged in.
      if (Utility.isInternetAvailable(context)) {
        // Started before the call so the listeners' stopProgressDialog calls have a dialog to
        // close.
        startProgressDialog();
        /* request webservice for action */
        emailId =
            PreferencesManager.getUserEmailIdInfoFromPrefrences(getApplicationContext());
        callForChangePasswordData();
      } else {
        // show the internet not enable dialog
        handler.sendEmptyMessage(200);
      }
    }
  }

  public void startProgressDialog() {
    try {
      // The dialog is looked up through the inherited sidebarActivityContext rather than this; any
      // exception is printed and swallowed so a dialog problem does not interrupt the request
      // flow.
      ProgressDialogBox progressDialogBox =
          ProgressDialogBox.getProgressDialogBox(sidebarActivityContext);
      if (progressDialogBox != null) {
        progressDialogBox.start();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void stopProgressDialog() {
    try {
      ProgressDialogBox progressDialogBox =
          ProgressDialogBox.getProgressDialogBox(sidebarActivityContext);
      if (progressDialogBox != null) {
        progressDialogBox.stop();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void showAlertBox(String dialogMessage) {
    // A new dialog is made on each call with this activity as its callback; the field keeps only
    // the latest one, which is what onClickDialogBoxButtonEvent dismisses.
    actionDialogBox = new ActionDialogBox(this, this);
    actionDialogBox.showActionDialogBoxWithSingleBtn(
        dialogMessage, "OK");
  }

  @Override
  public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
    actionDialogBox.dismissAlertDialogBox();
    // Only the dialog after a success leaves the screen; dialogs for errors just close.
    if (dialogMode == 12) {
      finish();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    context = this;
    customTabHandler = handler;
  }

  /**
   * This method is used to validate new password
   *
   * @return The new password is Valid.
   */
  private boolean validateNewPassword() {

    // The new password is trimmed and stored. Empty text gives the empty-field error. A validator
    // result of 5 gives the special-character message, and any result other than 3 gives the
    // invalid-password message. Only 3 clears the error and returns true.
    newPassword = edtTxtNewPassword.getText().toString().trim();

    if (TextUtils.isEmpty(newPassword)) {
      inputLayoutNewPassword.setError(getString(R.string.fieldsEmptyMsg));
      requestFocus(edtTxtNewPassword);
      return false;
    } else if (Validator.validatePassword(newPassword) == 5) {
      inputLayoutNewPassword.setError(getString(R.string.specialCharacterPasswordMsg));
      requestFocus(edtTxtNewPassword);
      return false;
    } else if (Validator.validatePassword(newPassword) != 3) {
      inputLayoutNewPassword
          .setError(getString(R.string.invalidPasswordMsg));
      requestFocus(edtTxtNewPassword);
      return false;
    } else {
      inputLayoutNewPassword.setErrorEnabled(false);
      return true;
    }
  }

  /**
   * This method is used to validate old password
   *
   * @return The old password is Valid.
   */
  private boolean validateOldPassword() {

    // The same checks as validateNewPassword, applied to the trimmed old password that the request
    // sends.
    oldPassword = edtTxtOldPassword.getText().toString().trim();

    if (TextUtils.isEmpty(oldPassword)) {
      inputLayoutOldPassword.setError(getString(R.string.fieldsEmptyMsg));
      requestFocus(edtTxtOldPassword);
      return false;
    } else if (Validator.validatePassword(oldPassword) == 5) {
      inputLayoutOldPassword.setError(getString(R.string.specialCharacterPasswordMsg));
      requestFocus(edtTxtOldPassword);
      return false;
    } else if (Validator.validatePassword(oldPassword) != 3) {
      inputLayoutOldPassword
          .setError(getString(R.string.invalidPasswordMsg));
      requestFocus(edtTxtOldPassword);
      return false;
    } else {
      inputLayoutOldPassword.setErrorEnabled(false);
      return true;
    }
  }

  private void requestFocus(View view) {
    // The keyboard is forced visible only if focus actually moved to the field.
    if (view.requestFocus()) {
      getWindow().setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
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
      // The watched view's id picks which single validator runs.
      switch (view.getId()) {
        case com.evrovia.allpointsrewards.R.id.edtTxtOldPassword:
          validateOldPassword();
          break;
        case com.evrovia.allpointsrewards.R.id.edtTxtNewPassword:
          validateNewPassword();
          break;

      }
    }
  }
}
