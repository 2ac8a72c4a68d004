package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * One promo image of the products home screen.
 */
public class WelcomeScreenImageList {

    /**
     * Passed on as the "productId" string extra of the product detail screen.
     */
    @SerializedName("ProductId")
    private String productId;
    @SerializedName("ImageUrl")
    private String imageUrl;
    /**
     * Shows the "new" ribbon. A missing key reads as false.
     */
    @SerializedName("IsNew")
    private boolean isNew;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
