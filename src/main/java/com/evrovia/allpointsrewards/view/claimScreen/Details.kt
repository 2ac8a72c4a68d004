/*
 * Holds optional fine-print and more-info text and makes them Parcelable, writing and reading both
 * strings in one fixed order.
 */
package com.evrovia.allpointsrewards.view.claimScreen

import android.os.Parcel
import android.os.Parcelable

data class Details(
	val finePrint: String?,
	val moreInfo: String?
) : Parcelable {
	constructor(source: Parcel) : this(
		source.readString(),
		source.readString()
	)

	override fun describeContents() = 0

	/**
	 * finePrint goes first and moreInfo second; the Parcel constructor relies on this order.
	 */
	override fun writeToParcel(dest: Parcel?, flags: Int) {
		dest?.writeString(finePrint)
		dest?.writeString(moreInfo)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Details> = object : Parcelable.Creator<Details> {
			override fun createFromParcel(source: Parcel): Details = Details(source)
			override fun newArray(size: Int): Array<Details?> = arrayOfNulls(size)
		}
	}
}
