/*
 * Builds the rows of a nested rewards list, choosing the row layout from an integer screen mode.
 * getView uses the compact child row for mode 6 and otherwise hands off to infalteUI. infalteUI
 * fills the full row from reward details, or from settings items only when there are no reward
 * details. Modes 0 and 1 also add a large background and the offer text. Each row built from
 * reward details is tagged with its RewardDetails object.
 */
package com.evrovia.allpointsrewards.core.nodewrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.core.helpers.ViewHelpers;
import com.evrovia.allpointsrewards.model.MySettingsListItems;
import com.evrovia.allpointsrewards.model.RewardDetails;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.forward.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class RewardScreenArrayAdapter.
 */
public class RewardScreenArrayAdapter extends BaseAdapter {
	/** The data. */
	private ArrayList<RewardDetails> data;

	/** The inflater. */
	private LayoutInflater inflater = null;

	/** The isProfile completed. */
	private boolean isProfileCompleted;

	/** The isRewardId created. */
	private boolean isRewardIdCreated;
	/** image Loader **/
	protected ImageLoader imageLoader;
	private Activity activity;
	/**
	 * Settings items, read only when data is null; getCount and infalteUI both fall back to this
	 * list.
	 */
	private ArrayList<MySettingsListItems> data1;
	/**
	 * Selects the row layout: 6 gives the compact row, and 0 or 1 add the background and offer
	 * text to the full row.
	 */
	private int screenMode;

	/**
	 * Each adapter keeps its own inflater, built from the context passed to it.
	 */
	public RewardScreenArrayAdapter(Context context, ArrayList<RewardDetails> rewardDetails, Activity activity, int screenMode) {
		data = rewardDetails;
		// The inflater comes from the context passed in, while drawables are read through
		// activity, so both must be non-null.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		this.screenMode = screenMode;
		// The application-wide Volley image loader, used to fetch settings row images by URL.
		imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
	}

	@Override
	public int getCount() {
		// Reward details take priority. For example, 3 rewards gives 3; null rewards with 2
		// settings items gives 2; both null gives 0.
		return data != null ? data.size() : (data1 != null ? data1.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// Reads only the reward list, so position must be below its size even when rows come from
		// settings items.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi;
		// Screen mode 6 uses the compact child row layout
		if (screenMode == 6) {
			// Inflated with no parent on every call, so a new view is built each time and
			// convertView is not reused.
			vi = inflater.inflate(R.layout.reward_childrow, null);
			TextView myreward_subitem_text = null;
			myreward_subitem_text = (TextView) vi.findViewById(com.evrovia.allpointsrewards.R.id.myreward_subitem_offertext);
			if (data != null) {
				myreward_subitem_text.setText(data.get(position).getRewardTitle());
			}
		} else {
			vi = infalteUI(position, convertView);
		}
		if (data != null) {
			// The tag lets code holding the row view get back the reward it shows.
			vi.setTag(data.get(position));
		}
		return vi;
	}

	private View infalteUI(int position, View convertView) {
		NetworkImageView myreward_retailer_subitem_image;
		TextView myreward_subitem_text;
		ViewFlipper viewFlipper;
		NetworkImageView infoimage;
		View vi = inflater.inflate(R.layout.myreward_customrow, null);
		RelativeLayout rewards_subitem_linearlayout = (RelativeLayout) vi.findViewById(com.evrovia.allpointsrewards.R.id.rewards_subitem_linearlayout);
		myreward_retailer_subitem_image = (NetworkImageView) vi.findViewById(com.evrovia.allpointsrewards.R.id.myreward_retailer_subitem_image);
		myreward_subitem_text = (TextView) vi.findViewById(com.evrovia.allpointsrewards.R.id.myreward_subitem_text);
		viewFlipper = (ViewFlipper) vi.findViewById(com.evrovia.allpointsrewards.R.id.viewFlipper);
		infoimage = (NetworkImageView) vi.findViewById(com.evrovia.allpointsrewards.R.id.image1);
		// Reward details win over settings items when both lists are set.
		if (data != null) {
			updateUIForRewardDetailData(position, vi, rewards_subitem_linearlayout, myreward_retailer_subitem_image, myreward_subitem_text, viewFlipper);
		} else if (data1 != null) {
			updateUIForSettingsData(position, myreward_retailer_subitem_image, myreward_subitem_text, viewFlipper, infoimage);
		}
		return vi;
	}

	private void updateUIForRewardDetailData(int position, View vi, RelativeLayout rewards_subitem_linearlayout, NetworkImageView myreward_retailer_subitem_image, TextView myreward_subitem_text, ViewFlipper viewFlipper) {
		myreward_subitem_text.setText(data.get(position).getRewardTitle());
		if (screenMode == 0 || screenMode == 1) {
			// setBackground exists only from API 16 (Jelly Bean), so older devices use
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				rewards_subitem_linearlayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rewards_list_big_bg));
			} else {
				rewards_subitem_linearlayout.setBackground(activity.getResources().getDrawable(R.drawable.rewards_list_big_bg));
			}
			final TextView myreward_subitem_offertext = (TextView) vi.findViewById(com.evrovia.allpointsrewards.R.id.myreward_subitem_offertext);
			myreward_subitem_offertext.setVisibility(View.VISIBLE);
			myreward_subitem_offertext.setText(data.get(position).getRewardOffer());
		}
		// Reward rows always hide the retailer image and the flipper, in every screen mode.
		myreward_retailer_subitem_image.setVisibility(View.GONE);
		viewFlipper.setVisibility(View.GONE);
	}

	private void updateUIForSettingsData(int position, NetworkImageView myreward_retailer_subitem_image, TextView myreward_subitem_text, ViewFlipper viewFlipper, NetworkImageView infoimage) {
		myreward_subitem_text.setText(data1.get(position).getTitle());
		// isNotBlank sends a null, empty or whitespace-only URL to the else branch, which hides
		// the flipper and pads the title.
		if (StringUtils.isNotBlank(data1.get(position).getImageUrl())) {
			myreward_retailer_subitem_image.setImageUrl(data1.get(position).getImageUrl(), imageLoader);
			ViewHelpers.setVisibility(viewFlipper, View.VISIBLE);
		} else {
			viewFlipper.setVisibility(View.GONE);
			// setPadding takes raw pixels, so this spacing changes with screen density.
			myreward_subitem_text.setPadding(13, 10, 0, 10);
		}
		// Only the first two rows can show the info icon: row 0 follows isProfileCompleted, row 1
		// follows isRewardIdCreated. INVISIBLE keeps the icon's space so titles stay aligned.
		if (position == 0) {
			if (isProfileCompleted) {
				ViewHelpers.setVisibility(infoimage, View.VISIBLE);
			} else {
				ViewHelpers.setVisibility(infoimage, View.INVISIBLE);
			}
		} else if (position == 1) {
			if (isRewardIdCreated) {
				ViewHelpers.setVisibility(infoimage, View.VISIBLE);
			} else {
				ViewHelpers.setVisibility(infoimage, View.INVISIBLE);
			}
		} else {
			ViewHelpers.setVisibility(infoimage, View.INVISIBLE);
		}
	}
}
