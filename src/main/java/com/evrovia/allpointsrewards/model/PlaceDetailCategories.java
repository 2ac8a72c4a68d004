package com.evrovia.allpointsrewards.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reuses the parent's Parcel reading unchanged and adds its own CREATOR, so unparcelling yields
 * this subclass rather than the parent.
 */
public class PlaceDetailCategories extends ProductDetailCategories  {

	public PlaceDetailCategories(Parcel source) {
		super(source);
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("PlaceDetailCategories [");
		// name, information and imageUrl are fields inherited from ProductDetailCategories.
		stringBuilder.append("name="+name+", information="+information);
		stringBuilder.append("ImageUrl="+imageUrl+"]");
		return stringBuilder.toString();
	}
	/**
	 * Android finds CREATOR on the concrete class, so this one rebuilds each object through the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<PlaceDetailCategories> CREATOR
	= new Parcelable.Creator<PlaceDetailCategories>() {
		public PlaceDetailCategories createFromParcel(Parcel in) {

			return new PlaceDetailCategories(in);
		}

		public PlaceDetailCategories[] newArray(int size) {
			return new PlaceDetailCategories[size];
		}
	};

}
