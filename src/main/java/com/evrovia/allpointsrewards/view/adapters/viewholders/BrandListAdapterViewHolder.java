/*
 * Brand list row holder that looks up the brand name text, the network-loaded brand logo and a
 * CustomViewFlipper once, so binding code can reuse them for every position.
 */
package com.evrovia.allpointsrewards.view.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.utility.widget.CustomViewFlipper;

public class BrandListAdapterViewHolder extends RecyclerView.ViewHolder {

	public TextView title;
	public NetworkImageView imgViewBrandLogo;
	public CustomViewFlipper viewFlipper;

	public BrandListAdapterViewHolder(View itemLayoutView) {
		// Find all view ids
		super(itemLayoutView);

		this.title = (TextView) itemLayoutView
				.findViewById(R.id.txtDealCategoryName);
		this.imgViewBrandLogo = (NetworkImageView) itemLayoutView
				.findViewById(R.id.imgvIcon_listitem_type1);
		// If the viewFlipper id resolves to a view that is not a CustomViewFlipper, the cast
		// throws ClassCastException; if the row has no view with that id, the field stays null.
		viewFlipper = (CustomViewFlipper) itemLayoutView
				.findViewById(R.id.viewFlipper);
	}
}
