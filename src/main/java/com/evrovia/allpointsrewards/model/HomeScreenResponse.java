/*
 * Gson fills the VideoUrl, VideoUniqueId and ProductImageList keys of the reply into three private
 * fields, and the plain getters and setters pass them through unchanged. The error fields come
 * from CommonScreenResponse.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Products home screen: promo video and the promo image pager.
 */
public class HomeScreenResponse extends CommonScreenResponse {

    /**
     * A String, so a missing key reads as null rather than as an empty string.
     */
    @SerializedName("VideoUrl")
    private String videoUrl;
    @SerializedName("VideoUniqueId")
    private String videoUniqueId;
    /**
     * Null when the key is absent.
     */
    @SerializedName("ProductImageList")
    private ArrayList<WelcomeScreenImageList> productImageList;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUniqueId() {
        return videoUniqueId;
    }

    public void setVideoUniqueId(String videoUniqueId) {
        this.videoUniqueId = videoUniqueId;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this object.
     */
    public ArrayList<WelcomeScreenImageList> getProductImageList() {
        return productImageList;
    }

    public void setProductImageList(ArrayList<WelcomeScreenImageList> productImageList) {
        this.productImageList = productImageList;
    }
}
