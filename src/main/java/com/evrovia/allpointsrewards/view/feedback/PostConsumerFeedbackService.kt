/*
 * Declares a Retrofit call that POSTs a ConsumerFeedbackPostBody as JSON to an absolute URL and
 * emits the decoded ConsumerFeedbackData.
 */
package com.evrovia.allpointsrewards.view.feedback

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

import rx.Observable

interface PostConsumerFeedbackService {
    @Headers("Content-Type: application/json")
    @POST("https://api.example-host.example/ComponentsService.svc/SendConsumerFeedback")
    fun postFeedbackClaim(@Body body: ConsumerFeedbackPostBody): Observable<ConsumerFeedbackData>
}
