package com.evrovia.allpointsrewards.model.npc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Error object of the payment provider's replies (key "Error"). Serializable, because the
 * replies that hold it travel as intent extras.
 */
public class NPCError implements Serializable {

    /**
     * 0 means success; other values map to NPCErrorCode. A missing key reads as 0.
     */
    @SerializedName("ErrorNumber")
    private int errorNumber;

    private static final long serialVersionUID = 1L;

    public int getErrorNumber() {
        return errorNumber;
    }

    public void setErrorNumber(int errorNumber) {
        this.errorNumber = errorNumber;
    }
}
