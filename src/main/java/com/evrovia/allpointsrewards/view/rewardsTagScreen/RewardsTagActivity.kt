/*
 * Lets a consumer view and edit the loyalty tags stored on their profile. On create, the activity
 * injects Retrofit and fetches the consumer details. It splits the comma-separated loyaltyRFId
 * into a tag list and hands that list to RewardsTagFragment. The fetched response is kept in
 * tagResponse and later reused as the update request, so submitting needs the fetch to have
 * emitted first. One Subscription field holds whichever request is active: submitting cancels the
 * fetch, and onDestroy cancels whatever remains.
 */
package com.evrovia.allpointsrewards.view.rewardsTagScreen

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View

import com.evrovia.allpointsrewards.core.utility.ConsumerRequestHandler
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility
import com.evrovia.allpointsrewards.model.ConsumerDetailResponse
import com.evrovia.allpointsrewards.view.connectivityErrorHandler
import com.evrovia.allpointsrewards.view.getRetailerValue
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import com.evrovia.allpointsrewards.view.registrationScreen.util.Validator
import com.evrovia.allpointsrewards.view.rewardsTagScreen.util.ConsumerService
import com.evrovia.allpointsrewards.view.withConnectivity
import com.evrovia.forward.R

import javax.inject.Inject

import retrofit2.Retrofit

import rx.Observable
import rx.Subscription

class RewardsTagActivity : AppCompatActivity() {

	@Inject
	lateinit var retrofit: Retrofit

	/**
	 * Holds the single active request; it is replaced on submit and released in onDestroy.
	 */
	private var subscription: Subscription? = null
	/**
	 * Set as a side effect of the fetch's map step; while it is null, validateTagsAndSubmit sends
	 * nothing.
	 */
	var tagResponse: ConsumerDetailResponse? = null
	private val validator = Validator()
	/**
	 * Fully qualified class name read from the ActivityName extra; startNextActivity opens it
	 * after a successful save.
	 */
	private var activityNavigation: String? = null

	companion object {
		private val SHOW_SKIP = "showSkip"

		@JvmStatic
		@JvmOverloads
		fun show(activity: Activity, activityNavigation: String? = null, showSkip: Boolean = false) {
			val intent =
					Intent(activity, RewardsTagActivity::class.java).apply {
						putExtra(SHOW_SKIP, showSkip)
						putExtra("ActivityName", activityNavigation)
					}
			activity.startActivity(intent)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_rewards_tag)

		(application as AllPointRewardsApplication).networkComponent.inject(this)
		// A missing extra counts as false, which leaves the Up arrow shown.
		val showSkip = intent?.extras?.getBoolean(SHOW_SKIP) ?: false

		val toolbar: Toolbar? = findViewById(R.id.toolbar)
		toolbar?.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp))
		setSupportActionBar(toolbar)
		if (showSkip) {
			supportActionBar?.apply { setDisplayHomeAsUpEnabled(false) }
		}
		activityNavigation = intent?.extras?.getString("ActivityName")
		subscription =
				getRewardsTag()
						.doOnSubscribe {
							// The title is set when the request is subscribed, not when it
							// returns.
							toolbar?.title = getString(R.string.myrewardsId_txt)
						}
						.subscribe(
								{ response ->
									supportFragmentManager
											.beginTransaction()
											.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
											.replace(
													com.evrovia.allpointsrewards.R.id.fragmentContainer,
													RewardsTagFragment.newInstance(showSkip, response)
											)
											.commitAllowingStateLoss()
								},
								connectivityErrorHandler(this) { finish() }
						)
	}

	override fun onOptionsItemSelected(item: MenuItem?): Boolean {
		if (item?.itemId == android.R.id.home) {
			// Up acts like Back and returns to the previous screen rather than to a declared
			// parent activity.
			super.onBackPressed()
			return true
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onDestroy() {
		subscription?.unsubscribe()
		super.onDestroy()
	}

	fun validateTagsAndSubmit(tags: ArrayList<String>?) {
		// Blank entries are dropped before validation, so ["A1", " "] is checked as ["A1"].
		val validTags = tags?.filter { tag -> tag.isNotBlank() }
		if (!validator.areConsumerIdsValid(validTags)) {
			AlertDialog.Builder(this)
					.setMessage(getString(R.string.rewardIDNotAvailableText))
					.setPositiveButton("OK", null)
					.show()
		} else if (tagResponse != null) {
			// Passes the unfiltered list; submitTags drops blank entries again itself.
			submitTags(tags)
		}
	}

	fun getRewardsTag(): Observable<ArrayList<String>> {
		val rewardsTagRequest = ConsumerRequestHandler.getProfileDetailsRequest(getRetailerValue(this))
		val consumerService = retrofit.create(ConsumerService::class.java)
		return consumerService
				.getConsumerDetails(rewardsTagRequest)
				.compose(withConnectivity(this))
				.map { response ->
					tagResponse = response
					// For example, loyaltyRFId "A1,,B2" splits to [A1, "", B2] and yields [A1,
					// B2]. A null response or a null field yields an empty list.
					ArrayList(
							response
									?.loyaltyRFId
									?.split(",")
									?.filter { tag -> tag.isNotBlank() }
									.orEmpty()
					)
				}
	}

	fun submitTags(tags: ArrayList<String>?) {
		val updateConsumerRequest = tagResponse
		val location = LocationsUtility.getCurrentApplicationLocation()
		val validTags = tags?.filter { tag -> tag.isNotBlank() }
		// Non-blank tags joined with commas
		val loyaltyRFId: String =
				if (validTags?.isNotEmpty() == true) {
					// reduce joins the tags with commas, so [A1, B2] gives "A1,B2". The isNotEmpty
					// guard matters because reduce throws on an empty list.
					validTags.reduce { acc, s -> "$acc,$s" }
				} else {
					""
				}
		// With no current location, the null coordinates become the text "null".
		updateConsumerRequest?.latitude = location?.latitude.toString()
		updateConsumerRequest?.longitude = location?.longitude.toString()
		updateConsumerRequest?.deviceId = AllPointRewardsApplication.deviceID
		updateConsumerRequest?.loginId = AllPointRewardsApplication.loginID
		updateConsumerRequest?.consumerId = AllPointRewardsApplication.consumerId
		updateConsumerRequest?.authKey = "YOUR_SERVICE_AUTH_KEY"
		updateConsumerRequest?.loyaltyRFId = loyaltyRFId

		val consumerService = retrofit.create(ConsumerService::class.java)
		var progressDialog: ProgressDialog? = null
		// Cancels the earlier fetch if it is still running, so the field tracks only the new
		// request.
		subscription?.unsubscribe()
		subscription =
				consumerService
						.updateConsumer(updateConsumerRequest ?: ConsumerRequestHandler.getCommonConsumerRequest())
						.compose(withConnectivity(this))
						.doOnSubscribe {
							// The dialog exists only after subscription, so it is a nullable var
							// captured by the callbacks. It is dismissed on both termination and
							// unsubscription, so leaving the screen mid-request also closes it.
							progressDialog = ProgressDialog.show(this, "", "Submitting Tags...", true)
						}
						.doOnTerminate { progressDialog?.dismiss() }
						.doOnUnsubscribe { progressDialog?.dismiss() }
						.subscribe(
								{ response ->
									val success: Boolean = response?.success?.toBoolean() ?: false
									// success arrives as text; anything other than "true"
									// (ignoring case), or a missing value, counts as failure.
									if (success) {
										AlertDialog.Builder(this)
												.setMessage(getString(R.string.userProfileUpdate))
												.setPositiveButton("OK") { _, _ -> startNextActivity() }
												.show()
									} else {
										AlertDialog.Builder(this)
												.setMessage(response?.message ?: "Error")
												.setPositiveButton("OK", null)
												.show()
									}
								},
								connectivityErrorHandler(this)
						)
	}

	fun startNextActivity(view: View? = null) {
		activityNavigation?.let {
			// The target class is looked up by name at run time; with no ActivityName extra, the
			// screen just finishes.
			startActivity(Intent(this, Class.forName(it))
				.putExtra("IsAppFeedbackSaved", 0))
		}
		finish()
	}
}
