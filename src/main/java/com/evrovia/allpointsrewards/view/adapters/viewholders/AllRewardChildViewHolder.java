/*
 * Child-row holder for the reward list that caches the reward name text, the offer text and the
 * network-loaded reward image, found once in the inflated row.
 */
package com.evrovia.allpointsrewards.view.adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.R;

public class AllRewardChildViewHolder extends AllRewardListAdapterViewHolder {
	public TextView rewardName, rewardOffer;
	public NetworkImageView rewardImage;

	public AllRewardChildViewHolder(View view) {
		super(view);
		rewardName = (TextView) view.findViewById(R.id.txtRewardName);
		// rewardOffer reads the view with id txtDistanceFormPlace, so the child row layout must
		// define that id.
		rewardOffer = (TextView) view.findViewById(R.id.txtDistanceFormPlace);
		rewardImage = (NetworkImageView) view.findViewById(R.id.rewardImage);

	}
}
