/*
 * Holds the full record for one place, adding ratings, contact data, check-in settings, icon URLs,
 * cards and payment locations to the shared place fields of PMPlaceDetails. Gson fills the fields
 * from JSON using the keys in the @SerializedName annotations. The class also supports Android
 * parceling: writeToParcel writes a fixed sequence of values, and the Parcel constructor reads
 * them back in exactly that sequence, so the two must change together. Equality and hashing rest
 * only on placeID, so two records with the same ID count as the same place in sets and lists.
 */
package com.evrovia.allpointsrewards.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrovia.allpointsrewards.model.npc.NPCCard;
import com.evrovia.allpointsrewards.model.npc.PaymentLocation;

import java.util.ArrayList;

/**
 * Fields such as placeID, address1, latitude, distance and errorCode are inherited from
 * PMPlaceDetails; the parcel code reads and writes them directly, alongside this class's own
 * fields.
 */
public class PlaceDetails extends PMPlaceDetails {

    /**
     * This list and the two below start empty rather than null. Gson builds the object through the
     * no-arg constructor, which runs these initializers, so a response without the key still
     * yields an empty list.
     */
    @SerializedName("PlaceDetailCategories")
    private ArrayList<PlaceDetailCategories> placeDetailCategories = new ArrayList<>();
    @SerializedName("OtherIcons")
    private ArrayList<String> otherIcons = new ArrayList<>();
    @SerializedName("Card")
    private ArrayList<NPCCard> npcCards = new ArrayList<>();

    @SerializedName("CategoryId")
    private String categoryId;
    @SerializedName("CategoryName")
    private String categoryName;
    @SerializedName("CellNumber")
    private String cellNumber;
    @SerializedName("Phone")
    private String phone;
    @SerializedName("Rating")
    private String rating;
    @SerializedName("LoyaltyImageUrl")
    private String loyaltyImageUrl;
    @SerializedName("MapImageUrl")
    private String mapImageUrl;
    @SerializedName("TagImageUrl")
    private String tagImageUrl;
    /**
     * Numeric, unlike rating, which is kept as the string received; it stays 0 when the key is
     * absent.
     */
    @SerializedName("AvgRating")
    private float avgRating;
    @SerializedName("GooglePlaceId")
    private String googlePlaceId;
    @SerializedName("GooglePlaceReferenceId")
    private String googlePlaceReferenceId;
    @SerializedName("FeedbackEmail")
    private String feedbackEmail;
    /**
     * The radius in feet is carried as a string exactly as received, with no parsing here.
     */
    @SerializedName("LocationRadiusFeet")
    private String locationRadiusFeet;
    /**
     * A float like avgRating; it is 0 when the JSON has no UserRating key.
     */
    @SerializedName("UserRating")
    private float userRating;
    /**
     * An int count of seconds, 0 when absent; it is parcelled with writeInt, so its position
     * between userRating and distance must stay the same on both sides.
     */
    @SerializedName("WaitSecondsToCheckin")
    private int waitSecondsToCheckin;
    /**
     * Kept as a string; getIsFavorite supplies "false" when this is null.
     */
    @SerializedName("IsFavorite")
    private String isFavorite;
    @SerializedName("CheckinEnabled")
    private String checkinEnabled;
    /**
     * The JSON key is spelled IsFeedBackSaved. Of this class's own fields, only this one and
     * IsDeviceWithinStoreRadius are left out of the parcel, so an instance rebuilt from a Parcel
     * always has false here.
     */
    @SerializedName("IsFeedBackSaved")
    private boolean isFeedbackSubmitted;
    @SerializedName("Information")
    private String information;
    /**
     * The field name starts with a capital letter and is reached only through its getter and
     * setter. It is not parcelled, so a rebuilt copy has null here.
     */
    @SerializedName("IsDeviceWithinStoreRadius")
    private String IsDeviceWithinStoreRadius;

    @SerializedName("IsOtherVendor")
    private String isOtherVendor;
    @SerializedName("VendorName")
    private String vendorName;
    @SerializedName("RewardsAvailable")
    private String rewardsAvailable;
    @SerializedName("DealsAvailable")
    private String dealsAvailable;
    @SerializedName("DealIconImageUrl")
    private String dealIconImageUrl;
    @SerializedName("RewardIconImageUrl")
    private String rewardIconImageUrl;
    @SerializedName("GooglePlaceUrl")
    private String googlePlaceUrl;
    @SerializedName("StoreId")
    private String storeID;

    /**
     * Written last in writeToParcel and read last in the Parcel constructor, after storeID. Any
     * new parcelled field must go at the same position on both sides.
     */
    @SerializedName("PaymentLocation")
    private ArrayList<PaymentLocation> paymentLocations = new ArrayList<>();

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * object and in anything parcelled from it afterwards.
     */
    public ArrayList<PaymentLocation> getPaymentLocations() {
        return paymentLocations;
    }

    public void setPaymentLocations(ArrayList<PaymentLocation> paymentLocations) {
        this.paymentLocations = paymentLocations;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    /**
     * Replaces the categories list with a fresh empty one and leaves the card, icon and payment
     * lists to their field initializers.
     */
    public PlaceDetails() {
        this.placeDetailCategories = new ArrayList<PlaceDetailCategories>();
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. Parcel values carry no names,
     * so each read must match the write at the same position in both type and order. Reading a
     * float where a string was written, or skipping one step, shifts every later field. The
     * implicit no-arg super constructor runs first, and then every field, inherited ones included,
     * is assigned here.
     */
    public PlaceDetails(Parcel source) {
        this.errorCode = source.readString();
        this.errorMessage = source.readString();
        this.address1 = source.readString();
        this.address2 = source.readString();
        // avgRating sits between address2 and categoryId in the sequence, matching writeToParcel.
        // The order is grouped neither by type nor by declaring class.
        this.avgRating = source.readFloat();
        this.categoryId = source.readString();
        this.categoryName = source.readString();
        this.cellNumber = source.readString();
        this.checkinEnabled = source.readString();
        this.city = source.readString();
        this.country = source.readString();
        this.feedbackEmail = source.readString();
        this.googlePlaceId = source.readString();
        this.googlePlaceReferenceId = source.readString();
        this.imageName = source.readString();
        this.isFavorite = source.readString();
        // Latitude and longitude are doubles and are read with readDouble, matching the
        // writeDouble calls in the same two slots.
        this.latitude = source.readDouble();
        this.longitude = source.readDouble();
        this.locationRadiusFeet = source.readString();
        this.loyaltyImageUrl = source.readString();
        this.mapImageUrl = source.readString();
        this.phone = source.readString();
        // A fresh list is created before readTypedList, which fills the given list using the
        // element type's CREATOR. Cards and payment locations follow the same pattern below.
        this.placeDetailCategories=new ArrayList<PlaceDetailCategories>();
        source.readTypedList(this.placeDetailCategories,PlaceDetailCategories.CREATOR);
        this.npcCards = new ArrayList<>();
        source.readTypedList(this.npcCards, NPCCard.CREATOR);
        this.placeID = source.readString();
        this.placeName = source.readString();
        this.rating = source.readString();
        this.tagImageUrl = source.readString();
        this.userRating = source.readFloat();
        this.waitSecondsToCheckin = source.readInt();
        this.distance = source.readString();
        this.information = source.readString();
        this.isOtherVendor = source.readString();
        this.vendorName = source.readString();
        this.fuelPrice = source.readString();
        this.fuelBrandIcon = source.readString();
        this.rewardsAvailable = source.readString();
        this.dealsAvailable = source.readString();
        this.dealIconImageUrl = source.readString();
        this.rewardIconImageUrl = source.readString();
        this.googlePlaceUrl = source.readString();
        this.otherIcons = new ArrayList<String>();
        // readStringList fills the new list with the strings written by writeStringList.
        source.readStringList(this.otherIcons);
        this.state = source.readString();
        this.fuelPriceDisplayType=source.readString();
        this.storeID=source.readString();
        this.paymentLocations = new ArrayList<>();
        source.readTypedList(this.paymentLocations, PaymentLocation.CREATOR);
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCellNumber() {
        return cellNumber;
    }

    public void setCellNumber(String cellNumber) {
        this.cellNumber = cellNumber;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getIsOtherVendor() {
        return isOtherVendor;
    }

    public void setIsOtherVendor(String isOtherVendor) {
        this.isOtherVendor = isOtherVendor;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getLoyaltyImageUrl() {
        return loyaltyImageUrl;
    }

    public void setLoyaltyImageUrl(String loyaltyImageUrl) {
        this.loyaltyImageUrl = loyaltyImageUrl;
    }

    public String getMapImageUrl() {
        return mapImageUrl;
    }

    public void setMapImageUrl(String mapImageUrl) {
        this.mapImageUrl = mapImageUrl;
    }

    public String getTagImageUrl() {
        return tagImageUrl;
    }

    public void setTagImageUrl(String tagImageUrl) {
        this.tagImageUrl = tagImageUrl;
    }

    public float getAvgRating() {
        return avgRating;
    }

    public void setAvgRating(float avgRating) {
        this.avgRating = avgRating;
    }

    public String getGooglePlaceId() {
        return googlePlaceId;
    }

    public void setGooglePlaceId(String googlePlaceId) {
        this.googlePlaceId = googlePlaceId;
    }

    public String getGooglePlaceReferenceId() {
        return googlePlaceReferenceId;
    }

    public void setGooglePlaceReferenceId(String googlePlaceReferenceId) {
        this.googlePlaceReferenceId = googlePlaceReferenceId;
    }

    public String getFeedbackEmail() {
        return feedbackEmail;
    }

    public void setFeedbackEmail(String feedbackEmail) {
        this.feedbackEmail = feedbackEmail;
    }

    public String getLocationRadiusFeet() {
        return locationRadiusFeet;
    }

    public void setLocationRadiusFeet(String locationRadiusFeet) {
        this.locationRadiusFeet = locationRadiusFeet;
    }

    public float getUserRating() {
        return userRating;
    }

    public void setUserRating(float userRating) {
        this.userRating = userRating;
    }

    public int getWaitSecondsToCheckin() {
        return waitSecondsToCheckin;
    }

    public void setWaitSecondsToCheckin(int waitSecondsToCheckin) {
        this.waitSecondsToCheckin = waitSecondsToCheckin;
    }

    /**
     * Never returns null: a missing value, for example when the JSON lacks IsFavorite, reads as
     * the string "false". writeToParcel and toString use the raw field, so null passes through
     * those unchanged.
     */
    public String getIsFavorite() {
        return isFavorite != null ? isFavorite : "false";
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getCheckinEnabled() {
        return checkinEnabled;
    }

    public void setCheckinEnabled(String checkinEnabled) {
        this.checkinEnabled = checkinEnabled;
    }

    public String getGooglePlaceUrl() {
        return googlePlaceUrl;
    }

    public void setGooglePlaceUrl(String googlePlaceUrl) {
        this.googlePlaceUrl = googlePlaceUrl;
    }

    public String getRewardsAvailable() {
        return rewardsAvailable;
    }

    public void setRewardsAvailable(String rewardsAvailable) {
        this.rewardsAvailable = rewardsAvailable;
    }

    public String getDealsAvailable() {
        return dealsAvailable;
    }

    public void setDealsAvailable(String dealsAvailable) {
        this.dealsAvailable = dealsAvailable;
    }

    public ArrayList<PlaceDetailCategories> getPlaceDetailCategories() {
        return placeDetailCategories;
    }

    public void setPlaceDetailCategories(
            ArrayList<PlaceDetailCategories> placeDetailCategories) {
        this.placeDetailCategories = placeDetailCategories;
    }

    public String getDealIconImageUrl() {
        return dealIconImageUrl;
    }

    public void setDealIconImageUrl(String dealIconImageUrl) {
        this.dealIconImageUrl = dealIconImageUrl;
    }

    public String getRewardIconImageUrl() {
        return rewardIconImageUrl;
    }

    public void setRewardIconImageUrl(String rewardIconImageUrl) {
        this.rewardIconImageUrl = rewardIconImageUrl;
    }

    public ArrayList<String> getOtherIcons() {
        return otherIcons;
    }

    public void setOtherIcons(ArrayList<String> otherIcons) {
        this.otherIcons = otherIcons;
    }

    public boolean isFeedbackSubmitted() {
        return isFeedbackSubmitted;
    }

    public void setFeedbackSubmitted(boolean isFeedbackSubmitted) {
        this.isFeedbackSubmitted = isFeedbackSubmitted;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public ArrayList<NPCCard> getNpcCards() {
        return npcCards;
    }

    public void setNpcCards(ArrayList<NPCCard> npcCards) {
        this.npcCards = npcCards;
    }

    public String getIsDeviceWithinStoreRadius() {
        return IsDeviceWithinStoreRadius;
    }

    public void setIsDeviceWithinStoreRadius(String isDeviceWithinStoreRadius) {
        IsDeviceWithinStoreRadius = isDeviceWithinStoreRadius;
    }

    /**
     * Equality rests only on placeID. Any argument that is not a PlaceDetails gives false, and
     * two null placeIDs count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PlaceDetails) {

            PlaceDetails other = (PlaceDetails) obj;

            return this.placeID != null ? this.placeID.equals(other.getPlaceID()) : other.getPlaceID() == null;
        }
        return false;
    }

    /**
     * Based only on placeID, matching equals; a null placeID gives 0.
     */
    @Override
    public int hashCode() {
        return placeID != null ? placeID.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        // 0 declares that the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.errorCode);
        dest.writeString(this.errorMessage);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeFloat(this.avgRating);
        dest.writeString(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeString(this.cellNumber);
        dest.writeString(this.checkinEnabled);
        dest.writeString(this.city);
        dest.writeString(this.country);
        dest.writeString(this.feedbackEmail);
        dest.writeString(this.googlePlaceId);
        dest.writeString(this.googlePlaceReferenceId);
        dest.writeString(this.imageName);
        dest.writeString(this.isFavorite);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.locationRadiusFeet);
        dest.writeString(this.loyaltyImageUrl);
        dest.writeString(this.mapImageUrl);
        dest.writeString(this.phone);
        dest.writeTypedList(this.placeDetailCategories);
        dest.writeTypedList(this.npcCards);
        dest.writeString(this.placeID);
        dest.writeString(this.placeName);
        dest.writeString(this.rating);
        dest.writeString(this.tagImageUrl);
        dest.writeFloat(this.userRating);
        dest.writeInt(this.waitSecondsToCheckin);
        dest.writeString(this.distance);
        dest.writeString(this.information);
        dest.writeString(this.isOtherVendor);
        dest.writeString(this.vendorName);
        dest.writeString(this.fuelPrice);
        dest.writeString(this.fuelBrandIcon);
        dest.writeString(this.rewardsAvailable);
        dest.writeString(this.dealsAvailable);
        dest.writeString(this.dealIconImageUrl);
        dest.writeString(this.rewardIconImageUrl);
        dest.writeString(this.googlePlaceUrl);
        dest.writeStringList(this.otherIcons);
        dest.writeString(this.state);
        dest.writeString(this.fuelPriceDisplayType);
        dest.writeString(this.storeID);
        dest.writeTypedList(this.paymentLocations);

    }

    /**
     * Android looks up this static field by name to rebuild PlaceDetails objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<PlaceDetails> CREATOR = new Parcelable.Creator<PlaceDetails>() {

        @Override
        public PlaceDetails createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so the read order lives in one place.
            return new PlaceDetails(source);
        }

        @Override
        public PlaceDetails[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new PlaceDetails[size];
        }
    };

    @Override
    public String toString() {
        // Covers only part of the fields: identity, address, contact, rating and check-in data.
        // Cards, payment locations, icons and vendor, deal and reward fields are left out.
        return "PlaceDetails [categoryId=" + categoryId + ", placeID=" + placeID + ", categoryName=" + categoryName
                + ", address1=" + address1 + ", address2=" + address2 + ", cellNumber=" + cellNumber + ", imageName="
                + imageName + ", phone=" + phone + ", placeName=" + placeName + ", errorCode=" + errorCode
                + ", errorMessage=" + errorMessage + ", longitude=" + longitude + ", latitude=" + latitude + ", rating="
                + rating + ", placeDetailCategories=" + placeDetailCategories + ", city=" + city + ", country="
                + country + ", loyaltyImageUrl=" + loyaltyImageUrl + ", mapImageUrl=" + mapImageUrl + ", tagImageUrl="
                + tagImageUrl + ", avgRating=" + avgRating + ", googlePlaceId=" + googlePlaceId
                + ", googlePlaceReferenceId=" + googlePlaceReferenceId + ", feedbackEmail=" + feedbackEmail
                + ", locationRadiusFeet=" + locationRadiusFeet + ", userRating=" + userRating
                + ", waitSecondsToCheckin=" + waitSecondsToCheckin + ", isFavorite=" + isFavorite + ", checkinEnabled="
                + checkinEnabled + ",placeDetailCategories=" + placeDetailCategories + ", distance=" + distance + "]";
    }
}
