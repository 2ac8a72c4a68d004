/*
 * First-run tutorial screen that shows four swipeable onboarding pages, with a message, a button
 * and four indicator circles kept in step with the current page. If the tutorial was already
 * finished, onCreate skips straight to the dashboard. Otherwise the button steps forward one page,
 * and pressing it on the last page stores the tutorial flag and opens one of two registration
 * screens, picked by a feature toggle. onCreate also checks for Google Play services and loads
 * feature toggles. A static field exposes the live instance between onCreate and onDestroy.
 */
package com.evrovia.allpointsrewards.view.onboardingScreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.evrovia.allpointsrewards.core.FeatureTogglesData;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;
import com.evrovia.allpointsrewards.view.launcher.RegistrationScreen;
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity;
import com.evrovia.forward.R;

public class OnboardingActivity
		extends AppCompatActivity
		implements ViewPager.OnPageChangeListener {


	/**
	 * Set in onCreate only on the tutorial path and cleared in onDestroy, so it never points at a
	 * destroyed instance.
	 */
	public static Activity onboardingActivity = null;
	public final String TAG = OnboardingActivity.class.getSimpleName();
	private SectionsPagerAdapter mSectionsPagerAdapter;
	private OnboardingViewPager mViewPager;
	private Button onboardingButton;
	private TextView onboardingMessage;

	/**
	 * One circle per page, 0 to 3; the selected state marks the page on screen.
	 */
	private ImageView indicatorCircle0;
	private ImageView indicatorCircle1;
	private ImageView indicatorCircle2;
	private ImageView indicatorCircle3;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//Go to dashboard if we already finished the tutorial
		if (PreferencesManager.getTutoriaInformation(this)) {
			// super.onCreate must still run before returning, or Android rejects the activity,
			// even though it is already finishing.
			startDashboardActivity();
			super.onCreate(savedInstanceState);
			return;
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_onboarding);

		onboardingActivity = OnboardingActivity.this;

		onboardingMessage = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.message_onboarding);
		indicatorCircle0 = (ImageView) findViewById(com.evrovia.allpointsrewards.R.id.indicator_0);
		indicatorCircle1 = (ImageView) findViewById(com.evrovia.allpointsrewards.R.id.indicator_1);
		indicatorCircle2 = (ImageView) findViewById(com.evrovia.allpointsrewards.R.id.indicator_2);
		indicatorCircle3 = (ImageView) findViewById(com.evrovia.allpointsrewards.R.id.indicator_3);


		// Find views by Id
		mViewPager = (OnboardingViewPager) findViewById(com.evrovia.allpointsrewards.R.id.view_pager);
		onboardingButton = (Button) findViewById(com.evrovia.allpointsrewards.R.id.button_onboarding);

		// Set adapter for the viewpager with sequence of fragments
		mSectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());

		// The listener drives the message, button text and circles from onPageSelected.
		mViewPager.addOnPageChangeListener(this);
		mViewPager.setAdapter(mSectionsPagerAdapter);


		// Default state before swipe
		onboardingMessage.setText(mSectionsPagerAdapter.getPageTitle(0));
		// The first page appears without a page change, so its default state is set by hand here.
		indicatorCircle0.setSelected(true);
		onboardingButton.setText(R.string.onboarding_button_start);

		// Check for google play services
		checkGooglePlayServicesAvailable();

		//Initialize feature toggles
		FeatureTogglesData.get(this);
	}


	@Override
	protected void onDestroy() {
		onboardingActivity = null;
		super.onDestroy();
	}

	public void onButtonClick(View view) {
		// Set next page
		int nextPage;
		// On page 3 this gives 4, which passes the check below and ends the tutorial. The flag is
		// stored before leaving, so the next launch takes the dashboard path in onCreate.
		nextPage = mViewPager.getCurrentItem() + 1;
		mViewPager.setCurrentItem(nextPage);
		if (nextPage >= 4) {
			PreferencesManager.storeTutoriaInformation(true, this);
			if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
				startNewRegistrationActivity();
			} else {
				startRegistrationActivity();
			}
		}
	}

	public void onIndicatorClick(View view) {
		// Each indicator id jumps to its page; any other view id is ignored.
		switch (view.getId()) {
			case com.evrovia.allpointsrewards.R.id.indicator_0:
				mViewPager.setCurrentItem(0);
				break;
			case com.evrovia.allpointsrewards.R.id.indicator_1:
				mViewPager.setCurrentItem(1);
				break;
			case com.evrovia.allpointsrewards.R.id.indicator_2:
				mViewPager.setCurrentItem(2);
				break;
			case com.evrovia.allpointsrewards.R.id.indicator_3:
				mViewPager.setCurrentItem(3);
				break;
			default:
				break;
		}
	}

	private void startDashboardActivity() {
		Intent intent;
		intent = new Intent(this, MyDashboardScreen.class);
		// CLEAR_TASK with NEW_TASK makes the dashboard the root of a fresh task, so Back cannot
		// return to onboarding.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
		      .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		      .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		// Passing 0 for both animations makes the switch without a transition.
		overridePendingTransition(0, 0);
	}

	private void startRegistrationActivity() {
		Intent intent = new Intent(this, RegistrationScreen.class);
		intent.putExtra("FromSideBar", true);
		intent.putExtra("ActivityName", "OnboardingScreen");
		intent.putExtra("fromTutorialScreen", true);
		// The global flag is set before starting, together with the matching intent extra.
		Globals.isFromTutorialScreen = true;
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}

	private void startNewRegistrationActivity() {
		Globals.isFromTutorialScreen = true;
		RegistrationActivity.showRegistrationScreen(this);
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it doesn't, display a dialog that allows users to download the APK from the Google Play Store
	 * or enable it in the device's system settings.
	 */
	private boolean checkGooglePlayServicesAvailable() {
		// Anything other than SUCCESS logs the reason and returns false; the result is not used by
		// onCreate.
		int connectionStatusCode = GoogleApiAvailability.getInstance()
		                                                .isGooglePlayServicesAvailable(getApplicationContext());
		if (connectionStatusCode != ConnectionResult.SUCCESS) {
			Log.e(
					TAG,
					"Google Play Services not available: " + GoogleApiAvailability.getInstance()
					                                                              .getErrorString(connectionStatusCode)
			);

			// The dialog is only offered for errors the user can resolve, and only when one is
			// returned; 1 is its request code.
			if (GoogleApiAvailability.getInstance().isUserResolvableError(connectionStatusCode)) {
				Dialog dialog = GoogleApiAvailability.getInstance()
				                                     .getErrorDialog(OnboardingActivity.this, connectionStatusCode, 1);
				if (dialog != null) {
					dialog.show();
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Required by the listener interface; no work is done while scrolling.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The title is updated for any position. Only 0 to 3 also change the button text (start,
		// next, next, login) and select exactly one circle.
		onboardingMessage.setText(mSectionsPagerAdapter.getPageTitle(position));
		switch (position) {
			case 0:
				onboardingButton.setText(R.string.onboarding_button_start);
				indicatorCircle0.setSelected(true);
				indicatorCircle1.setSelected(false);
				indicatorCircle2.setSelected(false);
				indicatorCircle3.setSelected(false);
				break;
			case 1:
				onboardingButton.setText(R.string.onboarding_button_next);
				indicatorCircle0.setSelected(false);
				indicatorCircle1.setSelected(true);
				indicatorCircle2.setSelected(false);
				indicatorCircle3.setSelected(false);
				break;
			case 2:
				onboardingButton.setText(R.string.onboarding_button_next);
				indicatorCircle0.setSelected(false);
				indicatorCircle1.setSelected(false);
				indicatorCircle2.setSelected(true);
				indicatorCircle3.setSelected(false);
				break;
			case 3:
				onboardingButton.setText(R.string.onboarding_button_login);
				indicatorCircle0.setSelected(false);
				indicatorCircle1.setSelected(false);
				indicatorCircle2.setSelected(false);
				indicatorCircle3.setSelected(true);
				break;
		}
	}

	/**
	 * Required by the listener interface; scroll state changes are ignored.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
