/*
 * Callback for a tapped featured-deal item, handing over the clicked view, position and deal list.
 */
package com.evrovia.allpointsrewards.view.listeners;

import android.view.View;

import com.evrovia.allpointsrewards.model.DealDetails;

import java.util.ArrayList;

public interface OnFeaturedDeailClickListener {

    void onItemClick(View view, int position, ArrayList<DealDetails> dealDetail);
}
