/*
 * Shows the details of one reward and lets the user claim it, share it or leave feedback. The
 * reward is fetched by a Volley POST in downloadRewardDetailData, sometimes after a location fix
 * arrives through checkLocationObtained; it can also arrive through the EventBus onEvent methods.
 * On success, handleResultForNoError builds rewardsImageList, which feeds ImagePagerAdapter, and
 * showDataInScreen fills the texts, the claim button, the category rows and the web view from
 * rewardDetail. A claim first needs a login and a location. It then runs a claimability request
 * (checkIfUserWithinRadius), shows a confirmation dialog and finally opens ClaimItScreen. Every
 * dialog sets dialogBoxType first, and onClickDialogBoxButtonEvent reads that shared field to
 * decide what the first button does.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.AnalyticsEventsDataHelper;
import com.evrovia.allpointsrewards.core.utility.ClaimDataRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.HandleProviderDisabledDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ShareItDialog;
import com.evrovia.allpointsrewards.core.utility.location.LocationCallback;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.core.viewpagerindicator.CirclePageIndicator;
import com.evrovia.allpointsrewards.core.viewpagerindicator.PageIndicator;
import com.evrovia.allpointsrewards.manager.RewardsManager;
import com.evrovia.allpointsrewards.model.AnalyticsEventsTrackingData;
import com.evrovia.allpointsrewards.model.CheckClaimRequest;
import com.evrovia.allpointsrewards.model.DealClaimabilityResponse;
import com.evrovia.allpointsrewards.model.ProductDetailCategories;
import com.evrovia.allpointsrewards.model.RewardContents;
import com.evrovia.allpointsrewards.model.RewardDetails;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.feedback.Feedback;
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity;
import com.evrovia.forward.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Reward detail screen shows the detail layout for a reward
 * It shows the details of the particular reward on which user clicked
 */
public class MyRewardsDetailsScreen extends NavDrawerActivity implements View.OnClickListener, LocationCallback
{


    /**
     * Rebuilt by initalizeViewPagerWidget on every successful load, so getCount always reads the
     * current rewardsImageList.
     */
    protected ImagePagerAdapter imagePageAdapter;
    /**
     * Ordered image URLs for the pager; a video thumbnail URL can sit among them. It is cleared
     * before each non-null response is handled, and its first entry becomes the share image.
     */
    protected ArrayList<String> rewardsImageList = new ArrayList<String>();
    /**
     * The last reward received, null until the first response and again after onDestroy.
     * Navigation, sharing, feedback and claiming all read from it.
     */
    protected RewardDetails rewardDetail;
    /**
     * Set once any response object arrives. onResume reloads only while this is false and onCreate
     * was not the call just before it.
     */
    protected boolean isDataObtained;
    protected ViewPager viewPager;
    protected ImageLoader imageLoader;
    protected PageIndicator indicator;
    /**
     * Static and reassigned to the current instance in onCreate and onResume; used for strings,
     * connectivity checks and some dialogs.
     */
    public static Context context;
    protected ImageView imageVideo;
    /**
     * Unique id of the last "RewardVideos" content; sent as the "VideoUrl" extra to
     * PlayerViewDemoActivity.
     */
    protected String videoId;
    protected AnalyticsEventsTrackingData mAnalyticsEventData;
    /**
     * Selects what the first dialog button does in onClickDialogBoxButtonEvent: 1 goes back, 108
     * resets location preferences and reloads, 14 opens location settings, 3 opens ClaimItScreen,
     * and 110 finishes the screen.
     */
    protected int dialogBoxType;
    private MessageHandler handler;
    public static boolean isFeedbackSaved;
    /**
     * Read from the launching intent. While it is true, every onResume runs
     * performNotificationClick; it is cleared only after a location fix leads to a reload.
     */
    private boolean fromNotificationClick;
    private RelativeLayout feedbackButton;
    private Intent intent;
    /**
     * Remembered so the pager can tell which page is the video thumbnail and put a play button on
     * it.
     */
    private String thumbnailUrl;
    /**
     * Handed to the share dialog and fed every activity result in onActivityResult.
     */
    private CallbackManager callbackManager;
    /**
     * Static, so it outlives this instance; onResume acts on it and clears it in both of its
     * branches.
     */
    private static boolean hasSettingScreenOpenedForRefresh;
    /**
     * Set when obtaining the location fails, and cleared on the next dialog button click.
     */
    private boolean isLocationNotFound;
    private boolean isRewardDetailCalled;
    /**
     * Tells checkLocationObtained that the next location fix belongs to a claim attempt, so it
     * runs the claimability check instead of reloading the detail.
     */
    private boolean claimBtnClickEvent;
    /**
     * Starts as the "rewardOffer" extra, is replaced from the response in handleResultForNoError,
     * and is passed to the share dialog.
     */
    private String rewardOffer;
    private Button btnClaimIt;
    private TextView rewardOfferTextView;
    private TextView rewardNameTextView;
    private WebView webView;
    private TextView distanceTextView;
    /**
     * Shown or hidden together with progressLayout, in opposite states, by startProgress and
     * stopProgress.
     */
    private LinearLayout rewardDetailLayout;
    private RelativeLayout progressLayout;


    /**
     * Sets the content view and finds the progress views before the sidebar loads; startProgress
     * and stopProgress dereference these views, so this must run before either of them.
     */
    @Override
    protected void initialiseSidebar()
    {
        super.setContentView(R.layout.myrewards_rewardsdetails_screen);
        progressLayout = (RelativeLayout) findViewById(R.id.rewards_details_ProgressLayout);
        rewardDetailLayout = (LinearLayout) findViewById(R.id.tab1_screen_view);
        loadSidebarData();
    }

    @Override
    protected void navigateToCheckInScreen()
    {
        Intent intent=new Intent(this,CheckInScreen.class);
        startActivity(intent);
    }

    /**
     * Reads five identifiers from the launching intent's extras and adds brandId to build the
     * request body through RewardsManager. When there is no connection it sends nothing, so each
     * caller stops the progress view itself.
     */
    public void downloadRewardDetailData(String brandId)
    {

        String rewardId = getIntent().getStringExtra("rewardId");
        String appRetailerId = getIntent().getExtras().getString("AppRetailerId");
        String appInfoId = getIntent().getExtras().getString("InfoID");
        String loyaltyConsumerId = getIntent().getExtras().getString("LoyaltyConsumerId");
        String rewardEarnedId = getIntent().getExtras().getString("RewardEarnedId");
        if (Utility.isInternetAvailable(context))
        {

            APIHandler<RewardDetails> fetchRewardDetail = new APIHandler<RewardDetails>(Request.Method.POST,
                    Constants.RewardsServiceUrls.GET_REWARD_DETAILS, Utility.getRequestJson(new RewardsManager().getRewardDetailDataRequest(rewardId, appInfoId, loyaltyConsumerId, appRetailerId, rewardEarnedId,brandId)),
                    RewardDetails.class,
                    new Response.Listener<RewardDetails>()
                    {
                        // Runs on the main thread with the parsed body; a null body is treated as
                        // "no data".
                        @Override
                        public void onResponse(RewardDetails rewardDetails)
                        {
                            if (rewardDetails != null)
                            {
                                rewardDetail = rewardDetails;
                                mAnalyticsEventData = AnalyticsEventsDataHelper.getConstructedEventData(rewardDetail, "Click");
                                isDataObtained = true;
                                if (rewardsImageList != null && !rewardsImageList.isEmpty())
                                    rewardsImageList.clear();
                                // The reward counts as a success only when both errorCode and
                                // errorMessage are empty; any other mix shows the message in a
                                // dialog.
                                if (StringUtils.isEmpty(rewardDetail.getErrorCode()) && StringUtils.isEmpty(rewardDetail.getErrorMessage()))
                                {
                                    handleResultForNoError();
                                } else
                                {
                                    showDataNotAvailable(rewardDetail.getErrorMessage());
                                    // Hides the content so that only the error dialog is visible;
                                    // the dialog's OK leads to onBackPressed, because
                                    // showDataNotAvailable sets dialogBoxType to 1.
                                    findViewById(R.id.tab1_screen_view).setVisibility(View.INVISIBLE);

                                }
                            } else
                            {
                                showDataNotAvailable(getString(R.string.dataNotAvailableText));
                                findViewById(R.id.tab1_screen_view).setVisibility(View.INVISIBLE);
                            }
                            // Progress stops on both branches before the analytics event is sent
                            // with whatever mAnalyticsEventData holds at that point.
                            stopProgress();
                            // From Honeycomb on, AsyncTask.execute runs tasks one at a time, so
                            // the thread pool executor lets this upload run in parallel with other
                            // tasks.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            {
                                new Utility.SendEvent().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mAnalyticsEventData);
                            } else
                            {
                                new Utility.SendEvent().execute(mAnalyticsEventData);
                            }

                        }
                    }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Connection failures get the generic network message, whatever the
                    // VolleyError holds.
                    showDataNotAvailable(context.getString(R.string.problemConnectingNetworkText));
                    findViewById(R.id.tab1_screen_view).setVisibility(View.INVISIBLE);

                    stopProgress();
                }
            });

            // The tag lets onStop cancel this request if the screen stops before the response
            // comes back.
            AllPointRewardsApplication.getInstance().

                    addToRequestQueue(fetchRewardDetail, "rewards_detail_data_request");

        }
    }

    /**
     * Keeps the new intent only in a field; setIntent is not called, so getIntent(), which every
     * other method reads, still returns the launching intent.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        this.intent = intent;
    }

    /**
     * This is used to handle the no error response from reward detail
     */

    public void handleResultForNoError()
    {
      // Builds the pager list in content order. An image adds its URL, and a video adds a
      // thumbnail built from its id in the same position. For example, contents [image A, video V,
      // image B] give [A, thumbnail(V), B].
      if(rewardDetail!=null) {
          rewardOffer=  rewardDetail.getRewardOffer();
          if (rewardDetail.getRewardContentsList() != null && !rewardDetail.getRewardContentsList().isEmpty()) {
              for (RewardContents content : rewardDetail.getRewardContentsList()) {
                  // Content types are compared without regard to case, and types other than these
                  // two add nothing.
                  if (content.getContentType().equalsIgnoreCase("RewardImages")) {
                      rewardsImageList.add(content.getUrl());

                  }
                  if (content.getContentType().equalsIgnoreCase("RewardVideos")) {
                      videoId = content.getVideoUniqueId();
                      thumbnailUrl = "http://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
                      rewardsImageList.add(thumbnailUrl);
                  }
              }
          }
          // The single reward image URL is used only when the contents produced no entries at all.
          if (rewardsImageList.isEmpty() && StringUtils.isNotBlank(rewardDetail.getRewardImageURL())) {
              rewardsImageList.add(rewardDetail.getRewardImageURL());
          }

      }
        // Hides the separate video image once a video id is known, because the thumbnail page in
        // the pager carries its own play button.
        if(StringUtils.isNotBlank(videoId))
            imageVideo.setVisibility(View.INVISIBLE);
        // The pager is built before the texts, and both read the lists filled just above.
        initalizeViewPagerWidget();
        showDataInScreen();
    }
    /**
     * It is used to initialize the viewpager if data is successfully downloaded,
     * viewpager data is the slide images shown on top of the reward detail
     */
    public void initalizeViewPagerWidget()
    {

        // A fresh adapter makes the pager ask for getCount again, so a reload with a different
        // number of images is shown correctly.
        imagePageAdapter = new ImagePagerAdapter();
        viewPager = (ViewPager) findViewById(R.id.awesomepager);
        // Clears pages left by the previous adapter before the new one is attached.
        viewPager.removeAllViews();
        viewPager.setAdapter(imagePageAdapter);
        // On a move the parent is allowed to intercept again, and returning false still lets the
        // pager handle the touch itself.
        viewPager.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    if (viewPager != null)
                    {
                        viewPager.requestDisallowInterceptTouchEvent(false);
                    }
                }

                return false;
            }
        });

        // Dots are attached only for two or more images; a single image shows no indicator.
        if (rewardsImageList != null && rewardsImageList.size() > 1)
        {
            indicator = (CirclePageIndicator) findViewById(R.id.indicator);
            indicator.setViewPager(viewPager);
        }
    }


    /**
     * This is used to get the response from the reward details api
     *
     * @param result RewardDetails as a result
     */
    public void onEvent(final RewardDetails result)
    {
        if (result != null)
        {
            // A message of "NULL" returns early with the no-data dialog, and rewardDetail keeps
            // its earlier value.
            if (!TextUtils.isEmpty(result.getErrorMessage()) && result.getErrorMessage().equalsIgnoreCase("NULL"))
            {
                stopProgress();
                dialogBoxType = 1;
                showDataNotAvailable(getString(R.string.dataNotAvailableText));
                findViewById(R.id.tab1_screen_view).setVisibility(View.INVISIBLE);
                return;
            }
            rewardDetail = result;
            mAnalyticsEventData = AnalyticsEventsDataHelper.getConstructedEventData(rewardDetail, "Click");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                new Utility.SendEvent().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mAnalyticsEventData);
            } else
            {
                new Utility.SendEvent().execute(mAnalyticsEventData);
            }
            isDataObtained = true;
            if (rewardsImageList != null && !rewardsImageList.isEmpty())
                rewardsImageList.clear();

            if (StringUtils.isEmpty(rewardDetail.getErrorCode()) && StringUtils.isEmpty(rewardDetail.getErrorMessage()))
            {
                handleResultForNoError();
            } else
            {
                dialogBoxType = 1;
                showDataNotAvailable(rewardDetail.getErrorMessage());
                findViewById(R.id.tab1_screen_view).setVisibility(View.INVISIBLE);
                boolean fromDashboard = getIntent().getBooleanExtra("isFromDashboard", false);
                // Example: errorCode "ERR-001" on an intent with isFromDashboard=true removes the
                // dashboard notification whose id is in the "notificationId" extra; any other code
                // leaves it in place.
                if (StringUtils.equals(rewardDetail.getErrorCode(), "ERR-001") && fromDashboard)
                {
                    String notificationId = getIntent().getStringExtra("notificationId");
                    Utility.deleteDashboardNotification(context, notificationId);
                }
            }

        } else
        {
            dialogBoxType = 1;
            showDataNotAvailable(getString(R.string.dataNotAvailableText));
            findViewById(R.id.tab1_screen_view).setVisibility(View.INVISIBLE);
        }
        stopProgress();
    }

    /**
     * This is used to get the error that occurred in the event bus
     *
     * @param error occured
     */
    public void onEvent(final Throwable error)
    {
        if (error != null)
        {
            stopProgress();
            dialogBoxType = 1;
            showDataNotAvailable(context.getString(R.string.problemConnectingNetworkText));
        }
    }

    /**
     * Order matters: the layout and sidebar come first so the progress views exist, then the
     * message handler, the views and the saved state, and only then the choice of how to load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Utility.displayScreenNameForAnalytics("RewardDetails");
        callbackManager = CallbackManager.Factory.create();
        context = (this);
        initialiseSidebar();
        isLocationNeeded = false;
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
        handler = new MessageHandler(this);
        handler.initializeHandler();
        initializeScreen();
        initializeSavedInstanceState(savedInstanceState);
        // The extra is a string; only "true" in any case parses to true, and a missing extra gives
        // false.
        boolean isClaimable=Boolean.parseBoolean(getIntent().getStringExtra("isClaimable"));
        if(isClaimable)
        {
          // A claimable reward always loads. It goes through a location fix only when both the
          // location service and the network provider are enabled; otherwise it downloads straight
          // away.
          isRewardDetailCalled=true;
            startProgress();
            if (LocationsUtility.isLocationServiceEnabled(this) && LocationsUtility.isNetworkProviderEnabled(this))
            {
                initializeLocationObject();
            } else
            {
                downloadRewardDetailData(context.getResources().getString(R.string.app_retailer_value));
                // downloadRewardDetailData does nothing when offline, so the spinner is removed
                // here to bring the layout back.
                if (!Utility.isInternetAvailable(context))
                    stopProgress();
            }

        }
       else if (!Globals.shouldGetRewardsWithObtainedLocation && !Globals.hasUserSettedLocationPrefrences || getIntent().getBooleanExtra("isFromPlaceDetail", false) || !isCurrentLocationAvailable() &&
                !LocationsUtility.isLocationServiceEnabled(this))
        {
            // Because && binds tighter than ||, this branch loads when there is neither an
            // obtained-location flag nor a user location preference, or the screen was opened from
            // a place detail, or there is no usable previous location while the location service
            // is off.
            startProgress();
            if (LocationsUtility.isLocationServiceEnabled(this) && LocationsUtility.isNetworkProviderEnabled(this))
            {
                initializeLocationObject();
            } else
            {
                downloadRewardDetailData(context.getResources().getString(R.string.app_retailer_value));
                if (!Utility.isInternetAvailable(context))
                    stopProgress();
            }
        } else
        {
            // Any other case asks the user to set a current location; with type 108 the OK button
            // clears both location flags and loads.
            dialogBoxType = 108;
            showNoDataAvailableDialog(context.getString(R.string.reward_SetCurrentLocation));
        }

        // Each opening of this screen adds one to the feedback criteria count.
        FeedbackDialog.incrementFeedbackCriteria(this, 1);

    }
    @SuppressLint("SetJavaScriptEnabled")
    private void initializeScreen()
    {
        // Stops the onResume that follows onCreate from starting a second load; onPause clears it
        // again.
        isOnCreateCalled = true;
        customTabHandler = handler;
        feedbackButton = (RelativeLayout) findViewById(R.id.reward_feedback_layout);
        feedbackButton.setOnClickListener(this);
        fromNotificationClick = getIntent().getBooleanExtra("fromNotificationClick", false);
        Globals.fromNotificationClick = fromNotificationClick;
        // This early value from the intent is overwritten by the response once a reward loads.
        rewardOffer=getIntent().getStringExtra("rewardOffer");
        btnClaimIt = (Button) findViewById(R.id.btnRewardsDetailClaimIt);
        rewardOfferTextView = (TextView) findViewById(R.id.rewardOffer);
        rewardNameTextView = (TextView) findViewById(R.id.rewardName);
        webView = (WebView) findViewById(R.id.webviewRewardsDetailMoreInfo);
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT > 10)
        {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
        // Keeps the web view empty until showDataInScreen loads the reward's HTML.
        webView.loadUrl("about:blank");
        // Colour 0 is fully transparent, so the screen background shows through the HTML.
        webView.setBackgroundColor(0);
        // Not focusable, so the web view cannot take focus from the rest of the scrolling screen;
        // onResume sets the same flags again.
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        btnClaimIt.setOnClickListener(this);
        distanceTextView = (TextView) findViewById(R.id.distance);
        // The claim button and web view stay invisible until showDataInScreen decides what to
        // show.
        btnClaimIt.setVisibility(View.INVISIBLE);
        webView.setVisibility(View.INVISIBLE);
        imageVideo = (ImageView) findViewById(R.id.productimageVideo);
        // Opens the video player with the current videoId.
        imageVideo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(MyRewardsDetailsScreen.this, PlayerViewDemoActivity.class);
                intent.putExtra("VideoUrl", videoId);
                startActivity(intent);
            }
        });

    }
    /**
     * This is used to initialize the saved instance,isDataObtained is true if data is obtained
     *
     * @param savedInstanceState savedInstanceState of the activity
     */
    private void initializeSavedInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // A missing key gives false, so a fresh start always counts as having no data.
            isDataObtained = savedInstanceState.getBoolean("RewardsPlacesDataObtained", false);
        }
    }

    /**
     * If data is successfully downloaded,it is used to show
     * data in the reward detail
     */
    protected void showDataInScreen()
    {

        // Picks a layout from infoId. Values 1 and 2 use the claim area, which has three variants:
        // claimable, loyalty and not claimable. Value 3 uses the offer area with a status and an
        // "out of" message, and any other value uses the offer area with the status only. The
        // category rows and the web view HTML follow.
        TextView loyaltyRewardText = (TextView) findViewById(R.id.loyaltyRewardText);
        if (rewardDetail != null)
        {
            rewardOfferTextView.setText(""+rewardDetail.getRewardOffer());
            setHomeUpEnabled();
            String style = getString(R.string.HTMLStyle);
            rewardNameTextView.setText(rewardDetail.getRewardTitle());
            // A distance of "2.3" shows "2.3 mi"; "-1" or null leaves the text as it was.
            if (rewardDetail.getDistance() != null && !rewardDetail.getDistance().equalsIgnoreCase("-1"))
                distanceTextView.setText(rewardDetail.getDistance()  + " mi");

            if (rewardDetail.getInfoId() == 1 || rewardDetail.getInfoId() == 2)
            {
                (findViewById(R.id.rewardOfferLayout)).setVisibility(View.GONE);
                // isClaimable is a string, so only "true" enables the button with the
                // server-supplied label and shows the expiry row.
                if (Boolean.parseBoolean(rewardDetail.getIsClaimable()))
                {
                    findViewById(R.id.earnedRewardIcon).setVisibility(View.VISIBLE);
                    loyaltyRewardText.setVisibility(View.GONE);
                    btnClaimIt.setVisibility(View.VISIBLE);
                    findViewById(R.id.expiresLL).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.expiresValue)).setText(rewardDetail.getExpirydate() != null ? rewardDetail.getExpirydate()
                            : "");

                    btnClaimIt.setTextAppearance(this, R.style.deal_detail_claimIt_Button);
                    btnClaimIt.setBackgroundResource(R.drawable.claim_btn_selector);
                    btnClaimIt.setEnabled(true);
                    btnClaimIt.setText(rewardDetail.getVariableButtonText());
                }

             else {
                    findViewById(R.id.expiresLL).setVisibility(View.GONE);
                    // A loyalty reward drops the button and shows the status message as text, with
                    // an expiry only when a date is present.
                    if (rewardDetail.isLoyaltyReward()) {
                        btnClaimIt.setVisibility(View.GONE);
                        loyaltyRewardText.setVisibility(View.VISIBLE);
                        loyaltyRewardText.setText(rewardDetail.getRewardStausMessage());
                        findViewById(R.id.earnedRewardIcon).setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(rewardDetail.getExpirydate())) {
                            findViewById(R.id.expiresLL).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.expiresValue)).setText(rewardDetail.getExpirydate());
                        }
                    } else {
                        // Otherwise the button stays visible but disabled, with disabled styling
                        // and the status message as its label.
                        loyaltyRewardText.setVisibility(View.GONE);
                        btnClaimIt.setVisibility(View.VISIBLE);
                        btnClaimIt.setEnabled(false);
                        btnClaimIt.setTextAppearance(this, R.style.placedetail_check_in_disable_style);
                        btnClaimIt.setBackgroundResource(R.drawable.claim_disable_btn_selector);
                        btnClaimIt.setTextColor(getResources().getColor(R.color.checkin_btn_disable_text));
                        btnClaimIt.setText(rewardDetail.getRewardStausMessage());
                        findViewById(R.id.earnedRewardIcon).setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(rewardDetail.getExpirydate())) {
                            findViewById(R.id.expiresLL).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.expiresValue)).setText(rewardDetail.getExpirydate());
                        }
                    }
                }
            }
            else if (rewardDetail.getInfoId() == 3)
            {
                findViewById(R.id.claimLayout).setVisibility(View.GONE);
                (findViewById(R.id.rewardOfferLayout)).setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.rewardClaimText)).setText(""+rewardDetail.getRewardStausMessage());
                ((TextView) findViewById(R.id.rewardOutOfMsg)).setText(""+rewardDetail.getOutOfMessage());

            }
            else
            {
                (findViewById(R.id.rewardOfferLayout)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.rewardClaimText)).setText(""+rewardDetail.getRewardStausMessage());
                findViewById(R.id.claimLayout).setVisibility(View.GONE);
                findViewById(R.id.rewardOutOfMsg).setVisibility(View.GONE);
            }
            // With no categories the list is hidden and the top divider is shown in its place.
            if (rewardDetail.getRewardDetailCategories() == null || rewardDetail.getRewardDetailCategories().isEmpty())
            {
                findViewById(R.id.relativeLayout_listview).setVisibility(View.GONE);
                findViewById(R.id.webViewTopdivider).setVisibility(View.VISIBLE);

            }
            else
            {

                inflateList();

            }
            // Builds the HTML: the style, a newline and the encoded more-info text. If there is no
            // style, an empty string takes its place. When fine print exists, the string is
            // rebuilt as a newline, the more-info text, a dark red underlined "Fine Print" heading
            // and the encoded fine print.
            String webViewdata = null;
            if (StringUtils.isNotBlank(style) && StringUtils.isNotBlank(rewardDetail.getMoreInfo()))
            {
                webViewdata = style + "\n" + Uri.encode(rewardDetail.getMoreInfo());
            } else if (StringUtils.isNotBlank(rewardDetail.getMoreInfo()))
            {
                webViewdata = "" + "\n" + Uri.encode(rewardDetail.getMoreInfo());
            }
            if (StringUtils.isNotBlank(rewardDetail.getFinePrint()))
            {
                // loadData treats its content as URL-encoded, so the colour's '#' is written as
                // %23, and the texts are run through Uri.encode so that their own '%' or '#'
                // characters survive decoding.
                webViewdata = "" + "\n" + Uri.encode(rewardDetail.getMoreInfo()) + "\n<b><u><font color=\"%23800000\">Fine Print</font></u></b>\n" + Uri.encode(rewardDetail.getFinePrint());
            }
            if (StringUtils.isNotBlank(webViewdata))
            {
                // The web view becomes visible only when some content was built; otherwise it
                // stays invisible from initializeScreen.
                webView.loadData(webViewdata, "text/html", "utf-8");
                webView.setVisibility(View.VISIBLE);

            }


        } else
        {
            handler.sendEmptyMessage(2);
        }


    }

    /**
     * Splits the categories into product options and feedback entries. Option rows replace any
     * rows already present, the feedback button is shown only when a feedback entry exists, and a
     * divider appears when neither kind was found.
     */
    private void inflateList()
    {

        ArrayList<ProductDetailCategories> productOptionList = new ArrayList<ProductDetailCategories>();
        ArrayList<ProductDetailCategories> feedback = new ArrayList<ProductDetailCategories>();
        for (ProductDetailCategories productDetailCategories : rewardDetail.getRewardDetailCategories())
        {

            handleGroupIdForProduct(productOptionList, feedback, productDetailCategories);
        }
        if (!productOptionList.isEmpty())
        {
            // Clearing first stops a reload from appending a second copy of every row.
            removeView();
            inflateRewardDataForView(productOptionList);
        }
        if (!feedback.isEmpty())
        {
            feedbackButton.setVisibility(View.VISIBLE);
        } else
        {
            feedbackButton.setVisibility(View.GONE);
        }
        if (productOptionList.isEmpty() && feedback.isEmpty())
            findViewById(R.id.webViewdivider).setVisibility(View.VISIBLE);


    }

    /**
     * Sorts a category by the suffix of its group id, ignoring case. StringUtils returns false for
     * a null id, so such a category, like any unmatched one, lands in neither list.
     */
    private void handleGroupIdForProduct(ArrayList<ProductDetailCategories> productOptionList, ArrayList<ProductDetailCategories> feedback, ProductDetailCategories productDetailCategories)
    {
        if (StringUtils.endsWithIgnoreCase(productDetailCategories.getGroupId(), "99999900"))
            productOptionList.add(productDetailCategories);
        if (StringUtils.endsWithIgnoreCase(productDetailCategories.getGroupId(), "99999901"))
            feedback.add(productDetailCategories);
    }

    /**
     * A "GetPlacesByRewardId" category reuses the placeLL view already in the layout, while every
     * other category inflates a new row with its name and an icon. An exception is caught per
     * category, so the remaining rows are still added.
     */
    private void inflateRewardDataForView(ArrayList<ProductDetailCategories> filterProductOptionList)
    {
        LinearLayout viewContainer = (LinearLayout) findViewById(R.id.relativeLayout_listview);
        for (final ProductDetailCategories productDetailCategory : filterProductOptionList)
        {
            View v;
            try
            {

                if (productDetailCategory.getInformation().equalsIgnoreCase("GetPlacesByRewardId"))
                {

                    (findViewById(R.id.placeLL)).setVisibility(View.VISIBLE);
                    v = (findViewById(R.id.placeLL));
                    findViewById(R.id.webViewTopdivider).setVisibility(View.GONE);


                } else
                {
                    findViewById(R.id.placeLL).setVisibility(View.GONE);
                    findViewById(R.id.webViewTopdivider).setVisibility(View.VISIBLE);
                    v = getLayoutInflater().inflate(R.layout.detail_list_row, null);
                    TextView productCategoryTextView = (TextView) v.findViewById(R.id.name);
                    productCategoryTextView.setText(productDetailCategory.getName());
                    ImageView productCategoryImageView = (ImageView) v.findViewById(R.id.icon);
                    // The icon name comes from the category name, so "Menu" looks up
                    // icn_detail_menu. getIdentifier returns 0 when no such drawable exists, and
                    // the promo icon is then used instead.
                    int drawable = getResources().getIdentifier("icn_detail_" + productDetailCategory.getName().toLowerCase(), "drawable", getPackageName());
                    if (drawable == 0)
                    {
                        drawable = R.drawable.icn_detail_promopage;
                    }
                    productCategoryImageView.setImageResource(drawable);
                    viewContainer.addView(v);
                }
                // Both kinds of view pass their category to handleOnClick.
                v.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        handleOnClick(productDetailCategory);

                    }
                });
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * For places, a known application location opens the list at once. A disabled location service
     * shows the location error screen, a disabled network provider starts the detail-screen
     * location error, and otherwise the list opens anyway.
     */
    public void handleOnClick(ProductDetailCategories productDetailCategory)
    {
        if (productDetailCategory.getInformation().equalsIgnoreCase("GetPlacesByRewardId"))
        {
            if (LocationsUtility.getCurrentApplicationLocation() != null)
            {
                initPlacebyDealScreen();
            } else if (!LocationsUtility.isLocationServiceEnabled(sidebarActivityContext))
            {
             showLocationErrorScreen();
            } else if (!LocationsUtility.isNetworkProviderEnabled(this))
            {
                startLocationErrorScreenForDetailScreens();
            } else
            {
                initPlacebyDealScreen();
            }
        } else if (productDetailCategory.getInformation().equalsIgnoreCase("GetProductsByRewardId"))
        {
            // Globals.stackLevel alternates. When it is 1, it becomes -1 and ProductScreen is
            // started with CLEAR_TOP, the intent's identifiers and no animation. Otherwise it
            // becomes 1 and a plain ProductScreen is started with fewer extras.
            if (Globals.stackLevel == 1)
            {
                Globals.stackLevel = -1;
                Intent intent = new Intent(context, ProductScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ActivityName", ProductScreen.class);
                intent.putExtra("detailMode", 3);
                intent.putExtra("AppRetailerId", getIntent().getExtras().getString("AppRetailerId"));
                intent.putExtra("InfoID", getIntent().getExtras().getString("InfoID"));
                intent.putExtra("LoyaltyConsumerId", getIntent().getExtras().getString("LoyaltyConsumerId"));
                intent.putExtra("rewardId", rewardDetail.getRewardId());
                intent.putExtra("screenMode", 1);
                intent.putExtra("name", rewardDetail.getRewardTitle());
                intent.putExtra("isFromPlaceDetail", getIntent().getBooleanExtra("isFromPlaceDetail", false));
                intent.putExtra("navigatedFromRewardScreen", true);
                startActivity(intent);
                overridePendingTransition(0, 0);
            } else
            {
                Globals.stackLevel = 1;
                Intent intent = new Intent(context, ProductScreen.class);
                intent.putExtra("rewardId", rewardDetail.getRewardId());
                intent.putExtra("screenMode", 1);
                intent.putExtra("notFromProductFragment", true);
                intent.putExtra("name", rewardDetail.getRewardTitle());
                intent.putExtra("navigatedFromRewardScreen", true);
                intent.putExtra("isFromPlaceDetail",getIntent().getBooleanExtra("isFromPlaceDetail",false));
                startActivity(intent);
            }
        }

    }

    private boolean isCurrentLocationAvailable()
    {

        // A latitude or longitude of exactly 0.0 counts as no location; for example (0.0, 10.5)
        // returns false.
        return(Globals.previousLocation!=null&&Globals.previousLocation.getLatitude()!=0.0&&Globals.previousLocation.getLongitude()!=0.0);
    }

    /**
     * Uses the same stackLevel alternation as the product branch of handleOnClick. The reward id
     * goes in the "dealId" extra, and the reward's place list is passed along.
     */
    private void initPlacebyDealScreen()
    {
        if (Globals.stackLevel == 1)
        {
            Globals.stackLevel = -1;
            Intent intent = new Intent(context, PlacesListScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ActivityName", PlacesListScreen.class);
            intent.putExtra("isFromPlaceDetail", getIntent().getBooleanExtra("isFromPlaceDetail", false));
            intent.putExtra("AppRetailerId", getIntent().getExtras().getString("AppRetailerId"));
            intent.putExtra("InfoID", getIntent().getExtras().getString("InfoID"));
            intent.putExtra("LoyaltyConsumerId", getIntent().getExtras().getString("LoyaltyConsumerId"));
            intent.putExtra("dealId", rewardDetail.getRewardId());
            intent.putExtra("detailMode", 3);
            intent.putExtra("screenMode", 1);
            intent.putExtra("headerValue", rewardDetail.getRewardTitle());
            intent.putExtra("navigatedFromRewardScreen", true);
            intent.putExtra("placeList", rewardDetail.getPlaceList());
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else
        {
            Globals.stackLevel = 1;
            Intent intent = new Intent(context, PlacesListScreen.class);
            intent.putExtra("dealId", rewardDetail.getRewardId());
            intent.putExtra("isFromPlaceDetail", getIntent().getBooleanExtra("isFromPlaceDetail", false));
            intent.putExtra("screenMode", 1);
            intent.putExtra("headerValue", rewardDetail.getRewardTitle());
            intent.putExtra("navigatedFromRewardScreen", true);
            intent.putExtra("placeList", rewardDetail.getPlaceList());
            startActivity(intent);
        }

    }


    @Override
    public void onResume()
    {
        super.onResume();
        context = (this);
        // Resets the shared context and handler to this instance, because another screen may have
        // replaced them while this one was paused.
        customTabHandler = handler;
        if(webView!=null) {
            webView.onResume();
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);
        }
        // Returning from registration clears the flag and the category rows, marks feedback as
        // submitted, and asks for a location; the fix then reloads the detail through
        // checkLocationObtained.
        if (Globals.isRegistrationScreenLaunched)
        {
            Globals.isRegistrationScreenLaunched = false;
            removeView();
            if (rewardDetail != null)
                rewardDetail.setFeedbackSubmitted(true);
            stopProgress();
            initializeLocationObject();
        }

        // A claim click left pending in the global flag is retried on each resume until GPS is
        // active.
        if (Globals.isClickonClaimButton)
            performClaimButtonclick();
        // Reloads only after a real pause without data. A claimable reward goes through the
        // location fix; any other reward downloads directly, and only when online.
        if (!isOnCreateCalled && !isDataObtained)
        {
            if(actionDialogBox!=null)
                actionDialogBox.dismissAlertDialogBox();
            boolean isClaimable=Boolean.parseBoolean(getIntent().getStringExtra("isClaimable"));
            if(isClaimable)
            {
                startProgress();
                initializeLocationObject();
            }else {
                if (Utility.isInternetAvailable(context)) {
                    startProgress();
                    downloadRewardDetailData(context.getResources().getString(R.string.app_retailer_value));
                }
            }
        }
        if (fromNotificationClick)
        {
            performNotificationClick();
        }

        if (Globals.isStoreFavoriteStatusChanged)
        {
            Globals.isStoreFavoriteStatusChanged = false;

        }
        // Coming back from location settings reloads through a location fix if the service is now
        // on; otherwise it dismisses the open dialog and closes the screen.
        if (hasSettingScreenOpenedForRefresh && LocationsUtility.isLocationServiceEnabled(this))
        {
            hasSettingScreenOpenedForRefresh = false;
            startProgress();
            initializeLocationObject();
        } else if (hasSettingScreenOpenedForRefresh && !LocationsUtility.isLocationServiceEnabled(sidebarActivityContext))
        {
            if (actionDialogBox.isDialogVisible())
                actionDialogBox.dismissAlertDialogBox();

            hasSettingScreenOpenedForRefresh = false;
            finish();
        }
        // The global refresh request is acted on only when the network provider is enabled; until
        // then the flag stays set.
        if (Globals.shouldRefreshLocationForDetail && LocationsUtility.isNetworkProviderEnabled(this))
        {
            Globals.shouldRefreshLocationForDetail = false;
            startProgress();
            initializeLocationObject();
        }
    }


    /**
     * Inflates the share action shown on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        getMenuInflater().

                inflate(R.menu.reward_detail_menu, menu);


        return true;

    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu)
    {
        super.onMenuOpened(featureId, menu);
        return false;

    }

    /**
     * Sharing needs a loaded reward. It records the share type and reward id in globals, clears
     * the place id, and the call then falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {

            case R.id.action_share:
                if (rewardsImageList != null && rewardDetail != null)
                {
                    Globals.shareType = "Reward";
                    Globals.dealRewardPlaceId = rewardDetail.getRewardId();
                    Globals.placeId = null;
                    shareBtnClickEvent();
                }
                break;
            default:
                break;

        }

        return super.

                onOptionsItemSelected(item);

    }

    /**
     * If GPS is on, the pending flag is cleared and a location fix is requested. If it is off, the
     * provider-disabled dialog (type 14) is shown and the flag stays set, so the next resume
     * checks again.
     */
    private void performClaimButtonclick()
    {
        if (LocationsUtility.isGPSActivated(this))
        {
            Globals.isClickonClaimButton = false;
            startProgress();
            initializeLocationObject();
        } else
        {
            HandleProviderDisabledDialogBox app = new HandleProviderDisabledDialogBox(MyRewardsDetailsScreen.this, 14);
            app.showProviderDisabledDialogBox(getString(R.string.gpsDisabledDialogText2), getString(R.string.settingsDialogboxBtnText), getString(R.string.nothanksDialogboxBtnText));
        }
    }

    /**
     * Uses the location path when the network provider is enabled; otherwise it downloads directly
     * if online, or removes the spinner.
     */
    private void performNotificationClick()
    {
        startProgress();
        if (LocationsUtility.isNetworkProviderEnabled(this))
        {
            initializeLocationObject();

        } else
        {
            if (Utility.isInternetAvailable(sidebarActivityContext))
                downloadRewardDetailData(context.getResources().getString(R.string.app_retailer_value));
            else
                stopProgress();
        }

    }

    /**
     * Empties the container of dynamic category rows, so the next inflateRewardDataForView starts
     * from scratch; an exception is only logged.
     */
    private void removeView()
    {
        try
        {
            LinearLayout viewContainer = (LinearLayout) findViewById(R.id.relativeLayout_listview);
            viewContainer.removeAllViews();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause()
    {
        // Clearing this lets the next onResume reload if no data was obtained.
        isOnCreateCalled = false;
        // Unregistering only when registered avoids unregistering an object the bus does not hold.
        if (EventBus.getDefault().

                isRegistered(this)

                )

        {
            EventBus.getDefault().unregister(this);

        }
        super.onPause();
        webView.onPause();

    }


    @Override
    public void onClick(View v)
    {

        // The feedback row opens a feedback form only for a logged-in user, and sends everyone
        // else to registration.
        if (v.getId() == R.id.btnRewardsDetailClaimIt)
        {
            handleClickForRewardDetailClaim();
        } else if (v.getId() == R.id.reward_feedback_layout)
        {
            if (PreferencesManager.isUserLoggedIn(this))
            {
                if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
                    // The new feedback screen needs the reward id as a base-10 int; the older form
                    // gets it as the "entityId" string with screenMode 2.
                    startActivity(Feedback.Reward.makeIntent(this, Integer.parseInt(rewardDetail.getRewardId(), 10), rewardDetail.getRewardTitle()));
                } else {
                    Intent intent = new Intent(this, FeedBackFormScreen.class);
                    intent.putExtra("name", rewardDetail.getRewardTitle());
                    intent.putExtra("screenMode", 2);
                    intent.putExtra("entityId", rewardDetail.getRewardId());
                    startActivity(intent);
                }
            } else
            {
                launchRegistrationScreen();
            }
        }

    }

    /**
     * A logged-in user with the location service on starts a claim: the flag is set, a progress
     * dialog appears and a location is requested. checkLocationObtained then runs the claimability
     * check. A disabled service shows the location error screen, and a logged-out user goes to
     * registration.
     */
    private void handleClickForRewardDetailClaim()
    {

        if (PreferencesManager.isUserLoggedIn(this))
        {
            if (LocationsUtility.isLocationServiceEnabled(sidebarActivityContext))
            {
                claimBtnClickEvent=true;
                Globals.isClaimActionAttempted=true;
                startProgressDialog();
                initializeLocationObject();

            }
            else
            {
                showLocationErrorScreen();
            }
    } else
        {
            launchRegistrationScreen();
        }

    }


    /**
     * Sets the global flag that onResume uses to refresh the screen after registration, then opens
     * the new or the old registration screen depending on the feature toggle.
     */
    protected void launchRegistrationScreen()
    {
        Globals.isRegistrationScreenLaunched = true;
        if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
            RegistrationActivity.showRegistrationScreen(this);
            overridePendingTransition(R.anim.check_in_enter, R.anim.fade_out);
        } else {
            Intent intent = new Intent(this, RegistrationScreen.class);
            intent.putExtra("fromDetailScreen", true);
            intent.putExtra("FromSideBar", false);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_push_up_in, R.anim.push_up_out);
        }
    }




    /**
     * Show pop to user if related to user claim deal or push discount deal click event
     */

    protected void claimPushDiscountBtnClick()
    {
        try
        {
            // Type 3 makes the first button open ClaimItScreen. The same test picks the title and
            // the button label: claimable, not push-to-print and not discountable gives the alert
            // title with the "use now" label; any other case has no title and a "continue" label.
            parentDialogMode = -1;
             actionDialogBox = new ActionDialogBox(this, this);
             dialogBoxType = 3;
             actionDialogBox.showActionDialogBoxWithTwoBtns((Boolean.parseBoolean(rewardDetail.getIsClaimable()) && (!Boolean.parseBoolean(rewardDetail.getPushToPrint())&&(!Boolean.parseBoolean(rewardDetail.getIsDiscountable())))) ? getString(R.string.alertUserTitleText) : null, rewardDetail.getInfoText(), Boolean.parseBoolean(rewardDetail.getIsClaimable())&&!Boolean.parseBoolean(rewardDetail.getPushToPrint())&&(!Boolean.parseBoolean(rewardDetail.getIsDiscountable())) ? getString(R.string.UseNowDialogBtnText)
                     : getString(R.string.continueDialogboxBtnText), getString(R.string.cancelDialogBtnText));

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * This is used to shows data is not available to user in the error situations
     */
    protected void showDataNotAvailable(String message)
    {
        // Type 1 makes the dialog's OK button run onBackPressed.
        parentDialogMode = -1;
        dialogBoxType = 1;
        String buttonText = context.getString(R.string.okDialogBtnText);
        actionDialogBox = new ActionDialogBox(this, context);
        actionDialogBox.showActionDialogBoxWithSingleBtn(message, buttonText);
    }

    /**
     * It is used to handle the share event
     */
    private void shareBtnClickEvent()
    {
        ShareItDialog shareItDialog;
        // The first pager image is shared when one exists; otherwise the reward's tag image URL is
        // used.
        if (rewardsImageList != null && (!rewardsImageList.isEmpty()))
            shareItDialog = new ShareItDialog(this, rewardsImageList.get(0), rewardDetail.getRewardTitle(), rewardOffer, 2,callbackManager);
        else
            shareItDialog = new ShareItDialog(this, rewardDetail.getRewardTagImageURL(), rewardDetail.getRewardTitle(), rewardOffer, 2,callbackManager);
        if (!shareItDialog.isShowing())
            shareItDialog.show();
    }

    /**
     * It is used to handle the setting Button Click Event
     */

    public void setingBtnClickEvent()
    {

        // Opens the system location source settings.
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        sidebarActivityContext.startActivity(myIntent);

    }



    /**
     * Launch claim it screen
     */

    private void launchClaimItScreen()
    {
        // The whole reward object travels in the intent. Finishing here removes this screen, so
        // back does not return to it.
        Intent intent = new Intent(this, ClaimItScreen.class);
        intent.putExtra("screenMode", 2);
        intent.putExtra("rewardDetails",rewardDetail);
        startActivity(intent);
        finish();

    }

    /*=================================================
    *
    *                Handle Dialog Box Button Click
    *
    *================================================
    */
    /**
     * Handle dialog button click event
     *
     * @param whichOneIsClick Which Button Click Id:0 for button 1, Id:1 for second button
     */
    @Override
    public void onClickDialogBoxButtonEvent(int whichOneIsClick)
    {
        // The superclass handles the click first; this method then acts on the current
        // dialogBoxType.
        super.onClickDialogBoxButtonEvent(whichOneIsClick);
        if (isLocationNotFound)
        {
            isLocationNotFound = false;
        }

        switch (whichOneIsClick)
        {
            case 0:
                if (dialogBoxType == 1)
                {
                    onBackPressed();
                } else if (dialogBoxType == 108)
                {

                    // Type 108 clears both location preference flags. With the location service on
                    // it fetches a new fix; otherwise it takes a non-zero previous location, or
                    // clears the application location, before downloading.
                    Globals.shouldGetRewardsWithObtainedLocation = false;
                    Globals.hasUserSettedLocationPrefrences = false;
                    if(LocationsUtility.isLocationServiceEnabled(sidebarActivityContext))
                    {
                        startProgress();
                        actionDialogBox.dismissAlertDialogBox();
                        initializeLocationObject();
                    }
                    else {
                        if (Globals.previousLocation != null&&Globals.previousLocation.getLatitude() != 0.0&& Globals.previousLocation.getLongitude() != 0.0) {
                            UserLocation.getUserLocationObject().setObtainedLocation(Globals.previousLocation);
                        } else {
                            UserLocation.getUserLocationObject().setCurrentApplicationLocation(null);
                        }
                        Utility.canSetAppToUserLocation();
                        downloadRewardDetailData(context.getResources().getString(R.string.app_retailer_value));
                    }
                }
                else if (dialogBoxType == 14)
                {
                    setingBtnClickEvent();
                    actionDialogBox.dismissAlertDialogBox();
                    Globals.isNavigatedToSettingsScreen = true;
                }

                else if (dialogBoxType == 3)
                {
                    actionDialogBox.dismissAlertDialogBox();

                    launchClaimItScreen();
                }
                else if (dialogBoxType == 110)
                {
                    finish();
                }

                break;

            // The second button only closes the dialog, whatever dialogBoxType is.
            case 1:
                actionDialogBox.dismissAlertDialogBox();

                break;
            default:
                break;
        }
    }


    @Override
    protected void onStart()
    {
        super.onStart();

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Only the tagged detail request is cancelled; the claimability request in
        // checkIfUserWithinRadius has no tag, so it is not cancelled here.
        AllPointRewardsApplication.getInstance().cancelPendingRequests("rewards_detail_data_request");
    }


    @Override
    protected void onDestroy()
    {
        // Clears the registration flag so a later instance does not take it as a return from
        // registration.
        Globals.isRegistrationScreenLaunched = false;
        rewardDetail = null;
        super.onDestroy();
    }

    @Override
    public void checkLocationObtained(boolean islocationObtained)
    {
        try {
            // On a fix the app location is set to the provider location. A claim then checks
            // claimability against the reward's own coordinates, and any other case clears the
            // rows and downloads again. A failed fix closes the progress dialog, drops a pending
            // claim and posts message 2. Exceptions are only logged.
            super.checkLocationObtained(islocationObtained);
            if (islocationObtained) {
                Utility.setAppLocationToProviderLocation(context);
                Utility.canSetAppToUserLocation();
                if (claimBtnClickEvent) {
                    claimBtnClickEvent=false;
                    // The Location is built from the reward's latitude and longitude with an empty
                    // provider name, not from the device fix.
                    Location userLocation=new Location("");
                    userLocation.setLatitude(rewardDetail.getLatitude());
                    userLocation.setLongitude(rewardDetail.getLongitude());
                    CheckClaimRequest request = new CheckClaimRequest();
                    ClaimDataRequestHandler.initializeDealClaimabilityRequest(request, userLocation, rewardDetail.getRewardId(),"REWARD");
                    checkIfUserWithinRadius(request);
                }
                else{
                    removeView();
                    if (Utility.isInternetAvailable(context))
                    {
                        startProgress();
                        if (fromNotificationClick)
                        {
                            fromNotificationClick = false;
                        }

                        downloadRewardDetailData(context.getResources().getString(R.string.app_retailer_value));

                    }
                    // The progress view starts only when online, because downloadRewardDetailData
                    // sends nothing offline.
                    isRewardDetailCalled=false;
                }
            }
            else {
                stopProgressDialog();
                if(claimBtnClickEvent)
                    claimBtnClickEvent=false;
                isLocationNotFound = true;
                handler.sendEmptyMessage(2);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * This is used to show the dialogbox if data is empty
     *
     * @param dialogMessage dialog Message
     */
    protected void showNoDataAvailableDialog(String dialogMessage)
    {
        // Leaves dialogBoxType as it is, so the OK button acts on whatever type the caller set
        // beforehand, for example 108 in onCreate or 1 in the claimability failure paths.
        parentDialogMode = -1;
        actionDialogBox = new ActionDialogBox(this, this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage, getString(R.string.okDialogBtnText));
    }

    /**
     * This is used to Show Progress
     */
    protected void startProgress()
    {
       // Only toggles the two layouts; the claim flow uses a separate progress dialog through
       // startProgressDialog.
       rewardDetailLayout.setVisibility(View.GONE);
       progressLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onBackPressed()
    {
        // Does nothing while the navigation drawer is open.
        if (!isDrawerOpened())
        {
            // A screen started with isStackCleared=true goes back to the dashboard with CLEAR_TOP
            // instead of the normal back navigation.
            boolean isStackCleared=getIntent().getBooleanExtra("isStackCleared", false);
            if(isStackCleared)
            {
                AppCompatCustomTabFragmentActivity.isActivityTransitionHappening = true;
                Intent intent=new Intent(this,MyDashboardScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else
               super.onBackPressed();
        }
    }

    /**
     * This is used to Stop Progress
     */
    protected void stopProgress()
    {
        rewardDetailLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Facebook callback manager complete a share started from the share dialog.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This is used to show the Information dialogbox to indicate deal has been collected
     *
     * @param dialogMessage dialog Message to be displayed showing deal has been collected
     */
    protected void showDealPrintedInfoDialog(String dialogMessage)
    {
        parentDialogMode = -1;
        // Type 110 makes the dialog's OK button finish this screen.
        dialogBoxType = 110;
        actionDialogBox = new ActionDialogBox(this, this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage, getString(R.string.okDialogBtnText));
    }

    /**
     * Sends the claimability request only when online. An error-free answer with the device inside
     * the store radius leads either to the confirmation dialog or to the printed-deal message. Any
     * other answer shows the server's message, or the "must be at the store" text when it is
     * empty.
     */
    public void checkIfUserWithinRadius(CheckClaimRequest claimItRequest)
    {
        if (Utility.isInternetAvailable(sidebarActivityContext))
        {

            Request request = new APIHandler<DealClaimabilityResponse>(Request.Method.POST,
                    Constants.ConsumerServiceUrls.DEAL_CLAIMABILITY, Utility.getRequestJson(claimItRequest),
                    DealClaimabilityResponse.class,
                    new Response.Listener<DealClaimabilityResponse>()
                    {
                        @Override
                        public void onResponse(DealClaimabilityResponse result)
                        {
                           if(result!=null) {
                               stopProgressDialog();
                               if (StringUtils.isEmpty(result.getErrorCode()) && StringUtils.isEmpty(result.getErrorMessage()) && result.isDeviceWithinStoreRadius()) {
                                   // && binds tighter than ||. The confirmation dialog appears
                                   // when the reward is neither push-to-print nor discountable, or
                                   // when it has not been printed yet. Example: pushToPrint "true"
                                   // with isDealPrinted true shows the print message instead.
                                   if(!Boolean.parseBoolean(rewardDetail.getPushToPrint()) && !Boolean.parseBoolean(rewardDetail.getIsDiscountable()) || !rewardDetail.isDealPrinted())
                                   {
                                       claimPushDiscountBtnClick();
                                   }else
                                   {
                                       String message = rewardDetail.getPrintMessage();
                                       showDealPrintedInfoDialog(message);


                                   }
                               }
                               else
                                   showNoDataAvailableDialog(StringUtils.defaultIfEmpty(result.getErrorMessage(),
                                           getString(R.string.you_must_be_at_the_store_message)));
                           }
                            else
                           {
                                  stopProgressDialog();
                                  dialogBoxType = 1;
                                  showNoDataAvailableDialog(sidebarActivityContext.getString(R.string.dataNotAvailableText));
                           }
                           }
                    }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    stopProgressDialog();
                    dialogBoxType = 1;
                    showNoDataAvailableDialog(sidebarActivityContext.getString(R.string.problemConnectingNetworkText));
                }
            });
            // Added without a tag, so onStop does not cancel it.
            AllPointRewardsApplication.getInstance().addToRequestQueue(request);
        }
    }

    /*=====================================================================
*
*                                PAGER ADAPTER CLASS
*
*======================================================================
*/

    private class ImagePagerAdapter extends PagerAdapter
    {


        /**
         * Pages come straight from the activity's rewardsImageList and thumbnailUrl, so changing
         * that list must be followed by a new adapter, as initalizeViewPagerWidget does.
         */
        public ImagePagerAdapter()
        {

        }

        @Override
        public int getCount()
        {
            // The page count follows the list size; an empty list gives a pager with no pages.
            return rewardsImageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position)
        {
            View currentView = getLayoutInflater().

                    inflate(R.layout.welcome_images_layout, collection,

                            false);
            final NetworkImageView networkImageView = (NetworkImageView) currentView.findViewById(R.id.promotionalImageView);
            final ProgressBar progressBar = (ProgressBar) currentView.findViewById(R.id.welcome_progressbar);
            final ImageView playButtonImageView = (ImageView) currentView.findViewById(R.id.playButton);

            // Only the page whose URL equals the video thumbnail gets a play button, and it opens
            // the player with the current videoId.
            if (rewardsImageList != null && !rewardsImageList.isEmpty() && (StringUtils.equals(rewardsImageList.get(position), thumbnailUrl)))
            {
                playButtonImageView.setVisibility(View.VISIBLE);
                playButtonImageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(MyRewardsDetailsScreen.this, PlayerViewDemoActivity.class);
                        intent.putExtra("VideoUrl", videoId);
                        startActivity(intent);
                    }
                });
            }
            // The image is loaded through the shared Volley ImageLoader by its URL.
            if (rewardsImageList != null)
                networkImageView.setImageUrl(rewardsImageList.get(position), imageLoader);

            // The page is added to the pager here, and destroyItem removes it again.
            collection.addView(currentView);
            return currentView;


        }


        @Override
        public void destroyItem(ViewGroup collection, int position, Object view)
        {
            collection.removeView((RelativeLayout) view);
        }


        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Matches by identity, because instantiateItem returns the page view itself as the
            // key.
            return view == object;
        }

        @Override
        public void finishUpdate(ViewGroup container)
        {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
        {

        }

        @Override
        public Parcelable saveState()
        {
            // Returning null means the pager keeps no adapter state across configuration changes.
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container)
        {

        }

    }


}
