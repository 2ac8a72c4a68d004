package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * One display switch of the product detail screen, e.g. Key "SoldToday" or "Information".
 */
public class ProductConfig {

    /**
     * Callers expect it non-null.
     */
    @SerializedName("Key")
    private String key;
    /**
     * A missing key reads as false, which hides the item.
     */
    @SerializedName("IsVisible")
    private boolean isVisible;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }
}
