package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a consumer update or password change. Success is text, so callers compare it with
 * "true"; ErrorCode and ErrorMessage come from CommonScreenResponse.
 */
public class ConsumerResponse extends CommonScreenResponse {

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
