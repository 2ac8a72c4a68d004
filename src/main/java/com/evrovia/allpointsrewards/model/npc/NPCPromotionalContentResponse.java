/*
 * Carries display text, image and icon strings, a card list, and an error code and message, as
 * Gson fills them from JSON keys named by @SerializedName. Nothing is derived or validated. Each
 * setter stores its argument as given and each getter returns the stored value, so any field whose
 * key is absent stays null.
 */
package com.evrovia.allpointsrewards.model.npc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NPCPromotionalContentResponse implements Serializable{

    private static final long serialVersionUID = 1L;

    @SerializedName("ThanksText")
    private String thanksText;

    @SerializedName("ThanksImage")
    private String thanksImage;

    @SerializedName("ThanksIcon")
    private String thanksIcon;

    @SerializedName("CopyRightText")
    private String copyRightText;

    /**
     * Declared as a String, so a numeric JSON code is read as its text. A reply without an error
     * leaves both this and errorMessage null, so callers test for null before comparing codes.
     */
    @SerializedName("ErrorCode")
    private String errorCode;

    @SerializedName("ErrorMessage")
    private String errorMessage;

    /**
     * Stays null, not empty, when the JSON has no "CardContents" key, so any loop over the
     * getter's result needs a null check first.
     */
    @SerializedName("CardContents")
    private ArrayList<NPCCardContent> cardContents;

    @SerializedName("FuelingInformation")
    private String fuelingInformation;

    /**
     * The annotation string must match the incoming key character for character. Changing its
     * spelling in either direction makes Gson skip the key and leaves this field null with no
     * error raised.
     */
    @SerializedName("InProgessText")
    private String inProgessText;

    @SerializedName("SaleText")
    private String saleText;

    public String getThanksText() {
        return thanksText;
    }

    public void setThanksText(String thanksText) {
        this.thanksText = thanksText;
    }

    public String getThanksImage() {
        return thanksImage;
    }

    public void setThanksImage(String thanksImage) {
        this.thanksImage = thanksImage;
    }

    public String getThanksIcon() {
        return thanksIcon;
    }

    public void setThanksIcon(String thanksIcon) {
        this.thanksIcon = thanksIcon;
    }

    public String getCopyRightText() {
        return copyRightText;
    }

    public void setCopyRightText(String copyRightText) {
        this.copyRightText = copyRightText;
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

    public ArrayList<NPCCardContent> getCardContents() {
        return cardContents;
    }

    public void setCardContents(ArrayList<NPCCardContent> cardContents) {
        this.cardContents = cardContents;
    }

    public String getFuelingInformation() {
        return fuelingInformation;
    }

    public void setFuelingInformation(String fuelingInformation) {
        this.fuelingInformation = fuelingInformation;
    }

    public String getInProgessText() {
        return inProgessText;
    }

    public void setInProgessText(String inProgessText) {
        this.inProgessText = inProgessText;
    }

    public String getSaleText() {
        return saleText;
    }

    public void setSaleText(String saleText) {
        this.saleText = saleText;
    }
}
