/*
 * Group-row holder for the reward list that caches one text view, the one with id
 * txtDealCategoryName_rewardgroup, for the reward type label.
 */
package com.evrovia.allpointsrewards.view.adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;

public class AllRewardGrpViewHolder extends AllRewardListAdapterViewHolder {
	public TextView rewardType;

	public AllRewardGrpViewHolder(View itemLayoutView) {
		super(itemLayoutView);
		rewardType = (TextView) itemLayoutView
				.findViewById(R.id.txtDealCategoryName_rewardgroup);
	}
}
