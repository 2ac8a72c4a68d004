/*
 * One titled group of settings, filled by Gson from "HeaderTitle" and "Settings". The getter
 * returns the stored list itself, so changes made through it appear in this section. The class is
 * Serializable, which SettingsResponse needs when its sections are serialized.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SettingsSection implements Serializable {
    @SerializedName("HeaderTitle")
    private String headerTitle;

    @SerializedName("Settings")
    private ArrayList<Settings> settingsList;

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public ArrayList<Settings> getSettingsList() {
        return settingsList;
    }

    public void setSettingsList(ArrayList<Settings> settingsList) {
        this.settingsList = settingsList;
    }
}
