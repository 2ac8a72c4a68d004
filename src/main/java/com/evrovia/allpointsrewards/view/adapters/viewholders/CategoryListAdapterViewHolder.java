/*
 * Caches a category row's name text and network-loaded image, so the adapter can bind each
 * category without searching the row again.
 */
package com.evrovia.allpointsrewards.view.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.R;

public class CategoryListAdapterViewHolder extends RecyclerView.ViewHolder {
	public TextView categoryName;
	public NetworkImageView categoryImage;
	public CategoryListAdapterViewHolder(View view) {
		super(view);
		categoryName = (TextView) view.findViewById(R.id.categoryName);
		categoryImage = (NetworkImageView) view.findViewById(R.id.categoryImage);
		
	}

}
