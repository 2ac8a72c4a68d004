/*
 * Gson model of a user's entry for a community place, with the favorite flag and rating kept as
 * strings. Its identity rests on communityPlaceId alone through equals and hashCode.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class CommunityPlaceResponse {
	
	@SerializedName("CommunityPlaceId")
	private String communityPlaceId;
	
	@SerializedName("DeviceId")
	private String deviceId;
	
	@SerializedName("IsFavorite")
	private String isFavorite;
	
	@SerializedName("LoginId")
	private String loginId;
	
	@SerializedName("Rating")
	private String rating;
	
	public String getCommunityPlaceId() {
		return communityPlaceId;
	}
	public void setCommunityPlaceId(String communityPlaceId) {
		this.communityPlaceId = communityPlaceId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getIsFavorite() {
		return isFavorite;
	}
	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (obj instanceof CommunityPlaceResponse) {
			final CommunityPlaceResponse communityPlace = (CommunityPlaceResponse) obj;
			isEqual = this == obj || (this.communityPlaceId != null && this.communityPlaceId.equals(communityPlace.getCommunityPlaceId())); 
		}
		return isEqual;
	}
	
	@Override
	public int hashCode() {
		return communityPlaceId != null ? communityPlaceId.hashCode() : super.hashCode();
	}

}
