/*
 * Moves a barcode entry through a Parcel: type, value, description, a display flag and an
 * availability message. The display flag is the only non-string field and goes through the shared
 * boolean helpers, so those helpers must read and write the same layout.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.os.Parcel
import android.os.Parcelable
import com.evrovia.allpointsrewards.view.decodeBoolean
import com.evrovia.allpointsrewards.view.encodeBoolean

data class BarcodeItem(private val type :String?, val value:String?,val description :String?, val display:Boolean?, val availabilityMessage:String?): Parcelable{

    /**
     * There are three strings, then the boolean, then availabilityMessage, in the same order as
     * writeToParcel. Any reordering shifts every later field.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.decodeBoolean(),
        source.readString()

    )

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(type)
        writeString(value)
        writeString(description)
        encodeBoolean(display)
        writeString(availabilityMessage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BarcodeItem> = object : Parcelable.Creator<BarcodeItem> {
            override fun createFromParcel(source: Parcel): BarcodeItem = BarcodeItem(source)
            // The framework requires newArray to return an array of the requested size with every
            // slot null.
            override fun newArray(size: Int): Array<BarcodeItem?> = Array<BarcodeItem?>(size){null}
        }
    }



}
