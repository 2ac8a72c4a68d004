/*
 * Shows one product's details in a screen with a navigation drawer. onCreate binds the views and
 * shows the progress layout, and onResume decides whether to download the product with a POST
 * request tagged "product_detail_screen_requests", a tag that onStop cancels. A good response goes
 * through handleProductDetailResponseOnSuccess, which rebuilds productsImageList, attaches the
 * ViewPager adapter and then calls setDataInView to fill in the text, ratings, config-driven
 * widgets and category rows. Favorite and rating edits stay in fields until onPause, which
 * compares them with the values captured at load time and posts any change through
 * fetchFavoriteData. Static flags here and in Globals carry state between this screen and the
 * screens it opens.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.facebook.CallbackManager;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.AnalyticsEventsDataHelper;
import com.evrovia.allpointsrewards.core.utility.ProductRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ShareItDialog;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.core.viewpagerindicator.CirclePageIndicator;
import com.evrovia.allpointsrewards.core.viewpagerindicator.PageIndicator;
import com.evrovia.allpointsrewards.model.AnalyticsEventsTrackingData;
import com.evrovia.allpointsrewards.model.ProductConfig;
import com.evrovia.allpointsrewards.model.ProductDetail;
import com.evrovia.allpointsrewards.model.ProductDetailCategories;
import com.evrovia.allpointsrewards.model.ProductFavoriteRatingResponse;
import com.evrovia.allpointsrewards.model.RewardContents;
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity;
import com.evrovia.forward.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the click and touch listener for the feedback row, the ingredient button, the share
 * button and both rating bars, and as the data source for the image pager through the inner
 * adapter.
 */
public class ProductDetailScreen extends NavDrawerActivity implements View.OnClickListener, View.OnTouchListener
{  
	private LinearLayout feedbackLayout;
	private NetworkImageView feedbackImageView;
	/**
	 * Read and cleared in onResume; when it is true there, the loaded product is marked as having
	 * feedback submitted and its data is downloaded again.
	 */
	public static boolean isFeedbackSaved;
	protected ViewPager viewPager;
	protected ImageLoader imageLoader;
	private TextView productNameTextView;
	private TextView productOfferTextView;
	protected ProductDetail productDetail;
	protected ImagePagerAdapter imagePageAdapter;
	private RatingBar userRatingBar;
	private RatingBar avgRatingBar;
	/**
	 * Current favorite state shown in the menu. The toggle changes only this field; nothing is
	 * sent until onPause.
	 */
	private boolean isProductUserFav;
	/**
	 * Favorite state as loaded, or as last accepted by the server. onPause compares it with
	 * isProductUserFav to decide whether to post.
	 */
	private boolean isOrignalProductUserFav;
	/**
	 * Rating baseline for the onPause change check, reset after each successful favorite/rating
	 * post.
	 */
	private float originalUserRating;
	private TextView productSoldValueTextView;
	private MenuItem menuItem;
	private ShareItDialog dialog;
	/**
	 * Set once a good response has been shown and restored from the saved bundle; while it is
	 * false, onResume downloads the product.
	 */
	protected boolean isProductDetailDataObtained;
	/**
	 * Read and cleared in onResume together with isFeedbackSaved; it triggers a reload only when
	 * onCreate did not run in this cycle.
	 */
	public static boolean hasNavigatedAfterClaimingDeal;
	private MessageHandler handler;
	private LocationProvider locationProvider;
	/**
	 * Makes onResume fetch a fresh location before downloading; checkLocationObtained clears it
	 * after a successful fix.
	 */
	private boolean fromNotificationClick;
	private RelativeLayout progressLayout;
	private String productName;
	private WebView webView;
	private Button ingredientButton;
	protected ScrollView productDetailScrollView;
	private CallbackManager callbackManager;
	/**
	 * Holds the id of the last video entry in the media list. The video activity receives it under
	 * "VideoUrl".
	 */
	protected String videoId;
	protected ImageView imageVideo;
	/**
	 * Pager URL of the video page; handleInstantiateItem matches each page's URL against it to
	 * decide where the play button goes.
	 */
	private String thumbnailUrl;
	/**
	 * Backing list for the pager and the share dialog image. Each successful response rebuilds it.
	 */
	protected ArrayList<String> productsImageList = new ArrayList<String>();
	protected PageIndicator indicator;

	/**
	 * Posts a detail request for the "productId" intent extra when the device is online. A null
	 * body or a network error shows a single-button dialog. Both outcomes hide the progress
	 * layout, and on success this happens only after the view has been filled.
	 */
	public void downloadProductDetailScreenData()
	{
		if(Utility.isInternetAvailable(sidebarActivityContext)) {
			final Request request = new APIHandler<ProductDetail>(Request.Method.POST,
					Constants.ProductServiceUrls.GET_PRODUCT_DETAIL_URL, Utility.getRequestJson(ProductRequestHandler.getProductDetailDataRequest(sidebarActivityContext, getIntent().getExtras().getString("productId"))),
					ProductDetail.class,
					new Response.Listener<ProductDetail>() {

						@Override
						public void onResponse(ProductDetail productDetail) {

							if (productDetail != null) {
								handleProductDetailResponseOnSuccess(productDetail);
							} else {
								// dialogMode is set to 1 before every error dialog on this screen,
								// on all of its failure paths.
								dialogMode = 1;
								showNoDataAvailableDialog(sidebarActivityContext.getString(R.string.dataNotAvailableText));
							}
							stopProgress();
						}
					},
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							stopProgress();
							dialogMode = 1;
							showNoDataAvailableDialog(sidebarActivityContext.getString(R.string.problemConnectingNetworkText));
						}
					}
			);
			// The tag lets onStop cancel this request when the screen is no longer visible.
			AllPointRewardsApplication.getInstance().addToRequestQueue(request, "product_detail_screen_requests");
		}
	}

	/**
	 * Stores the result and goes on only when both the error code and the error message are empty;
	 * otherwise it shows the server's message. On success it sends a "Click" analytics event,
	 * builds the pager image list and initialises the pager. Initialising the pager is also what
	 * fills the rest of the view.
	 */
	public void handleProductDetailResponseOnSuccess(ProductDetail result) {
		productDetail = result;
		if (StringUtils.isEmpty(productDetail.getErrorCode()) && StringUtils.isEmpty(productDetail.getErrorMessage())) {
			final AnalyticsEventsTrackingData mAnalyticsEventData = AnalyticsEventsDataHelper.getConstructEventData(productDetail, "Click");
			// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the event task is
			// put on the thread pool to run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new Utility.SendEvent().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mAnalyticsEventData);
			} else {
				new Utility.SendEvent().execute(mAnalyticsEventData);
			}
			isProductDetailDataObtained = true;

			setHomeUpEnabled();
			// The list is cleared first because onResume can download again, and appending to the
			// old list would show each image twice.
			if(productsImageList != null && !productsImageList.isEmpty())
			{
				productsImageList.clear();
			}
			// Keeps the server's order. Large images add their URL, and a video adds a thumbnail
			// URL built from its id, so the video becomes a pager page. Example: media [image A,
			// video v1, image B] gives [A, thumbnail of v1, B]. When there are several videos,
			// only the last one's id and thumbnail are kept.
			for (RewardContents rewardContents : productDetail.getProductMediaInfo()) {
				if (rewardContents.getContentType().equalsIgnoreCase("UPC_LargeImages")) {
					productsImageList.add(rewardContents.getUrl());
				}
				if (rewardContents.getContentType().equalsIgnoreCase("UPC_Videos")) {
					videoId = rewardContents.getVideoUniqueId();
					thumbnailUrl = "http://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
					productsImageList.add(thumbnailUrl);
				}
			}
			// With no usable media, the product's own image name is the single pager entry, so the
			// pager is never empty after a good response.
			if(productsImageList != null && productsImageList.isEmpty())
			{
				productsImageList.add(productDetail.getImageName());
			}
			// When a video exists, the separate video image is hidden and the play button on the
			// pager page is used instead. INVISIBLE keeps its layout space.
			if (StringUtils.isNotBlank(videoId)) {
				imageVideo.setVisibility(View.INVISIBLE);
			}
			initializeViewPagerWidget();
		} else {
			dialogMode = 1;
			showNoDataAvailableDialog(productDetail.getErrorMessage());
		}
		// Logged on both the success and the error path, at error level.
		Log.e("PERFORMANCE_ANALYSIS---------------------------------->", "Product detail screen UI has been rendered");
	}

	/**
	 * Creates a fresh adapter over productsImageList for each response, then fills the rest of the
	 * screen. setDataInView runs only from here, so the rest of the screen is filled only after
	 * the pager exists.
	 */
	private void initializeViewPagerWidget()
	{
		imagePageAdapter = new ImagePagerAdapter();
		viewPager = (ViewPager) findViewById(com.evrovia.allpointsrewards.R.id.awesomepager);
		viewPager.setAdapter(imagePageAdapter);
		productDetailScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Asks the scroll view's ancestors not to intercept the gesture. Returning false
				// lets the scroll view still handle the touch itself.
				productDetailScrollView.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		// The page indicator is attached only when there are two or more pages; a single image
		// shows no dots.
		if(productsImageList != null && productsImageList.size() > 1)
		{
			indicator = (CirclePageIndicator)findViewById(com.evrovia.allpointsrewards.R.id.indicator);
			indicator.setViewPager(viewPager);
		}
		setDataInView(productDetail);
	}

	/**
	 * Second entry point for a detail result. A message of "NULL", in any case, is treated as no
	 * data. A clean result goes through the normal success path. A server error shows its message,
	 * and if the code is "ERR-001" and the screen came from the dashboard, the dashboard
	 * notification named in the intent is deleted. The progress layout is hidden on every path.
	 */
	public void onEvent(ProductDetail result)
	{
		productDetail = result;
		if(productDetail != null)
		{
			if(!TextUtils.isEmpty(productDetail.getErrorMessage()) && productDetail.getErrorMessage().equalsIgnoreCase("NULL"))
			{
				stopProgress();
				dialogMode = 1;
				showNoDataAvailableDialog(sidebarActivityContext.getString(R.string.dataNotAvailableText));
				return;
			}

			if (StringUtils.isEmpty(productDetail.getErrorCode()) && StringUtils.isEmpty(productDetail.getErrorMessage()))
			{
				handleProductDetailResponseOnSuccess(result);
			}
			else {
				dialogMode = 1;
				showNoDataAvailableDialog(productDetail.getErrorMessage());
				boolean fromDashboard = getIntent().getBooleanExtra("isFromDashboard", false);
				if(StringUtils.equals(productDetail.getErrorCode(), "ERR-001") && fromDashboard)
				{
					String notificationId = getIntent().getStringExtra("notificationId");
					Utility.deleteDashboardNotification(sidebarActivityContext, notificationId);
				}
			}

		}else
		{
			dialogMode = 1;
			showNoDataAvailableDialog(sidebarActivityContext.getString(R.string.dataNotAvailableText));
		}
		stopProgress();
	}

	/**
	 * Failure entry point. A null throwable is ignored, so the progress layout stays up in that
	 * case.
	 */
	public void onEvent(final Throwable t)
	{
		if(t != null)
		{
			stopProgress();
			dialogMode = 1;
			showNoDataAvailableDialog(sidebarActivityContext.getString(R.string.problemConnectingNetworkText));
		}
	}

	/**
	 * The order matters. initialiseSidebar sets the content view before initializeScreen looks up
	 * views, and the handler must exist before initializeScreen copies it into customTabHandler.
	 * Only the progress layout is shown here; onResume starts the download.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Utility.displayScreenNameForAnalytics("ProductDetails");
		callbackManager = CallbackManager.Factory.create();
		sidebarActivityContext = this;
		initialiseSidebar();
		imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
		isOnCreateCalled = true;
		handler = new MessageHandler(this);
		handler.initializeHandler();
		initializeScreen();
		initializeSavedInstanceState(savedInstanceState);
		startProgress();
	}


	@Override
	protected void initialiseSidebar()
	{
		// Sets this screen's own layout and finds its progress layout before the sidebar data is
		// loaded into it.
		super.setContentView(R.layout.productdetail_screen);
		progressLayout = (RelativeLayout) findViewById(com.evrovia.allpointsrewards.R.id.products_detail_ProgressLayout);
		loadSidebarData();
	}

	/**
	 * Binds the views and listeners. It takes the toolbar title from the "productName" extra and
	 * copies the notification flag into Globals. It also prepares the WebView for the
	 * "Information" HTML: JavaScript enabled, software layer, a transparent colour followed by a
	 * background drawable, and no focus so it does not take focus from other views.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initializeScreen()
	{
		productDetailScrollView = (ScrollView) findViewById(com.evrovia.allpointsrewards.R.id.productDetailScrollView);
		customTabHandler = handler;
		productName = getIntent().getStringExtra("productName");
		if(StringUtils.isNotBlank(productName)) {
			setToolBarTitle("" + productName.trim());
		}
		fromNotificationClick = getIntent().getBooleanExtra("fromNotificationClick", false);
		Globals.fromNotificationClick = fromNotificationClick;
		feedbackImageView = (NetworkImageView) findViewById(com.evrovia.allpointsrewards.R.id.imgvIcon_feedback);
		feedbackLayout = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.feedback_layout);
		feedbackLayout.setOnClickListener(this);
		userRatingBar = (RatingBar) findViewById(com.evrovia.allpointsrewards.R.id.userratingBarForProduct);
		avgRatingBar = (RatingBar) findViewById(com.evrovia.allpointsrewards.R.id.averageratingBarForProduct);
		avgRatingBar.setOnTouchListener(this);
		userRatingBar.setOnTouchListener(this);
		productNameTextView = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.productName);
		productOfferTextView = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.productOffer);
		productSoldValueTextView = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.productSoldValue);
		webView = (WebView) findViewById(com.evrovia.allpointsrewards.R.id.productDetail_webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// setLayerType exists only from API 11, hence the check for versions above 10.
		if (Build.VERSION.SDK_INT > 10) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		webView.loadUrl("about:blank");
		webView.setBackgroundColor(0x00000000);
		webView.setBackgroundResource(R.drawable.new_cell_shape);
		webView.setFocusable(false);
		webView.setFocusableInTouchMode(false);
		ingredientButton = (Button) findViewById(com.evrovia.allpointsrewards.R.id.productDetail_IngredientButton);
		ingredientButton.setOnClickListener(this);
		imageVideo = (ImageView) findViewById(com.evrovia.allpointsrewards.R.id.productimageVideo);
		imageVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v){
				Intent intent = new Intent(ProductDetailScreen.this, PlayerViewDemoActivity.class);
				intent.putExtra("VideoUrl", videoId);
				startActivity(intent);
			}
		});

		avgRatingBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v){
				onGoogleRatingPressed();
			}
		});

		userRatingBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-out tap puts back the server's rating before opening registration, so
				// the changed value is not kept for onPause to post.
				if (!PreferencesManager.isUserLoggedIn(ProductDetailScreen.this)) {
					userRatingBar.setRating(productDetail.getUserRating());
					launchRegistrationScreen();
				}
			}
		});
	}

	private void initializeSavedInstanceState(final Bundle savedInstanceState)
	{
		// A null bundle means a first launch, and the flag keeps its default of false.
		if(savedInstanceState != null)
		{
			isProductDetailDataObtained = savedInstanceState.getBoolean("ProductDetailDataObtained", false);
		}
	}

	/**
	 * Wraps the request builder. Any exception thrown while building or queuing the request hides
	 * the progress layout so it is not left showing. Offline, it only hides the progress layout
	 * and shows no dialog.
	 */
	private void downloadProductScreenData()
	{
		if(Utility.isInternetAvailable(sidebarActivityContext))
		{
			try {
				downloadProductDetailScreenData();
			} catch (final Exception e) {
				e.printStackTrace();
				stopProgress();
			}
		}else
		{
			stopProgress();
		}
	}

	/**
	 * Fills the views from a good response. The title from the response is used only when the
	 * intent gave none. The favorite menu item reflects isFavorite, which becomes the baseline for
	 * onPause. A user rating of 0 or less shows the average-rating bar; otherwise the user's own
	 * rating bar is shown. Each product config then adjusts its widget, and category rows are
	 * built when categories exist.
	 */
	protected void setDataInView(final ProductDetail productDetail)
	{
		/*
		setting product name in header
		 */
		if(StringUtils.isBlank(productName) && StringUtils.isNotBlank(productDetail.getProductName())) {
			setToolBarTitle("" + productDetail.getProductName().trim());
		}
		productNameTextView.setText(productDetail.getProductName().trim());
		productOfferTextView.setText(productDetail.getProductOffer());
		isProductUserFav = productDetail.isFavorite();
		isOrignalProductUserFav = isProductUserFav;
		menuItem.setIcon(isProductUserFav ? R.drawable.favorite_btn_select : R.drawable.favorite_btn_unselect);
		menuItem.setTitle(isProductUserFav ? getString(R.string.action_fav) : getString(R.string.action_unfav));
		if (productDetail.getUserRating() <= 0.0f) {
			avgRatingBar.setRating(productDetail.getAvgRating());
			avgRatingBar.setVisibility(View.VISIBLE);
		} else {
			userRatingBar.setRating(productDetail.getUserRating());
			userRatingBar.setVisibility(View.VISIBLE);
		}
		// Taken from the bar, which rounds to its whole steps, so an untouched rating compares equal.
		originalUserRating = userRatingBar.getRating();
		final ArrayList<ProductConfig> productConfigs = productDetail.getProductConfig();
		for (final ProductConfig productConfig : productConfigs) {
			initializeUIForProductConfig(productDetail, productConfig);
		}
		if(productDetail.getPlaceDetailCategories() != null && !productDetail.getPlaceDetailCategories().isEmpty())
		{
			inflateList(productDetail);
		}
	}

	/**
	 * Handles one config entry, with keys compared ignoring case. "SoldToday" shows "Sold Today: "
	 * plus the value only when the config is visible and the value is neither blank nor "0"; for
	 * example "12" gives "Sold Today: 12". Otherwise the text is made INVISIBLE. "Information"
	 * loads HTML into the WebView when the config is visible and the text is not blank, and hides
	 * the WebView otherwise.
	 */
	private void initializeUIForProductConfig(final ProductDetail productDetailArg,final ProductConfig productConfig)
	{
		if (productConfig.getKey().equalsIgnoreCase("SoldToday")) {
			if (productConfig.isVisible()) {
				if (StringUtils.isNotBlank(productDetail.getSoldValue()) && !productDetailArg.getSoldValue().equalsIgnoreCase("0")) {
					productSoldValueTextView.setText("Sold Today: " + productDetailArg.getSoldValue());
				} else {
					productSoldValueTextView.setVisibility(View.INVISIBLE);
				}
			} else {
				productSoldValueTextView.setVisibility(View.INVISIBLE);
			}
		}
		// For this key, the button's visibility depends only on whether ingredient facts are
		// present; the config's isVisible flag is not consulted.
		if (productConfig.getKey().equalsIgnoreCase("IngredientNutritionFacts")) {
				if (StringUtils.isNotEmpty(productDetail.getIngredientNutritionFacts())) {
					ingredientButton.setVisibility(View.VISIBLE);
				}
			else {
				ingredientButton.setVisibility(View.GONE);
			}
		}
		if (productConfig.getKey().equalsIgnoreCase("Information")) {
			if (productConfig.isVisible()) {
				if ((productDetailArg.getInformation() != null) && StringUtils.isNotBlank(productDetailArg.getInformation())) {
					String infoData = productDetailArg.getInformation();
					// loadData treats the string as URL-encoded, so a raw % would be read as an
					// escape. Each % becomes the entity &#37 first, then the whole string is
					// encoded. Example: "50% off" gives "50&#37 off", then "50%26%2337%20off".
					if(StringUtils.contains(infoData, "%"))
					{
						infoData = StringUtils.replace(productDetail.getInformation(), "%", "&#37");
					}
					infoData = Uri.encode(infoData);
					webView.loadData(infoData, "text/html", "utf-8");
					webView.setVisibility(View.VISIBLE);
				} else {
					webView.setVisibility(View.GONE);
				}
			} else {
				webView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Splits the categories by group-id suffix into list rows and a feedback row, ignoring all
	 * others. The old rows are removed before the new ones are added, so repeated loads do not
	 * stack them. Only the first feedback entry is used. Its icon is looked up by name, for
	 * example "Feedback" gives the drawable "icn_detail_feedback"; an unknown name resolves to 0,
	 * leaving no default image.
	 */
	private void inflateList(final ProductDetail productDetailArg)
	{
		final ArrayList<ProductDetailCategories> list = new ArrayList<ProductDetailCategories>();
		final ArrayList<ProductDetailCategories> feedbacklist = new ArrayList<ProductDetailCategories>();
		if(!list.isEmpty())
		{
			list.clear();
		}
		if(!feedbacklist.isEmpty())
		{
			feedbacklist.clear();
		}
		for(final ProductDetailCategories productDetailCategory : productDetail.getPlaceDetailCategories())
		{
			handleGroupIdForProduct(list, feedbacklist, productDetailCategory);
		}

		if (!list.isEmpty()) {
			removeView();
			updateListDataInView(list);
		} else {
			findViewById(com.evrovia.allpointsrewards.R.id.relativeLayout_listview).setVisibility(View.GONE);
		}

		if (!feedbacklist.isEmpty()) {
			feedbackLayout.setVisibility(View.VISIBLE);
			((TextView) findViewById(com.evrovia.allpointsrewards.R.id.feedback_txtDealCategoryName)).setText(feedbacklist.get(0).getName());
			feedbackImageView.setDefaultImageResId(getResources().getIdentifier("icn_detail_" + feedbacklist.get(0).getName().toString().toLowerCase(),
					"drawable", getPackageName()));
		} else {
			feedbackLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.product_detail_menu, menu);
		menuItem = menu.findItem(com.evrovia.allpointsrewards.R.id.action_fav);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		super.onMenuOpened(featureId, menu);
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case com.evrovia.allpointsrewards.R.id.action_fav:
				if(productDetail != null && item.getItemId() == com.evrovia.allpointsrewards.R.id.action_fav)
				{
					if (!PreferencesManager.isUserLoggedIn(this)) {
						launchRegistrationScreen();
						break;
					}
					isProductUserFav = !isProductUserFav;
					item.setIcon(isProductUserFav ? R.drawable.favorite_btn_select : R.drawable.favorite_btn_unselect);
					item.setTitle(isProductUserFav ? getString(R.string.action_fav) : getString(R.string.action_unfav));
				}
				break;
			case com.evrovia.allpointsrewards.R.id.action_share:
				shareBtnClickEvent();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The two suffix checks are independent. StringUtils returns false for a null group id, so
	 * such a category is dropped.
	 */
	private void handleGroupIdForProduct(final ArrayList<ProductDetailCategories> list, final ArrayList<ProductDetailCategories> feedbacklist, final ProductDetailCategories productDetailCategory) {
		if(StringUtils.endsWithIgnoreCase(productDetailCategory.getGroupId(), "99999900"))
		{
			list.add(productDetailCategory);
		}
		if(StringUtils.endsWithIgnoreCase(productDetailCategory.getGroupId(), "99999901"))
		{
			feedbacklist.add(productDetailCategory);
		}
	}

	/**
	 * Sets Globals.isRegistrationScreenLaunched, which makes onResume download again on return and
	 * is cleared there and in onDestroy. The feature toggle chooses the new or old registration
	 * screen, each with its own transition animation.
	 */
	protected void launchRegistrationScreen()
	{
		Globals.isRegistrationScreenLaunched = true;
		if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
			RegistrationActivity.showRegistrationScreen(this);
			overridePendingTransition(R.anim.check_in_enter, R.anim.fade_out);
		} else {
			Intent intent = new Intent(this, RegistrationScreen.class);
			intent.putExtra("FromSideBar", false);
			intent.putExtra("fromDetailScreen", true);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_push_up_in, R.anim.push_up_out);
		}
	}

	/**
	 * Adds one inflated row per category to the container. Each row is followed by a 1-pixel gray
	 * TextView used as a divider. Every row after the first gets a -3 pixel top margin from one
	 * shared params object. A failure while building a row is caught, so the remaining rows are
	 * still added.
	 */
	private void updateListDataInView(final ArrayList<ProductDetailCategories> list)
	{
		final LinearLayout viewContainer = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.relativeLayout_listview);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		params.setMargins(0, -3, 0, 0);
		int index = 0;
		for(final ProductDetailCategories productDetailCategory : list)
		{
			try {
				final View view = getLayoutInflater().inflate(R.layout.productdetail_listitem, null);
				final TextView productCategoryTextView = (TextView) view.findViewById(com.evrovia.allpointsrewards.R.id.txtDealCategoryName);
				productCategoryTextView.setText(productDetailCategory.getName());
				final NetworkImageView productCategoryImageView = (NetworkImageView) view.findViewById(com.evrovia.allpointsrewards.R.id.imgvIcon_listitem_type1);
				productCategoryImageView.setDefaultImageResId(getResources().getIdentifier("icn_detail_" + productDetailCategory.getName().toString().toLowerCase(),
						"drawable", getPackageName()));
				if (index != 0) {
					view.setLayoutParams(params);
				}
				viewContainer.addView(view);
				TextView tv = new TextView(sidebarActivityContext);
				tv.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				tv.setLayoutParams(lp);
				viewContainer.addView(tv);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// The information string picks the target screen. For places, a known app
						// location goes straight to the list. Otherwise, location services
						// switched off show an error screen and a disabled network provider starts
						// the detail-screen error flow; if both are on, it goes to the list
						// anyway.
						if (productDetailCategory.getInformation().equalsIgnoreCase("GetPlacesByProductID")) {
							if (LocationsUtility.getCurrentApplicationLocation() != null) {
								initIntentPlaceListScreen();
							} else if (!LocationsUtility.isLocationServiceEnabled(sidebarActivityContext)) {
								showLocationErrorScreen();
							} else if (!LocationsUtility.isNetworkProviderEnabled(sidebarActivityContext)) {
								startLocationErrorScreenForDetailScreens();
							} else {
								initIntentPlaceListScreen();
							}
						} else if (productDetailCategory.getInformation().equalsIgnoreCase("GetDealsByProductId")) {
							initIntentPlaceDealScreen(productDetailCategory);
						} else if (productDetailCategory.getInformation().equalsIgnoreCase("GetRewardListByProductId")) {
							initIntentMyRewardsScreen();
						}

					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
			}
			index++;
		}
	}

	/**
	 * Globals.stackLevel alternates between calls. At 1, it becomes -1 and the intent carries
	 * FLAG_ACTIVITY_CLEAR_TOP and detailMode 4, so an existing list in the task is reused instead
	 * of stacking another. At any other value, it becomes 1 and a plain launch follows.
	 */
	public void initIntentPlaceListScreen()
	{
		final Intent placesIntent = new Intent(sidebarActivityContext, PlacesListScreen.class);
		if(Globals.stackLevel == 1){
			Globals.stackLevel = -1;
			placesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			placesIntent.putExtra("detailMode", 4);
		}else{
			Globals.stackLevel = 1;
		}
		placesIntent.putExtra("ActivityName", PlacesListScreen.class);
		placesIntent.putExtra("dealId", productDetail.getProductId());
		placesIntent.putExtra("navigatedFromProductScreen", true);
		placesIntent.putExtra("headerValue", productDetail.getProductName());
		startActivity(placesIntent);
		overridePendingTransition(0, 0);
	}

	/**
	 * Uses the same stackLevel alternation as the places list. Both branches send productId,
	 * headerValue and screenMode 5. Only the clearing branch adds detailMode 4 and ActivityName
	 * and turns off the transition animation.
	 */
	public void initIntentMyRewardsScreen()
	{
		/*
		Calling REWARD list screen
		 */
		if(Globals.stackLevel == 1)
		{
			Globals.stackLevel = -1;
			final Intent placesIntent = new Intent(sidebarActivityContext, MyRewardsScreen.class);
			placesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			placesIntent.putExtra("ActivityName", MyRewardsScreen.class);
			placesIntent.putExtra("detailMode", 4);
			placesIntent.putExtra("productId", productDetail.getProductId());
			placesIntent.putExtra("isFromPlaceDetail", true);
			placesIntent.putExtra("navigatedFromProductScreen", true);
			placesIntent.putExtra("headerValue", productDetail.getProductName());
			placesIntent.putExtra("screenMode", 5);
			startActivity(placesIntent);
			overridePendingTransition(0, 0);
		}
		else{
			Globals.stackLevel = 1;
			final Intent placesIntent = new Intent(sidebarActivityContext, MyRewardsScreen.class);
			placesIntent.putExtra("productId", productDetail.getProductId());
			placesIntent.putExtra("headerValue", productDetail.getProductName());
			placesIntent.putExtra("isFromPlaceDetail", true);
			placesIntent.putExtra("navigatedFromProductScreen", true);
			placesIntent.putExtra("screenMode", 5);
			startActivity(placesIntent);
		}

	}

	/**
	 * Uses the same stackLevel alternation. Both branches send detailMode 4 and the category's
	 * information string as "name". Only the clearing branch adds ActivityName and turns off the
	 * transition animation.
	 */
	public void initIntentPlaceDealScreen(final ProductDetailCategories productDetailCategory)
	{
		if (Globals.stackLevel == 1) {
			Globals.stackLevel = -1;
			final Intent placesIntent = new Intent(sidebarActivityContext, PlacesDealScreen.class);
			placesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			placesIntent.putExtra("ActivityName", PlacesDealScreen.class);
			placesIntent.putExtra("detailMode", 4);
			placesIntent.putExtra("productId", productDetail.getProductId());
			placesIntent.putExtra("headerValue", productDetail.getProductName());
			placesIntent.putExtra("name", productDetailCategory.getInformation());
			placesIntent.putExtra("navigatedFromProductScreen", true);
			startActivity(placesIntent);
			overridePendingTransition(0, 0);
		} else {
			Globals.stackLevel = 1;
			final Intent placesIntent = new Intent(sidebarActivityContext, PlacesDealScreen.class);
			placesIntent.putExtra("productId", productDetail.getProductId());
			placesIntent.putExtra("detailMode", 4);
			placesIntent.putExtra("headerValue", productDetail.getProductName());
			placesIntent.putExtra("name", productDetailCategory.getInformation());
			placesIntent.putExtra("navigatedFromProductScreen", true);
			startActivity(placesIntent);

		}
	}

	/**
	 * Chooses at most one of the first two reload paths. A notification launch, or a pending
	 * refresh with the network provider on, fetches a location first, and checkLocationObtained
	 * then downloads; without a network provider it downloads directly. Otherwise, missing data or
	 * a return from registration triggers a download unless the screen came from the dashboard. A
	 * third check can also reload.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		customTabHandler = handler;
		sidebarActivityContext = this;
		if(fromNotificationClick || (Globals.shouldRefreshLocationForDetail && LocationsUtility.isNetworkProviderEnabled(this)))
		{
			if(Globals.shouldRefreshLocationForDetail)
			{
				Globals.shouldRefreshLocationForDetail = false;
			}
			startProgress();
			if(LocationsUtility.isNetworkProviderEnabled(this))
			{
				initializeLocationObject();
			} else
			{
				downloadProductScreenData();
			}

		}else if(!isProductDetailDataObtained || Globals.isRegistrationScreenLaunched) {
			Globals.isRegistrationScreenLaunched = false;
			if (!getIntent().getBooleanExtra("isFromDashboard", false)) {
				startProgress();
				downloadProductScreenData();
			}
		}
		//this boolean is true on Product detail screen is in back-stack and someone edits the feedback it should be removed and updated
		if(!isOnCreateCalled && hasNavigatedAfterClaimingDeal || isFeedbackSaved) {
			if(isFeedbackSaved && productDetail != null)
			{
				productDetail.setFeedbackSubmitted(true); 
			}
			isFeedbackSaved = false;
			hasNavigatedAfterClaimingDeal = false;
			removeView();
			if(Utility.isInternetAvailable(sidebarActivityContext))
			{
				downloadProductScreenData();
			}
		}
	}
	/**
	 * Empties the category container. Errors are caught and printed.
	 */
	private void removeView()
	{
		try{
			final LinearLayout viewContainer = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.relativeLayout_listview);
			viewContainer.removeAllViews();
		}catch(final Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(final View v)
	{
		// The feedback row needs a logged-in user. The form receives the product and whether
		// feedback was already submitted, so it can reflect that.
		if(v.getId() == com.evrovia.allpointsrewards.R.id.feedback_layout)
		{
			if(PreferencesManager.isUserLoggedIn(this))
			{
				final Intent intent = new Intent(this, ProductFeedbackFormScreen.class);
				intent.putExtra("productName", productDetail.getProductName());
				intent.putExtra("entityId", productDetail.getProductId());
				intent.putExtra("IsFeedbackSaved", productDetail.isFeedbackSubmitted());
				startActivity(intent);
			}else
			{
				launchRegistrationScreen();
			}
		}
		// Sets the Globals share fields to this product before opening the share dialog.
		if(v.getId() == com.evrovia.allpointsrewards.R.id.btnShareIt) {
			Globals.shareType = "Product";
			Globals.dealRewardPlaceId = productDetail.getProductId();
			Globals.placeId = productDetail.getPlaceId();
			shareBtnClickEvent();
		}
		else if(v.getId() == com.evrovia.allpointsrewards.R.id.productDetail_IngredientButton)
		{
			Intent intent = new Intent(this, InformationScreen.class);
			intent.putExtra("productName", productDetail.getProductName());
			intent.putExtra("IngredientsUrl", productDetail.getIngredientNutritionFacts());
			intent.putExtra("navigateFromProductDetailScreen", true);
			startActivity(intent);
		}
	}

	/**
	 * Opens the check-in screen as a plain new activity.
	 */
	@Override
	protected void navigateToCheckInScreen() {
		Intent intent = new Intent(this, CheckInScreen.class);
		startActivity(intent);
	}

	/**
	 * Builds the share dialog once and reuses it. Its image is the first pager entry, which may be
	 * the video thumbnail, or the product image name when the list is empty. Nothing happens
	 * before a product loads.
	 */
	private void shareBtnClickEvent()
	{
		if(productDetail != null)
		{
			if(dialog == null)
			{
				if(productsImageList != null && !productsImageList.isEmpty())
				{
					dialog = new ShareItDialog(sidebarActivityContext, productsImageList.get(0), productDetail.getProductOffer(), productDetail.getProductName(), 5, callbackManager);
				}else
				{
					dialog = new ShareItDialog(sidebarActivityContext, productDetail.getImageName(), productDetail.getProductOffer(), productDetail.getProductName(), 5, callbackManager);
				}
			}
			if(!dialog.isShowing())
			{
				dialog.show();
			}
		}
	}

	/**
	 * Acts on finger-up only. On the average bar, a logged-in user gets the editable bar and
	 * others are sent to registration. On the user bar, a logged-out user has the server rating
	 * put back and is sent to registration. Returning false leaves the event to the bar's own
	 * handling.
	 */
	@Override
	public boolean onTouch(final View v, final MotionEvent event)
	{
		if(v.getId() == com.evrovia.allpointsrewards.R.id.averageratingBarForProduct && event.getAction() == MotionEvent.ACTION_UP) {
			if (PreferencesManager.isUserLoggedIn(this)) {
				onGoogleRatingPressed();
				return false;
			} else {
				launchRegistrationScreen();
			}
		}
		
		if(v.getId() == com.evrovia.allpointsrewards.R.id.userratingBarForProduct && event.getAction() == MotionEvent.ACTION_UP){
			if(!PreferencesManager.isUserLoggedIn(this)) {
				userRatingBar.setRating(productDetail.getUserRating());
				launchRegistrationScreen();
			}
		}
		return false;
	}

	/**
	 * Swaps the read-only average bar for the user's bar so the user can enter a rating.
	 */
	void onGoogleRatingPressed()
	{
		avgRatingBar.setVisibility(View.GONE);
		userRatingBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the message with a single OK button, replacing any previously stored dialog box.
	 */
	protected void showNoDataAvailableDialog(final String dialogMessage)
	{
		parentDialogMode = -1;
		actionDialogBox = new ActionDialogBox(this, this);
		actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage, getString(R.string.okDialogBtnText));
	}

	/**
	 * Always copies the current favorite and rating into Globals, then posts only when there is a
	 * loaded product, a logged-in user, and a change. Example: baseline not favorite, user taps
	 * favorite: the favorite-changed flag is true, the rating-changed flag is false, and the post
	 * sends the rating unchanged with favorite "true".
	 */
	@Override
	public void onPause() {
		super.onPause();
		// The rating is cast to int for the request, so 3.5 stars is sent as 3. The change check
		// uses the bar's float value, so an untouched rating is not sent.
		Globals.productUserRating = (int) userRatingBar.getRating();
		Globals.isProductSetAsFav = isProductUserFav;
		final float currentRating = userRatingBar.getRating();
		if(productDetail != null && (isOrignalProductUserFav != Globals.isProductSetAsFav || currentRating != originalUserRating)){
			if(PreferencesManager.isUserLoggedIn(this)) {
				Globals.isProductFavoriteStatusChanged = (isProductUserFav != isOrignalProductUserFav);
				Globals.isProductRatingStatusChanged = !(currentRating == originalUserRating);
				fetchFavoriteData();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the flag so that a later instance does not take it as a fresh return from
		// registration.
		Globals.isRegistrationScreenLaunched = false;
	}

	/**
	 * Posts the rating, as an int string, and the favorite flag, but only when online and a
	 * product is loaded. It is queued without the "product_detail_screen_requests" tag. The sent
	 * values are captured up front, and on success they become the new baselines so that the next
	 * onPause does not resend them. Errors are ignored and the baselines are kept, so the next
	 * pause tries again.
	 */
	public void fetchFavoriteData()
	{
		if(Utility.isInternetAvailable(sidebarActivityContext) && productDetail != null)
		{
			final boolean sentFav = Globals.isProductSetAsFav;
			final float sentRating = userRatingBar.getRating();
			final Request request = new APIHandler<ProductFavoriteRatingResponse>(Request.Method.POST, Constants.ProductServiceUrls.SET_PRODUCT_RATING_AND_FAVORITES_URL, Utility.getRequestJson(ProductRequestHandler.getSetFavProductRequest(sidebarActivityContext, productDetail.getProductId(), String.valueOf(Globals.productUserRating), String.valueOf(Globals.isProductSetAsFav))), ProductFavoriteRatingResponse.class, new Response.Listener<ProductFavoriteRatingResponse>() {
				@Override
				public void onResponse(ProductFavoriteRatingResponse productFavoriteRatingResponse) {
					// Updates the stored "DS_FavoriteProduct" count with the favorite value that
					// was just sent.
					Utility.updateLocalFavCount("DS_FavoriteProduct", ProductDetailScreen.this, Globals.isProductSetAsFav);
					isOrignalProductUserFav = sentFav;
					originalUserRating = sentRating;
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {

				}
			});
			AllPointRewardsApplication.getInstance().addToRequestQueue(request);
		}
	}

	/**
	 * Does nothing while the drawer is open. A screen launched with "isStackCleared" returns to
	 * the dashboard with FLAG_ACTIVITY_CLEAR_TOP instead of finishing back to an empty stack.
	 */
	@Override
	public void onBackPressed()
	{
		if (!isDrawerOpened())
		{
			boolean isStackCleared = getIntent().getBooleanExtra("isStackCleared", false);
			if(isStackCleared)
			{
				AppCompatCustomTabFragmentActivity.isActivityTransitionHappening = true;
				final Intent intent = new Intent(this, MyDashboardScreen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			else
			{
				super.onBackPressed();
			}
		}
	}

	/**
	 * Pager adapter over productsImageList. Each page view is its own key, so isViewFromObject
	 * compares by identity. destroyItem casts to RelativeLayout, so the page layout's root must be
	 * one. No state is saved or restored.
	 */
	private class ImagePagerAdapter extends PagerAdapter 
	{
		@Override
		public int getCount() {
			return productsImageList.size();
		}

		@Override
		public Object instantiateItem(final ViewGroup collection, final int position) {
			return handleInstantiateItem(collection, position);
		}

		@Override
		public void destroyItem(final ViewGroup collection, final int position, final Object view) {
			collection.removeView((RelativeLayout) view);
		}

		@Override
		public boolean isViewFromObject(final View view, final Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(final ViewGroup container) {
		}

		@Override
		public void restoreState(final Parcelable state, final ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(final ViewGroup container) {
		}
	}

	/**
	 * Inflates a page without attaching it, fills it, then adds it to the pager once. The play
	 * button appears only on the page whose URL equals thumbnailUrl. The "new" ribbon follows the
	 * product's isNew flag on every page. position must be within productsImageList.
	 */
	public Object handleInstantiateItem(final ViewGroup collection, final int position)
	{
		final View layoutView = (View) getLayoutInflater().inflate(R.layout.welcome_images_layout, collection, false);
		NetworkImageView imageView = (NetworkImageView) layoutView.findViewById(com.evrovia.allpointsrewards.R.id.promotionalImageView);
		ImageView playButtonImageView = (ImageView) layoutView.findViewById(com.evrovia.allpointsrewards.R.id.playButton);

		if (productsImageList != null && !productsImageList.isEmpty() && StringUtils.equals(productsImageList.get(position),thumbnailUrl)) {
			playButtonImageView.setVisibility(View.VISIBLE);
			playButtonImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProductDetailScreen.this, PlayerViewDemoActivity.class);
					intent.putExtra("VideoUrl", videoId);
					startActivity(intent);
				}
			});
		}
		if(productsImageList != null) {
			imageView.setImageUrl(productsImageList.get(position), imageLoader);
		}
		layoutView.findViewById(com.evrovia.allpointsrewards.R.id.producthome_ribbonImageview).setVisibility((productDetail.isNew() ? View.VISIBLE : View.GONE));
		collection.addView(layoutView);
		return layoutView;
	}

	private void startProgress()
	{
		progressLayout.setVisibility(View.VISIBLE);
	}

	protected void stopProgress()
	{
		progressLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Cancels only the detail request. If the data had not arrived, onResume downloads again
	 * because isProductDetailDataObtained is still false.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		AllPointRewardsApplication.getInstance().cancelPendingRequests("product_detail_screen_requests");
	}

	/**
	 * Runs when a location lookup finishes. It releases the location notifier first. On success it
	 * notifies super, removes the old rows, hides the progress layout, downloads, and clears
	 * fromNotificationClick so the next resume does not ask for a location again. Errors are
	 * caught and printed.
	 */
	@Override
	public void checkLocationObtained(boolean isLocationObtained) {
		try {
			if(locationProvider != null)
			{
				locationProvider.destroyLocationNotifierObject();
			}
			if(isLocationObtained)
			{
				super.checkLocationObtained(true);
				removeView();
				stopProgress();
				downloadProductScreenData();
				this.fromNotificationClick = false;
			}else
			{
				stopProgress();
			}
		}catch (final Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Forwards results to the Facebook callback manager that the share dialog was given, so share
	 * and login flows can finish.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intentData) {
		super.onActivityResult(requestCode, resultCode, intentData);
		callbackManager.onActivityResult(requestCode, resultCode, intentData);
	}

}
