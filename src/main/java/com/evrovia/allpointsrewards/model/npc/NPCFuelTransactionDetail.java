/*
 * Fuel-purchase transaction detail read from JSON. On top of the inside-store transaction fields
 * it inherits, it adds an approval code, sales items, pump ID, fuel type, price, quantity and
 * units. Gson fills the inherited fields as well, because it reads superclass fields.
 */
package com.evrovia.allpointsrewards.model.npc;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NPCFuelTransactionDetail extends NPCInsideStoreTransactionDetail {

    @SerializedName(value = "NpcApprovalCode")
    private String npcApprovalCode;

    /**
     * Null when the SalesItems key is absent.
     */
    @SerializedName(value = "SalesItems")
    private ArrayList<SalesItems> salesItemses;

    /**
     * The primitive fields default to 0 when their key is missing, so a 0 cannot be told apart
     * from an absent value.
     */
    @SerializedName(value = "PumpID")
    private int pumpID;

    @SerializedName(value = "FuelType")
    private String fuelType;

    /**
     * A float stores decimal prices only approximately, so a value such as 3.459 is held to about
     * seven significant digits.
     */
    @SerializedName(value = "FuelPrice")
    private float fuelPrice;

    @SerializedName(value = "Quantity")
    private float quantity;

    /**
     * Free text from the server, not checked against any fixed list.
     */
    @SerializedName(value = "UnitsOfMeasure")
    private String unitsOfMeasure;


    public String getNpcApprovalCode() {
        return npcApprovalCode;
    }

    public void setNpcApprovalCode(String npcApprovalCode) {
        this.npcApprovalCode = npcApprovalCode;
    }

    public ArrayList<SalesItems> getSalesItemses() {
        return salesItemses;
    }

    public void setSalesItemses(ArrayList<SalesItems> salesItemses) {
        this.salesItemses = salesItemses;
    }

    public int getPumpID() {
        return pumpID;
    }

    public void setPumpID(int pumpID) {
        this.pumpID = pumpID;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public float getFuelPrice() {
        return fuelPrice;
    }

    public void setFuelPrice(float fuelPrice) {
        this.fuelPrice = fuelPrice;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public String getUnitsOfMeasure() {
        return unitsOfMeasure;
    }

    public void setUnitsOfMeasure(String unitsOfMeasure) {
        this.unitsOfMeasure = unitsOfMeasure;
    }
}
