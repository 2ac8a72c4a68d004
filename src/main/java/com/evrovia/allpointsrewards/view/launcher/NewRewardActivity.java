/*
 * Shows the signed-in user's active reward programs and routes them to the right rewards screen.
 * onCreate may first ask about location (dialog mode 108); otherwise onResume calls
 * downloadActiveRewardData, which POSTs a summary request. The reply goes through
 * handleRewardSummaryResponseOnSuccess and then handleResponseForActiveRewards. More than one
 * summary fills the RecyclerView, exactly one opens RewardListActivity and finishes this screen,
 * none opens either RewardListActivity or NewActiveFragment, and an error shows the empty panel.
 * Many flags are public static, so other screens and later instances of this activity read and
 * reset the same values.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.FeedbackDialog.FeedbackDialog;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.manager.RewardsManager;
import com.evrovia.allpointsrewards.model.AvailableRewardsPrograms;
import com.evrovia.allpointsrewards.model.AvailableRewardsReponse;
import com.evrovia.allpointsrewards.model.RewardSummary;
import com.evrovia.allpointsrewards.model.RewardSummaryResponse;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.adapters.RewardProgramListAdapter;
import com.evrovia.allpointsrewards.view.fragment.AvailableRewardsFragment;
import com.evrovia.allpointsrewards.view.fragment.NewActiveFragment;
import com.evrovia.allpointsrewards.view.fragment.RewardsListFragment;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.evrovia.allpointsrewards.view.rewardsTagScreen.RewardsTagActivity;
import com.evrovia.forward.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements View.OnClickListener so the search, refresh and back buttons in the layout all go
 * through onClick below.
 */
public class NewRewardActivity extends NavDrawerActivity implements View.OnClickListener {

    public static AvailableRewardsReponse availableRewardResponse;
    public static ArrayList<AvailableRewardsPrograms> availableRewardProgramList;
    /**
     * Replaced by reference on every successful download. Because it is static, the list outlives
     * any one activity instance.
     */
    public static ArrayList<RewardSummary> rewardSummaryLst;
    public static RewardsListFragment rewardsListFragment;
    /**
     * The summary last chosen, either the single program in addFragment or the tapped row in
     * handleOnItemClick.
     */
    public static RewardSummary rewardSummary;
    /**
     * Copied from isLoyaltyProgramPresent on each successful reply. It decides whether the add
     * menu item is shown, including after a failed request.
     */
    public static boolean isLoyaltyRewardIdVisible = false;
    public static boolean isLoyaltyIDAdded = false;
    /**
     * When true, onResume skips the reload once and resets the flag. This class only clears it.
     */
    public static boolean isRewardListBackButtonPressed = false;
    public static boolean showBackButton = false;
    public static boolean isRewardsListFragmentVisible = false;
    /**
     * True between onSaveInstanceState and the next onResume. handleResponseForActiveRewards adds
     * no fragment while it is set.
     */
    protected static boolean isActivityPaused;
    /**
     * Read and cleared in onResume to handle the return from the location settings screen.
     */
    private static boolean hasSettingScreenOpenedForRefresh;
    private static boolean hasUserResetLocation;
    /**
     * Static so the static startProgress can reach it. It is rebound in onCreate, initializeScreen
     * and onResume; calling startProgress or stopProgress before onCreate binds it throws.
     */
    private static RelativeLayout rewardsProgressLayout;
    protected RewardSummaryResponse rewardSummaryResponse;
    protected NewActiveFragment newActiveFragment;
    protected boolean activeDatanotAvailable;
    protected Context context;
    private LinearLayout layoutScreenListView;
    private RecyclerView listView;
    private RewardProgramListAdapter listViewAdapter;
    private TextView tvNoDataText;
    private MenuItem addMenu, cancelMenu;
    private MessageHandler handler;
    /**
     * -1 means no dialog. It is set to 108 only when the location prompt is shown, so
     * onClickDialogBoxButtonEvent reacts only to that dialog and then resets it.
     */
    private int dialogMode = -1;
    /**
     * When true, back with exactly one back-stack entry relaunches this activity with CLEAR_TOP
     * instead of going to the dashboard. The flag is reset before the relaunch.
     */
    private boolean isloadActiveFragment;

    private static void startProgress() {
        rewardsProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The progress overlay is shown before the connectivity check. Without internet no request is
     * queued.
     */
    private void downloadActiveRewardData() {
        startProgress();
        if (Utility.isInternetAvailable(context)) {

            // POSTs the JSON built by RewardsManager to the reward-summary URL and parses the
            // reply into RewardSummaryResponse on the listener below.
            Request<RewardSummaryResponse> request = new APIHandler<>(Request.Method.POST, Constants.RewardsServiceUrls.GET_REWARD_SUMMARY, Utility.getRequestJson(new RewardsManager().getActiveRewardsDataRequest()),
                    RewardSummaryResponse.class, new Response.Listener<RewardSummaryResponse>() {
                @Override
                public void onResponse(RewardSummaryResponse rewardSummaryResponse) {
                    if (rewardSummaryResponse != null) {
                        // A NullPointerException while handling the reply falls back to
                        // onBackPressed. For example, addMenu and cancelMenu stay null until
                        // onCreateOptionsMenu has run.
                        try {
                            handleRewardSummaryResponseOnSuccess(rewardSummaryResponse);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            onBackPressed();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the overlay is hidden. The add item is shown again if a previous
                    // reply reported a loyalty program, because the flag is static.
                    stopProgress();
                    if (isLoyaltyRewardIdVisible) {
                        if (addMenu != null) {
                            addMenu.setVisible(true);
                        }
                    }

                }
            });
            // Queued on the application-wide request queue with a tag string for this screen's
            // request.
            AllPointRewardsApplication.getInstance().addToRequestQueue(request, "rewards_new_reward_activity_request");
        }
    }

    /**
     * Stores the reply and copies its two loyalty flags into the statics before anything else. The
     * add item is shown only if a loyalty program exists and the cancel item is hidden; the cancel
     * item is visible only when the screen came from the rewards list.
     */
    public void handleRewardSummaryResponseOnSuccess(RewardSummaryResponse result) {

        rewardSummaryResponse = result;
        isLoyaltyRewardIdVisible = rewardSummaryResponse.isLoyaltyProgramPresent();
        isLoyaltyIDAdded = rewardSummaryResponse.isLoyaltyIDAdded();
        if (isLoyaltyRewardIdVisible) {
            if (!cancelMenu.isVisible()) {
                addMenu.setVisible(true);
            }
        }
        if (rewardSummaryResponse != null) {
            // Success requires both the error code and the error message to be null or empty. Any
            // non-empty value sends the reply to the empty-state panel.
            if (StringUtils.isEmpty(rewardSummaryResponse.getErrorCode()) && StringUtils.isEmpty(rewardSummaryResponse.getErrorMessage())) {
                // Empties the old list's contents before the field is pointed at the new list from
                // the reply.
                if (rewardSummaryLst != null && !rewardSummaryLst.isEmpty()) {
                    rewardSummaryLst.clear();
                }
                rewardSummaryLst = rewardSummaryResponse.getRewardSummary();
                activeDatanotAvailable = false;
                handleResponseForActiveRewards();
            } else {
                handleUIForNullResponse(rewardSummaryResponse.getErrorCode(), rewardSummaryResponse.getErrorMessage());
            }
        } else {
            handleUIForNullResponse(StringUtils.EMPTY, getString(R.string.info_reward));
        }
    }

    /**
     * Hides the program list and shows the empty panel with the given message. The info icon is
     * set invisible unless the code is one of the two listed; for those two its visibility is left
     * as it was.
     */
    public void handleUIForNullResponse(String errorCode, String message) {
        stopProgress();
        findViewById(com.evrovia.allpointsrewards.R.id.programListLL).setVisibility(View.GONE);
        findViewById(com.evrovia.allpointsrewards.R.id.emptyRewards).setVisibility(View.VISIBLE);
        if (!TextUtils.equals(errorCode, "MyErr001") && !TextUtils.equals(errorCode, "MyErr002")) {
            findViewById(com.evrovia.allpointsrewards.R.id.rewardInfoIV).setVisibility(View.INVISIBLE);
        }
        ((TextView) findViewById(com.evrovia.allpointsrewards.R.id.error)).setText(message);
    }


    /**
     * Routes on the summary list. A non-empty list goes to addFragment. An empty list opens
     * RewardListActivity as a single program when a loyalty ID is already added, or otherwise
     * pushes NewActiveFragment onto the back stack. Exceptions are printed and swallowed.
     */
    protected void handleResponseForActiveRewards() {
        try {

            if (rewardSummaryLst != null && !rewardSummaryLst.isEmpty()) {
                addFragment();
            } else {
                if (rewardSummaryResponse.isLoyaltyIDAdded()) {
                    final Intent intent = new Intent(NewRewardActivity.this, RewardListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("singleProgram", true);
                    startActivity(intent);
                    finish();
                } else {
                    newActiveFragment = new NewActiveFragment();
                    // Skips the transaction once the activity is finishing or its state has been
                    // saved. commitAllowingStateLoss covers the remaining window.
                    if (!isFinishing() && !isActivityPaused) {
                        getSupportFragmentManager().beginTransaction().add(com.evrovia.allpointsrewards.R.id.rewardsFragmentLayout, newActiveFragment).addToBackStack(null).commitAllowingStateLoss();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Callers guarantee a non-empty list. For example, 3 summaries fill the list view, while 1
     * summary opens RewardListActivity with that retailer's id and name and the singleProgram
     * extra. This activity then finishes, so back does not return to it.
     */
    private void addFragment() {
        if (rewardSummaryLst.size() > 1) {
            initialiseDataIntoListView();
        } else {
            rewardSummary = rewardSummaryLst.get(0);
            final Intent intent = new Intent(NewRewardActivity.this, RewardListActivity.class);
            intent.putExtra("RetailerId", rewardSummary.getRetailerId());
            intent.putExtra("RewardName", rewardSummary.getRetailerName());
            intent.putExtra("singleProgram", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        isLocationNeeded = false;
        super.onCreate(savedInstanceState);
        context = this;
        isOnCreateCalled = true;
        application = new AllPointRewardsApplication();
        // A fresh empty list on each creation; onDestroy sets it back to null.
        availableRewardProgramList = new ArrayList<AvailableRewardsPrograms>();
        super.setContentView(R.layout.rewardsfragment);
        // Bound here so startProgress works before the options menu and initializeScreen exist.
        rewardsProgressLayout = findViewById(com.evrovia.allpointsrewards.R.id.rewardsFragmentProgressLayout);
        // The location prompt appears only when a location flag is set and some location is known:
        // a previous fix, a stored preference or enabled location services. Otherwise the
        // user-chosen location is dropped, the app location falls back to the provider's, and the
        // searched location is cleared.
        if ((Globals.shouldGetRewardsWithObtainedLocation || Globals.hasUserSettedLocationPrefrences) && (isCurrentLocationAvailable() || LocationsUtility.isLocationServiceEnabled(this))) {
            dialogMode = 108;
            String msg = getString(R.string.RewardCurrentLocationMessage);
            if (TextUtils.isEmpty(msg))
                msg = context.getString(R.string.reward_SetCurrentLocation);
            showDialog(msg);
        } else {
            UserLocation.getUserLocationObject().setUserObtainedLocation(null);
            Utility.setAppLocationToProviderLocation(this);
            Globals.searchedLocation = "";
        }
        Utility.displayScreenNameForAnalytics("RewardProgramsList");
        handler = new MessageHandler(this);
        handler.initializeHandler();
    }

    /**
     * The menu items and the list view are bound here, not in onCreate. Until the menu is first
     * created, addMenu and cancelMenu are null, which is why other methods check them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.rewards_menu, menu);
        addMenu = menu.findItem(com.evrovia.allpointsrewards.R.id.action_add);
        cancelMenu = menu.findItem(com.evrovia.allpointsrewards.R.id.action_cancel);
        initializeScreen();
        // When the screen was opened from the rewards list, it gets the nearby title and a visible
        // cancel item instead of the default title.
        if (getIntent().getBooleanExtra("FromRewardsListScreen", false)) {
            setToolBarTitle("Rewards Nearby");
            cancelMenu.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The base class still handles the event. Returning false tells the window not to open the
        // menu.
        super.onMenuOpened(featureId, menu);
        return false;

    }

    /**
     * Cancel behaves like back, and add opens the reward ID screen. Every item is also passed to
     * the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case com.evrovia.allpointsrewards.R.id.action_cancel:
                onBackPressed();
                break;
            case com.evrovia.allpointsrewards.R.id.action_add:
                launchRewardIdScreen();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A previous fix counts only when both coordinates are non-zero; for example, latitude 0 with
     * longitude 10 does not count. In that case a stored preference location is still accepted. It
     * relies on context having been set earlier in onCreate.
     */
    private boolean isCurrentLocationAvailable() {
        return (Globals.previousLocation != null && Globals.previousLocation.getLatitude() != 0 && Globals.previousLocation.getLongitude() != 0)
                || PreferencesManager.getUserLocationFromPrefrences(context) != null;
    }

    private void initializeScreen() {

        // Shares the handler created in onCreate with the base class's custom-tab handling.
        customTabHandler = handler;
        // The add item starts hidden and is revealed only after a reply reports a loyalty program.
        addMenu.setVisible(false);

        setToolBarTitle("Rewards");
        rewardsProgressLayout = findViewById(com.evrovia.allpointsrewards.R.id.rewardsFragmentProgressLayout);
        layoutScreenListView = findViewById(com.evrovia.allpointsrewards.R.id.layoutScreenListView);
        tvNoDataText = findViewById(com.evrovia.allpointsrewards.R.id.tvNoDataText);
        listView = findViewById(com.evrovia.allpointsrewards.R.id.listview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(mLayoutManager);
        listView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.list_divider)
                        .sizeResId(R.dimen.global_list_dividerheight)
                        .build());

    }

    /**
     * Shows the program list. The adapter and its click listener are created on the first call;
     * later calls hand the new list to the adapter's notifyDataSetChanged overload. The empty
     * branch is only a fallback, since addFragment calls this only with more than one summary.
     */
    private void initialiseDataIntoListView() {
        try {
            findViewById(com.evrovia.allpointsrewards.R.id.programListLL).setVisibility(View.VISIBLE);
            stopProgress();
            if (rewardSummaryLst != null && !rewardSummaryLst.isEmpty()) {
                findViewById(com.evrovia.allpointsrewards.R.id.emptyRewards).setVisibility(View.GONE);
                this.layoutScreenListView.setVisibility(View.VISIBLE);
                if (listViewAdapter == null) {
                    listViewAdapter = new RewardProgramListAdapter(R.layout.myreward_list_item, rewardSummaryLst);
                    listViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            handleOnItemClick(position);
                        }
                    });
                    listView.setAdapter(listViewAdapter);
                } else {
                    listViewAdapter.notifyDataSetChanged(rewardSummaryLst);
                }

            } else {
                findViewById(com.evrovia.allpointsrewards.R.id.emptyRewards).setVisibility(View.VISIBLE);
                String emptyString = getString(R.string.info_reward);
                Spannable wordtoSpan = new SpannableString(emptyString);
                // Styles the single character at index 4 of the info string with R.style.plus. A
                // string shorter than five characters would throw IndexOutOfBoundsException, which
                // the catch below swallows.
                wordtoSpan.setSpan(new TextAppearanceSpan(this, R.style.plus), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) findViewById(com.evrovia.allpointsrewards.R.id.error)).setText(wordtoSpan);
                this.layoutScreenListView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter position is used directly as the list index. If the list is null, the previously
     * chosen rewardSummary is reused, and if that is null too the NullPointerException is caught.
     * This intent has no singleProgram extra and no finish call, so back returns here.
     */
    private void handleOnItemClick(int position) {
        try {

            if (rewardSummaryLst != null) {
                rewardSummary = rewardSummaryLst.get(position);
            }
            // Static flags that other screens read to know the list was opened from a tapped row.
            showBackButton = true;
            isRewardsListFragmentVisible = true;
            final Intent intent = new Intent(NewRewardActivity.this, RewardListActivity.class);
            intent.putExtra("RetailerId", rewardSummary.getRetailerId());
            intent.putExtra("RewardName", rewardSummary.getRetailerName());

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single-button dialog whose click arrives at onClickDialogBoxButtonEvent, with this
     * activity's dialogMode deciding the action.
     */
    private void showDialog(String dialogMessage) {
        parentDialogMode = -1;
        actionDialogBox = new ActionDialogBox(NewRewardActivity.this, this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage, getString(R.string.okDialogBtnText));
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityPaused = false;
        // True only on the first resume after onCreate, because onPause clears it. Sidebar and
        // handler setup, the overlay and the feedback prompt therefore run once per creation.
        if (isOnCreateCalled) {

            initialiseSidebar();
            if (handler == null) {
                handler = new MessageHandler(this);
                customTabHandler = handler;
            }
            handler.initializeHandler();
            startProgress();
            FeedbackDialog.tryToShow(this);
        }
        // There are three cases. A return from the rewards list via back only resets its flag with
        // no reload. An intent from the list screen switches to nearby mode. Otherwise the summary
        // is downloaded when online, unless the location prompt is still pending.
        if (isRewardListBackButtonPressed) {

            isRewardListBackButtonPressed = false;
        } else if (getIntent().getBooleanExtra("FromRewardsListScreen", false)) {
            setToolBarTitle("Rewards Nearby");
            if (addMenu != null) {
                addMenu.setVisible(false);
            }
            setHomeUpEnabled();
            if (cancelMenu != null) {
                cancelMenu.setVisible(true);
            }
            rewardsProgressLayout = findViewById(com.evrovia.allpointsrewards.R.id.rewardsFragmentProgressLayout);

        } else if (Utility.isInternetAvailable(context)) {

            // While shouldGetRewardsWithObtainedLocation is set, the download waits for the dialog
            // button, which clears the flag and then downloads.
            if (!Globals.shouldGetRewardsWithObtainedLocation) {
                downloadActiveRewardData();
            }
            if (!Globals.shouldGetRewardsWithObtainedLocation) {
            }
        }
        // After a return from the settings screen: if location services are now on, a fresh fix is
        // requested and checkLocationObtained downloads. If they are still off, the user is sent
        // to the dashboard with the task cleared.
        if (hasSettingScreenOpenedForRefresh && LocationsUtility.isLocationServiceEnabled(sidebarActivityContext)) {
            hasSettingScreenOpenedForRefresh = false;
            hasUserResetLocation = true;
            startProgress();
            initializeLocationObject();
        } else if (hasSettingScreenOpenedForRefresh && !LocationsUtility.isLocationServiceEnabled(sidebarActivityContext)) {
            if (actionDialogBox.isDialogVisible()) {
                actionDialogBox.dismissAlertDialogBox();
            }
            hasSettingScreenOpenedForRefresh = false;
            Intent intent = new Intent(NewRewardActivity.this, MyDashboardScreen.class);
            intent.putExtra("isFromRewardActivity", true);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.evrovia.allpointsrewards.R.id.btnsearch) {
            launchRewardIdScreen();
        } else if (v.getId() == com.evrovia.allpointsrewards.R.id.btnRefresh || v.getId() == com.evrovia.allpointsrewards.R.id.btnBack) {
            onBackPressed();
        }
    }

    /**
     * The feature toggle picks the new tag registration screen, or the older profile form opened
     * with the FromRewardsScreen extra.
     */
    private void launchRewardIdScreen() {
        if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
            RewardsTagActivity.show(this);
        } else {
            final Intent intent = new Intent(NewRewardActivity.this, MyRewardsProfileForm3.class);
            intent.putExtra("FromRewardsScreen", true);
            startActivity(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Marks the screen as paused so no fragment is added until onResume clears the flag.
        isActivityPaused = true;
        super.onSaveInstanceState(outState);
    }

    protected void stopProgress() {
        rewardsProgressLayout.setVisibility(View.GONE);

    }

    /**
     * Does nothing while isDrawerOpened is true. The back-stack count decides the rest. For
     * example, with only NewActiveFragment added the count is 1, so back goes to the dashboard, or
     * relaunches this screen when isloadActiveFragment is set, instead of popping to an empty
     * container. A count of 0 also goes to the dashboard, and more than 1 pops normally.
     */
    @Override
    public void onBackPressed() {
        if (!isDrawerOpened()) {
            final int backEntry = getSupportFragmentManager().getBackStackEntryCount();
            // Cleared on every back press that passes the drawer check, even when the activity
            // stays.
            isRewardsListFragmentVisible = false;

            // A drawer open on the left side is closed, and nothing else happens for this press.
            if (drawer != null && drawer.isDrawerOpen(Gravity.LEFT)) {
                drawer.closeDrawer(Gravity.LEFT);
            } else if (backEntry == 1) {

                if (isloadActiveFragment) {
                    isloadActiveFragment = false;
                    Intent intent = new Intent(this, NewRewardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    AppCompatCustomTabFragmentActivity.isActivityTransitionHappening = true;
                    Intent i = new Intent(NewRewardActivity.this, MyDashboardScreen.class);
                    i.putExtra("isFromRewardActivity", true);
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            } else if (backEntry <= 0) {
                AppCompatCustomTabFragmentActivity.isActivityTransitionHappening = true;
                Intent i = new Intent(NewRewardActivity.this, MyDashboardScreen.class);
                i.putExtra("isFromRewardActivity", true);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else {

                setHomeEnabled();
                super.onBackPressed();
            }

        }
    }

    /**
     * Acts only on the location prompt. It drops the cached places and deals, and clears both
     * location flags so later resumes download normally. With location services on, the download
     * waits for checkLocationObtained; with them off, it uses the stored preference or no location
     * and downloads at once.
     */
    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        super.onClickDialogBoxButtonEvent(whichBtnIsClickId);
        if (dialogMode == 108) {
            AllPointRewardsApplication.getInstance().invalidatePlacesCache();
            AllPointRewardsApplication.getInstance().invalidateDealsCache();
            dialogMode = -1;
            Globals.shouldGetRewardsWithObtainedLocation = false;
            Globals.hasUserSettedLocationPrefrences = false;
            if (LocationsUtility.isLocationServiceEnabled(sidebarActivityContext)) {
                hasUserResetLocation = true;
                startProgress();
                initializeLocationObject();
            } else {
                if (PreferencesManager.getUserLocationFromPrefrences(this) != null) {
                    UserLocation.getUserLocationObject().setObtainedLocation(PreferencesManager.getUserLocationFromPrefrences(this));
                } else {
                    UserLocation.getUserLocationObject().setCurrentApplicationLocation(null);
                }
                UserLocation.getUserLocationObject().setUserLocationToObtainedLocation(context);
                Utility.canSetAppToUserLocation();
                downloadActiveRewardData();
            }
        }
    }

    @Override
    protected void initializeLocationObject() {
        LocationProvider locationProvider = LocationProvider.getLocationObject();
        locationProvider.initializeCallbackVariables(getApplicationContext(), this);
    }

    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        if (isLocationObtained) {
            Globals.isLocationRefreshedForRewards = true;
            super.checkLocationObtained(true);
            Utility.setAppLocationToProviderLocation(context);
            Utility.canSetAppToUserLocation();
            downloadActiveRewardData();
        } else {
            if (Globals.previousLocation != null && Globals.previousLocation.getLatitude() != 0 && Globals.previousLocation.getLongitude() != 0) {
                UserLocation.getUserLocationObject().setObtainedLocation(Globals.previousLocation);
            } else {
                UserLocation.getUserLocationObject().setCurrentApplicationLocation(null);
                Globals.searchedLocation = "";
            }
            Utility.canSetAppToUserLocation();
            downloadActiveRewardData();

        }
    }

    /**
     * Public with a View parameter so a layout button can call it. It shows the overlay and
     * reloads the summary when the container holds NewActiveFragment or RewardsListFragment.
     */
    public void onTryAgainBtnClick(View view) {

        Fragment fragment = getSupportFragmentManager().findFragmentById(com.evrovia.allpointsrewards.R.id.rewardsFragmentLayout);

        startProgress();
        if (fragment instanceof NewActiveFragment) {
            downloadActiveRewardData();
        } else if (fragment instanceof RewardsListFragment) {
            downloadActiveRewardData();
        } else if (fragment instanceof AvailableRewardsFragment) {
        }
    }

    @Override
    public void onPause() {
        // Clearing this flag makes the next onResume skip the one-time setup done after creation.
        isOnCreateCalled = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        rewardsListFragment = null;
        hasUserResetLocation = false;
        isRewardListBackButtonPressed = false;
        super.onDestroy();
        availableRewardProgramList = null;

    }
}
