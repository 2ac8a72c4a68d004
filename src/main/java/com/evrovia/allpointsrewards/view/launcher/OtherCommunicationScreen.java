/*
 * Lets the user turn "other communication" alert options on and off, and collects a street
 * address, postal code and country when the mailing option (alert type 6) is checked. The screen
 * reads and writes the static state on SettingsScreen: alert types are kept as strings in
 * alertTypes, and address values sit in saveSettingsRequest. onCreate builds one checkbox row per
 * setting, fills the address fields and starts a background download of the country list. Leaving
 * with the mailing option checked runs local checks, maps the chosen country to its abbreviation,
 * then runs a postal code lookup whose success stores the address and closes the screen. Leaving
 * with it unchecked blanks any mailing data that was on before.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.helpers.Validator;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.core.utility.dialog.ProgressDialogBox;
import com.evrovia.allpointsrewards.core.utility.widget.CustomEditText;
import com.evrovia.allpointsrewards.model.CountryDetails;
import com.evrovia.allpointsrewards.model.CountryList;
import com.evrovia.allpointsrewards.model.PostalCodeSearch;
import com.evrovia.allpointsrewards.model.Settings;
import com.evrovia.forward.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Activity that is also its own row click listener and the callback for its single-button dialogs.
 */
public class OtherCommunicationScreen extends AppCompatCustomTabFragmentActivity implements View.OnClickListener, ActionDialogBoxCallback {

    /**
     * countryCode and postalCode are set together by isValidUserAddress just before
     * downloadAddressData reads them to build the lookup URL.
     */
    private String countryCode;
    private String postalCode;
    private EditText zipCodeEditText;
    private CustomEditText addressEditText;
    private Spinner countrySpinner;
    private RelativeLayout countryLayout;
    /**
     * Set only by the checkbox listener for alert type 6; onBackPressed uses it to decide between
     * validating and leaving at once.
     */
    private boolean isMailingAddressOptionChecked;
    /**
     * Whether type 6 was already in alertTypes when the rows were built; if the user leaves with
     * it off, a true value makes onBackPressed blank the saved mailing fields.
     */
    private boolean previousMailingAddressOption;
    private ScrollView scrollView;
    /**
     * Stays null when any link in the SettingsScreen chain is missing; handleUi then loops over an
     * empty list.
     */
    ArrayList<Settings> otherCommunicationSetting;
    private ActionDialogBox actionDialogBox;
    private ProgressDialogBox progressDialogBox;
    /**
     * Null until the country download succeeds; isValidUserAddress treats null or empty as a
     * network problem and requests the list again.
     */
    private CountryList countryDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before any content view is set, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.othercommunication_layout);
        // initScreen runs first because handleUi and its checkbox listener use the views it looks
        // up (scroll view, address, zip, country layout).
        initScreen();
        handleUi();
        Utility.displayScreenNameForAnalytics("OtherCommunications");
        // Started without a progress dialog, so the country list may still be loading when the
        // user presses back.
        downloadCountryDetail();
    }

    private void initScreen()
    {
        progressDialogBox = ProgressDialogBox.getProgressDialogBox(sidebarActivityContext);
        if(SettingsScreen.otherCommunications != null && SettingsScreen.otherCommunications.getOtherCommunication() != null && SettingsScreen.otherCommunications.getOtherCommunication().getOtherAlerts() != null) {
            otherCommunicationSetting = SettingsScreen.otherCommunications.getOtherCommunication().getOtherAlerts();
        }

        countrySpinner = (Spinner) findViewById(com.evrovia.allpointsrewards.R.id.country_spinner);
        setHomeUpEnabled();

        scrollView = (ScrollView) findViewById(com.evrovia.allpointsrewards.R.id.scrollViewOtherComm);

        String[] countries = getResources().getStringArray(R.array.country);
        final List<String> countryNames = Arrays.asList(countries);
        // The spinner shows the string-array names, and the stored country is matched against them
        // by exact text; ArrayAdapter.getPosition gives -1 for a name not in the array.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, countryNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapter);
        // Country precedence: the pending save request, then the stored setting, then the first
        // array entry. A blank country, left by turning the mailing option off, counts as none.
        countrySpinner.setSelection(adapter.getPosition(StringUtils.isNotEmpty(SettingsScreen.saveSettingsRequest.getCountry()) ? SettingsScreen.saveSettingsRequest.getCountry() : StringUtils.isNotEmpty(SettingsScreen.otherCommunications.getOtherCommunication().getCountry()) ? SettingsScreen.otherCommunications.getOtherCommunication().getCountry() : countries[0]));

        addressEditText = (CustomEditText) findViewById(com.evrovia.allpointsrewards.R.id.street_address_editText);
        zipCodeEditText = (EditText) findViewById(com.evrovia.allpointsrewards.R.id.zipcode_edittext);
        countryLayout = (RelativeLayout) findViewById(com.evrovia.allpointsrewards.R.id.countryLayout);
        // Hidden by default; the checkbox listener shows it when the mailing option becomes
        // checked, including during the initial setChecked in handleUi.
        countryLayout.setVisibility(View.GONE);

    }

    public void handleUi()
    {

        setToolBarTitle(SettingsScreen.otherCommunications.getHeaderTitle());

        LinearLayout viewContainer = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.settingList);
        View otherNormalSetingsTitle = getLayoutInflater().inflate(R.layout.settings_list_header, null);
        TextView settingHeader = (TextView) otherNormalSetingsTitle.findViewById(com.evrovia.allpointsrewards.R.id.settingsHeader);
        settingHeader.setText(SettingsScreen.otherCommunications.getHeaderTitle().toUpperCase(Locale.getDefault()));
        viewContainer.addView(otherNormalSetingsTitle);
        View listHeader, divider;
        // A null settings list yields an empty loop, so only the header is added.
        for (Settings settings : (otherCommunicationSetting != null) ? otherCommunicationSetting : new ArrayList<Settings>()) {
            // Settings whose id is 12 get no row.
            if (settings.getSettingId() != 12) {
                try {
                    listHeader = getLayoutInflater().inflate(R.layout.settings_list_item, null);
                    TextView settingsTitle = (TextView) listHeader.findViewById(com.evrovia.allpointsrewards.R.id.settingsTitle);
                    TextView settingsDescription = (TextView) listHeader.findViewById(com.evrovia.allpointsrewards.R.id.settingsDescription);
                    divider = (TextView) listHeader.findViewById(R.id.divider);
                    final CheckBox checkBox = (CheckBox) listHeader.findViewById(com.evrovia.allpointsrewards.R.id.settingsCheckbox);
                    // The Settings object rides on the checkbox tag so the listener can read its
                    // alert type without capturing the loop variable.
                    checkBox.setTag(settings);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                            Settings setting = (Settings) compoundButton.getTag();
                            if (setting != null) {
                                // Any toggle with a tagged setting invalidates the application's
                                // settings screen cache.
                                AllPointRewardsApplication.getInstance().invalidateSettingsScreenCache();
                                // alert type 6 is the mailing address option
                                if (setting.getAlertTypeId() == 6) {
                                    isMailingAddressOptionChecked = isChecked;

                                    // Posted rather than run inline, so the scroll and focus
                                    // happen on a later pass of the UI thread, after the
                                    // visibility change below.
                                    scrollView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollView.fullScroll(View.FOCUS_DOWN);
                                            addressEditText.requestFocus();
                                        }
                                    });

                                    if (isChecked) {
                                        countryLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        // Unchecking wipes both the pending request fields and the
                                        // on-screen inputs, and puts the spinner back on position
                                        // 0.
                                        clearMailOptions();
                                        zipCodeEditText.setText("");
                                        addressEditText.setText("");
                                        countrySpinner.setSelection(0);
                                        countryLayout.setVisibility(View.GONE);
                                        if (getCurrentFocus() != null) {
                                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                                        }

                                    }
                                }
                            }

                            // alertTypes holds ids as strings; the contains checks keep each id at
                            // most once, e.g. checking type 6 twice still leaves a single "6".
                            if (!isChecked) {
                                if (setting != null && SettingsScreen.alertTypes.contains("" + setting.getAlertTypeId()))
                                    SettingsScreen.alertTypes.remove("" + setting.getAlertTypeId());
                            } else {
                                if (setting != null && !SettingsScreen.alertTypes.contains("" + setting.getAlertTypeId()))
                                    SettingsScreen.alertTypes.add("" + setting.getAlertTypeId());
                            }
                        }
                    });


                    if (settings.getAlertTypeId() == 6) {
                        // Recorded before setChecked below, which may fire the listener and change
                        // the tracked state.
                        previousMailingAddressOption = SettingsScreen.alertTypes.contains("" + settings.getAlertTypeId());
                    }

                    // The listener fires only if this changes the box from its default unchecked
                    // state, so a stored-on mailing option runs the checked branch: it sets
                    // isMailingAddressOptionChecked and shows the country layout.
                    checkBox.setChecked(SettingsScreen.alertTypes.contains("" + settings.getAlertTypeId()));

                    settingsTitle.setText(settings.getTitle());
                    settingsDescription.setText(settings.getDescription());
                    // The last element of the settings list hides its divider; indexOf finds the
                    // first element equal to this one.
                    if (otherCommunicationSetting != null && otherCommunicationSetting.indexOf(settings) == otherCommunicationSetting.size() - 1)
                        divider.setVisibility(View.GONE);
                    listHeader.setTag(settings);
                    listHeader.setOnClickListener(this);
                    viewContainer.addView(listHeader);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The pending request wins whenever it is non-null; clearMailOptions stores empty strings,
        // so after unchecking the option the fields reopen empty instead of showing the stored
        // address.
        addressEditText.setText((SettingsScreen.saveSettingsRequest.getStreetAddress() != null) ? SettingsScreen.saveSettingsRequest.getStreetAddress() : SettingsScreen.otherCommunications.getOtherCommunication().getStreetAddress());
        zipCodeEditText.setText((SettingsScreen.saveSettingsRequest.getZipCode() != null) ? SettingsScreen.saveSettingsRequest.getZipCode() : SettingsScreen.otherCommunications.getOtherCommunication().getZipCode());

        // Places the cursor after the prefilled address text.
        addressEditText.setSelection(addressEditText.getText().toString().length());


    }

    /**
     * Stores empty strings rather than nulls, which the null checks in handleUi and the emptiness
     * check in initScreen then see as cleared values.
     */
    private void clearMailOptions() {
        SettingsScreen.saveSettingsRequest.setStreetAddress("");
        SettingsScreen.saveSettingsRequest.setZipCode("");
        SettingsScreen.saveSettingsRequest.setCountry("");
    }

    /**
     * Without internet this does nothing. On success only a non-null list replaces countryDetail;
     * on failure it shows the network message and stops any running progress dialog.
     */
    public void downloadCountryDetail() {
        if (Utility.isInternetAvailable(this)) {
            Request request = new APIHandler(Request.Method.GET, "https://api2.geo-service.example/geo/v1/getcountries", null, CountryList.class, new Response.Listener<CountryList>() {
                @Override
                public void onResponse(CountryList countryList) {
                   if (countryList != null) {
                        OtherCommunicationScreen.this.countryDetail = countryList;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    showNoDataAvailableDialog(OtherCommunicationScreen.this.getResources().getString(
                            R.string.problemConnectingNetworkText));
                    stopProgressDialog();
                }
            });

            AllPointRewardsApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * The checks run in order: bad characters in a non-blank address, then any empty field, then
     * the country lookup. True means a postal lookup was queued; on false the caller stops the
     * progress dialog.
     */
    private boolean validateForSpecialOffers() {
        boolean isValid = false;
        if (StringUtils.isNotBlank(addressEditText.getText().toString()) && !Validator.isValidPatternForUserComment(addressEditText.getText().toString())) {
            showNoDataAvailableDialog(getString(R.string.specialCharacterAddressMsg));
        } else if (isValidConditionForUpdate()) {
            stopProgressDialog();
            showNoDataAvailableDialog(getString(R.string.fieldsEmptyMsg));
        } else {
            isValid = isValidUserAddress();
        }
        return isValid;
    }

    /**
     * Returns true when something is missing, meaning the update must not go ahead.
     */
    private boolean isValidConditionForUpdate() {
        boolean isValid =false;
        // A spinner item whose text equals this prompt, ignoring case, counts as no country
        // chosen.
        if (StringUtils.isEmpty(zipCodeEditText.getText().toString()) || StringUtils.isEmpty(addressEditText.getText().toString()) || (countrySpinner.getSelectedItem().toString().equalsIgnoreCase("Select a country....."))) {
            isValid = true;
        }
        return isValid;
    }

    protected void showNoDataAvailableDialog(String dialogMessage) {
        initializeActionDialogBox(dialogMessage, getString(R.string.okDialogBtnText));
    }

    /**
     * Every button press dismisses the current dialog; id 1 also re-enters onBackPressed, which
     * validates again if the mailing option is still checked.
     */
    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        actionDialogBox.dismissAlertDialogBox();
        switch (whichBtnIsClickId) {
            case 1:
                onBackPressed();
                break;
            default:
                break;

        }
    }

    /**
     * A fresh dialog is fetched from the factory with this activity on each start, and errors in
     * showing it are only printed.
     */
    public void startProgressDialog() {
        try {
            progressDialogBox = ProgressDialogBox.getProgressDialogBox(this);
            if (progressDialogBox != null) progressDialogBox.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopProgressDialog() {
        try {
            if (progressDialogBox != null) progressDialogBox.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call creates a new dialog and replaces the reference, so onClickDialogBoxButtonEvent
     * dismisses the most recent one.
     */
    public void initializeActionDialogBox(String message, String btnText) {
        actionDialogBox = new ActionDialogBox(this, this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(message, btnText);
    }

    /**
     * The spinner text must equal a downloaded country name exactly, case included; the match
     * supplies countryCode and starts the postal lookup. An absent list triggers a new download
     * and returns false, so the user has to press back again.
     */
    private boolean isValidUserAddress() {
        String userSelectedCountry = countrySpinner.getSelectedItem().toString();
        ArrayList<CountryDetails> countryDetailList = null;

        if (countryDetail != null) {
        countryDetailList = countryDetail.getCountryList();
        }

        if (countryDetailList == null || countryDetailList.isEmpty()) {
            showNoDataAvailableDialog(getString(R.string.problemConnectingNetworkText));
            downloadCountryDetail();
            return false;
        }
        String countryName;
        for (CountryDetails countryDetails : countryDetailList) {
            countryName = countryDetails.getCountryName();
            if (StringUtils.equals(userSelectedCountry, countryName)) {
                countryCode = countryDetails.getCountryAbbr();
                postalCode = zipCodeEditText.getText().toString();
                downloadAddressData();
                return true;
            }
        }
        // Reached when no downloaded name matches the selected country.
        showCityNotExistsDialog();
        return false;
    }

    /**
     * Without internet the progress dialog is stopped and the network message shown; a failed
     * request only stops the progress dialog, with no message.
     */
    public void downloadAddressData() {

        if (Utility.isInternetAvailable(OtherCommunicationScreen.this)) {

            String url = Utility.createConsumerURLForAddressData(postalCode, countryCode);
            Request request = new APIHandler(Request.Method.GET, url, null, PostalCodeSearch.class, new Response.Listener<PostalCodeSearch>() {
                @Override
                public void onResponse(PostalCodeSearch addressContent) {
                    handlePostalCodeResponseOnSuccess(addressContent);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    stopProgressDialog();
                }
            });

            AllPointRewardsApplication.getInstance().addToRequestQueue(request);
        } else {
            stopProgressDialog();
            showNoDataAvailableDialog(getString(R.string.problemConnectingNetworkText));
        }
    }

    /**
     * The address counts as valid only when the response is non-null, its content list is
     * non-empty and isSuccess is true; then the trimmed address, postal code and country go into
     * saveSettingsRequest.
     */
    public void handlePostalCodeResponseOnSuccess(PostalCodeSearch addressContent) {
        if (addressContent == null)
            showDialog();
        else
        {
            if (addressContent.getContentList() != null && !addressContent.getContentList().isEmpty() && addressContent.isSuccess()) {
                SettingsScreen.saveSettingsRequest.setStreetAddress(addressEditText.getText().toString().trim());
                SettingsScreen.saveSettingsRequest.setZipCode(postalCode);
                SettingsScreen.saveSettingsRequest.setCountry(countrySpinner.getSelectedItem().toString());
                // Calls the superclass directly so that this class's onBackPressed does not start
                // validation again.
                super.onBackPressed();
            } else
                showCityNotExistsDialog();
        }
        // Runs on every path, after a dialog is shown or the screen starts closing.
        stopProgressDialog();
    }

    public void showCityNotExistsDialog() {
        initializeActionDialogBox(getString(R.string.userProfileInvalidPostalCodeForUser), getString(R.string.okDialogBtnText));
    }

    /**
     * Shows the same invalid postal code message as showCityNotExistsDialog, used when the lookup
     * response is null.
     */
    public void showDialog() {
        initializeActionDialogBox(getString(R.string.userProfileInvalidPostalCodeForUser), getString(R.string.okDialogBtnText));
    }

    /**
     * With the mailing option checked, leaving is deferred to handlePostalCodeResponseOnSuccess;
     * the progress dialog stays up only when validateForSpecialOffers queued the lookup.
     */
    @Override
    public void onBackPressed() {
        if (isMailingAddressOptionChecked) {
            startProgressDialog();
            if (!validateForSpecialOffers()) {
                stopProgressDialog();
            }
        } else {
            if (previousMailingAddressOption) {
                clearMailOptions();
            }
            super.onBackPressed();
        }
    }


    /**
     * The home icon behaves like back; any other clicked row flips the checkbox inside it, which
     * fires the same listener as tapping the box.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.evrovia.allpointsrewards.R.id.homeImageIcon:
                onBackPressed();
                break;
            default:
                CheckBox checkBox = (CheckBox) view.findViewById(com.evrovia.allpointsrewards.R.id.settingsCheckbox);
                if (checkBox != null) checkBox.setChecked(!checkBox.isChecked());
                break;
        }
    }
}
