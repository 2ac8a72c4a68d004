/*
 * Retrofit interface that posts a ConsumerRequest body to two absolute endpoints, one returning
 * consumer details and one the update result, each as an RxJava Observable. Absolute URLs override
 * any Retrofit base URL.
 */
package com.evrovia.allpointsrewards.view.rewardsTagScreen.util

import com.evrovia.allpointsrewards.model.ConsumerDetailResponse
import com.evrovia.allpointsrewards.model.ConsumerRequest
import com.evrovia.allpointsrewards.model.ConsumerResponse

import retrofit2.http.Body
import retrofit2.http.POST

import rx.Observable

interface ConsumerService {

    @POST("https://ws.service-host.example/ConsumerService.svc/ConsumerDetails")
    fun getConsumerDetails(@Body request: ConsumerRequest) : Observable<ConsumerDetailResponse>

    @POST("https://ws.service-host.example/ConsumerService.svc/ConsumerUpdate")
    fun updateConsumer(@Body request: ConsumerRequest) : Observable<ConsumerResponse>
}
