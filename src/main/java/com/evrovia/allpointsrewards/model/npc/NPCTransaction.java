/*
 * Describes one payment transaction as read by Gson: a type object, a date string, an amount,
 * several identifier strings and a numeric store ID. NPCPayment holds one of these under its
 * "Transaction" key. The setters store their arguments unchanged, and nothing checks or converts a
 * value.
 */
package com.evrovia.allpointsrewards.model.npc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NPCTransaction implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("TransactionType")
    private NPCTransactionPaymentType npcTransactionPaymentType;

    /**
     * Kept as the raw JSON string with no date parsing here, so converting it to a date or
     * comparing dates is left to the caller.
     */
    @SerializedName("TransactionDate")
    private String transactionDate;

    /**
     * A double, so a decimal amount such as 12.10 is held in binary floating point and may not be
     * exact. An absent key leaves 0.0.
     */
    @SerializedName("Amount")
    private double amount;

    @SerializedName("TransactionID")
    private String transactionID;

    @SerializedName("MerchantID")
    private String merchantID;

    /**
     * Unlike the other identifiers this is an int. An absent key leaves 0, and a value beyond int
     * range makes Gson fail the whole parse.
     */
    @SerializedName("StoreID")
    private int storeID;

    @SerializedName("LaneID")
    private String laneID;

    @SerializedName("OperatorID")
    private String operatorID;

    /**
     * Stored as sent, with no check of length or format, so the value is null when the key is
     * missing.
     */
    @SerializedName("AuthCode")
    private String authCode;

    public NPCTransactionPaymentType getNpcTransactionPaymentType() {
        return npcTransactionPaymentType;
    }

    public void setNpcTransactionPaymentType(
            NPCTransactionPaymentType npcTransactionPaymentType) {
        this.npcTransactionPaymentType = npcTransactionPaymentType;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public int getStoreID() {
        return storeID;
    }

    public void setStoreID(int storeID) {
        this.storeID = storeID;
    }

    public String getLaneID() {
        return laneID;
    }

    public void setLaneID(String laneID) {
        this.laneID = laneID;
    }

    public String getOperatorID() {
        return operatorID;
    }

    public void setOperatorID(String operatorID) {
        this.operatorID = operatorID;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

}
