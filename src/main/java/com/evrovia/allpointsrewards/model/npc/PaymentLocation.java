/*
 * Holds a named payment location with a numeric ID, filled by Gson from JSON and passed between
 * Android components as a Parcelable. A Parcel is read back by position, so writeToParcel and the
 * Parcel constructor must handle the fields in the same order: the name first, then the ID.
 */
package com.evrovia.allpointsrewards.model.npc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PaymentLocation implements Parcelable {


    @SerializedName("Name")
    private String name;


    @SerializedName("PaymentLocationId")
    private int paymentLocationId;

    /**
     * Lets Gson and plain callers make an empty instance, with the name null and the ID 0.
     */
    public PaymentLocation() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, string then int. Reordering only one side
     * would misread the data.
     */
    public PaymentLocation(Parcel source) {
        this.name = source.readString();
        this.paymentLocationId = source.readInt();
    }

    public int getPaymentLocationId() {
        return paymentLocationId;
    }

    public void setPaymentLocationId(int paymentLocationId) {
        this.paymentLocationId = paymentLocationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(paymentLocationId);
    }

    /**
     * Android finds this static CREATOR field by name to rebuild instances, and newArray supplies
     * typed arrays when a list of locations is parcelled.
     */
    public static final Parcelable.Creator<PaymentLocation> CREATOR = new Parcelable.Creator<PaymentLocation>() {
        @Override
        public PaymentLocation createFromParcel(Parcel source) {
            return new PaymentLocation(source);
        }

        @Override
        public PaymentLocation[] newArray(int size) {
            return new PaymentLocation[size];
        }
    };
}
