/*
 * Retrofit interface whose postProfile POSTs a ProfilePostBody to an absolute URL and emits the
 * parsed ProfileData as an RxJava 1 Observable.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import retrofit2.http.Body
import retrofit2.http.POST
import rx.Observable

interface ProfileService{
    @POST("https://ws.portal.example/ConsumerService.svc/GetProfileDetails")
    fun postProfile(
            @Body profilePostBody: ProfilePostBody): Observable<ProfileData>
}
