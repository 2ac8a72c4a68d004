/*
 * Holder for a footer row that keeps the LinearLayout with id footerView, stored in the field
 * named title.
 */
package com.evrovia.allpointsrewards.view.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.evrovia.allpointsrewards.R;

public class FooterViewAdapter extends RecyclerView.ViewHolder {
	public LinearLayout title;
	public FooterViewAdapter(View view) {
		super(view);
		this.title = (LinearLayout) view.findViewById(R.id.footerView);
	}

}
