/*
 * Holds a reference to a list row's product-name text view, so a RecyclerView adapter can set the
 * title without searching the row each time it binds.
 */
package com.evrovia.allpointsrewards.view.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;

public class AllListAdapterViewHolder extends RecyclerView.ViewHolder {
	public TextView title;
	public AllListAdapterViewHolder(View view) {
		super(view);
		 this.title = (TextView) view.findViewById(R.id.productNameTV);
	}

}
