/*
 * Shows the claim screen. On creation it injects Retrofit, builds the claims service, holds a
 * partial wake lock, and starts either a deal claim or a catalog-reward claim, depending on
 * whether the intent carries deal details. When the claim emits, the progress bar fades out and a
 * ClaimFragment built from the result is added; on error the connectivity handler runs and the
 * activity finishes. While resumed, system brightness is forced to maximum and restored on pause.
 * onDestroy unsubscribes and releases the wake lock.
 */
package com.evrovia.allpointsrewards.view.claimScreen

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.location.Location
import android.os.Bundle
import android.os.PowerManager
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import com.evrovia.allpointsrewards.R
import com.evrovia.allpointsrewards.core.FeedbackDialog.FeedbackDialog
import com.evrovia.allpointsrewards.model.DealDetails
import com.evrovia.allpointsrewards.view.BestLocationObservable
import com.evrovia.allpointsrewards.view.connectivityErrorHandler
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import com.evrovia.allpointsrewards.view.withConnectivity
import retrofit2.Retrofit
import rx.Observable
import rx.Subscription

class ClaimActivity : AppCompatActivity() {

    private var subscription: Subscription? = null
    lateinit var retrofit: Retrofit
    var claimsService: ClaimsService? = null
        private set
    var wakelock: PowerManager.WakeLock? = null
        private set

    var isActivityResumed = false
        private set

    var isDoneDialog: AlertDialog? = null
        private set

    /**
     * Releases the wake lock only if it is held, then replaces itself with a no-op, so any later
     * call does nothing.
     */
    var killWakeLock: () -> Unit = {
        if (wakelock?.isHeld == true) wakelock?.release()
        killWakeLock = {}
    }

    /**
     * A value of -1 means the system brightness could not be read, and then onResume and onPause
     * leave the setting untouched.
     */
    private var brightness: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.evrovia.forward.R.layout.activity_claim)
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar)
        (application as AllPointRewardsApplication).networkComponent.inject(this)
        // retrofit is lateinit and is filled by the inject call above, so creating the service
        // before injection would throw.
        claimsService = retrofit.create(ClaimsService::class.java)

        wakelock = (getSystemService(POWER_SERVICE) as PowerManager)
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ClaimScreenWakeLock")
        // Acquired with no timeout; it stays held until killWakeLock runs in onDestroy.
        wakelock?.acquire()

        // A "dealDetails" extra selects the deal path; without it, the catalog path reads the
        // reward, catalog and location strings from the intent.
        val dealClaimData: Observable<ClaimData> =
                intent?.getParcelableExtra<DealDetails>("dealDetails")?.let { getDealClaimData(it) } ?: getCatalogClaimData()

        subscription = dealClaimData
                .subscribe({ claimData ->
                    (findViewById(R.id.progressBar) as ProgressBar).animate()
                            .setDuration(100)
                            .alpha(0F)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    (findViewById(R.id.progressBar) as ProgressBar).visibility = View.GONE
                                }
                            })
                    FeedbackDialog.incrementFeedbackCriteria(this, 0)
                    val dr: FragmentTransaction = supportFragmentManager.beginTransaction()
                    // commitAllowingStateLoss lets the add go through even if the result arrives
                    // after the activity state was saved; that add may then be lost on restore.
                    dr.add(R.id.fragmentContainer, ClaimFragment.newInstance(claimData))
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .commitAllowingStateLoss()
                }, connectivityErrorHandler(this) {
                    // This runs from the error path, so any failure in the claim chain, including
                    // a null service, closes the screen.
                    finish()
                })
    }

    /**
     * Posts the claim once for each location the observable emits. A null location turns latitude,
     * longitude and accuracy into the text "null", and a null dealId becomes "null" as well.
     */
    fun getDealClaimData(dealDetails: DealDetails): Observable<ClaimData> =
            BestLocationObservable(this)
                    .flatMap { location: Location? ->
                        claimsService?.let {
                            PostDealClaim(this,
                                    it,
                                    dealDetails.dealId?.toInt().toString(),
                                    location?.latitude.toString(),
                                    location?.longitude.toString(),
                                    location?.accuracy.toString())
                                    .compose(this.withConnectivity())
                        } ?: Observable.error(Exception("Claim Service is null"))
                    }

    /**
     * Missing reward or catalog ids are sent as empty strings. The location extras are passed
     * through as nullable strings.
     */
    fun getCatalogClaimData() : Observable<ClaimData> =
            claimsService?.let {
                PostCatalogRewardClaim(this,
                        it,
                        intent?.getStringExtra("rewardId") ?: "",
                        intent?.getStringExtra("catalogId") ?: "",
                        intent?.getStringExtra("latitude"),
                        intent?.getStringExtra("longitude"),
                        intent?.getStringExtra("accuracy"))
                        .compose(this.withConnectivity())
            } ?: Observable.error(Exception("Claim Service is null"))

    override fun onResume() {
        super.onResume()
        isActivityResumed = true
        // Captures the current system setting so onPause can restore it. 255 is the top of the
        // setting's 0–255 range.
        brightness = android.provider.Settings.System.getInt(
                contentResolver,
                android.provider.Settings.System.SCREEN_BRIGHTNESS, -1)

        if (brightness != -1)
            android.provider.Settings.System.putInt(contentResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, 255)
    }

    override fun onPause() {
        super.onPause()
        isActivityResumed = false
        if (brightness != -1)
            // Puts back the value captured in onResume.
            android.provider.Settings.System.putInt(contentResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness)
    }

    override fun onDestroy() {
        // Unsubscribing first stops a late result from adding a fragment to a destroyed activity.
        subscription?.unsubscribe()
        killWakeLock()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(com.evrovia.forward.R.menu.new_claim_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when(menuItem.itemId) {
            R.id.done ->
                (
                    AlertDialog.Builder(this).setTitle(getString(com.evrovia.forward.R.string.done_dialog_title))
                        .setMessage(getString(com.evrovia.forward.R.string.done_dialog_message))
                        .setPositiveButton(getString(com.evrovia.forward.R.string.done_dialog_positive_btn), { _, _ -> finish()})
                        .setNegativeButton(getString(com.evrovia.forward.R.string.done_dialog_negative_btn), null)
                        .create().apply {
                            // Keeps a reference to the most recent dialog. Each tap on Done builds
                            // a new one and overwrites this field.
                            isDoneDialog = this
                        }
                ).show()
        }
        // Always delegates to super, including after showing the Done dialog.
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Back presses are ignored, so the screen closes only through the Done dialog's positive
     * button or the error handler.
     */
    override fun onBackPressed() {}
}
