/*
 * Holds one deal as the server sends it. Gson fills the private fields from the JSON keys named in
 * each @SerializedName, and the getters expose them to the rest of the app. The class is also
 * Parcelable, so a deal can be passed between Android components. writeToParcel and the Parcel
 * constructor walk the same fields in the same order, and CREATOR hands the Parcel constructor to
 * the framework. Only isFavorite and isFeedbackSubmitted can change after construction, through
 * their setters.
 */
package com.evrovia.allpointsrewards.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrovia.allpointsrewards.core.utility.Utility;

import static com.evrovia.allpointsrewards.view.ParcelableExtensionsKt.decodeBoolean;
import static com.evrovia.allpointsrewards.view.ParcelableExtensionsKt.decodeTypedArray;
import static com.evrovia.allpointsrewards.view.ParcelableExtensionsKt.encodeBoolean;
import static com.evrovia.allpointsrewards.view.ParcelableExtensionsKt.encodeTypedArray;

/**
 * Flags are boxed Booleans, so each one is null when the JSON omits its key. Callers that unbox a
 * getter result must allow for that.
 */
public class DealDetails implements Parcelable {

    @SerializedName("DealId")
    private String dealId;
    @SerializedName("DealName")
    private String dealName;
    @SerializedName("DisplayName")
    private String displayName;
    @SerializedName("ImageUrl")
    private String imageUrl;
    @SerializedName("FeatureBox")
    private String featureBox;
    @SerializedName("MobileCouponContent")
    private String mobileCouponContent;
    @SerializedName("PartnerName")
    private String partnerName;
    @SerializedName("PartnerCouponCode")
    private String partnerCouponCode;
    @SerializedName("FinePrint")
    private String finePrint;
    @SerializedName("Available")
    private String available;
    @SerializedName("ClaimTime")
    private String claimTime;
    @SerializedName("Issued")
    private String issued;
    @SerializedName("RetailValue")
    private String retailValue;
    @SerializedName("DealValue")
    private String dealValue;
    @SerializedName("MoreInfo")
    private String moreInfo;
    @SerializedName("ErrorCode")
    private String errorCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    @SerializedName("Latitude")
    private String latitude;
    @SerializedName("Longitude")
    private String longitude;
    @SerializedName("IsMobileCoupon")
    private Boolean isMobileCoupon;
    @SerializedName("IsClaimable")
    private Boolean isClaimable;
    @SerializedName("IsFeaturedDeal")
    private Boolean isFeaturedDeal;
    @SerializedName("PartnerRetailerName")
    private String partnerRetailerName;
    @SerializedName("PartnerDealUrl")
    private String partnerDealUrl;
    @SerializedName("PushToPrint")
    private Boolean pushToPrint;
    @SerializedName("IsDiscountable")
    private Boolean isDiscountable;
    /**
     * The JSON key IsFeedBackSaved lands in isFeedbackSubmitted. Renaming the field keeps the
     * mapping; changing the key string breaks it.
     */
    @SerializedName("IsFeedBackSaved")
    private Boolean isFeedbackSubmitted;
    @SerializedName("IsFavorite")
    private Boolean isFavorite;
    @SerializedName("SavedDeal")
    private Boolean savedDeal;
    @SerializedName("LoginRequired")
    private Boolean loginRequired;
    @SerializedName("LoginMessage")
    private String loginMessage;
    @SerializedName("VariableButtonText")
    private String variableButtonText;
    @SerializedName("HeaderText")
    private String headerText;
    @SerializedName("InfoText")
    private String infoText;
    @SerializedName("Distance")
    private String distance;
    /**
     * Gson builds these nested arrays from JSON arrays. Each element class also supplies its own
     * CREATOR, which is used when the deal is parcelled.
     */
    @SerializedName("DealDetailCategories")
    private ProductDetailCategories[] dealDetailCategories;
    @SerializedName("DealContents")
    private RewardContents[] dealContents;
    @SerializedName("StatusTypeId")
    private String statusTypeId;
    @SerializedName("PrintMessage")
    private String printMessage;
    @SerializedName("CanFavorite")
    private Boolean canFavorite; // true/false for favorite
    @SerializedName("CanShare")
    private Boolean canShare; //true/false for share
    @SerializedName("UserAction")
    private String userAction;
    @SerializedName("HasClaimButton")
    private Boolean hasClaimButton; //true/false for claim
    @SerializedName("IsParent")
    private Boolean isParent;
    /**
     * Six fields are filled only by Gson: isDealPrinted, endDate, redirectionUrl, dealType,
     * isOptedForSweeps and isFeedbackSubmitted. Neither constructor assigns them and writeToParcel
     * skips them, so a copy rebuilt from a Parcel has them all null.
     */
    @SerializedName("IsPrinted")
    private Boolean isDealPrinted;
    @SerializedName("EndDate")
    private String endDate;
    @SerializedName("RedirectionUrl")
    private String redirectionUrl;
    @SerializedName("DealType")
    private String dealType;
    @SerializedName("IsOptedForSweeps")
    private Boolean isOptedForSweeps;


    /**
     * Assigns each parameter to the field of the same name. The six fields that have no parameter
     * here stay null.
     */
    public DealDetails(String _dealId, String _dealName, String _displayName, String _imageUrl,
                       String _featureBox, String _mobileCouponContent,
                       String _partnerName, String _partnerCouponCode, String _finePrint,
                       String _available, String _claimTime, String _issued, String _retailValue,
                       String _dealValue, String _moreInfo, String _errorCode, String _errorMessage,
                       String _latitude, String _longitude,
                       Boolean _isMobileCoupon, Boolean _isClaimable, Boolean _isFeaturedDeal,
                       String _partnerRetailerName, String _partnerDealUrl, Boolean _pushToPrint,
                       Boolean _isDiscountable, Boolean _isFavorite, Boolean _savedDeal,
                       Boolean _loginRequired, String _loginMessage, String _variableButtonText,
                       String _headerText, String _infoText, String _distance,
                       ProductDetailCategories[] _dealDetailCategories, RewardContents[] _dealContents,
                       String _statusTypeId, String _printMessage, Boolean _canFavorite, Boolean _canShare,
                       String _userAction, Boolean _hasClaimButton, Boolean _isParent) {
        dealId = _dealId;
        dealName = _dealName;
        displayName = _displayName;
        imageUrl = _imageUrl;
        featureBox = _featureBox;
        mobileCouponContent = _mobileCouponContent;
        partnerName = _partnerName;
        partnerCouponCode = _partnerCouponCode;
        finePrint = _finePrint;
        available = _available;
        claimTime = _claimTime;
        issued = _issued;
        retailValue = _retailValue;
        dealValue = _dealValue;
        moreInfo = _moreInfo;
        errorCode = _errorCode;
        errorMessage = _errorMessage;
        latitude = _latitude;
        longitude = _longitude;
        isMobileCoupon = _isMobileCoupon;
        isClaimable = _isClaimable;
        isFeaturedDeal = _isFeaturedDeal;
        partnerRetailerName = _partnerRetailerName;
        partnerDealUrl = _partnerDealUrl;
        pushToPrint = _pushToPrint;
        isDiscountable = _isDiscountable;
        isFavorite = _isFavorite;
        savedDeal = _savedDeal;
        loginRequired = _loginRequired;
        loginMessage = _loginMessage;
        variableButtonText = _variableButtonText;
        headerText = _headerText;
        infoText = _infoText;
        distance = _distance;
        dealDetailCategories = _dealDetailCategories;
        dealContents = _dealContents;
        statusTypeId = _statusTypeId;
        printMessage = _printMessage;
        canFavorite = _canFavorite;
        canShare = _canShare;
        userAction = _userAction;
        hasClaimButton = _hasClaimButton;
        isParent = _isParent;
    }

    // Method to recreate a DealDetails from a Parcel
    public DealDetails(Parcel source) {
        // Reads must mirror writeToParcel one for one, because a Parcel carries no field tags. For
        // example, inserting a new readString before isMobileCoupon would consume what was written
        // for that flag, and every later read would take its neighbour's value.
        dealId = source.readString();
        dealName = source.readString();
        displayName = source.readString();
        imageUrl = source.readString();
        featureBox = source.readString();
        mobileCouponContent = source.readString();
        partnerName = source.readString();
        partnerCouponCode = source.readString();
        finePrint = source.readString();
        available = source.readString();
        claimTime = source.readString();
        issued = source.readString();
        retailValue = source.readString();
        dealValue = source.readString();
        moreInfo = source.readString();
        errorCode = source.readString();
        errorMessage = source.readString();
        latitude = source.readString();
        longitude = source.readString();
        // Each flag must be read with decodeBoolean because writeToParcel stores it with
        // encodeBoolean. The two helpers are a matched pair.
        isMobileCoupon = decodeBoolean(source);
        isClaimable = decodeBoolean(source);
        isFeaturedDeal = decodeBoolean(source);
        partnerRetailerName = source.readString();
        partnerDealUrl = source.readString();
        pushToPrint = decodeBoolean(source);
        isDiscountable = decodeBoolean(source);
        isFavorite = decodeBoolean(source);
        savedDeal = decodeBoolean(source);
        loginRequired = decodeBoolean(source);
        loginMessage = source.readString();
        variableButtonText = source.readString();
        headerText = source.readString();
        infoText = source.readString();
        distance = source.readString();
        // Arrays are rebuilt through each element class's CREATOR, in the order they were written:
        // categories first, then contents.
        dealDetailCategories = decodeTypedArray(source, ProductDetailCategories.CREATOR);
        dealContents = decodeTypedArray(source, RewardContents.CREATOR);
        statusTypeId = source.readString();
        printMessage = source.readString();
        canFavorite = decodeBoolean(source);
        canShare = decodeBoolean(source);
        userAction = source.readString();
        hasClaimButton = decodeBoolean(source);
        isParent = decodeBoolean(source);
    }

    /**
     * Android finds this public static field by the name CREATOR when unparcelling, so it must
     * keep that name and type.
     */
    public static final Parcelable.Creator<DealDetails> CREATOR = new Parcelable.Creator<DealDetails>() {
        public DealDetails createFromParcel(Parcel in) {
            return new DealDetails(in);
        }

        // Returns an array of the requested size holding only nulls, used when DealDetails arrays
        // are read from a Parcel.
        public DealDetails[] newArray(int size) {
            return new DealDetails[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcelled form contains no file descriptors.
        return 0;
    }

    /**
     * Writes the 43 fields in the same order as the 43-parameter constructor. The flags argument
     * is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(dealId);
        dest.writeString(dealName);
        dest.writeString(displayName);
        dest.writeString(imageUrl);
        dest.writeString(featureBox);
        dest.writeString(mobileCouponContent);
        dest.writeString(partnerName);
        dest.writeString(partnerCouponCode);
        dest.writeString(finePrint);
        dest.writeString(available);
        dest.writeString(claimTime);
        dest.writeString(issued);
        dest.writeString(retailValue);
        dest.writeString(dealValue);
        dest.writeString(moreInfo);
        dest.writeString(errorCode);
        dest.writeString(errorMessage);
        dest.writeString(latitude);
        dest.writeString(longitude);
        encodeBoolean(dest, isMobileCoupon);
        encodeBoolean(dest, isClaimable);
        encodeBoolean(dest, isFeaturedDeal);
        dest.writeString(partnerRetailerName);
        dest.writeString(partnerDealUrl);
        encodeBoolean(dest, pushToPrint);
        encodeBoolean(dest, isDiscountable);
        encodeBoolean(dest, isFavorite);
        encodeBoolean(dest, savedDeal);
        encodeBoolean(dest, loginRequired);
        dest.writeString(loginMessage);
        dest.writeString(variableButtonText);
        dest.writeString(headerText);
        dest.writeString(infoText);
        dest.writeString(distance);
        // Nested arrays are written with flags 0, meaning no special write options. A new array
        // field must be written here and also read with decodeTypedArray at the matching spot.
        encodeTypedArray(dest, dealDetailCategories, 0);
        encodeTypedArray(dest, dealContents, 0);
        dest.writeString(statusTypeId);
        dest.writeString(printMessage);
        encodeBoolean(dest, canFavorite);
        encodeBoolean(dest, canShare);
        dest.writeString(userAction);
        encodeBoolean(dest, hasClaimButton);
        // A new field goes after this line, and after the isParent read in the Parcel constructor,
        // so the two lists stay aligned.
        encodeBoolean(dest, isParent);
    }

    /**
     * dealType comes only from JSON, so this returns null on a deal rebuilt from a Parcel.
     */
    public String getDealType() {
        return dealType;
    }

    public String getPrintMessage() {
        return printMessage;
    }

    public Boolean getCanFavorite() {
        return canFavorite;
    }

    public Boolean getCanShare() {
        return canShare;
    }

    public Boolean getHasClaimButton() {
        return hasClaimButton;
    }

    public Boolean getIsParent() {
        return isParent;
    }

    public String getUserAction() {
        return userAction;
    }

    /**
     * isDealPrinted is also Gson-only, so it is null after unparcelling.
     */
    public Boolean isDealPrinted() {
        return isDealPrinted;
    }


    public String getDealId() {
        return dealId;
    }

    public String getDealName() {
        return dealName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFeatureBox() {
        return featureBox;
    }

    public String getMobileCouponContent() {
        return mobileCouponContent;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getPartnerCouponCode() {
        return partnerCouponCode;
    }

    public String getFinePrint() {
        return finePrint;
    }

    public String getAvailable() {
        return available;
    }

    public String getClaimTime() {
        return claimTime;
    }

    public String getIssued() {
        return issued;
    }

    public String getRetailValue() {
        return retailValue;
    }

    public String getDealValue() {
        return dealValue;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public Boolean getIsMobileCoupon() {
        return isMobileCoupon;
    }

    public Boolean getIsClaimable() {
        return isClaimable;
    }

    public Boolean getIsFeaturedDeal() {
        return isFeaturedDeal;
    }

    public String getPartnerRetailerName() {
        return partnerRetailerName;
    }

    public Boolean getPushToPrint() {
        return pushToPrint;
    }

    public String getPartnerDealUrl() {
        return partnerDealUrl;
    }

    public Boolean getIsDiscountable() {
        return isDiscountable;
    }

    public Boolean getLoginRequired() {
        return loginRequired;
    }

    public String getLoginMessage() {
        return loginMessage;
    }

    public String getVariableButtonText() {
        return variableButtonText;
    }

    /**
     * Starts null unless the JSON supplies IsFeedBackSaved. The setter below changes it in memory
     * only, because this flag is not written to a Parcel.
     */
    public Boolean isFeedbackSubmitted() {
        return isFeedbackSubmitted;
    }

    public void setFeedbackSubmitted(Boolean _isFeedbackSubmitted) {
        isFeedbackSubmitted = _isFeedbackSubmitted;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getInfoText() {
        return infoText;
    }

    public Boolean getIsFavorite() {
        return isFavorite;
    }

    /**
     * Updates the favourite flag in place. Unlike the feedback flag, it is parcelled, so the
     * change carries over to any Parcel written afterwards.
     */
    public void setIsFavorite(Boolean _isFavorite) {
        isFavorite = _isFavorite;
    }

    public Boolean getSavedDeal() {
        return savedDeal;
    }

    /**
     * Returns the held array itself, not a copy, so changes to its elements show through this
     * object. The same holds for getDealContents.
     */
    public ProductDetailCategories[] getDealDetailCategories() {
        return dealDetailCategories;
    }

    public RewardContents[] getDealContents() {
        return dealContents;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * isOptedForSweeps, endDate and redirectionUrl come only from JSON, so they are null on an
     * unparcelled copy.
     */
    public Boolean getIsOptedForSweeps() {
        return isOptedForSweeps;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getRedirectionUrl() {
        return redirectionUrl;
    }

    /**
     * Lists the 43 parcelled fields in parcel order, each passed through Utility.stringValue. The
     * six Gson-only fields do not appear.
     */
    @Override
    public String
    toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DealDetails={dealId=").append(Utility.stringValue(dealId));
        sb.append(", dealName=").append(Utility.stringValue(dealName));
        sb.append(", displayName=").append(Utility.stringValue(displayName));
        sb.append(", imageUrl=").append(Utility.stringValue(imageUrl));
        sb.append(", featureBox=").append(Utility.stringValue(featureBox));
        sb.append(", mobileCouponContent=").append(Utility.stringValue(mobileCouponContent));
        sb.append(", partnerName=").append(Utility.stringValue(partnerName));
        sb.append(", partnerCouponCode=").append(Utility.stringValue(partnerCouponCode));
        sb.append(", finePrint=").append(Utility.stringValue(finePrint));
        sb.append(", available=").append(Utility.stringValue(available));
        sb.append(", claimTime=").append(Utility.stringValue(claimTime));
        sb.append(", issued=").append(Utility.stringValue(issued));
        sb.append(", retailValue=").append(Utility.stringValue(retailValue));
        sb.append(", dealValue=").append(Utility.stringValue(dealValue));
        sb.append(", moreInfo=").append(Utility.stringValue(moreInfo));
        sb.append(", errorCode=").append(Utility.stringValue(errorCode));
        sb.append(", errorMessage=").append(Utility.stringValue(errorMessage));
        sb.append(", latitude=").append(Utility.stringValue(latitude));
        sb.append(", longitude=").append(Utility.stringValue(longitude));
        sb.append(", isMobileCoupon=").append(Utility.stringValue(isMobileCoupon));
        sb.append(", isClaimable=").append(Utility.stringValue(isClaimable));
        sb.append(", isFeaturedDeal=").append(Utility.stringValue(isFeaturedDeal));
        sb.append(", partnerRetailerName=").append(Utility.stringValue(partnerRetailerName));
        sb.append(", partnerDealUrl=").append(Utility.stringValue(partnerDealUrl));
        sb.append(", pushToPrint=").append(Utility.stringValue(pushToPrint));
        sb.append(", isDiscountable=").append(Utility.stringValue(isDiscountable));
        sb.append(", isFavorite=").append(Utility.stringValue(isFavorite));
        sb.append(", savedDeal=").append(Utility.stringValue(savedDeal));
        sb.append(", loginRequired=").append(Utility.stringValue(loginRequired));
        sb.append(", loginMessage=").append(Utility.stringValue(loginMessage));
        sb.append(", variableButtonText=").append(Utility.stringValue(variableButtonText));
        sb.append(", headerText=").append(Utility.stringValue(headerText));
        sb.append(", infoText=").append(Utility.stringValue(infoText));
        sb.append(", distance=").append(Utility.stringValue(distance));
        sb.append(", dealDetailCategories=").append(Utility.stringValue(dealDetailCategories));
        sb.append(", dealContents=").append(Utility.stringValue(dealContents));
        sb.append(", statusTypeId=").append(Utility.stringValue(statusTypeId));
        sb.append(", printMessage=").append(Utility.stringValue(printMessage));
        sb.append(", canFavorite=").append(Utility.stringValue(canFavorite));
        sb.append(", canShare=").append(Utility.stringValue(canShare));
        sb.append(", userAction=").append(Utility.stringValue(userAction));
        sb.append(", hasClaimButton=").append(Utility.stringValue(hasClaimButton));
        sb.append(", isParent=").append(Utility.stringValue(isParent));
        sb.append("}");
        return sb.toString();
    }
}
