/*
 * Common base type that both the group and the child reward-row holders extend; it adds no views
 * of its own.
 */
package com.evrovia.allpointsrewards.view.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AllRewardListAdapterViewHolder extends RecyclerView.ViewHolder {

	public AllRewardListAdapterViewHolder(View itemLayoutView) {
		super(itemLayoutView);
	}
}
