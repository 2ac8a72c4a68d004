/*
 * Location fields sent as the body of both claim requests.
 */
package com.evrovia.allpointsrewards.view.claimScreen

data class ClaimsPostBody(val latitude: String?,
                          val longitude: String?,
                          val accuracy: String?)
