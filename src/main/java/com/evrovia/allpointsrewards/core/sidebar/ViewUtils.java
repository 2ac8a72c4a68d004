/*
 * Builds the navigation sidebar for an activity and turns item clicks into screen changes.
 * initListView reads the stored sidebar JSON, keeps the entries marked "SB_Top", appends a divider
 * plus Settings, About and Help, and binds them through SlideMenuListAdapter. A click records the
 * selected position in Globals, looks up the item's key and dispatches to a per-key handler that
 * starts activities, finishing the current one in some cases. The static SELECTION remembers the
 * last Settings/About/Help key so a repeated click is ignored. A shared dialog callback, steered
 * by dialogMode, handles the deals-location prompt.
 */
package com.evrovia.allpointsrewards.core.sidebar;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.core.utility.dialog.ProgressDialogBox;
import com.evrovia.allpointsrewards.core.utility.location.LocationCallback;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.manager.DealsManager;
import com.evrovia.allpointsrewards.model.CountInfoList;
import com.evrovia.allpointsrewards.model.SplashScreenResponse;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.DealsFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.InformationScreen;
import com.evrovia.allpointsrewards.view.launcher.LocationErrorScreen;
import com.evrovia.allpointsrewards.view.launcher.MobilePayPlacesScreen;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;
import com.evrovia.allpointsrewards.view.launcher.NewRewardActivity;
import com.evrovia.allpointsrewards.view.launcher.PlacesFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.ProductNewHomeScreen;
import com.evrovia.allpointsrewards.view.launcher.RegistrationScreen;
import com.evrovia.allpointsrewards.view.launcher.RewardListActivity;
import com.evrovia.allpointsrewards.view.launcher.SettingsScreen;
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity;
import com.evrovia.forward.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewUtils {
	/**
	 * The Activity that this instance and its handlers use.
	 */
	protected Activity context;
	protected ActionDialogBox actionDialogBox;
	protected int dialogMode;
	/**
	 * Shared by every instance; it is replaced by a new list on each initListView call.
	 */
	public static boolean isFeedbackSaved = false;
	private SlideMenuListAdapter adapter;
	/**
	 * Holds the key of the last Settings, About or Help item opened; every other menu item resets
	 * it to null.
	 */
	public static String SELECTION = "";
	static ArrayList<CountInfoList> slideMenuListItems;

	/**
	 * One callback serves every dialog this class shows; dialogMode, set just before a dialog is
	 * shown, decides what the button actions mean.
	 */
	ActionDialogBoxCallback actionDialogBoxCallback = new ActionDialogBoxCallback() {

		@Override
		public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
			actionDialogBox.dismissAlertDialogBox();
			// Button id 0 with mode 13 accepts the suggested location: caches are dropped and
			// deals are reloaded with shouldRefreshDealWithoutLocation set.
			if (whichBtnIsClickId == 0) {
				if (dialogMode == 13) {
					AllPointRewardsApplication.getInstance()
							.invalidatePlacesCache();
					AllPointRewardsApplication.getInstance()
							.invalidateDealsCache();

					Globals.shouldRefreshDealWithoutLocation = true;
					if (!LocationsUtility.isLocationServiceEnabled(context)
							&& UserLocation.getUserLocationObject()
									.getObtainedLocation() != null) {
						Utility.setAppLocationToProviderLocation(context);
						Utility.canSetAppToUserLocation();
					}
					launchActivity(context, DealsFragmentActivity.class);

				} else if (dialogMode == 113) {

					settingBtnClickEvent();
				}
			} else {
				if (Utility.isInternetAvailable(context)) {
					AllPointRewardsApplication.getInstance()
							.invalidatePlacesCache();
					AllPointRewardsApplication.getInstance()
							.invalidateDealsCache();

					DealsManager dealsManager = new DealsManager();

					if (LocationsUtility.getCurrentApplicationLocation() != null) {
						dealsManager.downloadFeaturedDealsData();
						dealsManager.downloadDealsCategoryData();
					}
					dealsManager.downloadFavoriteDealsData();
				}

				// Declining the mode 13 prompt clears the flag set by the accept path.
				if (dialogMode == 13) {
					Globals.shouldRefreshDealWithoutLocation = false;
				}

				// This path starts the deals screen without CLEAR_TOP or the "ActivityName" extra
				// that launchActivity adds.
				Intent intent = new Intent(context,
						DealsFragmentActivity.class);
				context.startActivity(intent);
			}
		}
	};

	public ViewUtils(Activity c) {
		context = c;
	}

	/**
	 * Starts cls with CLEAR_TOP, so an existing instance in the back stack is brought forward and
	 * the activities above it are removed.
	 */
	public static void launchActivity(Activity viewContext, Class<?> cls) {
		Intent i = new Intent(viewContext, cls);
		// Only the places screen receives "isFromSideBar"; classes are compared by simple name.
		if (cls.getSimpleName().equals(
				PlacesFragmentActivity.class.getSimpleName()))
			i.putExtra("isFromSideBar", true);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The Class object itself is put as a serializable extra.
		i.putExtra("ActivityName", cls);
		viewContext.startActivity(i);
		// Zero resources turn off the transition animation.
		viewContext.overridePendingTransition(0, 0);
	}

	/**
	 * Must run before any sidebar click, since the click listener reads the adapter created here.
	 */
	public void initListView(final View view, ImageView btn,
			ListView viewUtilsListView, int layout) {
		try {
			Gson gson = new Gson();
			JSONObject jsonObject = null;
			ArrayList<CountInfoList> countList = null;
			String sideBarJson = Utility.getDataFromPrefrences(context, "Sidebar_Object");
			// With no stored JSON, the list view is left without adapter or click listener.
			if (null != sideBarJson) {
				try {
					// The "NOT_AVAILABLE" marker skips parsing, so the sidebar then shows only the
					// divider and the three fixed entries.
					if (!sideBarJson.equalsIgnoreCase("NOT_AVAILABLE"))
						jsonObject = new JSONObject(sideBarJson);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				if (jsonObject != null) {
					SplashScreenResponse splashScreenResponse = gson.fromJson(
							sideBarJson, SplashScreenResponse.class);
					countList = splashScreenResponse.getCountInfoList();
				}

				slideMenuListItems = new ArrayList<CountInfoList>();
				if (countList != null) {
					for (CountInfoList countInfoList : countList) {
						// Only entries whose display type is "SB_Top" go into the sidebar, in the
						// order stored.
						if (StringUtils.equals(
								countInfoList.getDisplayType(),
								"SB_Top")) {
							slideMenuListItems.add(countInfoList);
						}
					}
				}
				addExtraMenus(slideMenuListItems);

				adapter = new SlideMenuListAdapter(context, layout,
						slideMenuListItems);

				viewUtilsListView.setAdapter(adapter);
				// The button is stored as the list view's tag for code that reads it back from the
				// list.
				viewUtilsListView.setTag(btn);
				viewUtilsListView.setOnItemClickListener(onItemClickListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appended after the server items, so with three "SB_Top" items the divider sits at index 3
	 * and Settings, About and Help at 4, 5 and 6.
	 */
	private void addExtraMenus(ArrayList<CountInfoList> slideMenuListItems) {
		//add divider
		CountInfoList divider = new CountInfoList();
		// The divider has no key, so clicking it would reach no handler; the adapter also reports
		// it as disabled.
		divider.setTitle("Divider");
		slideMenuListItems.add(divider);
		//add setting
		CountInfoList menu1 = new CountInfoList();
		menu1.setTitle("Settings");
		menu1.setKey("SB_Settings");
		slideMenuListItems.add(menu1);
		//add about
		CountInfoList menu2 = new CountInfoList();
		menu2.setTitle("About");
		menu2.setKey("SB_About");
		slideMenuListItems.add(menu2);
		//add help
		CountInfoList menu3 = new CountInfoList();
		menu3.setTitle("Help");
		menu3.setKey("SB_Help");
		slideMenuListItems.add(menu3);
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// The clicked position is shifted down by one, so list position 1 maps to adapter item
			// 0; the shifted value is also what the adapter compares for highlighting.
			pos = pos - 1;
			if (context instanceof NavDrawerActivity) {
				((NavDrawerActivity) context).drawer
						.closeDrawer(Gravity.LEFT);
			}
			try {
				// The selection is saved before the item lookup, so a bad index still updates the
				// highlight state while its exception is only printed.
				Globals.sidebar_current_selected_position = pos;
				CountInfoList countInfoList = adapter.getItem(pos);
				handleMenuItemOnClick(countInfoList.getKey());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Keys are matched exactly; a null or unknown key does nothing.
	 */
	private void handleMenuItemOnClick(String key) {
		if (StringUtils.equals(key, "SB_PlaceManager")) {
			// Resetting SELECTION lets a later Settings, About or Help click open its screen
			// again.
			SELECTION = null;
			handlePlaceManagerMenu();
		} else if (StringUtils.equals(key, "SB_MobilePay")) {
			SELECTION = null;
			handleMobilePayMenu();
		} else if (StringUtils.equals(key, "SB_Places")) {
			SELECTION = null;
			handlePlacesMenu();
		} else if (StringUtils.equals(key, "SB_Deals")) {
			SELECTION = null;
			handleDealsMenu();
		} else if (StringUtils.equals(key, "SB_Products")) {
			SELECTION = null;
			handleProductsMenu();
		} else if (StringUtils.equals(key, "SB_Rewards")) {
			SELECTION = null;
			handleRewardsMenu();
		} else if (StringUtils.equals(key, "SB_Sign_In")) {
			SELECTION = null;
			handleSignInMenu();
		} else if (StringUtils.equals(key, "SB_Settings")) {
			handleSettingsMenu(key);
		} else if (StringUtils.equals(key, "SB_About")) {
			handleAboutMenu(key);
		} else if (StringUtils.equals(key, "SB_Help")) {
			handleHelpMenu(key);
		}
	}

	private void handleSettingsMenu(String key) {
		// Skips only when this key was the last one opened and the current activity is already
		// SettingsScreen.
		if (!StringUtils.equals(SELECTION, key) || !context.getClass().getSimpleName().equalsIgnoreCase(SettingsScreen.class.getSimpleName())) {
		if (PreferencesManager.isUserLoggedIn(context)) {
		
			Intent intent = new Intent(context, SettingsScreen.class);
			context.startActivity(intent);
			SELECTION = key;
		} else {
			// Logged-out users go to registration with the dashboard named as the screen to reach
			// afterwards; SELECTION is left unchanged.
			navigateToRegistrationScreen(MyDashboardScreen.class.getName());
		} }
	}

	public void navigateToRegistrationScreen(String className) {
		// The feature toggle chooses between the new registration flow and the legacy screen, each
		// with its own enter animation.
		if (FeatureToggle.isNewRegistrationScreenEnabled(context)){
			RegistrationActivity.showRegistrationScreen(context, className);
			context.overridePendingTransition(R.anim.check_in_enter, R.anim.fade_out);
		} else {
			Intent checkInIntent = new Intent(context, RegistrationScreen.class);
			checkInIntent.putExtra("FromSideBar", true);
		    checkInIntent.putExtra("ActivityName", className);
		    context.startActivity(checkInIntent);
			context.overridePendingTransition(R.anim.activity_push_up_in, R.anim.push_up_out);
		}
	}

	private void handleAboutMenu(String key) {
		if (!StringUtils.equals(SELECTION, key)) {
			// About reuses SettingsScreen, told by the "isForAbout" extra which content to show.
			Intent intent = new Intent(context, SettingsScreen.class);
			intent.putExtra("isForAbout", true);
			context.startActivity(intent);
		}
		// Set even when nothing was started, so repeated About clicks are ignored until another
		// item resets SELECTION.
		SELECTION = key;
	}

	private void handleHelpMenu(String key) {
		if (!StringUtils.equals(key, SELECTION)) {
			startInformationScreen();
		}
		SELECTION = key;
	}

	private void startInformationScreen() {
		// -1 is written before every top-level screen switch in this class.
		Globals.stackLevel = -1;
		Intent i = new Intent(context, InformationScreen.class);
		i.putExtra("type", "AndroidHowToContent");
		i.putExtra("navigateFromHomeScreen", true);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// CLEAR_TASK together with NEW_TASK-less start replaces the activities in the task
		// according to Android's flag rules, and the current activity is finished unless it is the
		// dashboard.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i.putExtra("ActivityName", InformationScreen.class);
		context.startActivity(i);
		context.overridePendingTransition(0, 0);
		if (!StringUtils.equals(context.getClass().getSimpleName(),
				MyDashboardScreen.class.getSimpleName()))
			context.finish();
	}

	private void handleSignInMenu() {
		// The transition flag is set even when the dashboard is already showing and no activity is
		// started.
		AppCompatCustomTabFragmentActivity.isActivityTransitionHappening = true;
		if (!StringUtils.equals(context.getClass().getSimpleName(),
				MyDashboardScreen.class.getSimpleName())) {
			Globals.stackLevel = -1;
			Intent i = new Intent(context, MyDashboardScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		}
	}

	private void handleRewardsMenu() {
		Intent intent;
		NewRewardActivity.isRewardListBackButtonPressed = false;
		// Logged-out users are sent to registration with NewRewardActivity named as the
		// destination.
		if (!PreferencesManager.isUserLoggedIn(context)) {
			Globals.stackLevel = -1;
			if (FeatureToggle.isNewRegistrationScreenEnabled(context)){
				RegistrationActivity.showRegistrationScreen(context, NewRewardActivity.class.getName());
			} else {
			intent = new Intent(context, RegistrationScreen.class);
			intent.putExtra("FromSideBar", true);
			intent.putExtra("ActivityName", NewRewardActivity.class.getName());
			context.startActivity(intent);
			}
		} else {
			// Logged-in users are not relaunched while already on either rewards screen.
			if (!StringUtils.equalsIgnoreCase(context.getClass()
					.getSimpleName(), NewRewardActivity.class.getSimpleName())
					&& !StringUtils.equalsIgnoreCase(context.getClass()
							.getSimpleName(),
							RewardListActivity.class.getSimpleName())) {
				launchActivity(context, NewRewardActivity.class);
			}
		}
	}

	private void handleProductsMenu() {
		if (!StringUtils.equals(context.getClass().getSimpleName(),
				ProductNewHomeScreen.class.getSimpleName())) {
			Globals.stackLevel = -1;
			launchActivity(context, ProductNewHomeScreen.class);
			if (!StringUtils.equals(context.getClass().getSimpleName(),
					MyDashboardScreen.class.getSimpleName()))
				context.finish();
		}
	}

	private void handleDealsMenu() {
		if (!StringUtils.equals(context.getClass().getSimpleName(),
				DealsFragmentActivity.class.getSimpleName())) {
			if (!StringUtils.equals(context.getClass().getSimpleName(),
					DealsFragmentActivity.class.getSimpleName())
					&& Globals.hasUserSettedLocationPrefrences) {
				Globals.hasUserSettedLocationPrefrences = false;
				dialogMode = 13;
				String searchedLocation;
				if (StringUtils.isNotEmpty(Globals.searchedLocation)
						&& Globals.searchedLocation.length() > 16) {
					searchedLocation = StringUtils.substring(
							Globals.searchedLocation, 0, 13)
							+ "...";
				} else {
					searchedLocation = Globals.searchedLocation;
				}
				actionDialogBox = new ActionDialogBox(actionDialogBoxCallback,
						context);
				actionDialogBox.showActionDialogBoxWithTwoBtns(null, context
						.getString(R.string.userLocationPrefrenceDialogboxText)
						+ " " + Globals.searchedLocation + "?", context
						.getString(R.string.yesDialogboxBtnText),
						searchedLocation);

			} else {
				if (!Globals.hasUserSettedLocationPrefrences
						&& !(StringUtils.equals(context.getClass()
								.getSimpleName(), DealsFragmentActivity.class
								.getSimpleName()))) {
					// Entering deals without a chosen location clears dashboardFlag.
					Globals.dashboardFlag = false;
				}
				Globals.stackLevel = -1;
				launchActivity(context, DealsFragmentActivity.class);
				// The dashboard stays in the back stack; any other current screen is finished.
				if (!StringUtils.equals(context.getClass().getSimpleName(),
						MyDashboardScreen.class.getSimpleName()))
					context.finish();
			}
		}
	}

	private void handlePlacesMenu() {
		// Places is relaunched even when already showing, with dashboardFlag cleared in that case.
		if (StringUtils.equals(context.getClass().getSimpleName(),
				PlacesFragmentActivity.class.getSimpleName())) {
			Globals.dashboardFlag = false;
		} else {
			if (!StringUtils.equals(context.getClass().getSimpleName(),
					MyDashboardScreen.class.getSimpleName()))
				context.finish();
		}
		Globals.stackLevel = -1;
		launchActivity(context, PlacesFragmentActivity.class);
	}

	private void handleMobilePayMenu() {
		if (!StringUtils.equals(context.getClass().getSimpleName(),
				MobilePayPlacesScreen.class.getSimpleName())) {
			// The location error screen appears only when services are off and neither an app
			// location nor an obtained location exists.
			if (!LocationsUtility.isLocationServiceEnabled(context)
					&& LocationsUtility.getCurrentApplicationLocation() == null
					&& UserLocation.getUserLocationObject()
							.getObtainedLocation() == null) {
				showLocationErrorDialog();
			} else {
				Globals.stackLevel = -1;
				launchActivity(context, MobilePayPlacesScreen.class);
			}
		}
	}

	private void showLocationErrorDialog() {
		Intent myIntent = new Intent(context, LocationErrorScreen.class);
		myIntent.putExtra("message",
				context.getString(R.string.location_warning_description));
		myIntent.putExtra("title",
				context.getString(R.string.location_warning_title));
		// The settings action is handed over so the error screen can open the device's location
		// settings.
		myIntent.putExtra("action", Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		myIntent.putExtra("condition", "B");
		myIntent.putExtra("shouldStayInTheApp", true);
		context.startActivity(myIntent);
	}

	private void handlePlaceManagerMenu() {
	}
	
	/**
	 * Target of dialog mode 113; opens the system location settings screen.
	 */
	public void settingBtnClickEvent() {
		Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(myIntent);
	}

	/**
	 * After a location lookup: on success it sets the app location, refreshes deals when online,
	 * reloads sidebar data for a drawer activity and opens deals; on failure it shows a message
	 * with dialogMode 0.
	 */
	LocationCallback locationCallback = new LocationCallback() {

		@Override
		public void checkLocationObtained(boolean isLocationObtained) {
			DealsManager dealsManager = new DealsManager();

			try {
				if (isLocationObtained) {
					Utility.setAppLocationToProviderLocation(context);
					Utility.canSetAppToUserLocation();
					if (Utility.isInternetAvailable(context)) {
						dealsManager.downloadFeaturedDealsData();
						dealsManager.downloadDealsCategoryData();
						dealsManager.downloadFavoriteDealsData();
					}
					if (context instanceof NavDrawerActivity) {
						((NavDrawerActivity) context).downLoadSideBarData();
					}
					
					Intent intent = new Intent(context,
							DealsFragmentActivity.class);
					context.startActivity(intent);
				} else {
					dialogMode = 0;
					showDataNotAvailable(context.getString(R.string.locationText));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after both outcomes and after any caught exception, so the progress dialog is
			// always asked to close.
			stopProgressDialog();
		}
	};

	protected void showDataNotAvailable(String dialogBoxMessage) {
		// Uses the shared callback; with dialogMode 0, button id 0 only dismisses the dialog.
		actionDialogBox = new ActionDialogBox(actionDialogBoxCallback, context);
		actionDialogBox.showActionDialogBoxWithSingleBtn(dialogBoxMessage,
				context.getString(R.string.okDialogBtnText));
	}

	protected void stopProgressDialog() {
		try {
			// Removing Progress Dialog
			ProgressDialogBox progressDialogBox = ProgressDialogBox
					.getProgressDialogBox(context);
			if (progressDialogBox != null)
				progressDialogBox.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
