package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The rewards a consumer holds with one retailer.
 */
public class MyRewardResponse extends CommonScreenResponse {

    /**
     * Null when the key is absent.
     */
    @SerializedName("RewardItems")
    private ArrayList<RewardItem> rewardItems;

    public ArrayList<RewardItem> getRewardItems() {
        return rewardItems;
    }

    public void setRewardItems(ArrayList<RewardItem> rewardItems) {
        this.rewardItems = rewardItems;
    }
}
