/*
 * Holds one counter entry for Gson, pairing a key and a count with display text, an icon URL and a
 * display type. Every field has its own getter and setter, and toString prints all six fields for
 * logging. Implementing Serializable lets instances pass through Java serialization.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * public Class CountInfoList is getter and setter methods for CountInfoList values like
 * count,IncrValue,title ,ImageIconUrl and DisplayType
 */
public class CountInfoList implements Serializable {


    @SerializedName("Key")
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @SerializedName("Count")
    private String count;

    public  String getCount() {
        return count;
    }

    public  void setCount(String count) {
        this.count = count;
    }

    /**
     * Bound to the JSON key "Text", not "Title".
     */
    @SerializedName("Text")
    private String title;

    public  String getTitle() {
        return title;
    }

    public  void setTitle(String title) {
        this.title = title;
    }

    @SerializedName("ImageIconUrl")
    private String imageIconUrl;

    public  String getImageIconUrl() {
        return imageIconUrl;
    }

    public  void setImageIconUrl(String imageIconUrl) {
        this.imageIconUrl = imageIconUrl;
    }

    @SerializedName("DisplayType")
    private String displayType;

    public  String getDisplayType() {
        return displayType;
    }

    public  void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    /**
     * A primitive double, so it reads 0.0 when never set rather than null, unlike count, which is
     * a String.
     */
    @SerializedName("IncrValue")
    private double incrValue;
    public  double getIncrValue() {
        return incrValue;
    }
    public void setIncrValue(double incrValue) {
        this.incrValue = incrValue;
    }

    @Override
    public String toString() {
        return "CountInfoList [count=" + count
                + ", title=" + title + ", imageIconUrl=" + imageIconUrl + ", displayType="
                + displayType +", key=" + key +", incrValue=" + incrValue + "]";
    }




}
