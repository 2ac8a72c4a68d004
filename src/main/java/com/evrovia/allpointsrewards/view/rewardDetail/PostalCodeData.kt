/*
 * Carries a postal-code lookup result, an optional array of Content plus a nullable success flag,
 * so it can pass between Android components in a Parcel. The Parcel constructor reads the array
 * first and then the flag, which is the order writeToParcel writes them in.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.os.Parcel
import android.os.Parcelable
import com.evrovia.allpointsrewards.view.decodeBoolean
import com.evrovia.allpointsrewards.view.encodeBoolean

data class PostalCodeData(private val content: Array<Content>?,
                          private val isSuccess: Boolean?) : Parcelable {
    constructor(source: Parcel) : this(
            // readParcelableArray returns a Parcelable[], so the elements are copied into a typed array
            source.readParcelableArray(Content::class.java.classLoader)
                    ?.filterIsInstance<Content>()?.toTypedArray(),
            source.decodeBoolean()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeParcelableArray tags each element with its class name, so the reader must pass
        // Content's class loader; a null array is written as a marker that readParcelableArray
        // reads back as null.
        dest.writeParcelableArray(content, 0)
        dest.encodeBoolean(isSuccess)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostalCodeData> = object : Parcelable.Creator<PostalCodeData> {
            override fun createFromParcel(source: Parcel): PostalCodeData = PostalCodeData(source)
            // The platform uses this to allocate arrays of the requested size; every slot starts
            // as null.
            override fun newArray(size: Int): Array<PostalCodeData?> = arrayOfNulls(size)
        }
    }
}
