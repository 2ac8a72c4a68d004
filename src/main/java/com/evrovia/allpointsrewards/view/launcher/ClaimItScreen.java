/*
 * Shows the coupon for a claimed deal or reward and lets the user leave it through a done action,
 * a header button or dialogs. Once the options menu exists, it reads the item from the intent
 * extras and posts a claim request. It then shows the answer either as printable HTML or as a live
 * coupon with a countdown. screenMode 2 selects the reward path and any other value, including the
 * default -1, selects the deal path. The shared fields claimItem, actionDialogBoxMode,
 * countDownTimer and actionDialogBox let the network callbacks, the timer and the dialog callback
 * coordinate how the screen is left.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.core.FeedbackDialog.FeedbackDialog;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.AnalyticsEventsDataHelper;
import com.evrovia.allpointsrewards.core.utility.ClaimDataRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.model.AnalyticsEventsTrackingData;
import com.evrovia.allpointsrewards.model.ClaimResponse;
import com.evrovia.allpointsrewards.model.DealDetails;
import com.evrovia.allpointsrewards.model.RewardDetails;
import com.evrovia.allpointsrewards.view.fragment.DealsCategoryFragment;
import com.evrovia.allpointsrewards.view.fragment.FavoriteDeals;
import com.evrovia.allpointsrewards.view.fragment.FeaturedDeals;
import com.evrovia.forward.R;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Leaving the screen either finishes it (deal mode) or opens NewRewardActivity (reward mode), and
 * the same branch repeats in every exit path below.
 */
public class ClaimItScreen extends AppCompatCustomTabFragmentActivity implements View.OnClickListener, ActionDialogBoxCallback
{

	private MessageHandler handler;
	/**
	 * Created only by startCountDownTimer, and cancelled on the leave button and in onDestroy so
	 * its onFinish dialog cannot fire after the user has left.
	 */
	private CountDownTimer countDownTimer;
	private DealDetails dealDetails;
	private LinearLayout claimItView;
	private RelativeLayout claimItProgress;
	protected TextView txtViewCountDownTimer;
	private TextView txtDealName, txtDealValueDescription;
	private ActionDialogBox actionDialogBox;
	/**
	 * Records which dialog is showing: 1 for the leave confirmation, 22 for an error message and 0
	 * after the timer expires. Only 22 changes what button 1 does in onClickDialogBoxButtonEvent.
	 */
	protected int actionDialogBoxMode;
	private String dealId, imageUrl, dealName, dealDescription;
	private NetworkImageView imageDealLogo;
	/**
	 * When either flag is true, the response is shown as printable HTML with no countdown, and the
	 * done or header button leaves without asking.
	 */
	protected Boolean pushToPrint, isDiscountable;
	protected ImageLoader imageLoader;
	/**
	 * Set true on every successful response, saved in onSaveInstanceState and restored in
	 * onCreate.
	 */
	protected boolean isDataObtained;
	/**
	 * The latest claim response, read by both display methods and by startCountDownTimer, so these
	 * run only after a response arrives.
	 */
	protected ClaimResponse claimItem;
	/**
	 * Assigned in onCreateOptionsMenu just before initializeScreen, which may change its icon, so
	 * that ordering must hold.
	 */
	private MenuItem doneMenu;
	private RewardDetails rewardDetails;
	private String rewardEarnedId;
	/**
	 * 2 means a reward coupon and anything else means a deal coupon; it also picks the request
	 * URL, the analytics payload and the exit behaviour.
	 */
	protected int screenMode;
	/**
	 * Holds the response's barcode detail HTML rather than a URL; onPageFinished reads it to
	 * decide the description view's height.
	 */
	private String webUrl;

	/**
	 * Posts the deal claim request only when a connection is available, and otherwise does
	 * nothing. A null body or a network error hides the spinner and shows a single-button error
	 * dialog, which closes the screen on OK through mode 22.
	 */
	public void downloadDealClaimData()
	{

		if (Utility.isInternetAvailable(sidebarActivityContext))
		{

			APIHandler<ClaimResponse> request = new APIHandler<ClaimResponse>(
					Request.Method.POST,
					Constants.DealsServiceUrls.CLAIM_DEAL,
					Utility.getRequestJson(ClaimDataRequestHandler
							.getDealClaimDataRequest(sidebarActivityContext, dealId)),
					ClaimResponse.class,
					new Response.Listener<ClaimResponse>() {

						@SuppressWarnings("null")
						@Override
						public void onResponse(ClaimResponse result)
						{

							if (result != null)
							{
								handleDealClaimResponseOnSuccess(result);
							}
							else
							{

								stopProgress();
								showDataNotAvailable(getString(R.string.dataNotAvailableText));
							}
						}
					},
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error)
						{

							stopProgress();
							showDataNotAvailable(getString(R.string.problemConnectingNetworkText));
						}
					});
			// adding request to request queue with tag claim_it_screen
			AllPointRewardsApplication.getInstance().addToRequestQueue(request,
					"claim_it_screen");
		}

	}

	/**
	 * The response counts as successful only when both the error code and the error message are
	 * empty, and StringUtils treats null as empty. Otherwise the server's error message is shown
	 * in the closing dialog. The spinner is hidden on every path.
	 */
	public void handleDealClaimResponseOnSuccess(ClaimResponse result)
	{

		claimItem = result;
		isDataObtained = true;
		if (StringUtils.isEmpty(claimItem.getErrorCode())
				&& StringUtils.isEmpty(claimItem.getErrorMessage()))
		{

			if (Boolean.valueOf(pushToPrint))
			{
				stopProgress();
				displayPrintableDealDataInScreen();
			}
			else if (Boolean.valueOf(isDiscountable))
			{
				displayPrintableDealDataInScreen();
			}
			else
			{
				showDataInScreen();
			}
		}
		else
		{
			showDataNotAvailable(claimItem.getErrorMessage());
		}
		stopProgress();

	}

	/**
	 * Works like the deal request, but sends the reward id together with rewardEarnedId to the
	 * reward claim URL. The spinner is hidden in the response listener after the handler runs, not
	 * inside the handler.
	 */
	public void downloadRewardClaimData()
	{

		if (Utility.isInternetAvailable(sidebarActivityContext))
		{

			APIHandler<ClaimResponse> request = new APIHandler<ClaimResponse>(
					Request.Method.POST,
					Constants.RewardsServiceUrls.CLAIM_REWARD,
					Utility.getRequestJson(ClaimDataRequestHandler
							.getRewardClaimDataRequest(sidebarActivityContext, dealId, rewardEarnedId)),
					ClaimResponse.class,
					new Response.Listener<ClaimResponse>() {

						@SuppressWarnings("null")
						@Override
						public void onResponse(ClaimResponse result)
						{

							if (result != null)
							{

								handleRewardClaimResponseOnSuccess(result);
							}
							else
							{
								showDataNotAvailable(getString(R.string.dataNotAvailableText));
							}
							stopProgress();
						}
					},
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error)
						{

							stopProgress();
							showDataNotAvailable(getString(R.string.problemConnectingNetworkText));
						}
					});
			// adding request to request queue with tag claim_it_screen
			AllPointRewardsApplication.getInstance().addToRequestQueue(request,
					"claim_it_screen");
		}

	}

	/**
	 * Makes the same display choice as the deal handler but never touches the spinner. It relies
	 * on its caller, or on displayPrintableDealDataInScreen and onPageFinished, to hide the
	 * spinner.
	 */
	public void handleRewardClaimResponseOnSuccess(ClaimResponse result)
	{

		claimItem = result;
		isDataObtained = true;
		if (StringUtils.isEmpty(claimItem.getErrorCode())
				&& StringUtils.isEmpty(claimItem.getErrorMessage()))
		{

			if (Boolean.valueOf(pushToPrint))
			{
				displayPrintableDealDataInScreen();
			}
			else if (Boolean.valueOf(isDiscountable))
			{
				displayPrintableDealDataInScreen();
			}
			else
			{
				showDataInScreen();
			}
		}
		else
		{
			showDataNotAvailable(claimItem.getErrorMessage());
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		// Read here as well as in initializeScreen, because the analytics name and the navigation
		// flags below must be chosen before the menu is built.
		screenMode = getIntent().getIntExtra("screenMode", -1);

		// Keeps the display awake while the coupon and its countdown are on screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.setContentView(R.layout.claimit_screen);

		imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();

		if(screenMode != 2) {
			Utility.displayScreenNameForAnalytics("DealCoupon");
			Globals.isClaimItScreenCurrentActivity = true;
			// Sets static flags on the other deal screens for deal coupons only. Nothing in this
			// class resets them.
			DealsScreen.hasNavigatedAfterClaimingDeal = true;
			DealsCategoryFragment.hasNavigatedFromClaimDeal = true;
			FeaturedDeals.hasNavigatedFromClaimDeal = true;
			FavoriteDeals.hasNavigatedFromClaimDeal = true;
			PlacesDealScreen.hasNavigatedAfterClaimingDeal = true;
			PlacesDetailScreen.hasNavigatedAfterClaimingDeal = true;
			ProductDetailScreen.hasNavigatedAfterClaimingDeal = true;

		}else{
			Utility.displayScreenNameForAnalytics("RewardCoupon");
		}

		sidebarActivityContext = this;
		handler = new MessageHandler(this);

		handler.initializeHandler();

		// Only restores isDataObtained. Loading the screen itself waits for onCreateOptionsMenu.
		initializeInstanceStateIfPossible(savedInstanceState);

		FeedbackDialog.incrementFeedbackCriteria(this, 0);


	}

	/**
	 * Runs from onCreateOptionsMenu, so the views are looked up and the download starts only after
	 * the menu is inflated. It requires the matching parcelable extra, "rewardDetails" or
	 * "dealDetails", to be present.
	 */
	private void initializeScreen()
	{

		isOnCreateCalled = true;
		this.customTabHandler = handler;

		screenMode = getIntent().getIntExtra("screenMode", -1);

		if (screenMode == 2)
		{
			rewardDetails = getIntent().getExtras().getParcelable("rewardDetails");
			initializeVariables(rewardDetails);
		}
		else
		{
			dealDetails = getIntent().getExtras().getParcelable("dealDetails");
			initializeVariables(dealDetails);
		}
		// BooleanUtils.isTrue treats a null flag as false, so the cancel icon is set only when the
		// flag is explicitly true.
		if (BooleanUtils.isTrue(isDiscountable))
			doneMenu.setIcon(R.drawable.ic_cancel);

		txtViewCountDownTimer = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.countdownTimertxtView);
		imageDealLogo = (NetworkImageView) findViewById(com.evrovia.allpointsrewards.R.id.imgvDealLogo);
		txtDealName = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.txtDealName);
		txtDealValueDescription = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.txtDealValueDescrption);
		// The claim text area stays hidden until showDataInScreen makes it visible for the timed
		// coupon.
		View claimItTextViewLayout = findViewById(com.evrovia.allpointsrewards.R.id.claimItTextViewLayout);
		if (claimItTextViewLayout != null)
		{
			claimItTextViewLayout.setVisibility(View.GONE);
		}
		claimItView = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.tab1_screen_view);

		claimItProgress = (RelativeLayout) findViewById(com.evrovia.allpointsrewards.R.id.claimItProgressLayout);
		this.setToolBarTitle("Coupon");

		// The progress views must be looked up first, because downloadData shows the spinner
		// straight away.
		downloadData();
	}

	private void initializeVariables(DealDetails object)
	{

		dealId = object.getDealId();
		imageUrl = object.getImageUrl();
		dealName = object.getDealName();
		// The feature box text becomes the coupon's description line.
		dealDescription = object.getFeatureBox();
		pushToPrint = object.getPushToPrint();
		isDiscountable = object.getIsDiscountable();

		TextView distanceText = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.txtDistanceFormDeal);
		if (distanceText != null)
		{
			distanceText.setVisibility(View.VISIBLE);
			// Formats the deal's distance with the distance_format resource and makes the line
			// visible; favourites also get a star.
			distanceText.setText(String.format(getString(R.string.distance_format), object.getDistance()));
		}

		if (BooleanUtils.isTrue(object.getIsFavorite()))
		{
			ImageView favoriteImageView = (ImageView) findViewById(com.evrovia.allpointsrewards.R.id.imgFavoriteStar);
			if (favoriteImageView != null)
				favoriteImageView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Rewards carry their flags as strings, and the reused distance view holds the reward status
	 * message but stays invisible.
	 */
	private void initializeVariables(RewardDetails object)
	{

		dealId = object.getRewardId();
		rewardEarnedId = object.getRewardEarnedId();
		imageUrl = object.getRewardImageURL();
		dealName = object.getRewardTitle();
		// Calls trim on the reward offer, so this needs a non-null reward offer.
		dealDescription = object.getRewardOffer().trim();
		// Case-sensitive and null-safe: only the exact string "true" gives true, so "TRUE" or null
		// give false.
		pushToPrint = StringUtils.equals(object.getPushToPrint(), "true");
		isDiscountable = StringUtils.equals(object.getIsDiscountable(), "true");

		TextView rewardStatus = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.txtDistanceFormDeal);
		if (rewardStatus != null)
		{
			rewardStatus.setVisibility(View.INVISIBLE);
			rewardStatus.setText(object.getRewardStausMessage());
		}

		View rewardEarnedCountIV = findViewById(com.evrovia.allpointsrewards.R.id.rewardEarnedCountIV);
		if (rewardEarnedCountIV != null)
		{
			rewardEarnedCountIV.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.claimit_menu, menu);

		doneMenu = menu.findItem(com.evrovia.allpointsrewards.R.id.action_done);

		// The screen is set up from here, so the view setup and the claim request run each time
		// the system builds this menu.
		initializeScreen();

		return true;
	}


	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{

		super.onMenuOpened(featureId, menu);

		return false;
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		int id = item.getItemId();
		switch (id)
		{

			case com.evrovia.allpointsrewards.R.id.action_done:
				// Printable or discountable coupons have no countdown to lose, so they leave at
				// once. Timed coupons ask for confirmation first.
				if (Boolean.valueOf(pushToPrint) || Boolean.valueOf(isDiscountable))
				{
					// Marks the exit as a back navigation in the global state before leaving.
					Globals.isBackButtonPressed = true;

					if (screenMode == 2) {
						startDashBoardScreen();
					} else {
						this.finish();
					}
				}
				else
				{
					doneBtnPressedEvent();
				}

				break;

			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Clears the deals cache and shows the spinner before the claim request goes out. With no
	 * connection it just makes sure the content view is showing.
	 */
	private void downloadData()
	{

		// clearing deals cache so that fresh deals are downloaded from server

		if (Utility.isInternetAvailable(sidebarActivityContext))
		{
			AllPointRewardsApplication.getInstance().invalidateDealsCache();
			startProgress();

			if (screenMode == 2)
			{
				downloadRewardClaimData();
			}
			else
			{
				downloadDealClaimData();
			}
		}
		else
		{
			stopProgress();
		}
	}

	private void downloadDealImage()
	{

		// Any exception from setImageUrl is printed and ignored, so a bad image URL leaves the
		// logo empty instead of crashing the screen.
		try {
			imageDealLogo.setImageUrl(imageUrl, imageLoader);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initializeInstanceStateIfPossible(Bundle savedInstanceState)
	{

		if (savedInstanceState != null)
		{
			isDataObtained = savedInstanceState.getBoolean("claimDataObtained", false);
		}
	}

	/**
	 * A non-zero return code means the claim was refused: its message goes to the closing error
	 * dialog and no timer starts. On zero, it fills both web views and the text lines, loads the
	 * logo and starts the countdown.
	 */
	protected void showDataInScreen()
	{

		if (claimItem.getReturnCode() != 0)
		{
			String returnMessage = claimItem.getReturnMessage();
			stopProgress();
			showDataNotAvailable(returnMessage);
		}
		else
		{

			View claimItTextViewLayout = findViewById(com.evrovia.allpointsrewards.R.id.claimItTextViewLayout);
			if (claimItTextViewLayout != null)
			{
				claimItTextViewLayout.setVisibility(View.VISIBLE);
			}
			final WebView webView = (WebView) findViewById(com.evrovia.allpointsrewards.R.id.claimItWebView);
			String webViewText = claimItem.getClaimedText();
			if (StringUtils.isNotEmpty(webViewText) && webView != null)
			{
				// loadData takes the HTML string as the page content, not a URL.
				webView.loadData(webViewText,
						"text/html",
						"utf-8");
				webView.setBackgroundColor(Color.WHITE);
			}

			final WebView claimDescriptionWebView = (WebView) findViewById(com.evrovia.allpointsrewards.R.id.claimDescriptionWebView);
			String webViewDescriptionText = claimItem.getBarcodeDetailText();
			webUrl = claimItem.getBarcodeDetailText();

			if (StringUtils.isNotEmpty(webViewDescriptionText) && claimDescriptionWebView != null)
			{
				claimDescriptionWebView.loadData(webViewDescriptionText,
						"text/html",
						"utf-8");
			}

			// The client is attached even when the description is empty, but onPageFinished only
			// runs if a page actually loads.
			if (claimDescriptionWebView != null)
			{
				claimDescriptionWebView.setWebViewClient(new WebViewClient()
				{

					@Override
					public void onPageFinished(WebView view, String url)
					{
						super.onPageFinished(view, url);
						// The spinner for timed coupons is hidden only once the description page
						// has finished loading.
						claimDescriptionWebView.setBackgroundColor(Color.WHITE);
						// collapse the description view unless it holds markup worth showing
						if (webUrl != null && (webUrl.contains("span")||webUrl.contains("img"))) {
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							claimDescriptionWebView.setLayoutParams(params);
						}else{
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
							claimDescriptionWebView.setLayoutParams(params);
						}

						stopProgress();

					}
				});
			}

			// txtDealName receives the description (feature box or reward offer), and
			// txtDealValueDescription receives the name.
			txtDealName.setText(dealDescription);
			txtDealValueDescription.setText(dealName);

			downloadDealImage();

			// Shows the starting time at once, because the timer's first tick comes a second
			// later. For example, 90 seconds becomes a 90000 ms timer.
			txtViewCountDownTimer.setText(Utility.convertSecondsToHoursMinSecFormat(
					claimItem.getCountdownInSeconds(), false));
			startCountDownTimer(claimItem.getCountdownInSeconds() * 1000);
		}
	}

	/**
	 * Printable coupons send the claim analytics event at once and hide the timer, the claim text
	 * area and the description. Only the claimed HTML is shown.
	 */
	protected void displayPrintableDealDataInScreen()
	{

		sendClaimAnalyticsEvent();
		stopProgress();

		View claimItTextViewLayout = findViewById(com.evrovia.allpointsrewards.R.id.claimItTextViewLayout);
		if (claimItTextViewLayout != null)
		{
			claimItTextViewLayout.setVisibility(View.GONE);
		}
		View claimDescriptionWebView = findViewById(com.evrovia.allpointsrewards.R.id.claimDescriptionWebView);
		if (claimDescriptionWebView != null)
		{
			claimDescriptionWebView.setVisibility(View.GONE);
		}
		View countdownTimerTxtView = findViewById(com.evrovia.allpointsrewards.R.id.countdownTimertxtView);
		if (countdownTimerTxtView != null)
		{
			countdownTimerTxtView.setVisibility(View.GONE);
		}

		WebView webView = (WebView) findViewById(com.evrovia.allpointsrewards.R.id.claimItWebView);
		String webViewText = claimItem.getClaimedText();
		if (StringUtils.isNotEmpty(webViewText))
		{
			// The HTMLStyle string resource is placed in front of the claimed HTML, which is then
			// loaded with a null base URL.
			webViewText = getString(R.string.HTMLStyle) + webViewText;
			if (webView != null)
			{
				webView.loadDataWithBaseURL(null, webViewText, "text/html", "UTF-8", null);
			}
		}

	}

	@Override
	public void onResume()
	{

		super.onResume();
		// Puts the shared base-class handler and context back, because another activity may have
		// replaced them while this one was paused.
		this.customTabHandler = handler;
		sidebarActivityContext = this;


	}


	@Override
	public void onPause()
	{

		super.onPause();
		// Cleared here and set again by initializeScreen.
		isOnCreateCalled = false;

	}


	/**
	 * The timer ticks once a second, and each tick shows the remaining whole seconds. For example,
	 * 89500 ms left becomes 89.
	 */
	private void startCountDownTimer(long millisecInfuture)
	{

		// A coupon with no countdown time sends no claim analytics event from here.
		if (claimItem.getCountdownInSeconds() != 0)
		{
			sendClaimAnalyticsEvent();
		}

		countDownTimer = new CountDownTimer(millisecInfuture, 1000) {
			@Override
			public void onTick(long millisUntilFinished)
			{

				txtViewCountDownTimer.setText(String.valueOf(Utility
						.convertSecondsToHoursMinSecFormat((int) millisUntilFinished / 1000, false)));

			}

			@Override
			public void onFinish()
			{

				try
				{
					txtViewCountDownTimer.setText(R.string.timeout);
					actionDialogBoxMode = 0;


					AlertDialog.Builder popupBuilder;
					// API levels above 10 get the holo light dialog theme.
					if (Build.VERSION.SDK_INT > 10)
					{
						popupBuilder = new AlertDialog.Builder(ClaimItScreen.this,
								AlertDialog.THEME_HOLO_LIGHT);
					}
					else
					{
						popupBuilder = new AlertDialog.Builder(ClaimItScreen.this);
					}

					TextView myMsg = new TextView(ClaimItScreen.this);
					myMsg.setText(getString(R.string.timerExpiredText));
					myMsg.setTextAppearance(sidebarActivityContext,
							R.style.TextAppearance_style_F);
					myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
					popupBuilder.setPositiveButton(getString(R.string.okDialogBtnText),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which)
								{

									dialog.cancel();
									if (screenMode == 2)
									{
										startDashBoardScreen();

									}
									else
									{
										ClaimItScreen.this.finish();
									}

								}
							});
					popupBuilder.setView(myMsg);
					popupBuilder.setCancelable(false);
					popupBuilder.show();
				}
				
				catch (Exception e)
				{
					// Any failure while building or showing the dialog is printed and ignored,
					// which leaves the timeout label as the only sign of expiry.
					e.printStackTrace();
				}
			}
		};

		countDownTimer.start();

	}

	/**
	 * Button id 1 leaves the screen only after the error dialog (mode 22), and otherwise just
	 * closes the dialog. Button id 0 cancels the countdown, marks a back navigation and leaves,
	 * whatever the mode.
	 */
	@Override
	public void onClickDialogBoxButtonEvent(int whichBtnIsClickId)
	{

		if (actionDialogBox != null)
			actionDialogBox.dismissAlertDialogBox();

		if (whichBtnIsClickId == 1)
		{
			if (actionDialogBoxMode == 22)
			{

				if (screenMode == 2)
				{
					startDashBoardScreen();

				}
				else
				{
					ClaimItScreen.this.finish();
				}

			}
			else
			{
				if (actionDialogBox != null)
					actionDialogBox.dismissAlertDialogBox();
			}

		}
		else if (whichBtnIsClickId == 0)
		{

			if (countDownTimer != null)
			{
				countDownTimer.cancel();
			}

			Globals.isBackButtonPressed = true;

			if (screenMode == 2)
			{
				startDashBoardScreen();

			}
			else
			{
				this.finish();
			}
		}

	}



	/**
	 * CLEAR_TOP with NEW_TASK sends the user to the reward screen, clearing the activities above
	 * it if it is already in the stack. This screen is then finished.
	 */
	protected void startDashBoardScreen()
	{
		if (actionDialogBox != null)
			actionDialogBox.dismissAlertDialogBox();


		Intent dashboardIntent = new Intent(this, NewRewardActivity.class);
		dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(dashboardIntent);
		this.finish();
	}

	// block backbutton press event

	@Override
	public void onBackPressed()
	{
	}

	/**
	 * Repeats the done action's rules for the header button.
	 */
	@Override
	public void onClick(View v)
	{

		if (v.getId() == com.evrovia.allpointsrewards.R.id.headerButton)
		{
			if (Boolean.valueOf(pushToPrint) || Boolean.valueOf(isDiscountable))
			{
				Globals.isBackButtonPressed = true;

				if (screenMode == 2)
				{
					startDashBoardScreen();
				}
				else
				{
					ClaimItScreen.this.finish();
				}

			}
			else
			{
				doneBtnPressedEvent();
			}
		}

	}

	@Override
	protected void onDestroy()
	{

		super.onDestroy();
		// Stops the timer so its tick and finish callbacks do not touch views after the activity
		// is destroyed.
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
		}
	}

	/**
	 * Shows a leave confirmation with continue and cancel buttons. The choice comes back through
	 * onClickDialogBoxButtonEvent.
	 */
	private void doneBtnPressedEvent()
	{

		actionDialogBoxMode = 1;
		actionDialogBox = new ActionDialogBox(this, sidebarActivityContext);
		actionDialogBox.showActionDialogBoxWithTwoBtns(null,
				getString(R.string.leaveClaimItScreenText),
				getString(R.string.continueDialogboxBtnText),
				getString(R.string.cancelDialogBtnText));

	}

	/**
	 * Mode 22 makes the OK button (id 1) close the screen, so every error dialog ends the coupon
	 * flow.
	 */
	protected void showDataNotAvailable(String dialogMessage)
	{

		this.actionDialogBoxMode = 22;
		this.actionDialogBox = new ActionDialogBox(this, sidebarActivityContext);
		actionDialogBox
				.showActionDialogBoxWithSingleBtn(dialogMessage, getString(R.string.okDialogBtnText));

	}

	/**
	 * The spinner and the content view are always toggled together, so exactly one of them is
	 * visible.
	 */
	private void startProgress()
	{

		claimItProgress.setVisibility(View.VISIBLE);
		claimItView.setVisibility(View.GONE);
	}

	protected void stopProgress()
	{

		claimItProgress.setVisibility(View.GONE);
		claimItView.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the claim event from rewardDetails or dealDetails, depending on the mode, and sends
	 * it on a background AsyncTask. From Honeycomb on, it runs on the thread pool instead of the
	 * serial executor.
	 */
	private void sendClaimAnalyticsEvent()
	{


		AnalyticsEventsTrackingData mAnalyticsEventData;
		if (this.screenMode == 2)
		{
			mAnalyticsEventData = AnalyticsEventsDataHelper.getConstructedEventData(rewardDetails,
					"Claim");
		}
		else
		{
			mAnalyticsEventData = AnalyticsEventsDataHelper.getConstructedEventData(dealDetails,
					"Claim");
		}

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			new Utility.SendEvent().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					mAnalyticsEventData);
		else
			new Utility.SendEvent().execute(mAnalyticsEventData);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{

		super.onSaveInstanceState(outState);

		// Saved under the same key that initializeInstanceStateIfPossible reads.
		outState.putBoolean("claimDataObtained", isDataObtained);

	}


}
