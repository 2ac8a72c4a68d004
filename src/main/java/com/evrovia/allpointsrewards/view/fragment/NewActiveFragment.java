/*
 * Lists reward programs from the static NewRewardActivity.rewardSummaryLst in a RecyclerView, or
 * shows an empty-state message when that list is null or empty. The layout is inflated in
 * onCreateView. The views are looked up and the list is filled only in onResume after a fresh
 * view, because isOncreatCalled is set in onCreateView and cleared in onPause. Tapping a program
 * copies it into NewRewardActivity.rewardSummary and starts RewardListActivity with its retailer
 * id and name. The root view and two child views are static fields, so every instance of the class
 * shares them.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.view.adapters.RewardProgramListAdapter;
import com.evrovia.allpointsrewards.view.launcher.NewRewardActivity;
import com.evrovia.allpointsrewards.view.launcher.RewardListActivity;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.evrovia.forward.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class NewActiveFragment extends CustomTabFragment {
    private ActionDialogBox actionDialogBox;
    static View root;
    private boolean isOncreatCalled;
    private RecyclerView listView;
    static LinearLayout layoutScreenListView;
    static TextView tvNoDataText;
    private RewardProgramListAdapter listViewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isOncreatCalled = true;
        root = inflater.inflate(R.layout.myrewards_reward_screen, null);
        customFragmentContext = getActivity();
        Utility.displayScreenNameForAnalytics("RewardProgramsList");
        activity = getActivity();
        return root;
    }

    private void initializeScreen() {
        layoutScreenListView = (LinearLayout) root.findViewById(com.evrovia.allpointsrewards.R.id.layoutScreenListView);
        tvNoDataText = (TextView) root.findViewById(com.evrovia.allpointsrewards.R.id.tvNoDataText);
        listView = (RecyclerView) root.findViewById(com.evrovia.allpointsrewards.R.id.listview);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(mLayoutManager);
        listView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).colorResId(R.color.list_divider).sizeResId(R.dimen.global_list_dividerheight).build());

    }

    private void initialiseDataIntoListView() {
        try {
            if (NewRewardActivity.rewardSummaryLst != null && !NewRewardActivity.rewardSummaryLst.isEmpty()) {
                root.findViewById(com.evrovia.allpointsrewards.R.id.emptyRewards).setVisibility(View.GONE);
                layoutScreenListView.setVisibility(View.VISIBLE);
                // One adapter is kept per fragment: the first fill creates it, and later fills
                // pass it the current list. After the view is recreated, listView is a new
                // RecyclerView, so the adapter is attached again whenever that view does not
                // already hold it.
                if (listViewAdapter == null) {

                    listViewAdapter = new RewardProgramListAdapter(R.layout.myreward_list_item, NewRewardActivity.rewardSummaryLst);
                    listViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            handleOnItemClick(position);
                        }
                    });
                    listView.setAdapter(listViewAdapter);
                } else {
                    if (listView.getAdapter() != listViewAdapter) {
                        listView.setAdapter(listViewAdapter);
                    }
                    listViewAdapter.notifyDataSetChanged(NewRewardActivity.rewardSummaryLst);
                }
            } else {
                root.findViewById(com.evrovia.allpointsrewards.R.id.emptyRewards).setVisibility(View.VISIBLE);

                // The style covers exactly one character, index 4 (the fifth), of the info_reward
                // string. A shorter string makes setSpan throw; the catch prints the exception,
                // and layoutScreenListView keeps its previous visibility.
                String emptyString = getString(R.string.info_reward);
                Spannable wordtoSpan = new SpannableString(emptyString);
                wordtoSpan.setSpan(new TextAppearanceSpan(getActivity(), R.style.plus), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView tvMyRewardsem = (TextView) root.findViewById(com.evrovia.allpointsrewards.R.id.error);
                tvMyRewardsem.setText(wordtoSpan);
                layoutScreenListView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleOnItemClick(int position) {
        try {
            // With a null list, the summary chosen earlier is used; if none was ever set, the
            // catch prints the exception and no screen starts.
            if (NewRewardActivity.rewardSummaryLst != null) {
                NewRewardActivity.rewardSummary = NewRewardActivity.rewardSummaryLst.get(position);
            }
            NewRewardActivity.showBackButton = true;
            NewRewardActivity.isRewardsListFragmentVisible = true;
            Intent intent = new Intent(getActivity(), RewardListActivity.class);
            intent.putExtra("RetailerId", NewRewardActivity.rewardSummary.getRetailerId());
            intent.putExtra("RewardName", NewRewardActivity.rewardSummary.getRetailerName());
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        customFragmentContext = getActivity();
        activity = getActivity();
        // After onPause has cleared the flag, a resume without a new view skips both steps, so the
        // list is refilled only after onCreateView has run again.
        if (isOncreatCalled) {
            initializeScreen();
            initialiseDataIntoListView();
        }
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        actionDialogBox.dismissAlertDialogBox();
    }

    @Override
    public void onPause() {
        isOncreatCalled = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The static fields may already hold another instance's views, so they are cleared only
        // while they still point at this fragment's view.
        if (root == getView()) {
            root = null;
            layoutScreenListView = null;
            tvNoDataText = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        actionDialogBox = null;
    }
}
