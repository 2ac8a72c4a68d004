/*
 * Shows a paged catalog of reward items for the RewardsData and optional Location stored in the
 * argument bundle by newInstance. onCreate reads both values back. onViewCreated sets up the
 * toolbar, recolors the host RewardDetailActivity, fills the pager through CatalogPagerAdapter and
 * locks the drawer closed. onDestroyView undoes the drawer lock and the color change.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.location.Location
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import com.evrovia.forward.R
import kotlinx.android.synthetic.main.fragment_catalog.view.*

class CatalogFragment : Fragment() {

    private var location: Location? = null

    private var rewards: RewardsData?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both keys are written by newInstance, so either value is null whenever the caller passed
        // null.
        rewards = arguments.getParcelable(CATALOG_DATA)
        location = arguments.getParcelable(LOCATION)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_catalog, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view.toolbar.title=""
        // With null rewards the safe call sets the message text to null.
        this.view.pointsAccruedMessage.text = rewards?.pointsAccruedMessage
        (activity as? RewardDetailActivity)?.changeStatusBarColor(
            statusBarColor = ContextCompat.getColor(context,R.color.statusbar),
            backgroundColor = ContextCompat.getColor(context, R.color.catalog_background)
        )
        this.view.toolbar.navigationIcon = ContextCompat.getDrawable(activity, R.drawable.ic_cancel_white_24dp)
        (activity as AppCompatActivity).setSupportActionBar(this.view.toolbar)
        // A negative margin of 36dp makes neighboring pages overlap. At a density of 2.0 this
        // becomes -72 pixels.
        this.view.catalogPager.pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -36f, resources.displayMetrics).toInt()
        // Keeps two pages on each side of the current one alive instead of recreating them.
        this.view.catalogPager.offscreenPageLimit = 2
        // If rewards is null, no adapter is set and the pager stays empty.
        rewards?.let { this.view.catalogPager.adapter = CatalogPagerAdapter(fm = childFragmentManager, location = location, rewardsData = it) }

        (activity.findViewById<View>(R.id.drawer_layout) as? DrawerLayout)?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)


    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Removes every item that the activity or other fragments added, so the toolbar shows no
        // menu actions. This takes effect because onCreate called setHasOptionsMenu(true).
        menu.clear()
    }

    override fun onDestroyView() {
        // Unlocks the drawer and swaps the two colors that onViewCreated set, so the host screen
        // looks as it did before.
        super.onDestroyView()
        (activity.findViewById<View>(R.id.drawer_layout) as? DrawerLayout)?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        (activity as? RewardDetailActivity)?.changeStatusBarColor(
            statusBarColor = ContextCompat.getColor(context, R.color.catalog_background),
            backgroundColor = ContextCompat.getColor(context,R.color.statusbar)
        )
    }

    companion object {

        private val CATALOG_DATA = "CATALOG_DATA"
        private val LOCATION = "location"
        /**
         * Stores both values under CATALOG_DATA and LOCATION, which onCreate reads back after the
         * fragment is recreated.
         */
        fun newInstance(rewards: RewardsData?, location:Location?): CatalogFragment{
            val catalog = CatalogFragment()
            val bundle = Bundle()
            bundle.putParcelable(CATALOG_DATA,rewards)
            bundle.putParcelable(LOCATION,location)
            catalog.arguments = bundle
            return catalog
        }
    }
}
