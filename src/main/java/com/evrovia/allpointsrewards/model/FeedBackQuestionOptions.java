package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * One answer option of a feedback question.
 */
public class FeedBackQuestionOptions {

    /**
     * Appended to the OptionIds text of the answer sent back.
     */
    @SerializedName("OptionId")
    private int optionId;
    @SerializedName("OptionText")
    private String optionText;
    @SerializedName("IsDefault")
    private boolean isDefault;
    /**
     * Read by the product feedback form only.
     */
    @SerializedName("IsOverrideOptions")
    private boolean isOverrideOptions;

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public String getOptionText() {
        return optionText;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isOverrideOptions() {
        return isOverrideOptions;
    }

    public void setOverrideOptions(boolean isOverrideOptions) {
        this.isOverrideOptions = isOverrideOptions;
    }
}
