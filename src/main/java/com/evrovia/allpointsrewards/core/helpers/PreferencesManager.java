package com.evrovia.allpointsrewards.core.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.model.DashBoardCounts;
import com.evrovia.allpointsrewards.model.DashBoardNotifications;
import com.evrovia.allpointsrewards.model.DashboardInformationResponse;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;

import java.util.ArrayList;

/**
 * Common shared preference manager
 * 
 */
public class PreferencesManager {

	/**
	 * Check User already logged in.
	 * 
	 * @param userLoggedIncontext
	 * @return boolean
	 */
	public static boolean isUserLoggedIn(Context userLoggedIncontext) {
		boolean isUserLoggedIn = false;
		if (userLoggedIncontext != null) {
			SharedPreferences sharedPref = userLoggedIncontext
					.getSharedPreferences("login_shared_pref", Context.MODE_PRIVATE);

			isUserLoggedIn = sharedPref.getBoolean("is_logged_in", false);
		}
		return isUserLoggedIn;
	}

	/**
	 * Retrieve the logged in user login id from preference.
	 * 
	 * @param loginIdContext
	 * @return String
	 */
	public static String getLoginIdInfoFromPrefrences(Context loginIdContext) {
		String loginId = null;
		if (loginIdContext != null) {
			SharedPreferences loginIDSharedPref = loginIdContext
					.getSharedPreferences("login_shared_pref", Context.MODE_PRIVATE);
			loginId = loginIDSharedPref.getString("loggedin_userkey",
					null);
		}
		return loginId;
	}


	/**
	 * Retrieve the logged in user birth date from preference.
	 * 
	 * @param birthDateContext
	 * @return String
	 */
	public static String getUserBirthDateFromPreferences(Context birthDateContext) {
		SharedPreferences birthDateSharedPreferences = birthDateContext
				.getSharedPreferences("login_shared_pref", Context.MODE_PRIVATE);

		return birthDateSharedPreferences.getString(
				"loggedin_user_birth_date", null);
	}

	/**
	 * Retrieve the logged in user consumer id from preference.
	 * 
	 * @param consumerIdContext
	 * @return String
	 */
	public static String getConsumerIdInfoFromPrefrences(Context consumerIdContext) {
		SharedPreferences sharedPref = consumerIdContext
				.getSharedPreferences("login_shared_pref", Context.MODE_PRIVATE);

		return sharedPref.getString("loggedin_consumer_id",
				null);
	}

	/**
	 * Retrieve the logged in user email id from preference.
	 * 
	 * @param emailIdContext
	 * @return String
	 */
	public static String getUserEmailIdInfoFromPrefrences(Context emailIdContext) {
		SharedPreferences sharedPref = emailIdContext
				.getSharedPreferences("login_shared_pref", Context.MODE_PRIVATE);

		return sharedPref.getString("loggedin_email_id",
				null);
	}

	/**
	 * Cleared the logged in user preference and application cache.
	 * 
	 * @param activity
	 */
	public static void logout(Context activity) {
		SharedPreferences sharedPref = activity
				.getSharedPreferences("login_shared_pref", Context.MODE_PRIVATE);
		sharedPref.edit().clear().apply();
		AllPointRewardsApplication.getInstance().clearAllCache();
	}

	/**
	 * Retrieve the Application Enviorment from Preference.
	 * 
	 * @param environmentContext
	 * @return String
	 */
	public static String getEnviormentFromPrefrences(Context environmentContext) {

		SharedPreferences enviormentSharedPref = environmentContext
				.getSharedPreferences("enviorment_shared_pref", Context.MODE_PRIVATE);

		return enviormentSharedPref.getString("app_enviorment",
				null);

	}

	/**
	 * Save the Application Enviorment In Preference.
	 * 
	 * @param enviorment
	 * @param storeEnvironmentContext
	 */
	public static void storeEnviorment(String enviorment, Context storeEnvironmentContext) {

		SharedPreferences enviormentSharedPref = storeEnvironmentContext
				.getSharedPreferences("enviorment_shared_pref", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = enviormentSharedPref.edit();

		editor.putString("app_enviorment", enviorment);
		editor.apply();
	}

	/**
	 * Store the Information whether USER has seen tutorial or not
	 * 
	 * @param hasUserSeenTutorial
	 * @param appInfoContext
	 */
	public static void storeTutoriaInformation(boolean hasUserSeenTutorial, Context appInfoContext) {

		SharedPreferences appInfoSharedPref = appInfoContext
				.getSharedPreferences("tutoria_shared_pref",
						0);

		SharedPreferences.Editor editor = appInfoSharedPref.edit();

		editor.putBoolean("app_information", hasUserSeenTutorial);
		editor.apply();

	}

	/**
	 * Get the Information whether USER has seen tutorial or not
	 * 
	 * @param getAppInfoContext
	 */
	public static boolean getTutoriaInformation(Context getAppInfoContext) {
		SharedPreferences appInfoSharedPref = getAppInfoContext
				.getSharedPreferences("tutoria_shared_pref",
						0);

		return appInfoSharedPref.getBoolean("app_information",
				false);

	}

	/**
	 * Clearing the Application Enviorment from Preference.
	 * 
	 * @param clearEnvironmentContext
	 */
	public static void clearEnviormentFromPrefrences(Context clearEnvironmentContext) {
		SharedPreferences enviormentSharedPref = clearEnvironmentContext
				.getSharedPreferences("enviorment_shared_pref", Context.MODE_PRIVATE);
		enviormentSharedPref.edit().clear().apply();

	}

	/**
	 * Save the loggedin user details in shared preference.
	 * 
	 * @param isUserLoggedIn
	 * @param password
	 * @param providerUserKey
	 * @param consumerId
	 * @param emailId
	 * @param role
	 * @param date
	 * @param dateForLaterUseContext
	 */

	public static void storeDataToSharedPreference(boolean isUserLoggedIn, String password,
			String providerUserKey, String consumerId, String emailId, String role,String date, Context dateForLaterUseContext) {

		AllPointRewardsApplication.loginID = providerUserKey;
		AllPointRewardsApplication.consumerId = consumerId;
		SharedPreferences loggedInUserSharedPref = dateForLaterUseContext
				.getSharedPreferences("login_shared_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loggedInUserSharedPref.edit();

		editor.putBoolean("is_logged_in", isUserLoggedIn);
		editor.remove("loggedin_password");
		editor.putString("loggedin_userkey", providerUserKey);
		editor.putString("loggedin_consumer_id", consumerId);
		editor.putString("loggedin_email_id", emailId);
		editor.putString("loggedin_user_role", role);
		editor.putString("loggedin_user_birth_date", date);
		editor.apply();
	}

	/**
	 * Save the Image URL in Preferences.
	 * 
	 * @param welcomeScreenimageUrl
	 * @param sidebarimageurl
	 * @param dashboardImageUrl
	 * @param imageUrlContext
	 */
	public static void saveImageUrlInPrefrences(String welcomeScreenimageUrl,
			String sidebarimageurl, String dashboardImageUrl, Context imageUrlContext) {

		SharedPreferences imageUrlSharedPref = imageUrlContext
				.getSharedPreferences("image_url_shared_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = imageUrlSharedPref.edit();
		editor.putString("welcome_imageurl",
				welcomeScreenimageUrl);
		editor.putString("sidebar_imageurl", sidebarimageurl);
		editor.putString("dashboard_imageurl", dashboardImageUrl);
		editor.apply();

	}

	/**
	 * Save Device id in Preference
	 * 
	 * @param saveDeviceIdContext
	 * @param deviceId
	 */
	public static void saveDeviceIDInPrefrences(Context saveDeviceIdContext, String deviceId) {
		AllPointRewardsApplication.deviceID = deviceId;
		SharedPreferences deviceIDSharedPref = saveDeviceIdContext
				.getSharedPreferences("device_id_shared_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = deviceIDSharedPref.edit();
		editor.putString("DeviceId", deviceId);
		editor.apply();

	}

	/**
	 * store user location in preference
	 * 
	 * @param userLocation
	 */
	public static void saveUserLocationInPrefrences(Context userLocationInPrefContext, Location userLocation) {
		AllPointRewardsApplication.userLocation = userLocation;
		SharedPreferences userLocationInPref = userLocationInPrefContext
				.getSharedPreferences("user_latitude_shared_pref",
						0);
		SharedPreferences.Editor editor = userLocationInPref.edit();

		Gson gson = new Gson();

		String json = gson.toJson(userLocation);

		editor.putString("UserLocation", json);
		editor.apply();
	}

	/**
	 * get user location from preference
	 * 
	 * @return userLocation
	 */
	public static Location getUserLocationFromPrefrences(Context userLocationFromPrefContext) {
		SharedPreferences UserLocationPref = userLocationFromPrefContext
				.getSharedPreferences("user_latitude_shared_pref",
						0);
		Gson gson = new Gson();
		String json = UserLocationPref.getString(
				"UserLocation", "");
		Location obj = null;
		obj = gson.fromJson(json, Location.class);
		return obj;

	}

	/**
	 * Save Device Token in Preference
	 * 
	 * @param deviceTokenInPrefContext
	 * @param deviceToken
	 */
	@SuppressLint("CommitPrefEdits")
	public static void saveDeviceTokenInPreferences(Context deviceTokenInPrefContext, String deviceToken) {
		Globals.registrationID = deviceToken;
		SharedPreferences deviceTokenPref = deviceTokenInPrefContext
				.getSharedPreferences("device_token_shared_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = deviceTokenPref.edit();
		editor.putString("DeviceToken", deviceToken);
		editor.commit();
	}

	/**
	 * Retrieve the device id from Preference.
	 * 
	 * @param getDeviceIdFromPreContext
	 * @return String
	 */
	public static String getDeviceIDFromPrefrences(Context getDeviceIdFromPreContext) {

		SharedPreferences deviceIDSharedPref = getDeviceIdFromPreContext
				.getSharedPreferences("device_id_shared_pref", Context.MODE_PRIVATE);

		return deviceIDSharedPref.getString("DeviceId", null);

	}

	/**
	 * Retrieve the device token from Preference.
	 * 
	 * @param getDeviceTokenFromPrefContext
	 * @return String
	 */
	public static String getDeviceTokenFromPreferences(Context getDeviceTokenFromPrefContext) {
		SharedPreferences deviceTokenSharedPref = getDeviceTokenFromPrefContext
				.getSharedPreferences("device_token_shared_pref", Context.MODE_PRIVATE);

		return deviceTokenSharedPref.getString("DeviceToken",
				null);

	}

	/**
	 * Getter for user Count Info
	 * 
	 * @param key
	 * @param context
	 * @param user
	 * @return Arraylist Counts
	 */
	public static ArrayList<DashBoardCounts> getUserCountInfo(Context context, String key, String user) {
		String countResponse = getUserInfo(context, key, user);
		Log.d("countResponse", String.valueOf(countResponse));
		Gson gson = new Gson();
		if (countResponse != null
				&& !countResponse.startsWith("{\"DashBoardCounts\":")) {
			countResponse = "{\"DashBoardCounts\":" + countResponse + "}";
		}
		DashboardInformationResponse dashboardInformationResponse = gson
				.fromJson(countResponse,
						DashboardInformationResponse.class);
		return dashboardInformationResponse != null ? dashboardInformationResponse
                .getCountInfoList() : null;
	}

	/**
	 * Getter for dashboard notifications
	 * 
	 * @param key
	 * @param context
	 * @param user
	 * @return DashBoardNotifications
	 */
	public static DashBoardNotifications getDashBoardNotifications(Context context, String key, String user) {
		String notifResponse = getUserInfo(context, key, user);
		DashBoardNotifications counts = null;
		if (notifResponse != null) {
			Gson gson = new Gson();
			counts = gson.fromJson(notifResponse,
					DashBoardNotifications.class);
		}

		return counts;
	}

	/**
	 * Generic setter for user info
	 * 
	 * @param context
	 * @param userInfo
	 * @param keyToPut
	 */
	public static void setUserInfo(Context context, String userInfo, String keyToPut) {
		String user = getLoginIdInfoFromPrefrences(context);
		if (user == null) {
			user = "not_login_data";
		}
		SharedPreferences shdPref = context.getSharedPreferences(user, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shdPref.edit();
		editor.putString(keyToPut, userInfo);
		editor.apply();
	}

	/**
	 * Generic getter for user info
	 * 
	 * @param context
	 * @param key
	 * @param user
	 * @return String UserInfo
	 */
	public static String getUserInfo(Context context, String key, String user) {
		String userInfoData = getLoginIdInfoFromPrefrences(context);
		if (userInfoData == null) {
			userInfoData = "not_login_data";
		}
		SharedPreferences shdPref = context.getSharedPreferences(userInfoData, Context.MODE_PRIVATE);
		return shdPref.getString(key, user);
	}

	/**
	 * Save the location Settings of Retailer
	 * 
	 * @param context
	 * @param isHighAccuracyOn
	 * @param isBatterySavingOn
	 */
	public static void saveLocationSettingsOfRetailer(Context context, boolean isHighAccuracyOn,
			boolean isBatterySavingOn) {

		SharedPreferences locationSettingsSharedPref = context
				.getSharedPreferences("location-setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = locationSettingsSharedPref.edit();
		editor.putBoolean("high_accuracy_mode-setting",
				isHighAccuracyOn);
		editor.putBoolean("battery_saving_mode-setting",
				isBatterySavingOn);
		editor.apply();

	}

	/**
	 * Store the user notification information
	 * 
	 * @param isNotificationOn
	 * @param appInfoContext
	 */
	public static void storeUserNotificationInformation(boolean isNotificationOn, Context appInfoContext) {
		SharedPreferences appInfoSharedPref = appInfoContext
				.getSharedPreferences("notification_shared_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = appInfoSharedPref.edit();

		editor.putBoolean("user_information", isNotificationOn);

		editor.apply();

	}

	/**
	 * Store the Information whether USER has seen Optional App upgrade Dialog
	 * or not
	 *
	 */
	public static void storeOptionalAppUpgradeInformation(boolean hasUserSeenUpgradeDialog, Context appInfoContext) {
		SharedPreferences appInfoSharedPref = appInfoContext
				.getSharedPreferences("upgrade_shared_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = appInfoSharedPref.edit();
		editor.putBoolean("upgrade_information", hasUserSeenUpgradeDialog);

		editor.apply();

	}

	/**
	 * Get the Ad Tracking value
	 */
	public static boolean getAdTrackingInfo(Context context) {
		SharedPreferences adTrackingSharedPref = context.getSharedPreferences("enviorment_shared_pref", Context.MODE_PRIVATE);
		return adTrackingSharedPref.getBoolean("ad_tracking_value", false);

		}

	/**
	 * Save the Ad Tracking value
	 * 
	 * @param context
	 * @param launchValue
	 */
	public static void storeAdTrackingInfo(boolean launchValue, Context context) {
		SharedPreferences adTrackingSharedPref = context.getSharedPreferences("enviorment_shared_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = adTrackingSharedPref.edit();
		editor.putBoolean("ad_tracking_value",
				launchValue);
		editor.apply();
	}

	/**
	 * Get the Information whether USER has seen Optional App upgrade Dialog or not
	 * @param getAppInfoContext
	 * @return
	 */
	public static boolean getOptionalAppUpgradeInformation(Context getAppInfoContext) {
		SharedPreferences appInfoSharedPref = getAppInfoContext
				.getSharedPreferences("upgrade_shared_pref", Context.MODE_PRIVATE);
		return appInfoSharedPref.getBoolean("upgrade_information", false);

	}

	/**
	 * Save the current market version in shared preference
	 * @param marketVersion
	 */
	public static void storeAppMarketVersion(String marketVersion, Context appInfoContext){
		SharedPreferences appInfoSharedPref = appInfoContext
				.getSharedPreferences("app_market_version_shared_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = appInfoSharedPref.edit();
		editor.putString("app_market_version_information", marketVersion);

		editor.apply();

	}

	/**
	 * Get the current market version in shared preference
	 * @param getAppInfoContext
	 * @return
	 */
	public static String getAppMarketVersion(Context getAppInfoContext) {
		SharedPreferences appInfoSharedPref = getAppInfoContext
				.getSharedPreferences("app_market_version_shared_pref", Context.MODE_PRIVATE);
		return appInfoSharedPref.getString("app_market_version_information", null);
	};

}
