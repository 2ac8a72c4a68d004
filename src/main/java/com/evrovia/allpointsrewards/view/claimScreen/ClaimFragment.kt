/*
 * Shows one claimed reward or deal from the ClaimData passed in through newInstance, and counts
 * down how long the claim stays valid. onViewCreated fills the image, texts, barcode list and
 * claim time, then starts a CountDownTimer that updates the timer text each second. When the timer
 * ends it marks the claim finished, calls into the hosting ClaimActivity and shows an expiry
 * dialog now or at the next onResume. onDestroyView cancels the timer.
 */
package com.evrovia.allpointsrewards.view.claimScreen

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evrovia.allpointsrewards.view.claimScreen.list.ListAdapter
import com.evrovia.allpointsrewards.view.rewardDetail.timeFormat
import com.evrovia.forward.R
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_claim.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class ClaimFragment : Fragment() {

    companion object {
        /**
         * Bundle key shared by newInstance and onCreate, so both must use the same string.
         */
        private val CLAIM_DATA = "claimData"

        fun newInstance(claimData: ClaimData): ClaimFragment {
            return ClaimFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(CLAIM_DATA, claimData)
                }
            }
        }
    }

    /**
     * Stays null if the fragment was not built through newInstance, which is why every later read
     * uses safe calls.
     */
    private var claimData: ClaimData? = null

    var countDownTimerFinished: Boolean = false
    private var countDownTimer: CountDownTimer? = null

    /**
     * Called from both onFinish and onResume, it does nothing until the timer has finished. After
     * showing the dialog once it replaces itself with an empty lambda, so a later resume never
     * shows a second dialog. The dialog cannot be cancelled, and its button finishes the activity.
     */
    var showExpiredAlertDialog: () -> Unit = {
        if (countDownTimerFinished) {
            AlertDialog.Builder(activity)
                    .setTitle(getString(R.string.expired_dialog_title))
                    .setMessage(getString(R.string.expired_dialog_message))
                    .setPositiveButton(getString(R.string.expired_dialog_positive_btn))
                    { dialog, id -> activity.finish() }
                    .setCancelable(false)
                    .create()
                    .show()
            this.showExpiredAlertDialog = {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        claimData = arguments?.getParcelable(CLAIM_DATA)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_claim, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Picasso.with(context).load(String.format(context.getString(R.string.imageUrl), claimData?.image?.url)).into(dealImage)
        dealTitle.text = claimData?.title
        dealDescription.text = claimData?.description
        recyclerView.hasFixedSize()
        recyclerView.adapter =
                ListAdapter(activity,
                        claimData?.barcodeItems?.filter {
                            // Keeps only non-null items whose type getType recognises and whose
                            // value is not blank; if barcodeItems is null the adapter gets null.
                            !it?.validBarcodeItemTypeOrNull()?.value.isNullOrBlank()
                        }?.toTypedArray())
        // Timer
        val timeFormat = SimpleDateFormat("mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // Fractional minutes are truncated, e.g. 2.7 becomes 2 and gives 120000 ms. With no claim
        // time it falls back to 5 minutes, 300000 ms, first shown as 05:00 because the formatter
        // runs in UTC.
        val timerValue = TimeUnit.MINUTES.toMillis((claimData?.claimTimeMinutes)?.toDouble()?.toLong() ?: 5)
        timer.text = timeFormat.format(Date(timerValue))
        countDownTimer = object : CountDownTimer(timerValue, 1000) {
            override fun onFinish() {
                countDownTimerFinished = true
                timer.text = timeFormat.format(Date(0))
                (activity as? ClaimActivity).apply {
                    this?.killWakeLock?.invoke()
                    this?.isDoneDialog?.dismiss()
                    if (this?.isActivityResumed ?: false) {
                        showExpiredAlertDialog()
                    }
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                timer.text = timeFormat.format(Date(millisUntilFinished))
            }
        }.start()

        // Renders value as HTML with clickable links, or hides the text view and its optional
        // header when the value is null or blank.
        fun updateTextViews(textView: TextView, headerTextView: TextView?, value: String?) {
            if (!value.isNullOrBlank()) {
                textView.movementMethod = LinkMovementMethod.getInstance()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textView.text = Html.fromHtml(value ?: "", Html.FROM_HTML_MODE_LEGACY)
                } else {
                    @Suppress("DEPRECATION")
                    textView.text = Html.fromHtml(value ?: "")
                }
            } else {
                headerTextView?.visibility = View.GONE
                textView.visibility = View.GONE
            }
        }
        // Cashier instructions
        updateTextViews(cashierInstructions, null, claimData?.cashierInstructions)
        // More info
        updateTextViews(moreInfo, moreInfoHeader, claimData?.details?.moreInfo)
        // Fine print
        updateTextViews(finePrint, finePrintHeader, claimData?.details?.finePrint)
        // Time
        serverTime.text = timeFormat(claimData?.serverTime, "'Claimed on 'EEEE',' MMM d h:mm a")
    }

    override fun onResume() {
        super.onResume()
        showExpiredAlertDialog()
    }

    override fun onDestroyView() {
        // Stops further ticks and onFinish from writing to the timer view after the view is gone.
        countDownTimer?.cancel()
        super.onDestroyView()
    }
}
