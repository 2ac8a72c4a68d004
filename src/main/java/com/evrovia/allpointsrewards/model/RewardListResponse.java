package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reward lists grouped by reward type.
 */
public class RewardListResponse extends CommonScreenResponse {

    /**
     * Null when the key is absent.
     */
    @SerializedName("RewardsType")
    private ArrayList<RewardsType> rewardsType;

    public ArrayList<RewardsType> getRewardsType() {
        return rewardsType;
    }

    public void setRewardsType(ArrayList<RewardsType> rewardsType) {
        this.rewardsType = rewardsType;
    }
}
