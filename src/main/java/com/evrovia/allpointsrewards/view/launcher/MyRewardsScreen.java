/*
 * Shows the rewards for a place, a product or a retailer, grouped by reward type, or a retailer's
 * join-program HTML panel, depending on the launching intent's extras. onCreate reads the ids and
 * mode from the intent and, when online, shows the progress layout and asks RewardsManager for
 * data. The results come back through the EventBus onEvent overloads, which hide the progress
 * layout and either build the list or show error text or a dialog. The web view, header views and
 * menu items are bound in intializeScreen, which runs from onCreateOptionsMenu, so join data can
 * only be drawn after the menu exists. isDataObtained and the isOnCreateCalled flag decide whether
 * onResume fetches again.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.nodewrapper.ListViewAdapter;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.manager.RewardsManager;
import com.evrovia.allpointsrewards.model.JoinProgrammResponse;
import com.evrovia.allpointsrewards.model.RewardDetails;
import com.evrovia.allpointsrewards.model.RewardListResponse;
import com.evrovia.allpointsrewards.model.RewardsType;
import com.evrovia.allpointsrewards.view.rewardDetail.RewardDetailActivity;
import com.evrovia.allpointsrewards.view.rewardsTagScreen.RewardsTagActivity;
import com.evrovia.forward.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class MyRewardsScreen extends NavDrawerActivity {

    /**
     * Static, so it holds whichever instance last ran onCreate or onResume; it is used for
     * connectivity checks, string lookups and the dialog.
     */
    protected static Context context;
    private MessageHandler handler;
    /**
     * Comes from the "AppRetailerId" extra and drives the retailer, join and type-wise requests;
     * it is also passed on to the old-style detail screen.
     */
    protected String appRetailerId;
    private String placeId;
    private String productId;
    //For store reward list
    ArrayList<RewardsType> rewardList;
    protected ImageLoader imageLoader;
    private WebView webView;
    private TextView retailertextTextView, retailerNameTextView;
    TextView tvNoDataText;
    Button tryAgainBtn;
    private NetworkImageView retailerImageView;
    /**
     * Becomes true only when a non-empty reward-type list arrives; it is saved under
     * "RewardsListObtained", and onResume skips its refetch while it is true.
     */
    protected boolean isDataObtained;
    /**
     * Looks up the same view id as layoutScreenListView: this reference is toggled by
     * start/stopProgress, the other by the error and join handlers.
     */
    private LinearLayout rewardsListViewLayout;
    LinearLayout layoutScreenListView;
    private RelativeLayout progressLayout;
    /**
     * Both menu items stay null until onCreateOptionsMenu inflates the menu, and intializeScreen
     * dereferences them.
     */
    private MenuItem joinMenu;
    private String appInfoID;
    private MenuItem nearbyMenu;
    private ListViewAdapter listViewAdapter;
    /**
     * Read from the "fromFakeActivity" extra; onBackPressed uses it to choose between rebuilding a
     * detail screen and normal back navigation.
     */
    private boolean isFromFakeActivity;
    /**
     * Read from the "screenMode" extra, default -1; mode 1 picks the place-based download in
     * onCreate, and modes 0, 1 and 5 hide both menu items.
     */
    private int screenMode;
    private ImageView isactiveImageView;

    /**
     * This method performs calling API for rewards using placeId.
     */
    private void downloadRewardDataByPlaceID() {
        // When offline this does nothing, so callers check connectivity themselves before showing
        // progress or error UI.
        if (Utility.isInternetAvailable(context)) {
            RewardsManager rewardsManager = new RewardsManager();
            rewardsManager.downloadRewardDataByPlaceID(placeId);
        }
    }

    /**
     * This method handles UI(Shows Error Message to user) in case of
     * Internet not available or error case
     */
    public void handleUIForError() {
        // Shows the no-data text and retry button and hides the list container; message 2 is the
        // same code that every completion path in this screen sends to the handler.
        tvNoDataText.setVisibility(View.VISIBLE);
        tryAgainBtn.setVisibility(View.VISIBLE);
        layoutScreenListView.setVisibility(View.GONE);
        handler.sendEmptyMessage(2);
    }

    /**
     * This method performs calling API for rewards using Product Id.
     */
    public void downloadRewardDataByProductID() {
        if (Utility.isInternetAvailable(context)) {
            RewardsManager rewardsManager = new RewardsManager();
            rewardsManager.downloadRewardDataByProductID(productId);
        }
    }

    /**
     * Used by the default branch of downloadMyRewardsData; both the info id and the retailer id
     * come from intent extras and may be null.
     */
    public void downloadRewardDataByTypeWise() {
        if (Utility.isInternetAvailable(context)) {
            RewardsManager rewardsManager = new RewardsManager();
            rewardsManager.downloadTypeWiseRewardData(
                    appInfoID, appRetailerId
            );
        }
    }

    /**
     * This method handles the success response for RewardsResponse
     *
     * @param rewardTypesResponse
     */
    public void handleRewardDataResponseOnSuccess(final RewardListResponse rewardTypesResponse) {
        // Progress is hidden first on every path. Then there are three outcomes: a non-empty type
        // list is stored and drawn; a response with no types shows its own error; a null response
        // gets the generic error UI.
        stopProgress();
        if (rewardTypesResponse != null && rewardTypesResponse.getRewardsType() != null &&
                !rewardTypesResponse.getRewardsType().isEmpty()) {
            // setRewardListData appends views to its container and removes none, so each
            // successful response adds its groups to what is already there.
            rewardList = rewardTypesResponse.getRewardsType();
            isDataObtained = true;
            tvNoDataText.setVisibility(View.GONE);
            tryAgainBtn.setVisibility(View.GONE);
            setRewardListData(rewardList);
            handler.sendEmptyMessage(2);
        } else {
            if (rewardTypesResponse != null) {
                // Falls back to the dataNotAvailableText string when the server gave no message.
                // For example, errorCode "ERR-001" with a null message shows that fallback text
                // with no retry button.
                tvNoDataText.setText(
                        rewardTypesResponse.getErrorMessage() != null
                                ? rewardTypesResponse.getErrorMessage()
                                : getString(R.string.dataNotAvailableText));
                // Only the exact code "ERR-001" hides the retry button; a null or any other code
                // shows it.
                tryAgainBtn.setVisibility(
                        StringUtils.equals("ERR-001", rewardTypesResponse.getErrorCode())
                                ? View.GONE
                                : View.VISIBLE
                );
                tvNoDataText.setVisibility(View.VISIBLE);
                layoutScreenListView.setVisibility(View.GONE);
                handler.sendEmptyMessage(2);
            } else {
                // Only reachable by a direct call, because onEvent(RewardListResponse) drops null
                // responses.
                handleUIForError();
            }
        }
        // Logged at error level on every path, including the failure paths.
        Log.e("PERFORMANCE_ANALYSIS->", "Reward list screen UI has been rendered");
    }

    /**
     * This method performs calling API for rewards using AppRetailerId.
     */
    public void downloadRewardDataByRetailerID() {
        if (Utility.isInternetAvailable(context)) {
            RewardsManager rewardsManager = new RewardsManager();
            rewardsManager.downloadRewardDataByRetailerID(appRetailerId);
        }
    }

    /**
     * This method performs calling API for join program data using AppRetailerId.
     */
    public void downloadJoinData() {
        if (Utility.isInternetAvailable(context)) {
            RewardsManager rewardsManager = new RewardsManager();
            rewardsManager.downloadJoinData(appRetailerId);
        }
    }

    /**
     * EventBus delivers each posted JoinProgrammResponse here, matched by parameter type.
     */
    public void onEvent(JoinProgrammResponse joinProgrammResponse) {
        if (joinProgrammResponse != null) {
            // A non-empty code or message counts as failure, so a response with only a code shows
            // a dialog whose message may be null.
            if (!StringUtils.isEmpty(joinProgrammResponse.getErrorCode()) ||
                    !StringUtils.isEmpty(joinProgrammResponse.getErrorMessage())) {
                handler.sendEmptyMessage(2);
                showDataNotAvailable(joinProgrammResponse.getErrorMessage());
            } else {
                displayDataInView(joinProgrammResponse);
                handler.sendEmptyMessage(2);
            }
        } else {
            handler.sendEmptyMessage(2);
            showDataNotAvailable(context.getString(R.string.rewardsNotAvailableText));
            stopProgress();
        }
        // Runs on every path, so the null branch hides progress twice; that is harmless, since it
        // only sets visibility.
        stopProgress();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void displayDataInView(JoinProgrammResponse loyaltyHelper) {
        // Needs webView and the header views, which are bound in intializeScreen; a response that
        // arrives before the options menu is created finds them unset.
        tvNoDataText.setVisibility(View.GONE);
        tryAgainBtn.setVisibility(View.GONE);
        layoutScreenListView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        if (StringUtils.isNotBlank(loyaltyHelper.getHtml())) {
            // loadData reads unencoded data as URL-encoded, so the HTML is percent-encoded first;
            // otherwise characters such as '%' or '#' in it would be misread.
            String htmlEncodedString = Uri.encode(loyaltyHelper.getHtml());
            webView.loadData(htmlEncodedString, "text/html", "UTF-8");
        }
        // The header text and image come from the launching intent's extras, not from the
        // response.
        if (getIntent().getStringExtra("RetailerName") != null) {
            retailerNameTextView.setText(getIntent().getStringExtra("RetailerName"));
        }
        if (getIntent().getStringExtra("AppRetailerURL") != null) {
            try {
                retailerImageView.setImageUrl(getIntent().getStringExtra("AppRetailerURL"), imageLoader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (getIntent().getStringExtra("RetailerText") != null) {
            retailertextTextView.setText(getIntent().getStringExtra("RetailerText"));
        }
        // INVISIBLE rather than GONE keeps the badge's space, so the header layout does not shift.
        boolean visibleOrNot = getIntent().getBooleanExtra("isActive", false);
        if (visibleOrNot) {
            isactiveImageView.setVisibility(View.VISIBLE);
        } else {
            isactiveImageView.setVisibility(View.INVISIBLE);
        }
        // Undoes the GONE that intializeScreen sets on joinLayout when the screen was not opened
        // from available rewards.
        findViewById(com.evrovia.allpointsrewards.R.id.joinLayout).setVisibility(View.VISIBLE);
    }

    /**
     * This method performs calling API for join program data using AppRetailerId.
     */
    public void downloadAvailableRewardsData() {
        // Issues the same join-data request as downloadJoinData; downloadMyRewardsData uses it
        // next to the type-wise request.
        if (Utility.isInternetAvailable(context)) {
            RewardsManager rewardsManager = new RewardsManager();
            rewardsManager.downloadJoinData(appRetailerId);
        }
    }

    /**
     * Notify updated reward type data in case of success(Not an error) scenario
     *
     * @param response
     */
    public void onEvent(final RewardListResponse response) {
        // A null event is ignored, which leaves the progress layout showing.
        if (response != null) {
            handleRewardDataResponseOnSuccess(response);
        }
    }

    /**
     * Receives Throwable events posted on the bus, matched by parameter type.
     */
    public void onEvent(Throwable throwable) {
        if (throwable != null) {
            // The progress layout is stopped first: it covers the screen, and stopProgress shows
            // the list layout that handleUIForError then hides.
            stopProgress();
            handleUIForError();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResume registers as well, and EventBus throws if a subscriber registers twice, hence
        // the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Utility.displayScreenNameForAnalytics("RewardsList");
        // Must be set before the connectivity check further down, which reads the static context.
        context = this;
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
        // Sets the content view and binds the progress and list layouts, so it has to come before
        // the findViewById calls that follow.
        initialiseSidebar();
        isFromFakeActivity = getIntent().getBooleanExtra("fromFakeActivity", false);
        layoutScreenListView
                = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.layoutScreenListView);
        tvNoDataText = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.tvNoDataText);
        tryAgainBtn = (Button) findViewById(com.evrovia.allpointsrewards.R.id.try_again_button);
        handler = new MessageHandler(this);
        handler.initializeHandler();

        // getExtras() is dereferenced directly, so launching without any extras throws here.
        placeId = this.getIntent().getExtras().getString("placeId");
        productId = getIntent().getExtras().getString("productId");

        screenMode  = getIntent().getIntExtra("screenMode", -1);
        appRetailerId = getIntent().getExtras().getString("AppRetailerId");
        appInfoID = getIntent().getExtras().getString("InfoID");

        // Restores isDataObtained, but onCreate fetches regardless of it; only onResume reads the
        // flag.
        initializeSavedInstanceState(savedInstanceState);
        if (Utility.isInternetAvailable(context)) {
            startProgress();
            // Mode 1 loads by place; otherwise fromAvailableRewards loads join data only, and a
            // product-screen launch loads by product. Any other launch starts no request here.
            if (screenMode == 1) {
                if (getIntent().getStringExtra("headerValue")!=null){
                    setToolBarTitle("Rewards");
                    setToolBarSubTitle(getIntent().getStringExtra("headerValue"));
                }else {
                    setToolBarTitle("Rewards");
                }
                downloadRewardDataByPlaceID();
            } else {
                if (getIntent().getBooleanExtra("fromAvailableRewards",false))
                    downloadJoinData();
                else if (getIntent().getBooleanExtra("navigatedFromProductScreen",false)){
                    downloadRewardDataByProductID();
                }
            }
        }
    }

    @Override
    protected void initialiseSidebar() {
        // Replaces the parent's content view with this screen's layout before the sidebar data is
        // loaded into it.
        super.setContentView(R.layout.myrewards_rewardslist_screen);
        rewardsListViewLayout = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.layoutScreenListView);
        progressLayout = (RelativeLayout) findViewById(com.evrovia.allpointsrewards.R.id.rewards_list_ProgressLayout);

        loadSidebarData();
    }

    private void intializeScreen() {
        // Cleared again in onPause, so onResume only refetches after the activity has been paused.
        isOnCreateCalled = true;
        customTabHandler = handler;
        retailerImageView = (NetworkImageView) findViewById(com.evrovia.allpointsrewards.R.id.joinprogramm_ImageView);
        retailerNameTextView = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.joinprogramm_RetailerName);
        retailertextTextView = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.joinprogramm_retailerText);
        isactiveImageView = (ImageView) findViewById(com.evrovia.allpointsrewards.R.id.isActive);
        webView = (WebView) findViewById(com.evrovia.allpointsrewards.R.id.joinprogramm_webview);
        webView.setBackgroundColor(getResources().getColor(R.color.main_app_bg));
        // The join item follows a static flag kept on NewRewardActivity.
        if (NewRewardActivity.isLoyaltyRewardIdVisible) joinMenu.setVisible(true);
        else joinMenu.setVisible(false);
        // The nearby visibility set in this block is overwritten by the fromNearByScreen check
        // below. For example, with fromAvailableRewards false, an empty program list and
        // fromNearByScreen false, the item ends up visible.
        if (getIntent().getBooleanExtra("fromAvailableRewards", false)) {
            nearbyMenu.setVisible(true);
            webView.setVisibility(View.VISIBLE);
        } else {
            findViewById(com.evrovia.allpointsrewards.R.id.joinLayout).setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            if (NewRewardActivity.availableRewardProgramList != null &&
                    !NewRewardActivity.availableRewardProgramList.isEmpty()) {
                nearbyMenu.setVisible(true);
            } else {
                nearbyMenu.setVisible(false);
            }

        }

        if (getIntent().getBooleanExtra("fromNearByScreen", false)) {
            nearbyMenu.setVisible(false);
        } else {
            nearbyMenu.setVisible(true);
        }
        // Applied last, so in these modes both items are hidden whatever the extras said.
        if (screenMode == 1 || screenMode == 0 || screenMode == 5) {
            nearbyMenu.setVisible(false);
            joinMenu.setVisible(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.myrewards_menu, menu);
        // The items are captured before intializeScreen, which dereferences them.
        joinMenu = menu.findItem(com.evrovia.allpointsrewards.R.id.action_add);
        nearbyMenu = menu.findItem(com.evrovia.allpointsrewards.R.id.action_nearbay);
        intializeScreen();
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        super.onMenuOpened(featureId, menu);

        // Always returns false, whatever the parent returned.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case com.evrovia.allpointsrewards.R.id.action_nearbay:
                launchNearByScreen();
                break;
            case com.evrovia.allpointsrewards.R.id.action_add:
                launchRewardIdScreen();
                break;
        }
        // The parent is consulted for every item, including the two handled above, and its result
        // is returned.
        return super.onOptionsItemSelected(item);
    }

    private void initializeSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isDataObtained = savedInstanceState.getBoolean("RewardsListObtained", false);
        }
    }

    protected void setRewardListData(ArrayList<RewardsType> rewardsTypes) {
        // A local loader from the same application source, which shadows the field.
        ImageLoader imageLoader = AllPointRewardsApplication.getInstance().
                getImageLoader();
        LinearLayout parentLinearLayout = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.rewards_LinearLayout);
        parentLinearLayout.setVisibility(View.VISIBLE);

        if (rewardsTypes != null && !rewardsTypes.isEmpty()) {

            // Each type gets a group view with its trimmed name, so a null type name throws here.
            // Each detail then gets a row added to that group's child layout.
            for (final RewardsType rewardsType : rewardsTypes) {
                final View parentView = this.getLayoutInflater().
                        inflate(R.layout.listitem_reward_seeallreward, null);
                TextView txtViewDealName = (TextView) parentView.findViewById(com.evrovia.allpointsrewards.R.id.txtDealCategoryName_rewardgroup);
                parentView.findViewById(com.evrovia.allpointsrewards.R.id.divideTV).setVisibility(View.VISIBLE);
                txtViewDealName.setText(rewardsType.getTypeName().trim());
                if (rewardsType.getRewardList() != null && rewardsType.getRewardList().getRewardDetails() != null
                        && !rewardsType.getRewardList().getRewardDetails().isEmpty()) {
                    for (final RewardDetails rewardsDetails : rewardsType.getRewardList().getRewardDetails()) {
                        LinearLayout childLinearLayout = (LinearLayout) parentView.findViewById(com.evrovia.allpointsrewards.R.id.myreward_listitem_rewardgroup_LL);
                        childLinearLayout.setVisibility(View.VISIBLE);
                        View childView = this.getLayoutInflater().
                                inflate(R.layout.myreward_list_item, null);
                        NetworkImageView myreward_retailer_subitem_image = (NetworkImageView) childView.
                                findViewById(com.evrovia.allpointsrewards.R.id.rewardImage);
                        TextView myreward_subitem_text = (TextView) childView.
                                findViewById(com.evrovia.allpointsrewards.R.id.txtRewardName);
                        TextView body = (TextView) childView.
                                findViewById(com.evrovia.allpointsrewards.R.id.txtDistanceFormPlace);
                        childView.findViewById(com.evrovia.allpointsrewards.R.id.txtPlaceAddress).setVisibility(View.GONE);
                        childView.findViewById(com.evrovia.allpointsrewards.R.id.divideTV).setVisibility(View.VISIBLE);

                        // A null detail still gets an empty row; its click handler then does
                        // nothing.
                        if (rewardsDetails != null) {
                            myreward_subitem_text.setText(rewardsDetails.getRewardOffer() != null ? rewardsDetails.getRewardOffer().trim() : "");
                            body.setText(rewardsDetails.getRewardTitle() != null ? rewardsDetails.getRewardTitle().trim() : "");
                            myreward_retailer_subitem_image.setImageUrl(rewardsDetails.getRewardImageURL(), imageLoader);
                        }

                        childView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (rewardsDetails != null) {
                                    Intent intent;
                                    // Rewards whose service is "api2" (in any case) open
                                    // RewardDetailActivity with only the id; the rest open
                                    // MyRewardsDetailsScreen with the full set of extras.
                                    if (StringUtils.equalsIgnoreCase(rewardsDetails.getService(), "api2")) {
                                        intent = new Intent(MyRewardsScreen.this, RewardDetailActivity.class);
                                        intent.putExtra("rewardId", rewardsDetails.getRewardId());
                                    } else {
                                        intent = new Intent(MyRewardsScreen.this, MyRewardsDetailsScreen.class);
                                        intent.putExtra("rewardId", rewardsDetails.getRewardId());
                                        // The info id is sent as a String through String.valueOf,
                                        // since that screen reads "InfoID" as a string like this
                                        // one.
                                        intent.putExtra("InfoID", String.valueOf(rewardsDetails.getInfoId()));
                                        intent.putExtra("AppRetailerId", appRetailerId);
                                        intent.putExtra("LoyaltyConsumerId", rewardsDetails.getLoyaltyConsumerId());
                                        intent.putExtra("isClaimable", rewardsDetails.getIsClaimable());
                                        intent.putExtra("rewardOffer", rewardsDetails.getRewardOffer());
                                        intent.putExtra("RewardEarnedId", rewardsDetails.getRewardEarnedId());
                                        intent.putExtra("isFromPlaceDetail", getIntent().getBooleanExtra("isFromPlaceDetail", false));
                                    }
                                    startActivity(intent);
                                }
                            }
                        });

                        childLinearLayout.addView(childView);
                    }
                }

                parentLinearLayout.addView(parentView);

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onBackPressed unregisters, so the subscription is renewed whenever the activity comes
        // back.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        customTabHandler = handler;
        context = this;
        // Fetches again only after a pause, only when no reward list was obtained, and only when
        // online.
        if (!isOnCreateCalled) {
            if (!isDataObtained) {
                if (Utility.isInternetAvailable(context)) {
                    downloadMyRewardsData();
                }
            }
        }
        if (listViewAdapter != null) listViewAdapter.notifyDataSetChanged();
    }

    private void downloadMyRewardsData() {
        startProgress();
        // Modes 0 and 1 load by place. The available-rewards and default branches each fire two
        // requests whose responses arrive separately, and whichever arrives first hides the
        // progress layout.
        if (screenMode == 1 || screenMode == 0) {
            downloadRewardDataByPlaceID();
        } else {
            if (getIntent().getBooleanExtra("fromAvailableRewards", false)) {
                downloadRewardDataByRetailerID();
                downloadJoinData();
            } else if (getIntent().getBooleanExtra("navigatedFromProductScreen", false)) {
                downloadRewardDataByProductID();
            } else {
                downloadRewardDataByTypeWise();
                downloadAvailableRewardsData();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //Cancelling pending service calls
        AllPointRewardsApplication.getInstance().cancelPendingRequests("rewards_screen_request");

    }

    private void launchRewardIdScreen() {
        if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
            RewardsTagActivity.show(this);
        } else {
            Intent intent = new Intent(this, MyRewardsProfileForm3.class);
            intent.putExtra("FromRewardsScreen", true);
            startActivity(intent);
        }
    }

    private void launchNearByScreen() {
        Intent intent = new Intent(this, NewRewardActivity.class);
        intent.putExtra("FromRewardsListScreen", true);
        startActivity(intent);
    }

    @Override
    protected void navigateToCheckInScreen() {
        Intent checkInScreen = new Intent(this, CheckInScreen.class);
        startActivity(checkInScreen);
    }

    protected void showDataNotAvailable(String msg) {
        String firstBtnStr = null;
        firstBtnStr = context.getString(R.string.okDialogBtnText);
        // Replaces the inherited dialog reference on every call; onDestroy clears it.
        actionDialogBox = new ActionDialogBox(this, context);
        actionDialogBox.showActionDialogBoxWithSingleBtn(msg, firstBtnStr);
    }

    private void startProgress() {
        // The inverse of stopProgress: exactly one of the progress layout and the list container
        // is visible.
        progressLayout.setVisibility(View.VISIBLE);
        rewardsListViewLayout.setVisibility(View.GONE);
    }

    protected void stopProgress() {
        progressLayout.setVisibility(View.GONE);
        rewardsListViewLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        // Cleared before the parent's onPause, so the next onResume is allowed to refetch.
        isOnCreateCalled = false;
        super.onPause();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that initializeSavedInstanceState reads back.
        outState.putBoolean("RewardsListObtained", isDataObtained);
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open this method does nothing.
        if (!isDrawerOpened()) {
            // Later events are no longer delivered; onResume registers again if the activity is
            // resumed.
            EventBus.getDefault().unregister(this);
            Globals.stackLevel = -1;
            int detailMode = getIntent().getIntExtra("detailMode", -1);
            // Fake-activity launches rebuild the previous detail screen: detailMode 1 starts the
            // place detail download and opens PlacesDetailScreen, and mode 4 opens
            // ProductDetailScreen. Any other mode does nothing, and the activity stays open.
            if (isFromFakeActivity) {
                if (detailMode == 1) {
                    String placeID = this.getIntent().getExtras().getString("placeId");
                    PlacesManager placesManager = new PlacesManager();
                    placesManager.downloadPlaceDetailData(placeID, null, null);
                    Intent intent = new Intent(this, PlacesDetailScreen.class);
                    intent.putExtra("placeId", this.getIntent().getExtras().getString("placeId"));
                    intent.putExtra("screenMode", getIntent().getIntExtra("screenMode", -1));
                    intent.putExtra("isStackCleared", true);
                    startActivity(intent);
                } else if (detailMode == 4) {
                    Intent intent = new Intent(this, ProductDetailScreen.class);
                    intent.putExtra("productId", productId);
                    intent.putExtra("screenMode", getIntent().getIntExtra("screenMode", -1));
                    intent.putExtra("isStackCleared", true);
                    startActivity(intent);
                }
            } else {
                // Sets a static flag for NewRewardActivity before normal back navigation.
                NewRewardActivity.isRewardListBackButtonPressed = true;
                super.onBackPressed();
            }
        }
    }

    /**
     * The public signature with a View parameter matches a layout onClick handler; when offline it
     * shows the error UI again.
     */
    public void onTryAgainBtnClick(View currentview) {
        if (Utility.isInternetAvailable(context)) {
            // downloadMyRewardsData also calls startProgress, so the second call only repeats the
            // same visibility changes.
            startProgress();
            downloadMyRewardsData();
        } else {
            handleUIForError();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops event delivery after destruction, even when back was not
        // pressed.
        EventBus.getDefault().unregister(this);
        actionDialogBox = null;
        rewardList = null;
        listViewAdapter = null;
    }
}
