/*
 * Collects an email and PIN for the first NPC card of the place passed in the launching intent,
 * checks both fields as the user types and again on submit, and posts them to the NPC auth-token
 * endpoint. initUI copies that card's live flag, host URL and API credentials into static fields
 * on Constants, where later requests read them, and fills the email and remember-me switch from
 * the card's stored email. A response with error number 0 may trigger a card registration carrying
 * the remember-me state, and then the intent's payment location picks the pump screen or the
 * in-store screen. Any other outcome maps the error number to an error code, which chooses the
 * dialog text and is handed to NPCUtility when the dialog button is pressed.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.CheckValidationPattern;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.NPCRequestHandler;
import com.evrovia.allpointsrewards.core.utility.NPCUtility;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.widget.CustomEditText;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.npc.ActivateStorePumpRequest;
import com.evrovia.allpointsrewards.model.npc.NPCCard;
import com.evrovia.allpointsrewards.model.npc.NPCCustomer;
import com.evrovia.allpointsrewards.model.npc.NPCErrorCode;
import com.evrovia.allpointsrewards.model.npc.NPCGetAuthTokenResponse;
import com.evrovia.allpointsrewards.model.npc.NPCStore;
import com.evrovia.allpointsrewards.model.npc.PaymentLocation;
import com.evrovia.allpointsrewards.model.npc.RegisterCard;
import com.evrovia.forward.R;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

/** Screen consisting of NPC sign in credentials (email and PIN) along with the remember me switch
 * and learn more action
 *
 */
public class NPCSigninScreen extends NavDrawerActivity {
    /**
     * Place read from the "placeDetails" parcelable extra. Its first NPC card supplies the
     * merchant ID, card ID, stored email and URLs used throughout this screen.
     */
    protected PlaceDetails placeDetails;
    private EditText emailEditText;
    private EditText passwordEditText;
    /**
     * Built by isInputValid only when both fields pass their checks. authenticationForNPCSignIn
     * sends nothing while this is null.
     */
    private NPCCustomer npcCustomer;
    /**
     * Untrimmed email text captured on submit. It is sent in the register request and the error
     * logs, and passed as the "username" extra to the next screen.
     */
    private String emailId;
    /**
     * Cleared when each sign-in starts and set only from a failed auth response. Both
     * checkResponseAndShowErrorMsg and onClickDialogBoxButtonEvent branch on whether it is null.
     */
    protected NPCErrorCode npcErrorCode;
    protected SwitchCompat rememberMeSwitch;
    /**
     * Kept in step with the switch by its listener. The register request sends this value rather
     * than reading the switch.
     */
    protected boolean isRememberMe;
    private TextInputLayout input_layout_email, input_layout_password;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features have to be requested before any content view is set, and the content
        // view is set later in initialiseSidebar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // This sets the layout, so it must run before initUI looks up any views.
        initialiseSidebar();
        initUI();
        Utility.displayScreenNameForAnalytics("NPCSignin");
    }

    /**
     * This method is used to initialize user interface and to load NPC sign in data
     */

    private void initUI() {
        input_layout_email = (TextInputLayout) findViewById(R.id.input_layout_email);
        input_layout_password = (TextInputLayout) findViewById(R.id.input_layout_password);
        emailEditText = (EditText) findViewById(R.id.npc_login_email_edittext);
        passwordEditText = (EditText) findViewById(R.id.npc_login_password_edittext);
        // Each field gets its own watcher, so every edit re-runs only that field's check and
        // updates its error label as the user types.
        emailEditText.addTextChangedListener(new CustomTextWatcher(emailEditText));
        passwordEditText.addTextChangedListener(new CustomTextWatcher(passwordEditText));

        // If the extra holds no place, nothing in the block below runs, and the card views, switch
        // field and listener are left unset.
        placeDetails = (PlaceDetails) getIntent().getExtras().getParcelable("placeDetails");
        if (placeDetails != null) {
            setToolBarTitle(WordUtils.capitalize(placeDetails.getPlaceName()));
            if (placeDetails.getNpcCards() != null
                    && placeDetails.getNpcCards().get(0) != null) {
                // These are static fields on Constants, so they outlive this screen and later NPC
                // requests use this card's values. An empty value leaves whatever an earlier
                // screen stored.
                Constants.NPC.IS_NPC_LIVE = placeDetails.getNpcCards().get(0).isNpcLIVE();
                if (!TextUtils.isEmpty(placeDetails.getNpcCards().get(0).getNpcApIUrl())) {
                    Constants.NPC_HOST_URL = placeDetails.getNpcCards().get(0).getNpcApIUrl();
                }

                if (!TextUtils.isEmpty(placeDetails.getNpcCards().get(0).getNpcCardName())) {
                    ((TextView) findViewById(R.id.cardName)).setText(placeDetails.getNpcCards().get(0).getNpcCardName());
                }
                if (!TextUtils.isEmpty(placeDetails.getNpcCards().get(0).getApiPassword())) {
                    Constants.NPC_API_PASSWORD = placeDetails.getNpcCards().get(0).getApiPassword();
                }
                if (!TextUtils.isEmpty(placeDetails.getNpcCards().get(0).getApiUserName())) {
                    Constants.NPC_API_USERNAME = placeDetails.getNpcCards().get(0).getApiUserName();
                }

            }

            ImageLoader imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
            // The listener is attached before the setChecked calls below, so the switch's starting
            // state also reaches isRememberMe.
            rememberMeSwitch = (SwitchCompat) findViewById(R.id.rememberMeSwitch);
            rememberMeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isRememberMe = isChecked;
                }
            });
            if (placeDetails.getNpcCards() != null
                    && placeDetails.getNpcCards().get(0) != null
                    && !TextUtils.isEmpty(placeDetails.getNpcCards().get(0).getNpcCardImageUrl())) {
                ((NetworkImageView) findViewById(R.id.card_imageview1)).setImageUrl(placeDetails.getNpcCards().get(0).getNpcCardImageUrl(),
                        imageLoader);
            }

            // When the card carries a stored email, the switch starts checked and the email is
            // filled in. Setting the text fires the email watcher, so the filled address is
            // checked at once.
            if (placeDetails.getNpcCards() != null
                    && placeDetails.getNpcCards().get(0) != null
                    && !TextUtils.isEmpty(placeDetails.getNpcCards().get(0).getEmail())) {

                rememberMeSwitch.setChecked(true);
                ((CustomEditText) findViewById(R.id.npc_login_email_edittext)).setText(placeDetails.getNpcCards().get(0).getEmail());
            } else {
                rememberMeSwitch.setChecked(false);
            }

        }
    }

    /**
     * This method is used to initialize sidebar listitem and load sidebar data
     */
    @Override
    protected void initialiseSidebar() {
        // The base class's setContentView is used so the sidebar can be loaded into this layout
        // right after.
        super.setContentView(R.layout.npc_signin_screen);
        loadSidebarData();
    }

    /**
     * Dispatches on the clicked view's ID: the sign-in button starts validation and
     * authentication, and the know-more view opens the learn-more page.
     */
    public void onClick(final View clickView) {
        if (clickView.getId() == R.id.npc_signin_button) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden on every sign-in tap, before validation, whether or not the
            // input passes.
            imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
            // isInputValid also builds npcCustomer, so it must run before
            // authenticationForNPCSignIn reads it.
            if (isInputValid()) {
                emailId = emailEditText.getText().toString();
                authenticationForNPCSignIn();
            }
        } else if(clickView.getId() == R.id.know_more){
            launchInformationScreen();
        }
    }
    /**
     * This method is used to launch information screen and displays the learn more link of the
     * npc card
     */
    private void launchInformationScreen(){
        try {
            // Only a non-empty learn-more URL on the first card opens InformationScreen. Otherwise
            // a toast reports the missing link. Any exception is printed and swallowed, so the
            // screen stays open.
            if(placeDetails != null && placeDetails.getNpcCards() != null && placeDetails.getNpcCards().get(0) != null
                    && !TextUtils.isEmpty(placeDetails.getNpcCards().get(0).getLearnMoreUrl())){
                Intent intent = new Intent(this, InformationScreen.class);
                intent.putExtra("ScreenName", "NPC Learn More");
                intent.putExtra("headerValue", "Learn more");
                intent.putExtra("link", placeDetails.getNpcCards().get(0).getLearnMoreUrl());
                startActivity(intent);
            }else{
                Toast.makeText(getBaseContext(), getString(R.string.npc_know_more_link_empty_null_txt), Toast.LENGTH_SHORT).show();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * This method is used to start customer authentication for entered NPC card details
     */
    private void authenticationForNPCSignIn() {
        if (npcCustomer != null) {
            // Clearing the code first stops an error from an earlier attempt from choosing this
            // attempt's dialog text or button handling.
            npcErrorCode = null;
            startProgressDialog(getString(R.string.npc_signin_loading_txt));
            // Posts npcCustomer as JSON with the NPC auth header. A parsed response goes to
            // handleResultForSuccess, and a Volley failure goes straight to the error dialog.
            Request<NPCGetAuthTokenResponse> getAuthTokenRequest =
                    new APIHandler<NPCGetAuthTokenResponse>(Request.Method.POST
                            , Constants.NPC.NPC_GET_AUTHTOKEN_URL,
                            Utility.getRequestJson(npcCustomer),
                            NPCUtility.getNPCAuthHeader(),
                            NPCGetAuthTokenResponse.class,
                            new Response.Listener<NPCGetAuthTokenResponse>() {
                                @Override
                                public void onResponse(
                                        final NPCGetAuthTokenResponse npcGetAuthTokenResponse) {
                                    handleResultForSuccess(npcGetAuthTokenResponse);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            stopProgressDialog();
                            // npcErrorCode is cleared when the request starts and is not set on a
                            // network error, so the generic message is shown.
                            checkResponseAndShowErrorMsg();
                        }
                    });
            // The request goes on the separate NPC queue with a null tag, unlike
            // registerNPCCardToServer, which uses the main queue.
            AllPointRewardsApplication.getInstance()
                    .addToNPCRequestQueue(getAuthTokenRequest, null);
        }
    }

    /**
     * This method is used to handle the success response listener and error and successful signIn
     * class response
     *
     * @param npcGetAuthTokenResponse npcGetAuthTokenResponse is the response for customer authentication
     *                                from NPC Server
     */
    public void handleResultForSuccess(final NPCGetAuthTokenResponse npcGetAuthTokenResponse) {
        // The progress dialog is stopped before any branch, so every response path clears it.
        stopProgressDialog();
        if (npcGetAuthTokenResponse != null) {
            // Success needs an error object with number 0. A missing error object falls to the
            // else branch, which maps it as error number 1.
            if (npcGetAuthTokenResponse.getNpcError() != null
                    && npcGetAuthTokenResponse.getNpcError().getErrorNumber() == 0) {
                /** Register the card when remember me is off, or when it is on and the entered email differs from the saved one*/
                if (rememberMeSwitch.isChecked() && !StringUtils.equals(placeDetails.getNpcCards().get(0).getEmail(),
                        emailEditText.getText().toString())) {
                    registerNPCCardToServer();
                } else if (!rememberMeSwitch.isChecked()) {
                    registerNPCCardToServer();
                }
                // The registration request is only queued, not awaited. Navigation happens
                // immediately, whatever that request returns.
                launchActivityForValidAuthentication(npcGetAuthTokenResponse);
            } else {
                // For example, a response with no error object is treated as error number 1. A
                // nonzero number maps through NPCUtility to the code enum.
                npcErrorCode = NPCUtility.getNPCErrorCodeEnum(npcGetAuthTokenResponse.getNpcError() != null ? npcGetAuthTokenResponse.getNpcError().getErrorNumber() : 1);
                // The failed response is logged to the server with the entered email before the
                // dialog is shown.
                NPCUtility.sendNPCTransactionLogsToServer(this, npcGetAuthTokenResponse, "RESPONSE", emailId);
                checkResponseAndShowErrorMsg();
            }
        } else {
            // A null response body leaves npcErrorCode as it was cleared at the start, so the
            // universal message is shown.
            checkResponseAndShowErrorMsg();
        }
    }


    /**
     * This method is used to display the ErrorMessage in the Error Dialog
     */
    protected void checkResponseAndShowErrorMsg() {
        // Only the six listed codes show their own message. Any other code, or no code, falls back
        // to the universal error string. For example, INVALID_EMAIL_PIN shows its getErrorMsg
        // text, while an unlisted code shows npc_universal_error_msg.
        String errorMessage = null;
        if (npcErrorCode != null) {
            switch (npcErrorCode) {
                case INVALID_CUSTOMER_PIN:
                case INVALID_EMAIL_PIN:
                case INVALID_PUMP_ID:
                case SEVERAL_UNSUCCESSFUL_LOGIN:
                case MERCHANT_NOT_SETUP:
                case CUSTOMER_ACCOUNT_NOT_ACTIVE:
                    errorMessage = npcErrorCode.getErrorMsg();
                    break;
                default:
                    break;
            }
        }
        if (errorMessage == null) {
            errorMessage = getString(R.string.npc_universal_error_msg);
        }
        showErrorDialog(errorMessage);
    }

    /**
     * The && short-circuits: if the email fails, the PIN is not checked and its label keeps its
     * previous state. On success, a fresh NPCCustomer holds the trimmed email and PIN plus the
     * first card's merchant ID.
     */
    private boolean isInputValid() {
        boolean valid = false;
        if (validateEmail() && validatePassword()) {
            final String consumerPin = passwordEditText.getText().toString().trim();
            final String consumerEmail = emailEditText.getText().toString().trim();
            npcCustomer = new NPCCustomer();
            npcCustomer.setEmail(consumerEmail);
            npcCustomer.setPin(consumerPin);
            npcCustomer.setMerchantID(placeDetails.getNpcCards().get(0).getMerchantId());
            valid = true;
        }
        return valid;
    }

    /**
     * The soft keyboard is forced visible only when focus actually moved to the field.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Method to launch the next screen for the payment location after valid authentication of the
     * customer.
     */
    protected void launchActivityForValidAuthentication(final NPCGetAuthTokenResponse npcGetAuthTokenResponse) {
        // Payment location ID 1 opens pump selection and 2 opens the in-store barcode screen. A
        // missing location or any other ID leaves the user on this screen with nothing shown.
        PaymentLocation paymentLocation =
                getIntent().getExtras().getParcelable("paymentLocation");

        if (paymentLocation != null) {
            switch (paymentLocation.getPaymentLocationId()) {
                case 1:
                    launchPumpSelectionScreen(npcGetAuthTokenResponse);
                    break;
                case 2:
                    launchInStoreScreen(npcGetAuthTokenResponse);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * This method is used to launch InStoreBarcodeActivity and to display barcodeImage in the new screen
     *
     * @param npcGetAuthTokenResponse  npcGetAuthTokenResponse is the response for customer authentication
     *                                 from NPC Server
     */
    private void launchInStoreScreen(final NPCGetAuthTokenResponse npcGetAuthTokenResponse) {
        // The token is sent both inside the response object and as its own extra. finish() then
        // removes the sign-in screen from the back stack.
        Intent intent = new Intent(sidebarActivityContext, InStoreBarcodeActivity.class);
        intent.putExtra("npcGetAuthTokenResponse", npcGetAuthTokenResponse);
        intent.putExtra("npcAuthToken", npcGetAuthTokenResponse.getAuthToken());
        intent.putExtra("npcPlaceName", placeDetails.getPlaceName());
        intent.putExtra("npcCardID", placeDetails.getNpcCards().get(0).getNpcCardId());
        intent.putExtra("username", emailId);
        startActivity(intent);
        finish();
    }

    /**
     * This method is used to register npc card details along with the remember me state to server
     *
     */
    protected void registerNPCCardToServer() {
        // Sends the entered email, first card ID and isRememberMe through NPCRequestHandler's
        // request builder. Both listeners are empty, so success and failure are ignored.
        Request<RegisterCard> registerCardRequest =
                new APIHandler<RegisterCard>(Request.Method.POST,
                        Constants.PlacesServiceUrls.REMEMBER_ME_URL,
                        Utility.getRequestJson(NPCRequestHandler.getNPCCardRegisterRequest(
                                sidebarActivityContext,
                                emailId,
                                placeDetails.getNpcCards().get(0).getNpcCardId(),
                                isRememberMe)),
                        RegisterCard.class,
                        new Response.Listener<RegisterCard>() {
                            @Override
                            public void onResponse(final RegisterCard registerCard) {

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        AllPointRewardsApplication.getInstance().addToRequestQueue(registerCardRequest,
                "npc_fueling_screen_request");
    }

    /**
     * Method to display ErrorMessage.
     *
     * @param errorMessage an instance of String error message
     */
    protected void showErrorDialog(final String errorMessage) {
        // A new dialog is built each time, with this activity as its listener, so its button press
        // arrives at onClickDialogBoxButtonEvent.
        actionDialogBox = new ActionDialogBox(this, this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(errorMessage,
                getString(R.string.okDialogBtnText));
    }

    /**
     * Any dialog button clears the PIN field. When an error code is set, NPCUtility handles it and
     * this method does not dismiss the dialog; otherwise the dialog is just dismissed.
     */
    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        ((CustomEditText) findViewById(R.id.npc_login_password_edittext)).setText("");
        if (npcErrorCode != null) {
            NPCUtility.handleNPCErrorCode(npcErrorCode, this);
        } else if (actionDialogBox != null) {
            actionDialogBox.dismissAlertDialogBox();
        }
    }
    /**
     * This method launches the Fuel Pump Selection screen.
     *
     * @param  npcGetAuthTokenResponse the response for customer authentication from NPC Server
     */
    private void launchPumpSelectionScreen(final NPCGetAuthTokenResponse npcGetAuthTokenResponse) {
        // The pump request carries the auth token, the first card's merchant ID and the place's
        // store ID as an Integer inside an NPCStore.
        ActivateStorePumpRequest activateStorePumpRequest = new ActivateStorePumpRequest();
        activateStorePumpRequest.setAuthToken(npcGetAuthTokenResponse.getAuthToken());
        activateStorePumpRequest.setMerchantID(placeDetails.getNpcCards().get(0).getMerchantId());
        NPCStore npcStore = new NPCStore();
        Integer storeId = Integer.valueOf(placeDetails.getStoreID());
        npcStore.setStoreID(storeId);
        activateStorePumpRequest.setNpcStore(npcStore);
        Intent intent = new Intent(sidebarActivityContext, NPCFuelPumpScreen.class);
        intent.putExtra("activateStorePumpRequest", activateStorePumpRequest);
        intent.putExtra("npcGetAuthTokenResponse", npcGetAuthTokenResponse);
        intent.putExtra("npcPlaceName", placeDetails.getPlaceName());
        intent.putExtra("npcCardID", placeDetails.getNpcCards().get(0).getNpcCardId());
        intent.putExtra("username", emailId);
        startActivity(intent);
        finish();
    }

    /**
     * Only blankness is checked, after trimming. setErrorEnabled(false) hides the label once a
     * non-blank PIN is entered.
     */
    private boolean validatePassword() {
        boolean valid = false;
        final String consumerPin = passwordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(consumerPin)) {
            input_layout_password.setError(getString(R.string.npc_signin_password_blank));
            requestFocus(passwordEditText);
        } else {
            input_layout_password.setErrorEnabled(false);
            valid = true;
        }
        return valid;
    }

    /**
     * A blank email and a pattern failure show different messages. Both move focus back to the
     * email field.
     */
    private boolean validateEmail() {
        boolean valid = false;
        final String consumerEmail = emailEditText.getText().toString().trim();
        if (TextUtils.isEmpty(consumerEmail)) {
            input_layout_email.setError(getString(R.string.signin_email_blank));
            requestFocus(emailEditText);
        } else {
            if (!CheckValidationPattern.isValidateEmail(consumerEmail)) {
                input_layout_email.setError(getString(R.string.npc_email_invalid_txt));
                requestFocus(emailEditText);
            } else {
                input_layout_email.setErrorEnabled(false);
                valid = true;
            }
        }
        return valid;
    }

    /**
     * One watcher per field; afterTextChanged picks the check by the stored view's ID.
     */
    private class CustomTextWatcher implements TextWatcher {
        private View view;

        private CustomTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Fires after every edit, including the programmatic setText in initUI, so the error
         * labels stay current.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.npc_login_email_edittext:
                    validateEmail();
                    break;
                case R.id.npc_login_password_edittext:
                    validatePassword();
                    break;
                default:
                    break;
            }
        }
    }

}
