/*
 * Lists all rewards of one retailer in a RecyclerView, grouped under reward-type headers.
 * getAllRewardFragmentInstance stores the retailer id in the arguments. onCreate registers on
 * EventBus and onCreateView inflates the layout. onActivityCreated then binds the views, shows
 * progress and requests the data through RewardsManager. The RewardListResponse event arrives at
 * onEvent, which hides the progress and either fills the list or shows an empty or error panel;
 * each of the three outcomes sends message 2 to the inherited handler. Tapping an item opens a
 * detail screen chosen by the reward's sub type.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.manager.RewardsManager;
import com.evrovia.allpointsrewards.model.RewardDetails;
import com.evrovia.allpointsrewards.model.RewardListResponse;
import com.evrovia.allpointsrewards.model.RewardsType;
import com.evrovia.allpointsrewards.view.adapters.AllRewardsListAdapter;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsDetailsScreen;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.evrovia.allpointsrewards.view.rewardDetail.RewardDetailActivity;
import com.evrovia.forward.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AllRewardFragment extends CustomTabFragment {
    private View rootView;
    private RelativeLayout progressLayout;
    private Context context;

    private RecyclerView listView;
    private ArrayList<RewardsType> rewardList;
    /**
     * The retailer id is stored under "AppRetailerId". onActivityCreated and the item click
     * handler read it back, so this factory is how getArguments() becomes non-null.
     */
    public static Fragment getAllRewardFragmentInstance(String retailerId) {
        AllRewardFragment allRewardFragment = new AllRewardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("AppRetailerId", retailerId);
        allRewardFragment.setArguments(bundle);
        return allRewardFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The check keeps the fragment from registering a second time on the same EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent. rootView is kept for the view lookups in the
        // later callbacks.
        rootView = inflater.inflate(R.layout.allreward_fragment,null,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookups use rootView, so they must run after onCreateView has set it.
        progressLayout = (RelativeLayout) rootView.findViewById(com.evrovia.allpointsrewards.R.id.rewards_list_ProgressLayout);
        listView = (RecyclerView) rootView.findViewById(com.evrovia.allpointsrewards.R.id.listview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);
        listView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).colorResId(R.color.list_divider).sizeResId(R.dimen.global_list_dividerheight).build());

        // The handler is set up before the request goes out, because every response path sends a
        // message to it.
        initializeHandler();
        startProgress();
        // The request carries the type argument "4" and the retailer id taken from the arguments.
        new RewardsManager().downloadTypeWiseRewardData("4", getArguments().getString("AppRetailerId"));

    }

    /**
     * A null event is ignored and the progress layout stays visible.
     */
    public void onEvent(RewardListResponse rewardListResponse) {

        if (rewardListResponse != null) {
            handleRewardDataResponseOnSuccess(rewardListResponse);
        }
    }

    /**
     * There are three cases. A non-empty type list fills the list. A non-null response with no
     * types shows the empty panel and the message, if one is present; rewardInfoIV is hidden
     * unless the error code is exactly "MyErr001" or "MyErr002". A null response goes to
     * handleUIForError. For example, an empty list with code "MyErr002" keeps rewardInfoIV
     * visible.
     */
    public void handleRewardDataResponseOnSuccess(RewardListResponse rewardTypesResponse) {
        //Stop Progress
        stopProgress();
        if (rewardTypesResponse != null && rewardTypesResponse.getRewardsType() != null && !rewardTypesResponse.getRewardsType().isEmpty()) {
            rewardList = rewardTypesResponse.getRewardsType();
            isDataObtained = true;
            setRewardListData(rewardList);
            handler.sendEmptyMessage(2);
        } else if (rewardTypesResponse != null) {
            if (!TextUtils.equals(rewardTypesResponse.getErrorCode(), "MyErr001") && !TextUtils.equals(rewardTypesResponse.getErrorCode(), "MyErr002")) {
                rootView.findViewById(com.evrovia.allpointsrewards.R.id.rewardInfoIV).setVisibility(View.INVISIBLE);
            }
            rootView.findViewById(com.evrovia.allpointsrewards.R.id.emptyRewards).setVisibility(View.VISIBLE);
            if (rewardTypesResponse.getErrorMessage() != null) {
                ((TextView) rootView.findViewById(com.evrovia.allpointsrewards.R.id.error)).setText(rewardTypesResponse.getErrorMessage());
            }

            handler.sendEmptyMessage(2);
        } else { // Handle UI in case if object is null.
            handleUIForError();
        }
        // This line logs at error level on every path, including the failure ones.
        Log.e("PERFORMANCE_ANALYSIS->", "Reward list screen UI has been rendered");

    }

    /**
     * This shows the empty panel with the dataNotAvailableText string and hides rewardInfoIV,
     * whatever the server sent.
     */
    public void handleUIForError(){
        rootView.findViewById(com.evrovia.allpointsrewards.R.id.emptyRewards).setVisibility(View.VISIBLE);
        rootView.findViewById(com.evrovia.allpointsrewards.R.id.rewardInfoIV).setVisibility(View.INVISIBLE);
        ((TextView) rootView.findViewById(com.evrovia.allpointsrewards.R.id.error)).setText(getString(R.string.dataNotAvailableText));

        handler.sendEmptyMessage(2);
    }

    private void startProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    protected void stopProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * isDataObtained is set true only when a non-empty type list arrives.
     */
    private boolean isDataObtained;
    private AllRewardsListAdapter allRewardsListAdapter;

    /**
     * The types are flattened into one row list, each type followed by its rewards under a header
     * row marked isGroup. Example: type A with 2 rewards and type B with 1 gives 5 rows: header A,
     * a1, a2, header B, b1. Each call builds a new adapter that replaces the previous one.
     */
    protected void setRewardListData(ArrayList<RewardsType> rewardList) {
        ArrayList<RewardDetails> rewards = new ArrayList<RewardDetails>();
        for (RewardsType rewardsType : rewardList) {
            RewardDetails reward = new RewardDetails();
            reward.setIsGroup(true);
            reward.setRewardType(rewardsType.getTypeName());
            rewards.add(reward);
            rewards.addAll(rewardsType.getRewardList().getRewardDetails());
        }

        allRewardsListAdapter = new AllRewardsListAdapter(rewards);
        listView.setAdapter(allRewardsListAdapter);

        allRewardsListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent;
                // The position is an index into the flattened rows, and a null item is ignored.
                RewardDetails rewardsDetails = allRewardsListAdapter.getRewardType(position);
                if (rewardsDetails != null) {
                    // Only the exact, case-sensitive sub type "BTE Catalog Reward" opens
                    // RewardDetailActivity, with just the reward id. Every other sub type opens
                    // MyRewardsDetailsScreen with the reward id, info id as text, retailer id,
                    // consumer id, claim flag, offer and earned id.
                    if (rewardsDetails.getRewardSubType().equals("BTE Catalog Reward")) {
                        intent = new Intent(context, RewardDetailActivity.class);
                        intent.putExtra("rewardId", rewardsDetails.getRewardId());
                        startActivity(intent);
                    } else {
                        intent = new Intent(context, MyRewardsDetailsScreen.class);
                        intent.putExtra("rewardId", rewardsDetails.getRewardId());
                        intent.putExtra("InfoID", String.valueOf(rewardsDetails.getInfoId()));
                        intent.putExtra("AppRetailerId", getArguments().getString("AppRetailerId"));
                        intent.putExtra("LoyaltyConsumerId", rewardsDetails.getLoyaltyConsumerId());
                        intent.putExtra("isClaimable", rewardsDetails.getIsClaimable());
                        intent.putExtra("rewardOffer", rewardsDetails.getRewardOffer());
                        intent.putExtra("RewardEarnedId",rewardsDetails.getRewardEarnedId());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The registration lasts from onCreate until here, so it spans view re-creation.
        super.onDestroy(); // Calling super
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
