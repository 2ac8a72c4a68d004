/*
 * Fills one grouped rewards row from whichever of three model types it is given: a reward type, a
 * reward summary or an available rewards program. populateFrom first finds the row's views lazily
 * and then picks the matching setDataIntoView by the object's runtime type. A reward type gets a
 * nested list backed by RewardScreenArrayAdapter, and tapping an item opens the reward details
 * screen with that reward's ids. The other two types fill the header text, the earned count, the
 * active icon and the tag image. Each binding catches and prints any exception, so a bad item can
 * leave a row partly filled.
 */
package com.evrovia.allpointsrewards.core.nodewrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.widget.CustomViewFlipper;
import com.evrovia.allpointsrewards.model.AvailableRewardsPrograms;
import com.evrovia.allpointsrewards.model.RewardSummary;
import com.evrovia.allpointsrewards.model.RewardsType;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsDetailsScreen;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class RewardsScreenNodeWrapper.
 */
public class RewardsScreenNodeWrapper extends NodeWrapper {

	/**
	 * The txt view deal name.
	 */
	private TextView txtViewDealName;

	/**
	 * The img view deal logo.
	 */
	private ImageView imgViewDealLogo;

	/**
	 * The list view.
	 */
	private ListView listView;

	/**
	 * Shown or hidden only for available rewards programs, following isActive.
	 */
	private ImageView isActiveImageView;

	/**
	 * The view flipper.
	 */
	private CustomViewFlipper viewFlipper;

	/**
	 * The group row text views.
	 */
	private TextView group_RetailerName, group_LoyaltyRFID, groupearnedcount;

	/**
	 * Loaded from the tag URL through imageLoader for summaries and programs.
	 */
	private NetworkImageView groupTagImageURL;

	/**
	 * The context.
	 */
	private Context context;

	/**
	 * The screen mode.
	 */
	private int screenMode;

	/**
	 * Used to start the details screen and passed to the nested adapter; it stays null when the
	 * one-argument constructor is used.
	 */
	protected Activity activity;

	/**
	 * Sent to the details screen as the "AppRetailerId" extra.
	 */
	protected String appRetailerId;

	/**
	 * Carried into each wrapper made by getNewNodeWrapperObject.
	 */
	private String infoId;

	/**
	 * Leaves activity, screenMode and both ids unset, so a reward type bound through this wrapper
	 * would start its nested adapter with a null activity.
	 */
	public RewardsScreenNodeWrapper(Context context) {
		super(context);
		this.context = context;
	}

	public RewardsScreenNodeWrapper(Activity activity, Context context, int screenMode, String appRetailerId, String infoId) {
		super(context);
		this.context = context;
		this.activity = activity;
		this.screenMode = screenMode;
		this.appRetailerId = appRetailerId;
		this.infoId = infoId;
	}

	/**
	 * This initiate all the view elements defined in layout.
	 */
	public void initializeRowViews() {
		// Each view is looked up only while its field is null. The setDataIntoView methods null
		// the deal name and logo fields in finally, so those two are found again on every
		// populateFrom.
		if (txtViewDealName == null) {
			txtViewDealName = (TextView) row.findViewById(R.id.txtDealCategoryName_rewardgroup);
		}
		if (imgViewDealLogo == null) {
			imgViewDealLogo = (ImageView) row.findViewById(R.id.imgvIcon_listitem_rewardgroup);
		}
		if (viewFlipper == null) {
			viewFlipper = (CustomViewFlipper) row.findViewById(R.id.viewFlipper_rewardgroup);
		}
		if (listView == null) {
			listView = (ListView) row.findViewById(R.id.myreward_listitem_rewardgroup);
		}
		if (group_RetailerName == null) {
			group_RetailerName = (TextView) row.findViewById(R.id.group_RetailerName);
		}
		if (group_LoyaltyRFID == null) {
			group_LoyaltyRFID = (TextView) row.findViewById(R.id.group_LoyaltyRFID);
		}
		if (groupearnedcount == null) {
			groupearnedcount = (TextView) row.findViewById(R.id.btnearnedcount);
		}
		if (groupTagImageURL == null) {
			groupTagImageURL = (NetworkImageView) row.findViewById(R.id.groupTagImageURL);
		}
		if (isActiveImageView == null) {
			isActiveImageView = (ImageView) row.findViewById(R.id.isActive);
		}
	}

	/*
	 * @see com.evrovia.allpointsrewards.core.nodewrapper.NodeWrapper#
	 * populateFrom(java.lang.Object)
	 */
	@Override
	public void populateFrom(Object objToFillListRow) {
		initializeRowViews();
		// Objects of any other type are ignored once the views are set up.
		if (objToFillListRow instanceof RewardsType) {
			setDataIntoView((RewardsType) objToFillListRow);
		} else if (objToFillListRow instanceof RewardSummary) {
			setDataIntoView((RewardSummary) objToFillListRow);
		} else if (objToFillListRow instanceof AvailableRewardsPrograms) {
			setDataIntoView((AvailableRewardsPrograms) objToFillListRow);
		}
	}

	/**
	 * This methods sets the values to views for adapter.
	 * 
	 * @param rewardList
	 */
	private void setDataIntoView(final RewardsType rewardList) {
		try {
			// A null type name throws here; the catch prints it, and no nested adapter or click
			// listener is set.
			txtViewDealName.setText(rewardList.getTypeName().trim());
			final RewardScreenArrayAdapter rewardScreenAdapter = new RewardScreenArrayAdapter(context, rewardList.getRewardList().getRewardDetails(), activity, screenMode);
			listView.setAdapter(rewardScreenAdapter);
			// Called after setAdapter so the height is worked out from the new adapter's rows.
			Utility.setListViewHeightBasedOnChildren(listView);
			// The click position indexes the same reward details list the adapter was built from,
			// so row n opens detail n; the list is read again on each click.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					final Intent intent = new Intent(activity, MyRewardsDetailsScreen.class);
					intent.putExtra("rewardId", rewardList.getRewardList().getRewardDetails().get(position).getRewardId());
					// String.valueOf turns the info id into text, so for example 42 is sent as
					// "42".
					intent.putExtra("InfoID", String.valueOf(rewardList.getRewardList().getRewardDetails().get(position).getInfoId()));
					intent.putExtra("AppRetailerId", appRetailerId);
					intent.putExtra("LoyaltyConsumerId", rewardList.getRewardList().getRewardDetails().get(position).getLoyaltyConsumerId());
					intent.putExtra("isClaimable", rewardList.getRewardList().getRewardDetails().get(position).getIsClaimable());
					intent.putExtra("rewardOffer", rewardList.getRewardList().getRewardDetails().get(position).getRewardOffer());
					activity.startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Clearing these fields here, even after a failure, makes initializeRowViews look them
			// up again next time.
			txtViewDealName = null;
			imgViewDealLogo = null;
		}
	}

	private void setDataIntoView(RewardSummary rewardList) {
		try {
			// INVISIBLE instead of GONE keeps the name's space in the layout.
			if (StringUtils.isNotBlank(rewardList.getRetailerName())) {
				group_RetailerName.setText(rewardList.getRetailerName());
				group_RetailerName.setVisibility(View.VISIBLE);
			} else {
				group_RetailerName.setVisibility(View.INVISIBLE);
			}
			if (StringUtils.isNotBlank(rewardList.getLoyaltyRFID())) {
				group_LoyaltyRFID.setText(rewardList.getLoyaltyRFID());
				group_LoyaltyRFID.setVisibility(View.VISIBLE);
				// When the RFID line shows, the text container is given new params: weight 1 and a
				// 22dp top margin converted to pixels, with the int cast dropping any fraction.
				// The else branch leaves the container's params as they are.
				LinearLayout textContainer = (LinearLayout) row.findViewById(R.id.textContainer);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
				layoutParams.setMargins(0, (int) Utility.convertDpToPixels(22.0f, context), 0, 0);
				textContainer.setLayoutParams(layoutParams);
			} else {
				group_LoyaltyRFID.setVisibility(View.INVISIBLE);
			}
			// A count of zero or below hides the badge, so only positive counts are shown.
			if (rewardList.getEarnedRewardCount() > 0) {
				groupearnedcount.setText(String.valueOf(rewardList.getEarnedRewardCount()));
				groupearnedcount.setVisibility(View.VISIBLE);
			} else {
				groupearnedcount.setVisibility(View.INVISIBLE);
			}
			// A blank tag URL leaves the image view as it was.
			if (StringUtils.isNotBlank(rewardList.getTagImageURL())) {
				groupTagImageURL.setImageUrl(rewardList.getTagImageURL(), imageLoader);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			txtViewDealName = null;
			imgViewDealLogo = null;
		}
	}

	private void setDataIntoView(AvailableRewardsPrograms rewardList) {
		try {
			if (StringUtils.isNotBlank(rewardList.getRetailerName())) {
				// Unlike the summary branch, a blank name leaves the text and visibility as they
				// were.
				group_RetailerName.setText(rewardList.getRetailerName());
			}
			if (StringUtils.isNotBlank(rewardList.getAvailableRewardsText())) {
				group_LoyaltyRFID.setVisibility(View.VISIBLE);
				group_LoyaltyRFID.setText(rewardList.getAvailableRewardsText());
				LinearLayout textContainer = (LinearLayout) row.findViewById(R.id.textContainer);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
				layoutParams.setMargins(0, (int) Utility.convertDpToPixels(22.0f, context), 0, 0);
				textContainer.setLayoutParams(layoutParams);
			} else {
				group_LoyaltyRFID.setVisibility(View.INVISIBLE);
			}
			if (rewardList.isActive()) {
				isActiveImageView.setVisibility(View.VISIBLE);
			} else {
				isActiveImageView.setVisibility(View.INVISIBLE);
			}
			// Programs never show an earned count; GONE also removes its space from the layout.
			groupearnedcount.setVisibility(View.GONE);
			if (StringUtils.isNotBlank(rewardList.getRewardTagUrl())) {
				groupTagImageURL.setImageUrl(rewardList.getRewardTagUrl(), imageLoader);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			txtViewDealName = null;
			imgViewDealLogo = null;
		}
	}

	@Override
	public NodeWrapper getNewNodeWrapperObject() {
		// Copies activity, context, mode and ids, while the view fields start null so the new
		// wrapper finds the views in its own row.
		RewardsScreenNodeWrapper rewardsScreenNodeWrapper = new RewardsScreenNodeWrapper(activity, context, screenMode, appRetailerId, infoId);
		return rewardsScreenNodeWrapper;
	}

}
