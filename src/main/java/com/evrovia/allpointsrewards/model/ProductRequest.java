/*
 * Holds the values of one request as private fields with plain getters and setters, and Gson
 * writes them as JSON under the annotated keys. The class checks nothing, so a caller that forgets
 * an id still gets a body, only without that key, and the server sees no error from this side.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the product calls. Each call sets only the ids it needs; Gson leaves unset
 * (null) fields out. Shared fields come from CommonRequestParameters.
 */
public class ProductRequest extends CommonRequestParameters {

    /**
     * "HOME" or "ALL" for the master categories.
     */
    @SerializedName("DisplayType")
    private String displayType;
    /**
     * PlaceId, CategoryId, BrandId, RewardId, DealId and ProductId are all text ids; which of them
     * matter depends on the call, not on this class.
     */
    @SerializedName("PlaceId")
    private String placeId;
    @SerializedName("CategoryId")
    private String categoryId;
    @SerializedName("BrandId")
    private String brandId;
    @SerializedName("RewardId")
    private String rewardId;
    @SerializedName("DealId")
    private String dealId;
    @SerializedName("ProductId")
    private String productId;
    /**
     * Kept as text, e.g. "4".
     */
    @SerializedName("Rating")
    private String rating;
    /**
     * "true" or "false".
     */
    @SerializedName("Favorite")
    private String favorite;
    /**
     * Page of a paged list. Always sent; 0 when not set.
     */
    @SerializedName("CurrentPage")
    private int currentPage;

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRating() {
        return rating;
    }

    /**
     * Any string is accepted; nothing here checks that it is a number.
     */
    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getFavorite() {
        return favorite;
    }

    /**
     * Takes text, so the caller must turn a flag into "true" or "false" itself, e.g.
     * String.valueOf(true) gives "true".
     */
    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Not checked: a zero or negative page is sent as given.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
