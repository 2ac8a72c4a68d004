package com.evrovia.allpointsrewards.view.rewardDetail

import android.location.Location
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Each page gets the whole rewardsData plus its index, rather than a single item.
 */
class CatalogPagerAdapter(fm: FragmentManager, private val location: Location?, private val rewardsData: RewardsData) : FragmentPagerAdapter(fm) {
    /**
     * Return the number of views available.
     */
    override fun getCount() = rewardsData.rewardItems?.size ?: 0

    /**
     * Return the Fragment associated with a specified position.
     */
    override fun getItem(position: Int): Fragment {
       // Called only for positions that have no page fragment yet in the child fragment manager.
       return RewardItemFragment.newInstance(rewardsData, location, position)
    }
}
