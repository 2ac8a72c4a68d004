package com.evrovia.allpointsrewards.model.npc;

import com.evrovia.allpointsrewards.model.CommonScreenResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The mobile-pay cards known to the backend.
 */
public class NPCCardListResponse extends CommonScreenResponse {

    /**
     * Same key as the card list of PlaceDetails. Null when the key is absent.
     */
    @SerializedName("Card")
    private ArrayList<NPCCard> npcCardsList;

    public ArrayList<NPCCard> getNPCCardsList() {
        return npcCardsList;
    }

    public void setNPCCardsList(ArrayList<NPCCard> npcCardsList) {
        this.npcCardsList = npcCardsList;
    }
}
