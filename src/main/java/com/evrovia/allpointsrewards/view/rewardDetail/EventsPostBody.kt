/*
 * Request body for postEvents. Key defaults to "InAppNotificationTapped" when it is not given.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

data class EventsPostBody(private val Key: String? = "InAppNotificationTapped", private val InAppNotificationId:Double?, private val Login_Id: Double?)
