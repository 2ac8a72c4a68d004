package com.evrovia.allpointsrewards.model.npc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Transaction detail common to inside-store and fuel transactions; NPCFuelTransactionDetail adds
 * the fuel fields. Serializable, because the transaction result travels as an intent extra.
 */
public class NPCInsideStoreTransactionDetail implements Serializable {

    /**
     * Kept as text; callers parse it with Double.valueOf and format it for the receipt.
     */
    @SerializedName("Amount")
    private String amount;
    /**
     * Kept as received and passed on as CardTransactionDate.
     */
    @SerializedName("TransactionDate")
    private String transactionDate;
    /**
     * Kept as text and passed on as StoreId of SaveTransactionRequest.
     */
    @SerializedName("StoreID")
    private String storeID;

    private static final long serialVersionUID = 1L;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }
}
