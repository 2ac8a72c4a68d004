/*
 * Wraps a single CheckInPlaceResponse, which stays null until setCheckInPlaceResponse is called,
 * and the getter returns that same object.
 */
package com.evrovia.allpointsrewards.model;

public class ShareResponse {

    private CheckInPlaceResponse checkInPlaceResponse = null;
    public CheckInPlaceResponse getCheckInPlaceResponse() {
        return checkInPlaceResponse;
    }
    public void setCheckInPlaceResponse(
            CheckInPlaceResponse checkInPlaceResponse) {
        this.checkInPlaceResponse = checkInPlaceResponse;
    }
}
