package com.evrovia.allpointsrewards.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One category of a place, deal or product category list (master or sub category). Parcelable,
 * because the place screens pass the category list on as the "masterCategory" extra.
 */
public class Categories implements Parcelable {

    /**
     * Kept as text. The products home screen parses it: 0 and 401-404 are special tiles.
     */
    @SerializedName("CategoryID")
    private String categoryID;

    @SerializedName("CategoryName")
    private String categoryName;

    /**
     * Number of items in the category. A missing key reads as 0, which hides the count.
     */
    @SerializedName("Count")
    private int count;

    /**
     * "true" when the category has sub categories. Kept as text, so callers compare strings.
     */
    @SerializedName("SubCategory")
    private String subCategory;

    @SerializedName("ImageUrl")
    private String imageUrl;

    public Categories() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public Categories(Parcel source) {
        this.categoryID = source.readString();
        this.categoryName = source.readString();
        this.count = source.readInt();
        this.subCategory = source.readString();
        this.imageUrl = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryID);
        dest.writeString(this.categoryName);
        dest.writeInt(this.count);
        dest.writeString(this.subCategory);
        dest.writeString(this.imageUrl);
    }

    public static final Parcelable.Creator<Categories> CREATOR = new Parcelable.Creator<Categories>() {

        @Override
        public Categories createFromParcel(Parcel source) {
            return new Categories(source);
        }

        @Override
        public Categories[] newArray(int size) {
            return new Categories[size];
        }
    };

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
