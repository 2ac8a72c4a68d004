/*
 * Shows one catalog reward and runs the flow for claiming it. newInstance stores the rewards list,
 * a location and an index in the arguments; onCreate reads them back, picks the reward at that
 * index, has Retrofit injected and builds the three services from it. onViewCreated binds the
 * reward's fields to views and wires the claim button, which branches on the fulfillment type. The
 * external branch chains a profile fetch, an optional address lookup, two confirmation dialogs and
 * a claim post; the in-store branch shows a claim dialog that opens ClaimActivity, or a
 * visit-the-store notice. DialogObservable turns dialogs into Observables that complete on
 * dismiss, and the single subscription field is unsubscribed before each new flow and in
 * onDestroy.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import com.evrovia.forward.R
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility
import com.evrovia.allpointsrewards.view.TextView
import com.evrovia.allpointsrewards.view.claimScreen.ClaimActivity
import com.evrovia.allpointsrewards.view.claimScreen.ClaimData
import com.evrovia.allpointsrewards.view.claimScreen.ClaimsService
import com.evrovia.allpointsrewards.view.claimScreen.PostCatalogRewardClaim
import com.evrovia.allpointsrewards.view.connectivityErrorHandler
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import com.evrovia.allpointsrewards.view.rewardDetail.util.AspectRatioImageView
import com.squareup.picasso.Picasso
import retrofit2.Retrofit
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2
import rx.schedulers.Schedulers

/**
 * This is a fragment that is used to display a single reward
 */
class RewardItemFragment :
        Fragment() {

    /**
     * This is a companion object that creates and returns an instance of the fragment
     */
    companion object {

        /**
         * This is a simple string to be used as the key between the [RewardsData] passed along in
         * the bundle
         */
        private const val CATALOG_DATA = "CATALOG_DATA"

        /**
         * This is a simple string to be used as the key between the [Location] passed along in
         * the bundle
         */
        private const val LOCATION = "location"

        /**
         * This is a simple string to be used as the key between the index of the fragment and
         * the reward that the fragment should represent
         */
        val INDEX = "index"

        /**
         * This is a function used to return an instance of the [RewardItemFragment]
         * @param rewardsData - A [RewardsData] class that contains all of the rewards that are
         * displayed on the catalog.
         * @param index - The index of the reward that this fragment is supposed to represent
         * @return returns the instance of the [RewardItemFragment] that should correspond with
         * the specified index.
         */
        fun newInstance(rewardsData: RewardsData?, location: Location?, index : Int) : RewardItemFragment {
            val rewardItemFragment = RewardItemFragment()
            rewardItemFragment.arguments = Bundle()
            // The !! cannot fail here because arguments was assigned on the line above; a null
            // rewardsData or location is stored as a null value and read back as null in onCreate.
            rewardItemFragment.arguments!!.putParcelable(CATALOG_DATA, rewardsData)
            rewardItemFragment.arguments!!.putParcelable(LOCATION, location)
            rewardItemFragment.arguments!!.putInt(INDEX, index)
            return  rewardItemFragment
        }
    }
    /**
     * This holds the [RewardsData] associated with the fragment.
     */
    var rewardsData: RewardsData? = null
        private set

    /**
     * This is a private var that holds the [Location] associated with
     * the fragment.
     */
    private var location: Location? = null
        private set

    /**
     * This holds the [RewardItem] that is associated with the fragment
     */
    var rewardItem: RewardItem? = null
        private set

    /**
     * This is set by the inject call in onCreate, before any service is created; if the activity's
     * application is not an AllPointRewardsApplication, or it has no networkComponent, injection
     * is skipped and the first read throws UninitializedPropertyAccessException.
     */
    lateinit var retrofit: Retrofit

    /**
     * Holds the claim flow currently running, or the dialog currently shown; a new click replaces
     * it, and onDestroy clears it.
     */
    var subscription: Subscription? = null

    /**
     * Both ids pass through toInt and back to text; when the data or its id is null, toString is
     * called on a null Int and returns the text "null" rather than a Kotlin null.
     */
    fun rewardId(): String = rewardsData?.id?.toInt().toString()
    fun catalogId(): String = rewardItem?.id?.toInt().toString()
    /**
     * Unlike the id helpers, these three return a real null when no location was passed in.
     */
    fun latitude(): String? = location?.latitude?.toString()
    fun longitude(): String? = location?.longitude?.toString()
    fun accuracy(): String? = location?.accuracy?.toString()

    /**
     * These stay null until onCreate builds them from retrofit; the flows below fall back to error
     * Observables when one is still null.
     */
    private var profileService: ProfileService? = null
    private var addressService: AddressService? = null
    private var claimsService: ClaimsService? = null


    /**
     * This is the initial setup for a new instance of this fragment.
     * @param savedInstanceState - The bundle that contains the information about the instance
     * of this fragment that previously existed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment was created without newInstance, because then it has no
        // arguments bundle.
        rewardsData = arguments!!.getParcelable(CATALOG_DATA)
        location = arguments!!.getParcelable(LOCATION)
        // An index past the end of rewardItems throws here; rewardItem stays null only when
        // rewardsData or its list is null.
        rewardItem = rewardsData?.rewardItems?.get(arguments!!.getInt(INDEX))
        (activity?.application as? AllPointRewardsApplication)?.networkComponent?.inject(this)
        addressService = retrofit.create(AddressService::class.java)
        profileService = retrofit.create(ProfileService::class.java)
        claimsService = retrofit.create(ClaimsService::class.java)
    }

    /**
     * This inflates the correct view for this fragment.
     * @param inflater - The [LayoutInflater] that is used to inflate the corresponding layout
     * @param container - The [ViewGroup] that this view's inflated view will be the child of.
     * @param savedInstanceState - The saved state of a previous instance of this fragment, if any.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?) : View? =
            inflater.inflate(R.layout.fragment_reward_item,
                    container,
                    false)

    override fun onViewCreated(view: View,
                               savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the first media entry typed "image" and inserts its url into the imageUrl string
        // template; when no such entry exists, no image is loaded.
        rewardItem?.media
            ?.firstOrNull { it?.type == "image" }
            ?.url
            ?.let {
                Picasso.with(context)
                    ?.load(String.format(getString(R.string.imageUrl), it))
                    ?.into(requireView().findViewById<AspectRatioImageView>(R.id.media))

            }
        requireView().findViewById<TextView>(R.id.tagger)
                .text = rewardItem?.availabilityMessage

        val availabilityMessage = rewardItem?.availabilityMessage
        // The tag view is hidden when the availability message is null or empty, so no empty label
        // takes up space.
        requireView().findViewById<TextView>(R.id.tagger).visibility =
                if (availabilityMessage.isNullOrEmpty()) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.rewardsTitle)
                .text = rewardItem?.title
        requireView().findViewById<TextView>(R.id.description)
                .text = rewardItem?.description
        requireView().findViewById<TextView>(R.id.pointsRequiredMessage)
                .text = rewardItem?.pointsRequiredMessage

        val pointsNeeded = rewardItem?.pointsNeeded
        val pointsRequired = rewardItem?.pointsRequired
        // Progress is the percent of the required points already earned; for example, pointsNeeded
        // 250.0 and pointsRequired 1000.0 give (1 - 0.25) * 100 = 75. When either value is null,
        // the bar keeps its layout default.
        if (pointsNeeded != null && pointsRequired != null) {
            requireView().findViewById<ProgressBar>(R.id.progressBar)
                .progress = ((1.0 - (pointsNeeded / pointsRequired)) * 100).toInt()
        }
        requireView().findViewById<TextView>(R.id.pointsNeededMessage)
                .text = rewardItem?.pointsNeededMessage
        // Claiming is enabled only when pointsNeeded is exactly 0.0; a null reward leaves the
        // button disabled.
        requireView().findViewById<Button>(R.id.claimButton)
                .isEnabled = rewardItem?.pointsNeeded == 0.0

        // A missing isAvailable counts as unavailable, so the unavailable message is shown unless
        // the flag is true.
        val booleanValue = rewardItem?.isAvailable ?: false
        val visibility = if (booleanValue) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.unavailableMessage)
                .visibility = visibility
        requireView().findViewById<TextView>(R.id.unavailableMessage)
                .text = rewardItem?.unavailableMessage

        requireView().findViewById<Button>(R.id.claimButton).setOnClickListener {
            // Only these two fulfillment types do anything; any other value, or null, makes the
            // click a no-op.
            when(rewardItem?.fulfillmentConfigType) {
                "ExtFulfillment" -> {
                    val overlay = activity?.findViewById<View>(R.id.catalogOverlay)
                    val progressBar = activity?.findViewById<View>(R.id.catalogProgressBar)
                    // Unsubscribing the previous flow also dismisses any dialog it still has open,
                    // through the doOnUnsubscribe in DialogObservable.
                    subscription?.unsubscribe()
                    subscription = ExtFulfillmentFlow()
                        .doOnSubscribe {
                            // While the flow runs, the catalog overlay is made clickable so it
                            // takes touches, and the spinner is shown; doOnTerminate undoes both
                            // on completion or error.
                            overlay?.isClickable = true
                            progressBar?.visibility = View.VISIBLE
                        }
                        .doOnTerminate {
                            overlay?.isClickable = false
                            progressBar?.visibility = View.GONE
                        }
                        .subscribe({
                            // The refresh only works when the host activity implements
                            // updateRewards; otherwise it does nothing.
                            val refresh = { (activity as? updateRewards)?.updateRewards() }
                            // This runs only after PostClaim emits, which needs every dialog in
                            // the flow to be confirmed. The server can ask for a custom dialog
                            // whose title or message falls back to the local strings when missing,
                            // and the rewards refresh only after the user dismisses it.
                            if (it?.showCustomDialog ?: false) {
                                val title = it?.confirmationDialog?.title
                                        ?: getString(R.string.your_information_has_been_sent_title)
                                val message = it?.confirmationDialog?.message
                                        ?: getString(R.string.your_information_has_been_sent_message)

                                AlertDialog
                                    .Builder(context!!)
                                    .setTitle(title)
                                    .setMessage(message)
                                    .setPositiveButton(getString(R.string.okDialogBtnText), null)
                                    .setOnDismissListener {refresh()}
                                    .show()
                            }
                            else {
                                refresh()
                            }
                        }, activity!!.connectivityErrorHandler())
                }
                "InStoreBarcode" -> {
                    subscription?.unsubscribe()
                    // The claim dialog appears only when withinClaimRadius is exactly true; a
                    // false or null value shows the visit-store notice instead.
                    subscription = if(rewardsData?.withinClaimRadius ==  true) {
                        InStoreClaimDialog().subscribe({
                            // ClaimActivity receives the ids and the location taken when the
                            // fragment was created, not a fresh location.
                            activity?.startActivity(
                                Intent(context, ClaimActivity::class.java)
                                    .putExtra("rewardId", rewardId())
                                    .putExtra("catalogId", catalogId())
                                    .putExtra("latitude", latitude())
                                    .putExtra("longitude", longitude())
                                    .putExtra("accuracy", accuracy()))

                        }, activity!!.connectivityErrorHandler())
                    }
                    else {
                        // The empty handlers just show the notice; keeping the subscription lets a
                        // later click or onDestroy dismiss it.
                        VisitStoreDialog().subscribe({}, {})
                    }
                }
            }
        }
    }

    /**
     * Ensure subscription to network requests is discarded when the fragment is destroyed
     */
    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing stops any pending network work and closes any open flow dialog, so neither
        // touches the fragment after it is destroyed.
        subscription?.unsubscribe()
        subscription = null
    }

    /**
     * Each flatMap stage starts only after the stage before it emits. Cancelling either dialog
     * completes that dialog's stream without emitting, so the later stages never run and the whole
     * flow completes without reaching the subscriber's success handler.
     */
    fun ExtFulfillmentFlow() =
        GetProfile()
            .flatMap { profile ->
                val postalCode = profile
                    ?.profileDetailList
                    ?.firstOrNull { it?.fieldLabel == "Zip Code" }
                    ?.fieldValue
                // Pairs the profile with its address lookup. A blank zip code skips the network
                // call, and a failed lookup is turned into null, so a missing address never stops
                // the flow.
                Observable.zip(
                    Observable.just(profile),
                    if (postalCode.isNullOrBlank()) {
                        Observable.just<AddressData>(null)
                    } else {
                        GetAddressData(postalCode.toString()).onErrorReturn { null }
                    },
                    Func2 { p: ProfileData?, a: AddressData? -> Pair(p, a) }
                )
            }
            .flatMap { VerifyProfileDialog(it.first, it.second) }
            .flatMap { ExtFulfillmentClaimDialog() }
            .flatMap { PostClaim() }

    /**
     * Posts device and user details to get the profile. Its location comes from LocationsUtility
     * at call time, not from the fragment's stored location. The request runs on the io scheduler
     * and results arrive on the main thread.
     */
    fun GetProfile() : Observable<ProfileData?> {
        val location = LocationsUtility.getCurrentApplicationLocation()
        return profileService?.postProfile(
                ProfilePostBody(
                    getString(R.string.app_retailer_value),
                    "5.5.1",
                    "YOUR_APP_ID",
                    AllPointRewardsApplication.consumerId,
                    AllPointRewardsApplication.deviceID,
                    location?.latitude?.toString(),
                    location?.longitude?.toString(),
                    AllPointRewardsApplication.loginID,
                    "0",
                    Build.MANUFACTURER + " " + Build.MODEL,
                    Build.VERSION.RELEASE,
                    "Android"))
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?: Observable.error(Exception("Profile Service is null"))
    }

    /**
     * When addressService is null, the result is an error Observable; the caller's onErrorReturn
     * turns that into a null address.
     */
    fun GetAddressData(postalCode: String) =
        addressService?.getAddress(postalCode)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?:Observable.error<AddressData>(Exception("Postal Code Service is null"))

    /**
     * Claim minutes and required points are cut down to Int before formatting, so a value like
     * 15.0 shows as 15.
     */
    fun InStoreClaimDialog() = DialogObservable(
            title = getString(R.string.claim_this_reward_in_store_title),
            message = String.format(getString(R.string.claim_this_reward_in_store_message),
                    rewardItem?.claimTimeMinutes?.toInt(),
                    rewardItem?.title,
                    rewardItem?.pointsRequired?.toInt()),
            positive = getString(R.string.claim_now),
            negative = getString(R.string.action_cancel))

    fun VisitStoreDialog() = DialogObservable(
            title = getString(R.string.you_must_be_at_the_store_title),
            message = String.format(getString(R.string.you_must_be_at_the_store_message)),
            positive = getString(R.string.okDialogBtnText))


    fun ExtFulfillmentClaimDialog() = DialogObservable(
        title = getString(R.string.claim_this_reward_3rd_party_title),
        message = String.format(getString(R.string.claim_this_reward_3rd_party_message),
            rewardItem?.title,
            rewardItem?.pointsRequired),
            positive = getString(R.string.claim_now),
            negative = getString(R.string.action_cancel)
        )

    /**
     * Builds the profile summary the user confirms before the external claim is posted.
     */
    fun VerifyProfileDialog(profile: ProfileData?,
                                    addressData: AddressData?) : Observable<Unit> {
        // A missing field or a blank value both give defaultValue; for example, a blank Street
        // yields "address not provided".
        fun findField(fieldLabel: String, defaultValue: String = "") : String =
            profile
                ?.profileDetailList
                ?.firstOrNull { it?.fieldLabel == fieldLabel }
                ?.fieldValue
                .let { if (it == null || it.isBlank()) defaultValue else it }

        // Looks only at the first result, and returns the first component whose types list
        // contains the given label.
        fun findAddressComponent(component: String) =
            addressData
                ?.results
                ?.firstOrNull()
                ?.address_components
                ?.firstOrNull { it?.types?.contains(component) ?: false }

        // City and state are added only when the address status is "OK"; for example, locality
        // Austin and state TX make the second line "Austin, TX 78701". Otherwise, only the zip
        // code or its default appears.
        return DialogObservable(
            title = getString(R.string.confirm_your_profile_title),
            message = String.format(getString(R.string.confirm_your_profile_message),
                findField("First Name") + " " + findField("Last Name"),
                findField("Email"),
                findField("Street", "address not provided") + "\n" +
                        (if (addressData?.status == "OK")
                            (findAddressComponent("locality")?.long_name ?: "") + ", " +
                                    (findAddressComponent("administrative_area_level_1")?.short_name ?: "") + " "
                        else "") +
                         findField("Zip Code", "zip code not provided") + "\n" +
                                findField("Country", "country not provided"),
                findField("Mobile #", "not provided")),
            positive = getString(R.string.continueDialogboxBtnText),
            negative = getString(R.string.action_cancel)
        )
    }

    /**
     * If the activity is null, the inner let yields null as well, so the same error Observable is
     * returned as for a missing claimsService.
     */
    fun PostClaim() =
            claimsService
                    ?.let {
                        activity
                                ?.let {
                                    PostCatalogRewardClaim(it,
                                            claimsService!!,
                                            rewardId(),
                                            catalogId(),
                                            latitude(),
                                            longitude(),
                                            accuracy())
                                }
                    }
                    ?: Observable.error<ClaimData>(Exception("Claim Service is null"))


    /**
     * Wraps an AlertDialog as a cold Observable: each subscription shows a new dialog, the
     * positive button emits one Unit value, and any dismissal completes the stream. Unsubscribing
     * dismisses the dialog, so the caller can close it early. context!! throws if the fragment is
     * detached when the stream is subscribed.
     */
    fun DialogObservable(title: String, message: String, positive: String, negative: String? = null) : Observable<Unit> {
        var dialog: AlertDialog? = null
        return Observable.create<Unit> { s ->
            val builder = AlertDialog
                    .Builder(context!!)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positive, { _, _ -> s.onNext(null) })
                    .setOnDismissListener { s.onCompleted(); dialog = null; }
            // A negative button is added only when its text is given; its null listener simply
            // dismisses the dialog, which completes without emitting and so acts as a cancel.
            dialog = if (negative == null) builder.show()
            else {
                builder
                        .setNegativeButton(negative, null)
                        .show()
            }
        }.doOnUnsubscribe { dialog?.dismiss() }
    }
}
