/*
 * Carries one category entry (name, information text, image URL and group id) that Gson fills from
 * JSON and that Android can pass between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the four strings in the same order, and CREATOR is the entry point
 * Android uses to rebuild instances.
 */
package com.evrovia.allpointsrewards.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrovia.allpointsrewards.core.utility.Utility;

public class ProductDetailCategories implements Parcelable {

    @SerializedName("Name")
    protected String name;

    @SerializedName("Information")
    protected String information;

    @SerializedName("ImageUrl")
    protected String imageUrl;

    @SerializedName("GroupId")
    protected String groupId;

    public ProductDetailCategories(String _name, String _information, String _imageUrl, String _groupId) {
        this.name = _name;
        this.information = _information;
        this.imageUrl = _imageUrl;
        this.groupId = _groupId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping or adding a field on
     * one side without the other shifts every later value.
     */
    public ProductDetailCategories(Parcel in) {
        this.name = in.readString();
        this.information = in.readString();
        this.imageUrl = in.readString();
        this.groupId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(information);
        dest.writeString(imageUrl);
        dest.writeString(groupId);
    }

    @Override
    public int describeContents() {
        // Zero declares no file descriptors among the contents, which matches writing only
        // strings.
        return 0;
    }

    public static final Creator<ProductDetailCategories> CREATOR = new Creator<ProductDetailCategories>() {
        @Override
        public ProductDetailCategories createFromParcel(Parcel source) {
            return new ProductDetailCategories(source);
        }

        @Override
        public ProductDetailCategories[] newArray(int size) {
            return new ProductDetailCategories[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getInformation() {
        return information;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public String toString() {
        // groupId is left out of this text, so two entries differing only by group print alike.
        return "ProductDetailCategories={name=" + Utility.stringValue(name) + ", information=" + Utility.stringValue(information) + ", ImageUrl=" + Utility.stringValue(imageUrl) + "}";
    }
}
