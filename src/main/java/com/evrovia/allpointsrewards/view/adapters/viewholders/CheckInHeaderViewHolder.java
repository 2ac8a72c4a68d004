/*
 * Header row holder that keeps the single text view with id tvCheckInText for the adapter to fill.
 */
package com.evrovia.allpointsrewards.view.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;

public class CheckInHeaderViewHolder extends RecyclerView.ViewHolder {

	public TextView title;

	public CheckInHeaderViewHolder(View itemLayoutView) { // Find all view ids
		super(itemLayoutView);

		this.title = (TextView) itemLayoutView.findViewById(R.id.tvCheckInText);
	}
}
