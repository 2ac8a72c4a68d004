/*
 * Gson data holder for one reward type reply, pairing a type name and id with a nested RewardList
 * and an error code and message. Each member is a plain field with a getter and setter that do no
 * checking, and any field whose JSON key is missing stays null.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class RewardsType {

    @SerializedName("TypeName")
    private String typeName;

    @SerializedName("RewardTypeId")
    private String rewardTypeId;

    @SerializedName("ErrorMessage")
    private String errorMessage;

    /**
     * Gson builds this nested object from the "RewardList" key, and it is null when that key is
     * absent.
     */
    @SerializedName("RewardList")
    private RewardList rewardList;

    @SerializedName("ErrorCode")
    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public RewardList getRewardList() {
        return rewardList;
    }

    public void setRewardList(RewardList rewardList) {
        this.rewardList = rewardList;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getRewardTypeId() {
        return rewardTypeId;
    }

    public void setRewardTypeId(String rewardTypeId) {
        this.rewardTypeId = rewardTypeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
