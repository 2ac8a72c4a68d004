/*
 * Holds the results array and status string of an address lookup, and moves them through a Parcel.
 * Results go first through the shared typed-array helpers with Result.CREATOR, then status.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.os.Parcel
import android.os.Parcelable
import com.evrovia.allpointsrewards.view.decodeTypedArray
import com.evrovia.allpointsrewards.view.encodeTypedArray

data class AddressData(val results: Array<Result>?, val status: String?) : Parcelable {
    /**
     * Decoding follows the same results-then-status order that writeToParcel uses; swapping either
     * side would corrupt both fields.
     */
    constructor(source: Parcel) : this(
        source.decodeTypedArray(Result.CREATOR),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        encodeTypedArray(results)
        writeString(status)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddressData> = object : Parcelable.Creator<AddressData> {
            override fun createFromParcel(source: Parcel): AddressData = AddressData(source)
            override fun newArray(size: Int): Array<AddressData?> = arrayOfNulls(size)
        }
    }
}
