/*
 * Holds the fields of one earned-reward entry as Gson maps them from the JSON keys named in
 * @SerializedName, with a plain getter and setter for each field. Unlike RewardDetails, it is not
 * Parcelable, and it keeps RewardId as an int.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class RewardItem {

    /**
     * A numeric earn status that comes with a separate text message, EarnStatusMessage. Nothing
     * here maps one to the other.
     */
    @SerializedName("EarnStatus")
    private int earnStatus;
    @SerializedName("EarnStatusMessage")
    private String earnStatusMessage;
    @SerializedName("EarnedRewardId")
    private int earnedRewardId;
    @SerializedName("LoyaltyConsumerId")
    private String loyaltyConsumerId;
    /**
     * The same RewardId key is a String in RewardDetails and RewardRequest but an int here.
     * Passing the value between these models needs an explicit conversion.
     */
    @SerializedName("RewardId")
    private int rewardId;
    @SerializedName("RewardTitle")
    private String rewardTitle;
    @SerializedName("RewardTypeId")
    private int rewardTypeId;
    @SerializedName("RewardTypeName")
    private String rewardTypeName;
    @SerializedName("RewardOffer")
    private String rewardOffer;
    @SerializedName("RewardImage")
    private String rewardImage;

    /**
     * Service is a key shared with RewardDetails and RewardListResponseWrapper, and in each of
     * them it is a String with a plain getter and setter.
     */
    @SerializedName("Service")
    private String service;

    public String getLoyaltyConsumerId() {
        return loyaltyConsumerId;
    }

    public void setLoyaltyConsumerId(String loyaltyConsumerId) {
        this.loyaltyConsumerId = loyaltyConsumerId;
    }

    public String getRewardOffer() {
        return rewardOffer;
    }

    public void setRewardOffer(String rewardOffer) {
        this.rewardOffer = rewardOffer;
    }

    public int getEarnedRewardId() {
        return earnedRewardId;
    }

    public void setEarnedRewardId(int earnedRewardId) {
        this.earnedRewardId = earnedRewardId;
    }

    public int getRewardId() {
        return rewardId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public String getRewardTitle() {
        return rewardTitle;
    }

    public void setRewardTitle(String gridDisplayName) {
        this.rewardTitle = gridDisplayName;
    }

    public int getRewardTypeId() {
        return rewardTypeId;
    }

    public void setRewardTypeId(int rewardTypeId) {
        this.rewardTypeId = rewardTypeId;
    }

    public int getEarnStatus() {
        return earnStatus;
    }

    public void setEarnStatus(int earnStatus) {
        this.earnStatus = earnStatus;
    }

    public String getEarnStatusMessage() {
        return earnStatusMessage;
    }

    public void setEarnStatusMessage(String earnStatusMessage) {
        this.earnStatusMessage = earnStatusMessage;
    }

    public String getRewardTypeName() {
        return rewardTypeName;
    }

    public void setRewardTypeName(String rewardTypeName) {
        this.rewardTypeName = rewardTypeName;
    }

    public String getRewardImage() {
        return rewardImage;
    }

    public void setRewardImage(String rewardImage) {
        this.rewardImage = rewardImage;
    }

    public String getService() {
        return service;
    }

    public void setService(String newService) {
        service = newService;
    }
}
