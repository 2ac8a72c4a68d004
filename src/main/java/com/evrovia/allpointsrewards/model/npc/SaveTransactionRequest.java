/*
 * Carries the request body that saves a finished fuel transaction, held in a Gson-mapped bean.
 * Callers fill it through the setters, and Gson writes each field under the key in its
 * SerializedName. The SalesItems list carries the sold lines. Each field is independent: nothing
 * checks that the values fit together, and no setter validates its input.
 */
package com.evrovia.allpointsrewards.model.npc;

import com.evrovia.allpointsrewards.model.CommonRequestParameters;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Body sent to the backend to save a finished fuel transaction. Shared fields come from
 * CommonRequestParameters.
 */
public class SaveTransactionRequest extends CommonRequestParameters {

    /**
     * Boxed Double, unlike the other numbers, so an amount that is never set stays null instead of
     * becoming 0.
     */
    @SerializedName("Amount")
    private Double amount;
    /**
     * A primitive, so a card that is never set is still written as 0.
     */
    @SerializedName("CardId")
    private int cardId;
    @SerializedName("Username")
    private String username;
    @SerializedName("CardTransactionDate")
    private String cardTransactionDate;
    /**
     * Held as a float, so the price loses precision beyond about seven significant digits.
     */
    @SerializedName("FuelPrice")
    private float fuelPrice;
    @SerializedName("FuelType")
    private String fuelType;
    /**
     * A primitive like CardId: an unset pump goes out as 0.
     */
    @SerializedName("PumpID")
    private int pumpID;
    /**
     * A String here, although CardId and PumpID are ints.
     */
    @SerializedName("StoreId")
    private String storeId;
    /**
     * The caller's list is stored as it is, so changing that list later also changes what this
     * request sends.
     */
    @SerializedName("SalesItems")
    private ArrayList<SalesItems> salesItems;

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCardTransactionDate() {
        return cardTransactionDate;
    }

    public void setCardTransactionDate(String cardTransactionDate) {
        this.cardTransactionDate = cardTransactionDate;
    }

    public float getFuelPrice() {
        return fuelPrice;
    }

    public void setFuelPrice(float fuelPrice) {
        this.fuelPrice = fuelPrice;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public int getPumpID() {
        return pumpID;
    }

    public void setPumpID(int pumpID) {
        this.pumpID = pumpID;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public ArrayList<SalesItems> getSalesItems() {
        return salesItems;
    }

    public void setSalesItems(ArrayList<SalesItems> salesItems) {
        this.salesItems = salesItems;
    }
}
