package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a login. LoginStatus is text: "false" means the email/password pair was refused.
 */
public class CheckLoginResponse extends CommonScreenResponse {

    /**
     * Kept as text; callers compare it with "false" or parse it as a boolean.
     */
    @SerializedName("LoginStatus")
    private String loginStatus;
    /**
     * Same "LoginId" key as the other consumer replies, although the accessors say loginID.
     */
    @SerializedName("LoginId")
    private String loginID;
    @SerializedName("ConsumerId")
    private String consumerId;
    @SerializedName("Email")
    private String email;
    @SerializedName("Role")
    private String role;
    /**
     * Stored as received; the tap API later needs it as MM/DD/YYYY or YYYY/MM/DD.
     */
    @SerializedName("DateOfBirth")
    private String dateOfBirth;
    @SerializedName("FirstName")
    private String firstName;

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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
}
