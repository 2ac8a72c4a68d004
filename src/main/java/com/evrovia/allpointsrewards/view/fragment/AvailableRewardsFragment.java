/*
 * Shows the available reward programs kept in NewRewardActivity's static fields as a RecyclerView
 * list, or a no-data text instead. onCreateView inflates the layout and flags the new view. The
 * next onResume binds the views and calls updateUI with
 * NewRewardActivity.availableRewardProgramList, since nothing here requests that list. The list
 * view, no-data text and list container are static fields shared by every instance; onDestroy
 * clears them along with NewRewardActivity.availableRewardResponse. onItemClick maps a position to
 * a program, starts a download for that retailer and opens MyRewardsScreen.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.core.nodewrapper.ListViewAdapter;
import com.evrovia.allpointsrewards.core.nodewrapper.RewardsScreenNodeWrapper;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.manager.RewardsManager;
import com.evrovia.allpointsrewards.model.AvailableRewardsPrograms;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsScreen;
import com.evrovia.allpointsrewards.view.launcher.NewRewardActivity;
import com.evrovia.forward.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

/**
 * This class used to show the list for retailer's related to user upcoming future(available)
 * reward's
 */

public class AvailableRewardsFragment extends CustomTabFragment implements AdapterView.OnItemClickListener{
    private ActionDialogBox actionDialogBox;
    /**
     * These views are static, so they are shared across all instances. initializeScreen sets them
     * and onDestroy sets them to null.
     */
    public static RecyclerView listView;
    private ListViewAdapter listViewAdapter;

    static TextView tvNoDataText;
    static LinearLayout layoutScreenListView;

    /**
     * An empty or null list shows the no-data text and hides the list container. Any exception is
     * printed and swallowed, leaving the views as they were.
     */
    private void updateUI(ArrayList<AvailableRewardsPrograms> availableRewardProgramList) {
        try {
            if (availableRewardProgramList == null || availableRewardProgramList.isEmpty()) {

                // Uses NewRewardActivity.availableRewardResponse's message when there is one. If
                // not, the text from the layout is kept.
                if (NewRewardActivity.availableRewardResponse != null
                        && NewRewardActivity.availableRewardResponse.getErrorMessage() != null) {
                    tvNoDataText.setText(NewRewardActivity.availableRewardResponse.getErrorMessage());
                }

                tvNoDataText.setVisibility(View.VISIBLE);

                layoutScreenListView.setVisibility(View.GONE);
            } else {
                initialiseDataIntoListView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The screen name is reported each time a view is created with a non-null container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container != null) {
            //*** Screen Name For Analytics purpose ***//
            Utility.displayScreenNameForAnalytics("NearbyRewards");

            isOncreatViewCalled = true;
            root = (ViewGroup) inflater.inflate(R.layout.myrewards_reward_screen, null);
            customFragmentContext = getActivity();
            activity = getActivity();
            return root;
        }
        return null;
    }

    /**
     * Each call adds a fresh layout manager and one divider decoration to the list view it finds.
     * It runs once per created view, through onResume.
     */
    private void initializeScreen() {
        isOnCreateCalled = true;
        customTabHandler = handler;
        layoutScreenListView = (LinearLayout) root.findViewById(com.evrovia.allpointsrewards.R.id.layoutScreenListView);
        tvNoDataText = (TextView) root.findViewById(com.evrovia.allpointsrewards.R.id.tvNoDataText);
        listView = (RecyclerView) root.findViewById(com.evrovia.allpointsrewards.R.id.listview);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(mLayoutManager);
        listView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).colorResId(R.color.list_divider).sizeResId(R.dimen.global_list_dividerheight).build());

    }

    /**
     * The adapter is built only once, from NewRewardActivity.availableRewardProgramList as it is
     * at that time. Later calls only tell it that the data changed.
     */
    private void initialiseDataIntoListView() {
        tvNoDataText.setVisibility(View.GONE);
        layoutScreenListView.setVisibility(View.VISIBLE);

        if (listViewAdapter == null) {
            RewardsScreenNodeWrapper rewardsScreenNodeWrapper = new RewardsScreenNodeWrapper(customFragmentContext);
            listViewAdapter = new ListViewAdapter(customFragmentContext, R.layout.group_row, rewardsScreenNodeWrapper, NewRewardActivity.availableRewardProgramList);

            listView.setVisibility(View.VISIBLE);
        } else {
            listViewAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        customFragmentContext = getActivity();
        activity = getActivity();
        customTabHandler = handler;

        // This branch runs only on the first resume after onCreateView, so the views are bound
        // once per created view.
        if (isOncreatViewCalled) {
            isOncreatViewCalled = false;
            //Init All widgets
            initializeHandler();
            initializeScreen();
            updateUI(NewRewardActivity.availableRewardProgramList);
        }
    }

    /**
     * The retailer's reward data is requested before the screen opens. headerValue is sent under
     * both "headerValue" and "RetailerName", and screenMode is put as the int 2.
     */
    private void launchNewActivity(String retailerId, String retailerURL, String headerValue, String retailerText, boolean isActive) {
        new RewardsManager().downloadRewardDataByRetailerID(retailerId);

        Intent intentCurrentBalance = new Intent(getActivity(),
                MyRewardsScreen.class);
        intentCurrentBalance.putExtra("AppRetailerId", retailerId);
        intentCurrentBalance.putExtra("fromAvailableRewards", true);
        intentCurrentBalance.putExtra("AppRetailerURL", retailerURL);
        intentCurrentBalance.putExtra("RetailerText", retailerText);
        intentCurrentBalance.putExtra("headerValue", headerValue);
        intentCurrentBalance.putExtra("RetailerName", headerValue);
        intentCurrentBalance.putExtra("isActive", isActive);
        intentCurrentBalance.putExtra("fromNearByScreen", true);
        intentCurrentBalance.putExtra("screenMode", 2);
        startActivity(intentCurrentBalance);
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        // The dialog is dismissed whichever button was pressed.
        actionDialogBox.dismissAlertDialogBox();
    }


    @Override
    public void onPause() {
        // isOnCreateCalled is cleared on every pause. Nothing in this class reads it, but the base
        // class shares it.
        isOnCreateCalled = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Asks the application to cancel pending requests tagged "reward_available_request"
        // whenever the fragment stops.
        AllPointRewardsApplication.getInstance().cancelPendingRequests("reward_available_request");

    }

    @Override
    public void onDestroy() {
        // Clearing the static views here also affects any other instance that shares them.
        // Clearing NewRewardActivity.availableRewardResponse removes the message that updateUI
        // would show.
        super.onDestroy();
        actionDialogBox = null;
        listViewAdapter = null;
        listView = null;
        tvNoDataText = null;
        layoutScreenListView = null;
        NewRewardActivity.availableRewardResponse = null;

    }

    /**
     * Positions are offset by one: position 1 reads program 0, and position 3 reads program 2.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        AvailableRewardsPrograms categories = NewRewardActivity.availableRewardProgramList.get(position-1);

        launchNewActivity(categories.getRetailerId(), categories.getRewardTagUrl(), categories.getRetailerName(), categories.getAvailableRewardsText(), categories.isActive());

    }

}
