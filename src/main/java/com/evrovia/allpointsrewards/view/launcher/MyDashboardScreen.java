/*
 * The home dashboard activity shows a strip of count tiles, a list of in-app notifications and the
 * signed-in or signed-out header, and routes taps on them to other screens. onCreate checks
 * connectivity, builds the layout and draws tiles from cached preferences. onResume and
 * onNewIntent then POST three Volley requests: notifications (only when logged in), dashboard
 * information and splash data. Their responses are saved to preferences as Gson JSON and the views
 * are redrawn. An environment string from the splash or dashboard response is compared with the
 * stored one; when they differ the user is logged out and the dashboard is downloaded again.
 * dialogBoxType records which dialog is on screen so that onClickDialogBoxButtonEvent knows how to
 * react.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.evrovia.allpointsrewards.core.FailedBeaconTaps;
import com.evrovia.allpointsrewards.core.FeatureTogglesData;
import com.evrovia.allpointsrewards.core.FeedbackDialog.FeedbackDialog;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.gcm.RegistrationIntentService;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.sidebar.ViewUtils;
import com.evrovia.allpointsrewards.core.twitter.twitterutil.TwitterApp;
import com.evrovia.allpointsrewards.core.utility.DashBoardDataRequestHandler;
import com.evrovia.allpointsrewards.core.utility.ProductRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.core.utility.widget.CustomScrollView;
import com.evrovia.allpointsrewards.core.utility.widget.ScrollViewListener;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.manager.RewardsManager;
import com.evrovia.allpointsrewards.model.DashBoardCounts;
import com.evrovia.allpointsrewards.model.DashBoardNotifications;
import com.evrovia.allpointsrewards.model.DashboardInformationResponse;
import com.evrovia.allpointsrewards.model.InAppNotification;
import com.evrovia.allpointsrewards.model.ProductFavoriteRatingResponse;
import com.evrovia.allpointsrewards.model.SplashScreenResponse;
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity;
import com.evrovia.allpointsrewards.view.rewardDetail.EventsIntentService;
import com.evrovia.allpointsrewards.view.rewardDetail.RewardDetailActivity;
import com.evrovia.allpointsrewards.view.rewardsTagScreen.RewardsTagActivity;
import com.evrovia.forward.R;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class MyDashboardScreen extends NavDrawerActivity implements View.OnClickListener {

    /**
     * Kind of dialog last shown; -1 means none. In this class it is set to 1 for splash errors, 18
     * for the splash user message and 19 for the location dialog. onClickDialogBoxButtonEvent
     * reads it and resets it to -1 once handled.
     */
    protected int dialogBoxType = -1;
    protected boolean fromDashBoardScreen;
    /**
     * List last given to displayDashboardNotification. Delete callbacks remove from it and write
     * it back to preferences, so the cached copy matches what is on screen.
     */
    private ArrayList<InAppNotification> tempInAppNotifications;
    /**
     * Set when a new environment has been stored. The next displayFavoriteDataOnScroll clears it
     * and downloads dashboard information one more time.
     */
    private boolean hasEnvironmentChanged;
    protected boolean isSideBarLoaded;
    /**
     * Set true by a dashboard response with an environment, unless the activity is finishing;
     * cleared in onDestroy.
     */
    protected boolean isDashboardLoaded;
    /**
     * Last splash response. handleDoNothingDialog and checkAppEnvironment read it, so they need a
     * splash response to have arrived first.
     */
    protected SplashScreenResponse splashData;
    protected DashboardInformationResponse dashBoardData;
    protected LinearLayout favoriteLinearLayout;
    protected CustomScrollView favoriteScrollView;
    /**
     * Set by checkAppEnvironment when no user is logged in; handleResponseOnSuccess clears it and
     * requests the dashboard once more.
     */
    private boolean hasUserLoggedOut;
    TextView tvProfileName;
    /**
     * Stored environment name, re-read from preferences before each comparison with a server
     * response.
     */
    private String environment;
    /**
     * Taken from the launching intent in onCreate. When true, checkAppEnvironment stores the
     * environment without logging the user out.
     */
    private boolean fromTutorialScreen;
    protected boolean isDashboardCalled;
    private MessageHandler handler;
    protected ImageLoader imageLoader;
    /**
     * Created only when the tap-beacon toggle is on, so every lifecycle forward below checks it
     * for null.
     */
    private BteApiSourceEventInterceptor interceptor;

    /**
     * Counter appended to the onCreate log line; it starts at zero for each new instance.
     */
    private int count = 0;

    /**
     * Does nothing when offline. Otherwise it POSTs a delete for the notification id, and on
     * success drops the notification from tempInAppNotifications and re-saves the list. Errors are
     * ignored, and the caller has already removed the row whatever the result.
     */
    public void deleteDashboardNotification(final InAppNotification inappNotification) {
        if (Utility.isInternetAvailable(sidebarActivityContext)) {
            Request<?> request = new APIHandler<ProductFavoriteRatingResponse>(Request.Method.POST, Constants.ComponentsServiceUrls.DELETE_NOTIFICATION,
                    Utility.getNotificationDeleteRequest(sidebarActivityContext, inappNotification.getInAppNotificationId()),
                    ProductFavoriteRatingResponse.class,
                    new Response.Listener<ProductFavoriteRatingResponse>() {
                        @Override
                        public void onResponse(ProductFavoriteRatingResponse productFavoriteRatingResponse) {
                            // The tag passed in is the same instance that is held in this list, so
                            // the remove call finds it.
                            if (tempInAppNotifications != null) {
                                tempInAppNotifications.remove(inappNotification);
                                deleteNotificationFromPreferences(tempInAppNotifications);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });

            // Queued with no tag string, unlike the two dashboard downloads.
            AllPointRewardsApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Callers in this class invoke this only for a logged-in user. On a non-null response it saves
     * the response before redrawing, so displayUserInfo later reads back the same list from
     * preferences.
     */
    public void downloadDashBoardNotifications() {
        if (Utility.isInternetAvailable(sidebarActivityContext)) {
            Request<?> request = new APIHandler<DashBoardNotifications>(Request.Method.POST, Constants.ComponentsServiceUrls.GET_DASHBOARD_NOTIFICATIONS,
                    Utility.getRequestJson(DashBoardDataRequestHandler.getDashBoardNotificationsDataRequest()),
                    DashBoardNotifications.class,
                    new Response.Listener<DashBoardNotifications>() {
                        @Override
                        public void onResponse(DashBoardNotifications result) {
                            if (result != null) {
                                saveUserNotifications(result);
                                displayDashboardNotification(result.getInAppNotification());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });

            AllPointRewardsApplication.getInstance().addToRequestQueue(request, "get_dashboard_notifications");
        }
    }

    /**
     * The JSON goes under "login_user_notification", the key that displayUserInfo reads through
     * getDashBoardNotifications and that deleteNotificationFromPreferences overwrites.
     */
    private void saveUserNotifications(DashBoardNotifications dashBoardNotifications) {
        Gson gson = new Gson();
        String dashBoardNotificationResponse = gson.toJson(dashBoardNotifications);
        PreferencesManager.setUserInfo(sidebarActivityContext, dashBoardNotificationResponse, "login_user_notification");
    }

    /**
     * A response with no environment is dropped. For example, if the stored environment is "QA"
     * and the response says "PROD", the logout path runs and nothing is drawn in this callback. If
     * the stored value is empty, the response is drawn at once.
     */
    public void downloadDashBoardInformation() {
        if (Utility.isInternetAvailable(sidebarActivityContext)) {
            Request<?> request = new APIHandler<DashboardInformationResponse>(Request.Method.POST, Constants.ComponentsServiceUrls.GET_DASHBOARD_INFORMATION,
                    Utility.getRequestJson(DashBoardDataRequestHandler.getDashBoardDataRequest()),
                    DashboardInformationResponse.class,
                    new Response.Listener<DashboardInformationResponse>() {
                        @Override
                        public void onResponse(DashboardInformationResponse result) {
                            if (result != null && result.getEnvironment() != null) {
                                if (!isFinishing()) {
                                    isDashboardLoaded = true;
                                }
                                // Read again here because the splash handler may have stored a new
                                // value since the last read.
                                environment = PreferencesManager.getEnviormentFromPrefrences(sidebarActivityContext.getApplicationContext());

                                // A different environment than the stored one forces a logout
                                if (!StringUtils.isEmpty(environment)
                                        && !StringUtils.equals(environment, result.getEnvironment())) {
                                    // That method stores this response's environment and requests
                                    // the dashboard again. The second response then matches the
                                    // stored value and reaches handleResponseOnSuccess.
                                    checkAppEnvironmentForDashboard(result);
                                } else {
                                    handleResponseOnSuccess(result);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });

            AllPointRewardsApplication.getInstance().addToRequestQueue(request, "get_dashboard_information");
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids 1, 2 and 3 here are the cases matched in onContextItemSelected.
        menu.add(1, 1, 0, "Settings");
        menu.add(1, 2, 1, "About");
        menu.add(1, 3, 2, "Help");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Settings needs a logged-in user; otherwise registration opens with this class's
                // name as the screen to return to.
                if (PreferencesManager.isUserLoggedIn(getApplicationContext())) {
                    Intent intent = new Intent(this, SettingsScreen.class);
                    startActivity(intent);
                } else {
                    navigateToRegistrationScreen(MyDashboardScreen.class.getName());
                }
                break;
            case 2:
                // About reuses SettingsScreen and tells it which view to show through the
                // isForAbout extra.
                Intent aboutIntent = new Intent(sidebarActivityContext, SettingsScreen.class);
                aboutIntent.putExtra("isForAbout", true);
                startActivity(aboutIntent);
                break;
            case 3:
                startInformationScreen();
                break;
            default:
                break;
        }
        // The base handler still runs after this switch, and its result is what gets returned.
        return super.onContextItemSelected(item);
    }

    /**
     * CLEAR_TOP together with CLEAR_TASK makes InformationScreen the root of a fresh task. This
     * activity finishes itself only when the stored sidebar context is not a MyDashboardScreen,
     * judged by simple class name.
     */
    private void startInformationScreen() {
        Globals.stackLevel = -1;
        Intent intent = new Intent(this, InformationScreen.class);
        intent.putExtra("type", "AndroidHowToContent");
        intent.putExtra("navigateFromHomeScreen", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("ActivityName", InformationScreen.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        if (!StringUtils.equals(sidebarActivityContext.getClass().getSimpleName(),
                MyDashboardScreen.class.getSimpleName())) {
            finish();
        }
    }

    /**
     * Counts are handled only when both the error code and the error message are empty; otherwise
     * a generic "data not available" dialog is shown. A logout flag set earlier triggers one more
     * download at the end.
     */
    public void handleResponseOnSuccess(DashboardInformationResponse result) {
        dashBoardData = result;
        if (StringUtils.isEmpty(dashBoardData.getErrorCode()) && StringUtils.isEmpty(dashBoardData.getErrorMessage())) {
            AllPointRewardsApplication.isPushNotificationOn = dashBoardData.isPushNotificationOn();
            PreferencesManager.saveLocationSettingsOfRetailer(this, dashBoardData.isHighAccuracyOn(),
                    dashBoardData.isBatterySavingOn());

            // For example, a list of DS_User, DS_RewardPoints and DS_FavoriteDeal yields a profile
            // name and two tiles.
            if (dashBoardData.getCountInfoList() != null && !dashBoardData.getCountInfoList().isEmpty()) {
                ArrayList<DashBoardCounts> countInfoList = new ArrayList<>();
                for (DashBoardCounts countInfo : dashBoardData.getCountInfoList()) {
                    // The user entry carries the profile name, not a count tile
                    if (countInfo.getKey().equalsIgnoreCase("DS_User")) {
                        if (StringUtils.isNotBlank(countInfo.getTitle())) {
                            // The DS_User title becomes the saved user name and the header text.
                            // It is never added to the tile list.
                            PreferencesManager.setUserInfo(sidebarActivityContext, countInfo.getTitle(), "login_user_name");
                            tvProfileName.setText(countInfo.getTitle());
                        }
                        continue;
                    }
                    countInfoList.add(countInfo);
                }

                Gson gson = new Gson();
                String dashboardCountsResponse = gson.toJson(countInfoList);
                // Without a login, the counts also become the fallback that initialiseScreen
                // passes when no cached counts exist.
                if (!PreferencesManager.isUserLoggedIn(sidebarActivityContext)) {
                    Constants.USER_COUNT_DEFAULT_VALUE = dashboardCountsResponse;
                }
                PreferencesManager.setUserInfo(sidebarActivityContext, dashboardCountsResponse, "login_user_count");
                // Shared statically with the rest of the app, alongside the copy cached under
                // "login_user_count".
                AllPointRewardsApplication.dashBoardCounts = countInfoList;
                displayFavoriteDataOnScroll(countInfoList);
            } else if (!TextUtils.isEmpty(dashBoardData.getErrorMessage())) {
                showNoDataAvailableDialog(dashBoardData.getErrorMessage());
            }
        } else {
            showNoDataAvailableDialog(sidebarActivityContext.getString(R.string.dataNotAvailableText));
        }

        // Cleared before the call, so the extra download happens once per logout.
        if (hasUserLoggedOut) {
            hasUserLoggedOut = false;
            downloadDashBoardInformation();
        }
    }

    /**
     * Both branches hand NewRewardActivity's class name to registration as the destination after
     * sign-up; the feature toggle chooses the flow and its animation.
     */
    public void startNewRewardActivity() {
        if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
            RegistrationActivity.showRegistrationScreen(this, NewRewardActivity.class.getName());
            overridePendingTransition(R.anim.check_in_enter, R.anim.fade_out);
        } else {
            Intent checkInIntent = new Intent(sidebarActivityContext, RegistrationScreen.class);
            checkInIntent.putExtra("FromSideBar", false);
            checkInIntent.putExtra("ActivityName", NewRewardActivity.class.getName());
            startActivity(checkInIntent);
            overridePendingTransition(R.anim.activity_push_up_in, R.anim.push_up_out);
        }
    }

    /**
     * The detail download starts before the screen opens. The same "4" value goes to both the
     * download and the InfoID extra, so they agree.
     */
    public void startMyRewardsDetailScreen(DashBoardCounts countInfo) {
        new RewardsManager().downloadRewardDetailData(countInfo.getRewardId(), Constants.APPRETAILER_ID_VALUE, "4", null, null,
                getResources().getString(R.string.app_retailer_value));

        Intent intent = new Intent(sidebarActivityContext, MyRewardsDetailsScreen.class);
        intent.putExtra("isFromDashboard", true);
        intent.putExtra("rewardId", countInfo.getRewardId());
        intent.putExtra("InfoID", "4");
        sidebarActivityContext.startActivity(intent);
    }

    /**
     * Tiles are 80 by 82 dp with an 8 dp left margin, and only the last one also gets an 8 dp
     * right margin. With three counts, flag runs 0, 1, 2, and only index 2 equals size - 1. A null
     * or empty list leaves the strip empty.
     */
    protected void displayFavoriteDataOnScroll(ArrayList<DashBoardCounts> countInfoList) {
        // Clearing first stops repeated calls from cached data and fresh responses stacking
        // duplicate tiles.
        favoriteLinearLayout.removeAllViews();
        int flag = -1;
        int width = 80;
        int height = 82;
        float floatWidth = Utility.convertDpToPixels(width, this);
        float floatHeight = Utility.convertDpToPixels(height, this);

        if (countInfoList != null && !countInfoList.isEmpty()) {
            for (DashBoardCounts countInfo : countInfoList) {
                LinearLayout.LayoutParams upperLayoutparam = new LinearLayout.LayoutParams((int) floatWidth, (int) floatHeight);
                flag++;
                // The last tile also gets a right margin
                if (flag == countInfoList.size() - 1) {
                    float floatpadding = Utility.convertDpToPixels(8.0F, sidebarActivityContext);
                    upperLayoutparam.setMargins((int) floatpadding, 0, (int) floatpadding, 0);
                } else {
                    float floatpadding = Utility.convertDpToPixels(8.0F, sidebarActivityContext);
                    upperLayoutparam.setMargins((int) floatpadding, 0, 0, 0);
                }
                initializeView(countInfo, upperLayoutparam);
            }
        }

        // Checked after the tiles are drawn, so the environment-change download follows a
        // completed redraw.
        if (hasEnvironmentChanged) {
            hasEnvironmentChanged = false;
            downloadDashBoardInformation();
        }
    }

    /**
     * Inflates one tile for a count and appends it, so tiles keep the order of the list. A blank
     * title or count leaves the layout's own text in place.
     */
    private void initializeView(final DashBoardCounts countInfo, LinearLayout.LayoutParams upperLayoutParam) {
        View view = getLayoutInflater().inflate(R.layout.dashboard_favorite_layout, null, false);
        ImageView imageView = (ImageView) view.findViewById(com.evrovia.allpointsrewards.R.id.scroll_imageview);
        TextView textView = (TextView) view.findViewById(com.evrovia.allpointsrewards.R.id.scrolltext_textview);
        TextView countTextView = (TextView) view.findViewById(com.evrovia.allpointsrewards.R.id.scrollcount_textView);

        if (StringUtils.isNotBlank(countInfo.getTitle())) {
            textView.setText(countInfo.getTitle());
        }
        if (StringUtils.isNotBlank(countInfo.getCount())) {
            countTextView.setText(countInfo.getCount());
        }
        view.setLayoutParams(upperLayoutParam);

        // Reward points show a number instead of an icon. The text style is picked by length: up
        // to 5 characters uses style O, exactly 6 uses style N, and more uses style P. For
        // example, "123456" gets style N and stays visible, while "1234567" is hidden.
        if (countInfo.getKey().equalsIgnoreCase("DS_RewardPoints")) {
            // Point counts longer than six digits are not shown
            if (countInfo.getCount().length() > 6) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            imageView.setVisibility(View.GONE);
            countTextView.setTextAppearance(sidebarActivityContext,
                    countInfo.getCount().length() <= 5 ? R.style.TextAppearance_style_O
                            : countInfo.getCount().length() == 6 ? R.style.TextAppearance_style_N
                            : R.style.TextAppearance_style_P);
            // Wrap-content parameters replace the layout's own for the count text, centring it
            // horizontally in the tile.
            RelativeLayout.LayoutParams countTextViewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            countTextViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, countTextView.getId());
            countTextView.setLayoutParams(countTextViewLayoutParams);
        } else {
            // The tile icon is the drawable named after the lowercased key
            imageView.setBackgroundResource(getResources().getIdentifier(countInfo.getKey().toLowerCase(Locale.getDefault()),
                    "drawable", sidebarActivityContext.getPackageName()));
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFavViewOnClick(countInfo);
            }
        });
        favoriteLinearLayout.addView(view);
    }

    /**
     * DS_RewardPoints is matched ignoring case, and the other keys exactly. A key that matches
     * none does nothing on tap.
     */
    public void handleFavViewOnClick(DashBoardCounts countInfo) {
        if (countInfo.getKey().equalsIgnoreCase("DS_RewardPoints")) {
            startMyRewardsDetailScreen(countInfo);
        } else if (StringUtils.equals(countInfo.getKey(), "DS_EarnedRewardCount")) {
            // A logged-in user opens the reward list directly; otherwise the registration flow
            // runs first.
            if (PreferencesManager.isUserLoggedIn(sidebarActivityContext)) {
                Intent intent = new Intent(sidebarActivityContext, NewRewardActivity.class);
                startActivity(intent);
            } else {
                startNewRewardActivity();
            }
        } else if (StringUtils.equals(countInfo.getKey(), "DS_FavoriteDeal")) {
            startDealsFragmentActivity();
        } else if (StringUtils.equals(countInfo.getKey(), "DS_FavoritePlace")) {
            startPlacesFragmentActivity();
        } else if (StringUtils.equals(countInfo.getKey(), "DS_FavoriteProduct")) {
            startProductFragmentActivity();
        }
    }

    /**
     * Sets the shared dashboard flag and starts three product downloads before the activity opens,
     * so their results can arrive while it starts.
     */
    public void startProductFragmentActivity() {
        Globals.dashboardFlag = true;
        ProductRequestHandler.downloadFavoriteProductData(sidebarActivityContext, "403", null);
        ProductRequestHandler.downloadProductHomeScreenDataForFragments(sidebarActivityContext, "ALL", null);
        ProductRequestHandler.downloadProductBrandData(sidebarActivityContext, null, null, "product_fragment_screen_requests");
        Intent intent = new Intent(this, ProductFragmentActivity.class);
        intent.putExtra("fromDashboardScreen", true);
        startActivity(intent);
    }

    public void startPlacesFragmentActivity() {
        // The same dashboard flag and extra are set by the places and deals launchers below.
        Globals.dashboardFlag = true;
        Intent intent = new Intent(this, PlacesFragmentActivity.class);
        intent.putExtra("fromDashboardScreen", true);
        startActivity(intent);
    }

    public void startDealsFragmentActivity() {
        Globals.dashboardFlag = true;
        Intent intent = new Intent(this, DealsFragmentActivity.class);
        intent.putExtra("fromDashboardScreen", true);
        startActivity(intent);
    }

    /**
     * Rebuilds the notification list from scratch. Each item is wrapped in its own try block, so
     * one failing item does not stop the rest.
     */
    protected void displayDashboardNotification(ArrayList<InAppNotification> inAppNotifications) {
        tempInAppNotifications = inAppNotifications;
        final LinearLayout viewContainer = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.notification_linearLayout);
        viewContainer.removeAllViews();

        if (inAppNotifications != null) {
            for (InAppNotification inAppNotification : inAppNotifications) {
                try {
                    final View view = getLayoutInflater().inflate(R.layout.home_notification_item, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, (int) Utility.convertDpToPixels(7.0F, sidebarActivityContext), 0, 0);

                    TextView statusTextView = (TextView) view.findViewById(com.evrovia.allpointsrewards.R.id.notificationTitleTV);
                    TextView descriptionTextView = (TextView) view.findViewById(com.evrovia.allpointsrewards.R.id.notificationDescriptionTV);
                    statusTextView.setText(inAppNotification.getHeaderText());
                    descriptionTextView.setText(inAppNotification.getInfoText());

                    ImageView notificationDeleteImageView = (ImageView) view.findViewById(com.evrovia.allpointsrewards.R.id.deleteIV);
                    // The delete icon and the row both carry the notification as their tag, so the
                    // click handlers recover it without an index.
                    notificationDeleteImageView.setTag(inAppNotification);

                    NetworkImageView imageView = (NetworkImageView) view.findViewById(com.evrovia.allpointsrewards.R.id.notificationIV);
                    // Default icons by type: the six profile-style types get the profile icon,
                    // RewardEarned and NewReward get the reward icon, NewDeal and LocationBased
                    // get the deal icon, and NewProduct gets the product icon. Any other type
                    // keeps whatever the layout provides.
                    if (!TextUtils.equals(inAppNotification.getNotificationType(), "NewConsumer")
                            && !TextUtils.equals(inAppNotification.getNotificationType(), "BirthDay")
                            && !TextUtils.equals(inAppNotification.getNotificationType(), "CustomAlert")
                            && !TextUtils.equals(inAppNotification.getNotificationType(), "ReduceBatteryConsumption")
                            && !TextUtils.equals(inAppNotification.getNotificationType(), "AgeRestriction")
                            && !TextUtils.equals(inAppNotification.getNotificationType(), "CustomNotification")) {
                        if (!TextUtils.equals(inAppNotification.getNotificationType(), "RewardEarned")
                                && !TextUtils.equals(inAppNotification.getNotificationType(), "NewReward")) {
                            if (TextUtils.equals(inAppNotification.getNotificationType(), "NewDeal")
                                    || TextUtils.equals(inAppNotification.getNotificationType(), "LocationBased")) {
                                imageView.setDefaultImageResId(R.drawable.icn_notification_deal);
                            }
                        } else {
                            imageView.setDefaultImageResId(R.drawable.icn_notification_reward);
                        }
                    } else {
                        imageView.setDefaultImageResId(R.drawable.icn_notification_profile);
                    }
                    if (TextUtils.equals(inAppNotification.getNotificationType(), "NewProduct")) {
                        imageView.setDefaultImageResId(R.drawable.icn_notification_product);
                    }

                    view.setLayoutParams(params);
                    view.setTag(inAppNotification);
                    viewContainer.addView(view);

                    // The row is removed right away, without waiting for the server to confirm the
                    // delete.
                    notificationDeleteImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View deleteView) {
                            deleteDashboardNotification((InAppNotification) deleteView.getTag());
                            viewContainer.removeView(view);
                        }
                    });
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View notificationView) {
                            handleViewOnClick((InAppNotification) notificationView.getTag());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Logged-out users never keep rows, although tempInAppNotifications still holds the list.
        if (!PreferencesManager.isUserLoggedIn(this)) {
            viewContainer.removeAllViews();
        }
    }

    /**
     * Only the in-app list is set on the new wrapper, so other fields of the saved response are
     * not written back.
     */
    private void deleteNotificationFromPreferences(ArrayList<InAppNotification> inAppNotifications) {
        DashBoardNotifications dashBoardNotifications = new DashBoardNotifications();
        dashBoardNotifications.setInAppNotification(inAppNotifications);
        saveUserNotifications(dashBoardNotifications);
    }

    /**
     * An event is sent first, with the notification id parsed as a long; a non-numeric id throws
     * before any navigation. Actions are matched ignoring case, and an unmatched action only sends
     * the event.
     */
    public void handleViewOnClick(InAppNotification inAppNotification) {
        EventsIntentService.Companion.sendEvent(this, Long.parseLong(inAppNotification.getInAppNotificationId()));

        // "ConumserProfile" and "ProfileDetails" both open the join screen in update mode.
        if (StringUtils.equalsIgnoreCase(inAppNotification.getAction(), "ConumserProfile")) {
            Intent intent = new Intent(this, MyRewardsJoinScreen.class);
            intent.putExtra("update", true);
            intent.putExtra("fromDashBoard", true);
            startActivity(intent);
        } else if (StringUtils.equalsIgnoreCase(inAppNotification.getAction(), "ProfileDetails")) {
            Intent intent = new Intent(this, MyRewardsJoinScreen.class);
            intent.putExtra("update", true);
            intent.putExtra("fromDashBoard", true);
            startActivity(intent);
        } else if (StringUtils.equalsIgnoreCase(inAppNotification.getAction(), "RewardDetails")) {
            startMyRewardsDetailsScreen(inAppNotification);
        } else if (StringUtils.equalsIgnoreCase(inAppNotification.getAction(), "RewardHome")) {
            Intent intent = new Intent(this, NewRewardActivity.class);
            startActivity(intent);
        } else if (StringUtils.equalsIgnoreCase(inAppNotification.getAction(), "DealDetails")) {
            startDealDetailScreen(inAppNotification);
        } else if (StringUtils.equalsIgnoreCase(inAppNotification.getAction(), "PlaceDetails")) {
            // The first PlaceDetails match prefetches the place data before opening the screen.
            startPlacesDetailScreen(inAppNotification, true);
        } else if (StringUtils.equalsIgnoreCase(inAppNotification.getAction(), "ProductDetails")) {
            startProductDetailsScreen(inAppNotification);
        } else if (StringUtils.equalsIgnoreCase(inAppNotification.getAction(), "PlacesHome")) {
            Intent intent = new Intent(this, PlacesFragmentActivity.class);
            startActivity(intent);
        } else if (StringUtils.equalsIgnoreCase(inAppNotification.getAction(), "NewRewardID")) {
            // The feature toggle chooses between the tag screen and the older profile form.
            if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
                RewardsTagActivity.show(this);
            } else {
                Intent intent = new Intent(this, MyRewardsProfileForm3.class);
                intent.putExtra("FromDashboardScreen", true);
                startActivity(intent);
            }
        } else if (StringUtils.equalsIgnoreCase(inAppNotification.getAction(), "PlaceDetails")) {
            startPlacesDetailScreen(inAppNotification, false);
        }
    }

    /**
     * The boolean decides whether place details are prefetched before the screen opens; the screen
     * gets the entity id either way.
     */
    private void startPlacesDetailScreen(InAppNotification inAppNotification, boolean downloadPlaceDetailData) {
        if (downloadPlaceDetailData) {
            new PlacesManager().downloadPlaceDetailData(inAppNotification.getEntityId(), null, null);
        }
        Intent intent = new Intent(this, PlacesDetailScreen.class);
        intent.putExtra("placeId", inAppNotification.getEntityId());
        intent.putExtra("isFromDashboard", true);
        intent.putExtra("notificationId", inAppNotification.getInAppNotificationId());
        startActivity(intent);
    }

    private void startProductDetailsScreen(InAppNotification inAppNotification) {
        // Product details are requested before the screen opens, keyed by the notification's
        // entity id.
        ProductRequestHandler.downloadProductDetailData(sidebarActivityContext, inAppNotification.getEntityId());
        Intent intent = new Intent(this, ProductDetailScreen.class);
        intent.putExtra("isFromDashboard", true);
        intent.putExtra("notificationId", inAppNotification.getInAppNotificationId());
        intent.putExtra("productId", inAppNotification.getEntityId());
        startActivity(intent);
    }

    private void startDealDetailScreen(InAppNotification inAppNotification) {
        Intent intent = new Intent(this, DealDetailScreen.class);
        intent.putExtra("isFromDashboard", true);
        intent.putExtra("notificationId", inAppNotification.getInAppNotificationId());
        intent.putExtra("dealId", inAppNotification.getEntityId());
        startActivity(intent);
    }

    /**
     * RewardEarnedId is the entity id only when the reward info id parses to 1 or 2. For example,
     * "2" passes the id and "3" leaves it null; a null or non-numeric value throws. Service "api2"
     * opens RewardDetailActivity with only rewardId.
     */
    private void startMyRewardsDetailsScreen(InAppNotification inAppNotification) {
        String rewardEarnedId = null;
        if (Integer.valueOf(inAppNotification.getRewardInfoId()).intValue() == 1
                || Integer.valueOf(inAppNotification.getRewardInfoId()).intValue() == 2) {
            rewardEarnedId = inAppNotification.getEntityId();
        }

        Intent intent;
        if (StringUtils.equalsIgnoreCase(inAppNotification.getService(), "api2")) {
            intent = new Intent(this, RewardDetailActivity.class);
            intent.putExtra("rewardId", inAppNotification.getEntityId());
        } else {
            intent = new Intent(this, MyRewardsDetailsScreen.class);
            intent.putExtra("isFromDashboard", true);
            intent.putExtra("RewardEarnedId", rewardEarnedId);
            intent.putExtra("notificationId", inAppNotification.getInAppNotificationId());
            intent.putExtra("rewardId", inAppNotification.getEntityId());
            intent.putExtra("InfoID", inAppNotification.getRewardInfoId());
        }
        startActivity(intent);
    }

    /**
     * isLocationNeeded is set before super.onCreate runs. When offline, the network error screen
     * opens and this activity finishes without building any views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        isLocationNeeded = false;
        super.onCreate(savedInstanceState);

        Utility.clearSidebarDataFromPrefrences(MyDashboardScreen.this, "Sidebar_Object");

        Globals.isAppLocationChanged = true;
        AllPointRewardsApplication.getInstance().invalidateDashboardCache();

        if (!Utility.isInternetAvailable(this)) {
            launchNetworkErrorScreen(getString(R.string.network_warning_title),
                    getString(R.string.network_warning_description),
                    Settings.ACTION_SETTINGS, "A");
            finish();
        } else {
            // The tutorial extra is read before any splash response can reach checkAppEnvironment,
            // which depends on it.
            fromTutorialScreen = getIntent().getBooleanExtra("isFromTutorialScreen", false);

            if (!Globals.isSplashDataObtained) {
                downloadSplashData();
            }

            Log.e("##WebServiceCall##->>>", "---------------->" + (count++));

            Utility.displayScreenNameForAnalytics("Home");

            // The content view is set here, before initialiseScreen looks up views. handler is
            // created before initialiseScreen because that method copies it into customTabHandler.
            initialiseSidebar();
            sidebarActivityContext = this;
            handler = new MessageHandler(this);
            handler.initializeHandler();
            imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
            initialiseScreen();
            // A long press anywhere on the dashboard opens the Settings / About / Help menu.
            registerForContextMenu(findViewById(com.evrovia.allpointsrewards.R.id.dashboardLayout));

            // On a first launch with no splash data yet, this also records the screen density and
            // creates the database.
            if (!Globals.isSplashDataObtained) {
                Utility.setDeviceDensity(getWindowManager());
                Globals.hasUserSettedLocationPrefrences = false;
                Utility.createDataBase(sidebarActivityContext);
            }

            // Global flags can end or restart the app on arrival. A restart relaunches the
            // package's launch intent and finishes this instance.
            if (Globals.finishApp) {
                onBackPressed();

            } else if (Globals.restartApp) {
                Globals.restartApp = false;
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                startActivity(i);
                finish();

            } else {
                if (FeatureToggle.isTapBeaconEnabled(this)) {
                    Log.d("Interceptor", "Creating BTE API source interceptor");
                    interceptor = new BteApiSourceEventInterceptor(this);
                    interceptor.checkIntent(getIntent());
                    interceptor.onCreate();
                }

                // The token check and toggle fetch run only on the normal path, not on a finish or
                // restart.
                checkIfGcmTokenIsRegistered();
                FeatureTogglesData.get(this);
            }
        }
    }

    /**
     * The flag is read from the default shared preferences under a key from string resources.
     * While it is false or missing, every onCreate starts the registration service again.
     */
    private void checkIfGcmTokenIsRegistered() {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        boolean isRegistered = sharedPreferences.getBoolean(getString(R.string.pref_sent_token_to_server_key), false);
        if (!isRegistered) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

    }


    /**
     * setIntent makes later getIntent calls see the new extras. The cache is invalidated before
     * the downloads so they can fetch fresh data.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // Update the sidebar context to latest activity.
        sidebarActivityContext = this;

        loadSidebarData();
        isDrawerOpened();
        ViewUtils.SELECTION = null;
        if (interceptor != null) {
            interceptor.checkIntent(intent);
        }

        updateUserName();

        AllPointRewardsApplication.getInstance().invalidateDashboardCache();

        if (PreferencesManager.isUserLoggedIn(sidebarActivityContext)) {
            downloadDashBoardNotifications();
        }

        downloadDashBoardInformation();

        displayUserInfo();
    }

    /**
     * Sets the dashboard layout and loads the sidebar into it; every findViewById in this class
     * needs this to have run first.
     */
    @Override
    protected void initialiseSidebar() {
        super.setContentView(R.layout.my_dashboard_layout);

        loadSidebarData();
    }

    /**
     * Cached counts under "login_user_count" are drawn at once, with
     * Constants.USER_COUNT_DEFAULT_VALUE as the fallback, so tiles appear before any network
     * response.
     */
    private void initialiseScreen() {
        customTabHandler = handler;
        isOnCreateCalled = true;

        favoriteLinearLayout = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.favoriteLinearLayout);
        tvProfileName = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.textView_profileName);

        setToolBarTitle("Home");

        favoriteScrollView = (CustomScrollView) findViewById(com.evrovia.allpointsrewards.R.id.favoriteScrollView);
        // The listener scrolls the view to the position it reports.
        favoriteScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
                favoriteScrollView.scrollTo(x, y);
            }
        });

        findViewById(com.evrovia.allpointsrewards.R.id.signUpOrLoginbtn).setOnClickListener(this);
        findViewById(com.evrovia.allpointsrewards.R.id.button_checkin).setOnClickListener(this);

        ArrayList<DashBoardCounts> dashBoardCounts = PreferencesManager.getUserCountInfo(sidebarActivityContext,
                "login_user_count", Constants.USER_COUNT_DEFAULT_VALUE);
        displayFavoriteDataOnScroll(dashBoardCounts);
    }

    /**
     * Sidebar globals are reset before any navigation. Logged-out users are sent to registration
     * with CheckInScreen as the destination. The older check-in flow also requires location
     * services, else it opens the location error screen with condition "B".
     */
    @Override
    public void onClick(View v) {
        Utility.resetGlobalsForSidebar();

        if (v.getId() == com.evrovia.allpointsrewards.R.id.button_checkin) {
            if (FeatureToggle.isNewCheckinEnabled(this)) {
                if (PreferencesManager.isUserLoggedIn(getApplicationContext())) {
                    navigateToNewCheckInScreen();
                } else {
                    navigateToRegistrationScreen(CheckInScreen.class.getName());
                }
            } else {
                if (PreferencesManager.isUserLoggedIn(getApplicationContext())) {
                    if (LocationsUtility.isLocationServiceEnabled(sidebarActivityContext)) {
                        navigateToCheckInScreen();
                    } else {
                        launchLocationErrorScreenForCheckIn(getString(R.string.location_warning_title),
                                getString(R.string.location_warning_description), Settings.ACTION_LOCATION_SOURCE_SETTINGS, "B");
                    }
                } else {
                    navigateToRegistrationScreen(CheckInScreen.class.getName());
                }
            }
        } else if (v.getId() == com.evrovia.allpointsrewards.R.id.signUpOrLoginbtn) {
            // The button stays disabled until onResume re-enables it, so further taps do nothing
            // while registration opens.
            findViewById(com.evrovia.allpointsrewards.R.id.signUpOrLoginbtn).setEnabled(false);
            navigateToRegistrationScreen(MyDashboardScreen.class.getName());
        }
    }

    /**
     * Type 19 makes button 0 open settings and button 1 dismiss the dialog in
     * onClickDialogBoxButtonEvent.
     */
    @Override
    public void showLocationSettingDialog() {
        parentDialogMode = -1;
        dialogBoxType = 19;
        actionDialogBox = new ActionDialogBox(this, sidebarActivityContext);
        actionDialogBox.showActionDialogBoxWithTwoBtns(Constants.APPLICATION_NAME,
                sidebarActivityContext.getString(R.string.gpsHighAccuracyDisable), 0,
                sidebarActivityContext.getString(R.string.settingsDialogboxBtnText),
                sidebarActivityContext.getString(R.string.cancelDialogBtnText));
    }

    /**
     * Same extras as launchNetworkErrorScreen, but without excluding the screen from recents.
     */
    private void launchLocationErrorScreenForCheckIn(String title, String message, String action, String condition) {
        Intent locationIntent = new Intent(this, LocationErrorScreen.class);
        locationIntent.putExtra("message", message);
        locationIntent.putExtra("title", title);
        locationIntent.putExtra("action", action);
        locationIntent.putExtra("condition", condition);
        locationIntent.putExtra("isFromDashBoard", true);
        locationIntent.putExtra("shouldStayInTheApp", true);
        overridePendingTransition(0, 0);
        startActivity(locationIntent);
    }

    /**
     * The dialog box is created lazily and reused. A message that arrives while a dialog is
     * visible is dropped, although the caller has already set dialogBoxType.
     */
    protected void showNoDataAvailableDialog(String dialogMessage) {
        parentDialogMode = -1;
        if (actionDialogBox == null) {
            actionDialogBox = new ActionDialogBox(this, this);
        }
        if (!actionDialogBox.isDialogVisible()) {
            actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage, getString(R.string.okDialogBtnText));
        }

    }

    /**
     * Resets the sidebar position and context, makes sure a handler exists, and re-enables the
     * sign-up button. Downloads run only when online; downloadSplashData makes its own
     * connectivity check.
     */
    @Override
    public void onResume() {
        super.onResume();

        Globals.sidebar_current_selected_position = 0;
        sidebarActivityContext = this;

        loadSidebarData();
        customTabHandler = handler;
        if (handler == null) {
            handler = new MessageHandler(this);
            customTabHandler = handler;
        }

        displayUserInfo();

        if (!findViewById(com.evrovia.allpointsrewards.R.id.signUpOrLoginbtn).isEnabled()) {
            findViewById(com.evrovia.allpointsrewards.R.id.signUpOrLoginbtn).setEnabled(true);
        }

        if (Utility.isInternetAvailable(sidebarActivityContext)) {
            // isOnCreateCalled is true from initialiseScreen, or a dialog button, until the next
            // onPause.
            if (isOnCreateCalled) {
                handler.initializeHandler();
            }

            if (PreferencesManager.isUserLoggedIn(sidebarActivityContext)) {
                downloadDashBoardNotifications();
            }

            downloadDashBoardInformation();
        }

        if (interceptor != null) {
            interceptor.onResume();
        }

        downloadSplashData();
    }

    @Override
    protected void onStart() {
        super.onStart();

        FeedbackDialog.tryToShow(this);
        FailedBeaconTaps.send(this);
    }

    /**
     * For a logged-in user the header, saved name and cached notifications are shown, and the
     * check-in button appears only if its toggle is on. Otherwise the notification rows are
     * cleared and only sign-up is shown.
     */
    private void displayUserInfo() {
        if (PreferencesManager.isUserLoggedIn(this)) {
            findViewById(com.evrovia.allpointsrewards.R.id.userlayout).setVisibility(View.VISIBLE);
            tvProfileName.setText(PreferencesManager.getUserInfo(sidebarActivityContext, "login_user_name", ""));
            findViewById(com.evrovia.allpointsrewards.R.id.signUpOrLoginbtn).setVisibility(View.GONE);
            if (FeatureToggle.isCheckInEnabled(this)) {
                findViewById(com.evrovia.allpointsrewards.R.id.button_checkin).setVisibility(View.VISIBLE);
            }
            final DashBoardNotifications dashBoardNotifications = PreferencesManager.getDashBoardNotifications(sidebarActivityContext,
                    "login_user_notification", null);

            if (dashBoardNotifications != null) {
                displayDashboardNotification(dashBoardNotifications.getInAppNotification());
            }
        } else {
            ((LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.notification_linearLayout)).removeAllViews();
            findViewById(com.evrovia.allpointsrewards.R.id.signUpOrLoginbtn).setVisibility(View.VISIBLE);
            findViewById(com.evrovia.allpointsrewards.R.id.userlayout).setVisibility(View.GONE);
            findViewById(com.evrovia.allpointsrewards.R.id.button_checkin).setVisibility(View.GONE);
        }
    }

    /**
     * Excluded from recents and started with no transition; condition "A" marks the network case.
     */
    private void launchNetworkErrorScreen(String title, String message, String action, String condition) {
        Intent locationIntent = new Intent(this, LocationErrorScreen.class);
        locationIntent.putExtra("message", message);
        locationIntent.putExtra("title", title);
        locationIntent.putExtra("action", action);
        locationIntent.putExtra("condition", condition);
        locationIntent.putExtra("isFromDashBoard", true);
        locationIntent.putExtra("shouldStayInTheApp", true);
        locationIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        overridePendingTransition(0, 0);
        startActivity(locationIntent);
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnCreateCalled = false;
        if (interceptor != null) {
            interceptor.onPause();
        }
    }

    /**
     * Does nothing while the drawer is open. Otherwise it clears held state and the saved
     * location, moves the task back and exits. onCreate's finishApp path ends up here.
     */
    @Override
    public void onBackPressed() {
        if (!isDrawerOpened()) {
            AllPointRewardsApplication.isLocationServiceStartedInForground = false;
            progressDialog = null;
            dashBoardData = null;
            actionDialogBox = null;

            PreferencesManager.saveUserLocationInPrefrences(this, null);
            Utility.resetGlobalsForSidebar();
            moveTaskToBack(true);
            Utility.exitApplication();
            finish();
        }
    }

    /**
     * Button 0 is routed by dialogBoxType. For example, a failed splash request sets dialogMode 1
     * and type 1, so OK exits the app. Type 18 goes to handleDoNothingDialog. Button 1 dismisses
     * type 19; otherwise, if internet and location are on, it sets the create and dashboard flags.
     */
    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        super.onClickDialogBoxButtonEvent(whichBtnIsClickId);

        switch (whichBtnIsClickId) {
            case 0:
                if (dialogBoxType == 21) {
                    handleScreenBusyDialog(whichBtnIsClickId);
                } else if (dialogBoxType == 14 || dialogBoxType == 19) {
                    dialogBoxType = -1;
                    settingBtnClickEvent();
                    Globals.isNavigatedToSettingsScreen = true;
                } else if (dialogBoxType == 0 || dialogBoxType == 1 || dialogMode == 1) {
                    finishApplication();
                    dialogBoxType = -1;
                } else if (dialogBoxType == 18) {
                    handleDoNothingDialog();
                }
                break;
            case 1:
                if (dialogBoxType == 19) {
                    dialogBoxType = -1;
                    actionDialogBox.dismissAlertDialogBox();
                } else if (Utility.isInternetAndLocationSettingsOn(sidebarActivityContext)) {
                    isOnCreateCalled = true;
                    isDashboardCalled = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reached only for type 18, which is set only after splashData has been assigned. It opens the
     * market link and exits only when the splash response demands quitting.
     */
    private void handleDoNothingDialog() {
        stopProgressBar();
        dialogBoxType = -1;
        if (splashData.isQuitApp()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sidebarActivityContext.getString(R.string.market_url))));
            finishApplication();
        }
    }

    /**
     * Clears the dialog type and the dashboard flag, creating a dialog box first if none exists so
     * the dismiss call has a target.
     */
    private void handleScreenBusyDialog(int whichBtnIsClickId) {
        dialogBoxType = -1;
        fromDashBoardScreen = false;
        if (actionDialogBox == null) {
            actionDialogBox = new ActionDialogBox(this, this);
        }
        actionDialogBox.dismissAlertDialogBox();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isDashboardCalled = false;
        if (interceptor != null) {
            interceptor.onStop();
        }
    }

    /**
     * finish below also suppresses the exit animation.
     */
    private void finishApplication() {
        Utility.exitApplication();
        finish();
    }

    /**
     * Unlike the dashboard check, this comparison ignores case. The blank branch is reached only
     * when the splash environment is itself blank, because handleSplashResponseOnSuccess fills
     * environment first. With no logged-in user, the logout branch runs on every call and reloads
     * the sidebar.
     */
    protected void checkAppEnvironment() {
        if (StringUtils.isNotBlank(environment)) {
            // A mismatch clears preferences, the Facebook login and the Twitter token, stores the
            // new environment, and sets the flag for a later re-download.
            if (!StringUtils.equalsIgnoreCase(environment, splashData.getEnvironment()) && !fromTutorialScreen) {
                PreferencesManager.logout(this);
                LoginManager.getInstance().logOut();
                TwitterApp twitterApp = new TwitterApp(sidebarActivityContext);
                twitterApp.resetAccessToken();

                PreferencesManager.clearEnviormentFromPrefrences(sidebarActivityContext);
                PreferencesManager.storeEnviorment(splashData.getEnvironment(), sidebarActivityContext);

                hasEnvironmentChanged = true;
            }

        } else {
            PreferencesManager.storeEnviorment(splashData.getEnvironment(), sidebarActivityContext);

            if (!fromTutorialScreen) {
                PreferencesManager.logout(this);
                LoginManager.getInstance().logOut();
                TwitterApp twitterApp = new TwitterApp(sidebarActivityContext);
                twitterApp.resetAccessToken();
            }
        }
        if (PreferencesManager.isUserLoggedIn(this)) {
            findViewById(com.evrovia.allpointsrewards.R.id.userlayout).setVisibility(View.VISIBLE);
            findViewById(com.evrovia.allpointsrewards.R.id.signUpOrLoginbtn).setVisibility(View.GONE);
            if (FeatureToggle.isCheckInEnabled(this)) {
                findViewById(com.evrovia.allpointsrewards.R.id.button_checkin).setVisibility(View.VISIBLE);
            }
        } else {
            // Makes the next successful dashboard response request the dashboard once more.
            this.hasUserLoggedOut = true;
            findViewById(com.evrovia.allpointsrewards.R.id.signUpOrLoginbtn).setVisibility(View.VISIBLE);
            findViewById(com.evrovia.allpointsrewards.R.id.userlayout).setVisibility(View.GONE);
            findViewById(com.evrovia.allpointsrewards.R.id.button_checkin).setVisibility(View.GONE);
            ((LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.notification_linearLayout)).removeAllViews();

            PreferencesManager.logout(this);
            Globals.hasUserLoggedOut = true;
            AllPointRewardsApplication.consumerId = null;
            AllPointRewardsApplication.loginID = null;
            LoginManager.getInstance().logOut();
            TwitterApp twitterApp = new TwitterApp(this);
            twitterApp.resetAccessToken();
            downLoadSideBarData();
        }

        Log.e("#All Points App", "*****************Check Environment Method Called***********************");

    }

    /**
     * The loaded flags are cleared before super.onDestroy, and the interceptor is stopped.
     */
    @Override
    protected void onDestroy() {
        this.isSideBarLoaded = false;
        this.isDashboardLoaded = false;
        if (interceptor != null) {
            interceptor.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * On a network error, dialogMode 1 and type 1 make the OK button exit the app.
     */
    public void downloadSplashData() {
        if (Utility.isInternetAvailable(sidebarActivityContext)) {
            Request<?> request = new APIHandler<SplashScreenResponse>(Request.Method.POST, Constants.ComponentsServiceUrls.GET_SPLASH_SCREEN,
                    Utility.getRequestJson(DashBoardDataRequestHandler.getSplashDataRequest()), SplashScreenResponse.class,
                    new Response.Listener<SplashScreenResponse>() {
                        @Override
                        public void onResponse(SplashScreenResponse splash) {
                            handleSplashResponseOnSuccess(splash);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dialogMode = 1;
                    dialogBoxType = 1;
                    showNoDataAvailableDialog(getString(R.string.problemConnectingNetworkText));
                }
            });

            AllPointRewardsApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * A null splash response shows the network-problem dialog. Otherwise the image URLs are saved,
     * and an empty stored environment is filled from the splash. If the response carries an error
     * code or message, the error dialog is shown and the environment check is skipped.
     */
    public void handleSplashResponseOnSuccess(SplashScreenResponse splash) {
        if (splash != null) {
            Globals.isSplashDataObtained = true;
            splashData = splash;
            Globals.dashboardImageUrl = splash.getGenDashboardImg();
            Globals.sidebarImageUrl = splash.getGenSidebarImg();
            Globals.welcomeImageUrl = splash.getGenWelcomeImg();

            PreferencesManager.saveImageUrlInPrefrences(Globals.welcomeImageUrl, Globals.sidebarImageUrl,
                    Globals.dashboardImageUrl, sidebarActivityContext);

            this.environment = PreferencesManager.getEnviormentFromPrefrences(sidebarActivityContext.getApplicationContext());

            if (StringUtils.isEmpty(environment)) {
                environment = splashData.getEnvironment();
                PreferencesManager.storeEnviorment(environment, this);
            }

            if (!StringUtils.isEmpty(splash.getErrorCode()) || !StringUtils.isEmpty(splash.getErrorMessage())) {
                dialogBoxType = 1;
                showNoDataAvailableDialog(splash.getErrorMessage());
            } else {
                checkAppEnvironment();
            }
            // Without a quit demand, the message shows once per market version. The first time,
            // the flag and version are stored; later it shows again only when the version changes,
            // for example from X to Y. With a quit demand it shows every time.
            if (splashData != null && splashData.isShowMessage()) {
                if (!splashData.isQuitApp()) {
                    if (!PreferencesManager.getOptionalAppUpgradeInformation(this)) {
                        dialogBoxType = 18;
                        showNoDataAvailableDialog(splashData.getMessageToUser());
                        PreferencesManager.storeOptionalAppUpgradeInformation(true, this);
                        PreferencesManager.storeAppMarketVersion(splashData.getMarketVersion(), this);
                    } else if (PreferencesManager.getOptionalAppUpgradeInformation(this)) {
                        if (!StringUtils.equals(splashData.getMarketVersion(), PreferencesManager.getAppMarketVersion(this))) {
                            dialogBoxType = 18;
                            showNoDataAvailableDialog(splashData.getMessageToUser());
                            PreferencesManager.storeOptionalAppUpgradeInformation(true, this);
                            PreferencesManager.storeAppMarketVersion(splashData.getMarketVersion(), this);
                        }
                    }
                } else {
                    dialogBoxType = 18;
                    showNoDataAvailableDialog(splashData.getMessageToUser());
                }
            }

        } else {
            dialogBoxType = 1;
            showNoDataAvailableDialog(getString(R.string.problemConnectingNetworkText));
        }

    }

    /**
     * Logs out unconditionally and stores the response's environment. Setting
     * hasEnvironmentChanged makes the re-downloaded dashboard, which now matches, redraw the tiles
     * and then request the dashboard one more time.
     */
    protected void checkAppEnvironmentForDashboard(DashboardInformationResponse dashboardInformationResponse) {
        PreferencesManager.logout(this);
        LoginManager.getInstance().logOut();
        TwitterApp twitterApp = new TwitterApp(sidebarActivityContext);
        twitterApp.resetAccessToken();
        PreferencesManager.clearEnviormentFromPrefrences(sidebarActivityContext);
        PreferencesManager.storeEnviorment(dashboardInformationResponse.getEnvironment(), sidebarActivityContext);

        hasEnvironmentChanged = true;
        downloadDashBoardInformation();

        if (PreferencesManager.isUserLoggedIn(this)) {
            findViewById(com.evrovia.allpointsrewards.R.id.userlayout).setVisibility(View.VISIBLE);
            findViewById(com.evrovia.allpointsrewards.R.id.signUpOrLoginbtn).setVisibility(View.GONE);
            if (FeatureToggle.isCheckInEnabled(this)) {
                findViewById(com.evrovia.allpointsrewards.R.id.button_checkin).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(com.evrovia.allpointsrewards.R.id.signUpOrLoginbtn).setVisibility(View.VISIBLE);
            findViewById(com.evrovia.allpointsrewards.R.id.userlayout).setVisibility(View.GONE);
            findViewById(com.evrovia.allpointsrewards.R.id.button_checkin).setVisibility(View.GONE);
            ((LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.notification_linearLayout)).removeAllViews();
        }
    }

    /**
     * Every finish in this class, including those in finishApplication and onBackPressed, runs
     * without a transition animation.
     */
    @Override
    public void finish() {
        overridePendingTransition(0, 0);
        super.finish();
    }

}
