/*
 * Read-only Gson target for one reward entry: Gson fills the four String fields from their JSON
 * keys, and the class offers only getters.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class RewardsInfo {

    /**
     * The annotation, not the field name, decides the JSON key, so "ProgramRetailerName" fills
     * programName.
     */
    @SerializedName("ProgramRetailerName")
    private String programName;

    @SerializedName("EarnedRewardId")
    private String earnedRewardId;


    @SerializedName("RewardId")
    private String rewardId;

    public String getProgramName() {
        return programName;
    }

    @SerializedName("ProgramRetailerId")
    private String programRetailerId;

    public String getEarnedRewardId() {
        return earnedRewardId;
    }

    public String getProgramRetailerId() {
        return programRetailerId;
    }


    public String getRewardId() {
        return rewardId;
    }
}
