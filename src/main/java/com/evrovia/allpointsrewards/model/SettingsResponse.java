/*
 * Serializable Gson target for the settings screen. The "MyAccount", "Notifications" and "LogOut"
 * keys each map to a SettingsSection made of a header title and a list of settings,
 * "OtherCommunications" maps to its own type, and the error code and message sit beside them. Java
 * serialization of this object also needs every non-null nested object's class to be Serializable,
 * as SettingsSection is.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SettingsResponse implements Serializable {

    /**
     * Three of the four sections share the SettingsSection type, so code that renders one of these
     * sections can render the others.
     */
    @SerializedName("MyAccount")
    private SettingsSection myAccount;

    @SerializedName("Notifications")
    private SettingsSection notifications;

    @SerializedName("OtherCommunications")
    private OtherCommunications otherCommunications;

    @SerializedName("LogOut")
    private SettingsSection logOut;

    /**
     * The error fields sit at the top level, beside the sections, and they are filled only when
     * their keys appear in the reply.
     */
    @SerializedName("ErrorCode")
    private String errorCode;

    @SerializedName("ErrorMessage")
    private String errorMessage;

    public SettingsSection getMyAccount() {
        return myAccount;
    }

    public void setMyAccount(SettingsSection myAccount) {
        this.myAccount = myAccount;
    }

    public SettingsSection getNotifications() {
        return notifications;
    }

    public void setNotifications(SettingsSection notifications) {
        this.notifications = notifications;
    }

    public OtherCommunications getOtherCommunications() {
        return otherCommunications;
    }

    public void setOtherCommunications(OtherCommunications otherCommunications) {
        this.otherCommunications = otherCommunications;
    }

    public SettingsSection getLogOut() {
        return logOut;
    }

    public void setLogOut(SettingsSection logOut) {
        this.logOut = logOut;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
