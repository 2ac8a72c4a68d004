/*
 * Holds an optional dialog title and message and makes them Parcelable, so they can be passed
 * through a Bundle or Intent.
 */
package com.evrovia.allpointsrewards.view.claimScreen

import android.os.Parcel
import android.os.Parcelable

data class ConfirmationDialog(
	val title: String?,
	val message: String?
) : Parcelable {

	/**
	 * Must read in the order writeToParcel writes, or title and message swap.
	 */
	constructor(source: Parcel) : this(
		source.readString(),
		source.readString()
	)

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel?, flags: Int) {
		dest?.writeString(title)
		dest?.writeString(message)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<ConfirmationDialog> = object : Parcelable.Creator<ConfirmationDialog> {
			override fun createFromParcel(source: Parcel): ConfirmationDialog = ConfirmationDialog(source)
			override fun newArray(size: Int): Array<ConfirmationDialog?> = arrayOfNulls(size)
		}
	}
}
