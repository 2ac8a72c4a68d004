/*
 * Pairs a store number with a pump number, which Gson reads from the "StoreID" and "PumpID" keys.
 */
package com.evrovia.allpointsrewards.model.npc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NPCStore implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * Primitive int, so an absent key leaves 0 rather than null, and that 0 cannot be told apart
     * from a real ID of 0.
     */
    @SerializedName("StoreID")
    private int storeID;

    @SerializedName("PumpID")
    private int pumpID;

    public int getStoreID() {
        return storeID;
    }

    public void setStoreID(int storeID) {
        this.storeID = storeID;
    }

    public int getPumpID() {
        return pumpID;
    }

    public void setPumpID(int pumpID) {
        this.pumpID = pumpID;
    }
}
