/*
 * Shows the user's active reward summaries in an expandable list, or a no-data text with a retry
 * button. onCreateView inflates the layout and registers the fragment on the default EventBus. The
 * first onResume after that binds the views through initializeScreen and, when online, asks
 * RewardsManager to download the data. The result comes back through onEvent: a
 * RewardSummaryResponse goes to handleRewardSummaryResponseOnSuccess, and a Throwable goes to
 * handleUIForError. Tapping a child row opens MyRewardsScreen, expanding a group collapses the one
 * expanded before it, and onDestroyView drops the EventBus registration.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.core.nodewrapper.ExpandableListViewAdapter;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.manager.RewardsManager;
import com.evrovia.allpointsrewards.model.RewardSummary;
import com.evrovia.allpointsrewards.model.RewardSummaryResponse;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsScreen;
import com.evrovia.forward.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ActiveRewardsFragment extends CustomTabFragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener {

    /**
     * This view and the two below belong to this instance and are bound by initializeScreen.
     */
    private Button tryAgainBtn;

    /**
     * Index of the group expanded last. It starts at 0, so expanding any other group first calls
     * collapseGroup(0), which has no effect if group 0 is not expanded.
     */
    private int lastClick;
    private ExpandableListView expandableListView;
    private ActionDialogBox actionDialogBox;
    private ExpandableListViewAdapter expandableListViewAdapter;
    private TextView tvNoDataText;
    private LinearLayout layoutScreenListView;

    /**
     * These hold the latest response and its summary list. onChildClick indexes into the list by
     * group position, and onDestroy clears both.
     */
    protected ArrayList<RewardSummary> rewardSummaryLst;
    protected RewardSummaryResponse rewardSummaryResponse;


    /**
     * A non-null result is stored first. If its error code and error message are both empty (null
     * or ""), updateUI chooses between the list and the no-data view. Otherwise the message, when
     * non-null, replaces the no-data text, and the retry button is hidden only for code "ERR-001".
     * For example, code "ERR-002" with message "X" shows "X" and the retry button, and hides the
     * list. A null result goes to handleUIForError.
     */
    public void handleRewardSummaryResponseOnSuccess(final RewardSummaryResponse result) {
        if (result != null) {
            rewardSummaryResponse = result;
            rewardSummaryLst = rewardSummaryResponse.getRewardSummary();

            if (StringUtils.isEmpty(rewardSummaryResponse.getErrorCode()) && StringUtils.isEmpty(rewardSummaryResponse.getErrorMessage())) {
                updateUI();
            } else {
                if (rewardSummaryResponse.getErrorMessage() != null) {
                    tvNoDataText.setText(rewardSummaryResponse.getErrorMessage());
                }
                // StringUtils.equals accepts nulls, so a null code simply does not match and the
                // retry button is shown.
                if (StringUtils.equals("ERR-001", rewardSummaryResponse.getErrorCode())) {
                    tryAgainBtn.setVisibility(View.GONE);
                } else {
                    tryAgainBtn.setVisibility(View.VISIBLE);
                }

                tvNoDataText.setVisibility(View.VISIBLE);
                layoutScreenListView.setVisibility(View.GONE);
            }
        } else {
            handleUIForError();
        }
    }

    /**
     * A new RewardsManager is built on each call. The result is handled by the onEvent methods.
     */
    public void downloadActiveData() {
        new RewardsManager().downloadActiveData();
    }

    /**
     * The text is not changed here, so it shows whatever it last held: the layout's text or an
     * earlier error message. It is made visible together with the retry button, and the list is
     * hidden.
     */
    public void handleUIForError() {
        tryAgainBtn.setVisibility(View.VISIBLE);
        tvNoDataText.setVisibility(View.VISIBLE);
        layoutScreenListView.setVisibility(View.GONE);
    }

    /**
     * When reached from handleRewardSummaryResponseOnSuccess, the error message is null or "". A
     * "" message passes the null check and clears the no-data text to empty. A null or empty list
     * shows the no-data view, and the list is shown otherwise.
     */
    protected void updateUI() {
        try {
            if (rewardSummaryLst == null || rewardSummaryLst.isEmpty()) {
                if (rewardSummaryResponse.getErrorMessage() != null) {
                    tvNoDataText.setText(rewardSummaryResponse.getErrorMessage());
                }
                tvNoDataText.setVisibility(View.VISIBLE);
                if (StringUtils.equals("ERR-001", rewardSummaryResponse.getErrorCode())) {
                    tryAgainBtn.setVisibility(View.GONE);
                } else {
                    tryAgainBtn.setVisibility(View.VISIBLE);
                }
                layoutScreenListView.setVisibility(View.GONE);

            } else {
                initDataIntoListView();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null container no view is made and the fragment is not registered on EventBus.
        // isOncreatViewCalled is not set, so the next onResume does not take its initialization
        // branch.
        if (container != null) {
            isOncreatViewCalled = true;
            // The view is inflated with a null parent, so layout parameters from a container are
            // not applied to the root view.
            root = (ViewGroup) inflater.inflate(R.layout.myrewards_reward_screen, null);
            customFragmentContext = getActivity();
            activity = getActivity();
            // This registration pairs with the unregistration in onDestroyView. Events are
            // delivered to the two onEvent methods by parameter type.
            EventBus.getDefault().register(this);
            initializeSavedInstanceState(savedInstanceState);
            return root;
        }

        return null;
    }


    /**
     * This uses root, so it must run after onCreateView has set it. Setting isOnCreateCalled makes
     * the second check in the same onResume skip a duplicate download.
     */
    private void initializeScreen() {
        isOnCreateCalled = true;
        customTabHandler = handler;
        layoutScreenListView = (LinearLayout) root.findViewById(com.evrovia.allpointsrewards.R.id.layoutScreenListView);
        tvNoDataText = (TextView) root.findViewById(com.evrovia.allpointsrewards.R.id.tvNoDataText);
        tryAgainBtn = (Button) root.findViewById(com.evrovia.allpointsrewards.R.id.try_again_button);
        expandableListView = (ExpandableListView) root.findViewById(com.evrovia.allpointsrewards.R.id.myrewards_listview);
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupExpandListener(this);

        //*** Screen Name For Analytics purpose ***//
        Utility.displayScreenNameForAnalytics("RewardProgramDetails");


    }

    private void initDataIntoListView() {
        tvNoDataText.setVisibility(View.GONE);
        tryAgainBtn.setVisibility(View.GONE);
        layoutScreenListView.setVisibility(View.VISIBLE);

        // While no adapter is held, this branch only shows the list and turns off its header and
        // footer dividers. Once an adapter is held, it is told that the data changed instead.
        if (expandableListViewAdapter == null) {
            expandableListView.setVisibility(View.VISIBLE);
            expandableListView.setHeaderDividersEnabled(false);
            expandableListView.setFooterDividersEnabled(false);
        } else {
            expandableListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The summary is found by group index and its info entry by child index. An info id equal to
     * "0", ignoring case, opens nothing. Returning false reports the click as not consumed.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        RewardSummary categories = rewardSummaryLst.get(groupPosition);

        if (!StringUtils.equalsIgnoreCase(categories.getRewardInfo().get(childPosition).getInfoId(), "0")) {
            launchNewActivity(categories.getRetailerId(), categories.getRewardInfo().get(childPosition).getInfoId(), categories.getTagImageURL(), categories.getRewardInfo().get(childPosition).getText(), categories.getRetailerName());
        }

        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Example: with group 0 open, expanding group 2 collapses group 0 and sets lastClick to 2.
        // Expanding group 2 again collapses nothing.
        if (groupPosition != lastClick) {
            expandableListView.collapseGroup(lastClick);
        }
        lastClick = groupPosition;
    }


    /**
     * Null events are ignored, so the views keep their current state.
     */
    public void onEvent(RewardSummaryResponse rewardSummaryResponse) {
        if (rewardSummaryResponse != null) {
            handleRewardSummaryResponseOnSuccess(rewardSummaryResponse);
        }
    }

    public void onEvent(Throwable throwable) {
        if (throwable != null) {
            handleUIForError();
        }
    }


    /**
     * The first block runs once per newly created view. It sets up the handler and the views, then
     * downloads only when online. Because initializeScreen sets isOnCreateCalled, the second block
     * is skipped on that same call. After onPause clears the flag, a later resume with
     * isActiveRewardDataObtained false downloads again, or sends message 2 to the handler when
     * offline.
     */
    @Override
    public void onResume() {
        super.onResume();
        customFragmentContext = getActivity();
        activity = getActivity();
        customTabHandler = handler;
        if (isOncreatViewCalled) {
            isOncreatViewCalled = false;
            //Init All widgets
            initializeHandler();
            initializeScreen();
            if (Utility.isInternetAvailable(customFragmentContext)) {
                downloadActiveData();
            }
        }

        if (!isOnCreateCalled && !isActiveRewardDataObtained) {
            if (Utility.isInternetAvailable(customFragmentContext)) {
                downloadActiveData();
            } else {
                handler.sendEmptyMessage(2);
            }
        }

    }

    /**
     * The extras carry the retailer and info ids, the tag image URL, the info text as headerValue
     * and the retailer name. screenMode is put as the int 2.
     */
    private void launchNewActivity(String retailerId, String infoID, String retailerURL, String headerValue, String retailerName) {
        Intent intentCurrentBalance = new Intent(getActivity(), MyRewardsScreen.class);
        intentCurrentBalance.putExtra("AppRetailerId", retailerId);
        intentCurrentBalance.putExtra("InfoID", infoID);
        intentCurrentBalance.putExtra("AppRetailerURL", retailerURL);
        intentCurrentBalance.putExtra("headerValue", headerValue);
        intentCurrentBalance.putExtra("retailerName", retailerName);
        intentCurrentBalance.putExtra("screenMode", 2);
        startActivity(intentCurrentBalance);
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        actionDialogBox.dismissAlertDialogBox();
    }


    @Override
    public void onPause() {
        // Clearing this flag sends the next onResume without a new view into its retry branch.
        isOnCreateCalled = false;
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This uses activity, which onCreateView and onResume set from getActivity().
        GoogleAnalytics.getInstance(activity.getApplicationContext()).reportActivityStart(activity);
    }

    @Override /** Google analytics */
    public void onStop() {
        super.onStop();
        // Stop Analytics.
        GoogleAnalytics.getInstance(activity.getApplicationContext()).reportActivityStop(activity);
        // Asks the application to cancel pending requests tagged "rewards_active_reward_request"
        // whenever the fragment stops.
        AllPointRewardsApplication.getInstance().cancelPendingRequests("rewards_active_reward_request");
    }

    @Override
    public void onDestroyView() {
        // The check covers the case where onCreateView returned null without registering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the adapter, dialog and data references when the fragment is destroyed.
        actionDialogBox = null;
        expandableListViewAdapter = null;
        rewardSummaryLst = null;
        rewardSummaryResponse = null;
    }

}
