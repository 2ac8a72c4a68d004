package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped beacon record with all fields as Strings. It is Serializable without a
 * serialVersionUID, so field changes break reading previously serialized instances.
 */
public class PMBeaconDetails implements Serializable{
    @SerializedName("BeaconType")
    private String beaconType;
    @SerializedName("BeaconNumber")
    private String beaconNumber;
    @SerializedName("BeaconId")
    private String beaconId;
    /**
     * Kept as the server's text. No date parsing or format is applied here.
     */
    @SerializedName("LastUpdatedDate")
    private String lastUpdatedDate;
    /**
     * The JSON key is PlaceId while the field and accessors use place_id, so renaming the field
     * leaves the wire name unchanged.
     */
    @SerializedName("PlaceId")
    private String place_id;
    /**
     * A separate key from both BeaconId and PlaceId. All three are stored independently.
     */
    @SerializedName("PlaceBeaconId")
    private String placeBeaconId;

    /**
     * @return the beaconType
     */
    public String getBeaconType() {
        return beaconType;
    }
    /**
     * @param beaconType the beaconType to set
     */
    public void setBeaconType(String beaconType) {
        this.beaconType = beaconType;
    }
    /**
     * @return the beaconNumber
     */
    public String getBeaconNumber() {
        return beaconNumber;
    }
    /**
     * @param beaconNumber the beaconNumber to set
     */
    public void setBeaconNumber(String beaconNumber) {
        this.beaconNumber = beaconNumber;
    }
    /**
     * @return the lastUpdatedDate
     */
    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }
    /**
     * @param lastUpdatedDate the lastUpdatedDate to set
     */
    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }
    /**
     * @return the beaconId
     */
    public String getBeaconId() {
        return beaconId;
    }
    /**
     * @param beaconId the beaconId to set
     */
    public void setBeaconId(String beaconId) {
        this.beaconId = beaconId;
    }

    /**
     * @return the place_id
     */
    public String getPlace_id() {
        return place_id;
    }
    /**
     * @param place_id the place_id to set
     */
    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }
	/**
	 * @return the placeBeaconId
	 */
	public String getPlaceBeaconId() {
		return placeBeaconId;
	}
	/**
	 * @param placeBeaconId the placeBeaconId to set
	 */
	public void setPlaceBeaconId(String placeBeaconId) {
		this.placeBeaconId = placeBeaconId;
	}
}
//End of class
