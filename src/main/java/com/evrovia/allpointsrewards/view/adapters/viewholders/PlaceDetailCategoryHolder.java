/*
 * Row holder for a place detail category item that caches its title text and network icon image.
 * Both ids, txtDealCategoryName and imgvIcon_listitem_type1, are also used by
 * BrandListAdapterViewHolder, so a layout that provides those ids suits either holder.
 */
package com.evrovia.allpointsrewards.view.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.R;

public class PlaceDetailCategoryHolder extends RecyclerView.ViewHolder {
	public TextView title;
	public NetworkImageView imageView;
	public PlaceDetailCategoryHolder(View view) {
		super(view);
		title = (TextView) view.findViewById(R.id.txtDealCategoryName);
		imageView = (NetworkImageView) view.findViewById(R.id.imgvIcon_listitem_type1);
	}

}
