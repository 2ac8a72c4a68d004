/*
 * Declares the Retrofit endpoints of the remote consumer web service. Each one POSTs a
 * ConsumerRequest body and returns an RxJava Observable typed to that endpoint's response. All
 * five calls share one request type, so the caller decides which of its fields to fill for each
 * call. The annotations hold absolute URLs, which Retrofit uses in place of any base URL. The
 * Observable return type needs an RxJava call adapter registered on the Retrofit builder that
 * creates this interface.
 */
package com.evrovia.allpointsrewards.view.registrationScreen.util

import com.evrovia.allpointsrewards.model.CheckLoginResponse
import com.evrovia.allpointsrewards.model.ConsumerRequest
import com.evrovia.allpointsrewards.model.ConsumerResponse
import com.evrovia.allpointsrewards.model.CreateConsumerResponse
import com.evrovia.allpointsrewards.model.ForgotPasswordResponse
import com.evrovia.allpointsrewards.model.ProfileDetailResponse

import retrofit2.http.Body
import retrofit2.http.POST

import rx.Observable

/**
 * interface for interracting with web interface
 */
interface ConsumerService {

    @POST("https://ws.loyalty-service.example/ConsumerService.svc/CheckLogin")
    fun checkLogin(@Body checkLoginRequest: ConsumerRequest): Observable<CheckLoginResponse>

    @POST("https://ws.loyalty-service.example/ConsumerService.svc/CreateConsumer")
    fun postConsumer(@Body createConsumerRequest: ConsumerRequest): Observable<CreateConsumerResponse>

    @POST("https://ws.loyalty-service.example/ConsumerService.svc/GetProfileDetails")
    fun getProfile(@Body profileDetailRequest: ConsumerRequest): Observable<ProfileDetailResponse>

    @POST("https://ws.loyalty-service.example/ConsumerService.svc/ConsumerUpdate")
    fun updateConsumer(@Body consumerUpdateRequest: ConsumerRequest): Observable<ConsumerResponse>

    @POST("https://ws.loyalty-service.example/ConsumerService.svc/ForgotPassword")
    fun requestPassword(@Body request: ConsumerRequest): Observable<ForgotPasswordResponse>
}
