/*
 * Holds the views of a deal list row: name, value description, distance and dollar value texts,
 * the deal logo, a favourite-star image and a CustomViewFlipper. It also looks up the
 * ptrTvNoDataText text view and the try_again_button button. If the inflated layout has no view
 * with one of these ids, findViewById returns null and that field stays null, so binding code must
 * check before use.
 */
package com.evrovia.allpointsrewards.view.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.utility.widget.CustomViewFlipper;

public class DealDetailedListViewHolder extends RecyclerView.ViewHolder
{

	public TextView txtViewDealName, txtViewDealValueDescrption,
			txtViewDistanceFromDeal, txtDealDollarValue, noDataAvailable;

	public Button tryAgain;
				
	public NetworkImageView imgViewDealLogo;
	public ImageView favriteiImageView;

	public CustomViewFlipper viewFlipper;

	/**
	 * The lookups run once per holder; RecyclerView reuses the holder for many positions, so these
	 * fields are found only at creation.
	 */
	public DealDetailedListViewHolder(View row) {
		super(row);
		this.favriteiImageView = (ImageView) row
				.findViewById(R.id.imgFavoriteStar);
		this.txtDealDollarValue = (TextView) row
				.findViewById(R.id.txtdealValue);
		this.txtViewDealName = (TextView) row.findViewById(R.id.txtDealName);

		this.txtViewDealValueDescrption = (TextView) row
				.findViewById(R.id.txtDealValueDescrption);
		this.txtViewDistanceFromDeal = (TextView) row
				.findViewById(R.id.txtDistanceFormDeal);
		this.imgViewDealLogo = (NetworkImageView) row
				.findViewById(R.id.imgvDealLogo);
		this.viewFlipper = (CustomViewFlipper) row
				.findViewById(R.id.viewFlipper);
		this.noDataAvailable = (TextView) row
				.findViewById(R.id.ptrTvNoDataText);
		this.tryAgain = (Button) row.findViewById(R.id.try_again_button);
	}
}
