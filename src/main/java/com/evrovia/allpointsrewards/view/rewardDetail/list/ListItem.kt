/*
 * Holds one row's icon resource, text and optional tap callback.
 */
package com.evrovia.allpointsrewards.view.rewardDetail.list

data class ListItem (
    val imageResource: Int = 0,
    val clickListener: (() -> Unit)? = null,
    val title: String = "",
    val detail: String = ""
)
