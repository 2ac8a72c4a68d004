/*
 * Gson fills this from the sign-up reply. Each field takes its JSON key from its @SerializedName,
 * so a field or accessor can be renamed without affecting parsing, but a changed key string reads
 * as null or false. Most values are kept as text, as received.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to creating a consumer (sign-up). Success is text, compared with "true".
 */
public class CreateConsumerResponse extends CommonScreenResponse {

    /**
     * Kept as text ("true"/"false"); null when the key is absent.
     */
    @SerializedName("Success")
    private String success;
    @SerializedName("Message")
    private String message;
    @SerializedName("LoginId")
    private String loginId;
    @SerializedName("ConsumerId")
    private String consumerId;
    /**
     * Key "EmailId", unlike the "Email" key of the login reply.
     */
    @SerializedName("EmailId")
    private String emailId;
    @SerializedName("Role")
    private String role;
    /**
     * Kept as received, with no date parsing here.
     */
    @SerializedName("DateOfBirth")
    private String dateOfBirth;
    @SerializedName("FirstName")
    private String firstName;
    /**
     * A missing key reads as false, so the reward-ID screen is then skipped.
     */
    @SerializedName("IsLoyaltyProgramPresent")
    private boolean isLoyaltyProgramPresent;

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

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * The accessor drops the field's "is" prefix; callers use this name.
     */
    public boolean isLoyaltyProgramPresent() {
        return isLoyaltyProgramPresent;
    }

    public void setLoyaltyProgramPresent(boolean isLoyaltyProgramPresent) {
        this.isLoyaltyProgramPresent = isLoyaltyProgramPresent;
    }
}
