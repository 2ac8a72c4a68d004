package com.evrovia.allpointsrewards.view.listeners;

import android.view.View;

/**
 * Implementors get only the adapter index and look up the clicked item themselves.
 */
public interface OnItemClickListener {

	/**
	 * Called when a view has been clicked.
	 *
	 * @param view
	 * 		The view that was clicked.
	 * @param position
	 * 		The position of the view in the adapter.
	 */
	void onItemClick(View view, int position);
}
