/*
 * Shows the user's rewards for one program retailer as a list and opens a detail screen for a
 * tapped reward. The retailer id is stored in the fragment arguments by the factory method and
 * read back both for the download and for the detail intent. Each resume starts a download through
 * RewardsManager. The screen changes only when EventBus delivers a MyRewardResponse to onEvent,
 * which hides the progress view and then either fills the RecyclerView or shows the empty-rewards
 * panel with the error text. The fragment stays registered on the default bus from onCreate to
 * onDestroy.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.manager.RewardsManager;
import com.evrovia.allpointsrewards.model.MyRewardResponse;
import com.evrovia.allpointsrewards.model.RewardItem;
import com.evrovia.allpointsrewards.view.adapters.MyRewardListAdapter;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsDetailsScreen;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.evrovia.allpointsrewards.view.rewardDetail.RewardDetailActivity;
import com.evrovia.forward.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

public class MyRewardFragment extends CustomTabFragment {

   private View rootView;
   private   Context context;
    private RecyclerView myrewardRecyclerView;
    private  MyRewardListAdapter myRewardListAdapter;



    /**
     * Stores the retailer id under the "ProgramRetailerId" argument key, which downloadMyRewards
     * and handleOnItemClick read with getArguments, so the fragment must be created through this
     * method.
     */
    public static Fragment getMyRewardFragmentInstance(String programRetailerId) {
        MyRewardFragment myRewardFragment = new MyRewardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ProgramRetailerId", programRetailerId);
        myRewardFragment.setArguments(bundle);
        return myRewardFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard keeps a second onCreate on the same instance from registering twice, which
        // greenrobot EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        context=  getActivity();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.myreward_fragment, null, false);
        return rootView;


    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including a return from a detail screen; the result is handled
        // only by onEvent(MyRewardResponse) once it is posted to the bus.
        downloadMyRewards();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView and before onResume, so rootView exists here
        // and the spinner is already showing when the first download starts.
        myrewardRecyclerView =(RecyclerView) rootView.findViewById(com.evrovia.allpointsrewards.R.id.listview);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        myrewardRecyclerView.setLayoutManager(mLayoutManager);
        myrewardRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).colorResId(R.color.list_divider).sizeResId(R.dimen.global_list_dividerheight).build());
        startProgress();

    }

    private void downloadMyRewards() {
        RewardsManager manager = new RewardsManager();
        String ProgramRetailerId = getArguments().getString("ProgramRetailerId");
        manager.downloadMyRewardData(ProgramRetailerId);

    }



    /**
     * The spinner is hidden for every response, and a null response changes nothing else. Success
     * needs both the error code and the error message to be empty; a response with an empty code
     * but a message still takes the error branch.
     */
    public void onEvent(MyRewardResponse response){
                hideProgress();
               if(response!=null){
                   if(TextUtils.isEmpty(response.getErrorCode()) && TextUtils.isEmpty(response.getErrorMessage())){
                       displayMyRewardList(response);
                       rootView.findViewById(com.evrovia.allpointsrewards.R.id.emptyRewards).setVisibility(View.INVISIBLE);
                   }else{
                       // Only the next line is inside this if: any error code other than the two
                       // listed hides the info image, while those two leave its visibility as it
                       // was.
                       if(!TextUtils.equals(response.getErrorCode(),"MyErr001") && !TextUtils.equals(response.getErrorCode(),"MyErr002") )
                       rootView.findViewById(com.evrovia.allpointsrewards.R.id.rewardInfoIV).setVisibility(View.INVISIBLE);
                       rootView.findViewById(com.evrovia.allpointsrewards.R.id.emptyRewards).setVisibility(View.VISIBLE);
                       TextView errorMsg=(TextView) rootView.findViewById(com.evrovia.allpointsrewards.R.id.error);
                       // A null message leaves whatever text the error view already holds.
                       if (response.getErrorMessage() != null) {
                           errorMsg.setText(response.getErrorMessage());
                       }
                   }
               }
    }

    private void displayMyRewardList(MyRewardResponse response) {
           // A new adapter is built for each successful response, so click positions resolve
           // against the latest list.
           myRewardListAdapter =new MyRewardListAdapter(context,R.layout.myreward_list_item,response.getRewardItems());
            myrewardRecyclerView.setAdapter(myRewardListAdapter);
              myRewardListAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        handleOnItemClick(position);
                    }
                });

    }

    private void handleOnItemClick(int position) {
        RewardItem rewardItem = myRewardListAdapter.getRewardItem(position);
        // Only the exact type name "BTE Catalog Reward" opens RewardDetailActivity, with just the
        // reward id. Every other reward opens MyRewardsDetailsScreen through the inherited
        // activity field, with its ids, earn status and offer. Numeric ids are passed as strings.
        if(rewardItem.getRewardTypeName().equals("BTE Catalog Reward")){
            Intent intent = new Intent(activity, RewardDetailActivity.class);
            intent.putExtra("rewardId", String.valueOf(rewardItem.getRewardId()));
            startActivity(intent);

        }else{
            Intent intent = new Intent(activity, MyRewardsDetailsScreen.class);
            intent.putExtra("rewardId", String.valueOf(rewardItem.getRewardId()));
            intent.putExtra("InfoID", String.valueOf(rewardItem.getEarnStatus()));
            intent.putExtra("AppRetailerId",getArguments().getString("ProgramRetailerId"));
            intent.putExtra("LoyaltyConsumerId",rewardItem.getLoyaltyConsumerId());
            intent.putExtra("rewardOffer",rewardItem.getRewardOffer());
            intent.putExtra("RewardEarnedId", String.valueOf(rewardItem.getEarnedRewardId()));
            activity.startActivity(intent);


        }
    }


    private  void startProgress() {
        rootView.findViewById(com.evrovia.allpointsrewards.R.id.progress).setVisibility(View.VISIBLE);
    }
    private  void hideProgress() {
        rootView.findViewById(com.evrovia.allpointsrewards.R.id.progress).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
