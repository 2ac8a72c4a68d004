/*
 * Reply to a pump activation, read by Gson from DisplayMessage and Error. A key missing from the
 * JSON leaves its field null, so callers must check both fields.
 */
package com.evrovia.allpointsrewards.model.npc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivateStorePumpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "DisplayMessage")
    private String displayMessage;

    @SerializedName(value = "Error")
    private NPCError npcError;


    public NPCError getNpcError() {
        return npcError;
    }

    public void setNpcError(NPCError npcError) {
        this.npcError = npcError;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
