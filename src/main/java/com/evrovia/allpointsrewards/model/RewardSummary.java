/*
 * Holds a retailer's reward summary as Gson maps it from JSON. This includes a list of RewardInfo
 * entries, retailer identity and images, a Parsed flag and an earned-reward count, each with a
 * getter and setter. It implements Parcelable, and CREATOR passes the Parcel to the Parcel
 * constructor.
 */
package com.evrovia.allpointsrewards.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RewardSummary implements Parcelable {

    /**
     * The JSON key is Info. It has no initializer, so the field stays null when the key is absent.
     */
    @SerializedName("Info")
    private ArrayList<RewardInfo> rewardInfo;
    @SerializedName("LoyaltyRFID")
    private String loyaltyRFID;
    @SerializedName("RetailerId")
    private String retailerId;
    @SerializedName("RetailerName")
    private String retailerName;
    @SerializedName("TagImageURL")
    private String tagImageURL;
    /**
     * Mapped from the JSON key Parsed. It defaults to false when the key is missing.
     */
    @SerializedName("Parsed")
    private boolean isParsed;
    @SerializedName("EarnedRewardCount")
    private int earnedRewardCount;

    public ArrayList<RewardInfo> getRewardInfo() {
        return rewardInfo;
    }

    public void setRewardInfo(ArrayList<RewardInfo> rewardInfo) {
        this.rewardInfo = rewardInfo;
    }

    public String getLoyaltyRFID() {
        return loyaltyRFID;
    }

    public void setLoyaltyRFID(String loyaltyRFID) {
        this.loyaltyRFID = loyaltyRFID;
    }

    public String getRetailerId() {
        return retailerId;
    }

    public void setRetailerId(String retailerId) {
        this.retailerId = retailerId;
    }

    public String getRetailerName() {
        return retailerName;
    }

    public void setRetailerName(String retailerName) {
        this.retailerName = retailerName;
    }

    public String getTagImageURL() {
        return tagImageURL;
    }

    public void setTagImageURL(String tagImageURL) {
        this.tagImageURL = tagImageURL;
    }

    public boolean isParsed() {
        return isParsed;
    }

    public void setParsed(boolean isParsed) {
        this.isParsed = isParsed;
    }

    public int getEarnedRewardCount() {
        return earnedRewardCount;
    }

    public void setEarnedRewardCount(int earnedRewardCount) {
        this.earnedRewardCount = earnedRewardCount;
    }

    public RewardSummary() {
    }

    public RewardSummary(Parcel source) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Android finds this static field by the name CREATOR. newArray only allocates an array of the
     * requested size, with every slot null.
     */
    public final static Parcelable.Creator<RewardSummary> CREATOR = new Parcelable.Creator<RewardSummary>() {

        @Override
        public RewardSummary createFromParcel(Parcel source) {
            return new RewardSummary(source);
        }

        @Override
        public RewardSummary[] newArray(int size) {
            return new RewardSummary[size];
        }
    };
}
