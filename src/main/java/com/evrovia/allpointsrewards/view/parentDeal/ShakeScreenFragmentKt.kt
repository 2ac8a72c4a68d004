@file:JvmName("ShakeScreenFragmentKt")

package com.evrovia.allpointsrewards.view.parentDeal

import android.os.Bundle

import com.evrovia.allpointsrewards.model.DealDetails

private val TAG = ShakeScreenFragment::class.java.simpleName

/**
 * Stores the deal under DEAL_DETAILS, the same key onCreateView reads back.
 */
fun ShakeFragment(dealDetails: DealDetails): ShakeScreenFragment {
    val fragment = ShakeScreenFragment()
    val args = Bundle()
    args.putParcelable(DEAL_DETAILS, dealDetails)
    fragment.arguments = args
    return fragment
}
