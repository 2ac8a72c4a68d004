/*
 * Retrofit definition of the two claim POST calls. Each sends a ClaimsPostBody with login and
 * retailer headers and returns the resulting ClaimData.
 */
package com.evrovia.allpointsrewards.view.claimScreen

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import rx.Observable

interface ClaimsService {
    @Headers("Content-Type: application/json")
    @POST("rewards/{rewardId}/items/{catalogId}/claims")
    fun postCatalogRewardClaim(
            @Header("X-LoginId") loginId: String?,
            @Header("X-Application-Retailer") retailer: String?,
            @Body claimsPostBody: ClaimsPostBody,
            @Path("rewardId") rewardId: String,
            @Path("catalogId") catalogId: String): Observable<ClaimData?>

    @Headers("Content-Type: application/json")
    @POST("deals/{dealId}/claims")
    fun postDealClaim(
            @Header("X-LoginId") loginId: String?,
            @Header("X-Application-Retailer") retailer: String?,
            @Body claimsPostBody: ClaimsPostBody,
            @Path("dealId") dealId: String): Observable<ClaimData?>
}
