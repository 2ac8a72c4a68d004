/*
 * Holds one product record as Gson reads it from JSON, with each field bound to a response key
 * through @SerializedName and error code and message fields carried in the same object. Scalar
 * text, ratings and flags sit beside three nested lists: detail categories as
 * ProductDetailCategories, configuration entries as ProductConfig, and media entries as
 * RewardContents. Every accessor reads or writes its field directly, with no checks or conversion,
 * so the object is plain mutable state shared by whoever holds it. Setters and list getters pass
 * references, so a list handed in or out is the same list this object keeps.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductDetail {

    @SerializedName("ErrorCode")
    private String errorCode;

    @SerializedName("ErrorMessage")
    private String errorMessage;

    @SerializedName("ProductId")
    private String productId;

    @SerializedName("ProductName")
    private String productName;

    @SerializedName("ProductOffer")
    private String productOffer;

    @SerializedName("ImageName")
    private String imageName;

    /**
     * Ratings are floats, so a missing key leaves 0.0 rather than null; the boolean flags below
     * likewise default to false.
     */
    @SerializedName("AvgRating")
    private float avgRating;

    @SerializedName("UserRating")
    private float userRating;

    @SerializedName("IsFavorite")
    private boolean isFavorite;

    /**
     * Unlike the three lists at the bottom, this one has no initializer, so getOtherIcons returns
     * null until the JSON supplies the key or the setter runs.
     */
    @SerializedName("OtherIcons")
    private ArrayList<String> otherIcons;

    @SerializedName("SoldValue")
    private String soldValue;

    @SerializedName("BrandImage")
    private String brandImage;

    @SerializedName("BrandName")
    private String brandName;

    @SerializedName("IngredientNutritionFacts")
    private String ingredientNutritionFacts;

    @SerializedName("FeedBackText")
    private String feedBackText;

    @SerializedName("Information")
    private String information;

    @SerializedName("IsNew")
    private boolean isNew;

    @SerializedName("IsFeatured")
    private boolean isFeatured;

    /**
     * The field name keeps its capital P; the getter and setter below are the only code here that
     * touch it.
     */
    @SerializedName("PlaceId")
    private String PlaceId;

    /**
     * The Java name differs from the JSON key IsFeedBackSaved; renaming the field keeps binding
     * intact, but changing the annotation value stops it from being read from the response.
     */
    @SerializedName("IsFeedBackSaved")
    private boolean isFeedbackSubmitted;

    /**
     * Bound to the ProductDetailCategories key although the field and its accessors use the
     * placeDetail prefix. The list starts empty, so a newly built object returns an empty list
     * here rather than null; a null passed to the setter still replaces it.
     */
    @SerializedName("ProductDetailCategories")
    private ArrayList<ProductDetailCategories> placeDetailCategories = new ArrayList<>();

    @SerializedName("ProductConfig")
    private ArrayList<ProductConfig> productConfig = new ArrayList<>();

    @SerializedName("ProductMediaInfo")
    private ArrayList<RewardContents> productMediaInfo = new ArrayList<>();

    public String getErrorMessage() {
        return errorMessage;
    }
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
    public String getErrorCode() {
        return errorCode;
    }
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
    public String getProductId() {
        return productId;
    }
    public void setProductId(String productId) {
        this.productId = productId;
    }
    public String getProductName() {
        return productName;
    }
    public void setProductName(String productName) {
        this.productName = productName;
    }
    public String getProductOffer() {
        return productOffer;
    }
    public void setProductOffer(String productOffer) {
        this.productOffer = productOffer;
    }
    public String getImageName() {
        return imageName;
    }
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
    public float getAvgRating() {
        return avgRating;
    }
    public void setAvgRating(float avgRating) {
        this.avgRating = avgRating;
    }
    public float getUserRating() {
        return userRating;
    }
    public void setUserRating(float userRating) {
        this.userRating = userRating;
    }
    public boolean isFavorite() {
        return isFavorite;
    }
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
    public ArrayList<String> getOtherIcons() {
        return otherIcons;
    }
    public void setOtherIcons(ArrayList<String> otherIcons) {
        this.otherIcons = otherIcons;
    }
    public String getSoldValue() {
        return soldValue;
    }
    public void setSoldValue(String soldValue) {
        this.soldValue = soldValue;
    }
    public String getBrandImage() {
        return brandImage;
    }
    public void setBrandImage(String brandImage) {
        this.brandImage = brandImage;
    }
    public String getBrandName() {
        return brandName;
    }
    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
    public String getIngredientNutritionFacts() {
        return ingredientNutritionFacts;
    }
    public void setIngredientNutritionFacts(String ingredientNutritionFacts) {
        this.ingredientNutritionFacts = ingredientNutritionFacts;
    }
    public String getFeedBackText() {
        return feedBackText;
    }
    public void setFeedBackText(String feedBackText) {
        this.feedBackText = feedBackText;
    }
    public String getInformation() {
        return information;
    }
    public void setInformation(String information) {
        this.information = information;
    }
    public boolean isNew() {
        return isNew;
    }
    public void setNew(boolean aNew) {
        isNew = aNew;
    }
    public boolean isFeatured() {
        return isFeatured;
    }
    public void setFeatured(boolean featured) {
        isFeatured = featured;
    }
    public String getPlaceId() {
        return PlaceId;
    }
    public void setPlaceId(String placeId) {
        PlaceId = placeId;
    }
    /**
     * Reports the value read from the IsFeedBackSaved key.
     */
    public boolean isFeedbackSubmitted() {
        return isFeedbackSubmitted;
    }
    public void setFeedbackSubmitted(boolean feedbackSubmitted) {
        isFeedbackSubmitted = feedbackSubmitted;
    }
    public ArrayList<ProductDetailCategories> getPlaceDetailCategories() {
        return placeDetailCategories;
    }
    /**
     * Stores the given list itself, so later changes the caller makes to contentList show up
     * through getPlaceDetailCategories.
     */
    public void setPlaceDetailCategories(ArrayList<ProductDetailCategories> contentList) {
        this.placeDetailCategories = contentList;
    }
    public ArrayList<ProductConfig> getProductConfig() {
        return productConfig;
    }
    public void setProductConfig(ArrayList<ProductConfig> productConfig) {
        this.productConfig = productConfig;
    }
    public ArrayList<RewardContents> getProductMediaInfo() {
        return productMediaInfo;
    }
    public void setProductMediaInfo(ArrayList<RewardContents> productMediaInfo) {
        this.productMediaInfo = productMediaInfo;
    }
}
