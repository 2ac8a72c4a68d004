package com.evrovia.allpointsrewards.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped reward count plus three tag image URLs. Parcelable so it can be passed in an Intent
 * or Bundle.
 */
public class DefaultTags implements Parcelable{
	
	 @SerializedName("TotalRewardCount")
	 private int totalRewardCount;
	 @SerializedName("TagImageURL1")
	 private	String tagImageURL1;
	 @SerializedName("TagImageURL2")
	 private String tagImageURL2;
	 @SerializedName("TagImageURL3")
	 private String tagImageURL3;
	 
	 
	 /**
	 * @return the totalRewardCount
	 */
	public int getTotalRewardCount() {
		return totalRewardCount;
	}
	/**
	 * @param totalRewardCount the totalRewardCount to set
	 */
	public void setTotalRewardCount(int totalRewardCount) {
		this.totalRewardCount = totalRewardCount;
	}
	/**
	 * @return the tagImageURL1
	 */
	public String getTagImageURL1() {
		return tagImageURL1;
	}
	/**
	 * @param tagImageURL1 the tagImageURL1 to set
	 */
	public void setTagImageURL1(String tagImageURL1) {
		this.tagImageURL1 = tagImageURL1;
	}
	/**
	 * @return the tagImageURL2
	 */
	public String getTagImageURL2() {
		return tagImageURL2;
	}
	/**
	 * @param tagImageURL2 the tagImageURL2 to set
	 */
	public void setTagImageURL2(String tagImageURL2) {
		this.tagImageURL2 = tagImageURL2;
	}
	/**
	 * @return the tagImageURL3
	 */
	public String getTagImageURL3() {
		return tagImageURL3;
	}
	/**
	 * @param tagImageURL3 the tagImageURL3 to set
	 */
	public void setTagImageURL3(String tagImageURL3) {
		this.tagImageURL3 = tagImageURL3;
	}

	/** Empty constructor*/
	public DefaultTags() {
		// Empty constructor
	}
 
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The write order must match the Parcel constructor exactly: three URL strings, then the
	 * count. Changing one side without the other shifts every field.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tagImageURL1);
		dest.writeString(tagImageURL2);
		dest.writeString(tagImageURL3);
		dest.writeInt(totalRewardCount);
	}


	/**
	 * Reads in the same order writeToParcel writes. A null URL written is read back as null.
	 */
	public DefaultTags(Parcel source){
		tagImageURL1 = source.readString();
		tagImageURL2 = source.readString();
		tagImageURL3 = source.readString();
		totalRewardCount = source.readInt();
	}

	/**
	 * Required by the Parcelable contract: it must be public, static and named CREATOR.
	 */
	public static final Parcelable.Creator<DefaultTags> CREATOR
	= new Parcelable.Creator<DefaultTags>() {
		public DefaultTags createFromParcel(Parcel in) {

			return new DefaultTags(in);
		}

		public DefaultTags[] newArray(int size) {
			return new DefaultTags[size];
		}
	};
}
//End of class
