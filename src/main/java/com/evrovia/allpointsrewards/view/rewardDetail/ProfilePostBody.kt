/*
 * Request body for ProfileService.postProfile: twelve nullable strings, so coordinates, the
 * distance and even the ids are sent as text. Retrofit serializes it with whatever body converter
 * it is configured with.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

data class ProfilePostBody(private val AppRetailerId: String?,
        private val AppVersion: String?,
        private val AuthKey: String?,
        private val ConsumerId: String?,
        private val DeviceId: String?,
        private val Latitude: String?,
        private val Longitude: String?,
        private val LoginId: String?,
        private val Miles: String?,
        private val ModelNumber: String?,
        private val OSVersion: String?,
        private val OSType: String?)
