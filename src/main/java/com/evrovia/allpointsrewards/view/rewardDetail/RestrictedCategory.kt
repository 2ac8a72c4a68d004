/*
 * A single category with an id, a name and a restricted flag that can be written to a Parcel and
 * rebuilt from one. The Parcel constructor reads a Double, a String and then a Boolean, which is
 * the order writeToParcel writes them in. It uses the shared decode helpers for the nullable
 * number and flag.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.os.Parcel
import android.os.Parcelable
import com.evrovia.allpointsrewards.view.decodeBoolean
import com.evrovia.allpointsrewards.view.decodeDouble
import com.evrovia.allpointsrewards.view.encodeBoolean
import com.evrovia.allpointsrewards.view.encodeDouble

data class RestrictedCategory(private val CategoryId: Double?, private val Name: String?, private val IsRestricted: Boolean?) : Parcelable {
    constructor(source: Parcel) : this(
            source.decodeDouble(),
            source.readString(),
            source.decodeBoolean()
    )

    /**
     * A Parcel carries no field tags, so any reordering here must be copied into the constructor
     * above.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        encodeDouble(CategoryId)
        writeString(Name)
        encodeBoolean(IsRestricted)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RestrictedCategory> = object : Parcelable.Creator<RestrictedCategory> {
            override fun createFromParcel(source: Parcel): RestrictedCategory = RestrictedCategory(source)
            // Lets the platform allocate a typed array of the requested size; its entries start as
            // null.
            override fun newArray(size: Int): Array<RestrictedCategory?> = arrayOfNulls(size)
        }
    }
}
