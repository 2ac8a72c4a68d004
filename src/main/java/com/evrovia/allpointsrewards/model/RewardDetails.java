/*
 * Holds one reward's data as Gson maps it from the JSON keys named in @SerializedName, exposes it
 * through plain getters and setters, and implements Parcelable so the object can pass through an
 * Android Parcel. writeToParcel and the Parcel constructor are a pair: a Parcel carries no field
 * names, so both must handle the same fields in the same order with matching read and write calls.
 * CREATOR is the platform's entry point to that constructor. The two lists use different parcel
 * formats, and booleans travel as ints. toString prints only a subset of the fields.
 */
package com.evrovia.allpointsrewards.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RewardDetails implements Parcelable {
    private static final long serialVersionUID = 1L;

    @SerializedName("Available")
    private int available;
    @SerializedName("ClaimTime")
    private int claimTime;
    @SerializedName("DealValue")
    private float dealValue;
    @SerializedName("Distance")
    private String distance;
    @SerializedName("ErrorCode")
    private String errorCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    @SerializedName("InfoId")
    private int infoId;
    /**
     * Held as text exactly as it arrives in the JSON. Nothing in this class turns it into a
     * boolean, unlike the true boolean fields further down.
     */
    @SerializedName("IsClaimable")
    private String isClaimable;
    @SerializedName("Issued")
    private int issued;
    /**
     * Longitude is written before latitude, and the Parcel constructor reads them in that same
     * order. Swapping the order in only one of the two methods would silently exchange the
     * coordinates.
     */
    @SerializedName("Longitude")
    private double longitude;
    @SerializedName("Latitude")
    private double latitude;
    @SerializedName("MobileCouponContent")
    private String mobileCouponContent;
    @SerializedName("MoreInfo")
    private String moreInfo;
    @SerializedName("OutOfMessage")
    private String outOfMessage;
    @SerializedName("PushToPrint")
    private String pushToPrint;
    @SerializedName("RetailValue")
    private String retailValue;
    @SerializedName("RewardId")
    private String rewardId;
    @SerializedName("RewardImageURL")
    private String rewardImageURL;
    @SerializedName("RewardTitle")
    private String rewardTitle;
    @SerializedName("RewardOffer")
    private String rewardOffer;
    @SerializedName("FinePrint")
    private String finePrint;
    @SerializedName("RewardProgramTagLine")
    private String rewardProgramTagLine;
    @SerializedName("RewardStatus")
    private String rewardStatus;
    @SerializedName("RewardStausMessage")
    private String rewardStausMessage;
    @SerializedName("RewardTagImageURL")
    private String rewardTagImageURL;
    @SerializedName("RewardType")
    private String rewardType;
    @SerializedName("RewardTypeMessage")
    private String rewardTypeMessage;
    @SerializedName("LoyaltyConsumerId")
    private String loyaltyConsumerId;
    @SerializedName("RewardValue")
    private String rewardValue;
    @SerializedName("VariableButtonText")
    private String variableButtonText;
    @SerializedName("PrintMessage")
    private String printMessage;

    private boolean isGroup;

    @SerializedName("RewardEarnedId")
    private String rewardEarnedId;

    /**
     * isDealPrinted, isFeedbackSubmitted, isLoyaltyReward, outOfMessageType and expirydate are
     * written at the end of writeToParcel and read back by the Parcel constructor.
     */
    @SerializedName("IsPrinted")
    private boolean isDealPrinted;

    @SerializedName("IsFeedBackSaved")
    private boolean isFeedbackSubmitted;

    @SerializedName("IsLoyaltyReward")
    private boolean isLoyaltyReward;

    @SerializedName("OutOfMessageType")
    private boolean outOfMessageType;

    @SerializedName("RewardExpiryDate")
    private String expirydate;


    /**
     * Gson builds this class with its public no-argument constructor, so this initializer runs.
     * When the key is absent from the JSON, the list stays empty rather than null. The Parcel
     * constructor also relies on this instance already existing, because readTypedList fills a
     * list it is given instead of creating one.
     */
    @SerializedName("RewardDetailCategories")
    private ArrayList<ProductDetailCategories> rewardDetailCategories = new ArrayList<ProductDetailCategories>();

    /**
     * Starts empty for JSON that lacks the key. The Parcel constructor, however, replaces this
     * instance with the list returned by readArrayList.
     */
    @SerializedName("RewardContents")
    private ArrayList<RewardContents> rewardContentsList = new ArrayList<RewardContents>();

    @SerializedName("IsDiscountable")
    private String isDiscountable;

    @SerializedName("InfoText")
    private String infoText;

    @SerializedName("HeaderText")
    private String headerText;

    /**
     * Has no initializer, so it stays null when the JSON has no PlaceList key. That null survives
     * a parcel round trip through writeList and readArrayList.
     */
    @SerializedName("PlaceList")
    private ArrayList<String> placeList;

    @SerializedName("RewardSubType")
    private String rewardSubType;

    @SerializedName("Service")
    private String service;

    public boolean isLoyaltyReward() {
        return isLoyaltyReward;
    }

    public void setIsLoyaltyReward(boolean isLoyaltyReward) {
        this.isLoyaltyReward = isLoyaltyReward;
    }

    public String getExpirydate() {
        return expirydate;
    }

    public void setExpirydate(String expirydate) {
        this.expirydate = expirydate;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public String getPrintMessage() {
        return printMessage;
    }

    public void setPrintMessage(String printMessage) {
        this.printMessage = printMessage;
    }

    public boolean isDealPrinted() {
        return isDealPrinted;
    }

    public void setDealPrinted(boolean isDealPrinted) {
        this.isDealPrinted = isDealPrinted;
    }

    public String getRewardEarnedId() {
        return rewardEarnedId;
    }

    public void setRewardEarnedId(String rewardEarnedId) {
        this.rewardEarnedId = rewardEarnedId;
    }

    public boolean getOutOfMessageType() {
        return outOfMessageType;
    }

    public void setOutOfMessageType(boolean outOfMessageType) {
        this.outOfMessageType = outOfMessageType;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOutOfMessage() {
        return outOfMessage;
    }

    public void setOutOfMessage(String outOfMessage) {
        this.outOfMessage = outOfMessage;
    }

    public String getRewardStausMessage() {
        return rewardStausMessage;
    }

    public void setRewardStausMessage(String rewardStausMessage) {
        this.rewardStausMessage = rewardStausMessage;
    }

    public String getRewardTypeMessage() {
        return rewardTypeMessage;
    }

    public void setRewardTypeMessage(String rewardTypeMessage) {
        this.rewardTypeMessage = rewardTypeMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public int getClaimTime() {
        return claimTime;
    }

    public void setClaimTime(int claimTime) {
        this.claimTime = claimTime;
    }

    public float getDealValue() {
        return dealValue;
    }

    public void setDealValue(float dealValue) {
        this.dealValue = dealValue;
    }

    public String getFinePrint() {
        return finePrint;
    }

    public void setFinePrint(String finePrint) {
        this.finePrint = finePrint;
    }

    public int getIssued() {
        return issued;
    }

    public void setIssued(int issued) {
        this.issued = issued;
    }

    public String getMobileCouponContent() {
        return mobileCouponContent;
    }

    public void setMobileCouponContent(String mobileCouponContent) {
        this.mobileCouponContent = mobileCouponContent;
    }

    public String getIsClaimable() {
        return isClaimable;
    }

    public void setIsClaimable(String isClaimable) {
        this.isClaimable = isClaimable;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public String getRetailValue() {
        return retailValue;
    }

    public void setRetailValue(String retailValue) {
        this.retailValue = retailValue;
    }

    public String getRewardTitle() {
        return rewardTitle;
    }

    public void setRewardTitle(String rewardTitle) {
        this.rewardTitle = rewardTitle;
    }

    public String getRewardImageURL() {
        return rewardImageURL;
    }

    public void setRewardImageURL(String rewardImageURL) {
        this.rewardImageURL = rewardImageURL;
    }

    public String getRewardStatus() {
        return rewardStatus;
    }

    public void setRewardStatus(String rewardStatus) {
        this.rewardStatus = rewardStatus;
    }

    public String getRewardTagImageURL() {
        return rewardTagImageURL;
    }

    public void setRewardTagImageURL(String rewardTagImageURL) {
        this.rewardTagImageURL = rewardTagImageURL;
    }

    public String getPushToPrint() {
        return pushToPrint;
    }

    public void setPushToPrint(String pushToPrint) {
        this.pushToPrint = pushToPrint;
    }

    public String getRewardProgramTagLine() {
        return rewardProgramTagLine;
    }

    public void setRewardProgramTagLine(String rewardProgramTagLine) {
        this.rewardProgramTagLine = rewardProgramTagLine;
    }

    public int getInfoId() {
        return infoId;
    }

    public void setInfoId(int infoId) {
        this.infoId = infoId;
    }

    public String getRewardOffer() {
        return rewardOffer;
    }

    public void setRewardOffer(String rewardOffer) {
        this.rewardOffer = rewardOffer;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getLoyaltyConsumerId() {
        return loyaltyConsumerId;
    }

    public void setLoyaltyConsumerId(String loyaltyConsumerId) {
        this.loyaltyConsumerId = loyaltyConsumerId;
    }

    public String getVariableButtonText() {
        return variableButtonText;
    }

    public void setVariableButtonText(String variableButtonText) {
        this.variableButtonText = variableButtonText;
    }

    public boolean isFeedbackSubmitted() {
        return isFeedbackSubmitted;
    }

    public void setFeedbackSubmitted(boolean isFeedbackSubmitted) {
        this.isFeedbackSubmitted = isFeedbackSubmitted;
    }

    /**
     * Returns the field itself, not a copy, so a caller that adds or removes items changes this
     * object and what writeToParcel will write.
     */
    public ArrayList<ProductDetailCategories> getRewardDetailCategories() {
        return rewardDetailCategories;
    }

    public void setRewardDetailCategories(
            ArrayList<ProductDetailCategories> rewardDetailCategories) {
        this.rewardDetailCategories = rewardDetailCategories;
    }

    /**
     * Also returns the live list. After unparceling it is the list instance created by
     * readArrayList, not the one from the field initializer.
     */
    public ArrayList<RewardContents> getRewardContentsList() {
        return rewardContentsList;
    }

    public void setRewardContentsList(ArrayList<RewardContents> rewardContentsList) {
        this.rewardContentsList = rewardContentsList;
    }

    public String getRewardValue() {
        return rewardValue;
    }

    public void setRewardValue(String rewardValue) {
        this.rewardValue = rewardValue;
    }

    public String getIsDiscountable() {
        return isDiscountable;
    }

    public void setIsDiscountable(String isDiscountable) {
        this.isDiscountable = isDiscountable;
    }

    public String getInfoText() {
        return infoText;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public ArrayList<String> getPlaceList() {
        return placeList;
    }

    public void setPlaceList(ArrayList<String> placeList) {
        this.placeList = placeList;
    }

    public String getRewardSubType() {
        return rewardSubType;
    }

    public void setRewardSubType(String rewardSubType) {
        this.rewardSubType = rewardSubType;
    }

    /**
     * Android looks up this static field, by the name CREATOR, to rebuild RewardDetails objects
     * from a Parcel. createFromParcel hands the Parcel to the Parcel constructor, and newArray
     * only allocates an empty array of the requested size.
     */
    public final static Parcelable.Creator<RewardDetails> CREATOR = new Parcelable.Creator<RewardDetails>() {

        @Override
        public RewardDetails createFromParcel(Parcel source) {
            return new RewardDetails(source);
        }

        @Override
        public RewardDetails[] newArray(int size) {
            return new RewardDetails[size];
        }
    };

    public String getService() {
        return service;
    }

    public void setService(String newService) {
        service = newService;
    }

    public RewardDetails() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. Each read consumes the next
     * value in the Parcel, so one missing, extra or reordered read shifts every later field. For
     * example, reading a String where an int was written corrupts everything after it.
     */
    public RewardDetails(Parcel source) {
        available = source.readInt();
        claimTime = source.readInt();
        dealValue = source.readFloat();
        distance = source.readString();
        errorCode = source.readString();
        errorMessage = source.readString();
        infoId = source.readInt();
        isClaimable = source.readString();
        issued = source.readInt();
        longitude = source.readDouble();
        latitude = source.readDouble();
        mobileCouponContent = source.readString();
        moreInfo = source.readString();
        outOfMessage = source.readString();
        pushToPrint = source.readString();
        retailValue = source.readString();
        rewardId = source.readString();
        rewardImageURL = source.readString();
        rewardTitle = source.readString();
        rewardOffer = source.readString();
        finePrint = source.readString();
        rewardProgramTagLine = source.readString();
        rewardStatus = source.readString();
        rewardStausMessage = source.readString();
        rewardTagImageURL = source.readString();
        rewardType = source.readString();
        rewardTypeMessage = source.readString();
        loyaltyConsumerId = source.readString();
        rewardValue = source.readString();
        variableButtonText = source.readString();
        // Fills the existing list from the field initializer using
        // ProductDetailCategories.CREATOR. It matches writeTypedList, which writes the elements
        // without their class names, so the reader must name the creator itself.
        source.readTypedList(rewardDetailCategories,
                ProductDetailCategories.CREATOR);
        printMessage = source.readString();
        rewardEarnedId = source.readString();

        // Matches writeList. Each element was written with its type recorded, and the
        // RewardContents class loader lets the platform load that element class. A null list
        // written by writeList comes back as null.
        rewardContentsList = source.readArrayList(RewardContents.class
                .getClassLoader());
        isDiscountable = source.readString();

        infoText = source.readString();
        headerText = source.readString();
        placeList = source.readArrayList(String.class.getClassLoader());

        rewardSubType = source.readString();

        service = source.readString();

        // Each flag was written as 1 or 0, so any non-zero int means true. For example,
        // isDealPrinted true is written as 1 and read back as 1 != 0, which is true.
        isDealPrinted = source.readInt() != 0;
        isFeedbackSubmitted = source.readInt() != 0;
        isLoyaltyReward = source.readInt() != 0;
        outOfMessageType = source.readInt() != 0;
        isGroup = source.readInt() != 0;
        expirydate = source.readString();

    }

    /**
     * The labels do not always match the field names. rewardOffer is printed as displayName and
     * rewardTitle as rewardName, and fields such as distance and the lists are left out.
     */
    @Override
    public String toString() {
        return "Reward [errorCode=" + errorCode + ", errorMessage="
                + errorMessage + ", longitude=" + longitude + " infoId="
                + infoId + ", latitude=" + latitude + ", available="
                + available + ", claimTime=" + claimTime + ", dealValue="
                + dealValue + ", displayName=" + rewardOffer + ", finePrint="
                + finePrint + ", issued=" + issued + ", mobileCouponContent="
                + mobileCouponContent + ", isClaimable=" + isClaimable
                + ", moreInfo=" + moreInfo + ", rewardId=" + rewardId
                + ", retailValue=" + retailValue + ", rewardName="
                + rewardTitle + ", rewardImageURL=" + rewardImageURL
                + ", rewardStatus=" + rewardStatus + ", rewardTagImageURL="
                + rewardTagImageURL + ", rewardType=" + rewardType
                + ", service" + service + "]";
    }

    /**
     * Zero tells the platform that the parceled data contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the Parcel layout that the Parcel constructor reads back. Every
     * write has a matching read at the same position, so both methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(available);
        dest.writeInt(claimTime);
        dest.writeFloat(dealValue);
        dest.writeString(distance);
        dest.writeString(errorCode);
        dest.writeString(errorMessage);
        dest.writeInt(infoId);
        dest.writeString(isClaimable);
        dest.writeInt(issued);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(mobileCouponContent);
        dest.writeString(moreInfo);
        dest.writeString(outOfMessage);
        dest.writeString(pushToPrint);
        dest.writeString(retailValue);
        dest.writeString(rewardId);
        dest.writeString(rewardImageURL);
        dest.writeString(rewardTitle);
        dest.writeString(rewardOffer);
        dest.writeString(finePrint);
        dest.writeString(rewardProgramTagLine);
        dest.writeString(rewardStatus);
        dest.writeString(rewardStausMessage);
        dest.writeString(rewardTagImageURL);
        dest.writeString(rewardType);
        dest.writeString(rewardTypeMessage);
        dest.writeString(loyaltyConsumerId);
        dest.writeString(rewardValue);
        dest.writeString(variableButtonText);
        // Writes the list size and then each element through its own writeToParcel, without class
        // names. This is why the reader must use ProductDetailCategories.CREATOR.
        dest.writeTypedList(rewardDetailCategories);
        dest.writeString(printMessage);
        dest.writeString(rewardEarnedId);
        // writeList records each element's type along with its value, unlike writeTypedList above.
        // The reader therefore needs only a class loader, not a creator.
        dest.writeList(rewardContentsList);
        dest.writeString(isDiscountable);

        dest.writeString(infoText);
        dest.writeString(headerText);

        dest.writeList(placeList);

        dest.writeString(rewardSubType);
        dest.writeString(service);

        // Parcel has no boolean write in this code path, so each flag goes out as 1 for true and 0
        // for false. These flags come after all strings and lists, which is exactly where the
        // constructor reads them.
        dest.writeInt(isDealPrinted ? 1 : 0);
        dest.writeInt(isFeedbackSubmitted ? 1 : 0);
        dest.writeInt(isLoyaltyReward ? 1 : 0);
        dest.writeInt(outOfMessageType ? 1 : 0);
        dest.writeInt(isGroup ? 1 : 0);
        dest.writeString(expirydate);

    }

}
