/*
 * Implemented by the hosting activity to receive the finished shake action.
 */
package com.evrovia.allpointsrewards.view.parentDeal

interface fragmentCallback {
    fun actionCallback()
}
