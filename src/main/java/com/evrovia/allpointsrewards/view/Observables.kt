package com.evrovia.allpointsrewards.view

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.support.v7.app.AlertDialog
import android.util.Log
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.evrovia.allpointsrewards.view.rewardDetail.RewardDetailActivity
import com.evrovia.forward.R
import java.util.concurrent.TimeUnit
import pl.charmas.android.reactivelocation.ReactiveLocationProvider
import retrofit2.adapter.rxjava.HttpException
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.math.operators.OperatorMinMax
import rx.schedulers.Schedulers

/**
 * Returns the last known fix if it is under 2 minutes old and within goodAccuracy. Otherwise it
 * requests updates for up to timeoutSeconds and emits the most accurate fix seen, or null.
 */
fun Activity.BestLocationObservable(goodAccuracy: Float = 120F, timeoutSeconds: Long = 6): Observable<Location?> {
    val ctx: Context = this
    val locationProvider = ReactiveLocationProvider(ctx)
    fun goodEnough(loc: Location?) : Boolean {
        // A null location counts as infinitely inaccurate, so it never passes.
        val acc = loc?.accuracy ?: Float.POSITIVE_INFINITY
        return (acc <= goodAccuracy) }
    // The trailing null lets first() emit null instead of failing when lastKnownLocation completes
    // empty.
    return Observable.concat(
            locationProvider.lastKnownLocation.subscribeOn(Schedulers.computation()),
            Observable.just<Location?>(null))
            .subscribeOn(Schedulers.computation())
            .first()
            .flatMap { location ->
                val lastKnownAge = System.currentTimeMillis() - (location?.time ?: 0)
                // A null location gives time 0, so its age is huge and a fresh request follows.
                // With the defaults, a fix 90 s old at 50 m is returned at once.
                if (lastKnownAge < TimeUnit.MINUTES.toMillis(2) && goodEnough(location)) Observable.just(location)
                else {
                    val locationRequest = LocationRequest()
                            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                            .setInterval(TimeUnit.SECONDS.toMillis(1L))
                            .setFastestInterval(200L)
                            .setExpirationDuration(TimeUnit.SECONDS.toMillis(timeoutSeconds))
                    // The leading null gives min() at least one element. Any real fix beats it
                    // because null ranks as infinite accuracy. The comparator truncates with
                    // toInt, so 10.4 m and 10.9 m compare equal.
                    return@flatMap Observable.concat(
                            Observable.just<Location?>(null),
                            // Check if location services is enabled
                            locationProvider.checkLocationSettings(
                                    LocationSettingsRequest.Builder()
                                            .addLocationRequest(locationRequest)
                                            .setAlwaysShow(true)
                                            .build()
                            )
                                    .subscribeOn(Schedulers.computation())
                                    .doOnNext { locationSettingsResult ->
                                        val status = locationSettingsResult.status
                                        // The resolution dialog's result arrives in this
                                        // activity's onActivityResult. Location updates are
                                        // requested whether or not it is shown.
                                        if (status.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                                            try {
                                                // Show the dialog by calling startResolutionForResult().
                                                status.startResolutionForResult(
                                                        this,
                                                        RewardDetailActivity.REQUEST_CHECK_SETTINGS)
                                            } catch (e: IntentSender.SendIntentException) {
                                                Log.e("MainActivity", "Error opening settings activity.", e)
                                            }

                                        }
                                    }
                                    .flatMap {
                                        // Updates stop after the first good-enough fix, which is
                                        // still emitted, or when the timer fires.
                                        locationProvider.getUpdatedLocation(locationRequest)
                                    }.takeUntil { loc -> goodEnough(loc) }.takeUntil(Observable.just<Any?>(null).delay(timeoutSeconds, TimeUnit.SECONDS))
                    ).min(Comparator<Location?> { l1, l2 ->
                        ((l1?.accuracy ?: Float.POSITIVE_INFINITY) -
                                (l2?.accuracy ?: Float.POSITIVE_INFINITY)).toInt()
                    })
                }
            }
}
/**
 * Takes only the first item and delivers it on the main thread. It passes the item on only after
 * ConnectedObservable reports a connection, whose dialog needs that thread.
 */
fun BestLocationObservable(activity: Activity) = activity.BestLocationObservable()

@JvmName("withConnectivityOf")
fun <T> withConnectivity(activity: Activity): Observable.Transformer<T, T> = activity.withConnectivity()

@JvmName("connectivityErrorHandlerOf")
fun connectivityErrorHandler(activity: Activity, onDismiss: (() -> Unit)? = null) = activity.connectivityErrorHandler(onDismiss)

fun <T>Activity.withConnectivity(): Observable.Transformer<T, T> {
    return Observable.Transformer { obs -> obs
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).first()
            .flatMap { passThrough -> ConnectedObservable().map{ passThrough } }
    }
}

/**
 * Emits once when connected. Otherwise a non-cancelable dialog retries or fails with "User Abort",
 * which connectivityErrorHandler matches by message.
 */
fun Activity.ConnectedObservable(): Observable<Unit> = Observable.create<Unit> { subscriber ->
    fun checkConnection(): Unit {
        if (isConnectedOrConnecting()){ subscriber.onNext(Unit); subscriber.onCompleted() }
        else AlertDialog.Builder(this)
                .setTitle(getString(R.string.no_internet_connectivity_title))
                .setMessage(getString(R.string.no_internet_connectivity_message))
                .setPositiveButton(getString(R.string.try_again_button_txt), { _, _ -> checkConnection() })
                .setNegativeButton(getString(R.string.quitDialogboxBtnText), { _, _ -> subscriber.onError(Exception("User Abort")); subscriber.onCompleted() })
                .setCancelable(false)
                .show()
    }
    checkConnection()
}

/**
 * No active network counts as disconnected.
 */
fun Context.isConnectedOrConnecting(): Boolean {
    val connMgr = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork: NetworkInfo? = connMgr.activeNetworkInfo
    return activeNetwork?.isConnectedOrConnecting ?: false
}

public fun <T> Observable<T>.min(comparator: Comparator<T>): Observable<T> = OperatorMinMax.min(this, comparator)

/**
 * "User Abort" closes every activity in the task on API 16+, or ends the process on older
 * versions.
 */
fun Activity.connectivityErrorHandler(onDismiss: (() -> Unit)? = null): Action1<Throwable> = Action1 { err ->
    when (((err as? Exception)?.message)){
        "User Abort" -> return@Action1 if (Build.VERSION.SDK_INT >= 16) finishAffinity() else System.exit(0)
    }
    // A 404 shows the HTTP status message, and every other error shows generic text. onDismiss
    // runs when the dialog closes.
    AlertDialog.Builder(this).setMessage(
            if ((err as? HttpException)?.code() == 404)
                (err as? HttpException)?.message()
            else
                getString(R.string.something_went_wrong_message)
    )
            .setPositiveButton(getString(R.string.okDialogBtnText), null)
            .setOnDismissListener { onDismiss?.invoke() }
            .show()
}
