package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The rewards of one reward type.
 */
public class RewardList {

    /**
     * Null when the key is absent.
     */
    @SerializedName("RewardDetails")
    private ArrayList<RewardDetails> rewardDetails;

    public ArrayList<RewardDetails> getRewardDetails() {
        return rewardDetails;
    }

    public void setRewardDetails(ArrayList<RewardDetails> rewardDetails) {
        this.rewardDetails = rewardDetails;
    }
}
