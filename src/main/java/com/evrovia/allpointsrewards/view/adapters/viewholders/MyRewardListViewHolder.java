/*
 * Caches a reward row's name, offer, caption, earning and count text views, the network-loaded
 * reward image and an earned-count image view.
 */
package com.evrovia.allpointsrewards.view.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.R;

public class MyRewardListViewHolder extends RecyclerView.ViewHolder{
	public TextView rewardName,rewardOffer,rewardCaption,rewardEarning;
	public NetworkImageView rewardImage;
	public TextView rewardCounts;
	public ImageView rewardEarnedCountIV;

	public MyRewardListViewHolder(View view) {
		super(view);
		rewardName = (TextView) view.findViewById(R.id.txtRewardName);
		// Several fields point at ids named for other content: rewardOffer uses
		// txtDistanceFormPlace, rewardCaption uses txtPlaceAddress and rewardEarning uses
		// txtRewardCaption, so layout edits must follow these ids, not the field names.
		rewardOffer = (TextView) view.findViewById(R.id.txtDistanceFormPlace);
		rewardCaption = (TextView) view.findViewById(R.id.txtPlaceAddress);
		rewardEarning = (TextView) view.findViewById(R.id.txtRewardCaption);
		rewardImage = (NetworkImageView) view.findViewById(R.id.rewardImage);
		rewardCounts = (TextView) view.findViewById(R.id.rewardcount);
		rewardEarnedCountIV = (ImageView) view.findViewById(R.id.rewardEarnedCountIV);
	}

}
