/*
 * Request that wraps one TransactionResultQuery under the JSON key Query. It is Serializable but
 * declares no serialVersionUID, so Java derives one from the class's shape.
 */
package com.evrovia.allpointsrewards.model.npc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NPCGetTransactionResultRequest implements Serializable {

    @SerializedName(value = "Query")
    private TransactionResultQuery transactionResultQuery;

    public TransactionResultQuery getTransactionResultQuery() {
        return transactionResultQuery;
    }

    public void setTransactionResultQuery(TransactionResultQuery transactionResultQuery) {
        this.transactionResultQuery = transactionResultQuery;
    }
}
