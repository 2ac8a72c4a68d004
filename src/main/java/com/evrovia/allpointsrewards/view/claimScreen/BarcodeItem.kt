/*
 * Carries one barcode's fields between Android components by flattening them into a Parcel and
 * rebuilding them from it. writeToParcel writes the seven fields in declaration order, and the
 * Parcel constructor reads them back in that same order. CREATOR is what Android calls to rebuild
 * instances and arrays.
 */
package com.evrovia.allpointsrewards.view.claimScreen

import android.os.Parcel
import android.os.Parcelable
import com.evrovia.allpointsrewards.view.decodeBoolean
import com.evrovia.allpointsrewards.view.decodeDouble
import com.evrovia.allpointsrewards.view.encodeBoolean
import com.evrovia.allpointsrewards.view.encodeDouble

data class BarcodeItem(
        private val id: Double?,
        private val availabilityMessage: String?,
        val description: String?,
        private val display: Boolean?,
        val type: String?,
        val humanReadableValue: String?,
        val value: String?) : Parcelable {
    /**
     * The reads must stay in exactly the order writeToParcel writes, or every later field gets
     * shifted. The nullable Double and Boolean use their paired helpers rather than plain reads.
     */
    constructor(source: Parcel) : this(
            source.decodeDouble(),
            source.readString(),
            source.readString(),
            source.decodeBoolean(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        encodeDouble(id)
        writeString(availabilityMessage)
        writeString(description)
        encodeBoolean(display)
        writeString(type)
        writeString(humanReadableValue)
        writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BarcodeItem> = object : Parcelable.Creator<BarcodeItem> {
            override fun createFromParcel(source: Parcel): BarcodeItem = BarcodeItem(source)
            override fun newArray(size: Int): Array<BarcodeItem?> = arrayOfNulls(size)
        }
    }
}
