/*
 * Retrofit interface that fetches one reward's detail as an RxJava Observable of RewardsData,
 * sending the login id as a header and the location as query parameters.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface RewardsService {
    @GET("rewards/{id}")
    fun getRewards(@Header("X-LoginId") X_LoginId: String?,
                   @Path("id") id: String?,
                   @Query("latitude") latitude: String?,
                   @Query("longitude") longitude: String?,
                   @Query("accuracy") accuracy: String?): Observable<RewardsData>?
}
