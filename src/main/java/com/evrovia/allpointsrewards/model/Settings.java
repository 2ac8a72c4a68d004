package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One settings row (account, notification or other-communication alert). Serializable because
 * SettingsSection and OtherCommunication, which hold it, are.
 */
public class Settings implements Serializable {

    /**
     * Row id: 1 profile, 2 reward ids, 4 change password, 8 other communication, 9 logout.
     */
    @SerializedName("SettingId")
    private int settingId;
    /**
     * 0 for rows that are not alerts; sent back as text in AlertTypeIds.
     */
    @SerializedName("AlertTypeId")
    private int alertTypeId;
    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;
    /**
     * Lower-case key, as the survey of the settings reply gives it. A missing key reads as false.
     */
    @SerializedName("selected")
    private boolean selected;

    private static final long serialVersionUID = 1L;

    public int getSettingId() {
        return settingId;
    }

    public void setSettingId(int settingId) {
        this.settingId = settingId;
    }

    public int getAlertTypeId() {
        return alertTypeId;
    }

    public void setAlertTypeId(int alertTypeId) {
        this.alertTypeId = alertTypeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
