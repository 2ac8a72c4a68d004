/*
 * Holds one transaction-result reply as Gson fills it from JSON, with the "Error" key going to
 * npcError and the "TransactionResult" key going to npcTransactionResult.
 */
package com.evrovia.allpointsrewards.model.npc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NPCGetTransactionResultResponse implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * Gson leaves this null when the reply carries no "Error" key, and npcTransactionResult is
     * likewise null without its key, so a caller null-checks both.
     */
    @SerializedName("Error")
    private NPCError npcError;

    @SerializedName("TransactionResult")
    private NPCTransactionResult npcTransactionResult;

    public NPCError getNpcError() {
        return npcError;
    }

    public void setNpcError(NPCError npcError) {
        this.npcError = npcError;
    }

    public NPCTransactionResult getNpcTransactionResult() {
        return npcTransactionResult;
    }

    public void setNpcTransactionResult(NPCTransactionResult npcTransactionResult) {
        this.npcTransactionResult = npcTransactionResult;
    }
}
