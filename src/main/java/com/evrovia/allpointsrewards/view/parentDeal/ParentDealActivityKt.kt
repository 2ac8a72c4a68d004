package com.evrovia.allpointsrewards.view.parentDeal

import android.app.Activity
import android.content.Intent

import com.evrovia.allpointsrewards.model.DealDetails

/**
 * Extra key read back in ParentDealActivity.onCreate.
 */
val DEAL_DETAILS = "dealDetails"

fun start(activity: Activity, dealDetails: DealDetails) {
    val parentDealIntent = Intent(activity, ParentDealActivity::class.java)
    parentDealIntent.putExtra(DEAL_DETAILS, dealDetails)
    activity.startActivity(parentDealIntent)
    // Passing 0 for both animations disables the transition.
    activity.overridePendingTransition(0, 0)
}
