/*
 * Wraps the list of in-app notifications bound to the key "InAppNotification", with one getter and
 * setter; the list stays null until set.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DashBoardNotifications {
    public ArrayList<InAppNotification> getInAppNotification() {
        return inAppNotification;
    }

    public void setInAppNotification(ArrayList<InAppNotification> inAppNotification) {
        this.inAppNotification = inAppNotification;
    }

    @SerializedName("InAppNotification")
    private ArrayList<InAppNotification> inAppNotification;

}
