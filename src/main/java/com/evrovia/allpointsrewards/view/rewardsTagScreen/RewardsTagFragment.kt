/*
 * Shows an editable list of reward tags in a RecyclerView, seeded from the arguments that
 * newInstance builds. onViewCreated hides the host activity's progress bar and, when asked, shows
 * the skip button. It then wraps the tag list in the adapter and wires the add button to insert
 * blank rows. The menu's submit item passes the adapter's current list to RewardsTagActivity. The
 * add-button subscription lasts from onViewCreated until onDestroyView.
 */
package com.evrovia.allpointsrewards.view.rewardsTagScreen

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import com.jakewharton.rxbinding.view.RxView
import com.evrovia.allpointsrewards.view.rewardsTagScreen.util.RewardTagsListAdapter
import com.evrovia.forward.R

import java.util.concurrent.TimeUnit

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class RewardsTagFragment : Fragment() {

    /**
     * Stays null until onViewCreated runs, so a submit before then passes a null list.
     */
    var listAdapter: RewardTagsListAdapter? = null
        private set

    private var buttonSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_rewards_tag_screen, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The item is consumed and true is returned even when the host is not a
            // RewardsTagActivity and the safe cast yields null.
            com.evrovia.allpointsrewards.R.id.tagSubmit -> {
                (activity as? RewardsTagActivity)?.validateTagsAndSubmit(listAdapter?.tagList)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reward_tag_screen, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val skipView = getView()!!.findViewById<Button>(com.evrovia.allpointsrewards.R.id.skip)

        activity!!.findViewById<View?>(R.id.progress_bar)?.visibility = View.GONE

        // With skip shown, the list gets 16dp top and 64dp bottom padding, and the button's top
        // margin is set to -48dp.
        if(arguments?.getBoolean("showSkip") ?: false) {
            skipView?.visibility = View.VISIBLE
            getView()!!.findViewById<RecyclerView>(com.evrovia.allpointsrewards.R.id.recyclerView)
                .setPadding(0, getPxs(16f), 0, getPxs(64f))
            (skipView?.layoutParams as? LinearLayout.LayoutParams)?.setMargins(0, -getPxs(48f), 0, 0)
        }

        // A missing or empty list becomes a single blank entry, so the screen always opens with
        // one editable field; for example, null gives [""].
        val tags = arguments?.getStringArrayList("rewardTags") ?: arrayListOf("")
        if(tags.isEmpty()) tags.add("")

        listAdapter = RewardTagsListAdapter(
            getView()!!.findViewById<RecyclerView>(com.evrovia.allpointsrewards.R.id.recyclerView), tags)
        getView()!!.findViewById<RecyclerView>(com.evrovia.allpointsrewards.R.id.recyclerView).adapter = listAdapter
        // throttleFirst keeps the first click and drops the rest within 350 ms on the main thread,
        // so a quick double tap adds one row; errors are ignored by the empty handler.
        buttonSubscription = RxView.clicks(getView()!!.findViewById<Button>(com.evrovia.allpointsrewards.R.id.addTagButton))
            .throttleFirst(350, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe({listAdapter?.addItem()}, {})
    }

    /**
     * Converts dp to pixels with the screen density and truncates the result; for example, 16dp at
     * density 2.0 gives 32.
     */
    fun getPxs(dips: Float) : Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, resources.displayMetrics).toInt()
    }

    override fun onDestroyView() {
        // Ends the click subscription before the view is torn down, so no stale listener can call
        // addItem.
        buttonSubscription?.unsubscribe()
        super.onDestroyView()
    }

    companion object {
        /**
         * Packs the two values that onViewCreated reads back; a null rewardTags ends up as one
         * blank row.
         */
        fun newInstance(showSkip: Boolean, rewardTags: ArrayList<String>?) : RewardsTagFragment {
            val args = Bundle()
            args.putStringArrayList("rewardTags", rewardTags)
            args.putBoolean("showSkip", showSkip)
            val fragment = RewardsTagFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
