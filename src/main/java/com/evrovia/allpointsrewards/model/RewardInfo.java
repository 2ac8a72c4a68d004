package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * One info row of a reward summary (for example InfoId "4" = see all).
 */
public class RewardInfo {

    /**
     * Kept as text; callers compare it with "0" and "4".
     */
    @SerializedName("InfoId")
    private String infoId;
    @SerializedName("Text")
    private String text;
    /**
     * A missing key reads as 0, which hides the count.
     */
    @SerializedName("Count")
    private int count;

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
