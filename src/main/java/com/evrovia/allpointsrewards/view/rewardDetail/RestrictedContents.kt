/*
 * Carries a reward's restriction info text, its restricted categories and an error code and
 * message through Android Parcels, writing the four fields in a fixed order and rebuilding them in
 * that same order.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.os.Parcel
import android.os.Parcelable
import com.evrovia.allpointsrewards.view.decodeDouble
import com.evrovia.allpointsrewards.view.decodeTypedArray
import com.evrovia.allpointsrewards.view.encodeDouble
import com.evrovia.allpointsrewards.view.encodeTypedArray

data class RestrictedContents(
    val InfoText: String?,
    val RestrictedCategories: Array<RestrictedCategory>?,
    val ErrorCode: Double?,
    val ErrorMessage: String?
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side would
     * shift every later value onto the wrong field.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.decodeTypedArray(RestrictedCategory.CREATOR),
        source.decodeDouble(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(InfoText)
        encodeTypedArray(RestrictedCategories)
        encodeDouble(ErrorCode)
        writeString(ErrorMessage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RestrictedContents> =
            object : Parcelable.Creator<RestrictedContents> {
                override fun createFromParcel(source: Parcel): RestrictedContents =
                    RestrictedContents(source)

                override fun newArray(size: Int): Array<RestrictedContents?> =
                    arrayOfNulls(size)
            }
    }
}
