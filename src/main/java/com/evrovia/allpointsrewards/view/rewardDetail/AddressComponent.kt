/*
 * Holds one address component, made of long and short names plus an array of type strings, and
 * moves it through an Android Parcel. The Parcel constructor reads the fields back in the order
 * writeToParcel writes them, and CREATOR rebuilds instances through that constructor.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.os.Parcel
import android.os.Parcelable
import com.evrovia.allpointsrewards.view.encodeValueArray

data class AddressComponent (val long_name: String?,val short_name: String?, val types: Array<String>?): Parcelable{

    /**
     * The read order is long_name, short_name, then types, and it must match writeToParcel
     * exactly, or the values land in the wrong fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readStringArray()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest){
            writeString(long_name)
            writeString(short_name)
            // Whatever encodeValueArray writes must be what readStringArray expects: a count, then
            // one readValue entry per slot.
            encodeValueArray(types)
        }
    }

    override fun describeContents() = 0

    companion object {
        // A negative length marks a null array; entries that are not strings are read as null
        @Suppress("UNCHECKED_CAST")
        private fun Parcel.readStringArray():Array<String>?{
            // A count of 2 gives a two-slot array filled by two readValue calls. A count of 0
            // gives an empty array rather than null.
            val items = readInt()
            return when{
                items<0 ->null
                else ->Array<String?>(items,{readValue(String::class.java.classLoader) as? String }) as Array<String>}
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AddressComponent> = object : Parcelable.Creator<AddressComponent> {
            override fun createFromParcel(source: Parcel): AddressComponent = AddressComponent(source)
            override fun newArray(size: Int): Array<AddressComponent?> = arrayOfNulls(size)
        }
    }
}
