/*
 * Extends CommonScreenResponse with dashboard state: four device and address flags, an active
 * program count and a list of DashBoardCounts entries, each mapped to a JSON key by
 * @SerializedName. The flags and the count are primitives, so they read false and 0 when never
 * set. Only the counts list starts out non-null.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * DashboardInformationResponse implements getter and setter method for Dashboard ArrayList Values
 */
public class DashboardInformationResponse extends CommonScreenResponse{

    @SerializedName("IsMailingAddressRequired")
    private boolean isMailingAddressRequired;
    @SerializedName("IsGPSOn")
    private boolean isGPSOn;
    @SerializedName("IsBatterySavingOn")
    private boolean isBatterySavingOn;
    @SerializedName("IsHighAccuracyOn")
    private boolean isHighAccuracyOn;
    @SerializedName("ActiveProgramCount")
    private int activeProgramCount;

    public boolean isMailingAddressRequired() {
        return isMailingAddressRequired;
    }

    public void setMailingAddressRequired(boolean mailingAddressRequired) {
        isMailingAddressRequired = mailingAddressRequired;
    }

    public boolean isGPSOn() {
        return isGPSOn;
    }

    /**
     * These setters assign the field without this because each parameter name differs from its
     * field name.
     */
    public void setGPSOn(boolean GPSOn) {
        isGPSOn = GPSOn;
    }

    public boolean isBatterySavingOn() {
        return isBatterySavingOn;
    }

    public void setBatterySavingOn(boolean batterySavingOn) {
        isBatterySavingOn = batterySavingOn;
    }

    public boolean isHighAccuracyOn() {
        return isHighAccuracyOn;
    }

    public void setHighAccuracyOn(boolean highAccuracyOn) {
        isHighAccuracyOn = highAccuracyOn;
    }

    public int getActiveProgramCount() {
        return activeProgramCount;
    }

    public void setActiveProgramCount(int activeProgramCount) {
        this.activeProgramCount = activeProgramCount;
    }

    /**
     * Starts as an empty list, so a getter call before any set returns an empty list instead of
     * null, though setCountInfoList can still replace it with null. It holds DashBoardCounts
     * entries, not CountInfoList ones.
     */
    @SerializedName("DashBoardCounts")
    private ArrayList<DashBoardCounts> countInfoList = new ArrayList<>();

    public ArrayList<DashBoardCounts> getCountInfoList() {
        return countInfoList;
    }

    public void setCountInfoList(ArrayList<DashBoardCounts> countInfoList) {
        this.countInfoList = countInfoList;
    }
}
