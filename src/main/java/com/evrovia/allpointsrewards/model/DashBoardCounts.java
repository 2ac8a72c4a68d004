package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * One dashboard tile, parsed from the "DashBoardCounts" list of DashboardInformationResponse.
 * Same keys as CountInfoList plus RewardId. The list is also cached as JSON in the preferences
 * and parsed back through the same class, so the keys must stay as they are.
 */
public class DashBoardCounts {

    /**
     * Tile key such as "DS_RewardPoints"; its lowercase form names the tile icon. Callers expect it non-null.
     */
    @SerializedName("Key")
    private String key;
    /**
     * Kept as text: callers read its length and parse it before any arithmetic.
     */
    @SerializedName("Count")
    private String count;
    /**
     * The JSON key is "Text", while the field and accessors use "title".
     */
    @SerializedName("Text")
    private String title;
    /**
     * Passed on as the "rewardId" string extra of the reward detail screen.
     */
    @SerializedName("RewardId")
    private String rewardId;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }
}
