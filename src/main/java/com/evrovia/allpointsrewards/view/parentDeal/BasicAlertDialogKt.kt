package com.evrovia.allpointsrewards.view.parentDeal

import android.content.Context

/**
 * Factories matching the two constructors, so a dialog can be built and chained in one expression.
 */
fun MakeAlert(context: Context, message: String): BasicAlertDialog {
    return BasicAlertDialog(context, message)
}

fun MakeAlert(context: Context, title: String, message: String): BasicAlertDialog {
    return BasicAlertDialog(context, title, message)
}
