/*
 * Shows one reward's details in a fragment. newInstance packs the reward data and an optional
 * location into the arguments bundle, and onViewCreated reads them back and hands them to
 * updateViews. updateViews fills the image pager, the text fields and the barcode area, builds the
 * action list from the places, details, link and feedback row builders, and wires the button that
 * pushes a catalog fragment on top. The barcode area switches between the real barcode view and a
 * placeholder drawn by showFakeBarcode. timeFormat turns a UTC timestamp string into a local
 * display date and returns null if parsing fails.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.transition.Fade
import android.transition.Slide
import android.transition.TransitionSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.evrovia.allpointsrewards.core.common.Globals
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.view.TextView
import com.evrovia.allpointsrewards.view.WebViewActivity
import com.evrovia.allpointsrewards.view.feedback.Feedback
import com.evrovia.allpointsrewards.view.launcher.FeedBackFormScreen
import com.evrovia.allpointsrewards.view.launcher.PlacesListScreen
import com.evrovia.allpointsrewards.view.launcher.RegistrationScreen
import com.evrovia.allpointsrewards.view.legalInfoActivity.LegalInfoActivity
import com.evrovia.allpointsrewards.view.rewardDetail.list.DividerItemDecoration
import com.evrovia.allpointsrewards.view.rewardDetail.list.ListAdapter
import com.evrovia.allpointsrewards.view.rewardDetail.list.ListItem
import com.evrovia.allpointsrewards.view.rewardDetail.pager.CirclePageIndicator
import com.evrovia.allpointsrewards.view.rewardDetail.pager.RewardImagePagerAdapter
import com.evrovia.allpointsrewards.view.rewardDetail.pager.RewardViewPager
import com.evrovia.allpointsrewards.view.rewardDetail.util.GenerateBarcodeBitmap
import com.evrovia.forward.R

import org.jetbrains.anko.onClick

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Create this through newInstance: onViewCreated force-unwraps arguments and throws if no bundle
 * was set.
 */
class RewardDetailFragment : Fragment() {

    /**
     * Inflates without attaching to the container, because the fragment manager attaches the
     * returned view itself.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_reward_detail, container, false)

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The divider is added once here rather than in updateViews, so calling updateViews again
        // does not stack extra dividers.
        view.findViewById<RecyclerView>(R.id.recyclerView)
                .addItemDecoration(DividerItemDecoration(
                        ContextCompat.getDrawable(requireContext(), R.drawable.reward_divider_line), false, false
                ))

        // Both values may be null even when arguments exist, because getParcelable returns null
        // for a missing key.
        val rewardsData: RewardsData? = arguments!!.getParcelable(REWARDS_DATA)
        val location: Location? = arguments!!.getParcelable(LOCATION)
        updateViews(rewardsData, location)
    }

    /**
     * Needs the fragment's view to exist, since every lookup uses view!!. A null rewardsData
     * blanks the texts, hides the barcode section and still builds the list with default labels.
     */
    fun updateViews(
            rewardsData: RewardsData?,
            location: Location?
    ) {
        // Null media entries are dropped first. If media itself is null the whole block is skipped
        // and the pager keeps whatever adapter it had. The indicator gets the pager only when
        // there is more than one image, so a single image passes null instead.
        rewardsData?.media
                ?.filterNotNull()
                ?.toTypedArray()
                ?.let { media ->
                    view!!.findViewById<RewardViewPager>(R.id.imagePager)
                            .adapter = RewardImagePagerAdapter(requireActivity(), media)
                    view!!.findViewById<CirclePageIndicator>(R.id.circles)
                            .setViewPager(view!!.findViewById<RewardViewPager>(R.id.imagePager).takeIf { media.count() > 1 })
                }

        view!!.findViewById<TextView>(R.id.rewardsTitle)
                .text = rewardsData?.title

        view!!.findViewById<TextView>(R.id.description)
                .text = rewardsData?.description

        view!!.findViewById<TextView>(R.id.pointsAccruedMessage)
                .text = rewardsData?.pointsAccruedMessage

        // timeFormat returns null for a missing or unparseable date, and the label is then set to
        // an empty string instead of "Ends …".
        view!!.findViewById<TextView>(R.id.expiration)
                .text = timeFormat(rewardsData?.expiration, "MMMM d, yyyy")?.let { "Ends $it" } ?: ""

        // Copying to a local val lets the compiler smart-cast it to non-null inside the branch.
        val barcodeItem = rewardsData?.barcodeItem
        if (barcodeItem != null) {
            view!!.findViewById<View>(R.id.divider).visibility = View.VISIBLE

            // A null, empty or whitespace-only description hides the scan caption instead of
            // showing a blank line.
            if (barcodeItem.description.isNullOrBlank()) {
                view!!.findViewById<TextView>(R.id.scan).visibility = View.GONE
            } else {
                view!!.findViewById<TextView>(R.id.scan)
                        .text = barcodeItem.description
                view!!.findViewById<TextView>(R.id.scan).visibility = View.VISIBLE
            }

            // display is compared with true because it is nullable, so null is handled like false
            // and goes to the placeholder path.
            if (barcodeItem.display == true) {
                // When display is true but value is null, this block is skipped and the barcode
                // and placeholder visibilities are left untouched.
                barcodeItem.value?.let { code ->

                    GenerateBarcodeBitmap(view!!.findViewById<ImageView>(R.id.barcode), Color.BLACK) {
                        // This lambda, given to the barcode generator, replaces the message with
                        // the error text and switches the area to the placeholder.
                        view!!.findViewById<TextView>(R.id.noBarcodeMessage)
                                .setText(R.string.error_displaying_barcode)
                        showFakeBarcode()
                    }.execute(code)
                    view!!.findViewById<TextView>(R.id.barcodeNumber)
                            .text = code
                    view!!.findViewById<LinearLayout>(R.id.barcodeView).visibility = View.VISIBLE
                    view!!.findViewById<RelativeLayout>(R.id.fakeBarcodeView).visibility = View.GONE
                }
            } else {
                // When the barcode is not to be displayed, availabilityMessage is shown over the
                // placeholder, or an empty string if it is null.
                view!!.findViewById<TextView>(R.id.noBarcodeMessage).text = barcodeItem.availabilityMessage ?: ""
                showFakeBarcode()
            }

        } else {
            // With no barcode item, every barcode-related view is hidden, the placeholder
            // included.
            view!!.findViewById<View>(R.id.divider).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.scan).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.barcodeView).visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.fakeBarcodeView).visibility = View.GONE
        }

        view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .setHasFixedSize(true)
        // Rows are ordered as places, details, one row per link, then feedback. For example, two
        // links give five rows, and null links give three.
        view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = ListAdapter(requireContext(), ArrayList(
                sequenceOf(
                        sequenceOf(placesListItem(rewardsData)),
                        sequenceOf(detailsListItem(rewardsData)),
                        (rewardsData?.links?.asSequence() ?: emptySequence()).map { link -> linkListItem(link) },
                        sequenceOf(feedbackListItem(rewardsData))
                ).flatten().toList())
        )

        view!!.findViewById<Button>(R.id.viewRewardButton).onClick {
            // A null rewardsData or a null or empty rewardItems list counts as size 0 and shows
            // the dialog. rewardsData!! below cannot fail, because a size above 0 requires it to
            // be non-null.
            if ((rewardsData?.rewardItems?.size ?: 0) > 0) {
                val fragment = CatalogFragment.newInstance(rewardsData!!, location)
                requireActivity().supportFragmentManager
                        .beginTransaction()
                        .apply {
                            // Transition objects on fragments need API 21. Older devices get a
                            // plain fragment fade.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                fragment.enterTransition = TransitionSet()
                                        .setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                                        .addTransition(Fade()
                                                .addTarget(R.id.toolbar)
                                                .addTarget(R.id.background)
                                        )
                                        .addTransition(Slide(Gravity.RIGHT)
                                                .addTarget(R.id.catalogPager)
                                        )
                                // On return, the catalog pager slides out to the right while
                                // everything except the pager fades.
                                fragment.returnTransition = TransitionSet()
                                        .setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                                        .addTransition(Slide(Gravity.RIGHT)
                                                .addTarget(R.id.catalogPager)
                                                .apply { (this as Slide).mode = Slide.MODE_OUT }
                                        )
                                        .addTransition(Fade()
                                                .excludeTarget(R.id.catalogPager, true)
                                        )
                            } else setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        }
                        .add(R.id.catalog_frame, fragment)
                        .addToBackStack("carousel")
                        .commitAllowingStateLoss()
            } else {
                AlertDialog.Builder(requireContext())
                        .setTitle(R.string.no_rewards_available_title)
                        .setMessage(R.string.no_rewards_available_message)
                        .setPositiveButton(R.string.okDialogBtnText, null)
                        .show()
            }
        }
    }

    // Shows a faint placeholder barcode in place of the real one
    fun showFakeBarcode() {
        // The placeholder is generated with no failure callback, so a generation error is not
        // reported.
        GenerateBarcodeBitmap(view!!.findViewById<ImageView>(R.id.fakeBarcode), Color.parseColor("#0D000000"), null).execute("0000000000000")
        view!!.findViewById<LinearLayout>(R.id.barcodeView).visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.fakeBarcodeView).visibility = View.VISIBLE
    }

    /**
     * Builds the places row. The id goes through toInt so a numeric id is sent as a whole-number
     * string. Distances of 10.0 or more use the far format: for example, 12.5 uses
     * far_distance_format_f, 3.2 uses distance_format_f, and a null distance shows an empty
     * subtitle.
     */
    fun placesListItem(rewardsData: RewardsData?) = ListItem(
            R.drawable.ic_room_blue_24dp,
            {
                startActivity(
                        Intent(requireContext(), PlacesListScreen::class.java)
                                .putExtra(
                                        "dealId",
                                        rewardsData?.id?.toInt()?.toString()
                                )
                                .putExtra("isFromPlaceDetail", false)
                                .putExtra("screenMode", 1)
                                .putExtra("headerValue", rewardsData?.title)
                                .putExtra("navigatedFromRewardScreen", true)
                                .putExtra("placeList", arrayListOf("1")))
            },
            "Participating Places",
            rewardsData?.closestPlaceDistanceInMiles?.let { distance ->
                getString(if (distance >= 10.0) {
                    R.string.far_distance_format_f
                } else {
                    R.string.distance_format_f
                }).format(distance)
            } ?: ""
    )

    /**
     * Builds the details row, which hands the whole reward parcelable to the legal info screen.
     */
    fun detailsListItem(rewardsData: RewardsData?) = ListItem(
            R.drawable.ic_info_outline_blue_24dp,
            {
                startActivity(
                        Intent(requireContext(), LegalInfoActivity::class.java)
                                .putExtra(REWARDS_DATA, rewardsData)
                )
            },
            "Details"
    )

    /**
     * Builds the feedback row. Logged-in users go to one of two feedback screens chosen by the
     * feature toggle, with a missing id sent as 0 and a missing title as empty.
     */
    fun feedbackListItem(rewardsData: RewardsData?) = ListItem(
            R.drawable.ic_chat_bubble_blue_24dp,
            {
                if (PreferencesManager.isUserLoggedIn(requireContext())) {
                    startActivity(if (FeatureToggle.isNewRegistrationScreenEnabled(requireContext())) {
                        Feedback.Reward.makeIntent(requireContext(),
                                rewardsData?.id?.toInt() ?: 0,
                                rewardsData?.title ?: "")
                    } else {
                        Intent(requireContext(), FeedBackFormScreen::class.java)
                                .putExtra("entityId", rewardsData?.id?.toInt() ?: 0)
                                .putExtra("name", rewardsData?.title ?: "")
                                .putExtra("screenMode", 2)

                    })
                } else {
                    // Sets the global flag before starting registration, so the registration
                    // screen can be seen as launched.
                    Globals.isRegistrationScreenLaunched = true
                    startActivity(
                            Intent(requireContext(), RegistrationScreen::class.java)
                                    .putExtra("fromDetailScreen", true)
                                    .putExtra("FromSideBar", false))
                }
            },
            "Feedback"
    )

    /**
     * Picks the row icon from the link type. A null or unknown type gets the same icon as
     * "language_blue". Clicking opens a web view titled with the label, or "Link" if there is
     * none. The row text is empty when the label is null.
     */
    fun linkListItem(link: Link?) = ListItem(
            when (link?.type) {
                "info_outline_blue" -> R.drawable.ic_info_outline_blue_24dp
                "language_blue" -> R.drawable.ic_language_blue_24dp
                else -> R.drawable.ic_language_blue_24dp
            },
            { WebViewActivity.show(requireActivity(), link?.label ?: "Link", link?.url ?: "") },
            link?.label ?: ""
    )

    companion object {
        // Bundle keys shared by newInstance and onViewCreated, which must stay in sync.
        private val REWARDS_DATA = "rewards_data"
        private val LOCATION = "location"
        // location may be null. putParcelable stores null and onViewCreated reads it back as null.
        fun newInstance(rewardsData: RewardsData, location: Location?) = RewardDetailFragment().apply {
            arguments = Bundle().apply {
                putParcelable(REWARDS_DATA, rewardsData)
                putParcelable(LOCATION, location)
            }
        }
    }
}

/**
 * Converts a UTC timestamp into the device's zone and locale using the caller's output pattern,
 * and returns null on any exception, including a null dateString.
 */
fun timeFormat(dateString: String?, format: String): String? {

    try {


        // The quoted 'Z' matches a literal character, not a zone offset, which is why the time
        // zone is set to UTC explicitly on the next line.
        val inputFormat = SimpleDateFormat("yyyy'-'MM'-'dd HH':'mm':'ss'Z'", Locale.US)
        inputFormat.timeZone = TimeZone.getTimeZone("UTC")

        val outputFormat: SimpleDateFormat = SimpleDateFormat(format, Locale.getDefault())

        // parse throws on null or malformed input, and the catch below turns that into a null
        // result.
        val date = inputFormat.parse(dateString)

        // Output uses the device's zone, so the shown day can differ from the UTC day: 23:30:00
        // UTC falls on the next calendar day in any zone more than 30 minutes ahead of UTC.
        outputFormat.timeZone = TimeZone.getDefault()

        val formattedDate = outputFormat.format(date)

        return formattedDate

    } catch (e: Exception) {
        return null
    }

}
