package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a forgotten-password request. Success is text, compared with "true".
 */
public class ForgotPasswordResponse extends CommonScreenResponse {

    /**
     * Kept as text ("true"/"false"); null when the key is absent.
     */
    @SerializedName("Success")
    private String success;
    @SerializedName("Message")
    private String message;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
