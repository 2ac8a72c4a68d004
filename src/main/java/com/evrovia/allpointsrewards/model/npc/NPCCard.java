/*
 * Describes one NPC card as received in JSON: name, image, ID, email, API address and login,
 * merchant ID, a link and a live flag. Gson fills it through the no-argument constructor and the
 * SerializedName keys. As a Parcelable it can also be passed between Android components.
 * writeToParcel and the Parcel constructor handle the same ten fields in the same order, and they
 * must stay in step.
 */
package com.evrovia.allpointsrewards.model.npc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NPCCard implements Parcelable {

    @SerializedName(value = "Name")
    private String npcCardName;

    @SerializedName(value = "ImageUrl")
    private String npcCardImageUrl;

    @SerializedName(value = "CardId")
    private int npcCardId;

    @SerializedName(value = "Email")
    private String email;

    @SerializedName(value = "NPCApIUrl")
    private String npcApIUrl;

    @SerializedName(value = "APIUserName")
    private String apiUserName;

    @SerializedName(value = "APIPassword")
    private String apiPassword;

    @SerializedName(value = "MerchantId")
    private String merchantId;

    @SerializedName(value = "LearnMoreUrl")
    private String learnMoreUrl;

    /**
     * A boxed Boolean, so a missing key stays null rather than false. writeValue and readValue
     * carry that null through a Parcel.
     */
    @SerializedName(value = "IsNpcLIVE")
    private Boolean iSNpcLIVE;

    public NPCCard() {
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them, which differs from
     * declaration order. A new field must be added at the same position in both methods, or every
     * field after it is read wrongly.
     */
    public NPCCard(Parcel in) {
        npcCardName = in.readString();
        npcCardImageUrl = in.readString();
        npcApIUrl = in.readString();
        learnMoreUrl = in.readString();
        merchantId = in.readString();
        apiPassword = in.readString();
        apiUserName = in.readString();
        email = in.readString();
        npcCardId = in.readInt();
        // Returns a Boolean or null, matching what writeValue wrote.
        iSNpcLIVE = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Static creator that Android uses to rebuild cards from a Parcel and to allocate typed arrays
     * of them.
     */
    public static final Parcelable.Creator<NPCCard> CREATOR = new Parcelable.Creator<NPCCard>() {


        @Override
        public NPCCard[] newArray(int size) {
            return new NPCCard[size];
        }

        @Override
        public NPCCard createFromParcel(Parcel source) {
            return new NPCCard(source);
        }
    };

    public String getNpcCardName() {
        return npcCardName;
    }

    public void setNpcCardName(String npcCardName) {
        this.npcCardName = npcCardName;
    }

    public String getNpcCardImageUrl() {
        return npcCardImageUrl;
    }

    public void setNpcCardImageUrl(String npcCardImageUrl) {
        this.npcCardImageUrl = npcCardImageUrl;
    }

    public int getNpcCardId() {
        return npcCardId;
    }

    public void setNpcCardId(int npcCardId) {
        this.npcCardId = npcCardId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNpcApIUrl() {
        return npcApIUrl;
    }

    public void setNpcApIUrl(String npcApIUrl) {
        this.npcApIUrl = npcApIUrl;
    }

    public String getApiUserName() {
        return apiUserName;
    }

    public void setApiUserName(String apiUserName) {
        this.apiUserName = apiUserName;
    }

    public String getApiPassword() {
        return apiPassword;
    }

    public void setApiPassword(String apiPassword) {
        this.apiPassword = apiPassword;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getLearnMoreUrl() {
        return learnMoreUrl;
    }

    public void setLearnMoreUrl(String learnMoreUrl) {
        this.learnMoreUrl = learnMoreUrl;
    }

    /**
     * May return null, so callers must check before unboxing.
     */
    public Boolean isNpcLIVE() {
        return iSNpcLIVE;
    }

    public void setIsNpcLIVE(Boolean isNpcLIVE) {
        this.iSNpcLIVE = isNpcLIVE;
    }


    /**
     * Returns 0 because the card holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the layout that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(npcCardName);
        dest.writeString(npcCardImageUrl);
        dest.writeString(npcApIUrl);
        dest.writeString(learnMoreUrl);
        dest.writeString(merchantId);
        dest.writeString(apiPassword);
        dest.writeString(apiUserName);
        dest.writeString(email);
        dest.writeInt(npcCardId);
        dest.writeValue(iSNpcLIVE);
    }
}
