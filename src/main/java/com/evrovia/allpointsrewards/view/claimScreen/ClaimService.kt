/*
 * Builds the two claim requests for ClaimsService. Each extension reads the login id from
 * preferences and the retailer value from the activity, and wraps the location in a
 * ClaimsPostBody. It then subscribes on the IO scheduler and delivers on the Android main thread.
 * The plain overloads only forward to the extensions, while getType and validBarcodeItemTypeOrNull
 * decide which barcode items count as supported.
 */
package com.evrovia.allpointsrewards.view.claimScreen

import android.app.Activity
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.view.getRetailerValue
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

fun Activity.PostCatalogRewardClaim(claimsService: ClaimsService, rewardId: String, catalogId: String, latitude: String?, longitude: String?, accuracy: String?): Observable<ClaimData?> {
    return claimsService.postCatalogRewardClaim(
            PreferencesManager.getLoginIdInfoFromPrefrences(this),
            this.getRetailerValue(),
            ClaimsPostBody(latitude, longitude, accuracy),
            rewardId,
            catalogId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/**
 * Same flow as PostCatalogRewardClaim, but for a deal addressed by dealId alone.
 */
fun Activity.PostDealClaim(claimsService: ClaimsService, dealId: String, latitude: String?, longitude: String?, accuracy: String?): Observable<ClaimData?> {
    return claimsService.postDealClaim(
            PreferencesManager.getLoginIdInfoFromPrefrences(this),
            this.getRetailerValue(),
            ClaimsPostBody(latitude, longitude, accuracy),
            dealId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

// Plain forms taking the activity as the first argument, as ClaimActivity and RewardItemFragment
// call them. The JVM names differ because the extensions compile to the same static signatures.
@JvmName("PostCatalogRewardClaimOf")
fun PostCatalogRewardClaim(activity: Activity, claimsService: ClaimsService, rewardId: String, catalogId: String, latitude: String?, longitude: String?, accuracy: String?) =
        activity.PostCatalogRewardClaim(claimsService, rewardId, catalogId, latitude, longitude, accuracy)

@JvmName("PostDealClaimOf")
fun PostDealClaim(activity: Activity, claimsService: ClaimsService, dealId: String, latitude: String?, longitude: String?, accuracy: String?) =
        activity.PostDealClaim(claimsService, dealId, latitude, longitude, accuracy)

/**
 * Returns the item itself when its type is recognised, so callers can chain on it with safe calls.
 */
fun BarcodeItem.validBarcodeItemTypeOrNull(): BarcodeItem? = if(getType(this.type) != null) this else null

/**
 * Matches the upper-cased string against five type names; null or any other string gives null. For
 * example, "ean-13" maps to barcode.EAN13, but "EAN13" does not.
 */
fun getType(type: String?): barcode? {
    var result: barcode? = null
    var t = type?.toUpperCase()
    when(t){
        "GS1" -> result = barcode.GS1
        "PLU" -> result = barcode.PLU
        "UPC" -> result = barcode.UPC
        "GTIN-13" -> result = barcode.GTIN13
        "EAN-13" -> result = barcode.EAN13
    }
    return result
}
