/*
 * Shows the signed-in member's profile form: street address, postal code, country and four alert
 * toggles (SMS, email, notification, special offers). It lets the member send changes back to the
 * consumer service through Volley requests. When the options menu is created, initializeScreen
 * binds the views and starts two parallel downloads: the country list into countryDetail and the
 * consumer details into consumerDetailResponse. The Update action then either sends the update
 * directly or, when special offers are on, first validates the address and resolves city and state
 * from the postal code. Dialogs use dialogMode and fromChildScreen, which
 * onClickDialogBoxButtonEvent reads to decide where the OK button leads.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.helpers.Validator;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.ConsumerRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.model.AddressContent;
import com.evrovia.allpointsrewards.model.AlertTypeList;
import com.evrovia.allpointsrewards.model.ConsumerDetailResponse;
import com.evrovia.allpointsrewards.model.ConsumerResponse;
import com.evrovia.allpointsrewards.model.CountryDetails;
import com.evrovia.allpointsrewards.model.CountryList;
import com.evrovia.allpointsrewards.model.PostalCodeSearch;
import com.evrovia.forward.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/*
 * This screen is responsible for providing user details / consumer details information.
 */
public class MyRewardsProfileForm2 extends NavDrawerActivity {

	/**
	 * Current {@link Context} of the screen.
	 */
	Context context;

	/**
	 * Callback passed to the {@link ActionDialogBox}.
	 */
	protected MyRewardsProfileForm2 actionDialogBoxCallback;

	/** Country spinner. */
	private Spinner alert_pref_Country_Spinner;

	/** {@link Spinner} ArrayAdapter of the countries. */
	private ArrayAdapter<String> adapter;

	/** Address field. */
	private EditText alert_pref_Address_EditText;
	/** Zip field. */
	private EditText alert_pref_Zip_EditText;

	/** {@link ToggleButton} (sms). */
	private ToggleButton profile_Sms_CheckBox;
	/** {@link ToggleButton} (Email). */
	private ToggleButton profile_Email_CheckBox;
	/** {@link ToggleButton} (Notification). */
	private ToggleButton profile_Notification_CheckBox;

	/** {@link ToggleButton} (profile_SpecialOffers_CheckBox). */
	private ToggleButton profile_SpecialOffers_CheckBox;

	/**
	 * {@link MenuItem} ActionBar item (Update).
	 */
	private MenuItem updateMenu;

	/** {@link RelativeLayout} of the progress. */
	private RelativeLayout notificationPrefsProgressLayout;
	/** {@link ScrollView} of the screen content. */
	private ScrollView notificationPrefsScreenLayout;

	/** Country list and address data. */

	protected CountryList countryDetail;
	/**
	 * Postal code and country abbreviation captured by isValidUserAddress; downloadAddressData
	 * builds its lookup URL from them and handlePostalCodeResponseOnSuccess copies them into the
	 * update.
	 */
	private String postalCode;
	/**
	 * City and state from the first entry of the postal code lookup result.
	 */
	protected String city;
	protected String state;
	private String countryCode;
	/**
	 * {@link ConsumerResponse} of the profile update.
	 */
	protected ConsumerResponse consumerResponses;

	/**
	 * {@link ConsumerDetailResponse} of the consumer details.
	 */
	protected ConsumerDetailResponse consumerDetailResponse;
	/**
	 * Created in onCreate; onCreate, initializeScreen and onResume hand it to customTabHandler,
	 * and this class sends it message 200 when an update can't start.
	 */
	private MessageHandler handler;

	/**
	 * <code>isDataObtained</code> (isDataObtained).
	 */
	protected boolean isDataObtained;

	/**
	 * Set to true before each dialog this screen raises, so that onClickDialogBoxButtonEvent
	 * handles the click here instead of passing it to the drawer; reset to false once the click is
	 * handled.
	 */
	protected boolean fromChildScreen;

	/**
	 * Method is used for downloading the Consumer details and filling them
	 * into the form.
	 */
	public void downloadConsumerData() {
		// Offline, nothing is requested and any progress view stays as it is.
		if (Utility.isInternetAvailable(context)) {
			Request jsObjRequest = new APIHandler<ConsumerDetailResponse>(Request.Method.POST,
					Constants.ConsumerServiceUrls.CONSUMER_DETAILS,
					Utility.getRequestJson(ConsumerRequestHandler.getConsumerDetailRequest()),
					ConsumerDetailResponse.class, new Response.Listener<ConsumerDetailResponse>() {
						@Override
						public void onResponse(ConsumerDetailResponse consumerDetailResponseObj) {

							if (consumerDetailResponseObj != null) {
								consumerDetailResponse = consumerDetailResponseObj;

								// The details count as valid only when both the error code and the
								// error message are empty.
								if (StringUtils.isEmpty(consumerDetailResponse.getErrorCode())
										&& StringUtils.isEmpty(consumerDetailResponse.getErrorMessage())) {

									// Marks the data as loaded, so onResume won't download it
									// again and the flag survives through onSaveInstanceState.
									isDataObtained = true;
									setConsumerData(consumerDetailResponse);
								} else {
									// dialogMode 1 makes the dialog's OK button call
									// onBackPressed, leaving the screen.
									dialogMode = 1;
									showNoDataAvailableDialog(consumerDetailResponse.getErrorMessage());
								}
							} else {
								dialogMode = 1;
								showNoDataAvailableDialog(context.getString(R.string.dataNotAvailableText));
							}
							// Only this request ends the progress view; the country list download
							// running alongside never touches it.
							stopProgress();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {

							dialogMode = 1;
							showNoDataAvailableDialog(context.getString(R.string.problemConnectingNetworkText));
							stopProgress();
						}
					});
			AllPointRewardsApplication.getInstance().addToRequestQueue(jsObjRequest, "rewards_profile_form2_request");
		}
	}

	/*
	 * Builds the selected alert types and sends the profile update
	 */
	public void displayProfile() {
		// Needs consumerDetailResponse to be non-null, because the alert string and loyalty id are
		// written into it before sending.
		String smsCheckString = "false";
		String emailCheckString = "false";
		String specialOffersCheckString = "false";
		String notificationCheckString = "false";

		if (profile_Sms_CheckBox.isChecked()) {
			smsCheckString = "true";
		}

		if (profile_Email_CheckBox.isChecked()) {
			emailCheckString = "true";
		}

		if (profile_Notification_CheckBox.isChecked()) {
			notificationCheckString = "true";
		}

		if (profile_SpecialOffers_CheckBox.isChecked()) {
			specialOffersCheckString = "true";
		}

		// Joins the ids of the checked toggles in the fixed order 1 (SMS), 2 (email), 3
		// (notification), 4 (special offers), with a comma before each id except the first. For
		// example, SMS and notification checked gives "1,3"; none checked gives "".
		String alertType = "";

		if (StringUtils.equals(smsCheckString, "true")) {
			alertType = alertType + "1";
		}

		if (StringUtils.equals(emailCheckString, "true")) {
			if (StringUtils.isNotEmpty(alertType)) {
				alertType = alertType + ",2";
			} else {
				alertType = alertType + "2";
			}
		}


		if (StringUtils.equals(notificationCheckString, "true")) {
			if (StringUtils.isNotEmpty(alertType)) {
				alertType = alertType + ",3";
			} else {
				alertType = alertType + "3";
			}
		}

		if (StringUtils.equals(specialOffersCheckString, "true")) {
			if (StringUtils.isNotEmpty(alertType)) {
				alertType = alertType + ",4";
			} else {
				alertType = alertType + "4";
			}
		}

		consumerDetailResponse.setAlertType(alertType);
		// Writes the stored loyalty id back into the same object; an empty id becomes null.
		consumerDetailResponse.setLoyaltyRFId(getLoyaltyId());
		// Offline, no update request is sent.
		if (Utility.isInternetAvailable(context)) {
			updateConsumer();
		}
	}

	/**
	 * The stored loyalty ids ("a,b", no trailing comma) as they are sent back; a null or empty
	 * id gives null.
	 */
	public String getLoyaltyId() {
		String loyaltyId = consumerDetailResponse.getLoyaltyRFId() != null
				&& !consumerDetailResponse.getLoyaltyRFId().isEmpty()
				? consumerDetailResponse.getLoyaltyRFId() : null;
		return loyaltyId;
	}

	/**
	 * Shows an action dialog with a single button.
	 */
	public void initializeActionDialogBox(String dialogMessage, String btnText) {
		// Passing actionDialogBoxCallback, which initializeScreen sets to this activity, routes
		// button clicks to onClickDialogBoxButtonEvent.
		actionDialogBox = new ActionDialogBox(actionDialogBoxCallback, MyRewardsProfileForm2.this);
		actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage, btnText);
	}

	/**
	 * Sends the consumer profile update.
	 */
	private void updateConsumer() {
		Request jsObjRequest = new APIHandler<ConsumerResponse>(Request.Method.POST,
				Constants.ConsumerServiceUrls.CONSUMER_UPDATE,
				Utility.getRequestJson(consumerDetailResponse),
				ConsumerResponse.class, new Response.Listener<ConsumerResponse>() {
					@Override
					public void onResponse(ConsumerResponse consumerResponse) {
						if (consumerResponse != null) {
							consumerResponses = consumerResponse;
							// The update counts as failed only when both the error code and the
							// error message are present; any other response goes to the
							// success-message path.
							if (StringUtils.isNotEmpty(consumerResponses.getErrorCode())
									&& StringUtils.isNotEmpty(consumerResponses.getErrorMessage())) {

								fromChildScreen = true;
								initializeActionDialogBox(consumerResponses.getErrorMessage(), "OK");

							} else {

								/**
								 * Display dialog for message after update
								 * Profile is successful.
								 */
								String updateMessage = consumerResponses.getSuccess();
								// getSuccess is a string flag that showDialogForUpdatedProfile
								// compares with "true".
								showDialogForUpdatedProfile(updateMessage);
							}
						} else {
							fromChildScreen = true;
							initializeActionDialogBox(getString(R.string.dataNotAvailableText), "OK");
						}

						stopProgress();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						stopProgress();
						fromChildScreen = true;
						initializeActionDialogBox(
								getString(R.string.problemConnectingNetworkText), "OK");
					}
				});
		// The tag lets onStop cancel this request along with the consumer details request.
		AllPointRewardsApplication.getInstance().addToRequestQueue(jsObjRequest, "rewards_profile_form2_request");
	}

	/**
	 * A null result shows no dialog. "true" (case-insensitive) sets dialogMode 12, so OK leads to
	 * the dashboard; any other value shows the response's own message.
	 */
	protected void showDialogForUpdatedProfile(String result) {
		if (result != null) {
			fromChildScreen = true;
			if (result.equalsIgnoreCase("true")) {

				dialogMode = 12;
				String dialogMessage = context.getString(R.string.notificationProfileUpdate);

				initializeActionDialogBox(dialogMessage, "OK");
			} else {
				initializeActionDialogBox(consumerResponses.getMessage(), "OK");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Set before anything else, because the download and dialog methods read context.
		context = this;

		// Sets the content view and finds the progress and scroll layouts, which startProgress and
		// stopProgress need.
		initialiseSidebar();

		handler = new MessageHandler(this);
		handler.initializeHandler();

		// Restores only the loaded flag; the form contents come back through a new download or the
		// view state.
		initializeSavedInstanceState(savedInstanceState);
		Utility.displayScreenNameForAnalytics("Profile");

	}

	/**
	 * This method initializes the menu and the screen
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The screen is set up here rather than in onCreate, so updateMenu already exists when
		// setConsumerData makes it visible. initializeScreen runs every time the menu is created.
		getMenuInflater().inflate(R.menu.profileform2_menu, menu);
		updateMenu = menu.findItem(com.evrovia.allpointsrewards.R.id.action_update);
		initializeScreen();
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {

		super.onMenuOpened(featureId, menu);
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case com.evrovia.allpointsrewards.R.id.action_update:

				// The progress view shows at once; every branch below hides it again, either
				// directly or when a request callback finishes.
				startProgress();
				// With special offers on, the address must be checked and resolved before any
				// update is sent; otherwise the stored details are sent with only the alert types
				// and loyalty id refreshed.
				if (profile_SpecialOffers_CheckBox.isChecked()) {
					validateForSpecialOffers();
				} else if (Utility.isInternetAvailable(context)) {

					// Details that never downloaded can't be updated, so the handler is sent
					// message 200, the same message used when there is no connection.
					if (consumerDetailResponse == null) {
						stopProgress();
						handler.sendEmptyMessage(200);
					} else {
						displayProfile();
					}

				} else {
					stopProgress();
					handler.sendEmptyMessage(200);
				}
				break;

			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void initialiseSidebar() {
		// super.setContentView is used for the alert_preference layout; findViewById below depends
		// on that layout being set first.
		super.setContentView(R.layout.alert_preference);

		notificationPrefsProgressLayout = (RelativeLayout) findViewById(com.evrovia.allpointsrewards.R.id.notificationPrefsProgressLayout);
		notificationPrefsScreenLayout = (ScrollView) findViewById(com.evrovia.allpointsrewards.R.id.notificationPrefsScrollView);
		loadSidebarData();

	}

	private void initializeSavedInstanceState(Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			// The key must match the one written in onSaveInstanceState.
			isDataObtained = savedInstanceState.getBoolean("ProfileForm2DataObtained", false);

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		outState.putBoolean("ProfileForm2DataObtained", isDataObtained);
	}

	/**
	 * Initializes the controls and starts downloading the country and
	 * consumer data.
	 */
	private void initializeScreen() {
		// Stops onResume from downloading the data again once this setup has run.
		isOnCreateCalled = true;
		actionDialogBoxCallback = this;

		customTabHandler = handler;

		String headerValue = getIntent().getStringExtra("headerValue");
		setToolBarTitle(headerValue);

		alert_pref_Country_Spinner = (Spinner) findViewById(com.evrovia.allpointsrewards.R.id.alert_pref_country_Spinner);
		profile_Email_CheckBox = (ToggleButton) findViewById(com.evrovia.allpointsrewards.R.id.profile_Email_CheckBox);
		profile_Notification_CheckBox = (ToggleButton) findViewById(com.evrovia.allpointsrewards.R.id.profile_Notification_CheckBox);
		alert_pref_Address_EditText = (EditText) findViewById(com.evrovia.allpointsrewards.R.id.alert_pref_address_EditText);
		alert_pref_Zip_EditText = (EditText) findViewById(com.evrovia.allpointsrewards.R.id.alert_pref_zip_EditText);
		profile_Sms_CheckBox = (ToggleButton) findViewById(com.evrovia.allpointsrewards.R.id.profile_Sms_CheckBox);
		profile_SpecialOffers_CheckBox = (ToggleButton) findViewById(com.evrovia.allpointsrewards.R.id.profile_special_offers_CheckBox);
		// Cleared before the listener is attached, so this call doesn't trigger it.
		profile_SpecialOffers_CheckBox.setChecked(false);

		String[] countries = getResources().getStringArray(R.array.country);
		// setConsumerData looks up the member's country by its text in this adapter.
		// ArrayAdapter.getPosition gives -1 for a country name that isn't in the array.
		adapter = new ArrayAdapter<>(this, R.layout.spinner_item, Arrays.asList(countries));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		alert_pref_Country_Spinner.setAdapter(adapter);

		profile_SpecialOffers_CheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// is checked
						if (isChecked) {
							findViewById(com.evrovia.allpointsrewards.R.id.addressTableLayout).setVisibility(View.VISIBLE);
							findViewById(com.evrovia.allpointsrewards.R.id.bottomLine).setBackgroundResource(
									R.drawable.img_alert_seperator);
						}
						// is not checked
						else {
							findViewById(com.evrovia.allpointsrewards.R.id.addressTableLayout).setVisibility(View.GONE);
							findViewById(com.evrovia.allpointsrewards.R.id.bottomLine).setBackgroundColor(
									getResources().getColor(R.color.sidebar_locationtext_color));
						}
					}
				});

		// Both downloads start together; the country list only needs to be ready by the time the
		// member taps Update with special offers on.
		if (Utility.isInternetAvailable(context)) {
			startProgress();
			downloadCountryDetail();
			downloadConsumerData();
		}
	}

	/**
	 * This method sets the data obtained from the server in the desired field.
	 *
	 * @param consumerDetailResponse
	 */
	protected void setConsumerData(
			ConsumerDetailResponse consumerDetailResponse) {

		try {
			// The parameter shadows the field of the same name; the values are read from whichever
			// object is passed in.
			ArrayList<AlertTypeList> alertTypeList = consumerDetailResponse
					.getAlertTypeList();

			alert_pref_Zip_EditText.setText(consumerDetailResponse
					.getPostalCode());
			alert_pref_Address_EditText.setText(consumerDetailResponse
					.getAdderssLine1());
			alert_pref_Country_Spinner.setSelection(adapter
					.getPosition(consumerDetailResponse.getCountry()));

			// Each entry's id ("1" to "4") picks a toggle, and a value equal to "true" in any case
			// turns it on; any other value turns it off. Ids outside 1 to 4 are skipped, and a
			// toggle with no entry keeps its state. A null list turns all four off.
			if (alertTypeList != null) {
				for (AlertTypeList alertType : alertTypeList) {
					if (alertType.getAlertTypeId().equalsIgnoreCase("1")) {
						if (alertType.getAlertValue().equalsIgnoreCase("true")) {
							profile_Sms_CheckBox.setChecked(true);
						} else {
							profile_Sms_CheckBox.setChecked(false);
						}

					} else if (alertType.getAlertTypeId().equalsIgnoreCase("2")) {
						if (alertType.getAlertValue().equalsIgnoreCase("true")) {
							profile_Email_CheckBox.setChecked(true);
						} else {
							profile_Email_CheckBox.setChecked(false);
						}

					} else if (alertType.getAlertTypeId().equalsIgnoreCase("3")) {
						if (alertType.getAlertValue().equalsIgnoreCase("true")) {
							profile_Notification_CheckBox.setChecked(true);
						}
						else{
							profile_Notification_CheckBox.setChecked(false);
						}

					} else if (alertType.getAlertTypeId().equalsIgnoreCase("4")) {
						if (alertType.getAlertValue().equalsIgnoreCase("true")) {
							profile_SpecialOffers_CheckBox.setChecked(true);
						}
						else{
							profile_SpecialOffers_CheckBox.setChecked(false);
						}

					}
				}
			} else {
				profile_Sms_CheckBox.setChecked(false);
				profile_Email_CheckBox.setChecked(false);
				profile_Notification_CheckBox.setChecked(false);
				profile_SpecialOffers_CheckBox.setChecked(false);
			}

			// The Update action appears only after the form is filled; any exception above is
			// printed and skips this line, so the action stays hidden.
			updateMenu.setVisible(true);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method is responsible for resuming this activity and reloading
	 * the data if it was not obtained yet.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Points customTabHandler back at this screen's handler and refreshes context on every
		// resume.
		customTabHandler = handler;
		context = this;

		// Downloads again only when initializeScreen hasn't run and the data isn't yet loaded.
		if (!isOnCreateCalled && !isDataObtained) {
			if (Utility.isInternetAvailable(context)) {
				startProgress();
				downloadCountryDetail();
				downloadConsumerData();
			}
		}

	}

	/**
	 * This method is responsible for the back operation to be performed when
	 * the hardware back button is pressed
	 */
	@Override
	public void onBackPressed() {

		// An open drawer is handled by the parent class; otherwise the screen goes to the
		// dashboard with CLEAR_TOP and NEW_TASK, which clears the activities stacked above it.
		if (drawer.isDrawerOpen(Gravity.LEFT)) {

			super.onBackPressed();

		} else {

			Intent intentNext = new Intent(MyRewardsProfileForm2.this,
					MyDashboardScreen.class);
			intentNext.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentNext);
		}
	}

	private void validateForSpecialOffers() {
		/**
		 * Reject an address line containing special characters when
		 * updating profile.
		 */
		if (StringUtils.isNotBlank(alert_pref_Address_EditText.getText().toString())
				&& (!Validator.isValidPatternForUserComment(alert_pref_Address_EditText.getText().toString()))) {
			stopProgress();
			// dialogMode -1 matches neither case in onClickDialogBoxButtonEvent, so OK only closes
			// the dialog.
			dialogMode = -1;
			showNoDataAvailableDialog(getString(R.string.specialCharacterAddressMsg));
		} else if (!isValidConditionForUpdate()) {
			if (Utility.isInternetAvailable(context)) {
				isValidUserAddress();
			} else {
				stopProgress();
				handler.sendEmptyMessage(200);
			}
		} else {
			stopProgress();
			showNoDataAvailableDialog(getString(R.string.fieldsEmptyMsg));
		}
	}

	private boolean isValidConditionForUpdate() {
		boolean flag = false;
		// true when the postal code or the address is empty, or when the spinner still shows the
		// placeholder "Select a country.....". For example, a filled address and country with an
		// empty zip gives true.
		if (StringUtils.isEmpty(alert_pref_Zip_EditText.getText().toString())
				|| StringUtils.isEmpty(alert_pref_Address_EditText.getText().toString())
				|| alert_pref_Country_Spinner.getSelectedItem().toString().equalsIgnoreCase("Select a country.....")) {
			flag = true;
		} else {
			flag = false;
		}

		return flag;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClickDialogBoxButtonEvent(int btnClickId) {
		// Clicks go to the parent class only when the drawer is open and no dialog of this screen
		// is showing.
		if (drawer.isDrawerOpen(Gravity.LEFT)
				&& !fromChildScreen) {
			super.onClickDialogBoxButtonEvent(btnClickId);
		} else {
			actionDialogBox.dismissAlertDialogBox();
			fromChildScreen = false;
			switch (btnClickId) {
				// Button 0 goes to the dashboard after a successful update (mode 12) or leaves the
				// screen after a failed load (mode 1); modes such as 10 and -1 just close the
				// dialog.
				case 0:
				/**
				 * Redirect to dashboard Screen when clicks on ok button of
				 * confirmation dialogBox
				 */
					if (dialogMode == 12) {
						Intent intentNext = new Intent(
								MyRewardsProfileForm2.this,
								MyDashboardScreen.class);
						intentNext.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intentNext);

					} else if (dialogMode == 1) {
						onBackPressed();
					}

					break;
				case 1:
					onBackPressed();
					break;

				default:
					break;
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * This method is responsible for stopping this activity and cancelling
	 * its pending requests.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Only requests tagged this way are cancelled; the country and address requests are queued
		// without this tag.
		AllPointRewardsApplication.getInstance().cancelPendingRequests("rewards_profile_form2_request");
	}

	/**
	 * This method is responsible for starting of all the progresses on the
	 * screen.
	 */
	private void startProgress() {

		// The progress layout and the scroll content are always toggled together, so only one of
		// them is visible at a time.
		notificationPrefsProgressLayout.setVisibility(View.VISIBLE);
		notificationPrefsScreenLayout.setVisibility(View.GONE);
	}

	/**
	 * This method is responsible for stopping the all the progresses going on
	 * screen.
	 */
	protected void stopProgress() {
		notificationPrefsProgressLayout.setVisibility(View.GONE);
		notificationPrefsScreenLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * This method is responsible for showing the dialogbox when data is not
	 * available
	 */
	protected void showNoDataAvailableDialog(String errorMsg) {

		// Sets fromChildScreen and uses the OK button text, so the click comes back to this
		// screen's handler.
		fromChildScreen = true;
		initializeActionDialogBox(errorMsg,
				getString(R.string.okDialogBtnText));
	}

	public void showCityNotExistsDialog() {
		fromChildScreen = true;
		// Mode 10 isn't handled in onClickDialogBoxButtonEvent, so OK only closes the dialog and
		// leaves the form open for editing.
		dialogMode = 10;
		initializeActionDialogBox(
				getString(R.string.userProfileInvalidPostalCodeForUser),
				getString(R.string.okDialogBtnText));
	}

	/**
	 * Shows the same message and mode as showCityNotExistsDialog; it is used when the postal code
	 * lookup returns nothing.
	 */
	public void showDialog() {
		fromChildScreen = true;
		dialogMode = 10;
		initializeActionDialogBox(
				getString(R.string.userProfileInvalidPostalCodeForUser),
				getString(R.string.okDialogBtnText));
	}

	/**
	 * This method is responsible for checking user specified address is valid
	 * or not which is obtained through postal code.
	 */
	private boolean isValidUserAddress() {

		// Matches the spinner text against the downloaded country names to find the abbreviation
		// the postal code lookup needs.
		String userSelectedCountry = alert_pref_Country_Spinner
				.getSelectedItem().toString();
		ArrayList<CountryDetails> countryDetailList = null;
		if (countryDetail != null) {
			countryDetailList = countryDetail.getCountryList();
		}
		if (countryDetailList != null && !countryDetailList.isEmpty()) {
			for (CountryDetails countryDetails : countryDetailList) {

				String countryName = countryDetails.getCountryName();

				// Each matching name starts its own address download with the current zip text.
				if (StringUtils.equals(userSelectedCountry, countryName)) {
					countryCode = countryDetails.getCountryAbbr();
					postalCode = alert_pref_Zip_EditText.getText().toString();
					downloadAddressData();
				}
			}
		} else {
			// With no country list loaded, the progress view is hidden and no dialog is shown.
			stopProgress();
		}
		// Always returns false.
		return false;

	}

	/**
	 * Download country detail
	 */
	public void downloadCountryDetail() {

		if (Utility.isInternetAvailable(this)) {

			Request jsObjRequest = new APIHandler<CountryList>(
					Request.Method.GET,
					"https://api2.loyalty-portal.example/geo/v1/getcountries", null,
					CountryList.class,
					new Response.Listener<CountryList>() {
						@Override
						public void onResponse(CountryList countryList) {
							// A null list leaves countryDetail as it was, and a network error is
							// ignored, so a failed download means isValidUserAddress finds no
							// countries.
							if (countryList != null) {

								countryDetail = countryList;
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {

				}
			});

			AllPointRewardsApplication.getInstance().addToRequestQueue(
					jsObjRequest);
		}
	}

	/**
	 * Downloads the address data for the entered postal code.
	 */
	public void downloadAddressData() {
		if (Utility.isInternetAvailable(this)) {

			// Uses the postalCode and countryCode fields, so isValidUserAddress must set them
			// before this call.
			String httpUrl = Utility.createConsumerURLForAddressData(
					postalCode, countryCode);

			Request jsObjRequest = new APIHandler<PostalCodeSearch>(
					Request.Method.GET,
					httpUrl,
					null,
					PostalCodeSearch.class,
					new Response.Listener<PostalCodeSearch>() {
						@Override
						public void onResponse(PostalCodeSearch addressContent) {
							handlePostalCodeResponseOnSuccess(addressContent);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// dialogMode -1 means OK only closes the dialog.
					stopProgress();
					dialogMode = -1;
					showNoDataAvailableDialog(getString(R.string.problemConnectingNetworkText));
				}
			});
			AllPointRewardsApplication.getInstance().addToRequestQueue(
					jsObjRequest);
		}
	}

	/**
	 * This method is responsible for reading the city and state from the
	 * address data and then updating the profile.
	 *
	 * @param postalCodeResult
	 */
	public void handlePostalCodeResponseOnSuccess(
			PostalCodeSearch postalCodeResult) {

		if (postalCodeResult == null) {
			stopProgress();
			showDialog();

		} else {
			// Only a successful result with at least one entry is used, and only its first entry
			// supplies the city and state.
			if (postalCodeResult.getContentList() != null
					&& !postalCodeResult.getContentList().isEmpty()
					&& postalCodeResult.isSuccess()) {

				city = ((AddressContent) postalCodeResult.getContentList().get(0)).getPlaceName();
				state = ((AddressContent) postalCodeResult.getContentList().get(0))
						.getStateName();
				// Copies the edited address, postal code, country abbreviation, city and state
				// into the details object before displayProfile adds the alert types and sends the
				// update.
				consumerDetailResponse.setAdderssLine1(alert_pref_Address_EditText.getText().toString());
				consumerDetailResponse.setPostalCode(postalCode);
				consumerDetailResponse.setCountry(countryCode);
				consumerDetailResponse.setCity(city);
				consumerDetailResponse.setState(state);
				displayProfile();

			} else {
				// An empty, missing or unsuccessful result hides the progress view and reports the
				// postal code as invalid.
				stopProgress();
				showCityNotExistsDialog();
			}
		}
	}
}
