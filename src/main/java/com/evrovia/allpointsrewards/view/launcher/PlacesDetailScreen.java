/*
 * Activity that shows one place's details (name, address, phone, fuel price, a map pin and a list
 * of category rows) along with favorite, share and check-in actions. Place data arrives through
 * the default EventBus as a PlaceDetails event after downloadPlaceDetailData. It is stored in
 * sitesData and rendered by updatePlacesDetailData, while startProgress and stopProgress swap the
 * content and progress layouts around each request. Many views are bound only inside the map-ready
 * callback that initializeScreen sets up from onCreateOptionsMenu, so rendering depends on the
 * menu and the map existing first. A check-in runs through a login check, a location fix,
 * checkLocationObtained, a radius check request and then the check-in request, whose reply
 * restarts the button countdown. Favorite toggles stay local until onPause posts them, and static
 * and Globals flags set by other screens decide what onResume reloads.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.facebook.CallbackManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.maps.DealsMapScreen;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.AnalyticsEventsDataHelper;
import com.evrovia.allpointsrewards.core.utility.ClaimDataRequestHandler;
import com.evrovia.allpointsrewards.core.utility.ProductRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ShareItDialog;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.core.utility.widget.CustomViewFlipper;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.model.AnalyticsEventsTrackingData;
import com.evrovia.allpointsrewards.model.CheckClaimRequest;
import com.evrovia.allpointsrewards.model.CheckInPlaceResponse;
import com.evrovia.allpointsrewards.model.DealClaimabilityResponse;
import com.evrovia.allpointsrewards.model.PlaceDetailCategories;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.SetAttributesResponse;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.adapters.PlaceDetailCategoryListAdapter;
import com.evrovia.allpointsrewards.view.feedback.Feedback;
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity;
import com.evrovia.forward.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * The PlacesDetailScreen class - This class shows the Place
 * details passed from the Place list screen.
 */

public class PlacesDetailScreen extends NavDrawerActivity implements View.OnClickListener {

	private static final String TAG = PlacesDetailScreen.class.getSimpleName();
	private TextView screenTitle;
	private MenuItem menuItem, checkInMenuItem;

	/**
	 * Set once a place has been rendered without error. It is saved across recreation under
	 * "PlacesDetailDataObtained", and while it is true onResume's first branch does not download
	 * again.
	 */
	protected boolean isDataObtained;

	/**
	 * Copied from the "fromNotificationClick" intent extra in initializeScreen and cleared after
	 * the first location-driven download in checkLocationObtained. While it is true, onResume
	 * skips both of its normal download branches.
	 */
	private boolean fromNotificationClick;
	/**
	 * Favorite state currently shown in the menu. The menu item flips it, and onPause compares it
	 * with isOrignalDealUserFav to decide whether to post it.
	 */
	private boolean isStoreUserFav;
	/**
	 * Static so another screen can set it; onResume clears it and downloads the place again.
	 */
	public static boolean hasNavigatedAfterClaimingDeal;

	private NetworkImageView fuelBrandImageview;
	private TextView fuelTypeTextView, fuelPriceTextView;

	private LinearLayout placesDetailsLayout;
	private RelativeLayout progressLayout;
	private CallbackManager callbackManager;

	/**
	 * Last PlaceDetails received, null until the first event arrives; many handlers below read it.
	 */
	protected PlaceDetails sitesData;
	/**
	 * Assigned in the map-ready callback and null until then, which plotPinsOnMap and onResume
	 * check for.
	 */
	protected GoogleMap placesMap;

	/**
	 * Built on the first share and reused afterwards, so its image, caption and name come from the
	 * place data as it was at that first share.
	 */
	private ShareItDialog shareItDialog;

	/**
	 * imageLoader- helper to retrieve the image.
	 */
	protected ImageLoader imageLoader;
	private MessageHandler handler;
	private NetworkImageView imageDealPlaces;
	/**
	 * Rating compared with Globals.userRating in onPause to flag a rating change.
	 */
	int storeRating;
	private TextView placeNameTxt, placeAddressTxt, checkInButtonTV;
	/**
	 * Favorite state as last loaded or last confirmed by the server; onPause posts only when
	 * isStoreUserFav differs from it.
	 */
	private boolean isOrignalDealUserFav;
	/**
	 * Marks that the next location fix belongs to a check-in; checkLocationObtained clears it
	 * whether or not the fix succeeds.
	 */
	private boolean isClickOnCheckInButton;
	private CustomViewFlipper dealViewFlipper;

	private PlaceDetailCategoryListAdapter listViewAdapter;
	/**
	 * Filled by initialiseUserLocation when a fix exists. Otherwise these keep their earlier
	 * values, 0.0 at first, and those values then go into the directions URL.
	 */
	double userLatitude;
	double userLongitude;

	/**
	 * Static. It is set before opening the mobile-pay sign-in on the single-location path;
	 * onResume then forces a reload and clears it, and onDestroy clears it too.
	 */
	static boolean isFromMobilePay;

	/**
	 * Static flags. isRegistrationScreenOpened is set when the registration screen is launched and
	 * suppresses onResume's normal reload branches until onDestroy clears it.
	 */
	public static boolean  isFeedbackSaved , isRegistrationScreenOpened;
	/**
	 * Static wait in seconds for the check-in countdown, written just before startCountDownTimer
	 * reads it.
	 */
	public static int placesDetailTimerWaitTime;

	/**
	 * Reads the place id, Google place id and reference id from the launching intent, so
	 * getExtras() must be non-null. The reply is not returned here; it comes back as a
	 * PlaceDetails event that onEvent handles.
	 */
	public void downloadPlaceDetailData() {
		new PlacesManager().downloadPlaceDetailData(getIntent().getExtras().getString("placeId"),
				getIntent().getExtras().getString("googlePlaceId"), getIntent().getStringExtra("GooglePlaceReferenceId"));
	}

	/**
	 * handles the PlacesDetail Response received on a successful request.
	 * 
	 * @param result
	 *            The PlaceDetails retrieved from the server.
	 */
	protected void handlePlaceDetailsResponseOnSuccess(PlaceDetails result) {
		// Three outcomes. A null result shows the data-not-available alert, a result with any
		// error code or message shows that message, and any other result is rendered. Both
		// failures set dialogMode to 1, so the alert's first button runs onBackPressed via
		// onClickDialogBoxButtonEvent.
		sitesData = result;
		if (sitesData != null) {
			if (StringUtils.isEmpty(sitesData.getErrorCode()) && StringUtils.isEmpty(sitesData.getErrorMessage())) {
				// Check-in is armed only when the server flag equals "true" in any letter case;
				// the wait seconds then decide whether the button starts enabled or counting down.
				if(StringUtils.equalsIgnoreCase(sitesData.getCheckinEnabled(), "true")){
					initCheckInButtonHandler(sitesData.getWaitSecondsToCheckin());
				}

				AnalyticsEventsTrackingData mAnalyticsEventData = AnalyticsEventsDataHelper.getConstructEventData(sitesData,"Click");
				// From API 11 the analytics task goes to the thread pool, so it runs in parallel
				// with other AsyncTasks instead of waiting in the serial default queue.
				if (Build.VERSION.SDK_INT >= 11)
					new Utility.SendEvent().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							mAnalyticsEventData);
				else
					new Utility.SendEvent().execute(mAnalyticsEventData);

				// Set before rendering so that updateFavStatusOfProduct and onResume treat the
				// data as present.
				isDataObtained = true;
				updatePlacesDetailData();
				stopProgress();
			} else {
				dialogMode = 1;
				showCheckInAlert(sitesData.getErrorMessage());
				stopProgress();

			}
		} else {
			dialogMode = 1;
			showCheckInAlert(sidebarActivityContext.getString(R.string.dataNotAvailableText));
			stopProgress();
		}
	}

	/**
	 * Called when the options menu is first created.
	 *
	 * @param menu The options menu in which you place your items.
	 * @return You must return true for the menu to be displayed; if you return false it will not be shown
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		getMenuInflater().inflate(R.menu.places_detail_menu, menu);
		// Looked up here because updatePlacesDetailData sets the favorite icon and title on
		// menuItem. The check-in menu item starts hidden; the check-in view in the layout is used
		// instead.
		menuItem = menu.findItem(com.evrovia.allpointsrewards.R.id.favoriteToggleButton);
		checkInMenuItem = menu.findItem(com.evrovia.allpointsrewards.R.id.btnCheckin);
		checkInMenuItem.setVisible(false);
		// initializeScreen runs from here rather than from onCreate, so view binding and the map
		// request happen only once the options menu exists.
		initializeScreen();
				
		return true; 
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		super.onMenuOpened(featureId, menu);
		// Returning false asks the framework not to open the panel menu after the superclass has
		// seen the event.
		return false;
	} 

	/**
	 * This hook is called whenever an item in your options menu is selected.
	 * Here we handle the check-in, share-it and favorite features.
	 *
	 * @param item The Menu item to be checked.
	 * @return It returns boolean value.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case com.evrovia.allpointsrewards.R.id.btnCheckin:
				handleCheckInOnClick();
				break;
			case com.evrovia.allpointsrewards.R.id.btnShareIt:

				try {
					// The share target is recorded in Globals before the dialog opens: the type
					// and this place's id, with Globals.placeId cleared. Any exception while
					// building the share, including one raised while sitesData is still null, is
					// printed and otherwise ignored.
					Globals.shareType = "Place";
					Globals.dealRewardPlaceId = sitesData.getPlaceID();
					Globals.placeId = null;
					shareBtnClickEvent();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case com.evrovia.allpointsrewards.R.id.favoriteToggleButton:
				// A guest is sent to registration instead. For a logged-in user only the local
				// flag, icon and title change here, and the places cache is invalidated; the
				// server learns of the change in onPause through initializeFavoriteData.
				if (!PreferencesManager.isUserLoggedIn(this)) {
					launchRegistrationScreen();
				} else {
					isStoreUserFav = !isStoreUserFav;
					item.setIcon(isStoreUserFav ? R.drawable.favorite_btn_select: R.drawable.favorite_btn_unselect);
					item.setTitle(isStoreUserFav ? getString(R.string.action_fav): getString(R.string.action_unfav));
					AllPointRewardsApplication.getInstance().invalidatePlacesCache();
				}
				break;

				default:
					break;
		}
		return true;
	}

	/**
	 * Sets the check-in view from a wait in seconds. 0 enables it, a positive value disables it
	 * and starts a countdown that calls back here with 0, and a negative value leaves it disabled
	 * with no timer. Every branch acts only when the check-in feature toggle is on, and nothing
	 * happens before checkInButtonTV is bound. For example, 45 stores 45 in
	 * placesDetailTimerWaitTime, and the timer enables the button after 45000 ms.
	 */
	protected void initCheckInButtonHandler(int checkInSecondCount) {

		if (checkInButtonTV != null) {
			if (checkInSecondCount == 0) {
				if (FeatureToggle.isCheckInEnabled(this)) {
					checkInButtonTV.setVisibility(View.VISIBLE);
					checkInButtonTV.setEnabled(true);
					checkInButtonTV.setTextAppearance(this, R.style.placedetail_check_in);

				}
			} else {
				if (checkInSecondCount > 0) {
					if (FeatureToggle.isCheckInEnabled(this)) {
						checkInButtonTV.setVisibility(View.VISIBLE);
						checkInButtonTV.setEnabled(false);
						checkInButtonTV.setTextAppearance(this, R.style.placedetail_check_in_disable_style);
						checkInButtonTV.setBackgroundColor(getResources().getColor(R.color.checkin_btn_disable_bg));

						// Kept in the static field because startCountDownTimer takes no argument
						// and reads it from there.
						placesDetailTimerWaitTime = checkInSecondCount;
						startCountDownTimer();

					}
				} else if (FeatureToggle.isCheckInEnabled(this)) {
					checkInButtonTV.setVisibility(View.VISIBLE);
					checkInButtonTV.setEnabled(false);
					checkInButtonTV.setTextAppearance(this, R.style.placedetail_check_in_disable_style);
					checkInButtonTV.setBackgroundColor(getResources().getColor(R.color.checkin_btn_disable_bg));
				}

			}
		}
	}

	private void startCountDownTimer() {

		// The millisecond duration is computed in int arithmetic, so the wait must be at most
		// 2147483 seconds to keep its sign. onTick is empty; only onFinish matters, re-entering
		// initCheckInButtonHandler with 0 to enable the button.
		final CountDownTimer countDownTimer = new CountDownTimer(placesDetailTimerWaitTime * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				initCheckInButtonHandler(0);
			}
		};
		countDownTimer.start();
	}


	/**
	 * Posts the favorite flag and Globals.userRating for this place, and does nothing without a
	 * connection or place data. On success the locally cached favorite count is adjusted and
	 * isOrignalDealUserFav catches up, so a later onPause does not post the same change again. On
	 * error only stopProgressBar runs.
	 */
	public void initializeFavoriteData() {

		if (Utility.isInternetAvailable(this)) {

			if(sitesData != null) {
				Request<SetAttributesResponse> setAttributeRequest = new APIHandler<>(Request.Method.POST,
						                                                                     Constants.ComponentsServiceUrls.SET_MEMBER_PLACE_ATTRIBUTES, Utility.getRequestJson(
						new PlacesManager().getFavoriteDataRequest(sitesData.getPlaceID(), sitesData.getGooglePlaceId(), sitesData.getGooglePlaceReferenceId(),
								Integer.toString(Globals.userRating),
								Boolean.toString(isStoreUserFav))), SetAttributesResponse.class,
						new Response.Listener<SetAttributesResponse>() {
							@Override
							public void onResponse(SetAttributesResponse attributesResponse) {
								Utility.updateLocalFavCount("DS_FavoritePlace",sidebarActivityContext,isStoreUserFav);
								isOrignalDealUserFav = isStoreUserFav;
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressBar();
					}
				});
				AllPointRewardsApplication.getInstance().addToRequestQueue(setAttributeRequest);
			}
		}
	}

	/**
	 * Invoked by the default EventBus for each posted PlaceDetails while this activity is
	 * registered; onCreate and onResume register it and onStop unregisters it.
	 */
	public void onEvent(PlaceDetails placeDetails) {
		Log.d(TAG, "Received PlaceDetails event");
		handlePlaceDetailsResponseOnSuccess(placeDetails);
	}

	/**
	 * Posts a check-in for the given place id. It is reached only after checkIfUserWithinRadius
	 * finds the device inside the store radius, and the progress layout is hidden on both success
	 * and error.
	 */
	public void downloadCheckInData(String placeId) {

		Request<CheckInPlaceResponse> checkInPlaceRequest = new APIHandler<>(Request.Method.POST,
				                                                                    Constants.PlacesServiceUrls.CHECKIN_PLACE, Utility.getRequestJson(
				new PlacesManager().getCheckInDataRequest(placeId)), CheckInPlaceResponse.class,
				new Response.Listener<CheckInPlaceResponse>() {
					@Override
					public void onResponse(CheckInPlaceResponse checkInPlaceResponse) {
						Log.d(TAG, "Received CheckInPlaceResponse event");
						// Replies equal to the ShareItResponse constant are not treated as
						// check-in results; all others go to handleCheckInResponseOnSuccess.
						if (checkInPlaceResponse.getResponse() != Constants.RESPONSE.ShareItResponse) {
							handleCheckInResponseOnSuccess(checkInPlaceResponse);
						}
						stopProgress();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				stopProgress();
			}
		});
		AllPointRewardsApplication.getInstance().addToRequestQueue(checkInPlaceRequest);
	}

	/**
	 * An error code of "true" in any letter case with a non-empty message shows that message. Any
	 * other reply, including an error code without a message, shows the reward-earned dialog. The
	 * next-check-in seconds then set the button the same three ways as initCheckInButtonHandler,
	 * but without consulting the feature toggle. A null result changes nothing.
	 */
	protected void handleCheckInResponseOnSuccess(CheckInPlaceResponse result) {
		if (result != null) {

			if (StringUtils.isNotEmpty(result.getErrorCode())
					&& result.getErrorCode().equalsIgnoreCase("True")
					&& StringUtils.isNotEmpty(result.getCheckInMessage())) {
				showCheckInAlert(result.getCheckInMessage());

			} else  {
				showRewardEarnedDialog(result);
			}

			if (result.getSecondsToNextCheckIn() == 0) {
				checkInButtonTV.setEnabled(true);
				checkInButtonTV.setTextAppearance(this, R.style.placedetail_check_in);
			} else {
				if (result.getSecondsToNextCheckIn() > 0) {
					placesDetailTimerWaitTime = result.getSecondsToNextCheckIn();
					checkInButtonTV.setEnabled(false);
					checkInButtonTV.setTextAppearance(this, R.style.placedetail_check_in_disable_style);
					checkInButtonTV.setBackgroundColor(getResources().getColor(R.color.checkin_btn_disable_bg));
					startCountDownTimer();

				} else {
					checkInButtonTV.setEnabled(false);
					checkInButtonTV.setTextAppearance(this, R.style.placedetail_check_in_disable_style);
					checkInButtonTV.setBackgroundColor(getResources().getColor(R.color.checkin_btn_disable_bg));
				}

			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets the shared context and the Facebook callback manager, registers with EventBus,
		// builds the content views through initialiseSidebar, and then restores isDataObtained
		// from the saved state.
		super.onCreate(savedInstanceState);
		sidebarActivityContext = this;
		callbackManager = CallbackManager.Factory.create();
		// The isRegistered guard is needed because the default EventBus rejects a second
		// registration of the same subscriber, and onResume registers as well.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		initialiseSidebar();
		imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
		// The same handler is also given to the base class as customTabHandler in initializeScreen
		// and onResume.
		handler = new MessageHandler(this);
		handler.initializeHandler();
		initializeSavedInstanceState(savedInstanceState);
		initializeSavedInstanceState(savedInstanceState);

    	Utility.displayScreenNameForAnalytics("PlaceDetails");
		// A screen opened from a notification shows progress and, when the network provider is on,
		// waits for a location fix; the fix reaches checkLocationObtained, which downloads the
		// place.
		if (fromNotificationClick) {
			startProgress();
			if (LocationsUtility.isNetworkProviderEnabled(this)) {
				initializeLocationObject();
			}
		}
	}

	@Override
	protected void initialiseSidebar() {

		// Sets the layout through the superclass and keeps the content and progress containers
		// that startProgress and stopProgress toggle; both must exist before any request starts.
		super.setContentView(R.layout.placesdetail_screen);
		placesDetailsLayout = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.tab1_screen_view);
		progressLayout = (RelativeLayout) findViewById(com.evrovia.allpointsrewards.R.id.places_detail_ProgressLayout);
		loadSidebarData();

	}
	
	private void initializeScreen() {

		// Marks a fresh build. onPause and onStop clear it, which is how onResume tells the first
		// resume from later ones.
		isOnCreateCalled = true;
		customTabHandler = handler;		
	    fromNotificationClick = getIntent().getBooleanExtra("fromNotificationClick", false);
		Globals.fromNotificationClick = fromNotificationClick;
		checkInButtonTV = (TextView)findViewById(com.evrovia.allpointsrewards.R.id.btnCheckin);
		checkInButtonTV.setOnClickListener(this);

		((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(com.evrovia.allpointsrewards.R.id.placesMap)).getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				placesMap = googleMap;
				// Map setup is skipped if no map is delivered, but the views below are still
				// bound; a map click opens the full map screen through handleOnMapClick.
				if (placesMap != null) {
					placesMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					placesMap.getUiSettings().setZoomControlsEnabled(false);
					placesMap.getUiSettings().setMapToolbarEnabled(false);
					placesMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
						@Override
						public void onMapClick(LatLng point) {
							handleOnMapClick();
						}
					});
				}

				fuelBrandImageview = (NetworkImageView)findViewById(com.evrovia.allpointsrewards.R.id.imgFuelIcon);
				fuelTypeTextView= (TextView)findViewById(com.evrovia.allpointsrewards.R.id.fueltype_textview);
				fuelPriceTextView = (TextView)findViewById(com.evrovia.allpointsrewards.R.id.fuelPriceText);
				// The check-in view stays hidden until place data with check-in enabled arrives.
				checkInButtonTV.setVisibility(View.GONE);

				dealViewFlipper = (CustomViewFlipper) findViewById(com.evrovia.allpointsrewards.R.id.placesDetail_viewFlipper);
				// Kept invisible until updatePlacesDetailData shows it with data.
				dealViewFlipper.setVisibility(View.INVISIBLE);

				placeNameTxt = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.txtPlacesName);
				placeAddressTxt = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.txtPlacesAddress);
				screenTitle = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.dashboardHeaderTitle);
				imageDealPlaces = (NetworkImageView) findViewById(com.evrovia.allpointsrewards.R.id.imgDealPlaces);
				imageDealPlaces.setOnClickListener(PlacesDetailScreen.this);

				//On Click Event of Directions
				findViewById(com.evrovia.allpointsrewards.R.id.btnDirections).setOnClickListener(PlacesDetailScreen.this);
			}
		});


	}

	/**
	 * Inserts dashes after the third and sixth digits of an already-stripped number, so
	 * "5551234567" becomes "555-1234567" and then "555-123-4567". Inserting past the end throws,
	 * so any input shorter than 6 characters, including an empty one, returns an empty string. A
	 * 6-digit input ends with a dash, and extra digits stay after the last dash.
	 */
	private String formatPhoneNumber(String phoneNumber) {
		String st = phoneNumber;
		try {

			StringBuffer sb = new StringBuffer(st);
			sb.insert(3, "-");
			st = sb.toString();
			sb = new StringBuffer(st);
			sb.insert(7, "-");
			st = sb.toString();
		} catch (Exception e) {
			st = "";
		}

		return st;

	}

	/**
	 * Alternates on Globals.stackLevel. At level 1 it resets the level to -1 and opens the map
	 * with CLEAR_TOP and no transition animation, passing this place as a one-item list. At any
	 * other level it sets the level to 1 and opens the map through mapBtnClickEvent. Nothing
	 * happens before place data arrives.
	 */
	public void handleOnMapClick() {
		if (sitesData != null) {
			if (Globals.stackLevel == 1) {

				Globals.stackLevel = -1;
				ArrayList<PlaceDetails> sitesArrayList = new ArrayList<>();
				sitesArrayList.add(sitesData);

				Intent intent = new Intent(sidebarActivityContext, DealsMapScreen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("ActivityName", DealsMapScreen.class);
				intent.putExtra("headerValue", sitesData.getPlaceName());
				intent.putExtra("placeId",sitesData.getPlaceID());
				intent.putParcelableArrayListExtra("dealArrayList", sitesArrayList);
				intent.putExtra("detailMode", 1);
				// screenMode from the launching intent is passed on, -1 when it is absent.
				intent.putExtra("screenMode", getIntent().getIntExtra("screenMode", -1));

				startActivity(intent);
				//Added to remove activity transition effect
		   		overridePendingTransition(0,0);

			} else {
				Globals.stackLevel = 1;
				try {
					mapBtnClickEvent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Reads back the flag written by onSaveInstanceState; nothing else is restored from the
	 * bundle.
	 */
	private void initializeSavedInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			isDataObtained = savedInstanceState.getBoolean("PlacesDetailDataObtained",false);
		}
	}
	
	/**
	 * Refreshes the place data, favorite status and location when the screen
	 * returns to the foreground.
	 */
	@Override 
	public void onResume() {
		// Runs several independent checks in order, and any of them can start a download: the
		// first-resume or mobile-pay case, a return from registration, a pending check-in fix, a
		// claimed deal, and a location refresh. More than one can match in a single pass.
		super.onResume();
		customTabHandler = handler;
		sidebarActivityContext = this;
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		// The first branch covers a later resume without data (unless registration is open) and
		// any return from mobile pay. The second covers the first resume after creation,
		// recentering an existing map at zoom 18 before reloading. Screens opened from a
		// notification skip both, since their load waits for a location fix.
		if ((!fromNotificationClick && !isOnCreateCalled && !isDataObtained && !isRegistrationScreenOpened)
				|| isFromMobilePay) {
			isFromMobilePay = false;
			checkInternetForDownload();
		} else if (!fromNotificationClick && isOnCreateCalled && !isRegistrationScreenOpened) {
			if (placesMap != null && sitesData != null) {
				LatLng currentPosition = new LatLng(sitesData.getLatitude(),sitesData.getLongitude());
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(currentPosition).zoom(18).build();
				placesMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}
			checkInternetForDownload();
		}

		// Coming back from registration marks feedback as submitted on the current data and drops
		// the adapter before reloading.
		if (Globals.isRegistrationScreenLaunched) {
			Globals.isRegistrationScreenLaunched = false;
			if(sitesData != null) {
				sitesData.setFeedbackSubmitted(true);
			}
			listViewAdapter = null;
			checkInternetForDownload();
		}

		// A check-in click left pending in Globals resumes here once GPS detection is possible.
		if (Globals.isClickonCheckInButton && LocationsUtility.isGpsDetectionPossible(sidebarActivityContext)) {
			Globals.isClickonCheckInButton = false;
			startProgress();
			initializeLocationObject();
		}

		if(hasNavigatedAfterClaimingDeal) {
			// Download the updated data after claiming the deal
			hasNavigatedAfterClaimingDeal = false;
			checkInternetForDownload();
		}

		// Logged-in users get favorite and rating changes made on other screens applied through
		// updateFavStatusOfProduct.
		if(PreferencesManager.isUserLoggedIn(this)) {
			updateFavStatusOfProduct();
		}

		if(listViewAdapter != null) {
			listViewAdapter.notifyDataSetChanged();
		}

		// This Globals flag is read but not cleared here, so every resume repeats the location
		// request while it stays set.
		if(Globals.shouldRefreshLocationForDetail){
			if (LocationsUtility.isNetworkProviderEnabled(this)) {
				startProgress();
				initializeLocationObject();
			}
		}

		
	}

	/**
	 * Without a connection it does nothing and leaves the progress layout as it is; with one it
	 * shows progress and starts the download, and the resulting event hides progress again.
	 */
	private void checkInternetForDownload() {
		if (Utility.isInternetAvailable(sidebarActivityContext)) {
			startProgress();
			downloadPlaceDetailData();
			isFromMobilePay = false;
		}
	}
	
	/*
	 * Here we are checking if there are any updates to favorite or rating information
	 * if anything changed from previous status then we are setting the new status to screen
	 */
	public void updateFavStatusOfProduct() {

		// Applies only on a resume after data was loaded, where isOnCreateCalled being false means
		// this is not the first resume after creation. Each changed field is copied from Globals
		// into sitesData before re-rendering.
		if (isOnCreateCalled == false && isDataObtained == true) {
			if (Globals.isStoreFavoriteStatusChanged || Globals.isStoreRatingStatusChanged) {

				if (Globals.isStoreFavoriteStatusChanged && sitesData != null) {
					sitesData.setIsFavorite(Boolean.toString(Globals.isStoreSetAsFav));
				}

				if (Globals.isStoreRatingStatusChanged && sitesData != null) {
					sitesData.setUserRating(Globals.userRating);
				}

				updatePlacesDetailData();
			}
		}
	}

	/**
	 * Plot the pins on the google place map.
	 */
	private void plotPinsOnMap() {

		// Clears earlier markers and centres the camera on the place at zoom 15, then adds the
		// marker asynchronously once the pin image loads; without a map or data it does nothing.
		if (placesMap != null) {
			placesMap.clear();
			if (sitesData != null) {
				LatLng currentPosition = new LatLng(
						sitesData.getLatitude(),
						sitesData.getLongitude());
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(currentPosition).zoom(15).build();
				placesMap.moveCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));

				/*
				 * Temporary imageview
				 */
				NetworkImageView tempImageView = (NetworkImageView) findViewById(com.evrovia.allpointsrewards.R.id.tempImageView);
				downloadAndDisplayCustomPins(tempImageView, currentPosition);

			}

		}
	}

	/**
	 * Download and display the custom pins for store.
	 * @param tempImageView Temporary image view that receives the downloaded pin.
	 * @param currentPosition Store current location.
	 */
	private void downloadAndDisplayCustomPins(final ImageView tempImageView,
	                                          final LatLng currentPosition) {

		// Volley's ImageLoader can first call onResponse immediately with a null bitmap while the
		// request is in flight, so only a non-null bitmap adds a marker. The bitmap is scaled to
		// the size Utility gives for map icons and copied as mutable ARGB_8888 before becoming the
		// marker icon. A failed load leaves the map without a marker.
		imageLoader.get(sitesData.getMapImageUrl(),
				new ImageLoader.ImageListener() {

					@Override
					public void onResponse(
							ImageLoader.ImageContainer imageContainer,
							boolean isImmediate) {
						Bitmap bmp = imageContainer.getBitmap();
						if (bmp != null) {
							tempImageView.setImageBitmap(bmp);
							int[] dimension = Utility.getHeightAndWidthForMapIcons();
							bmp = (Bitmap.createScaledBitmap(bmp, dimension[0], dimension[1], false)).copy(Bitmap.Config.ARGB_8888, true);
							if (placesMap != null)
								placesMap.addMarker(new MarkerOptions()
										.position(currentPosition)
										.icon(BitmapDescriptorFactory
												.fromBitmap(bmp)));

						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	boolean isUserLoggedIn() {
		boolean isUserLoggedIn = PreferencesManager.isUserLoggedIn(getApplicationContext());
		return isUserLoggedIn;
	}

	/**
	 * Updates the UI with the date received from the PlacesDetail Response
	 */
	protected void updatePlacesDetailData() {

		// Renders sitesData into the views bound in the map-ready callback and refreshes the
		// menu's favorite icon, so menu creation and map readiness must come first. It also plots
		// the pin, shows the check-in view when both the server and the feature toggle allow it,
		// builds the category rows, and hides progress.
		dealViewFlipper.setDisplayedChild(0);

        if(sitesData != null){

			downloadImage();
			// Spaces, parentheses and dashes are stripped before formatting, so "(555) 123-4567"
			// becomes "5551234567" and is shown as "555-123-4567"; a null phone shows an empty
			// string.
			String formattedPhoneDigits = "";
			if(sitesData.getPhone() != null)
				formattedPhoneDigits = sitesData.getPhone().replace(" ", "").replace("(", "").replace(")", "").replace("-", "");
			((TextView) findViewById(com.evrovia.allpointsrewards.R.id.txtPlacePhoneNumber)).setText(formatPhoneNumber(formattedPhoneDigits));

			// The loaded favorite becomes both the shown and the original state, which resets the
			// comparison onPause uses.
			isStoreUserFav =  Boolean.parseBoolean(sitesData.getIsFavorite());
			isOrignalDealUserFav = isStoreUserFav;
			//update the correct favorite data
			menuItem.setIcon(isStoreUserFav ? R.drawable.favorite_btn_select : R.drawable.favorite_btn_unselect);
			menuItem.setTitle(isStoreUserFav ? getString(R.string.action_fav) : getString(R.string.action_unfav));

			placeNameTxt.setText(sitesData.getPlaceName());

			// Null parts are skipped, so address, city and state give "1 Main St,\nSpringfield,
			// IL"; with no address line the text starts with the comma and line break.
			StringBuffer address = new StringBuffer();
			if(sitesData.getAddress1() != null)
				address.append(sitesData.getAddress1());
			if(sitesData.getCity() != null)
				address.append(",\n").append(sitesData.getCity());
			if(sitesData.getState() != null)
				address.append(", ").append(sitesData.getState());

			placeAddressTxt.setText(address);
				
			// The fuel block is filled only when at least one of icon, type or price is non-blank.
			if(StringUtils.isNotBlank(sitesData.getFuelBrandIcon()) || StringUtils.isNotBlank(sitesData.getFuelType())
					|| StringUtils.isNotBlank(sitesData.getFuelPrice())){
				handleUIForFuelData();
			}
			setHomeUpEnabled();
		}

		plotPinsOnMap();
		if(StringUtils.equalsIgnoreCase(sitesData.getCheckinEnabled(), "true") && FeatureToggle.isCheckInEnabled(this)){
			checkInButtonTV.setVisibility(View.VISIBLE);
		}

		dealViewFlipper.setVisibility(View.VISIBLE);

		// Category rows are rebuilt only when the category list is non-empty; otherwise rows from
		// an earlier render remain.
		if(sitesData != null 
				&& sitesData.getPlaceDetailCategories() != null 
				&& !sitesData.getPlaceDetailCategories().isEmpty()){
			
			inflateList();	
		}
		

	stopProgress();
}

	/**
	 * The last character of the price is shown as a small superscript, so "3.459" renders as
	 * "3.45" followed by a raised "9". Html.fromHtml takes a flags argument from API 24, hence the
	 * version split. The brand icon comes from its URL, or the default fuel image is used when a
	 * price exists but the icon is blank.
	 */
	private void handleUIForFuelData() {

		if(StringUtils.isNotBlank(sitesData.getFuelBrandIcon()))
			fuelBrandImageview.setImageUrl(sitesData.getFuelBrandIcon(), imageLoader);

		if(StringUtils.isNotBlank(sitesData.getFuelPrice())){

			String lastdigit = sitesData.getFuelPrice().substring(sitesData.getFuelPrice().length()-1);
			String digit = sitesData.getFuelPrice().substring(0, sitesData.getFuelPrice().length()-1);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				fuelPriceTextView.setText(Html.fromHtml(digit+"<sup><small>"+lastdigit+"</small></sup>", 0));
			} else {
				fuelPriceTextView.setText(Html.fromHtml(digit+"<sup><small>"+lastdigit+"</small></sup>"));
			}

			findViewById(com.evrovia.allpointsrewards.R.id.dollarText).setVisibility(View.GONE);

			if(StringUtils.isBlank(sitesData.getFuelBrandIcon()))
				fuelBrandImageview.setDefaultImageResId(R.drawable.ic_default_list_fuel);

		} else {
			findViewById(com.evrovia.allpointsrewards.R.id.dollarText).setVisibility(View.GONE);
		}

	}

	/**
	 * Inflate the list of facilities which store have.
	 */
	private void inflateList() {

		// Builds the ordered row list in two passes. This pass keeps categories whose group id
		// ends in 99999900, 99999901 or 99999904, and initializePlaceCategoryData appends those
		// ending in 99999902. For A ending 99999900, B ending 99999904, C ending 99999902 and D
		// ending 99999901, the rows come out B, A, D, C; ids with other endings get no row.
		ArrayList<PlaceDetailCategories> list = new ArrayList<>();

		for (PlaceDetailCategories productDetailCategory : sitesData.getPlaceDetailCategories()) {

			list = getPlaceCategoryList(list, productDetailCategory);
		}

		initializePlaceCategoryData(list);
	}

	/**
	 * Appends categories whose group id ends in 99999900 or 99999901 and puts those ending in
	 * 99999904 at the front, so when there are several of the latter the last one found ends up
	 * first. The same list is changed and returned. Matching ignores case, and a null group id
	 * matches nothing.
	 */
	private ArrayList<PlaceDetailCategories> getPlaceCategoryList(
			ArrayList<PlaceDetailCategories> list,
			PlaceDetailCategories productDetailCategory) {

		if (StringUtils.endsWithIgnoreCase(productDetailCategory.getGroupId(),
				"99999900")
				|| StringUtils.endsWithIgnoreCase(
				productDetailCategory.getGroupId(),
				"99999901")) {
			list.add(productDetailCategory);
		} else if (StringUtils.endsWithIgnoreCase(
				productDetailCategory.getGroupId(),
				"99999904")) {
			list.add(0, productDetailCategory);
		}
		return list;
	}

	/**
	 * Adds the category to the list if it belongs to the information group.
	 */
	private void initPlaceAminitiesList(
			ArrayList<PlaceDetailCategories> list,
			PlaceDetailCategories productDetailCategory) {
		// Second-pass filter used by initializePlaceCategoryData; rows added here always follow
		// those from getPlaceCategoryList.
		if (StringUtils.endsWithIgnoreCase(productDetailCategory.getGroupId(),
				"99999902")) {
			list.add(productDetailCategory);

		}
	}
	
	private void initializePlaceCategoryData(ArrayList<PlaceDetailCategories> placeDetailCategoriesList) {
		
		for (PlaceDetailCategories productDetailCategory : sitesData.getPlaceDetailCategories()) {
			initPlaceAminitiesList(placeDetailCategoriesList, productDetailCategory);
		}
		// With no rows the container is left as it is. Otherwise it is emptied first and then gets
		// one row plus a 1-pixel divider per category, so repeated renders do not stack
		// duplicates.
		if(!placeDetailCategoriesList.isEmpty()) {
			LinearLayout viewContainer = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.listContainer);
			viewContainer.removeAllViews();
			for (final PlaceDetailCategories placeDetailCategories : placeDetailCategoriesList) {
				try {
					View view = getLayoutInflater().inflate(R.layout.placedetail_listitem, null);
					TextView categoryName = (TextView) view.findViewById(com.evrovia.allpointsrewards.R.id.txtDealCategoryName);
					categoryName.setText(placeDetailCategories.getName());
					NetworkImageView imageView = (NetworkImageView) view.findViewById(com.evrovia.allpointsrewards.R.id.imgvIcon_listitem_type1);
					
					// The row icon is looked up by name, so a category named "Parking" looks for
					// the drawable icn_detail_parking. getIdentifier returns 0 when no such
					// resource exists, which falls back to the promo-page icon.
					int resource = getResources().getIdentifier("icn_detail_" +  placeDetailCategories.getName().toLowerCase(), "drawable", getPackageName());
					if (resource == 0) {
					    resource = R.drawable.icn_detail_promopage;
					}
					
					imageView.setDefaultImageResId(resource);					
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handlePlaceItemClickEvent(placeDetailCategories);
						}
					});
					viewContainer.addView(view);
					
					//add the divider line
					TextView tv = new TextView(sidebarActivityContext);
					tv.setBackgroundColor(getResources().getColor(R.color.list_divider));
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
					tv.setLayoutParams(lp);
					viewContainer.addView(tv);
					
					

				} catch (Exception e) {
					// A failure on one row, such as a null category name, is printed and the loop
					// moves on to the remaining rows.
					e.printStackTrace();
				}
			}
		}
		
	}


	/**
	 * Represents a handle the click event of a particular item in the list
	 * @param placeDetailCategory the clicked category
	 */
	private void handlePlaceItemClickEvent(
			PlaceDetailCategories placeDetailCategory) {

		// Dispatches on the group id suffix and then on the category's information string,
		// compared ignoring case. The first two suffixes open deals, rewards, products or
		// feedback, the 99999902 suffix opens InformationScreen with the text, and anything else
		// is handled as mobile pay. An unmatched information string does nothing.
		if (StringUtils.endsWithIgnoreCase(placeDetailCategory.getGroupId(),"99999900") 
				|| StringUtils.endsWithIgnoreCase(placeDetailCategory.getGroupId(),"99999901")) {

			if(placeDetailCategory.getInformation().equalsIgnoreCase("GetDealsByPlaceID")){

				startPlacesDealScreen(placeDetailCategory);

			}else if(placeDetailCategory.getInformation().equalsIgnoreCase("GetRewardListByPlaceId")) {

					startMyRewardsScreen(placeDetailCategory);

			}else if(placeDetailCategory.getInformation().equalsIgnoreCase("GetProductsByPlaceId")) {

				startProductFragmentActivity();

			}else if(placeDetailCategory.getInformation().equalsIgnoreCase("SubmitFeedback")) {
				// Feedback needs a login. The new feedback screen gets the place id parsed to int,
				// with 0 as the fallback; the older form gets it as a string.
				if (PreferencesManager.isUserLoggedIn(PlacesDetailScreen.this)) {
					if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
						startActivity(Feedback.Place.makeIntent(this, Utility.stringToInt(sitesData.getPlaceID(), 0), sitesData.getPlaceName()));
					} else {
						Intent intent = new Intent(this, FeedBackFormScreen.class);
						intent.putExtra("name", sitesData.getPlaceName());
						intent.putExtra("screenMode", 1);
						intent.putExtra("entityId", sitesData.getPlaceID());
						startActivity(intent);
					}
				} else {
					launchRegistrationScreen();
				}
			}

		}else if (StringUtils.endsWithIgnoreCase(placeDetailCategory.getGroupId(),"99999902")) {
			Intent intent = new Intent(this, InformationScreen.class);		
			intent.putExtra("screenMode", getIntent().getIntExtra("screenMode", -1));
			intent.putExtra("navigateFromPlacesDetailScreen", true);
			intent.putExtra("information", placeDetailCategory.getInformation());
			intent.putExtra("headerValue", placeDetailCategory.getName());
			startActivity(intent);

		}else {
			//navigate only if any location fix is obtained
			if(!LocationsUtility.isLocationServiceEnabled(sidebarActivityContext) 
					&& LocationsUtility.getCurrentApplicationLocation() == null ){
				if(UserLocation.getUserLocationObject().getObtainedLocation() == null){
					showLocationErrorScreen();
					//return if neither criteria is fulfilled
					return;
				}	
			}

			if(placeDetailCategory.getInformation().equalsIgnoreCase("GetMobilePayCards")){  
					// More than one payment location asks the user to choose. Otherwise the first
					// location is used, and isFromMobilePay makes onResume reload on return.
					if (sitesData != null && sitesData.getPaymentLocations() != null && sitesData.getPaymentLocations().size() > 1){
						showMobilePayOptionsDialog();
					}else {
						isFromMobilePay = true;
						launchNPCSignInScreen(0);
					}
				
			}
		}
	}

	/*
	 * Launch the ProductFragment activity from place detail screen
	 */
	public void startProductFragmentActivity() {
		// Both branches start the product and brand downloads for the intent's place id before
		// opening the product screen. They then flip Globals.stackLevel like handleOnMapClick:
		// level 1 becomes -1 with a CLEAR_TOP launch and no animation, and any other level becomes
		// 1 with a plain launch.
		if (Globals.stackLevel == 1) {

			Globals.stackLevel = -1;

			// Load all product categories
			ProductRequestHandler.downloadProductHomeScreenDataForFragments(sidebarActivityContext,
					"ALL", getIntent().getExtras().getString("placeId"));
			ProductRequestHandler.downloadProductBrandData(sidebarActivityContext,
					null, getIntent().getExtras().getString("placeId"), "product_fragment_screen_requests");

			Intent intent = new Intent(sidebarActivityContext, ProductFragmentActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("ActivityName", ProductFragmentActivity.class);
			intent.putExtra("detailMode", 1);
			intent.putExtra("placeId", getIntent().getExtras().getString("placeId"));
			intent.putExtra("screenMode", 1);
			// This placeId extra replaces the one put above, since an intent keeps one value per
			// key, so sitesData's id is what the product screen receives.
			intent.putExtra("placeId", sitesData.getPlaceID());
			intent.putExtra("name", sitesData.getPlaceName());
			intent.putExtra("headerValue", sitesData.getPlaceName());

			startActivity(intent);
			overridePendingTransition(0, 0);

		} else {

			// Load all product categories
			ProductRequestHandler.downloadProductHomeScreenDataForFragments(sidebarActivityContext,
					"ALL", getIntent().getExtras().getString("placeId"));
			ProductRequestHandler.downloadProductBrandData(sidebarActivityContext,
					null, getIntent().getExtras().getString("placeId"), "product_fragment_screen_requests");

			Globals.stackLevel = 1;
			Intent productFragmentActivityIntent = new Intent(this, ProductFragmentActivity.class);
			productFragmentActivityIntent.putExtra("screenMode", 1);
			productFragmentActivityIntent.putExtra("placeId", sitesData.getPlaceID());
			productFragmentActivityIntent.putExtra("name", sitesData.getPlaceName());
			productFragmentActivityIntent.putExtra("headerValue", sitesData.getPlaceName());
			startActivity(productFragmentActivityIntent);
		}
	}
	
/*
 * launch the my rewards screen from the place detail screen
 */
public void startMyRewardsScreen(PlaceDetailCategories placeDetailCategory) {
		
		// Uses the same stackLevel alternation as the other launchers; the category's information
		// string is passed as "name", and the rewards screen is told it came from place detail.
		if (Globals.stackLevel == 1) {
			Globals.stackLevel = -1;
			Intent intent = new Intent(sidebarActivityContext, MyRewardsScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("ActivityName", MyRewardsScreen.class);
			intent.putExtra("detailMode", 1);
			intent.putExtra("placeId", getIntent().getExtras().getString("placeId"));
			intent.putExtra("screenMode", 1);
			intent.putExtra("isFromPlaceDetail", true);
			intent.putExtra("placeId", sitesData.getPlaceID());
			intent.putExtra("headerValue", sitesData.getPlaceName());
			intent.putExtra("name", placeDetailCategory.getInformation());

			startActivity(intent);
			overridePendingTransition(0, 0);
		} else {
			Globals.stackLevel = 1;
			Intent rewardsIntent = new Intent(this, MyRewardsScreen.class);
			rewardsIntent.putExtra("screenMode", 1);
			rewardsIntent.putExtra("placeId", sitesData.getPlaceID());
			rewardsIntent.putExtra("isFromPlaceDetail", true);
			rewardsIntent.putExtra("headerValue", sitesData.getPlaceName());
			rewardsIntent.putExtra("name", placeDetailCategory.getInformation());			
			startActivity(rewardsIntent);
		}
		
	}
	
/*
 * launch the places deals screen from the place detail screen
 */
public void startPlacesDealScreen(PlaceDetailCategories placeDetailCategory) {
	
	// Uses the same stackLevel alternation; both branches pass detailMode 1, the caller's
	// screenMode (-1 when absent) and the category information as "name".
	if (Globals.stackLevel == 1) {
		Globals.stackLevel = -1;
		Intent intent = new Intent(sidebarActivityContext, PlacesDealScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("ActivityName", PlacesDealScreen.class);
		intent.putExtra("detailMode", 1);
		intent.putExtra("placeId", getIntent().getExtras().getString("placeId"));
		intent.putExtra("screenMode", getIntent().getIntExtra("screenMode", -1));
		intent.putExtra("placeId", sitesData.getPlaceID());
		intent.putExtra("name", placeDetailCategory.getInformation());
		intent.putExtra("headerValue", sitesData.getPlaceName());

		startActivity(intent);
		overridePendingTransition(0, 0);
	} else {
		Globals.stackLevel = 1;
		Intent dealsIntent = new Intent(this, PlacesDealScreen.class);
		dealsIntent.putExtra("screenMode", getIntent().getIntExtra("screenMode", -1));
		dealsIntent.putExtra("detailMode", 1);
		dealsIntent.putExtra("placeId", sitesData.getPlaceID());
		dealsIntent.putExtra("name", placeDetailCategory.getInformation());
		dealsIntent.putExtra("headerValue", sitesData.getPlaceName());
		startActivity(dealsIntent);
	}
	
}



	/**
	 * show Mobile alert dialog.
	 */
	protected void showMobilePayOptionsDialog() {
		// The tapped item's position is used as the index into sitesData's payment locations, so
		// the order of the mobilepay_options array must line up with that list. The holo light
		// theme is requested only from API 11, where it exists.
		parentDialogMode = -1;
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT > 10) {
			builder = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(this);
		}
		CharSequence title = "Choose your location";
		builder.setTitle(title).setItems(R.array.mobilepay_options,
		                                 new DialogInterface.OnClickListener() {
			                                 @Override
			                                 public void onClick(
					                                 DialogInterface dialog, int position) {
				                                 dialog.dismiss();
				                                 launchNPCSignInScreen(position);
			                                 }
		                                 });
		builder.create();
		builder.show();
	}

	/**
	 * Passes the place details and the selected payment location to the next screen.
	 *
	 */
	protected void launchNPCSignInScreen(int paymentlocationPosition) {
		// Passes the whole place and the chosen payment location, cast to Parcelable, to the
		// sign-in screen. With no payment locations nothing happens, and the position must be
		// within the list.
		if( sitesData.getPaymentLocations() != null && !sitesData.getPaymentLocations().isEmpty()) {
			Intent intent = new Intent(sidebarActivityContext, NPCSigninScreen.class);
			intent.putExtra("placeDetails",sitesData);
			intent.putExtra("paymentLocation", (Parcelable) sitesData.getPaymentLocations().get(paymentlocationPosition));
			startActivity(intent);
		}
	}
	
	
	private void downloadImage() {		
		imageDealPlaces.setImageUrl(sitesData.getImageName(), imageLoader);
	}
	
    private void initialiseUserLocation() {
        // Updating user location if location is determined
        UserLocation userLocation = UserLocation.getUserLocationObject();
        // Coordinates are copied only when a fix exists, so otherwise the fields keep their
        // previous or default values.
        if (userLocation != null && userLocation.getObtainedLocation() != null) {
                userLatitude = userLocation.getObtainedLocation().getLatitude();
                userLongitude = userLocation.getObtainedLocation().getLongitude();
        }
    }

	/*
	 * Launch the DealsMapScreen from place detail screen
	 */
	public void mapBtnClickEvent() {

		// Opens the map with this place as a one-item list and the caller's screenMode; unlike the
		// other branch of handleOnMapClick, it sets no CLEAR_TOP flag and no placeId extra.
		ArrayList<PlaceDetails> sitesArrayList = new ArrayList<PlaceDetails>();
		sitesArrayList.add(sitesData);

		Intent intent = new Intent(this, DealsMapScreen.class);
		if(sitesData != null) {
			final String placeName = sitesData.getPlaceName();
			intent.putExtra("headerValue", placeName);
		}
		intent.putParcelableArrayListExtra("dealArrayList", sitesArrayList);
		intent.putExtra("screenMode", getIntent().getIntExtra("screenMode", -1));
		startActivity(intent);
	}

	/**
	 * for clicks
	 */
	@Override
	public void onClick(View v) {
		// The directions button needs location services on and an application location; the two
		// failures lead to different error screens from the base class.
		if (v.getId() == com.evrovia.allpointsrewards.R.id.btnCheckin) {
			handleCheckInOnClick();
		}else if (v.getId() == com.evrovia.allpointsrewards.R.id.btnDirections) {
			if (LocationsUtility.isLocationServiceEnabled(sidebarActivityContext)) {
				if (LocationsUtility.getCurrentApplicationLocation() != null) {
					directionsBtnClickEvent();
				}else{
					launchLocationErrorScreen();
				}
			} else {
				showLocationErrorScreen();
			}
		}
	}
	/**
	 * Guests go to registration. With location services on, the check-in flag is set, progress is
	 * shown and a fresh fix is requested, and the result arrives in checkLocationObtained.
	 * Globals.isClaimActionAttempted is set as well, while Globals.isClickonCheckInButton ends up
	 * false, so onResume does not request the fix again.
	 */
	private void handleCheckInOnClick() {
		if(!isUserLoggedIn()){
			launchRegistrationScreen();
		}else{
			if(LocationsUtility.isLocationServiceEnabled(sidebarActivityContext)){
				isClickOnCheckInButton = true;
				Globals.isClickonCheckInButton = true;

				Globals.isClaimActionAttempted = true;

				Globals.isClickonCheckInButton = false;
				startProgress();
				initializeLocationObject();
			}else{
				showLocationErrorScreen();

			}
		}
	}

	/**
	 * Both flags make onResume skip its usual reload and instead mark feedback submitted and
	 * reload. The feature toggle chooses between the new and older registration screen and their
	 * transition animations.
	 */
	protected void launchRegistrationScreen() {
		isRegistrationScreenOpened = true;
		Globals.isRegistrationScreenLaunched = true;
		if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
			RegistrationActivity.showRegistrationScreen(this);
			overridePendingTransition(R.anim.check_in_enter, R.anim.fade_out);
		} else {
			Intent loginscreen = new Intent(this, RegistrationScreen.class);
			loginscreen.putExtra("FromSideBar", false);
			loginscreen.putExtra("fromDetailScreen", true);
			startActivity(loginscreen);
			overridePendingTransition(R.anim.activity_push_up_in, R.anim.push_up_out);
		}
	}

	@Override
	protected void navigateToCheckInScreen() {
		Intent intent = new Intent(this, CheckInScreen.class);
		startActivity(intent);
	}

	/*
	 * For share button click
	 */
	private void shareBtnClickEvent() {
		// The caption joins city and state, so "Springfield" and "IL" give "Springfield, IL", and
		// with no city it becomes ", IL". The dialog is built once with the callback manager that
		// onActivityResult feeds, and is shown only if it is not already visible.
		String caption = "";
		if (StringUtils.isNotEmpty(sitesData.getCity())) {
			caption = sitesData.getCity();
		}
		if (StringUtils.isNotEmpty(sitesData.getState())) {
			caption = caption + ", " + sitesData.getState();
		}

		if (shareItDialog == null) {
			shareItDialog = new ShareItDialog(this,
			                                  sitesData.getImageName(),
			                                  caption,
			                                  sitesData.getPlaceName(),
			                                  3,callbackManager);
		}

		if (!shareItDialog.isShowing()) {
			shareItDialog.show();
		}

	}

	/** 
	 * Representation of ActionDialogBox for showing check in Alert
	 */
	protected void showCheckInAlert(String message) {

		// Single-button alert with this activity as listener; its button goes to
		// onClickDialogBoxButtonEvent, where the current dialogMode decides what happens next.
		parentDialogMode = -1;
		actionDialogBox = new ActionDialogBox(this,this);
		actionDialogBox.showActionDialogBoxWithSingleBtn(message , 
				getString(R.string.okDialogBtnText));
	}

	/** This method  is part of the Activity life cycle.
	 * This is called before the activity is destroyed.
	 * You should clean-up any resources you no longer need
	 * */
	@Override
	public void onDestroy() {
		// Static flags are reset here because they outlive the instance and would otherwise affect
		// the next place screen.
		clearMemberVariables();
		isRegistrationScreenOpened = false;
		Globals.isRegistrationScreenLaunched = false;
		isFromMobilePay = false;
		super.onDestroy();
	}

	private void clearMemberVariables() {
		Log.d("Cleanup", "PlacesDetailScreen");
		try {
			actionDialogBox = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * This method  is part of the Activity life cycle.
	 * Sends the changed favorite status to the server when the user is logged in.
	 */
	@Override 
	public void onPause() {
		// isOnCreateCalled is cleared first so the next onResume takes the returning-user
		// branches. Globals.userRating is zeroed before the comparison; then a logged-in user with
		// a changed favorite or rating triggers initializeFavoriteData, which sends the current
		// flag and rating.
		isOnCreateCalled = false;
		Globals.userRating = 0;
		if ((isStoreUserFav != isOrignalDealUserFav || Globals.userRating != storeRating)
				&& isUserLoggedIn()) {
			if (Globals.userRating != storeRating) {
				Globals.isStoreRatingStatusChanged = true;
				Globals.isFeaturedStoreRatingStatusChanged = true;
			}else Globals.isStoreRatingStatusChanged = false;

			initializeFavoriteData();
		}
		super.onPause(); 
	}

	
	/**
	 * Shows the dialog asking the user to enable high accuracy location.
	 * Starts the settings page if user click perform positive action
	 */
	@Override
	public void showLocationSettingDialog() {
		// dialogMode 14 makes the first button open location settings and set
		// Globals.isNavigatedToSettingsScreen in onClickDialogBoxButtonEvent.
		parentDialogMode = -1;
		dialogMode = 14;
		actionDialogBox = new ActionDialogBox(this,sidebarActivityContext);
		actionDialogBox.showActionDialogBoxWithTwoBtns(Constants.APPLICATION_NAME, 
				sidebarActivityContext.getString(R.string.gpsHighAccuracyDisable), 0, 
				sidebarActivityContext.getString(R.string.settingsDialogboxBtnText), 
				sidebarActivityContext.getString(R.string.cancelDialogBtnText));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		isOnCreateCalled = false;
		super.onStop();
		// Pending requests carrying the place-detail tag are cancelled when the screen stops.
		AllPointRewardsApplication.getInstance().cancelPendingRequests("places_detail_screen_request");
		// onResume registers again, so a screen left in the back stack does not take another place's details.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Represents ActionDialogBox Section calling Base Class method  
	 */		
	@Override
	public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
		// The base class handles the click first. Button 0 acts on dialogMode 20 (dashboard), 1
		// (back) or 14 (location settings), and button 1 acts only on dialogMode 4 (dashboard).
		// dialogMode is reset to -1 afterwards, so a stale mode cannot carry over to the next
		// dialog.
		parentDialogMode = -1;

		super.onClickDialogBoxButtonEvent(whichBtnIsClickId);

		switch (whichBtnIsClickId) {
		case 0:

			actionDialogBox.dismissAlertDialogBox();
			//checks which error is occurred and launch the respective screen.
			if (dialogMode == 20) {
				launchDashBoradScreen();
			} else if (dialogMode == 1) {
				onBackPressed();
			} else if (dialogMode == 14) {
				setingBtnClickEvent();
				Globals.isNavigatedToSettingsScreen = true;
			}
			break;
		case 1:

			actionDialogBox.dismissAlertDialogBox();
			//checks which error is occurred and launch the respective screen.
			if (dialogMode == 4) {
				launchDashBoradScreen();
			}
			break;
		default:
			break;
		}
		dialogMode = -1;
	}
	
	/*
	 * Launch the dash board screen
	 */
	private void launchDashBoradScreen() {
		
		Intent intent = new Intent(sidebarActivityContext, MyDashboardScreen.class);
		// NEW_TASK with CLEAR_TOP removes any activities above an existing dashboard in its task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Called when we are trying to get the current location.
	 * After a check-in click it asks the server whether the user is within the store radius,
	 * otherwise it downloads the place data again.
	 */
	@Override
	public void checkLocationObtained(boolean obtainedLocation) {
		// After a check-in click, a fix builds a claimability request of type "PLACE" from the
		// store's coordinates and id and sends it to checkIfUserWithinRadius. Any other fix
		// reloads the place when online and clears the notification flag. A failed fix clears the
		// check-in flag and hides progress.
		super.checkLocationObtained(obtainedLocation);
		if (obtainedLocation) {
			if(isClickOnCheckInButton){
				isClickOnCheckInButton=false;
				Location storeLocation = new Location("");
				storeLocation.setLatitude(sitesData.getLatitude());
				storeLocation.setLongitude(sitesData.getLongitude());
				CheckClaimRequest checkClaimItRequest = new CheckClaimRequest();
				ClaimDataRequestHandler.initializeDealClaimabilityRequest(checkClaimItRequest, storeLocation, sitesData.getPlaceID(), "PLACE");
				checkIfUserWithinRadius(checkClaimItRequest);
			}
			else {
				if (Utility.isInternetAvailable(sidebarActivityContext)) {
					downloadPlaceDetailData();
				}

				if (fromNotificationClick) {
					fromNotificationClick = false;
				}
			}
		} else {
			if(isClickOnCheckInButton){
				isClickOnCheckInButton=false;
			}
			stopProgress();
		}
	}

	/**
	 * Represents ActionDialogBox Section for showing no data available dialog 
	 */		
	protected void showNoDataAvailableDialog(String dialogMessage) {

		// Same single-button alert as showCheckInAlert; callers set dialogMode beforehand when the
		// button should navigate back.
		parentDialogMode = -1;
		actionDialogBox = new ActionDialogBox(this,this);
		actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage , 
				getString(R.string.okDialogBtnText));
	}

	/*
	 * Launch the location settings screen
	 */
	public void setingBtnClickEvent() {
		Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		sidebarActivityContext.startActivity(myIntent);
	}

	/*
	 * directions button click event get the store/place latitude and longitude and perform
	 * the direction from current location to store
	 */
	private void directionsBtnClickEvent() {
		// Builds a maps directions URL from the user's coordinates to the place's, for example
		// saddr=43.6,-79.4&daddr=43.7,-79.3, and opens it with ACTION_VIEW; without place data it
		// returns.
		initialiseUserLocation();

		String mapDirectionUrl = null;
		
		if(sitesData != null) {
			mapDirectionUrl = "http://maps.google.com/maps?saddr="
					+userLatitude+","+userLongitude
					+"&daddr="+  sitesData.getLatitude()
					+ "," + sitesData.getLongitude();
		}

		if (mapDirectionUrl == null) {
			return;
		}
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
								   Uri.parse(mapDirectionUrl));
		startActivity(intent);

	}

	/**
	 * Shows the progress bar on the screen to indicate that the download request is beginning.
	 */ 
	private void startProgress() {	
		// Hides the whole content layout while loading, so every start needs a matching
		// stopProgress or the details stay hidden.
		placesDetailsLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
	}

	/** 
	 * Hides the progress bar to indicate that the download has completed.
	 */
	protected void stopProgress() {
		placesDetailsLayout.setVisibility(android.view.View.VISIBLE);		
		progressLayout.setVisibility(android.view.View.GONE);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only this flag is saved; initializeSavedInstanceState reads it back in onCreate.
		outState.putBoolean("PlacesDetailDataObtained", isDataObtained);
	}
	
	/** 
	 * When the back button is pressed and the stack was cleared,
	 * the user is redirected to the MyDashboardScreen.
	 */

	@Override
	public void onBackPressed() {
		// Nothing happens here while the drawer is open. When the launcher cleared the stack, the
		// dashboard is started before this activity finishes, and the transition flag is raised on
		// the base activity class.
		if(!isDrawerOpened()) {
			boolean isStackCleared = getIntent().getBooleanExtra("isStackCleared", false);

			//If we reach here, means we need to redirect the person to the MyDashboardScreen
			if (isStackCleared) {
				AppCompatCustomTabFragmentActivity.isActivityTransitionHappening = true;
				Intent dashboardintent = new Intent(this, MyDashboardScreen.class);
				dashboardintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(dashboardintent);
			}
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the Facebook callback manager that ShareItDialog received, so
		// results from sharing reach it.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * checks from the server if user is within range of store or not.
	 * @param checkClaimItRequest request object
	 */
	public void checkIfUserWithinRadius(CheckClaimRequest checkClaimItRequest) {

		// Posts the claimability request; offline it only hides progress. Inside the radius it
		// continues to downloadCheckInData, and outside it shows the outside-radius message. A
		// server error shows its own message or that same fallback. A null reply and a network
		// error both set dialogMode 1 before their messages, so OK sends the user back.
		if (Utility.isInternetAvailable(sidebarActivityContext)) {
			Request<DealClaimabilityResponse> dealClaimabilityRequest = new APIHandler<>(Request.Method.POST,
					                                                                            Constants.ConsumerServiceUrls.DEAL_CLAIMABILITY, Utility.getRequestJson(checkClaimItRequest),
					DealClaimabilityResponse.class,
					new Response.Listener<DealClaimabilityResponse>() {
						@Override
						public void onResponse(DealClaimabilityResponse result) {

							if (result != null) {
								// Progress is hidden before deciding, so a check-in request that
								// follows runs without the progress layout.
								stopProgressDialog();
								stopProgress();
								if (StringUtils.isEmpty(result.getErrorCode()) && StringUtils.isEmpty(result.getErrorMessage())) {
									if (result.isDeviceWithinStoreRadius()) {
										downloadCheckInData(sitesData.getPlaceID());
									}
									else {
										showNoDataAvailableDialog(getString(R.string.checkIn_OutsideStoreRadius));
									}
								}
								else {
									showNoDataAvailableDialog(StringUtils.defaultIfEmpty(result.getErrorMessage(),
											getString(R.string.checkIn_OutsideStoreRadius)));
								}
							}
							else {
								stopProgressDialog();
								dialogMode = 1;
								showNoDataAvailableDialog(sidebarActivityContext.getString(R.string.dataNotAvailableText));
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					stopProgressDialog();
					dialogMode = 1;
					showNoDataAvailableDialog(sidebarActivityContext.getString(R.string.problemConnectingNetworkText));
				}
			});
			AllPointRewardsApplication.getInstance().addToRequestQueue(dealClaimabilityRequest);

		} else {
			stopProgress();
		}
	}
}
