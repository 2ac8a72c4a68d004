/*
 * Runs one form that signs up a new consumer or, when the launching intent carries update=true,
 * edits an existing profile. On create it hides the form behind a progress layout and starts
 * country and profile-field downloads, whose results arrive through the EventBus onEvent
 * callbacks. The profile fields decide which inputs appear and, in update mode, fill them in.
 * Picking a birth date fetches restricted categories and builds one toggle per category.
 * Submitting checks the fields in a fixed order, may check the postal code first, and then posts a
 * create or update request through the Volley queue before routing the user by intent extras.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.common.CheckValidationPattern;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.helpers.DateHelper;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.helpers.UIHelper;
import com.evrovia.allpointsrewards.core.helpers.Validator;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.ConsumerRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.manager.RewardsManager;
import com.evrovia.allpointsrewards.model.ConsumerRequest;
import com.evrovia.allpointsrewards.model.ConsumerResponse;
import com.evrovia.allpointsrewards.model.CountryList;
import com.evrovia.allpointsrewards.model.CreateConsumerResponse;
import com.evrovia.allpointsrewards.model.MailingAddressDetail;
import com.evrovia.allpointsrewards.model.PostalCodeSearch;
import com.evrovia.allpointsrewards.model.ProfileDetailResponse;
import com.evrovia.allpointsrewards.model.ProfileDetails;
import com.evrovia.allpointsrewards.model.RestrictedCategories;
import com.evrovia.allpointsrewards.model.RestrictedCategoryResponse;
import com.evrovia.allpointsrewards.view.feedback.Feedback;
import com.evrovia.allpointsrewards.view.onboardingScreen.OnboardingActivity;
import com.evrovia.forward.R;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/*This class creates the Signup screen, also used for profile update.*/

@SuppressWarnings({"deprecation", "ResourceType"})
public class MyRewardsJoinScreen extends AppCompatCustomTabFragmentActivity  implements View.OnClickListener,ActionDialogBoxCallback
{

    // Static so the anonymous listeners and network callbacks can reach the current screen.
    // onCreate and onResume point it at this instance, and onDestroy clears it only if it still
    // refers to this instance, so it can be null once the activity is gone.
    protected static Context context;
    /**This is used to get the actionDialogBox callback */
    private ActionDialogBoxCallback actionDialogBoxCallback;
    /**This represents the actionDialogBox */
    private ActionDialogBox actionDialogBox;
    /**This is used to get the progress dialog*/
    private ProgressDialog progressDialog;
    /**This represents the handler*/
    private MessageHandler handler;
    /**This represents the EditText for firstName*/
    EditText  firstNameEditText;
    /**This represents the user first name*/
    private String firstName;
    /**This represents the user last name*/
    private String lastName;
    /**This represents the user email address */
    private String username;
    /**This represents the user birthday*/
    private String birthday;
    /**This represents the user's country code*/
    private String countryCode;
    /**This represents the user loyaltyId*/
    private String LoyaltyRFId;
    /**This represents the user's postal code*/
    private String postalCode;
    /**This represents the user's street address */
    private String streetAddress;
    /**This represents the EditText for email*/
    private EditText  email_EditText;
    /**This represents the EditText for BirthDay*/
    protected EditText birthDate_EditText;
    /**This represents the EditText for mobileNum*/
    protected EditText  mobile_EditText;
    /**This represents the EditText for lastName*/
    EditText lastNameEditText;
    /**This represents the EditText for password*/
    EditText passwordEditText;
    /**This represents the user mobile number without formatting characters*/
    private String mobile;
    // Field descriptors from the profile detail response. Entries with groupId 1 choose and fill
    // the personal inputs, and entries with groupId 2 feed the mailing address. On each error-free
    // profile response the old list is cleared before it is replaced.
    private ArrayList<ProfileDetails> profileDetailList;
    /**This represents the user password input*/
    private String password;
    // Looked up only in showMailingInfoFields, so both stay null until that method finds mailing
    // address entries.
    private EditText zipCodeET, streetAddressET;
    // Address entries built from groupId 2 profile fields by initializeMailingList. In
    // showMailingInfoFields, sortOrderId 7, 8 and 9 fill the street, postal code and country. The
    // list is created on first use and entries are only ever appended, so they accumulate for the
    // life of the activity.
    private ArrayList<MailingAddressDetail> mailingAddressDetailsList;
    // Categories whose toggles the user edits. Each toggle writes its checked state into the entry
    // at its tag index. initRequestToCreateConsumer puts this list back into
    // restrictedCategoryResponse before sending, so the user's choices travel with the request.
    private ArrayList<RestrictedCategories> updatedCategoryList;
    /** Spinners for gender and country */
    private Spinner joinScreen_Gender_Spinner,countrySpinner;
    /** This is used to store the server response */
    private ConsumerResponse consumerResponse;
    // Copied from the profile response. In sign-up mode, a dialog button event with dialogMode 12
    // leads to handleSuccessfulProfileUpdate only when this is true.
    private boolean isLoyaltyRewardIdVisible;
    // Read from the update intent extra in onCreate. It switches the title, the menu, field
    // prefilling, password handling, and whether submitting calls the update or the create
    // endpoint.
    private boolean isUpdate = false;
    // Birth date in display form (MMM dd, yyyy). updateDOB and setDateOfBirth write it, and
    // DatePickerFragment hands it to UIHelper as the picker's starting value.
    protected String date;
    /**The textInputLayout*/
    private TextInputLayout input_layout_email;
    /**The textInputLayout*/
    private TextInputLayout input_layout_firstname;
    /**The textInputLayout*/
    private TextInputLayout input_layout_zipcode;
    /**The textInputLayout*/
    private TextInputLayout input_layout_password;
    /**The textInputLayout*/
    private TextInputLayout input_layout_lastname;
    /**The textInputLayout*/
    private TextInputLayout input_layout_birthday;
    /**The textInputLayout*/
    private TextInputLayout input_layout_mobile;
    /**The textInputLayout*/
    private TextInputLayout input_layout_street;
    /** Index used to tag the restricted category toggles*/
    int count;
    // Stays null until a CountryList event arrives. validateUserAddress and the postal code
    // handler pass it to UIHelper to turn the selected spinner text into a country code.
    protected CountryList countryDetail;
    // startProgress and stopProgress swap this layout with rewardsIdScreenProgressLayout. The
    // progress layout covers the form from onCreate until a profile event or a Throwable event
    // arrives.
    private LinearLayout joinScreenLayout;
    private RelativeLayout rewardsIdScreenProgressLayout;
    // Set by the restricted categories download or, in update mode, from the profile response. It
    // is attached to the outgoing request only when updatedCategoryList is also set.
    protected RestrictedCategoryResponse restrictedCategoryResponse;
    // The last error-free profile response. It supplies the alert type for the request and the
    // terms text shown under the form.
    protected ProfileDetailResponse profileDetailResponse;
    /** This will used for Show Alert Box according to the dialogMode */
    protected int dialogMode;
    // Wrapper around the category toggles. showRestrictedCategoryData makes it visible, and it is
    // hidden when a category download returns an empty list.
    LinearLayout restrictedDataContainer;
    /** Selected birth month */
    protected int mMonth;
    /** Selected birth day */
    protected int mDay;
    /** Selected birth year */
    protected int mYear;
    // Header title of the last groupId 2 profile field that initializeMailingList received.
    String mailingAddressTitle;
    // Set to true whenever the birthday picker is opened, whether by a touch on the field or by
    // showBirthDayDialog.
    protected boolean isOnTouchCalled;
    /**Whether the selected birth date was already handled*/
    boolean fired;

    /**
     * Handle edittext listeners
     */
    public void handleEditTextListeners() {
        // When the field gains focus the number is stripped to bare digits for editing. When it
        // loses focus a valid number is formatted for display.
        mobile_EditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                handleMobileFocusChanged(hasFocus);

            }
        });
        // Pressing next or done on the last name opens the birthday picker directly, because the
        // birthday field takes no typed input.
        lastNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || actionId == KeyEvent.KEYCODE_ENTER) {
                    showBirthDayDialog();
                }

                // Returning false lets the editor action go on to its default handling as well.
                return false;
            }
        });
        // TYPE_NULL keeps the soft keyboard from typing into the date, so the text comes from the
        // picker.
        birthDate_EditText.setInputType(InputType.TYPE_NULL);
        birthDate_EditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up part of a touch opens the picker, so one tap gives one
                // dialog. Returning false leaves the EditText's own touch handling in place.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isOnTouchCalled = true;
                    showBirthDayDialog();
                }
                return false;
            }
        });
    }

    /**
     * Shows the BD dialog.
     */
    private void showBirthDayDialog() {
        isOnTouchCalled = true;
        // The keyboard may still be up from the previous field, so it is hidden against the
        // birthday field's window before the picker appears.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(birthDate_EditText.getWindowToken(), 0);
        // A new fragment is shown on each call. Its dialog starts from the current value of date
        // and reports back through onDateSet.
        DatePickerFragment dateFragment = new DatePickerFragment();
        dateFragment.show(getSupportFragmentManager(), "datePicker");

    }


    // Switches the mobile field between raw digits while focused and a formatted number when not.
    // The length filter changes to match: 10 characters for digits and 14 for the formatted text.
    public void handleMobileFocusChanged(boolean hasFocus) {
        if (hasFocus) {//focus gain
            int maxLength = 10;
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            mobile_EditText.setFilters(FilterArray);
            String mobileString = mobile_EditText.getText().toString();
            if(!TextUtils.isEmpty(mobileString)) {
                try {
                    // Formatting is stripped before setText, so the 10-character filter set just
                    // above never cuts a formatted number. For example, (416) 555-1234 becomes
                    // 4165551234.
                    mobileString = mobileString.replace("(", "");
                    mobileString = mobileString.replace(")", "");
                    mobileString = mobileString.replace("-", "");
                    mobileString = mobileString.replace(" ", "");
                    mobile_EditText.setText(mobileString);
                    // Moves the cursor to the end so typing continues after the last digit.
                    mobile_EditText.setSelection(mobileString.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            //focus lost
            if(validateMobile()) {
                // Only an empty number or one of exactly 10 digits gets here. Trace for
                // 4165551234: inserting ( at 0 gives (4165551234; inserting ) and a space at 4
                // gives (416) 5551234; inserting - at 9 gives (416) 555-1234. That is 14
                // characters, the new maximum.
                int maxLength = 14;
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                mobile_EditText.setFilters(FilterArray);
                String st = null;
                try {
                    st = mobile_EditText.getEditableText().toString();
                    st = new StringBuffer(st).insert(0, "(").toString();
                    st = new StringBuffer(st).insert(4, ") ").toString();
                    st = new StringBuffer(st).insert(9, "-").toString();
                    mobile_EditText.setText(st);
                } catch (Exception e) {
                    // An empty field also passes validateMobile. Then st is just ( after the first
                    // insert, the insert at offset 4 throws, and because st has length 1 the field
                    // is cleared rather than left holding a lone bracket.
                    if(st!=null) {
                        if (st.length() <= 1) {
                            mobile_EditText.setText("");
                        } else
                            mobile_EditText.setText(st);
                    }
                }
            }
        }
    }

    // Handles a picked birth date. Only a date that parses and falls before the current date is
    // shown and used to fetch the restricted categories. Any other date shows birthdateErrorMsg
    // and leaves the field unchanged.
    private void updateDOB() {
        fired = true;
        // mMonth is already 1-based here. The result is parsed with the yyyy/MM/dd pattern, and a
        // null parse counts as an invalid date.
        String mBrithDate = Utility.getBirthDate(mYear, mMonth, mDay);
        Date mCurrentDate = DateHelper.getCurrentDate();
        Date mBirthDate = DateHelper.getFormattedDate("yyyy/MM/dd", mBrithDate);
        if ((mBirthDate != null) && (mBirthDate.compareTo(mCurrentDate) < 0)) {
            // Converts to display form, for example 1990/03/05 becomes Mar 05, 1990. The same text
            // also seeds the next picker.
            date= DateHelper.getFormattedDate("yyyy/MM/dd","MMM dd, yyyy",mBrithDate);
            birthDate_EditText.setText(date);
            // The category response listener or the error listener dismisses this progress dialog.
            startProgressDialog();
            // The category request takes the date with dashes instead of slashes, for example
            // 1990-03-05.
            downloadRestrictedCategories(StringUtils.replace(mBrithDate, "/", "-"));
        } else{
            showAlertBox(R.string.birthdateErrorMsg);
        }
    }



    // Submit entry point, reached from the join button or the update menu item. Every field is
    // read again and checked in a fixed order. The && chain stops at the first failing check, so
    // only that field gets its error and focus.
    protected void onNextBtnClickEvent() {

        username = email_EditText.getText().toString().trim();
        password = passwordEditText.getText().toString().trim();
        firstName = firstNameEditText.getText().toString().trim();
        lastName = lastNameEditText.getText().toString().trim();
        mobile = mobile_EditText.getText().toString().trim();
        birthday = birthDate_EditText.getText().toString().trim();
        // validateBirthday reloads the raw display text into birthday, and
        // initRequestToCreateConsumer converts it again before sending.
        birthday = DateHelper.getFormattedDate("MMM dd, yyyy","yyyy/MM/dd",birthday);
        if( validateEmail() && validatePassword() && validateFirstName() && validateLastName() && validateBirthday() && validateMobile()){
            validateInputForm();
        }
    }

    // Runs once the field checks pass. A blank mobile is allowed; otherwise it must reduce to
    // exactly 10 digits. Without a connection nothing is sent and only the handler is told. When
    // the mailing section is visible, a complete address goes through the postal code lookup
    // before any request is built.
    private void validateInputForm()
    {
        boolean isValidMobile=true;
        if(StringUtils.isNotBlank(mobile)) {
            isValidMobile = validateMobileNumber();
        }
        if(isValidMobile) {
            if(Utility.isInternetAvailable(context)) {
                if (findViewById(R.id.mailingInfoLL).getVisibility() == View.VISIBLE) {
                    // isValidMailingAddress is true when both the street and the postal code are
                    // filled. With both blank, the last branch sends the request without an
                    // address.
                    if (isValidMailingAddress()) {
                        startProgressDialog();
                        validateUserAddress();
                    } else if (!StringUtils.isEmpty(zipCodeET.getText().toString().trim()) && StringUtils.isEmpty(streetAddressET.getText().toString().trim())) {
                        input_layout_street.setError(getString(R.string.street_blank_txt));
                    } else if (!StringUtils.isEmpty(streetAddressET.getText().toString().trim()) && StringUtils.isEmpty(zipCodeET.getText().toString().trim())) {
                        input_layout_zipcode.setError(getString(R.string.zipcode_blank_txt));
                    } else {
                        input_layout_street.setErrorEnabled(false);
                        input_layout_zipcode.setErrorEnabled(false);
                        startProgressDialog();
                        initRequestToCreateConsumer();
                    }
                } else {
                    // Without a mailing section there is no address to check, so the request goes
                    // straight out.
                    handler.sendEmptyMessage(1);
                    input_layout_street.setErrorEnabled(false);
                    input_layout_zipcode.setErrorEnabled(false);
                    initRequestToCreateConsumer();
                }
            } else{
                input_layout_street.setErrorEnabled(false);
                input_layout_zipcode.setErrorEnabled(false);
                handler.sendEmptyMessage(2);
                handler.sendEmptyMessage(200);
            }
        }
    }

    // Strips the display formatting from mobile in place and accepts exactly ten digits only. On
    // failure it marks the mobile field and moves focus there. Because mobile keeps the stripped
    // value, the request later sends digits only, for example 4165551234.
    private boolean validateMobileNumber(){
        boolean isSuccess=false;
        try{
            mobile=mobile.replace("(", "");
            mobile=mobile.replace(")", "");
            mobile=mobile.replace("-", "");
            mobile=mobile.replace(" ", "");
        }
        catch(Exception  e)
        {
            e.printStackTrace();
        }
        if(mobile.length()==10 && (StringUtils.isNumeric(mobile))){
            input_layout_birthday.setErrorEnabled(false);
            isSuccess=true;
        }else{
            handler.sendEmptyMessage(2);
            input_layout_mobile.setError(getString(R.string.userProfileInvalidMobileNumberForUser));
            requestFocus(mobile_EditText);
        }
        return isSuccess;
    }

    // The order matters. The handler is created before initializeScreen copies it into
    // customTabHandler. The bus is registered before the downloads whose results arrive as onEvent
    // calls. startProgress hides the form until a profile event or an error event stops it.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the base activity's
        // onCreate runs.
        isLocationNeeded = false;
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_signup);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = this;
        actionDialogBoxCallback=this;
        isUpdate = getIntent().getBooleanExtra("update", false);
        handler = new MessageHandler(this);
        handler.initializeHandler();
        initializeScreen();
        Utility.displayScreenNameForAnalytics(isUpdate ? "Profile" : "Home");
        startProgress();
        downloadCountryDetail();
        // The retailer resource may hold the literal text null, which is turned into a real null
        // before the profile request.
        String brandId = context.getResources().getString(R.string.app_retailer_value);
        if (brandId.equalsIgnoreCase("null")) {
            brandId = null;
        }
        downloadProfileDetails(brandId);
    }

    // Binds the form views and their listeners. It needs the content view set and handler created
    // first. The mailing address inputs and the country spinner are looked up later, in
    // showMailingInfoFields.
    private void initializeScreen(){
        isOnCreateCalled = true;
        customTabHandler = handler ;

        joinScreenLayout = (LinearLayout) findViewById(R.id.tab1_screen_view);
        rewardsIdScreenProgressLayout = (RelativeLayout) findViewById(R.id.rewardsIdScreenProgressLayout);
        email_EditText =  (EditText) findViewById(R.id.joinScreen_email_EditText);
        birthDate_EditText =  (EditText) findViewById(R.id.joinScreen_BirthDay_EditText);
        firstNameEditText =  (EditText) findViewById(R.id.joinScreen_FirstName_EditText);
        lastNameEditText =  (EditText) findViewById(R.id.joinScreen_LastName_EditText);
        passwordEditText =  (EditText) findViewById(R.id.joinScreen_newpassword_EditText);
        mobile_EditText=(EditText)findViewById(R.id.joinScreen_PhoneNumber_EditText);

        // Live validation: each edit re-runs the matching check, so errors appear and clear as the
        // user types. The mobile field is checked on focus change instead.
        email_EditText.addTextChangedListener(new CustomTextWatcher(email_EditText));
        firstNameEditText.addTextChangedListener(new CustomTextWatcher(firstNameEditText));
        lastNameEditText.addTextChangedListener(new CustomTextWatcher(lastNameEditText));
        passwordEditText.addTextChangedListener(new CustomTextWatcher(passwordEditText));
        birthDate_EditText.addTextChangedListener(new CustomTextWatcher(birthDate_EditText));
        input_layout_email = (TextInputLayout) findViewById(R.id.input_layout_email);
        input_layout_birthday=(TextInputLayout) findViewById(R.id.input_layout_birthday);
        input_layout_firstname=(TextInputLayout) findViewById(R.id.input_layout_firstname);
        input_layout_lastname=(TextInputLayout) findViewById(R.id.input_layout_lastname);
        input_layout_mobile=(TextInputLayout) findViewById(R.id.input_layout_mobile);
        input_layout_password = (TextInputLayout) findViewById(R.id.input_layout_password);
        input_layout_street = (TextInputLayout) findViewById(R.id.input_layout_street);
        input_layout_zipcode = (TextInputLayout) findViewById(R.id.input_layout_zipcode);
        restrictedDataContainer = (LinearLayout) findViewById(R.id.categoryInfoLL);
        setToolBarTitle(isUpdate ? getString(R.string.profile_txt) : getString(R.string.signup_txt));
        ImageView infoButton= (ImageView)findViewById(R.id.info_btn);
        infoButton.setOnClickListener(this);
        setHomeUpEnabled();
        handleEditTextListeners();

        final TextView termsTextView =(TextView)findViewById(R.id.joinScreen_terms);
        termsTextView.setOnClickListener(this);
        joinScreen_Gender_Spinner=(Spinner) findViewById( R.id.joinScreen_Gender_Spinner);

        // The gender spinner starts at position 0. setGender moves it to 1 for M or 2 for F.
        // initRequestToCreateConsumer maps the selected text Male or Female to M or F and anything
        // else to U, so those positions must hold those texts for a value to make the round trip.
        ArrayAdapter <String > adapter = new ArrayAdapter<>(MyRewardsJoinScreen.this, R.layout.spinner_item, getResources().getStringArray(R.array.gender));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        joinScreen_Gender_Spinner.setAdapter(adapter);
        joinScreen_Gender_Spinner.setSelection(0);
    }


    // Builds the consumer request from the checked fields. In update mode it hands the request to
    // handleResponse; otherwise it posts a create request. The address and restricted categories
    // are added only when present, and no create request is sent without a connection.
    public void initRequestToCreateConsumer() {

        ConsumerRequest consumerRequest = ConsumerRequestHandler.getCommonConsumerRequest();
        String gender;
        if (StringUtils.equals(joinScreen_Gender_Spinner.getSelectedItem().toString(), "Male")) {
            gender = "M";
        } else if (StringUtils.equals(joinScreen_Gender_Spinner.getSelectedItem().toString(), "Female")) {
            gender = "F";
        } else {
            gender = "U";
        }
        consumerRequest.setSex(gender);
        // birthday holds display text here because validateBirthday reloaded it. For example, Mar
        // 05, 1990 becomes 1990/03/05 in the request.
        birthday = DateHelper.getFormattedDate("MMM dd, yyyy", "yyyy/MM/dd", birthday);
        consumerRequest.setConsumerBirthDate(birthday);
        consumerRequest.setEmailId(username);


        if (!isUpdate) {
            //the password is only sent when creating a new user
            consumerRequest.setLoginPassword(password);
        }
        consumerRequest.setFirstName(firstName);
        consumerRequest.setLastName(lastName);
        consumerRequest.setCellNumber(mobile);
        // The alert type from the profile response is copied through unchanged when present.
        if (profileDetailResponse != null && profileDetailResponse.getAlertType() != null) {
            consumerRequest.setAlertType(profileDetailResponse.getAlertType());
        }
        // countryCode, postalCode and streetAddress are only assigned together after a successful
        // postal code lookup. A request sent without that lookup therefore carries no address.
        if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(postalCode) && !TextUtils.isEmpty(streetAddress)) {
            consumerRequest.setAdderssLine1(streetAddress);
            consumerRequest.setCountry(countryCode);
            consumerRequest.setPostalCode(postalCode);
        }

        // These are the same list objects the toggles edited, so the user's category choices go
        // out with the request.
        if (restrictedCategoryResponse != null && updatedCategoryList != null) {
            restrictedCategoryResponse.setRestrictedCategoryList(updatedCategoryList);
            consumerRequest.setRestrictedCategoryResponse(restrictedCategoryResponse);
        }
        // Falls back to the device id when no token is stored in preferences.
        String deviceToken = PreferencesManager.getDeviceTokenFromPreferences(this);
        if (deviceToken == null || TextUtils.isEmpty(deviceToken)) {
            deviceToken = Utility.getDeviceId(this);
        }
        consumerRequest.setDeviceToken(deviceToken);
        consumerRequest.setLoyaltyRFId(LoyaltyRFId);
        // An update goes through handleResponse on the update endpoint; sign-up posts the create
        // request here instead.
        if (isUpdate) {
            handleResponse(consumerRequest);
        } else if (Utility.isInternetAvailable(context)) {

            Request request = new APIHandler<>(Request.Method.POST,
                    Constants.ConsumerServiceUrls.CREATE_CONSUMER,
                    Utility.getRequestJson(consumerRequest),
                    CreateConsumerResponse.class,
                    new Response.Listener<CreateConsumerResponse>() {
                        @Override
                        public void onResponse(CreateConsumerResponse createConsumerResponse) {
                            // The progress dialog is closed first. handleUIForSuccessResult then
                            // stores the session together with the password validated earlier in
                            // this submission, and navigates.
                            stopProgressDialog();
                            handleUIForSuccessResult(createConsumerResponse, password);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            handler.sendEmptyMessage(2);
                            // With dialogMode 1, the dialog's button calls onBackPressed.
                            dialogMode = 1;
                            showAlertBox(R.string.problemConnectingNetworkText);
                        }
                    });
            // The tag lets onDestroy cancel this request. The update and postal code requests are
            // queued without a tag and are not cancelled there.
            AllPointRewardsApplication.getInstance().addToRequestQueue(request, "rewards_join_screen_request");
        }
    }

    /**
     * Sends the profile update request for an existing consumer and handles its response
     */
    public void handleResponse(final ConsumerRequest consumerRequest) {
        if (Utility.isInternetAvailable(context)) {
            Request request = new APIHandler<>(Request.Method.POST,
                    Constants.ConsumerServiceUrls.CONSUMER_UPDATE,
                    Utility.getRequestJson(consumerRequest),
                    ConsumerResponse.class,
                    new Response.Listener<ConsumerResponse>() {
                        @Override
                        public void onResponse(ConsumerResponse consumerResponses) {
                            // A response with both an error code and an error message shows that
                            // message. Otherwise the update counts as accepted: the registered
                            // flag is set, the stored display name is refreshed, and the success
                            // field chooses the follow-up dialog. Every branch, including a null
                            // response, closes the progress dialog.
                            if (consumerResponses != null) {
                                // Kept so showDialogForUpdatedProfile can show the server's
                                // message when success is not true.
                                consumerResponse = consumerResponses;
                                if (StringUtils.isNotEmpty(consumerResponses.getErrorCode()) && StringUtils.isNotEmpty(consumerResponses.getErrorMessage())) {
                                    actionDialogBox = new ActionDialogBox(actionDialogBoxCallback, MyRewardsJoinScreen.this);
                                    actionDialogBox.showActionDialogBoxWithSingleBtn(consumerResponses.getErrorMessage(), "OK");
                                } else {
                                    Globals.hasUserRegisterd = true;
                                    PreferencesManager.setUserInfo(context, firstName, "login_user_name");
                                    String updateMessage = consumerResponses.getSuccess();
                                    showDialogForUpdatedProfile(updateMessage);
                                }
                            } else {
                                actionDialogBox = new ActionDialogBox(actionDialogBoxCallback, MyRewardsJoinScreen.this);
                                actionDialogBox.showActionDialogBoxWithSingleBtn(getString(R.string.dataNotAvailableText), "OK");
                            }
                            stopProgressDialog();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            actionDialogBox = new ActionDialogBox(actionDialogBoxCallback, MyRewardsJoinScreen.this);
                            actionDialogBox.showActionDialogBoxWithSingleBtn(getString(R.string.problemConnectingNetworkText), "OK");
                            stopProgressDialog();
                        }
                    });

            AllPointRewardsApplication.getInstance().addToRequestQueue(request);
        }
    }
    // Shows the profile-updated dialog only when result equals true, ignoring case, and sets
    // dialogMode 12 so the button leaves the screen. Any other non-null value shows the server
    // message, or a default text when that is null. A null result shows nothing.
    protected void showDialogForUpdatedProfile(String result)
    {
        if(result!=null)
        {
            if (result.equalsIgnoreCase("true"))
            {
                dialogMode = 12;
                actionDialogBox = new ActionDialogBox(this, this);
                actionDialogBox.showActionDialogBoxWithSingleBtn(context.getString(R.string.userProfileUpdate),"OK");
                Globals.isProfileUpdated = true;
            }
            else
            {
                actionDialogBox = new ActionDialogBox(this, this);
                actionDialogBox.showActionDialogBoxWithSingleBtn(consumerResponse.getMessage()!=null ? consumerResponse.getMessage():"Please try later","OK");
            }
        }
    }

    /**
     * Handle server response on successful api call
     */
    public void handleUIForSuccessResult(CreateConsumerResponse createUserResult,String password) {

        // Success needs no error code, no error message and a success field of true. Then the
        // credentials and ids are stored, the notification token call is made, and the user moves
        // on. If the success field is empty and there is no error, nothing is shown.
        if (createUserResult != null) {
            if (StringUtils.isEmpty(createUserResult.getErrorCode()) && StringUtils.isEmpty(createUserResult.getErrorMessage())) {
                if (StringUtils.isNotEmpty(createUserResult.getSuccess())) {
                    if (createUserResult.getSuccess().equalsIgnoreCase("true")) {
                        PreferencesManager.storeDataToSharedPreference(true, password, createUserResult.getLoginId(), (createUserResult.getConsumerId()),
                                createUserResult.getEmailId(), (createUserResult.getRole()), createUserResult.getDateOfBirth(), context);
                        PreferencesManager.setUserInfo(context, createUserResult.getFirstName(), "login_user_name");
                        Utility.sendNotificationTokenServiceCall(getApplicationContext());
                        handler.sendEmptyMessage(2);
                        dialogMode = 12;
                        // This decision uses the loyalty flag from the create response. The dialog
                        // path uses isLoyaltyRewardIdVisible from the profile response instead.
                        if (createUserResult.isLoyaltyProgramPresent()) {
                            navigateToRewardIdScreen();
                        } else {
                            Globals.hasUserRegisterd = true;
                            navigateToIntendedScreen();
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                        showAlertBox(createUserResult.getMessage());
                    }
                }
            } else {
                handler.sendEmptyMessage(2);
                dialogMode = 1;
                showAlertBox(createUserResult.getErrorMessage());
            }
        }
    }

    // Posts the birth date to get the restricted categories for it. The request is tagged, so
    // onDestroy cancels it if it is still pending. A non-null result goes to
    // handleRestrictedCategoryResponseOnSuccess; a null result or a network error shows an alert.
    // Without a connection nothing is sent and no listener runs.
    protected void downloadRestrictedCategories(String restrictedCategoriesBirthday)
    {
        if(Utility.isInternetAvailable(context)) {
            Request request = new APIHandler<>(
                    Request.Method.POST,
                    Constants.ConsumerServiceUrls.GET_RESTRICTED_CATEGORIES,
                    Utility.getRequestJson(ConsumerRequestHandler.getRestrictedCategoriesRequest(restrictedCategoriesBirthday)),
                    RestrictedCategoryResponse.class,
                    new Response.Listener<RestrictedCategoryResponse>() {
                        @Override
                        public void onResponse(RestrictedCategoryResponse restrictedCategoryResponse) {
                            if (restrictedCategoryResponse != null) {
                                handleRestrictedCategoryResponseOnSuccess(restrictedCategoryResponse);
                            } else {
                                showAlertBox(context.getString(R.string.dataNotAvailableText));
                            }
                            stopProgressDialog();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            stopProgressDialog();
                            showAlertBox(context.getString(R.string.problemConnectingNetworkText));
                        }
                    });
            AllPointRewardsApplication.getInstance().addToRequestQueue(request, "rewards_join_screen_request");
        }

    }

    protected void downloadProfileDetails(String appRetailarId) {
        RewardsManager rewardsManager = new RewardsManager();
        rewardsManager.downloadProfileDetails(appRetailarId);
    }

     // Bus callback for the profile fields. With data or without, it ends the full-screen progress
     // shown since onCreate.
     public void onEvent(ProfileDetailResponse profileDetailResponse) {
        if (profileDetailResponse != null) {
            handleProfileDetailResponseOnSuccess(profileDetailResponse);
        } else {
            showAlertBox(context.getString(R.string.dataNotAvailableText));
        }
        stopProgress();
    }

    // Accepts the result only when it has neither an error code nor an error message. The previous
    // list is cleared before the new one replaces it. An empty or missing list hides the category
    // section; otherwise the toggles are rebuilt.
    public void handleRestrictedCategoryResponseOnSuccess(RestrictedCategoryResponse result) {
        if (StringUtils.isEmpty(result.getErrorCode()) && StringUtils.isEmpty(result.getErrorMessage())) {
            restrictedCategoryResponse = result;
            if (updatedCategoryList != null) {
                updatedCategoryList.clear();
            }
            updatedCategoryList = result.getRestrictedCategoryList();
            if (updatedCategoryList != null && !updatedCategoryList.isEmpty()) {
                showRestrictedCategoryData(result.getInfoText());
            } else {
                restrictedDataContainer.setVisibility(View.GONE);
            }
        } else {
            showAlertBox(result.getErrorMessage());
        }
    }

    // On an error-free response it keeps the response and takes the loyalty id that every request
    // carries. In update mode it also loads the user's saved category choices. The field list then
    // drives showProfileDetailForm; an empty or missing list shows the data-not-available alert.
    public void handleProfileDetailResponseOnSuccess(ProfileDetailResponse result) {
        if (StringUtils.isEmpty(result.getErrorCode()) && StringUtils.isEmpty(result.getErrorMessage())) {
            profileDetailResponse = result;
            LoyaltyRFId=profileDetailResponse.getLoyaltyRFId();
            if (isUpdate) {
                restrictedCategoryResponse = profileDetailResponse.getRestrictedCategoryResponse();
                if (restrictedCategoryResponse != null && restrictedCategoryResponse.getRestrictedCategoryList() != null && !restrictedCategoryResponse.getRestrictedCategoryList().isEmpty()) {
                    updatedCategoryList = profileDetailResponse.getRestrictedCategoryResponse().getRestrictedCategoryList();
                    showRestrictedCategoryData(profileDetailResponse.getRestrictedCategoryResponse().getInfoText());
                }
            }
            if (profileDetailList != null) {
                profileDetailList.clear();
            }
            profileDetailList = result.getProfileDetailList();
            isLoyaltyRewardIdVisible=result.isLoyaltyProgramPresent();
            if (profileDetailList != null && !profileDetailList.isEmpty()) {
                showProfileDetailForm();
            } else {
                showAlertBox(context.getString(R.string.dataNotAvailableText));
            }
        } else {
            showAlertBox(result.getErrorMessage());
        }
    }

    // The update action is visible only in update mode. Sign-up uses the join button that
    // showProfileDetailForm reveals.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profileform1_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_update);
        menuItem.setVisible(isUpdate);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_update:
                // The settings screen cache is dropped before the update is submitted.
                AllPointRewardsApplication.getInstance().invalidateSettingsScreenCache();
                onNextBtnClickEvent();
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Navigates to the screen the registration was started from
     */
    private void navigateToIntendedScreen() {
        // Finishes the registration screen if it is still referenced, then picks a destination
        // from the extras. FromSideBar hands off to handleRegistrationFromSidebar. A feedback
        // origin opens feedback, a new-reward origin opens NewRewardActivity, and any other origin
        // just finishes. Exceptions are logged and swallowed, which leaves the user on this
        // screen.
        try {
            if (RegistrationScreen.registrationActivity != null) {
                RegistrationScreen.registrationActivity.finish();
            }
            if (getIntent().getBooleanExtra("FromSideBar", false)) {
                handleRegistrationFromSidebar();
            } else {
                if (StringUtils.equals(getIntent().getStringExtra("ActivityName"), FeedBackFormScreen.class.getName())) {
                    if (RegistrationScreen.registrationActivity != null) {
                        RegistrationScreen.registrationActivity.finish();
                    }
                    if (getIntent().getBooleanExtra("fromAboutScreen", false)) {
                        Globals.isLoggedForAppFeedback = true;
                    }
                    // The feature toggle chooses between the newer feedback intent and relaunching
                    // the recorded activity class by name.
                    if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
                        startActivity(Feedback.App.makeIntent(getApplicationContext(), 0, ""));
                    } else {
                        String activityName = getIntent().getStringExtra("ActivityName");
                        Intent intent = new Intent();
                        intent.setClassName(context, activityName);
                        intent.putExtra("IsAppFeedbackSaved", 0);
                        intent.putExtra("fromAboutScreen", getIntent().getBooleanExtra("fromAboutScreen", false));
                        startActivity(intent);
                    }
                } else if (StringUtils.equals(getIntent().getStringExtra("ActivityName"), NewRewardActivity.class.getName())) {
                    if (RegistrationScreen.registrationActivity != null) {
                        RegistrationScreen.registrationActivity.finish();
                    }
                    Intent intent = new Intent(context, NewRewardActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (getIntent().getBooleanExtra("fromDetailScreen", false)) {
                        Globals.isUserLoggedIn = true;
                        finish();
                    } else {
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus and cancels only the tagged requests. context is cleared only
        // while it still points at this instance, because a newer screen may have replaced it.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AllPointRewardsApplication.getInstance().cancelPendingRequests("rewards_join_screen_request");
        if (context == this) {
            context = null;
        }
    }

    @Override
    public void onResume() {
        // Registers on the bus again if needed, and points the shared context and the base handler
        // back at this screen.
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        customTabHandler = handler ;
        context = this;
    }

    @Override
    public void onPause() {
        // isOnCreateCalled is true from initializeScreen until the first pause.
        isOnCreateCalled = false;
        super.onPause();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }



    /**
     * Start progress dialog
     */
    public void startProgressDialog() {
        // Each call builds a fresh dialog and replaces the reference, so stopProgressDialog
        // dismisses only the latest one. Any failure while building or showing it is logged and
        // ignored.
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                progressDialog = new ProgressDialog(context,ProgressDialog.THEME_HOLO_LIGHT);
            } else {
                progressDialog = new ProgressDialog(context);
            }
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is used to get the click events of the join Screen
     **/
    @Override
    public void onClick(View view) {
        // One listener serves the terms link, the join button, the info icon and the home icon.
        // The join button is wired up only in sign-up mode.
        if (view.getId() == R.id.joinScreen_terms){
            //Show terms and conditions screen
            launchInformationScreen();
        }else if(view.getId() == R.id.joinButton){ //on Next btn click event
            onNextBtnClickEvent();
        }else if(view.getId() == R.id.info_btn){
            showMailingAddressInfoDialog();
        }
        else if (view.getId()==R.id.homeImageIcon) {
            onBackPressed();
        }
    }

    /**
     * This method is used to start InformationScreen For TermAndCondition
     **/
    public void launchInformationScreen() {
        // Opens InformationScreen with the terms string resource marked as HTML content.
        Intent intent_version = new Intent(this, InformationScreen.class);
        intent_version.putExtra("isAboutUs", true);
        intent_version.putExtra("ContenType","HTML");
        intent_version.putExtra("InfoValue", getString(R.string.terms_and_conditions));
        startActivity(intent_version);
    }

    /**
     * Stop progress dialog
     */
    public void stopProgressDialog() {
        // If no dialog was ever created, dismiss throws a NullPointerException, which is caught
        // and logged. Callers can therefore call this on any path.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Only sign-up checks the password. Update mode always passes because the password field is
    // hidden and no password is sent. A Validator result of 3 is the only accepted value; other
    // results go to displayDialogForPasswordValidation.
    private boolean validatePassword() {
        boolean isSuccess=false;
        if(!isUpdate) {
            password = passwordEditText.getText().toString().trim();
            int response = Validator.validatePassword(password);
            // A blank password reports the blank message, even though the Validator has already
            // run on it.
            if (TextUtils.isEmpty(password)) {
                input_layout_password.setError(getString(R.string.signin_password_blank));
                requestFocus(passwordEditText);
            } else if (response != 3) {
                displayDialogForPasswordValidation(response);
                requestFocus(passwordEditText);
            } else {
                input_layout_password.setErrorEnabled(false);
                isSuccess = true;
            }
        }
        else
        {
            isSuccess=true;
        }
        return isSuccess;
    }
    // Maps Validator codes to field errors: 2, 4 and 5 each set their own message. Any other code
    // leaves the field unmarked, although validatePassword still fails.
    private void displayDialogForPasswordValidation(int response) {
        switch (response) {
            case 2:
                input_layout_password.setError(getString(R.string.invalidPasswordMsg));

                break;
            case 4:
                input_layout_password.setError(getString(R.string.passowrdMismatchMsg));
                break;
            case 5:
                input_layout_password.setError(getString(R.string.specialCharacterPasswordMsg));
                break;
            default:

                break;
        }
    }

    private void requestFocus(View view) {
        // Forces the keyboard visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
     private boolean validateEmail(){
         boolean isSuccess=false;
         // Stores the trimmed email in username. A blank field and a pattern failure get different
         // messages, and success clears the error.
         username = email_EditText.getText().toString().trim();
         if (TextUtils.isEmpty(username)) {
             input_layout_email.setError(getString(R.string.signin_email_blank));
             requestFocus(email_EditText);
         } else  if(!CheckValidationPattern.isValidateEmail(username)) {
             input_layout_email.setError(getString(R.string.userProfileInvalidEmailAddressAlert));
             requestFocus(email_EditText);
         } else {
             input_layout_email.setErrorEnabled(false);
             isSuccess=true;
         }
     return isSuccess;
     }

    private boolean validateFirstName(){
        boolean isSuccess=false;
        // A blank value and a pattern failure get different messages. The same rules apply to the
        // last name below.
        firstName = firstNameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(firstName)) {
            input_layout_firstname.setError(getString(R.string.first_name_blank_txt));
            requestFocus(firstNameEditText);
        }
        else if(!CheckValidationPattern.isValidateNamePattern(firstName)) {
            input_layout_firstname.setError(getString(R.string.userProfileInvalidFirstName));
            requestFocus(firstNameEditText);
        }
        else {
            input_layout_firstname.setErrorEnabled(false);
            isSuccess=true;
        }
        return isSuccess;
    }

    private boolean validateLastName(){
        boolean isSuccess=false;
        lastName = lastNameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(lastName)) {
            input_layout_lastname.setError(getString(R.string.last_name_blank_txt));
            requestFocus(lastNameEditText);
        }
        else if(!CheckValidationPattern.isValidateNamePattern(lastName)) {
            input_layout_lastname.setError(getString(R.string.userProfileInvalidLastName));
            requestFocus(lastNameEditText);
        }
        else {
            input_layout_lastname.setErrorEnabled(false);
            isSuccess=true;
        }
         return isSuccess;
    }

    private boolean validateBirthday(){
        boolean isSuccess=false;
        // Only checks that some date is present. The rule that the date must be in the past is
        // applied when it is picked, in updateDOB.
        birthday = birthDate_EditText.getText().toString().trim();
        if (TextUtils.isEmpty(birthday)) {
            input_layout_birthday.setError(getString(R.string.birthday_blank_txt));
            requestFocus(birthDate_EditText);
        }
        else {
            input_layout_birthday.setErrorEnabled(false);
            isSuccess=true;
        }
          return isSuccess;
    }

    // An empty value passes, so the number is optional. Otherwise the stripped text must be
    // exactly 10 digits: (416) 555-1234 passes and 555-1234 fails. Unlike validateMobileNumber,
    // this does not move focus.
    private boolean validateMobile(){
        boolean isSuccess=false;
        mobile = mobile_EditText.getText().toString().trim();
        try{
            mobile=mobile.replace("(", "");
            mobile=mobile.replace(")", "");
            mobile=mobile.replace("-", "");
            mobile=mobile.replace(" ","");
        }
        catch(Exception  e)
        {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(mobile) &&(mobile.length()!=10||!(StringUtils.isNumeric(mobile)))) {
            input_layout_mobile.setError(getString(R.string.userProfileInvalidMobileNumberForUser));
        } else {
            input_layout_mobile.setErrorEnabled(false);
            isSuccess=true;
        }
        return isSuccess;
    }

    
    

    private class CustomTextWatcher implements TextWatcher {
        /**
         * Remembers the watched view so one class can route afterTextChanged to the right
         * validator.
         */
        private View view;

        private CustomTextWatcher(View view) {
            this.view = view;
        }


        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            // The mobile field has no watcher, so it has no case here.
            switch (view.getId()) {
                case R.id.joinScreen_email_EditText:
                    validateEmail();
                    break;
                case R.id.joinScreen_newpassword_EditText:
                    validatePassword();
                    break;
                case R.id.joinScreen_FirstName_EditText:
                    validateFirstName();
                    break;
                case R.id.joinScreen_LastName_EditText:
                    validateLastName();
                    break;
                case R.id.joinScreen_BirthDay_EditText:
                    validateBirthday();
                    break;

            }
        }
    }

    protected void showAlertBox(int messageID) {
        // Closes any progress dialog first, so the message is not hidden behind the spinner.
        stopProgressDialog();
        actionDialogBox = new ActionDialogBox(this, this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(getString(messageID), "OK");
    }
    protected void showMailingAddressInfoDialog() {
        actionDialogBox = new ActionDialogBox(this, this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(getResources().getString(R.string.mailing_info_message), "Got it");
    }
    protected void showRestrictedCategoryData(String title) {
        // Rebuilds one row per category. Each toggle's tag is its list index, taken from count,
        // which starts at 0 and is reset after the loop, so the next call tags from 0 again. With
        // three categories the tags are 0, 1 and 2, and switching the second row writes into
        // updatedCategoryList.get(1).
        LinearLayout restrictedCategoriesLayout = (LinearLayout) findViewById(R.id.categoryContainer);
        restrictedCategoriesLayout.removeAllViews();
        if (updatedCategoryList != null) {
            for (RestrictedCategories restrictedCategory : updatedCategoryList) {
                View view = getLayoutInflater().inflate(R.layout.restricted_category_layout, null);
                TextView categoryName = (TextView) view.findViewById(R.id.categoryName);
                categoryName.setText("" + restrictedCategory.getCategoryName());
                SwitchCompat toggleButton = (SwitchCompat) view.findViewById(R.id.categoryOnOffToggleButton);
                toggleButton.setTag(count);
                // The checked state is set before the listener is attached, so filling in a row
                // does not write back into the list.
                toggleButton.setChecked(restrictedCategory.isCategoryRestricted());
                count++;
                toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updatedCategoryList.get((Integer) buttonView.getTag()).setCategoryRestricted(isChecked);
                    }
                });
                restrictedCategoriesLayout.addView(view);

            }
        }
        restrictedDataContainer.setVisibility(View.VISIBLE);
        count = 0;
    }
    protected void showProfileDetailForm() {
        // Shows only the inputs listed in the profile fields. For groupId 1, sortOrder 1 to 6 map
        // to email, first name, last name, mobile, birthday and gender, and 10 maps to the
        // password, which is hidden when updating. Values are filled in only in update mode. After
        // the loop come the mailing section, the terms text and, when signing up, the join button.
        for (ProfileDetails profileDetails : profileDetailList) {
            if (profileDetails != null) {
                if (profileDetails.getGroupId() == 1) {
                    switch (profileDetails.getSortOrder()) {
                        case 1:
                            findViewById(R.id.input_layout_email).setVisibility(View.VISIBLE);
                            if (isUpdate) {
                                email_EditText.setText(profileDetails.getFieldValue());
                            }
                            break;
                        case 2:
                            findViewById(R.id.input_layout_firstname).setVisibility(View.VISIBLE);
                            if (isUpdate) {
                                firstNameEditText.setText(profileDetails.getFieldValue());
                            }
                            break;
                        case 3:
                            findViewById(R.id.input_layout_lastname).setVisibility(View.VISIBLE);
                            if (isUpdate) {
                                lastNameEditText.setText(profileDetails.getFieldValue());
                            }
                            break;
                        case 4:
                            findViewById(R.id.input_layout_mobile).setVisibility(View.VISIBLE);
                            setMobile(profileDetails);
                            break;
                        case 5:
                            findViewById(R.id.input_layout_birthday).setVisibility(View.VISIBLE);
                            if (isUpdate) {
                                setDateOfBirth(profileDetails.getFieldValue());
                            }
                            break;
                        case 6:
                            findViewById(R.id.joinScreen_Gender_Spinner_ll).setVisibility(View.VISIBLE);
                            setGender(profileDetails);
                            break;
                        case 10:
                            findViewById(R.id.input_layout_password).setVisibility(isUpdate ? View.GONE : View.VISIBLE);
                            break;
                        default:
                            break;
                    }//End of switch case
                } else if (profileDetails.getGroupId() == 2) {
                    initializeMailingList(profileDetails);
                }
            }

            //End of for loop
        }
        showMailingInfoFields();
        TextView termsAndConditionTV=(TextView) findViewById(R.id.termsAndConditionsTV);
        // The terms text is split at the word these. For example, By joining you agree to these
        // Terms shows By joining you agree to these, then an underlined Terms link. With no these
        // in the text, only the first view shows, still ending in these.
        if (!TextUtils.isEmpty(profileDetailResponse.getTermsAndConditionText()))
        {
            String[] userTileText = profileDetailResponse.getTermsAndConditionText().split("these");
            termsAndConditionTV.setVisibility(View.VISIBLE);
            termsAndConditionTV.setText(userTileText[0]+"these");
            if(userTileText.length>1)
            {
                SpannableString spanString = new SpannableString(userTileText[1]);
                spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                findViewById(R.id.joinScreen_terms).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.joinScreen_terms)).setText(spanString);
            }
        }
        if (!isUpdate) {
            findViewById(R.id.joinButton).setVisibility(View.VISIBLE);
            findViewById(R.id.joinButton).setOnClickListener(this);
        }
    }
    private void setMobile(ProfileDetails profileDetails) {
        // Fills in the value only in update mode and only when it is non-empty. The text stays as
        // received until the field loses focus.
        if (isUpdate) {
            if (!TextUtils.isEmpty(profileDetails.getFieldValue())) {
                mobile_EditText.setText(profileDetails.getFieldValue());
            }
        }
    }
    private void setGender(ProfileDetails profileDetails) {
        if (isUpdate) {
            if (profileDetails.getFieldValue().equalsIgnoreCase("F")) {
                joinScreen_Gender_Spinner.setSelection(2);
            } else if (profileDetails.getFieldValue().equalsIgnoreCase("M")) {
                joinScreen_Gender_Spinner.setSelection(1);
            }
        }
    }
    private void setDateOfBirth(String dateOfBirth)
    {

        // Converts the server form to display form, for example 1990/03/05 becomes Mar 05, 1990. A
        // null value leaves the field empty.
        date = dateOfBirth != null ? DateHelper.getFormattedDate("yyyy/MM/dd", "MMM dd, yyyy", dateOfBirth) : "";
        birthDate_EditText.setText(date);

    }

    protected void showMailingInfoFields() {
        // Runs only when address entries were collected. It finds the address views, fills the
        // street and postal code from sortOrderId 7 and 8, and selects the saved country for 9,
        // then shows the section.
        if (mailingAddressDetailsList != null && !mailingAddressDetailsList.isEmpty()) {
            streetAddressET = (EditText) findViewById(R.id.street_address_editText);
            zipCodeET = (EditText) findViewById(R.id.zipcode_edittext);
            countrySpinner = (Spinner) findViewById(R.id.country_spinner);
            for (MailingAddressDetail mailingAddressDetail : mailingAddressDetailsList) {
                switch (mailingAddressDetail.getSortOrderId()) {
                    case 7:
                        if (!TextUtils.isEmpty(mailingAddressDetail.getFieldValue())) {
                            streetAddressET.setText("" + mailingAddressDetail.getFieldValue());
                        }
                        break;
                    case 8:
                        if (!TextUtils.isEmpty(mailingAddressDetail.getFieldValue())) {
                            zipCodeET.setText("" + mailingAddressDetail.getFieldValue());
                        }
                        break;
                    case 9:
                        if (!TextUtils.isEmpty(mailingAddressDetail.getFieldLabel())) {
                            // The adapter is rebuilt from the country array, and the saved value
                            // is selected by its text through adapter.getPosition.
                            String[] countries = getResources().getStringArray(R.array.country);
                            ArrayAdapter <String > adapter = new ArrayAdapter<>(this, R.layout.spinner_item, Arrays.asList(countries));
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            countrySpinner.setAdapter(adapter);
                            countrySpinner.setPrompt(mailingAddressDetail.getFieldValue());
                            countrySpinner.setSelection(adapter.getPosition(mailingAddressDetail.getFieldValue()));
                        }
                        break;
                    default:
                        break;
                }
            }
            findViewById(R.id.mailingInfoLL).setVisibility(View.VISIBLE);
        }
    }
    private void initializeMailingList(ProfileDetails profileDetails) {
        // Turns one groupId 2 profile field into an address entry and keeps that field's header
        // title for the section.
        mailingAddressTitle = profileDetails.getHeaderTitle();
        if (mailingAddressDetailsList == null) {
            mailingAddressDetailsList = new ArrayList<MailingAddressDetail>();
        }
        MailingAddressDetail mailingAddressDetail = new MailingAddressDetail();
        mailingAddressDetail.setFieldLabel(profileDetails.getFieldLabel());
        mailingAddressDetail.setFieldValue(profileDetails.getFieldValue());
        mailingAddressDetail.setSortOrderId(profileDetails.getSortOrder());
        mailingAddressDetailsList.add(mailingAddressDetail);
    }

    /**
     * Show alert box.
     *
     * @param message the message
     */
    protected void showAlertBox(String message) {
        stopProgressDialog();
        actionDialogBox = new ActionDialogBox(this, this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(message, "OK");
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        switch (whichBtnIsClickId) {
            case 0:
                actionDialogBox.dismissAlertDialogBox();
                // After a successful update, the screen finishes if it was opened from settings;
                // otherwise the dashboard opens with clear-top. After a sign-up, it moves on only
                // when the loyalty program is present.
                if (dialogMode == 12) {
                    if (isUpdate) {
                        if(getIntent().getBooleanExtra("fromSettings",false))
                        {
                            finish();
                        }
                        else {
                            Intent intentNext = new Intent(this, MyDashboardScreen.class);
                            intentNext.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentNext);
                        }
                    } else if (isLoyaltyRewardIdVisible) {
                        handleSuccessfulProfileUpdate();
                    }
                }
                else if(dialogMode == 1)
                {
                    onBackPressed();
                }
                break;
            case 1:
                // In update mode onBackPressed runs first, and the dialogMode branch below still
                // runs after it.
                if (isUpdate) {
                    onBackPressed();
                }
                if (dialogMode == 12) {
                    navigateToIntendedScreen();
                } else {
                    onBackPressed();
                }
                break;
        }
    }

    private boolean isValidMailingAddress()
    {
        boolean isValidAddress=false;
        // True when both fields have non-blank text.
        if(!StringUtils.isEmpty(zipCodeET.getText().toString().trim()) && !StringUtils.isEmpty(streetAddressET.getText().toString().trim()))
        {
            isValidAddress= true;
        }

      return isValidAddress;
    }

    private void handleSuccessfulProfileUpdate()
    {
        // Opens MyRewardsProfileForm3, passing on the origin extras and setting FromSignUpScreen.
        // From the sidebar, a feedback origin with the new registration toggle goes straight to
        // the reward feedback screen. Profile form 2 and new-reward origins add clear-top and
        // clear-task flags. Exceptions are logged and swallowed.
        try {
            Intent intent = new Intent(this, MyRewardsProfileForm3.class);
            if (getIntent().getBooleanExtra("FromSideBar", false)) {
                if (StringUtils.equals(getIntent().getStringExtra("ActivityName"), FeedBackFormScreen.class.getName())) {

                    if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
                        if (RegistrationScreen.registrationActivity != null) {
                            RegistrationScreen.registrationActivity.finish();
                        }
                        startActivity(Feedback.Reward.makeIntent(this, 0, "").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                        finish();
                        return;
                    } else {
                        intent.putExtra("IsAppFeedbackSaved", getIntent().getStringExtra("IsAppFeedbackSaved"));
                        intent.putExtra("fromAboutScreen", getIntent().getBooleanExtra("fromAboutScreen", false));
                    }
                }
                else if(StringUtils.equals(getIntent().getStringExtra("ActivityName"), MyRewardsProfileForm2.class.getName()))
                {
                    intent.putExtra("headerValue",getIntent().getStringExtra("headerValue"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                else if(StringUtils.equals(getIntent().getStringExtra("ActivityName"), NewRewardActivity.class.getName()))
                {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            }

            if (RegistrationScreen.registrationActivity != null) {
                RegistrationScreen.registrationActivity.finish();
            }
            intent.putExtra("ActivityName", getIntent().getStringExtra("ActivityName"));
            intent.putExtra("FromSideBar", getIntent().getBooleanExtra("FromSideBar", false));
            intent.putExtra("FromSignUpScreen", true);
            intent.putExtra("fromHomeScreen", getIntent().getBooleanExtra("fromHomeScreen",false));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the reward id screen (MyRewardsProfileForm3) after sign-up
     */
    public void navigateToRewardIdScreen() {
        // Routes like handleSuccessfulProfileUpdate, with these differences: a ParentDealActivity
        // origin just closes the sign-up flow, the toggled feedback case opens the app feedback
        // screen, and fromAboutScreen is always passed on.
        String className = getIntent().getStringExtra("ActivityName");
        if (className != null && className.equals("ParentDealActivity")) {
            if (RegistrationScreen.registrationActivity != null) {
                RegistrationScreen.registrationActivity.finish();
            }
            finish();
        } else {
            try {
                Intent intent = new Intent(this, MyRewardsProfileForm3.class);
                if (getIntent().getBooleanExtra("FromSideBar", false)) {
                    if (StringUtils.equals(getIntent().getStringExtra("ActivityName"), FeedBackFormScreen.class.getName())) {

                        if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
                            if (RegistrationScreen.registrationActivity != null) {
                                RegistrationScreen.registrationActivity.finish();
                            }
                            startActivity(Feedback.App.makeIntent(getApplicationContext(), 0, "").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                            finish();
                            return;
                        } else {
                            intent.putExtra("IsAppFeedbackSaved", getIntent().getStringExtra("IsAppFeedbackSaved"));
                            intent.putExtra("fromAboutScreen", getIntent().getBooleanExtra("fromAboutScreen", false));
                        }
                    }
                   else if(StringUtils.equals(getIntent().getStringExtra("ActivityName"), MyRewardsProfileForm2.class.getName()))
                   {
                       intent.putExtra("headerValue",getIntent().getStringExtra("headerValue"));
                       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                   }
                    else if(StringUtils.equals(getIntent().getStringExtra("ActivityName"), NewRewardActivity.class.getName()))
                    {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                }
                if (RegistrationScreen.registrationActivity != null) {
                    RegistrationScreen.registrationActivity.finish();
                }
                intent.putExtra("ActivityName", getIntent().getStringExtra("ActivityName"));
                intent.putExtra("FromSideBar", getIntent().getBooleanExtra("FromSideBar", false));
                intent.putExtra("FromSignUpScreen", true);
                intent.putExtra("fromAboutScreen", getIntent().getBooleanExtra("fromAboutScreen", false));
                intent.putExtra("fromHomeScreen", getIntent().getBooleanExtra("fromHomeScreen", false));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Birthday picker. It sets the activity's date fields and calls updateDOB through
    // getActivity(): the support library adds only static fragment classes.
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /** The date picker of the dialog, used to read the selected date*/
        private DatePicker picker;
        /**
         * Resets fired so this opening can apply one date, and builds the dialog around the
         * current display date. It then reaches the dialog's private mDatePicker field by
         * reflection to install custom positive and negative buttons. If reflection fails, the
         * exception is logged and the dialog is returned as UIHelper built it.
         */
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            UIHelper uiHelper = new UIHelper();
            MyRewardsJoinScreen screen = (MyRewardsJoinScreen) getActivity();
            screen.fired=false;
            DatePickerDialog datePickerDialog = uiHelper.getDatePickerDialog(getActivity(), screen.date);

            try {
                            Field pickerField = DatePickerDialog.class.getDeclaredField("mDatePicker");
                            pickerField.setAccessible(true);
                            picker = (DatePicker) pickerField.get(datePickerDialog);
                            uiHelper.initDatePickerDialog(datePickerDialog, picker, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    picker.clearFocus();
                                    // The positive button reads year, month and day straight from
                                    // the picker and passes them to onDateSet.
                                    onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return datePickerDialog;

        } //end of onCreateDialog()

        /**
         * Copies the date into the activity and turns the 0-based month into a 1-based one: March
         * arrives as 2 and is stored as 3. updateDOB runs only if fired is still false, and then
         * focus moves to the mobile field.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            MyRewardsJoinScreen screen = (MyRewardsJoinScreen) getActivity();
            screen.mYear = year;
            screen.mMonth= month+1;
            screen.mDay = day;
            InputMethodManager imm = (InputMethodManager) screen.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(screen.birthDate_EditText.getWindowToken(), 0);
           if(!screen.fired) {
               screen.updateDOB();
           }
            screen.requestFocus( screen.mobile_EditText);
        } //end of DateSet()

    } //end of DatePickerFragment Class

    private void handleRegistrationFromSidebar(){

        // After a sign-up started from the sidebar, opens the screen named by ActivityName:
        // feedback, profile form 2, new reward, the dashboard for OnboardingScreen, or any other
        // class name as given. Every branch ends by finishing the registration screen, if still
        // referenced, and this activity.
        Intent intent = new Intent();
        if(StringUtils.equals(getIntent().getStringExtra("ActivityName"), FeedBackFormScreen.class.getName())) {
            Globals.stackLevel = -1;
            if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
                startActivity(Feedback.App.makeIntent(this, 0, ""));
            } else {
                if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
                    startActivity(Feedback.App.makeIntent(getApplicationContext(), 0, ""));
                } else {
                    intent.setClassName(getApplicationContext(), FeedBackFormScreen.class.getName());
                    intent.putExtra("ActivityName", FeedBackFormScreen.class);
                    intent.putExtra("IsAppFeedbackSaved", getIntent().getStringExtra("IsAppFeedbackSaved"));
                    intent.putExtra("fromAboutScreen", getIntent().getBooleanExtra("fromAboutScreen", false));
                    startActivity(intent);
                }
            }
            overridePendingTransition(0, 0);
        }
        else if(StringUtils.equals(getIntent().getStringExtra("ActivityName"), MyRewardsProfileForm2.class.getName()))
        {
            Globals.stackLevel = -1;
            intent.setClassName(getApplicationContext(), MyRewardsProfileForm2.class.getName());
            intent.putExtra("headerValue",getIntent().getStringExtra("headerValue"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("ActivityName", MyRewardsProfileForm2.class);
            if (RegistrationScreen.registrationActivity != null) {
                RegistrationScreen.registrationActivity.finish();
            }
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
        else if(StringUtils.equals(getIntent().getStringExtra("ActivityName"), NewRewardActivity.class.getName()))
        {
            Globals.stackLevel = -1;
            intent.setClassName(getApplicationContext(), NewRewardActivity.class.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("ActivityName", NewRewardActivity.class);
            intent.putExtra("ActivityName", NewRewardActivity.class);
            if (RegistrationScreen.registrationActivity != null) {
                RegistrationScreen.registrationActivity.finish();
            }
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
        else if(StringUtils.equals(getIntent().getStringExtra("ActivityName"), "OnboardingScreen")){
            // Coming from onboarding, the dashboard opens with isFromTutorialScreen set, and the
            // onboarding activity is finished if it is still referenced.
            intent.setClassName(getApplicationContext(),MyDashboardScreen.class.getName());
            intent.putExtra("isFromTutorialScreen", true);
            startActivity(intent);
            Globals.isFromTutorialScreen = false;
            if(OnboardingActivity.onboardingActivity != null)
                OnboardingActivity.onboardingActivity.finish();
        }
        else {
            intent.setClassName(getApplicationContext(), getIntent().getStringExtra("ActivityName"));
            if (RegistrationScreen.registrationActivity != null) {
                RegistrationScreen.registrationActivity.finish();
            }
            startActivity(intent);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (RegistrationScreen.registrationActivity != null) {
            RegistrationScreen.registrationActivity.finish();
        }
        finish();
    }
    private void validateUserAddress() {

        // Resolves the selected country text to a code with countryDetail. A non-empty code starts
        // the postal code lookup with the progress dialog left running. An empty code stops the
        // dialog and marks the postal code field as invalid.
        String userSelectedCountry = countrySpinner.getSelectedItem().toString();
        String countryCode = new UIHelper().validateUserAddress(userSelectedCountry, countryDetail);
        if (!TextUtils.isEmpty(countryCode)) {
            downloadAddressData(countryCode, zipCodeET.getText().toString());
            input_layout_zipcode.setErrorEnabled(false);
        } else {
            handler.sendEmptyMessage(2);
            stopProgressDialog();
            input_layout_zipcode.setError("");
            input_layout_zipcode.setError(getString(R.string.userProfileInvalidPostalCodeForUser));
            requestFocus(zipCodeET);
        }
    }

    public void downloadAddressData(String countryCode, String postalCode) {
        if (Utility.isInternetAvailable(this)) {
            // GET lookup of the postal code for the resolved country. Every response, null
            // included, goes to handlePostalCodeResponseOnSuccess, and network errors show a
            // connection alert. Without a connection nothing is sent.
            Request request = new APIHandler<>(Request.Method.GET,
                    Utility.createConsumerURLForAddressData(postalCode, countryCode),
                    null,
                    PostalCodeSearch.class,
                    new Response.Listener<PostalCodeSearch>() {
                        @Override
                        public void onResponse(PostalCodeSearch addressContent) {
                            handlePostalCodeResponseOnSuccess(addressContent);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            handler.sendEmptyMessage(2);
                            showAlertBox(R.string.problemConnectingNetworkText);
                        }
                    });

            AllPointRewardsApplication.getInstance().addToRequestQueue(request);
        }
    }

    public void handlePostalCodeResponseOnSuccess(PostalCodeSearch addressContent) {
        // A request goes out only for a non-null response that reports success and has at least
        // one content entry. It then copies the address into the fields that
        // initRequestToCreateConsumer checks. Every other outcome stops the dialog and marks the
        // postal code field, using the blank message only when the field is empty.
        if (addressContent == null) {
            handler.sendEmptyMessage(2);
            stopProgressDialog();
            input_layout_zipcode.setError("");
            input_layout_zipcode.setError(getString(R.string.userProfileInvalidPostalCodeForUser));
            requestFocus(zipCodeET);

        } else if (addressContent.getContentList() != null && !addressContent.getContentList().isEmpty() && addressContent.isSuccess()) {
            input_layout_zipcode.setErrorEnabled(false);
            streetAddress = streetAddressET.getText().toString();
            postalCode = zipCodeET.getText().toString();
            // countryCode gets the code resolved from the spinner's displayed text, as in
            // validateUserAddress.
            countryCode = new UIHelper().validateUserAddress(countrySpinner.getSelectedItem().toString(), countryDetail);
            initRequestToCreateConsumer();

        } else if (zipCodeET != null && zipCodeET.getText().toString().isEmpty()) {
            input_layout_zipcode.setErrorEnabled(false);
            handler.sendEmptyMessage(2);
            stopProgressDialog();
            input_layout_zipcode.setError(getString(R.string.zipcode_blank_txt));
            requestFocus(zipCodeET);
        } else {
            input_layout_zipcode.setErrorEnabled(false);
            handler.sendEmptyMessage(2);
            stopProgressDialog();
            input_layout_zipcode.setError("");
            input_layout_zipcode.setError(getString(R.string.userProfileInvalidPostalCodeForUser));
            requestFocus(zipCodeET);
        }
    }

        private void startProgress() {
            // Covers the form with the progress layout; stopProgress swaps them back.
            rewardsIdScreenProgressLayout.setVisibility(View.VISIBLE);
            joinScreenLayout.setVisibility(View.GONE);
        }
        protected void stopProgress() {
            rewardsIdScreenProgressLayout.setVisibility(View.GONE);
            joinScreenLayout.setVisibility(View.VISIBLE);
        }

    public void downloadCountryDetail() {
        // The country list is needed before a postal code can be checked, and it arrives through
        // onEvent(CountryList).
        RewardsManager rewardsManager = new RewardsManager();
        rewardsManager.downloadCountryDetail();
    }

    public void onEvent(CountryList countryList) {
        // A null event leaves any earlier country list in place.
        if (countryList != null) {
            countryDetail = countryList;
        }
    }

    // A VolleyError is a Throwable too, so every failure shows one message and stops both spinners.
    public void onEvent(Throwable throwable) {
        stopProgress();
        showAlertBox(context.getString(R.string.problemConnectingNetworkText));
        stopProgressDialog();
    }


}
