/*
 * Shows the detail of one reward. On each resume or pull-to-refresh it takes the location from
 * BestLocationObservable and requests the reward for the "rewardId" intent extra at that location
 * through a Retrofit service. The result goes to a RewardDetailFragment. The first result creates
 * and adds that fragment with a fade and fades out the progress bar; later results only update the
 * existing fragment. One subscription is kept, replaced on each refresh and cancelled in onPause,
 * while the drawer, the share item and activity results route to other screens, ShareItDialog and
 * the Facebook CallbackManager.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.TextView

import com.facebook.CallbackManager
import com.evrovia.allpointsrewards.R
import com.evrovia.allpointsrewards.core.FeedbackDialog.FeedbackDialog
import com.evrovia.allpointsrewards.core.common.Globals
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.core.utility.dialog.ShareItDialog
import com.evrovia.allpointsrewards.view.BestLocationObservable
import com.evrovia.allpointsrewards.view.connectivityErrorHandler
import com.evrovia.allpointsrewards.view.withConnectivity
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import com.evrovia.allpointsrewards.view.launcher.DealsFragmentActivity
import com.evrovia.allpointsrewards.view.launcher.InformationScreen
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen
import com.evrovia.allpointsrewards.view.launcher.NewRewardActivity
import com.evrovia.allpointsrewards.view.launcher.PlacesFragmentActivity
import com.evrovia.allpointsrewards.view.launcher.SettingsScreen

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_nav_reward_detail.*

import retrofit2.Retrofit

import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers

class RewardDetailActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    updateRewards {

  /**
   * Created in onCreate and handed to ShareItDialog; onActivityResult forwards every request code
   * other than REQUEST_CHECK_SETTINGS to it.
   */
  private var callbackManager: CallbackManager? = null
  /**
   * The current rewards request, kept so a new refresh or onPause can cancel it.
   */
  private var subscription: Subscription? = null

  @Inject
  lateinit var retrofit: Retrofit
  /**
   * While null, RewardsForLocation returns an empty Observable, so a refresh emits nothing.
   */
  private var rewardsService: RewardsService? = null
  /**
   * Null until the first successful result; from then on updateRewards only calls updateViews on
   * this instance.
   */
  var rewardDetailFragment: RewardDetailFragment? = null
  /**
   * Latest result, read by the share action for image, description and title; before the first
   * load those arguments are null.
   */
  var rewardsData: RewardsData? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_nav_reward_detail)
    toolbar.title = ""
    toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp)
    setSupportActionBar(toolbar)

    callbackManager = CallbackManager.Factory.create()

    (application as AllPointRewardsApplication).networkComponent.inject(this)
    // The inject call above must run first, because the lateinit retrofit throws if read before it
    // is set.
    rewardsService = retrofit.create<RewardsService>(RewardsService::class.java)
    nav_view?.setNavigationItemSelectedListener(this)
    (nav_view?.getHeaderView(0)?.findViewById<View>(R.id.navUsername) as? TextView)?.setText(
        PreferencesManager.getUserInfo(this, "login_user_name", "Sign Up or Log In"))

    swipeRefreshLayout?.setColorSchemeResources(R.color.toolbar)
    swipeRefreshLayout?.setOnRefreshListener {
      updateRewards()
    }

    FeedbackDialog.incrementFeedbackCriteria(this, 1)
  }

  override fun onResume() {
    super.onResume()
    // Checks the drawer item at index 3 each time the screen comes back.
    nav_view?.menu?.getItem(3)?.isChecked = true
    // onPause cancels the subscription, so every return to this screen fetches again.
    updateRewards()
  }

  /**
   * Pops the "carousel" entry and every entry above it; an IllegalStateException from the pop is
   * swallowed and the back stack is left as it is.
   */
  fun popCarousel() {
    // Get rid of the carousel
    try {
      supportFragmentManager.popBackStack("carousel", POP_BACK_STACK_INCLUSIVE)
    } catch (e: IllegalStateException) {
      // Couldn't pop the backstack.
    }
  }

  /**
   * doOnNext records the location before flatMap swaps it for the reward request, so the success
   * handler can pass the same location to the fragment.
   */
  override fun updateRewards() {
    var userLastLocation: Location? = null
    // Cancels any request still in flight so an older response cannot land after a newer one.
    subscription?.unsubscribe()
    subscription = BestLocationObservable(this)
        .doOnNext { userLastLocation = it }
        .flatMap { RewardsForLocation(it) }
        .doOnSubscribe {
          popCarousel()

          // show spinner
          swipeRefreshLayout.isRefreshing = true
        }
        .doOnTerminate {
          // hide spinner
          swipeRefreshLayout.isRefreshing = false
        }
        .subscribe(
            { rewards ->
              popCarousel()
              // Stored before the fragment work so the share menu sees this result.
              rewardsData = rewards // see oneOffSpinnerEndTransition
              oneOffSpinnerEndTransition() // invoke preloaded closure
              // An existing fragment is updated in place; only when none exists is one created and
              // added.
              this.rewardDetailFragment?.let {
                it.updateViews(rewards, userLastLocation)
              } ?: run {
                this.rewardDetailFragment = RewardDetailFragment.newInstance(
                    rewards,
                    userLastLocation
                )
                // commitAllowingStateLoss lets the replace go through even if the result arrives
                // after state is saved.
                supportFragmentManager
                    .beginTransaction()
                    .setTransition(oneOffTransition()) // invoke preloaded closure
                    .replace(R.id.fragmentContainer, this.rewardDetailFragment)
                    .commitAllowingStateLoss()
              }
            },
            connectivityErrorHandler(this@RewardDetailActivity, { finish() })
        )
  }

  override fun onPause() {
    super.onPause()
    // Cancelling here stops callbacks from touching views while paused; onResume starts a new
    // load.
    subscription?.unsubscribe()
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    // Inflate the menu; this adds items to the action bar if it is present.
    menuInflater.inflate(R.menu.new_reward_detail_menu, menu)
    return true
  }

  override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
    // Handle action bar item clicks here.
    return when (menuItem.itemId) {
      android.R.id.home -> {
        // Calls the superclass directly, so the home arrow skips the drawer check in this class's
        // onBackPressed.
        super.onBackPressed()
        true
      }
      R.id.share -> {
        Globals.shareType = "Reward"
        // An intent without "rewardId" shares an empty id.
        Globals.dealRewardPlaceId = intent?.getStringExtra("rewardId") ?: ""
        Globals.placeId = null
        ShareItDialog(
            this@RewardDetailActivity,
            String
                .format(
                    getString(R.string.imageUrl),
                    rewardsData?.media?.firstOrNull { it?.type == "image" }?.url
                ),
            rewardsData?.description,
            rewardsData?.title,
            2,
            callbackManager
        ).show()
        true
      }
      else -> super.onOptionsItemSelected(menuItem)
    }

  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    super.onActivityResult(requestCode, resultCode, intent)
    when (requestCode) {
      // Declining the location-settings request closes this screen; accepting only logs.
      REQUEST_CHECK_SETTINGS -> when (resultCode) {
        RESULT_OK -> Log.d("TAG", "User enabled location")
        RESULT_CANCELED -> finish()
      }
      else -> callbackManager?.onActivityResult(requestCode, resultCode, intent)
    }
  }

  /**
   * Maps each known drawer item to an Intent, with About reusing SettingsScreen plus "isForAbout";
   * unknown items start nothing, yet the drawer still closes and true is returned.
   */
  override fun onNavigationItemSelected(item: MenuItem?): Boolean {
    // Handle navigation view item clicks here.
    val intent: Intent? = when (item?.itemId) {
      R.id.nav_home ->
        Intent(this, MyDashboardScreen::class.java)
      R.id.nav_places ->
        Intent(this, PlacesFragmentActivity::class.java)
      R.id.nav_deals ->
        Intent(this, DealsFragmentActivity::class.java)
      R.id.nav_rewards ->
        Intent(this, NewRewardActivity::class.java)
      R.id.nav_settings ->
        Intent(this, SettingsScreen::class.java)
      R.id.nav_about ->
        Intent(this, SettingsScreen::class.java).apply {
          putExtra("isForAbout", true)
        }
      R.id.nav_help ->
        Intent(this, InformationScreen::class.java).apply {
          putExtra("type", "AndroidHowToContent")
          putExtra("navigateFromHomeScreen", true)
        }
      else -> null
    }
    if (intent != null) {
      startActivity(intent)
    }

    drawer_layout?.closeDrawer(GravityCompat.START)
    return true
  }

  override fun onBackPressed() {
    // With the drawer open, back only closes it and stays on this screen.
    if (drawer_layout?.isDrawerOpen(GravityCompat.START) == true) {
      drawer_layout?.closeDrawer(GravityCompat.START)
    } else {
      super.onBackPressed()
    }
  }

  /**
   * Replaces itself on first call: the first call returns TRANSIT_FRAGMENT_FADE and swaps in a
   * lambda returning TRANSIT_NONE, so only the first fragment commit fades.
   */
  var oneOffTransition: () -> Int = {
    oneOffTransition = { FragmentTransaction.TRANSIT_NONE }
    FragmentTransaction.TRANSIT_FRAGMENT_FADE // the one-off lambda returns the to-be-used transition
  }
  /**
   * First call fades the progress bar to alpha 0 over 80 ms, sets it GONE when the fade ends, then
   * swaps itself for a no-op, so later refreshes leave the bar alone.
   */
  var oneOffSpinnerEndTransition: () -> Unit = {
    // occurs after spinner finishes, before replacing fragment
    progress_bar.animate()
        .setDuration(80)
        .alpha(0f)
        .setListener(object : AnimatorListenerAdapter() {
          override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            progress_bar.visibility = View.GONE
          }
        })
    oneOffSpinnerEndTransition = { } // no-op the reference to self
  }

  /**
   * Animates the status bar from statusBarColor to backgroundColor over the platform short
   * animation time; below API 21 it does nothing, since ofArgb and statusBarColor need 21.
   */
  fun changeStatusBarColor(statusBarColor: Int, backgroundColor: Int) {
    if (Build.VERSION.SDK_INT >= 21) {
      val colorAnimation = ValueAnimator.ofArgb(statusBarColor, backgroundColor)
      colorAnimation.duration =
          resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
      colorAnimation.addUpdateListener { animator ->
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = (animator.animatedValue as Int)
      }
      colorAnimation.start()
    }
  }

  /**
   * Builds the request with the stored login id, the "rewardId" extra or an empty string, and the
   * location's latitude, longitude and accuracy as strings, each null when location is null; it
   * runs on the io scheduler and passes through withConnectivity.
   */
  fun RewardsForLocation(location: Location?): Observable<RewardsData> =
      rewardsService?.getRewards(
          PreferencesManager.getLoginIdInfoFromPrefrences(this),
          intent?.getStringExtra("rewardId") ?: "",
          location?.latitude?.toString(),
          location?.longitude?.toString(),
          location?.accuracy?.toString()
      )?.subscribeOn(Schedulers.io())
          ?.compose(withConnectivity(this@RewardDetailActivity))
          ?: Observable.empty()

  companion object {
    // Request code 0, matched in onActivityResult for the location-settings result.
    val REQUEST_CHECK_SETTINGS = 0
  }

}
