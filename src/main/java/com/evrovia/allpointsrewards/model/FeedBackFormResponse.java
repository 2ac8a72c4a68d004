/*
 * Gson fills Success as a real boolean here, unlike the text Success of the sign-up and password
 * replies, so callers test it directly rather than comparing with "true".
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a submitted feedback form.
 */
public class FeedBackFormResponse extends CommonScreenResponse {

    /**
     * A missing key reads as false.
     */
    @SerializedName("Success")
    private boolean success;
    @SerializedName("Message")
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
