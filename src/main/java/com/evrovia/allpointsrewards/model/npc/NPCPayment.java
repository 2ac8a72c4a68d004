/*
 * Groups one payment for Gson, with the "Transaction" object mapped to npcTransaction and the
 * "SalesDetail" array mapped to a list of NPCSalesDetail entries.
 */
package com.evrovia.allpointsrewards.model.npc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NPCPayment implements Serializable{

    private static final long serialVersionUID = 1L;

    @SerializedName("Transaction")
    private NPCTransaction npcTransaction;

    /**
     * A missing "SalesDetail" key leaves this null rather than empty, and the getter hands back
     * the stored list itself, so changes a caller makes to it show up here.
     */
    @SerializedName("SalesDetail")
    private ArrayList<NPCSalesDetail> npcSalesDetails;

    public NPCTransaction getNpcTransaction() {
        return npcTransaction;
    }

    public void setNpcTransaction(NPCTransaction npcTransaction) {
        this.npcTransaction = npcTransaction;
    }

    public ArrayList<NPCSalesDetail> getNpcSalesDetails() {
        return npcSalesDetails;
    }

    public void setNpcSalesDetails(ArrayList<NPCSalesDetail> npcSalesDetails) {
        this.npcSalesDetails = npcSalesDetails;
    }

}
