/*
 * Holds one address lookup result (components, formatted address, geometry, place id, postcode
 * localities and types) and lets it travel through an Android Parcel. writeToParcel emits the six
 * fields in order and the Parcel constructor reads them back in the same order, so both must
 * change together.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.os.Parcel
import android.os.Parcelable
import com.evrovia.allpointsrewards.view.decodeTypedArray
import com.evrovia.allpointsrewards.view.decodeValueArray
import com.evrovia.allpointsrewards.view.encodeTypedArray
import com.evrovia.allpointsrewards.view.encodeValueArray

/**
 * Because this data class has Array properties, its generated equals and hashCode compare those
 * arrays by reference, not by content.
 */
data class Result(
	val address_components: Array<AddressComponent>?,
	val formatted_address: String?,
	val geometry: Geometry?,
	val place_id: String?,
	val postcode_localities: Array<String?>?,
	val types: Array<String?>?
): Parcelable {
    constructor(source: Parcel) : this(
    	source.decodeTypedArray(AddressComponent.CREATOR),
    	source.readString(),
    	source.readParcelable<Geometry>(Geometry::class.java.classLoader),
    	source.readString(),
    	source.decodeValueArray<String>(),
    	source.decodeValueArray<String>()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    	encodeTypedArray(address_components)
    	writeString(formatted_address)
    	writeParcelable(geometry, 0)
    	writeString(place_id)
    	// The String arrays use the value-array helpers, matching decodeValueArray<String> on the
    	// read side.
    	encodeValueArray(postcode_localities)
    	encodeValueArray(types)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Result> =
            object : Parcelable.Creator<Result> {
                override fun createFromParcel(source: Parcel): Result = Result(source)
                override fun newArray(size: Int): Array<Result?> = arrayOfNulls(size)
            }
    }

}
