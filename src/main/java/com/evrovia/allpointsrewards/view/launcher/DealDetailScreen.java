/*
 * Shows the details of a single deal and lets the user claim, share, favorite or give feedback on
 * it. On creation the activity registers on the EventBus and starts a download through
 * DealsManager, either at once or after a location fix. The DealDetails, claimability, attribute
 * and Throwable results come back through the onEvent overloads. A good DealDetails either hands
 * off to the parent deal screen or fills the image pager, web view, claim button and category
 * rows. Many flags, plus several Globals switches set by other screens, decide in onResume and
 * checkLocationObtained whether to reload, re-locate or continue a claim.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.facebook.CallbackManager;
import com.evrovia.allpointsrewards.core.FeedbackDialog.FeedbackDialog;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.utility.AnalyticsEventsDataHelper;
import com.evrovia.allpointsrewards.core.utility.ClaimDataRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ShareItDialog;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.core.utility.widget.CustomTextView;
import com.evrovia.allpointsrewards.core.viewpagerindicator.CirclePageIndicator;
import com.evrovia.allpointsrewards.core.viewpagerindicator.PageIndicator;
import com.evrovia.allpointsrewards.manager.DealsManager;
import com.evrovia.allpointsrewards.model.AnalyticsEventsTrackingData;
import com.evrovia.allpointsrewards.model.CheckClaimRequest;
import com.evrovia.allpointsrewards.model.DealClaimabilityResponse;
import com.evrovia.allpointsrewards.model.DealDetails;
import com.evrovia.allpointsrewards.model.ProductDetailCategories;
import com.evrovia.allpointsrewards.model.RewardContents;
import com.evrovia.allpointsrewards.model.SetAttributesResponse;
import com.evrovia.allpointsrewards.view.WebViewActivity;
import com.evrovia.allpointsrewards.view.claimScreen.ClaimActivity;
import com.evrovia.allpointsrewards.view.feedback.Feedback;
import com.evrovia.allpointsrewards.view.parentDeal.BasicAlertDialogKt;
import com.evrovia.allpointsrewards.view.parentDeal.ParentDealActivityKt;
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity;
import com.evrovia.forward.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Implements View.OnClickListener so the claim button (and a feedback layout id) route through the
 * single onClick below.
 */
public class DealDetailScreen extends NavDrawerActivity implements
		View.OnClickListener {

	private WebView webviewMoreInfo;
	private TextView txtViewDealValueDescrption;
	private TextView txtViewDealName;
	private Button btnClaimIt;
	private LinearLayout tableForMoreInfo;
	/**
	 * The pager, the indicator, the image loader and the image list are shared with
	 * ImagePagerAdapter, which reads dealImageList directly for its page count and URLs.
	 */
	protected ViewPager viewPager;
	protected PageIndicator indicator;
	protected ImageLoader imageLoader;
	/**
	 * Rebuilt on every successful load: cleared, then filled with deal images and video
	 * thumbnails, and falling back to the deal's single image URL when nothing else was added.
	 */
	protected ArrayList<String> dealImageList = new ArrayList<String>();
	protected ImagePagerAdapter imagePageAdapter;

	/**
	 * Id of the last deal video seen in the contents; it is sent as the "VideoUrl" extra to the
	 * player screen.
	 */
	protected String videoid;
	/**
	 * Thumbnail URL built from videoid; the pager compares each page URL against it to decide
	 * which page gets a play button.
	 */
	String thumbnailUrl;
	protected ImageView imageVideo;
	private LinearLayout dealDetailsLayout;

	private RelativeLayout dealDetailsProgressLayout;

	/**
	 * claimBtnClickEvent marks that the next location result belongs to a claim attempt rather
	 * than a data reload; fromNotificationClick and fromBeaconDetection are copied from the
	 * launching intent.
	 */
	private boolean claimBtnClickEvent, fromNotificationClick,
			fromBeaconDetection;
	protected DealDetails dealDetails;
	/**
	 * Read from intent extras only when fromBeaconDetection is set, and left at 0 otherwise; 0 in
	 * either value means "no beacon location" to canUseAlternateLocation.
	 */
	private double beaconLatitude, beaconLongitude;
	/**
	 * Selects what a dialog button press means in showDialogForLocationFound: 1 is set for error
	 * dialogs, 3 for the claim confirmation and 110 for the already-printed notice.
	 */
	protected int dialogBoxType;
	/**
	 * Set once any load result (success, error or failure) arrives; onResume reloads only while
	 * this is still false.
	 */
	protected boolean isDataObtained;
	private MessageHandler handler;
	private ShareItDialog dialog;
	public static boolean isFeedbackSaved;
	/**
	 * isDealUserFav is the current toggle state, and isOrignalDealUserFav is the value from the
	 * last load. onPause sends an update only when the two differ.
	 */
	private boolean isDealUserFav, isOrignalDealUserFav;
	/**
	 * Stored by onCreateOptionsMenu; share and favorite items are added to it later, once the
	 * deal's flags are known.
	 */
	private Menu menu = null;
	private MenuItem menuItem = null;
	private boolean isFirstLoad = true;
	private CallbackManager callbackManager;
	/**
	 * Set before opening the sweeps redirect page so that the next onResume reloads the deal.
	 */
	private boolean onResumeRefresh = false;

	/**
	 * Set when a location lookup fails, so the next dialog button press is handled as a dismissal
	 * rather than as a location-found action.
	 */
	private boolean isLocationNotFound;

	/**
	 * Sends the current favorite toggle to the server as the string "true" or "false". It does
	 * nothing without a context, a connection or loaded deal details. onPause calls it only when
	 * the toggle changed during this visit.
	 */
	public void markDealAsFavorite() {
		if (sidebarActivityContext != null
				&& (Utility.isInternetAvailable(sidebarActivityContext))) {
			if (dealDetails != null) {
				{
					new DealsManager().markDealAsFavorite(
							dealDetails.getDealId(),
							Boolean.toString(isDealUserFav));
				}
			}
		}
	}

	/**
	 * EventBus handler for deal detail results. A parent deal that has a user action, and was not
	 * opened as a child game deal, is handed to the parent deal screen and this activity finishes.
	 * Other good results are rendered here. An error code or message stops the progress view and
	 * marks the data as obtained.
	 */
	public void onEvent(DealDetails result) {
		if (result != null) {
			if (StringUtils.isEmpty(result.getErrorCode())
					&& StringUtils.isEmpty(result.getErrorMessage())) {
				if (result.getUserAction() != null
						&& BooleanUtils.isTrue(result.getIsParent())
						&& !getIntent().getExtras().getBoolean(
								"isChildGameDeal")) {
					ParentDealActivityKt.start(this, result);
					finish();
				} else {
					handleDealDetailResponseOnSuccess(result);
				}
			} else {
				stopProgress();
				isDataObtained = true;
				dialogBoxType = 1;
				// The content views are hidden only when an error message exists. An error code
				// alone leaves the screen without a dialog.
				if (!TextUtils.isEmpty(result.getErrorMessage())) {
					webviewMoreInfo.setVisibility(View.INVISIBLE);
					tableForMoreInfo.setVisibility(View.INVISIBLE);

					dealDetailsLayout.setVisibility(View.INVISIBLE);
					showNoDataAvailableDialog(result.getErrorMessage());
				}

				// With error code ERR-001 on a screen opened from the dashboard, the dashboard
				// notification whose id came in the intent is removed.
				boolean fromDashboard = getIntent().getBooleanExtra(
						"isFromDashboard", false);
				if (StringUtils.equals(result.getErrorCode(),
						"ERR-001") && fromDashboard) {
					String notificationId = getIntent().getStringExtra(
							"notificationId");
					Utility.deleteDashboardNotification(sidebarActivityContext,
							notificationId);
				}

			}
		}

		else {
			stopProgress();
			isDataObtained = true;
			dialogBoxType = 1;
			showNoDataAvailableDialog(sidebarActivityContext
					.getString(R.string.dataNotAvailableText));
		}
	}

	/**
	 * A non-null attribute response updates the locally cached favorite count with the current
	 * toggle; a null one only stops the progress bar.
	 */
	public void onEvent(SetAttributesResponse att) {
		if (att != null) {
			Utility.updateLocalFavCount("DS_FavoriteDeal", this, isDealUserFav);
		} else
			stopProgressBar();
	}

	/**
	 * Handles the claimability check started by checkIfUserWithinRadius. The claim goes ahead only
	 * when there is no error code, no error message and the device is within the store radius.
	 */
	public void onEvent(DealClaimabilityResponse result) {
		if (result != null) {
			stopProgressDialog();

			if (StringUtils.isEmpty(result.getErrorCode())
					&& StringUtils.isEmpty(result.getErrorMessage())
					&& result.isDeviceWithinStoreRadius()) {
				// A deal that is push-to-print or discountable and has already been printed shows
				// its print message; pressing OK on that dialog (type 110) finishes the activity.
				if ((BooleanUtils.isTrue(dealDetails.getPushToPrint()) || BooleanUtils
						.isTrue(dealDetails.getIsDiscountable()))
						&& BooleanUtils.isTrue(dealDetails.isDealPrinted())) {
					showDealPrintedInfoDialog(dealDetails.getPrintMessage());
				} else
					claimPushDiscountBtnClick();
			} else {
				// The server's message is preferred; the generic not-claimable text is used only
				// when that message is empty or null.
				showNoDataAvailableDialog(StringUtils.defaultIfEmpty(result.getErrorMessage(),
						getString(R.string.not_claimable_message)));
			}
		} else {
			stopProgressDialog();
			dialogBoxType = 1;
			showNoDataAvailableDialog(sidebarActivityContext
					.getString(R.string.dataNotAvailableText));
		}
	}

	/**
	 * Any Throwable posted on the bus is taken as a network failure. It shows the connection
	 * problem dialog, which closes the screen when dismissed, and counts the load as done.
	 */
	public void onEvent(Throwable t) {
		if (t != null) {
			stopProgress();
			dialogBoxType = 1;
			showNoDataAvailableDialog(sidebarActivityContext
					.getString(R.string.problemConnectingNetworkText));
			isDataObtained = true;
		}

	}

	/**
	 * Returning false tells the framework not to open the menu panel, even though the base class
	 * is still notified.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		super.onMenuOpened(featureId, menu);
		return false;
	}

	/**
	 * The deal id defaults to "0" when the extra is missing. A beacon-launched screen sends the
	 * beacon coordinates as an alternate location, and a child game deal uses the child detail URL
	 * instead of the normal one. The result arrives later through onEvent(DealDetails) or
	 * onEvent(Throwable).
	 */
	public void downloadDealDetailData() {
		String dealId = getIntent().getExtras().getString(
				"dealId", "0");

		if (Utility.isInternetAvailable(sidebarActivityContext)) {
			Location alternateLocation = null;
			if (canUseAlternateLocation()) {
				alternateLocation = new Location("");
				alternateLocation.setLatitude(beaconLatitude);
				alternateLocation.setLongitude(beaconLongitude);
			}

			if (Utility.isInternetAvailable(sidebarActivityContext)) {
				String apiUrl = getIntent().getBooleanExtra(
						"isChildGameDeal", false) ? Constants.DealsServiceUrls.GET_CHILD_DEAL_DETAILS
						: Constants.DealsServiceUrls.GET_DEAL_DETAILS;
				new DealsManager().downloadDealDetailData(apiUrl, dealId,
						alternateLocation, this);
			}

		}

	}

	/**
	 * Applies a successful detail response. It adds menu items once, sends a click analytics
	 * event, rebuilds the image list, sets up the pager, and then renders every view through
	 * updateUI.
	 */
	public void handleDealDetailResponseOnSuccess(DealDetails result) {
		dealDetails = result;
		// Menu items are added only on the first successful load after onCreateOptionsMenu has
		// stored menu, so later reloads from onResume do not add duplicate share or favorite items.
		if (menu != null && isFirstLoad && BooleanUtils.isTrue(result.getCanShare())) {
			MenuItem item1 = menu.add(0, com.evrovia.allpointsrewards.R.id.action_share, 0,
					R.string.action_share);
			item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			item1.setIcon(R.drawable.ic_share);
		}

		if (menu != null && isFirstLoad && BooleanUtils.isTrue(result.getCanFavorite())) {

			menuItem = menu.add(0, com.evrovia.allpointsrewards.R.id.action_fav, 1, R.string.action_fav);
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			menuItem.setIcon(R.drawable.favorite_btn_unselect);

		}
		// Worked cases: if the menu exists on the first load, items are added and isFirstLoad
		// becomes false. If the menu is still null, isFirstLoad stays true, so the next successful
		// load adds the items.
		isFirstLoad = menu == null;

		AnalyticsEventsTrackingData mAnalyticsEventData = AnalyticsEventsDataHelper
				.getConstructedEventData(dealDetails,
						"Click");

		// From Honeycomb on, plain execute runs AsyncTasks one after another. The thread pool
		// executor lets the analytics send run alongside other tasks.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			new Utility.SendEvent().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new AnalyticsEventsTrackingData[] { mAnalyticsEventData });
		} else {
			new Utility.SendEvent()
					.execute(new AnalyticsEventsTrackingData[] { mAnalyticsEventData });
		}

		isDataObtained = true;
		// Cleared so a reload from onResume does not append a second copy of every image.
		if (dealImageList != null && !dealImageList.isEmpty()) {
			dealImageList.clear();

		}

		if (dealDetails.getDealContents() != null
				&& ArrayUtils.isNotEmpty(dealDetails.getDealContents())) {

			for (RewardContents rewardContents : dealDetails.getDealContents()) {
				// Each content item is matched by type, ignoring case. "DealImages" adds its URL.
				// "DealVideos" records the video id and adds a thumbnail URL built from it, so the
				// video takes a page in the pager in content order.
				if (rewardContents.getContentType().equalsIgnoreCase(
						"DealImages"))
					dealImageList.add(rewardContents.getUrl());
				if (rewardContents.getContentType().equalsIgnoreCase(
						"DealVideos")) {
					videoid = rewardContents.getVideoUniqueId();

					thumbnailUrl = "http://img.youtube.com/vi/"
							+ videoid
							+ "/hqdefault.jpg";

					dealImageList.add(thumbnailUrl);

				}

			}
		}

		// Example: with no image or video contents the list stays empty, so the single deal image
		// URL becomes the only page.
		if (dealImageList != null && dealImageList.isEmpty()) {
			dealImageList.add(dealDetails.getImageUrl());

		}
		// With a video present, the separate video image is hidden, and the video is reached from
		// the play button on its thumbnail page instead.
		if (StringUtils.isNotBlank(videoid)) {
			imageVideo.setVisibility(View.INVISIBLE);
		}
		initializeViewPagerWidget();
		updateUI();

	}

	/**
	 * Exceptions from rendering are caught so the progress view is always removed, even when
	 * showing the data fails partway.
	 */
	protected void updateUI() {
		try {
			showDataInScreen();
			stopProgress();

		} catch (Exception e) {
			stopProgress();
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new adapter on each call and attaches it to the pager after clearing the pager's
	 * child views, so a reload starts from a fresh page set.
	 */
	public void initializeViewPagerWidget() {
		imagePageAdapter = new ImagePagerAdapter();

		viewPager = (ViewPager) findViewById(com.evrovia.allpointsrewards.R.id.awesomepager);
		viewPager.removeAllViews();
		viewPager.setAdapter(imagePageAdapter);
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener always returns false, so the pager still handles every touch. On a
				// move event it only lets parent views intercept the touch again.
				if (event.getAction() == MotionEvent.ACTION_MOVE
						&& viewPager != null) {
					viewPager.requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
		// The circle indicator is bound only when there are at least two pages. With one image it
		// is left unbound.
		if (dealImageList != null && dealImageList.size() > 1) {
			indicator = (CirclePageIndicator) findViewById(com.evrovia.allpointsrewards.R.id.indicator);
			indicator.setViewPager(viewPager);

		}

	}

	/**
	 * Order matters: the bus is registered before any download can post a result, and
	 * initializeScreen must run before the fromNotificationClick check because it reads that flag
	 * from the intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.displayScreenNameForAnalytics("DealDetails");

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		callbackManager = CallbackManager.Factory.create();

		this.sidebarActivityContext = DealDetailScreen.this;

		initSidebarForDeals();

		imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();

		handler = new MessageHandler(this);
		handler.initializeHandler();
		initializeScreen();

		// A notification launch skips the normal location step. It first tries for a network
		// location fix, which reloads through checkLocationObtained, and downloads directly when
		// that provider is off.
		if (fromNotificationClick) {
			this.isLocationNeeded = false;
			startProgress();
			if (LocationsUtility.isNetworkProviderEnabled(this)) {
				initializeLocationObject();
			} else if ((Utility.isInternetAvailable(sidebarActivityContext)))
				downloadDealDetailData();
		}

		else {
			startProgress();
			initializeData();
		}

		setHomeEnabled();

		boolean isChildGameDeal = getIntent().getBooleanExtra(
				"isChildGameDeal", false);
		// Opening a regular deal, not a child game deal, counts once toward the feedback prompt
		// criteria.
		if (!isChildGameDeal)
			FeedbackDialog.incrementFeedbackCriteria(this, 1);
	}

	/**
	 * Sets the layout before loadSidebarData runs, so the sidebar views exist when it loads them.
	 */
	private void initSidebarForDeals() {
		super.setContentView(R.layout.featuredeal_screen);
		loadSidebarData();
	}

	@Override
	protected void navigateToCheckInScreen() {
		Intent i = new Intent(this, CheckInScreen.class);
		startActivity(i);
	}

	/**
	 * Reads the launch extras and looks up the views, configures the info web view, and hides the
	 * button, description and info table until data arrives. isOnCreateCalled is set so the first
	 * onResume does not trigger a second download.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initializeScreen() {

		isOnCreateCalled = true;
		customTabHandler = handler;

		fromNotificationClick = getIntent().getBooleanExtra(
				"fromNotificationClick", false);
		Globals.fromNotificationClick = fromNotificationClick;

		fromBeaconDetection = getIntent().getBooleanExtra(
				"fromBeaconDetection", false);
		if (fromBeaconDetection) {
			beaconLatitude = getIntent().getDoubleExtra(
					"beaconLatitude", 0);
			beaconLongitude = getIntent().getDoubleExtra(
					"beaconLongitude", 0);
		}

		// Any deal passed in the intent is only a starting value;
		// handleDealDetailResponseOnSuccess replaces it with the downloaded details.
		dealDetails = (DealDetails) getIntent().getSerializableExtra(
				"dealDetail");

		btnClaimIt = (Button) findViewById(com.evrovia.allpointsrewards.R.id.btnClaimIt);

		txtViewDealValueDescrption = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.txtDealValueDescrption);
		txtViewDealName = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.txtDealName);

		tableForMoreInfo = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.tableForMoreInformation);

		webviewMoreInfo = (WebView) findViewById(com.evrovia.allpointsrewards.R.id.webviewMoreInfo);
		// JavaScript is on for the more-info HTML. Focus is turned off so the web view does not
		// take focus from the rest of the scrolling layout.
		webviewMoreInfo.getSettings().setJavaScriptEnabled(true);
		webviewMoreInfo.setFocusable(false);
		webviewMoreInfo.setLayerType(1, null); // software
		// Caching is turned off, so each load of the HTML content is fresh.
		webviewMoreInfo.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Transparent web view backgrounds are applied only above API 10, that is, from Honeycomb
		// on.
		if (Build.VERSION.SDK_INT > 10) {
			webviewMoreInfo.setBackgroundColor(Color.TRANSPARENT);
		}
		webviewMoreInfo.setFocusableInTouchMode(false);
		btnClaimIt.setOnClickListener(this);

		dealDetailsLayout = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.tab1_screen_view);
		dealDetailsProgressLayout = (RelativeLayout) findViewById(com.evrovia.allpointsrewards.R.id.dealDetailsProgressLayout);

		btnClaimIt.setVisibility(View.GONE);
		webviewMoreInfo.setVisibility(View.INVISIBLE);
		txtViewDealValueDescrption.setVisibility(View.INVISIBLE);

		tableForMoreInfo.setVisibility(View.INVISIBLE);

		imageVideo = (ImageView) findViewById(com.evrovia.allpointsrewards.R.id.dealimageVideo);

		imageVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DealDetailScreen.this,
						PlayerViewDemoActivity.class);
				intent.putExtra("VideoUrl", videoid);
				startActivity(intent);
			}
		});

	}

	/*
	 * Create Menu for Deal Detail Screen
	 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// No items are created here. The menu is kept so handleDealDetailResponseOnSuccess can add
		// share and favorite once the deal says they are allowed. Returning true makes the menu
		// show.
		this.menu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Share opens the share dialog. Favorite toggles only the local state and its icon and
		// title; the server is told in onPause.
		switch (item.getItemId()) {
		case com.evrovia.allpointsrewards.R.id.action_share:

			shareBtnClickEvent();

			break;

		case com.evrovia.allpointsrewards.R.id.action_fav: {
			if (dealDetails != null
					&& item.getItemId() == com.evrovia.allpointsrewards.R.id.action_fav) {
				// A logged-out user is sent to registration and the toggle is left unchanged.
				if (!PreferencesManager.isUserLoggedIn(this)) {
					launchRegistrationScreen();
					break;
				}
				isDealUserFav = !isDealUserFav;
				item.setIcon(isDealUserFav ? R.drawable.favorite_btn_select
						: R.drawable.favorite_btn_unselect);
				item.setTitle(isDealUserFav ? getString(R.string.action_fav)
						: getString(R.string.action_unfav));
				// The cached deals list is invalidated so other screens reload the new favorite
				// state.
				AllPointRewardsApplication.getInstance()
						.invalidateDealsCache();
			}
			break;
		}

		}

		// Every item, including home and the handled ones, is still passed to the base class.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Global flag set here tells onResume, on return, to mark feedback submitted and reload the
	 * deal. The feature toggle chooses between the new registration flow and the older screen.
	 */
	protected void launchRegistrationScreen() {

		Globals.isRegistrationScreenLaunched = true;
		if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
			RegistrationActivity.showRegistrationScreen(this);
			overridePendingTransition(R.anim.check_in_enter, R.anim.fade_out);
		} else {
			Intent i = new Intent(this, RegistrationScreen.class);
			i.putExtra("fromDetailScreen", true);
			i.putExtra("FromSideBar", false);
			startActivity(i);
			overridePendingTransition(R.anim.activity_push_up_in,
					R.anim.push_up_out);
		}
	}

	/**
	 * Runs pending work in a fixed order driven by global flags and fields. It handles a return
	 * from registration, a claim-button retry, a first-time reload, a location refresh request and
	 * a sweeps return. Several branches can fire in one resume, each starting a download or a
	 * location lookup.
	 */
	@Override
	public void onResume() {
		super.onResume();

		customTabHandler = handler;
		sidebarActivityContext = DealDetailScreen.this;

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		if (webviewMoreInfo != null) {
			webviewMoreInfo.onResume();
			webviewMoreInfo.setFocusable(false);
			webviewMoreInfo.setFocusableInTouchMode(false);
		}

		// After registration the dynamic category rows are removed and the details downloaded
		// again, so login-dependent data is refreshed.
		if (Globals.isRegistrationScreenLaunched) {
			Globals.isRegistrationScreenLaunched = false;
			if (dealDetails != null)
				dealDetails.setFeedbackSubmitted(true);

			removeView();
			initializeData();

		}

		if (Globals.isClickonClaimButton) {
			Globals.isClickonClaimButton = false;
			startProgress();
			initializeLocationObject();
		}

		// Case: returning after onStop, where isOnCreateCalled was reset, with no result yet and
		// not from a notification. Any open action dialog is closed and the download is retried.
		if (!fromNotificationClick && !isOnCreateCalled && !isDataObtained) {
			if (actionDialogBox != null)
				actionDialogBox.dismissAlertDialogBox();

			initializeData();
		}

		// The location refresh runs only when another screen asked for it and the network provider
		// is on; the request flag is cleared first so it runs once.
		if ((Globals.shouldRefreshLocationForDetail)
				&& (LocationsUtility
						.isNetworkProviderEnabled(DealDetailScreen.this))) {
			Globals.shouldRefreshLocationForDetail = false;

			startProgress();
			initializeLocationObject();

		}

		if (onResumeRefresh) {

			onResumeRefresh = false;
			startProgress();
			initializeData();
		}

		// called for claimIt
		if (!isClaimItbtnCalled && Globals.isClaimItScreenCurrentActivity)
			Globals.isClaimItScreenCurrentActivity = false;

		if (Globals.isStoreFavoriteStatusChanged) {
			Globals.isStoreFavoriteStatusChanged = false;

		}
	}

	/**
	 * Empties the dynamic category row container. Exceptions are caught and logged.
	 */
	private void removeView() {

		try {
			LinearLayout viewContainer = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.dealCategoryDataContainer);
			viewContainer.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Downloads when online. Offline, it only stops the progress view, so the screen shows its
	 * empty state with no message.
	 */
	private void initializeData() {

		if ((Utility.isInternetAvailable(sidebarActivityContext))) {
			startProgress();
			downloadDealDetailData();
		} else {
			stopProgress();
		}

	}

	/**
	 * Old category rows are removed before rendering so reloads do not stack duplicate rows.
	 */
	private void showDataInScreen() {
		removeView();
		handleUIForDealDetail();
	}

	/**
	 * Renders the loaded deal. It resets the favorite state, fills the texts and quantity, builds
	 * the more-info HTML, picks the claim button mode from the deal type and flags, and adds
	 * category rows.
	 */
	private void handleUIForDealDetail() {
		isDealUserFav = BooleanUtils.isTrue(dealDetails.getIsFavorite());
		isOrignalDealUserFav = isDealUserFav;

		if (menuItem != null) {
			menuItem.setIcon(isDealUserFav ? R.drawable.favorite_btn_select
					: R.drawable.favorite_btn_unselect);
			menuItem.setTitle(isDealUserFav ? getString(R.string.action_fav)
					: getString(R.string.action_unfav));
		}

		txtViewDealName.setText(dealDetails.getDisplayName());
		txtViewDealValueDescrption.setText(dealDetails.getFeatureBox());

		String htmlStyle = getString(R.string.HTMLStyle);
		String htmlString = null;

		TextView quantityText = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.quantityValueTV);
		// An available count of "-1" is shown as "Unlimited"; any other value is shown as it
		// comes.
		if (StringUtils.equals(dealDetails.getAvailable(), "-1")) {
			quantityText.setText("Unlimited");
		} else {
			quantityText.setText(String.valueOf(dealDetails.getAvailable()));
		}

		if (StringUtils.isNotEmpty(dealDetails.getMoreInfo()))

		{
			// The content is percent-encoded with Uri.encode because loadData treats the data
			// string as URL-encoded.
			if (StringUtils.isNotEmpty(htmlStyle)) {
				htmlString = htmlStyle + "\n"
						+ Uri.encode(dealDetails.getMoreInfo());
			} else {
				htmlString = "\n" + Uri.encode(dealDetails.getMoreInfo());
			}
		}

		// With fine print present the HTML is rebuilt from style, more info, a fine print heading
		// and the fine print. The heading colour's '#' is written as "%23" to match the encoded
		// content.
		if (StringUtils.isNotEmpty(dealDetails.getFinePrint())) {

			htmlString = htmlStyle + "\n"
					+ Uri.encode(dealDetails.getMoreInfo())
					+ "\n<b><u><font color=\"%23800000\">Fine Print</font></u></b>\n"
					+ Uri.encode(dealDetails.getFinePrint());

		}

		if (StringUtils.isNotEmpty(htmlString)) {

			// Any link tapped in the info HTML opens in WebViewActivity instead of navigating
			// inside this web view.
			webviewMoreInfo.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					WebViewActivity.show(DealDetailScreen.this, url,
							R.drawable.ic_close_white_24dp);

					return true;
				}
			});
			webviewMoreInfo.loadData(htmlString, "text/html", "utf-8");
			webviewMoreInfo.setVisibility(View.VISIBLE);
		}

		btnClaimIt.setText(dealDetails.getVariableButtonText());

		// Mode precedence: a sweeps deal comes first, then a child game deal, then a non-claimable
		// deal, and otherwise the normal enabled claim button.
		if (StringUtils.equalsIgnoreCase(dealDetails.getDealType(),
				"Sweeps")) {

			showSweeps(btnClaimIt);
		} else if (getIntent().getExtras().getBoolean(
				"isChildGameDeal") == true) {
			if (BooleanUtils.isTrue(dealDetails.getHasClaimButton()))
				showButton(btnClaimIt);
			else
				showSpecial(btnClaimIt, true);
		} else if (BooleanUtils.isFalse(dealDetails.getIsClaimable())) {
			// A non-claimable deal of type "Claimable" shows a disabled, greyed button under the
			// Coupon title. Any other non-claimable type is shown as a store special with no
			// button.
			if (TextUtils.equals(dealDetails.getDealType(),
					"Claimable")) {
				btnClaimIt.setEnabled(false);
				btnClaimIt
						.setTextAppearance(this,
								R.style.placedetail_check_in_disable_style);
				btnClaimIt
						.setBackgroundResource(R.drawable.claim_disable_btn_selector);
				btnClaimIt.setVisibility(View.VISIBLE);
				findViewById(com.evrovia.allpointsrewards.R.id.noCouponTV).setVisibility(View.GONE);
				findViewById(com.evrovia.allpointsrewards.R.id.placeBarSeperator).setVisibility(View.VISIBLE);

				setToolBarTitle("Coupon");
			} else {
				showSpecial(btnClaimIt, false);
			}
		} else {
			showButton(btnClaimIt);
		}

		// Category rows are built only when the deal has at least one detail category.
		if (dealDetails.getDealDetailCategories() != null
				&& ArrayUtils.isNotEmpty(dealDetails.getDealDetailCategories()))
			inflateList();

		tableForMoreInfo.setVisibility(View.VISIBLE);

		webviewMoreInfo.setVisibility(View.VISIBLE);
		txtViewDealValueDescrption.setVisibility(View.VISIBLE);

	}

	/**
	 * Enabled claim button mode: it hides the no-coupon text and ending date, shows the place
	 * separator and uses the Coupon title.
	 */
	private void showButton(Button claimButton) {
		claimButton.setEnabled(true);
		findViewById(com.evrovia.allpointsrewards.R.id.noCouponTV).setVisibility(View.GONE);
		claimButton.setVisibility(View.VISIBLE);
		claimButton.setTextAppearance(this,
				R.style.deal_detail_claimIt_Button);
		findViewById(com.evrovia.allpointsrewards.R.id.placeBarSeperator).setVisibility(View.VISIBLE);
		findViewById(com.evrovia.allpointsrewards.R.id.claimTextSeperator).setVisibility(View.INVISIBLE);
		findViewById(com.evrovia.allpointsrewards.R.id.endingDate).setVisibility(View.GONE);
		setToolBarTitle("Coupon");
	}

	/**
	 * No-button mode. isPromotion picks both the toolbar title and the message text, and quantity,
	 * place separator and end date are hidden.
	 */
	private void showSpecial(Button claimButton, boolean isPromotion) {
		setToolBarTitle(isPromotion ? "Special Promotion"
				: "Store Special");
		CustomTextView view = (CustomTextView) findViewById(com.evrovia.allpointsrewards.R.id.noCouponTV);
		view.setVisibility(View.VISIBLE);
		view.setText(isPromotion ? R.string.special_text
				: R.string.no_coupon_text);
		findViewById(com.evrovia.allpointsrewards.R.id.quantityContainer).setVisibility(View.GONE);
		findViewById(com.evrovia.allpointsrewards.R.id.placeBarSeperator).setVisibility(View.GONE);
		findViewById(com.evrovia.allpointsrewards.R.id.claimTextSeperator).setVisibility(View.VISIBLE);
		findViewById(com.evrovia.allpointsrewards.R.id.endingDate).setVisibility(View.GONE);
		claimButton.setVisibility(View.GONE);
	}

	/**
	 * Sweeps mode. An opted-in user sees the button text as a plain message with an 8 dp top
	 * margin in place of the button; others get the enabled button. For example, at density 2.0
	 * the 8 dp margin becomes 16 px. The end date is always shown.
	 */
	private void showSweeps(Button claimButton) {
		CustomTextView view = (CustomTextView) findViewById(com.evrovia.allpointsrewards.R.id.noCouponTV);
		if (BooleanUtils.isTrue(dealDetails.getIsOptedForSweeps())) {
			view.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			params.topMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
							.getDisplayMetrics());
			params.bottomMargin = 0;
			view.setLayoutParams(params);

			view.setText(dealDetails.getVariableButtonText());
			claimButton.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.GONE);
			claimButton.setEnabled(true);
			claimButton.setVisibility(View.VISIBLE);
		}
		CustomTextView endDate = (CustomTextView) findViewById(com.evrovia.allpointsrewards.R.id.endingDate);
		endDate.setText(dealDetails.getEndDate());
		findViewById(com.evrovia.allpointsrewards.R.id.quantityContainer).setVisibility(View.GONE);
		findViewById(com.evrovia.allpointsrewards.R.id.placeBarSeperator).setVisibility(View.GONE);
		findViewById(com.evrovia.allpointsrewards.R.id.claimTextSeperator).setVisibility(View.VISIBLE);
		endDate.setVisibility(View.VISIBLE);

		setToolBarTitle("Sweepstakes");
	}

	/**
	 * Child game deals get a close icon and others a back arrow. The toolbar icon is changed only
	 * when both the action bar and the toolbar exist.
	 */
	@Override
	protected void setHomeEnabled() {

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (getSupportActionBar() != null) {

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
			if (toolbar != null) {
				if (getIntent().getBooleanExtra("isChildGameDeal",
						false)) {
					toolbar.setNavigationIcon(ContextCompat.getDrawable(this,
							R.drawable.ic_close_white_24dp));

				} else {
					toolbar.setNavigationIcon(R.drawable.ic_back);

				}
			}
		}
	}

	/**
	 * Add Dynamic Data to the view
	 **/

	private void inflateList() {
		// Builds the list of categories to show, updates the place row for the places category,
		// and adds rows for the rest. With nothing kept, the category container and place views
		// are hidden.
		ArrayList<ProductDetailCategories> list = new ArrayList<ProductDetailCategories>();
		ArrayList<ProductDetailCategories> feedbacklist = new ArrayList<ProductDetailCategories>();

		if (!list.isEmpty()) {
			list.clear();
		}

		if (!feedbacklist.isEmpty()) {
			feedbacklist.clear();
		}

		if (dealDetails.getDealDetailCategories() != null) {
			for (ProductDetailCategories productDetailCategory : dealDetails
					.getDealDetailCategories()) {

				handleGroupIdForProductDetail(list, productDetailCategory);

			}
		}

		// The "GetPlacesByDealId" category fills the fixed place row, and
		// updateDealDetailDataInView skips it to avoid showing it twice.
		if (!list.isEmpty()) {
			for (ProductDetailCategories productDetailCategories : list) {
				if (TextUtils.equals(productDetailCategories.getInformation(),
						"GetPlacesByDealId")) {
					updatePlaceDataForDeal(productDetailCategories);
				}
			}
			updateDealDetailDataInView(list);
		} else {
			findViewById(com.evrovia.allpointsrewards.R.id.dealCategoryDataContainer).setVisibility(
					View.GONE);
			findViewById(com.evrovia.allpointsrewards.R.id.placeContainer).setVisibility(View.GONE);
			findViewById(com.evrovia.allpointsrewards.R.id.placeDivider).setVisibility(View.GONE);
		}

	}

	/**
	 * Keeps a category only when its group id ends with one of the two suffixes, ignoring case.
	 * Other categories are dropped without notice.
	 */
	private void handleGroupIdForProductDetail(
			ArrayList<ProductDetailCategories> list,
			ProductDetailCategories productDetailCategory) {
		if (StringUtils.endsWithIgnoreCase(productDetailCategory.getGroupId(),
				"99999900")
				|| StringUtils.endsWithIgnoreCase(productDetailCategory.getGroupId(),
						"99999901")) {
			list.add(productDetailCategory);
		}
	}

	/**
	 * Fills the fixed place row with the category name, an icon and the deal distance, and makes
	 * the row open the places list.
	 */
	private void updatePlaceDataForDeal(
			final ProductDetailCategories productDetailCategory) {
		findViewById(com.evrovia.allpointsrewards.R.id.placeContainer).setVisibility(View.VISIBLE);
		findViewById(com.evrovia.allpointsrewards.R.id.placeDivider).setVisibility(View.VISIBLE);
		TextView productCategoryTextView = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.txtDealCategoryName);
		TextView milesText = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.milesText);
		productCategoryTextView.setText(productDetailCategory.getName());
		ImageView productCategoryImageView = (ImageView) findViewById(com.evrovia.allpointsrewards.R.id.imgvIcon_listitem_type1);
		// The icon is looked up by name, for example the category "Places" gives drawable
		// "icn_detail_places". getIdentifier returns 0 when no such drawable exists, and the promo
		// page icon is used instead.
		int resourceId = getResources()
				.getIdentifier(
						"icn_detail_"
								+ StringUtils.lowerCase(productDetailCategory
										.getName()), "drawable",
						getPackageName());
		if (resourceId == 0)
			resourceId = R.drawable.icn_detail_promopage;
		productCategoryImageView.setImageResource(resourceId);

		// Distance "0" is shown as "0.0 mi"; any other non-blank value such as "1.4" becomes "1.4
		// mi". A blank distance leaves the text unchanged.
		if (StringUtils.isNotBlank(dealDetails.getDistance())) {
			milesText.setText(new StringBuilder(StringUtils.equals(
					dealDetails.getDistance(), "0") ? "0.0" : dealDetails
					.getDistance()).append(" mi"));
		}
		findViewById(com.evrovia.allpointsrewards.R.id.placeContainer).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (productDetailCategory.getInformation()
								.equalsIgnoreCase(
										"GetPlacesByDealId")) {
							// With a known location the list opens at once. Otherwise a disabled
							// location service shows the error screen, a disabled network provider
							// shows the detail-screen variant, and with both enabled the list
							// opens anyway.
							if (LocationsUtility
									.getCurrentApplicationLocation() != null)
								startPlacesListScreen();
							else if (!LocationsUtility
									.isLocationServiceEnabled(sidebarActivityContext))
								showLocationErrorScreen();
							else if (!LocationsUtility
									.isNetworkProviderEnabled(sidebarActivityContext))
								startLocationErrorScreenForDetailScreens();
							else
								startPlacesListScreen();
						}
					}
				});
	}

	/**
	 * Adds one inflated row plus a 1 dp divider view for each category other than the places one.
	 * A failure building a row is logged and that row is skipped.
	 */
	private void updateDealDetailDataInView(
			ArrayList<ProductDetailCategories> list) {

		LinearLayout viewContainer = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.dealCategoryDataContainer);

		for (final ProductDetailCategories productDetailCategory : list) {

			if (!TextUtils.equals(productDetailCategory.getInformation(),
					"GetPlacesByDealId")) {
				try {

					View view = getLayoutInflater().inflate(
							R.layout.placedetail_listitem, null);

					TextView productCategoryTextView = (TextView) view
							.findViewById(com.evrovia.allpointsrewards.R.id.txtDealCategoryName);
					productCategoryTextView
							.setText(productDetailCategory.getName());

					NetworkImageView productCategoryImageView = (NetworkImageView) view
							.findViewById(com.evrovia.allpointsrewards.R.id.imgvIcon_listitem_type1);

					// The default image uses the same icn_detail_ name lookup, with no fallback
					// for a missing drawable here.
					productCategoryImageView.setDefaultImageResId(getResources()
							.getIdentifier(
									"icn_detail_"
											+ StringUtils
													.lowerCase(productDetailCategory
															.getName()),
									"drawable", getPackageName()));

					viewContainer.addView(view);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, (int) Utility
									.convertDpToPixels(1, this));
					params.setMargins(0, 0, 0, 0);

					TextView tv = new TextView(this);
					tv.setLayoutParams(params);
					tv.setBackgroundColor(getResources().getColor(
							R.color.list_divider));
					viewContainer.addView(tv);

					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// "GetProductsByDealId" opens the product list. "SubmitFeedback" asks
							// a logged-out user to register, and for a logged-in user opens the
							// new or the old feedback form depending on the feature toggle. The
							// new form needs the deal id as a base-10 integer.
							if (StringUtils
									.equalsIgnoreCase(
											productDetailCategory
													.getInformation(),
											"GetProductsByDealId")) {
								startProductScreen();
							} else if (StringUtils.equalsIgnoreCase(
											productDetailCategory
													.getInformation(),
											"SubmitFeedback")) {

								if (!isLoggedIn()) {
									launchRegistrationScreen();
								} else if (FeatureToggle
										.isNewRegistrationScreenEnabled(sidebarActivityContext)) {
									startActivity(Feedback.Deal
											.makeIntent(
													sidebarActivityContext,
													Integer.valueOf(
															dealDetails
																	.getDealId(),
															10),
													dealDetails
															.getDisplayName() != null ? dealDetails
															.getDisplayName()
															: ""));
								} else {
									Intent i = new Intent(
											sidebarActivityContext,
											FeedBackFormScreen.class);
									i.putExtra("name",
											dealDetails.getDisplayName());
									i.putExtra("ScreenName",
											"DealDetailScreen");
									i.putExtra("screenMode", 0);
									i.putExtra("entityId",
											dealDetails.getDealId());
									startActivity(i);
								}

							}

						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Globals.stackLevel alternates between 1 and -1. At 1, the product screen is opened with
	 * CLEAR_TOP, detail mode 2 and no animation, and the level becomes -1. Otherwise a plain
	 * launch sets it to 1. The same pattern is used for the places list.
	 */
	public void startProductScreen() {
		if (Globals.stackLevel == 1) {
			Globals.stackLevel = -1;
			Intent placesIntent = new Intent(sidebarActivityContext,
					ProductScreen.class);
			placesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			placesIntent.putExtra("ActivityName",
					ProductScreen.class);
			placesIntent.putExtra(
					"detailMode",
					2);
			placesIntent
					.putExtra("dealId", dealDetails.getDealId());
			placesIntent.putExtra("name",
					dealDetails.getFeatureBox());
			placesIntent.putExtra("screenMode",
					0);
			startActivity(placesIntent);
			overridePendingTransition(0, 0);

		} else {
			Globals.stackLevel = 1;
			Intent placesIntent = new Intent(this, ProductScreen.class);
			placesIntent
					.putExtra("dealId", dealDetails.getDealId());
			placesIntent.putExtra("name",
					dealDetails.getFeatureBox());
			placesIntent.putExtra(
					"notFromProductFragment", true);
			placesIntent.putExtra("screenMode",
					0);
			startActivity(placesIntent);
		}
	}

	/**
	 * Same stackLevel alternation as startProductScreen. It also passes the partner retailer name
	 * and uses the feature box text as the header, with screen mode 1.
	 */
	public void startPlacesListScreen() {
		if (Globals.stackLevel == 1) {
			Globals.stackLevel = -1;
			Intent placesIntent = new Intent(sidebarActivityContext,
					PlacesListScreen.class);
			placesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			placesIntent.putExtra("ActivityName",
					PlacesListScreen.class);
			placesIntent.putExtra(
					"detailMode",
					2);
			placesIntent
					.putExtra("dealId", dealDetails.getDealId());
			placesIntent.putExtra("PartnerRetailerName",
					dealDetails.getPartnerRetailerName());
			placesIntent.putExtra("headerValue",
					dealDetails.getFeatureBox());
			placesIntent.putExtra("screenMode",
					1);
			startActivity(placesIntent);
			overridePendingTransition(0, 0);

		} else {
			Globals.stackLevel = 1;
			Intent placesIntent = new Intent(this, PlacesListScreen.class);
			placesIntent
					.putExtra("dealId", dealDetails.getDealId());
			placesIntent.putExtra("PartnerRetailerName",
					dealDetails.getPartnerRetailerName());
			placesIntent.putExtra("headerValue",
					dealDetails.getFeatureBox());
			placesIntent.putExtra(
					"screenMode",
					1);
			startActivity(placesIntent);
		}
	}

	/**
	 * Show Dialog for No Data Available
	 */

	protected void showNoDataAvailableDialog(String dialogMessage) {
		// Dismissing this alert always finishes the activity, so every error path through here
		// closes the screen after OK.
		parentDialogMode = -1;
		dialogBoxType = 1;
		actionDialogBox = new ActionDialogBox(this, this);
		if (!actionDialogBox.isDialogVisible()) {
			BasicAlertDialogKt
					.MakeAlert(this, dialogMessage)
					.putPositiveButton("OK", null)
					.onDismiss(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					}).show();
		}
	}

	/**
	 * Type 110 makes the OK press finish the screen in showDialogForLocationFound.
	 */
	protected void showDealPrintedInfoDialog(String dialogMessage) {
		dialogBoxType = 110;
		actionDialogBox = new ActionDialogBox(this, this);
		actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage,
				getString(R.string.okDialogBtnText));
	}

	/**
	 * A claim needs login only when the deal says so. The feedback layout path always needs login,
	 * then picks the new or old form by feature toggle, passing the deal name and id.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == com.evrovia.allpointsrewards.R.id.btnClaimIt) {
			if (BooleanUtils.isTrue(dealDetails.getLoginRequired())) {
				if (!isLoggedIn()) {
					launchRegistrationScreen();
				} else
					handleActionIfLoggedIn();
			} else
				handleActionIfLoggedIn();
		} else if (v.getId() == com.evrovia.allpointsrewards.R.id.feedback_layout) {
			if (!isLoggedIn()) {
				launchRegistrationScreen();
			} else if (FeatureToggle
					.isNewRegistrationScreenEnabled(DealDetailScreen.this)) {
				startActivity(Feedback.Deal.makeIntent(
						DealDetailScreen.this,
						Integer.valueOf(dealDetails.getDealId()),
						dealDetails.getDealName() != null ? dealDetails
								.getDealName() : ""));
			} else {
				Intent i = new Intent(DealDetailScreen.this,
						FeedBackFormScreen.class);
				i.putExtra("name", dealDetails.getDealName());
				i.putExtra("ScreenName", "DealDetailScreen");
				i.putExtra("screenMode", 0);
				i.putExtra("entityId", dealDetails.getDealId());
				i.putExtra("IsFeedbackSaved", dealDetails.isFeedbackSubmitted());
				startActivity(i);
			}
		}
	}

	/**
	 * Sweeps deals open their redirect URL in a web view and reload on return, or show "info not
	 * available" when there is no URL. Other deals need location services on. One partner name
	 * opens an information screen with the partner's URL. Everything else starts a location lookup
	 * with claimBtnClickEvent set, which checkLocationObtained turns into a claimability request.
	 */
	private void handleActionIfLoggedIn() {
		if (StringUtils.equalsIgnoreCase(dealDetails.getDealType(),
				"Sweeps")) {
			String redirectUrl = dealDetails.getRedirectionUrl();
			if (redirectUrl != null) {
				onResumeRefresh = true;
				WebViewActivity.show(this, "", redirectUrl);
			} else {
				showNoDataAvailableDialog(getString(R.string.infoNotAvailableText));
			}

		} else {
			if (!LocationsUtility
					.isLocationServiceEnabled(sidebarActivityContext)) {
				showLocationErrorScreen();
			} else {
				claimBtnClickEvent = true;
				if (StringUtils.equalsIgnoreCase(dealDetails.getPartnerName(),
						"MPhoria")) {
					Intent intent = new Intent(this, InformationScreen.class);
					intent.putExtra("partnerDealUrl",
							dealDetails.getPartnerDealUrl());
					intent.putExtra("partnerDealName",
							dealDetails.getPartnerName());
					startActivity(intent);
				} else {
					// The retry flag is cleared so onResume does not start a second lookup for the
					// same claim.
					Globals.isClickonClaimButton = false;
					startProgressDialog();
					initializeLocationObject();
				}

			}
		}
	}

	private boolean isLoggedIn() {
		return PreferencesManager.isUserLoggedIn(getApplicationContext());
	}

	/**
	 * Sets the global share context to this deal with no place. The dialog is created once per
	 * activity, using the first pager image, or the deal image when the list is empty, and reused
	 * on later taps.
	 */
	private void shareBtnClickEvent() {
		if (dealDetails != null) {
			Globals.shareType = "Deal";
			Globals.dealRewardPlaceId = dealDetails.getDealId();
			Globals.placeId = null;
			if (dialog == null) {
				if (dealImageList != null && !dealImageList.isEmpty()) {
					dialog = new ShareItDialog(sidebarActivityContext,
							dealImageList.get(0), dealDetails.getDealName(),
							dealDetails.getFeatureBox(), 0, callbackManager);

				} else {
					dialog = new ShareItDialog(sidebarActivityContext,
							dealDetails.getImageUrl(),
							dealDetails.getDealName(),
							dealDetails.getFeatureBox(), 0, callbackManager);
				}
			}
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	/**
	 * Beacon coordinates are used only when both are non-zero. For example, latitude 0 and
	 * longitude 12.5 counts as no beacon location.
	 */
	private boolean canUseAlternateLocation() {
		return fromBeaconDetection && beaconLatitude != 0
				&& beaconLongitude != 0;
	}

	private boolean isClaimItbtnCalled;

	/**
	 * Opens the claim screen with the loaded deal and finishes this one; the flag is read in
	 * onResume for claim screen tracking.
	 */
	private void launchClaimItScreen() {

		isClaimItbtnCalled = true;

		Intent intent = new Intent(this, ClaimActivity.class);
		intent.putExtra("dealDetails", dealDetails);
		startActivity(intent);
		finish();

	}

	/**
	 * Hides the content views and shows the progress layout. stopProgress undoes this except for
	 * the web view, which rendering makes visible itself.
	 */
	private void startProgress() {
		webviewMoreInfo.setVisibility(View.INVISIBLE);
		tableForMoreInfo.setVisibility(View.INVISIBLE);
		dealDetailsLayout.setVisibility(View.INVISIBLE);
		dealDetailsProgressLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Exceptions are caught so this is callable before the views exist or after cleanup.
	 */
	protected void stopProgress() {

		try {
			tableForMoreInfo.setVisibility(View.VISIBLE);
			dealDetailsLayout.setVisibility(View.VISIBLE);
			dealDetailsProgressLayout.setVisibility(View.GONE);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * ImagePagerAdapter class for image view pager
	 * 
	 */

	private class ImagePagerAdapter extends PagerAdapter {

		public ImagePagerAdapter() {

		}

		@Override
		public int getCount() {
			// The page count follows dealImageList. Because the adapter is recreated on every
			// load, a changed list always gets a new adapter.
			return dealImageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup collection, final int position) {

			// Inflated without attaching, then added to the collection by hand, as PagerAdapter
			// requires; the returned view is also the key object for isViewFromObject.
			View layoutView = getLayoutInflater().inflate(
					R.layout.welcome_images_layout, collection, false);

			NetworkImageView imageView = (NetworkImageView) layoutView
					.findViewById(com.evrovia.allpointsrewards.R.id.promotionalImageView);

			ImageView playButtonImageView = (ImageView) layoutView
					.findViewById(com.evrovia.allpointsrewards.R.id.playButton);

			if (dealImageList != null && !dealImageList.isEmpty()) {
				// Only the page whose URL equals the video thumbnail URL gets a visible play
				// button, which opens the player with the video id.
				if (StringUtils.equals(dealImageList.get(position),
						thumbnailUrl)) {
					playButtonImageView.setVisibility(View.VISIBLE);

					playButtonImageView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											DealDetailScreen.this,
											PlayerViewDemoActivity.class);
									intent.putExtra("VideoUrl", videoid);
									startActivity(intent);
								}
							});

				}
			}

			if (dealImageList != null) {
				imageView.setImageUrl(dealImageList.get(position), imageLoader);
			}
			collection.addView(layoutView);
			return layoutView;

		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			// The cast requires the welcome image layout's root to be a RelativeLayout.
			collection.removeView((RelativeLayout) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across recreation.
			return null;
		}
	}

	/**
	 * After a failed location lookup, the next button press only clears the failure flag,
	 * dismissing the dialog when its type is 0. Every other press is passed to
	 * showDialogForLocationFound.
	 */
	@Override
	public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {

		parentDialogMode = -1;
		super.onClickDialogBoxButtonEvent(whichBtnIsClickId);

		if (isLocationNotFound) {
			if (dialogBoxType == 0) {
				actionDialogBox.dismissAlertDialogBox();
			}
			isLocationNotFound = false;
		}

		else {
			showDialogForLocationFound(whichBtnIsClickId);
		}

	}

	/**
	 * Button 0 acts by dialogBoxType. Type 0 or 1 clears the claim flag, and type 1 on a screen
	 * opened from the dashboard or a notification returns to the dashboard. Type 4 also goes to
	 * the dashboard. Then type 14 opens location settings, type 3 launches the claim screen and
	 * type 110 finishes. Button 1 only records a settings visit for type 14.
	 */
	private void showDialogForLocationFound(int whichBtnIsClickId) {
		Intent intent;
		actionDialogBox.dismissAlertDialogBox();
		switch (whichBtnIsClickId) {
		case 0:
			if (dialogBoxType == 0
					|| dialogBoxType == 1) {
				claimBtnClickEvent = false;
				if (dialogBoxType == 1
						&& (getIntent().getBooleanExtra(
								"isFromDashboard", false) || getIntent()
								.getBooleanExtra(
										"fromNotificationClick",
										false))) {
					intent = new Intent(sidebarActivityContext,
							MyDashboardScreen.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

				}
			} else if (dialogBoxType == 4) {
				intent = new Intent(sidebarActivityContext,
						MyDashboardScreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			if (dialogBoxType == 14) {
				setingBtnClickEvent();
				Globals.isNavigatedToSettingsScreen = true;
			} else if (dialogBoxType == 3)
				launchClaimItScreen();
			else if (dialogBoxType == 110)
				finish();

			break;
		case 1:
			if (dialogBoxType == 14)
				Globals.isNavigatedToSettingsScreen = true;

			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cleared so that an onResume after a stop counts as a return, and the reload check in
		// onResume can fire.
		isOnCreateCalled = false;
	}

	/**
	 * Opens the system location source settings through the shared context.
	 */
	public void setingBtnClickEvent() {
		Intent myIntent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		sidebarActivityContext.startActivity(myIntent);
	}

	/**
	 * Clears the registration flag so it cannot trigger a reload in another instance, and
	 * unregisters from the bus so no later results reach this destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		Globals.isRegistrationScreenLaunched = false;
		Log.d("Cleanup", "Deal Detail Screen");
		cleanupMemory();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void cleanupMemory() {
		actionDialogBox = null;
		// Nulling the web view is why onResume checks it for null before use.
		webviewMoreInfo = null;

	}

	/**
	 * Location callback shared by the claim flow and the data reload flow. With a claim pending,
	 * it builds a claimability request from the deal's store coordinates and sends it. Otherwise
	 * it reloads the details and clears the notification launch flag. Parsing the store latitude
	 * and longitude with Double.valueOf throws on null or non-numeric values, and the catch below
	 * only logs that.
	 */
	@Override
	public void checkLocationObtained(boolean isLocationObtained) {
		try {
			super.checkLocationObtained(isLocationObtained);
			if (isLocationObtained) {
				if (claimBtnClickEvent) {
					Location storeLocation = new Location("");
					storeLocation.setLatitude(Double.valueOf(dealDetails.getLatitude()));
					storeLocation.setLongitude(Double.valueOf(dealDetails.getLongitude()));
					CheckClaimRequest claimItRequest = new CheckClaimRequest();
					ClaimDataRequestHandler.initializeDealClaimabilityRequest(
							claimItRequest, storeLocation,
							dealDetails.getDealId(),
							"DEAL");
					checkIfUserWithinRadius(claimItRequest);
					claimBtnClickEvent = false;
				} else {
					removeView();
					stopProgress();
					initializeData();

					if (fromNotificationClick)
						fromNotificationClick = false;
				}
			} else {
				// On failure the pending claim is dropped and both progress indicators stop;
				// isLocationNotFound changes how the next dialog press is handled.
				isLocationNotFound = true;
				stopProgressDialog();

				if (claimBtnClickEvent)
					claimBtnClickEvent = false;

				stopProgress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the two-button claim confirmation as type 3, so the positive button launches the claim
	 * screen. A claimable deal that is neither push-to-print nor discountable gets an alert title
	 * and "use now"; any other deal gets no title and "continue".
	 */
	protected void claimPushDiscountBtnClick() {
		try {
			parentDialogMode = -1;
			actionDialogBox = new ActionDialogBox(this, this);
			dialogBoxType = 3;
			actionDialogBox
					.showActionDialogBoxWithTwoBtns(
							(BooleanUtils.isTrue(dealDetails.getIsClaimable())
									&& BooleanUtils.isFalse(dealDetails
											.getPushToPrint()) && BooleanUtils
									.isFalse(dealDetails.getIsDiscountable())) ? getString(R.string.alertUserTitleText)
									: null,
							dealDetails.getInfoText(),
							(BooleanUtils.isTrue(dealDetails.getIsClaimable())
									&& BooleanUtils.isFalse(dealDetails
											.getPushToPrint()) && BooleanUtils
									.isFalse(dealDetails.getIsDiscountable())) ? getString(R.string.UseNowDialogBtnText)
									: getString(R.string.continueDialogboxBtnText),
							getString(R.string.cancelDialogBtnText));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Nothing happens here while isDrawerOpened reports true. Otherwise, a screen launched
		// with isStackCleared goes back to the dashboard instead of the normal back behaviour.
		if (!isDrawerOpened()) {

			boolean isStackCleared = getIntent().getBooleanExtra(
					"isStackCleared", false);
			if (isStackCleared) {
				AppCompatCustomTabFragmentActivity.isActivityTransitionHappening = true;
				Intent intent = new Intent(this, MyDashboardScreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else
				super.onBackPressed();
		}
	}

	@Override
	public void onPause() {

		// Example: a deal loaded as not favorite and toggled once sends "true" with the global
		// change flags set. Toggling twice restores the original value and sends nothing.
		// Logged-out users never send.
		if (isDealUserFav != isOrignalDealUserFav
				&& PreferencesManager.isUserLoggedIn(this)) {

			Globals.isDealFavoriteStatusChanged = true;
			Globals.isFeaturedDealFavoriteStatusChanged = true;
			Globals.isDealSetAsFav = isDealUserFav;
			markDealAsFavorite();

		}

		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intentData) {
		super.onActivityResult(requestCode, resultCode, intentData);
		// Forwarded so the share dialog's Facebook callbacks receive the result of the activities
		// they start.
		callbackManager.onActivityResult(requestCode, resultCode, intentData);
	}

	/* Check if user is within business geo radius or not */
	public void checkIfUserWithinRadius(CheckClaimRequest claimItRequest) {
		// Sends the claim request along with the beacon coordinates, which are 0 when not launched
		// from a beacon. The answer arrives through onEvent(DealClaimabilityResponse), and nothing
		// is sent when offline.
		if (Utility.isInternetAvailable(sidebarActivityContext)) {
			new DealsManager().checkIfUserWithinRadius(claimItRequest,
					beaconLatitude, beaconLongitude);
		}
	}
}
