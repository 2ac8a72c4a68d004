/*
 * Holds the outcome of a transaction lookup, which NPCGetTransactionResultResponse wraps under
 * "TransactionResult". It keeps an optional fuel detail, an optional inside-store detail, a
 * session number and an int status, each mapped by Gson from its JSON key.
 */
package com.evrovia.allpointsrewards.model.npc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NPCTransactionResult implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * Each detail object is null when its JSON key is absent, so reading through either getter
     * needs a null check.
     */
    @SerializedName("FuelTransactionResult")
    private NPCFuelTransactionDetail npcFuelTransactionDetail;

    @SerializedName("InsideStoreTransactionResult")
    private NPCInsideStoreTransactionDetail npcInsideStoreTransactionDetail;

    /**
     * A long, so a session number past int range still fits. The value is 0 when the key is
     * missing.
     */
    @SerializedName("SessionID")
    private long sessionID;

    /**
     * Stored as a raw int rather than as a TransactionStatusType. Matching it against that enum's
     * getValue() gives a name, and a missing key reads as 0, which the enum calls
     * TransactionNotFound.
     */
    @SerializedName("TransactionStatus")
    private int transactionStatusType;

    public NPCFuelTransactionDetail getNpcFuelTransactionDetail() {
        return npcFuelTransactionDetail;
    }

    public void setNpcFuelTransactionDetail(
            NPCFuelTransactionDetail npcFuelTransactionDetail) {
        this.npcFuelTransactionDetail = npcFuelTransactionDetail;
    }

    public NPCInsideStoreTransactionDetail getNpcInsideStoreTransactionDetail() {
        return npcInsideStoreTransactionDetail;
    }

    public void setNpcInsideStoreTransactionDetail(
            NPCInsideStoreTransactionDetail npcInsideStoreTransactionDetail) {
        this.npcInsideStoreTransactionDetail = npcInsideStoreTransactionDetail;
    }

    public long getSessionID() {
        return sessionID;
    }

    public void setSessionID(long sessionID) {
        this.sessionID = sessionID;
    }

    public int getTransactionStatusType() {
        return transactionStatusType;
    }

    public void setTransactionStatusType(int transactionStatusType) {
        this.transactionStatusType = transactionStatusType;
    }
}
