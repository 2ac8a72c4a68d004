/*
 * Hosts an interactive step before a deal's details. start() opens this screen with a DealDetails
 * extra and no transition animation, and onCreate adds the fragment that matches the deal's
 * userAction. When the details are missing or the action is not one handled here, an
 * update-required dialog appears and the screen closes when it is dismissed. actionCallback, the
 * fragmentCallback method, either asks the user to register, warns that the location is not
 * claimable, or opens DealDetailScreen. isActionOccurring blocks repeated callbacks until a dialog
 * is dismissed.
 */
@file:JvmName("ParentDealActivityKt")

package com.evrovia.allpointsrewards.view.parentDeal

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.Toast

import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.model.DealDetails
import com.evrovia.allpointsrewards.view.launcher.DealDetailScreen
import com.evrovia.allpointsrewards.view.launcher.RegistrationScreen
import com.evrovia.forward.R

/**
 * Extra key shared by start() and onCreate, and both must use it for the details to arrive.
 */
val DEAL_DETAILS = "dealDetails"

fun start(activity: Activity, dealDetails: DealDetails) {
    val parentDealIntent = Intent(activity, ParentDealActivity::class.java)
    parentDealIntent.putExtra(DEAL_DETAILS, dealDetails)
    activity.startActivity(parentDealIntent)
    // Passing zero for both animations switches off the transition.
    activity.overridePendingTransition(0, 0)
}

class ParentDealActivity : AppCompatActivity(), fragmentCallback {

    /**
     * True while one action is being handled. actionCallback sets it, and only the registration or
     * unverified-location dialog's dismiss listener clears it, so the success path never resets it
     * before finish().
     */
    var isActionOccurring = false

    private var loginRequired = false
    private var isClaimable = false
    private var dealId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_deal)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar!!.setTitle("")
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_back)
        setSupportActionBar(toolbar)
        // Stays null unless userAction matches a supported value; otherwise onCreate shows the
        // no-support dialog.
        var fragment: ShakeScreenFragment? = null

        val dealDetails: DealDetails? = intent.extras.getParcelable(DEAL_DETAILS)
        dealDetails?.let { parentDealsrDetails ->
            dealId = parentDealsrDetails.dealId
            // Missing flags count as false, so a deal with no loginRequired value never asks for
            // login, and one with no isClaimable value is treated as not claimable.
            loginRequired = (parentDealsrDetails.loginRequired ?: false)
            isClaimable = (parentDealsrDetails.isClaimable ?: false)

            // Lower-casing makes the match case-insensitive, so "Shake" selects the shake
            // fragment; a null userAction matches nothing.
            when (parentDealsrDetails.userAction?.toLowerCase()) {
                "shake" -> {
                    fragment = ShakeFragment(parentDealsrDetails)
                }
            }

            // Both an unrecognised action and absent details end in the same update-required
            // dialog.
            fragment?.let { frag ->
                supportFragmentManager.beginTransaction()
                        .add(com.evrovia.allpointsrewards.R.id.fragmentContainer, frag).commit()
            } ?: run { noSupportForParentDeal() }

        } ?: noSupportForParentDeal()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                super.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * The dismiss listener finishes the activity, so the screen closes whichever button is chosen.
     * The neutral button opens the store link from resources and falls back to a toast when no app
     * can handle it.
     */
    fun noSupportForParentDeal() {
        MakeAlert(this,
                getString(R.string.update_required_title),
                getString(R.string.update_required_message))
                .putPositiveButton(getString(R.string.okDialogBtnText), null)
                .putNeutralButton(getString(R.string.update_txt), DialogInterface.OnClickListener { _, _ ->
                    try {
                        //Go to google play store to update app if it is outdated
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_url))))
                    } catch (anfe: ActivityNotFoundException) {
                        //in case the user doesn't have Google Play installed
                        Toast.makeText(this, getString(R.string.cannot_open_play_store_toast), Toast.LENGTH_LONG).show()
                    }
                })
                .onDismiss(DialogInterface.OnDismissListener { finish() })
                .show()
    }

    /**
     * The checks run in order, login first and then claimability. For example, a claimable deal
     * that needs login, with the user logged out, still shows the registration dialog. Calls made
     * while isActionOccurring is true are ignored.
     */
    override fun actionCallback() {
        if (!isActionOccurring) {
            isActionOccurring = true
            if (loginRequired && !PreferencesManager.isUserLoggedIn(this)) {
                askForRegistration()
            } else if (!isClaimable) {
                // The location is not claimable:
                // warn the user that it has not been verified yet.
                warnOfUnverifiedLocation()
            } else {
                // isChildGameDeal is always true here, and dealId is null if the details carried
                // none.
                startActivity(Intent(this, DealDetailScreen::class.java)
                        .putExtra("dealId", dealId)
                        .putExtra("isChildGameDeal", true))
                finish()
            }
        }
    }

    /**
     * Any dismissal, including the one that follows OK after navigation starts, clears
     * isActionOccurring so the action can run again when the user returns.
     */
    fun askForRegistration() {
        MakeAlert(this,
                getString(R.string.login_required_title),
                getString(R.string.login_required_message))
                .putPositiveButton(getString(R.string.okDialogBtnText), DialogInterface.OnClickListener
                { _, _ -> navigateToRegistrationScreen() })
                .putNegativeButton(getString(R.string.cancelDialogBtnText), null)
                .onDismiss(DialogInterface.OnDismissListener { isActionOccurring = false })
                .show()
    }

    /**
     * The dismiss listener clears the flag and then closes this screen, so the user cannot retry
     * from here.
     */
    fun warnOfUnverifiedLocation() {
        MakeAlert(this,
                getString(R.string.not_claimable_title),
                getString(R.string.not_claimable_message))
                .putPositiveButton(getString(R.string.okDialogBtnText), null)
                .onDismiss(DialogInterface.OnDismissListener { isActionOccurring = false; finish()})
                .show()
    }

    /**
     * This activity stays open underneath, so leaving registration returns to it; the extras tell
     * RegistrationScreen where it was opened from.
     */
    fun navigateToRegistrationScreen() {
        val intent = Intent(this, RegistrationScreen::class.java)
        intent.putExtra("FromSideBar", true)
        intent.putExtra("ActivityName", "ParentDealActivity")
        startActivity(intent)
        overridePendingTransition(R.anim.activity_push_up_in, R.anim.push_up_out)
    }
}
