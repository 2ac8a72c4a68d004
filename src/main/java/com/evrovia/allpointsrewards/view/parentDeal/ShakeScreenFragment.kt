/*
 * Shows a deal's image chosen for the screen density and turns a device shake, or a menu action,
 * into a callback to the hosting activity. The factory stores the deal in the arguments.
 * onCreateView reads it back, picks the matching content URL and loads it through the shared
 * Volley image loader, tinting the root view from the image's palette. The accelerometer listener
 * is active between onResume and onPause, and strong readings call shake. shake plays the
 * animation and starts a 1.5 s timer; while the timer is set, sensor shakes are ignored, and when
 * it fires the activity's actionCallback runs on the UI thread.
 */
@file:JvmName("ShakeScreenFragmentKt")

package com.evrovia.allpointsrewards.view.parentDeal

import android.content.Context
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.graphics.Palette
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar

import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader
import com.evrovia.allpointsrewards.core.common.Globals
import com.evrovia.allpointsrewards.model.DealDetails
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import com.evrovia.forward.R

import java.util.Timer
import java.util.TimerTask
import kotlin.math.sqrt

private val TAG = ShakeScreenFragment::class.java.simpleName

/**
 * Puts the deal in the arguments bundle under DEAL_DETAILS so the fragment can rebuild it after
 * re-creation, which is why the deal must be Parcelable.
 */
fun ShakeFragment(dealDetails: DealDetails): ShakeScreenFragment {
    val fragment = ShakeScreenFragment()
    val args = Bundle()
    args.putParcelable(DEAL_DETAILS, dealDetails)
    fragment.arguments = args
    return fragment
}

class ShakeScreenFragment : Fragment(), SensorEventListener {
    var dealImage: ImageView? = null
        private set
    var progressBar: ProgressBar? = null
        private set
    @Volatile
    var timer: Timer? = null
    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null
    private var animation: Animation? = null
    private var imageLoader: ImageLoader? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        animation = AnimationUtils.loadAnimation(this.context, R.anim.shake_deal)
        imageLoader = AllPointRewardsApplication.getInstance().imageLoader

    }

    override fun onDestroy() {
        // Cancelling here keeps a pending timer from firing the activity callback after the
        // fragment is destroyed.
        timer?.cancel()
        super.onDestroy()
    }

    /**
     * Reached when no URL matches, when the load fails, or when no loader is available; it swaps
     * the spinner for the shake text and the toolbar colour.
     */
    fun showErrorText(view: View) {
        progressBar?.visibility = View.GONE
        val shakerText = view.findViewById<View>(com.evrovia.allpointsrewards.R.id.shakeDealText)
        if (shakerText != null) shakerText.visibility = View.VISIBLE
        val fragment = view.findViewById<View>(com.evrovia.allpointsrewards.R.id.fragment)
        if (fragment != null) fragment.setBackgroundColor(ContextCompat.getColor(context, R.color.toolbar))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val retView = inflater.inflate(R.layout.fragment_shake_screen, container, false)
        progressBar = retView.findViewById<View>(R.id.progressBar) as ProgressBar
        setHasOptionsMenu(true)
        var deal: DealDetails
        if (arguments != null && arguments?.getParcelable<DealDetails>(DEAL_DETAILS) != null) {
            deal = arguments?.getParcelable<DealDetails>(DEAL_DETAILS)!!
            val screenRes = Globals.SCREEN_DENSITY.toLowerCase()
            // Matches URLs ending in the lowercased density name, a dot, then png, jpg or jpeg;
            // with density "xhdpi", "img_xhdpi.jpeg" matches but "img_xhdpi.gif" does not.
            val regex = """.*${screenRes}\.(png|jpe?g)${'$'}""".toRegex()
            dealImage = retView.findViewById<View>(com.evrovia.allpointsrewards.R.id.shakeDealImage) as ImageView

            if (arguments != null && arguments?.getParcelable<DealDetails>(DEAL_DETAILS) != null) {
                deal = arguments?.getParcelable<DealDetails>(DEAL_DETAILS)!!
                // Takes the first match in content order; null if dealContents is null or nothing
                // matches, which leads to the error text.
                val imageUrl = deal.dealContents?.map { it.url }?.firstOrNull { it.matches(regex) }
                when (imageUrl) {
                    null -> showErrorText(retView)
                    else -> {
                        // Volley may call onResponse at once with a null bitmap while the request
                        // is still pending, so the null branch does nothing and leaves the spinner
                        // until the real response arrives.
                        val imageContainer = imageLoader?.get(imageUrl, object : ImageLoader.ImageListener {
                            override fun onResponse(response: ImageLoader.ImageContainer?, isImmediate: Boolean) {
                                val dealImage = response?.bitmap
                                when (dealImage) {
                                    null -> {
                                    }
                                    else -> {
                                        progressBar?.visibility = View.GONE
                                        dealImage.let {
                                            this@ShakeScreenFragment.dealImage?.setImageBitmap(dealImage)
                                            Palette.from(dealImage).generate(object : Palette.PaletteAsyncListener {
                                                override fun onGenerated(palette: Palette?) {
                                                    // Palette runs asynchronously, so view may already
                                                    // be null here; black is used when the image has no
                                                    // vibrant swatch.
                                                    view?.setBackgroundColor(palette?.vibrantSwatch?.rgb ?: Color.BLACK)
                                                }

                                            })
                                        }
                                    }
                                }
                            }

                            override fun onErrorResponse(error: VolleyError?) {
                                showErrorText(retView)
                            }

                        })
                        // A null container means imageLoader was null and no request was made.
                        when (imageContainer) {
                            null -> showErrorText(retView)
                        }
                    }
                }
            } else {
                showErrorText(retView)
            }
        }

        return retView
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_shake_deal, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The menu action goes through the same shake path as a physical shake.
            com.evrovia.allpointsrewards.R.id.action_shake -> shake()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Without an accelerometer no listener is registered, and shaking works only from the
        // menu.
        if (accelerometer != null) sensorManager?.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL)
    }

    override fun onPause() {
        sensorManager?.unregisterListener(this)
        super.onPause()
    }

    override fun onSensorChanged(sensorEvent: SensorEvent) {
        // With no animation loaded, sensor readings are ignored entirely.
        animation?.let {
            // a change counts as a shake when the total force exceeds 2.7 g
            // and the animation is not already playing
            if (timer == null) {
                // The magnitude is in g: (0, 0, 9.81) at rest gives about 1.0, while (20, 15,
                // 9.81) gives sqrt(4.16 + 2.34 + 1.0) ≈ 2.74, which passes the threshold.
                val gForce: Double = sensorEvent.values.sumByDouble {
                    val gX = it.toDouble() / SensorManager.GRAVITY_EARTH
                    gX * gX
                }.let { sqrt(it) }
                if (gForce > 2.7) shake()
            }
        }
    }


    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    /**
     * A menu shake can arrive while a timer is pending, so the old timer is cancelled and only the
     * latest one delivers the callback.
     */
    fun shake() {
        dealImage?.startAnimation(animation)
        timer?.cancel()
        val newTimer = Timer()
        timer = newTimer
        newTimer.schedule(object : TimerTask() {
            override fun run() {
                // This runs on the timer's thread. Cancelling ends that thread, and clearing timer
                // re-enables sensor shakes before the callback is posted; if the fragment is
                // detached, activity is null and nothing is posted.
                newTimer.cancel()
                timer = null
                activity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        // The callback is skipped unless the hosting activity implements
                        // fragmentCallback.
                        val callback = activity as? fragmentCallback
                        callback?.actionCallback()
                    }
                })
            }

        }, 1500)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
