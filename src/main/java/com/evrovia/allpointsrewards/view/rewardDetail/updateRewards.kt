/*
 * Declares one no-argument, no-result callback for implementers to supply.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

interface updateRewards {
    fun updateRewards()
}
