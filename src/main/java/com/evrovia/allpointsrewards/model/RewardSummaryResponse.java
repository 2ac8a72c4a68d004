/*
 * Gson fills this reward summary reply from the JSON keys named in each @SerializedName
 * annotation, and the getters and setters only read or overwrite those fields, with no checks.
 * Gson leaves any field whose key is absent at its Java default, so both booleans read false and
 * the object fields read null rather than empty.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RewardSummaryResponse {
    /**
     * Gson builds this nested object from the "DefaultTags" key, and its accessors use the
     * lowercase spelling "Defaulttags".
     */
    @SerializedName("DefaultTags")
    private DefaultTags defaulttags;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    @SerializedName("ErrorCode")
    private String errorCode;
    /**
     * Its setter is named setIsLoyaltyIDAdded while the other flag's setter is
     * setLoyaltyProgramPresent, so callers must use each name as spelled.
     */
    @SerializedName("IsLoyaltyIDAdded")
    private boolean isLoyaltyIDAdded;
    @SerializedName("IsLoyaltyProgramPresent")
    private boolean isLoyaltyProgramPresent;
    /**
     * The getter returns this same list object, so changes made through it change the list this
     * response holds.
     */
    @SerializedName("RewardSummary")
    private ArrayList<RewardSummary> rewardSummary;
    public boolean isLoyaltyIDAdded() {
        return isLoyaltyIDAdded;
    }

    public void setIsLoyaltyIDAdded(boolean isLoyaltyIDAdded) {
        this.isLoyaltyIDAdded = isLoyaltyIDAdded;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isLoyaltyProgramPresent() {
        return isLoyaltyProgramPresent;
    }

    public void setLoyaltyProgramPresent(boolean loyaltyProgramPresent) {
        isLoyaltyProgramPresent = loyaltyProgramPresent;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
    public ArrayList<RewardSummary> getRewardSummary() {
        return rewardSummary;
    }

    public void setRewardSummary(ArrayList<RewardSummary> rewardSummary) {
        this.rewardSummary = rewardSummary;
    }

    public DefaultTags getDefaulttags() {
        return defaulttags;
    }

    public void setDefaulttags(DefaultTags defaulttags) {
        this.defaulttags = defaulttags;
    }
}
