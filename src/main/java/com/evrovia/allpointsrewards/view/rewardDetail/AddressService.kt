/*
 * Declares a Retrofit GET to the geocode JSON endpoint, which emits AddressData for the address
 * query.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface AddressService{

    @GET("https://maps.googleapis.com/maps/api/geocode/json")
    fun getAddress(@Query("address") address:String) : Observable<AddressData>
}
