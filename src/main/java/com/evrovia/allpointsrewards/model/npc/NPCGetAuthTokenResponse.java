/*
 * Reply to a token request, read by Gson from Token, Error and SessionID. It is Serializable with
 * a fixed serialVersionUID of 1.
 */
package com.evrovia.allpointsrewards.model.npc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NPCGetAuthTokenResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "Token")
    private String authToken;

    @SerializedName(value = "Error")
    private NPCError npcError;

    /**
     * A long, and 0 when the key is missing.
     */
    @SerializedName(value = "SessionID")
    private long sessionID;

    public NPCError getNpcError() {
        return npcError;
    }

    public void setNpcError(NPCError npcError) {
        this.npcError = npcError;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public long getSessionID() {
        return sessionID;
    }

    public void setSessionID(long sessionID) {
        this.sessionID = sessionID;
    }

}
