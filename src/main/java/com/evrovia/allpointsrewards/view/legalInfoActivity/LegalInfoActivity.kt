/*
 * Shows the more-info and fine-print text of one reward in a web view. onCreate injects the
 * Retrofit instance and builds RewardsDetailsService from it. It then reads the RewardsData extra
 * and requests that reward's details on an IO thread. The result is handled on the main thread,
 * where it is stored and rendered as HTML. The subscription is kept so that onDestroy can cancel a
 * request that is still in flight.
 */
package com.evrovia.allpointsrewards.view.legalInfoActivity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem

import com.evrovia.allpointsrewards.view.connectivityErrorHandler
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import com.evrovia.allpointsrewards.view.rewardDetail.RewardsData
import com.evrovia.allpointsrewards.view.rewardDetail.RewardsDetails

import kotlinx.android.synthetic.main.activity_legal_info.*

import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import javax.inject.Inject

class LegalInfoActivity: AppCompatActivity() {

    @Inject
    lateinit var retrofit: Retrofit

    private var rewardsDetailsService: RewardsDetailsService? = null
    private var rewardsData: RewardsData? = null
    private var subscription: Subscription? = null
    private val REWARDS_DATA = "rewards_data"
    /**
     * Holds the last loaded details and stays null until the request succeeds.
     */
    var rewardsDetailsData: RewardsDetails? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(com.evrovia.forward.R.layout.activity_legal_info)
        toolbar.title = "Details"
        toolbar.navigationIcon = ContextCompat.getDrawable(this, com.evrovia.forward.R.drawable.ic_arrow_back_white_24dp)
        setSupportActionBar(toolbar)

        (application as AllPointRewardsApplication).networkComponent.inject(this)

        // retrofit is only set by the injection call just above, so this line must stay after it;
        // reading the lateinit property before injection throws
        // UninitializedPropertyAccessException.
        rewardsDetailsService = retrofit.create(RewardsDetailsService::class.java)

        rewardsData = intent.getParcelableExtra(REWARDS_DATA)

        // Nothing is requested when the extra is missing or its id is null, so the page then stays
        // blank.
        rewardsData?.id?.let { rewardsId ->
            subscription = rewardsDetailsService?.getRewardsDetails(rewardsId.toInt().toString())
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(
                            {rewardsDetail ->
                                rewardsDetailsData = rewardsDetail
                                // Every '#' is percent-encoded, including those in the colour
                                // attributes and in the server text, because loadData builds a
                                // data URL in which a raw '#' would start a fragment and cut off
                                // the rest of the page.
                                webview.loadData(("" +
                                        "<html>" +
                                        "<head><title></title></head>" +
                                        "<body style=\"padding: 16px;\">" +
                                        "<b><font color=\"#18c1e7\">More Info</font></b><br>" +
                                        rewardsDetail.moreInfo + "<br>" +
                                        "<b><font color=\"#18c1e7\">Fine Print</font></b><br>" +
                                        rewardsDetail.finePrint +
                                        "</body>" +
                                        "</html>").replace("#", "%23"), "text/html", null)
                            },
                            connectivityErrorHandler(this) {finish()})
        }
    }

    override fun onDestroy() {
        // Cancelling here keeps a late response from writing to the web view and holding on to the
        // activity after it is destroyed.
        subscription?.unsubscribe()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            // The toolbar's back arrow acts like the back button, and returning true marks the
            // item as handled.
            android.R.id.home -> {
                super.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Retrofit turns this into a GET on rewards/{id}/details, relative to the injected instance's
     * base URL, with the id substituted into the path.
     */
    interface RewardsDetailsService {
        @GET("rewards/{id}/details")
        fun getRewardsDetails(@Path("id") id: String): Observable<RewardsDetails>
    }
}
