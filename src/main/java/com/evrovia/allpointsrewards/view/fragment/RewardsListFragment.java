/*
 * Shows one retailer's reward summary, read from the static NewRewardActivity.rewardSummary, as a
 * header, a see-all button for the entry with info id "4", and one tappable row for each other
 * reward entry. onCreateView runs initializeScreen first, which fills rewardInfoList and
 * mRewardInfo; displayRewardList and initListViewData then read them. Tapping a collapsed row
 * either shows its cached details or starts a RewardsManager download and sets
 * mRowDownloadPending. The result comes back through the EventBus onEvent methods, which flatten
 * it, cache it and show it in that row's child list. The pending flag, the row index and the views
 * of the last tapped row are shared between the click handler and the event handlers, so only one
 * row download runs at a time.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.core.nodewrapper.RewardScreenArrayAdapter;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.manager.RewardsManager;
import com.evrovia.allpointsrewards.model.RewardDetails;
import com.evrovia.allpointsrewards.model.RewardInfo;
import com.evrovia.allpointsrewards.model.RewardListResponse;
import com.evrovia.allpointsrewards.model.RewardListResponseWrapper;
import com.evrovia.allpointsrewards.model.RewardsType;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsDetailsScreen;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsScreen;
import com.evrovia.allpointsrewards.view.launcher.NewRewardActivity;
import com.evrovia.forward.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/*
 * Fragment Contains all my rewards list for all available reward types
 */

public class RewardsListFragment extends CustomTabFragment implements View.OnClickListener{
	/**
	 * This field holds the view inflated by this instance.
	 */
	View root;
	/**
	 * context and the inherited activity field are refreshed from getActivity() in onCreateView
	 * and onResume; initListViewData casts context to Activity to get its inflater.
	 */
	protected Context context;
	protected ArrayList<RewardInfo> rewardInfoList;
	/**
	 * Holds the summary entry with info id "4", which drives the see-all button; it stays null
	 * when the summary has no such entry, which hides the button and makes onClick do nothing.
	 */
	private RewardInfo mRewardInfo;
	TextView mBottomDivider;	
	RewardScreenArrayAdapter mRewardScreenAdapter;
	protected String infoId;
	protected String appRetailerId;
	protected ArrayList<RewardDetails> rewardDetailsArrayList;
	/**
	 * Maps a row index to the flattened reward details downloaded for it; any entry, even an empty
	 * list, stops that row from downloading again until the view is created anew.
	 */
	protected HashMap<Integer, ArrayList<RewardDetails>> cacheRewardListHashmap;
	protected RewardListResponse rewardTypesResponse;
	private RelativeLayout mSingleRewardsProgressLayout;
	private Button mSeeAllButton;
	LinearLayout mExpandableLinearLayout;
	protected ImageView indicaImageView;
	private NetworkImageView mRetailerImageView;
	private NetworkImageView mBgImageView;
	private TextView mRetailernameTextView;
	private TextView mLoyalityIdTextView;
	/**
	 * mChildListView and mGroupPosition describe the last tapped row; the response handler fills
	 * this list and caches the result under this index.
	 */
	ListView mChildListView;
	int mGroupPosition;
	private ImageLoader mImageLoader;
	/**
	 * True from the start of a row download until its response, a failure event or onStop; while
	 * it is set, row taps are ignored and bus events are acted on.
	 */
	private boolean mRowDownloadPending;

	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container nothing is inflated, null is returned and none of the fields set
		// below are initialized.
		View view = null;
		if (container != null) {
			root = inflater.inflate(R.layout.newsinglereward_screen, null);
			//this is done to handle onTouch event on reward list screen
			root.setEnabled(false);
			isOnCreateCalled = true;
			context = getActivity();
			activity = getActivity();
			//initialize Imageloader
			mImageLoader=AllPointRewardsApplication.getInstance().getImageLoader();
			//initialize all UI views
			initializeScreen();
			//updated data on reward list screen
			displayRewardList();
			//initialize the list view 
			initListViewData();
			// Registration lets the onEvent methods receive download results; it is undone in
			// onDestroyView.
			EventBus.getDefault().register(this);
			 /*
			  * this is done to handle on touch down on reward list screen.
			  */
			root.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true consumes every touch that reaches the root, so it is not
					// passed on to views behind it.
					return true;
				}
			});
			Utility.displayScreenNameForAnalytics("RewardProgramDetails");
			view = root;
		}
		return view;		
	}
	
	/**
	 * Initialize the screen and all ui views
	 */
	@SuppressLint("UseSparseArrays")
	private void initializeScreen(){
		mRetailerImageView = (NetworkImageView) root
				.findViewById(com.evrovia.allpointsrewards.R.id.retailarTag);
		mBgImageView = (NetworkImageView) root
				.findViewById(com.evrovia.allpointsrewards.R.id.rewardsFragmentImageView);
		mRetailernameTextView = (TextView) root
				.findViewById(com.evrovia.allpointsrewards.R.id.textRetailarName);
		mLoyalityIdTextView = (TextView) root
				.findViewById(com.evrovia.allpointsrewards.R.id.textLoyaltyId);
		mSeeAllButton = (Button) root
				.findViewById(com.evrovia.allpointsrewards.R.id.seeAllButton);
		mSeeAllButton.setOnClickListener(this);
		mExpandableLinearLayout = (LinearLayout) root
				.findViewById(com.evrovia.allpointsrewards.R.id.rewardInfoList);
		mSingleRewardsProgressLayout = (RelativeLayout) root
				.findViewById(com.evrovia.allpointsrewards.R.id.singleRewardsProgressLayout);
		rewardInfoList = new ArrayList<RewardInfo>();
		if(!rewardInfoList.isEmpty()){
			rewardInfoList.clear();
		}
		// Entries keep summary order; null entries are skipped, and if several have info id "4"
		// the last one wins.
		if (NewRewardActivity.rewardSummary != null) {
			for(RewardInfo rewardInfoObj:NewRewardActivity.rewardSummary.getRewardInfo()){
				if(rewardInfoObj!=null){
					// info id "4" is shown through the see all button instead of the list
					if (!rewardInfoObj.getInfoId()
							.equals(
									"4")) {
						rewardInfoList.add(rewardInfoObj);	
					} else {
						mRewardInfo = rewardInfoObj;
					}
				}	
			}
		}
		// A new cache is made for each created view, so rows downloaded earlier are fetched again
		// after the view is recreated.
		cacheRewardListHashmap = new HashMap<Integer, ArrayList<RewardDetails>>();
	}
	
	/**
	 * Method to handle the reward list response posted on the event bus
	 * 
	 * @param rewardListResponse
	 * 
	 * 
	 */
	public void onEvent(RewardListResponseWrapper rewardListResponse) {
		// Null events and responses not requested by a row click are ignored. The wrapper is
		// handled as a plain RewardListResponse.
		if (rewardListResponse != null && mRowDownloadPending) {
			// Cleared before handling, so rows accept taps again even if the list stays collapsed.
			mRowDownloadPending = false;
			handleRewardListResponseOnSuccess(rewardListResponse);
		}
	}

	/**
	 * A failed row download frees the rows for the next click.
	 */
	public void onEvent(Throwable t) {
		// Any Throwable posted on the bus while a row download is pending ends that wait; nothing
		// is cached, so the next tap on that row downloads again.
		if (t != null && mRowDownloadPending) {
			mRowDownloadPending = false;
			stopProgress();
		}
	}

	@Override
	public void onResume() {
		//mark the reward list screen as visible
		NewRewardActivity.isRewardsListFragmentVisible = true;
		super.onResume();
		context = getActivity();
		activity = getActivity();
	}
	
	/**
	 * Method updated data on all views
	 */
	private void displayRewardList(){
		// When rewardSummary is null, none of these views are filled and the see-all button keeps
		// its layout state.
		if (NewRewardActivity.rewardSummary != null) {
			mRetailernameTextView.setText(NewRewardActivity.rewardSummary
					.getRetailerName());
			mLoyalityIdTextView.setText(NewRewardActivity.rewardSummary
					.getLoyaltyRFID());
			if (StringUtils.isNotBlank(NewRewardActivity.rewardSummary
					.getTagImageURL())) {
				mRetailerImageView
						.setImageUrl(
								NewRewardActivity.rewardSummary.getTagImageURL(),
								mImageLoader);
			}
			// The background comes from a string resource URL; the tag image is loaded only when
			// its URL is not blank.
			mBgImageView.setImageUrl(getString(R.string.RewardSummaryImage),mImageLoader);
			if (mRewardInfo != null
					&& mRewardInfo.getInfoId().equals(
							"4")) {
				mSeeAllButton.setText(mRewardInfo.getText());
			} else {
				mSeeAllButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Method to add rows on list view
	 */
	private void initListViewData() {
		mExpandableLinearLayout.removeAllViews();
		for (int index = 0; index < rewardInfoList.size(); index++) {
			// count is a final copy of the index so the click listener below can capture it; the
			// same index is also stored as the row's tag.
			final int count=index;
			RewardInfo rewardInfoListObj = rewardInfoList.get(index);	
		    View groupView = ((Activity) context).getLayoutInflater().inflate(R.layout.child_row, null);
		    mBottomDivider=(TextView) groupView.findViewById(com.evrovia.allpointsrewards.R.id.endDivider);
		    TextView child_Text = (TextView) groupView.findViewById(com.evrovia.allpointsrewards.R.id.child_Text);
		    TextView child_Count = (TextView) groupView.findViewById(com.evrovia.allpointsrewards.R.id.child_Count);
		    child_Text.setText(rewardInfoListObj.getText());
		    // A count of 3 shows as " (3)"; zero or negative counts show nothing.
		    if(rewardInfoListObj.getCount()>0){
		    	 child_Count.setText(" ("+rewardInfoListObj.getCount()+")");
		    }else{
		    	 child_Count.setText("");
		    }
			LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
					);
			// The bottom margin separates rows; its pixel size comes from getDividerHeight.
			relativeParams.setMargins(0, 0, 0, getDividerHeight());
			groupView.setLayoutParams(relativeParams);
			groupView.setTag(index);
			mExpandableLinearLayout.addView(groupView);
			groupView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleGroupViewOnClick(count, v);
				}
			});
		}
	}
	
	/**
	 * Method to handle click on  view group
	 * 
	 * @param index
	 * @param view
	 */
	protected void handleGroupViewOnClick(int index, View view){
		// Taps on any row are ignored while a download is pending, which keeps mGroupPosition and
		// the row views pointing at the row whose response is awaited.
		if (mRowDownloadPending) {
			return;
		}
		mGroupPosition=index;
		// The child list, indicator and divider are looked up inside the tapped row, so each row
		// expands its own list.
		mChildListView=(ListView)view.findViewById(com.evrovia.allpointsrewards.R.id.rewardsInfoListView);
		indicaImageView=(ImageView)view.findViewById(com.evrovia.allpointsrewards.R.id.img_listIndicator);
		mBottomDivider=(TextView)view.findViewById(com.evrovia.allpointsrewards.R.id.endDivider);
		appRetailerId=NewRewardActivity.rewardSummary.getRetailerId();
		infoId=rewardInfoList.get(index).getInfoId();
		 if (mChildListView.getVisibility() == View.GONE) {
			 // A cached list that is empty or null leaves the row collapsed and starts no new
			 // download.
			 if (cacheRewardListHashmap.containsKey(index)) {
				    rewardDetailsArrayList = cacheRewardListHashmap
							.get(index);
				    if (rewardDetailsArrayList != null
								&& !rewardDetailsArrayList.isEmpty()) {
					   setListChildViewData();
					}
			 } else {
				 // The progress layout is hidden by handleRewardListResponseOnSuccess when a
				 // response is posted on the event bus, or at once if no download can start.
				 startProgress();
				 downloadTypeWiseRewardData();
			 }
		 } else {
			 // Collapsing keeps the cached details, so expanding again needs no download.
			 mChildListView.setVisibility(View.GONE);
			 mBottomDivider.setVisibility(View.GONE);
			 indicaImageView.setBackgroundResource(R.drawable.img_arrow_up);
		 }
	 }
	
	/**
	 * Method to download reward List using BL Layer
	 * 
	 */
	protected void downloadTypeWiseRewardData(){
		// Without a connection no request is made and the spinner started by the caller is hidden
		// at once; the pending flag stays false, so a later tap can try again.
		if (Utility.isInternetAvailable(context)) {
			mRowDownloadPending = true;
			new RewardsManager().downloadTypeWiseRewardData(infoId,appRetailerId);
		} else {
			stopProgress();
		}
    }
	
	
	/**
	 * Method to get divider height
	 * 
	 */
	private int getDividerHeight() {
		int divideHeight;
		// Bottom margin in pixels for each density bucket: a high density device gets 11, and low
		// or any other unlisted density falls back to 7.
		switch (Utility.getDensityOfDevice(context)) {
		case DisplayMetrics.DENSITY_MEDIUM:
			divideHeight = 7;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			divideHeight = 11;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			divideHeight = 14;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			divideHeight = 21;
			break;
		default:
			divideHeight = 7;
			break;
		}
		return divideHeight;
	}
	
	/**
	 * Method to refresh and set reward List data on list
	 * 
	 */
	protected void setListChildViewData() {
		mChildListView.setVisibility(View.VISIBLE);
		mBottomDivider.setVisibility(View.VISIBLE);
		 indicaImageView.setBackgroundResource(R.drawable.img_arrow_down);
		 // A new adapter is built on every expand from rewardDetailsArrayList, which at this point
		 // holds the details of the row being shown.
		 mRewardScreenAdapter = new RewardScreenArrayAdapter(context,rewardDetailsArrayList,getActivity(), 6);
		 mChildListView.setAdapter(mRewardScreenAdapter);
		 Utility.setListViewHeightBasedOnChildren(mChildListView);
		 mChildListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped item's tag is cast to RewardDetails, so the adapter has to tag
					// each item view with its details; the extras pass that reward's ids and flags
					// together with the retailer id of the last tapped row.
					RewardDetails rewardDetails = (RewardDetails) view.getTag();
					Intent intent = new Intent(activity,MyRewardsDetailsScreen.class);
					intent.putExtra("rewardId",rewardDetails.getRewardId());
					intent.putExtra("InfoID",String.valueOf(rewardDetails.getInfoId()));
					intent.putExtra("AppRetailerId",appRetailerId);
					intent.putExtra("LoyaltyConsumerId",rewardDetails.getLoyaltyConsumerId());
					intent.putExtra("isClaimable",rewardDetails.getIsClaimable());
					intent.putExtra("rewardOffer",rewardDetails.getRewardOffer());
					intent.putExtra("placeList",rewardDetails.getPlaceList());
					intent.putExtra("RewardEarnedId",rewardDetails.getRewardEarnedId());
					activity.startActivity(intent);
				}
			 });
	}
	

	@Override
	public void onClick(View view) {
		// The see-all button acts only when an entry with info id "4" was found.
		if (view.getId() == com.evrovia.allpointsrewards.R.id.seeAllButton && mRewardInfo!=null) {
			launchMyRewardsScreen(NewRewardActivity.rewardSummary
					.getRetailerId(),mRewardInfo.getInfoId(),mRewardInfo.getText());
		}
	}
	
	/**
	 * Method to launch myrewards screen for custom rewards
	 * 
	 * @param retailerId
	 * @param infoID
	 * @param headerValue
	 * 
	 */
	private void launchMyRewardsScreen(String retailerId, String infoID,String headerValue) {
		//first download the data and then launch screen
		new RewardsManager().downloadTypeWiseRewardData(infoID, retailerId);
		// mRowDownloadPending is left unset here, so onEvent in this fragment ignores a result
		// that arrives while no row download is pending.
		Intent intent = new Intent(getActivity(), MyRewardsScreen.class);
		intent.putExtra("AppRetailerId", retailerId);
		intent.putExtra("InfoID", infoID);
		intent.putExtra("headerValue", headerValue);
		intent.putExtra("screenMode", 2);
		startActivity(intent);
	}
	
	@Override
	public void onPause() {
		// isOnCreateCalled is reset here and set only in onCreateView, so after a pause it stays
		// false until the view is created again.
		NewRewardActivity.isRewardsListFragmentVisible = false;
		super.onPause();
		isOnCreateCalled = false;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Requests tagged with this name are cancelled, and the flag and spinner are reset so a
		// row tap works once the fragment is shown again; a late response is then ignored by
		// onEvent.
		AllPointRewardsApplication.getInstance().cancelPendingRequests("reward_list_fragment_request");
		mRowDownloadPending = false;
		stopProgress();
	}

	@Override
	public void onDestroyView() {
		// Unregistered together with the view, since the event handlers write into views of this
		// layout.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	
    /*
	 * Utility method to handle progress layout if list bucket clicked.
	 */
	protected void stopProgress() {
		mSingleRewardsProgressLayout.setVisibility(View.GONE);
	}
	
    /*
 	 * Utility method to handle progress layout if listbucket clicked.
 	 */
	protected void startProgress() {
		mSingleRewardsProgressLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Collects the reward details of all reward types in the response and shows them in the list
	 * 
	 * @param rewardListResponse
	 */
	protected void handleRewardListResponseOnSuccess(RewardListResponse rewardListResponse) {
		if (rewardListResponse != null) {
			// The last response is kept in rewardTypesResponse whether or not it reports an error.
			rewardTypesResponse = rewardListResponse;
			// A non-empty error code or message skips caching, so the row stays collapsed and the
			// next tap downloads again.
			if (StringUtils.isEmpty(rewardTypesResponse.getErrorCode())
					&& StringUtils.isEmpty(rewardTypesResponse.getErrorMessage())) {
				ArrayList<RewardsType> rewardTypeList = rewardTypesResponse.getRewardsType();
				rewardDetailsArrayList = new ArrayList<RewardDetails>();
				// Details of all reward types are joined in response order; for example, two types
				// with 2 and 3 details give a list of 5 cached for the row.
				for (RewardsType rewardsType : rewardTypeList) {
					for (RewardDetails rewardDetails : rewardsType
							.getRewardList().getRewardDetails()) {
						rewardDetailsArrayList
								.add(rewardDetails);
					}
				}
				// Cached under mGroupPosition, which still names the tapped row because taps are
				// blocked while its download is pending; an empty list is cached too.
				cacheRewardListHashmap.put(mGroupPosition, rewardDetailsArrayList);
				 if (rewardDetailsArrayList != null
							&& !rewardDetailsArrayList.isEmpty()) {
				   setListChildViewData();
				}
			}			
		} 
		// The spinner is hidden on every path, including a null response or an error response.
		stopProgress();
	}
}
