/*
 * Shows the places master categories as a RecyclerView list inside a tab fragment, with a spinner,
 * an error panel and a location warning panel swapped in and out of view. On resume it either asks
 * LocationProvider for a fix, which calls back checkLocationObtained, or requests the category
 * data directly through PlacesManager. Results arrive through the EventBus onEvent handlers, which
 * replace AllPointRewardsApplication.placesCategoryList and rebuild the adapter over it. Views,
 * context, dialog and callback live in static fields shared by every instance, so the static
 * helpers such as handleOnitemClick can reach them. onDestroy clears those fields only while they
 * still belong to this fragment's activity.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.common.PlacesMasterCategoryUIEvent;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.model.Categories;
import com.evrovia.allpointsrewards.model.MasterCategoriesResponse;
import com.evrovia.allpointsrewards.view.adapters.PlaceAllCategoryAdapter;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.PlacesFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.PlacesScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesSubFragmentActivity;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.evrovia.forward.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * This Class to show the Category data Objects
 * 
 */

public class PlacesCategoryScreen extends CustomTabFragment {

	/**
	 * Every view lookup goes through this static root; it is null after clearMemberVariables,
	 * which checkLocationObtained guards against.
	 */
	private static ViewGroup root;
	/**
	 * Set in onCreateView and onResume; onDestroy compares it with getActivity() to decide whether
	 * this screen still owns the static fields.
	 */
	protected static Context context;

	protected static RecyclerView listView;
	private static PlaceAllCategoryAdapter listViewAdapter;

	static ProgressBar placesCategoryProgressLayout;
	protected static ActionDialogBox actionDialogBox;
	/**
	 * Set to 13 only before the "Places Nearby" dialog; the dialog callback navigates only when it
	 * equals 13.
	 */
	protected static int dialogMode;
	protected static ArrayList<String> errorList;
	private static final String TAG = PlacesCategoryScreen.class.getSimpleName();
	public static ActionDialogBoxCallback actionDialogBoxCallback;
	/**
	 * Category from the last tapped row, kept so the dialog callback can build its intent after
	 * the dialog closes.
	 */
	protected static Categories storeCategory;
	/**
	 * Carried across recreation through the saved-state bundle under the key
	 * "PlacesCategoryDataObtained".
	 */
	private boolean isPlacesCategoryDataObtained;
	/**
	 * Row index written by the click listener just before handleOnitemClick reads it.
	 */
	private static int positionValue;
	private static TextView tvNoDataText;
	public static SwipeRefreshLayout swipeRefreshLayout;
	private int mToolbarHeight;
	/**
	 * True only while a swipe-triggered location request is pending, so
	 * checkLocationObtained(false) can tell that failure apart from one started by onResume; both
	 * outcomes reset it.
	 */
	private boolean isPullToRefreshEvent;

	/**
	 * @return the positionValue
	 */
	private static int getPositionValue() {
		return positionValue;
	}

	/**
	 * @param value
	 *            the positionValue to set
	 */
	public static void setPositionValue(int value) {
		positionValue = value;
	}

	/**
	 * This method is used to get PlacesCategoryScreen instance object
	 * 
	 * 
	 * @return PlacesCategoryScreen class instance
	 */
	public static PlacesCategoryScreen getPlacesCategoryInstance() {
		PlacesCategoryScreen fragment = new PlacesCategoryScreen();
		return fragment;
	}

	/**
	 * This method is used to request the place category screen data.
	 *
	 */

	public static void downloadPlaceCategoryScreenData() {
		// A new manager is made per call; this screen receives the results in its onEvent
		// handlers.
		PlacesManager placesManager = new PlacesManager();
		placesManager.downloadPlaceCategoryScreenData();
	}

	/**
	 * method is used handle click actions
	 *
	 */

	public static void handleOnitemClick() {
		try {
			// An index past the end of the shared list throws, and the catch below only prints it,
			// so the tap does nothing.
			storeCategory = AllPointRewardsApplication.placesCategoryList.get(getPositionValue());
			// The selection is recorded in Globals before any branch, including the branch that
			// only shows a dialog.
			Globals.searchKeyWord = storeCategory.getCategoryName();
			Globals.screenTitleForSearchTerm = storeCategory.getCategoryName();
			Globals.selectedCategoryIndex = getPositionValue();
			PlacesManager placesManager = new PlacesManager();
			Intent intent;
			// "Places Nearby" is matched ignoring case. After a user search the flag is reset and
			// a dialog is shown instead of navigating; its OK button then opens the screen with
			// currentLocation set to true.
			if (storeCategory.getCategoryName().equalsIgnoreCase("Places Nearby")) {
				if (Globals.hasUserSearched) {
					Globals.hasUserSearched = false;
					dialogMode = 13;
					showNoDataAvailableDialog(context.getString(R.string.nearbyPlaces_SetCurrentLocation));
				} else {

					// The flag is a string: Boolean.parseBoolean gives true only for "true" in any
					// case, so null or any other text opens PlacesScreen. This branch starts only
					// the search download, not the sub-category download.
					if (Boolean.parseBoolean(storeCategory.getSubCategory())) {
						placesManager.downloadPlacesBYSearchData(storeCategory.getCategoryName(), null, null, "false");
						intent = new Intent(activity, PlacesSubFragmentActivity.class);
					} else {
						intent = new Intent(activity, PlacesScreen.class);
					}
					// Both branches pass screenMode 3, the category id under "subcategoryId", its
					// name, the whole category list and the string "false" for "subCategory".
					intent.putExtra("screenMode", 3);
					intent.putExtra("subcategoryId", storeCategory.getCategoryID());
					intent.putExtra("SearchKeyWord", storeCategory.getCategoryName());
					intent.putExtra("masterCategory", AllPointRewardsApplication.placesCategoryList);
					intent.putExtra("subCategory", "false");
					activity.startActivity(intent);
				}
			} else {
				// Categories with sub-categories start both the search download and the
				// sub-category download before PlacesSubFragmentActivity opens.
				if (Boolean.parseBoolean(storeCategory.getSubCategory())) {
					intent = new Intent(activity, PlacesSubFragmentActivity.class);
					placesManager.downloadPlacesBYSearchData(storeCategory.getCategoryName(), null, null, "false");
					placesManager.downloadPlacesSubCategoryData(storeCategory.getCategoryID());
				} else {
					intent = new Intent(activity, PlacesScreen.class);
				}
				intent.putExtra("screenMode", 3);
				intent.putExtra("subcategoryId", storeCategory.getCategoryID());
				Globals.selectedCategoryIndex = getPositionValue();
				intent.putExtra("SearchKeyWord", storeCategory.getCategoryName());
				intent.putExtra("masterCategory", AllPointRewardsApplication.placesCategoryList);
				intent.putExtra("subCategory", "false");
				activity.startActivity(intent);
			}
		} catch (Exception e) {
			// A null list, a null category name or a missing activity ends up here, so the click
			// has no effect beyond the stack trace.
			e.printStackTrace();
		}
	}

	/**
	 * method is used to show no data available dialog
	 *
	 */

	private static void showNoDataAvailableDialog(String dialogMessage) {

		// Resets the inherited parentDialogMode to -1; the single button reports to
		// actionDialogBoxCallback, which acts on dialogMode.
		parentDialogMode = -1;
		actionDialogBox = new ActionDialogBox(actionDialogBoxCallback, activity);
		actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage,
				context.getString(R.string.okDialogBtnText));

	}

	/**
	 * method is used stop progress bar
	 *
	 */

	protected static void stopProgress() {
		// Hides only the spinner; the list or an error panel is made visible by whichever handler
		// produced the result.
		placesCategoryProgressLayout.setVisibility(View.GONE);
	}

	/**
	 * method is used start progress bar
	 *
	 */

	private static void startProgress() {

		// Resets the screen to its loading state: error and location panels hidden, spinner shown,
		// list hidden. It requests no data itself.
		swipeRefreshLayout.setVisibility(View.VISIBLE);
		root.findViewById(com.evrovia.allpointsrewards.R.id.errorViewContainer).setVisibility(View.GONE);

		if (root.findViewById(com.evrovia.allpointsrewards.R.id.locationErrorContainer).getVisibility() == View.VISIBLE) {
			root.findViewById(com.evrovia.allpointsrewards.R.id.locationErrorContainer).setVisibility(View.GONE);
		}

		placesCategoryProgressLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * method is used clear member varibales
	 *
	 */
	private static void clearMemberVariables() {
		// Nulls the statics that hold views, the context, the adapter and the dialog.
		// storeCategory, dialogMode, errorList and positionValue are kept.
		actionDialogBox = null;
		listViewAdapter = null;
		root = null;
		context = null;
		listView = null;
		placesCategoryProgressLayout = null;
		tvNoDataText = null;
		swipeRefreshLayout = null;
		actionDialogBoxCallback = null;
	}

	/**
	 * This method is used to initializing data into list view
	 * 
	 * 
	 */
	@SuppressWarnings("unchecked")
	protected void initDataIntoListView(int layoutID, ArrayList<?> dataArrayList) {
		// The adapter is always built over AllPointRewardsApplication.placesCategoryList;
		// dataArrayList is only inspected, never shown.
		RelativeLayout errorMessageContainer = (RelativeLayout) root.findViewById(com.evrovia.allpointsrewards.R.id.errorViewContainer);
		errorMessageContainer.setVisibility(View.GONE);
		// get(0) requires a non-empty list; the caller here checks that first. A String first
		// element clears the shared list, so the adapter shows no rows.
		if (dataArrayList != null && dataArrayList.get(0) instanceof String) {
			if (AllPointRewardsApplication.placesCategoryList != null) {
				AllPointRewardsApplication.placesCategoryList.clear();
			}
		}
		listView = (RecyclerView) root
				.findViewById(com.evrovia.allpointsrewards.R.id.listview);
		listView.setVisibility(View.VISIBLE);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
		listView.setLayoutManager(mLayoutManager);
		tvNoDataText.setVisibility(View.GONE);

		listViewAdapter = new PlaceAllCategoryAdapter(context, R.layout.alllist_row_item,
				AllPointRewardsApplication.placesCategoryList);
		listView.setAdapter(listViewAdapter);
		setSwipeToRefreshPosition(listView, mLayoutManager, swipeRefreshLayout);
		listView.setVisibility(View.VISIBLE);
		listViewAdapter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// The position is stored statically for handleOnitemClick. The guard ignores taps
				// after an error response has set the shared list to null.
				setPositionValue(position);
				if (!(AllPointRewardsApplication.placesCategoryList == null || AllPointRewardsApplication.placesCategoryList
						.isEmpty())) {
					handleOnitemClick();
				}
			}
		});

		// Once data is shown, a location warning left over from an earlier attempt is hidden.
		if (root.findViewById(com.evrovia.allpointsrewards.R.id.locationErrorContainer).getVisibility() == View.VISIBLE) {
			root.findViewById(com.evrovia.allpointsrewards.R.id.locationErrorContainer).setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container no view is made and nothing is registered with EventBus.
		if (container == null) {
			return null;
		}

		// Register the EventBus object.
		EventBus.getDefault().register(this);

		// Initialised views are needed by onResume, which runs after this and uses
		// swipeRefreshLayout directly.
		isOnCreateCalled = true;
		root = (ViewGroup) inflater.inflate(R.layout.placescategory_screen, null);
		activity = getActivity();
		context = getActivity();
		initializeScreen();
		initializeInstanceStateIfPossible(savedInstanceState);
		mToolbarHeight = Utility.getToolbarHeight(activity);

		return root;
	}

	/**
	 * 
	 * This method is used for initializing basic values
	 * 
	 */
	private void initializeScreen() {
		// The dialog is dismissed first. Only mode 13 opens a screen, sending "categoryId" and
		// "selectedCategoryIndex" where the tap path sends "subcategoryId", plus currentLocation
		// true.
		actionDialogBoxCallback = new ActionDialogBoxCallback() {
			@Override
			public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
				actionDialogBox.dismissAlertDialogBox();
				if (dialogMode == 13) {
					Intent intent;
					if (Boolean.parseBoolean(storeCategory.getSubCategory())) {
						intent = new Intent(activity, PlacesSubFragmentActivity.class);
					} else {
						intent = new Intent(activity, PlacesScreen.class);
					}
					intent.putExtra("screenMode", 3);
					intent.putExtra("categoryId", storeCategory.getCategoryID());
					intent.putExtra("selectedCategoryIndex", getPositionValue());
					intent.putExtra("currentLocation", true);
					intent.putExtra("SearchKeyWord", storeCategory.getCategoryName());
					intent.putExtra("masterCategory", AllPointRewardsApplication.placesCategoryList);
					PlacesCategoryScreen.this.startActivity(intent);
				}

			}
		};

		listView = (RecyclerView) root
				.findViewById(com.evrovia.allpointsrewards.R.id.listview);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
		listView.setLayoutManager(mLayoutManager);
		// The list stays hidden until a response fills it.
		listView.setVisibility(View.GONE);

		// to display no data text.
		tvNoDataText = (TextView) root.findViewById(com.evrovia.allpointsrewards.R.id.tvNoDataText);
		placesCategoryProgressLayout = (ProgressBar) root
				.findViewById(com.evrovia.allpointsrewards.R.id.placesCategoryProgress);
		// Set the swipe refresh layout and its refresh listener.
		swipeRefreshLayout = (SwipeRefreshLayout) root
				.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.toolbar));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Offline sends message 200 to the activity's customTabHandler. With location
				// services off it shows the location dialog. Otherwise it drops the places cache
				// and sets both refresh flags, and the location result arrives in
				// checkLocationObtained.
				if (Utility.isInternetAvailable(customFragmentContext)) {
					// Check the Location.
					if (LocationsUtility.isLocationServiceEnabled(customFragmentContext)) {
						// Clear the places cache.
						AllPointRewardsApplication.getInstance().invalidatePlacesCache();
						// The shared static flag makes checkLocationObtained also reload featured
						// and favourite places.
						PlacesFragmentActivity.ispulltoRefresh = true;
						isPullToRefreshEvent = true;
						initializeLocationObject();
					} else {
						showLocationErrorDialog();
					}
				} else {
					((PlacesFragmentActivity) getActivity()).customTabHandler.sendEmptyMessage(200);
				}
			}
		});
	}

	/**
	 * This method is used for saved values and initialize
	 * 
	 * @param savedInstanceState
	 */
	private void initializeInstanceStateIfPossible(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Defaults to false when the bundle lacks the key.
			isPlacesCategoryDataObtained = savedInstanceState.getBoolean("PlacesCategoryDataObtained", false);
		}
	}

	/**
	 * Hides the list and shows the given error message.
	 *
	 * @param errorMassage
	 */
	private void showErrorMessage(String errorMassage) {
		// To hide listview when error occurs.
		if (listView != null) {
			// listView may be null once another instance's onDestroy has cleared the statics.
			listView.setVisibility(View.GONE);
		}

		// To show error message on screen.
		RelativeLayout errorMessageContainer = (RelativeLayout) root.findViewById(com.evrovia.allpointsrewards.R.id.errorViewContainer);
		TextView errorTextView = (TextView) root.findViewById(com.evrovia.allpointsrewards.R.id.ptrTvNoDataText);

		errorTextView.setText(errorMassage);
		errorMessageContainer.setVisibility(View.VISIBLE);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint( isVisibleToUser );
		// The map menu item is hidden whenever this tab becomes visible; the field may be null
		// before the activity builds its menu.
		if (isVisibleToUser && PlacesFragmentActivity.mapMenuItem != null) {
			PlacesFragmentActivity.mapMenuItem.setVisible( false );
		} 
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("PlacesCategoryDataObtained", isPlacesCategoryDataObtained);
	}

	public void onEvent(VolleyError volleyError) {
		// On a Volley failure errorList holds one entry, the same "data not available" text shown
		// on screen.
		errorList = new ArrayList<String>();
		errorList.add(context.getResources().getString(R.string.dataNotAvailableText));
		showErrorMessage(context.getResources().getString(R.string.dataNotAvailableText));

		stopProgress();
	}

	/**
	 * Event Triggered when MasterCategoryResponse occurs.
	 *
	 * @param masterCategoriesResponse
	 */
	public void onEvent(MasterCategoriesResponse masterCategoriesResponse) {
		// Both success events funnel into handleMasterCategoriesResponseOnSuccess.
		Log.d(TAG, "Received MasterCategoryResponse event");
		handleMasterCategoriesResponseOnSuccess(masterCategoriesResponse);
	}

	public void handleMasterCategoriesResponseOnSuccess(MasterCategoriesResponse result) {
		if (result != null) {

			MasterCategoriesResponse masterCategoriesResponse = result;
			// Success requires both the error message and the error code to be empty;
			// StringUtils.isEmpty treats null and "" alike.
			if (StringUtils.isEmpty(masterCategoriesResponse.getErrorMessage())
					&& StringUtils.isEmpty(masterCategoriesResponse.getErrorCode())) {
				// clear placeCategoryList if not empty
				if (AllPointRewardsApplication.placesCategoryList != null) {
					// clear() empties the previous list object before the reference is replaced,
					// so an adapter built on it shows nothing.
					AllPointRewardsApplication.placesCategoryList.clear();
				}
				// Acquire placeCategoryList here.
				AllPointRewardsApplication.placesCategoryList = masterCategoriesResponse.getCategoriess();
				if (masterCategoriesResponse.getCategoriess() != null
						&& !masterCategoriesResponse.getCategoriess().isEmpty()) {
					initDataIntoListView(R.layout.listitem_places_category,
							masterCategoriesResponse.getCategoriess());
				} else {
					// An empty or null category list with no error shows an error panel, whose
					// text comes from the response's empty error message.
					handleUIForError(masterCategoriesResponse);
				}
				stopProgress();
			} else {
				// Nulling the shared list on an error response makes the click guard ignore later
				// taps.
				AllPointRewardsApplication.placesCategoryList = null;
				stopProgress();
				handleUIForError(masterCategoriesResponse);
			}
		}
		// Runs for a null result as well, so the swipe indicator stops in every path.
		swipeRefreshLayout.setRefreshing(false);
	}

	private void handleUIForError(MasterCategoriesResponse masterCategoriesResponse) {
		errorList = new ArrayList<String>();
		// For example, code "ERR-001" with message "Timeout" stores "ERR-001 Timeout" in
		// errorList, while the screen shows only "Timeout".
		if (StringUtils.equals(masterCategoriesResponse.getErrorCode(), "ERR-001")) {
			errorList.add("ERR-001 " + masterCategoriesResponse.getErrorMessage());
		} else {
			errorList.add(masterCategoriesResponse.getErrorMessage());
		}

		showErrorMessage(masterCategoriesResponse.getErrorMessage());
	}


	@Override
	public void onResume() {
		super.onResume();
		// Register the EventBus object.
		if (!EventBus.getDefault().isRegistered(this)) {
			// onCreateView already registers, and EventBus rejects a second registration, hence
			// the check; onPause unregisters, so events sent while paused are missed.
			EventBus.getDefault().register(this);
		}

		context = getActivity();
		activity = getActivity();

		// Each resume resets the global category-clicked flag.
		Globals.hasCategoryClicked = false;

		// SwipeRefershLayout
		if (swipeRefreshLayout.isRefreshing() && isLocationErrorScreenOpened) {
			isLocationErrorScreenOpened = false;
			swipeRefreshLayout.setRefreshing(false);
		}

		// Three cases: online with location on and no user search requests a fresh fix; otherwise
		// a stored location allows a direct download; with neither the location warning is shown.
		if (Utility.isInternetAvailable(context) && LocationsUtility.isLocationServiceEnabled(context)
				&& !Globals.hasUserSearched) {
			startProgress();
			initializeLocationObject();
		} else if (LocationsUtility.getCurrentApplicationLocation() != null) {
			startProgress();
			downloadPlaceCategoryScreenData();
		} else {
			showLocationErrorMessage(getString(R.string.location_warning_description), getString(R.string.location_warning_title));
		}
	}

	/**
	 * Event Triggered when PlacesMasterCategoryUIEvent Event occurs.
	 *
	 * @param  masterCategoryEvent
	 */
	public void onEvent(PlacesMasterCategoryUIEvent masterCategoryEvent) {
		// The response is read from the event class's static object field, not from the event
		// instance.
		MasterCategoriesResponse placeResponse = (MasterCategoriesResponse) PlacesMasterCategoryUIEvent.object;
		handleMasterCategoriesResponseOnSuccess(placeResponse);
	}

	public void onEvent(Throwable error) {

		// A null error is ignored; otherwise it shows the same text as the Volley case and also
		// stops the swipe indicator.
		if (error != null) {
			errorList = new ArrayList<String>();
			errorList.add(context.getResources().getString(R.string.dataNotAvailableText));
			showErrorMessage(context.getResources().getString(R.string.dataNotAvailableText));
			stopProgress();
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	public void showLocationErrorMessage(String errorMessage, String title) {
		// set visibility of the location error layout to VISIBLE.
		root.findViewById(com.evrovia.allpointsrewards.R.id.locationErrorContainer).setVisibility(View.VISIBLE);

		// Show warning related to location.
		((TextView) root.findViewById(com.evrovia.allpointsrewards.R.id.notificationDescriptionTV)).setText(errorMessage);
		((TextView) root.findViewById(com.evrovia.allpointsrewards.R.id.notificationTitleTV)).setText(title);

		// swipe refresh user data..
		swipeRefreshLayout.setRefreshing(false);
		// To hide listview when error occurs.
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}

		// Set the click listener to the location error view.
		root.findViewById(com.evrovia.allpointsrewards.R.id.locationErrorView).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				openLocationSettings();
			}
		});
	}

	private void openLocationSettings() {
		// Open location settings.
		Intent myIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
		startActivity(myIntent);
	}

	/**
	 * Initialize the location object.
	 */
	@Override protected void initializeLocationObject() {
		LocationProvider locationProvider = LocationProvider.getLocationObject();
		// This fragment is passed as the callback, so the outcome comes back through
		// checkLocationObtained.
		locationProvider.initializeCallbackVariables(getActivity(), this, true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaves the resumed state: the inherited flag is reset, the spinner stopped, and events
		// are no longer received.
		isOnCreateCalled = false;
		swipeRefreshLayout.setRefreshing(false);

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the dialog, adapter, views and context lets them go even though the static
		// fields outlive this instance. A newer screen that took them over keeps them.
		if (context == getActivity()) {
			clearMemberVariables();
		}
		// Unregisters again in case onPause did not run.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * This method is used to handle click on dialog box btn.
	 * 
	 * @param whichBtnIsClickId
	 *            <br>
	 *            Id of btn that is been clicked.
	 */
	@Override
	public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
		// Only delegates to the base class; the dialog shown from this screen reports to
		// actionDialogBoxCallback instead.
		super.onClickDialogBoxButtonEvent(whichBtnIsClickId);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void checkLocationObtained(boolean isLocationObtained) {

		if (isLocationObtained) {
			// Check for location.
			((PlacesFragmentActivity)getActivity()).checkLocationObtained(true);
			isPullToRefreshEvent = false;

			if (PlacesFragmentActivity.ispulltoRefresh) {
				PlacesFragmentActivity.ispulltoRefresh = false;
				// Load featured places data.
				FeaturedPlaces.downloadFeaturedPlacesData();

				// Load Place Category screen data.
				downloadPlaceCategoryScreenData();

				// Load my favourite places.
				new MyFavoritePlaces().downloadMyFavoritePlacesData();
			} else {
				// Make a server call for place category screen.
				downloadPlaceCategoryScreenData();
			}

		} else {

			// A failed swipe refresh defers to the base class only when the location warning is
			// not already showing.
			if (isPullToRefreshEvent) {
				isPullToRefreshEvent = false;
				if (root != null && root.findViewById(com.evrovia.allpointsrewards.R.id.locationErrorContainer).getVisibility() != View.VISIBLE) {
					super.checkLocationObtained(false);
				}
			} else if ((LocationsUtility.getCurrentApplicationLocation() != null)) {
				downloadPlaceCategoryScreenData();
			} else if (getActivity() != null) {
				showLocationErrorMessage(getActivity().getResources().getString(R.string.location_accuracy_message),
						getActivity().getResources().getString(R.string.location_error_title));
			}

			// A screen destroyed since it asked for the location has no views left.
			if (root == null) {
				return;
			}
			// The list reappears unless the location warning now covers the screen.
			if (root.findViewById(com.evrovia.allpointsrewards.R.id.locationErrorContainer).getVisibility() != View.VISIBLE) {
				listView.setVisibility(View.VISIBLE);
			}
			swipeRefreshLayout.setRefreshing(false);
		}
	}



	/**
	 * This method is used to handle click on try again button.
	 *
	 * @param view <br> The instance of current view.
	 */
	public void onTryAgainBtnClick(View view) {
		// Resets the panels to the loading state only; no request is sent from here.
		startProgress();
	}
}
