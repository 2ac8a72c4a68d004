/*
 * Retrofit interface that POSTs a JSON event body to events/dynamic.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface EventsService{
    /**
     * Login id and retailer travel as headers. The returned Observable runs the request only once
     * it is subscribed.
     */
    @Headers("Content-Type: application/json")
    @POST("events/dynamic")
    fun postEvents(@Header("X-LoginId") accountId: String, @Header("X-Application-Retailer") retailer: String, @Body eventsPostBody: EventsPostBody): Observable<Unit?>
}
