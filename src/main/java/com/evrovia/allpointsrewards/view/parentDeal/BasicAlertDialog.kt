/*
 * Wraps AlertDialog.Builder so a dialog can be set up in one chain. MakeAlert creates the wrapper,
 * and each put or onDismiss call configures the builder and returns the same wrapper. show() ends
 * the chain by displaying the dialog.
 */
@file:JvmName("BasicAlertDialogKt")

package com.evrovia.allpointsrewards.view.parentDeal

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog

fun MakeAlert(context: Context, message: String): BasicAlertDialog {
    return BasicAlertDialog(context, message)
}

fun MakeAlert(context: Context, title: String, message: String): BasicAlertDialog {
    return BasicAlertDialog(context, title, message)
}

class BasicAlertDialog {

    /**
     * Assigned in both constructors, so the null-safe calls below always reach a builder.
     */
    private var builder: AlertDialog.Builder? = null

    constructor(context: Context, message: String) {
        builder = AlertDialog.Builder(context).setMessage(message)
    }

    constructor(context: Context, title: String, message: String) {
        builder = AlertDialog.Builder(context).setTitle(title).setMessage(message)
    }

    /**
     * Passing null for the listener gives a button that just closes the dialog.
     */
    fun putPositiveButton(text: String, onClickListener: DialogInterface.OnClickListener?): BasicAlertDialog {
        builder?.setPositiveButton(text, onClickListener)
        return this
    }

    fun putNegativeButton(text: String, onClickListener: DialogInterface.OnClickListener?): BasicAlertDialog {
        builder?.setNegativeButton(text, onClickListener)
        return this
    }

    fun putNeutralButton(text: String, onClickListener: DialogInterface.OnClickListener?): BasicAlertDialog {
        builder?.setNeutralButton(text, onClickListener)
        return this
    }

    fun onDismiss(onDismissListener: DialogInterface.OnDismissListener?): BasicAlertDialog {
        builder?.setOnDismissListener(onDismissListener)
        return this
    }

    /**
     * Each call builds and shows a new dialog from the builder's current settings.
     */
    fun show() {
        builder?.show()
    }
}
