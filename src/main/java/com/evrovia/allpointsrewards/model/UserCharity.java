package com.evrovia.allpointsrewards.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Basic charity information
 */
public class UserCharity implements Parcelable, Serializable
{
	/**
	 * Kept fixed so data serialized before a field change can still be read back. Change it only
	 * when old serialized data must be rejected.
	 */
	private static final long serialVersionUID = 1L;
	
	/** The consumer id for whom the charity information relates to */
	private String consumerId;

	/** The user full name */
	private String consumerName;

	/** The alphanumeric merchant id */
	private String customerID;

	/** The merchant full name */
	private String customerName;

	/** The alphanumeric charity id */
	private String charityID;

	/** The charity name */
	private String charityName;

	/** flag indicating the user is contributing to the charity */
	private boolean contributing;
	
	/** flag indicating the charity is active */
	private boolean active;
	
	/** points accrued to this charity within the current calendar month */
	private int thisMonthsPoints;
	
	/** total points previously contributed to this charity */
	private int totalPoints;
	
	/** The merchant Logo that may need to be displayed with the merchant name */
	private String customerLogoImageURL;

	/** The merchant Tag that may need to be displayed with the merchant name */
	private String customerTagImageURL;

	public String getConsumerId() {
		return consumerId;
	}

	public void setConsumerId(String consumerId) {
		this.consumerId = consumerId;
	}

	public String getConsumerName() {
		return consumerName;
	}

	public void setConsumerName(String consumerName) {
		this.consumerName = consumerName;
	}

	public String getCustomerID() {
		return customerID;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCharityID() {
		return charityID;
	}

	public void setCharityID(String charityID) {
		this.charityID = charityID;
	}

	public String getCharityName() {
		return charityName;
	}

	public void setCharityName(String charityName) {
		this.charityName = charityName;
	}

	public boolean isContributing() {
		return contributing;
	}

	public void setContributing(boolean contributing) {
		this.contributing = contributing;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
	
	public int getThisMonthsPoints() {
		return thisMonthsPoints;
	}

	public void setThisMonthsPoints(int thisMonthsPoints) {
		this.thisMonthsPoints = thisMonthsPoints;
	}

	public int getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(int totalPoints) {
		this.totalPoints = totalPoints;
	}	
	

	public String getCustomerLogoImageURL() {
		return customerLogoImageURL;
	}

	public void setCustomerLogoImageURL(String customerLogoImageURL) {
		this.customerLogoImageURL = customerLogoImageURL;
	}

	public String getCustomerTagImageURL() {
		return customerTagImageURL;
	}

	public void setCustomerTagImageURL(String customerTagImageURL) {
		this.customerTagImageURL = customerTagImageURL;
	}



	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	/**
	 * Android looks this up by the exact name CREATOR through reflection when unmarshalling, so it
	 * must stay public static final.
	 */
	public static final Parcelable.Creator<UserCharity> CREATOR = new Parcelable.Creator<UserCharity>() {
		@Override
		public UserCharity createFromParcel(Parcel source) {
			return new UserCharity(source);
		}

		@Override
		public UserCharity[] newArray(int size) {
			// Used by Parcel for typed array reads. Every entry starts as null.
			return new UserCharity[size];
		}
	};
	
	/**
	 * Needed explicitly because declaring the Parcel constructor removes Java's implicit
	 * no-argument one. Java deserialization of this class does not call it.
	 */
	public UserCharity() {
		super();
	}
	
	public UserCharity(Parcel source) {
	}

	

	
}
