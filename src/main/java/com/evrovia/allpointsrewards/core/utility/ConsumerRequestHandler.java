package com.evrovia.allpointsrewards.core.utility;

import android.location.Location;

import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.model.ConsumerRequest;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;

/**
 * Request bodies for the consumer (account) calls: settings, login, logout, profile, passwords
 * and restricted categories.
 */
public class ConsumerRequestHandler {

    /**
     * Latitude and longitude stay unset when no location is known. Device, login and consumer
     * ids are read from the application fields on every call, so they are null while logged out.
     */
    public static ConsumerRequest getCommonConsumerRequest() {
        ConsumerRequest consumerRequest = new ConsumerRequest();
        Location location = LocationsUtility.getCurrentApplicationLocation();
        if (location != null) {
            consumerRequest.setLatitude(String.valueOf(location.getLatitude()));
            consumerRequest.setLongitude(String.valueOf(location.getLongitude()));
        }
        consumerRequest.setDeviceId(AllPointRewardsApplication.deviceID);
        consumerRequest.setLoginId(AllPointRewardsApplication.loginID);
        consumerRequest.setConsumerId(AllPointRewardsApplication.consumerId);
        return consumerRequest;
    }

    /**
     * The caller adds the device token.
     */
    public static ConsumerRequest getAppLoggedOutRequest() {
        return getCommonConsumerRequest();
    }

    public static ConsumerRequest getCheckLoginRequest(String emailId, String password) {
        ConsumerRequest consumerRequest = getCommonConsumerRequest();
        consumerRequest.setEmailId(emailId);
        consumerRequest.setLoginPassword(password);
        return consumerRequest;
    }

    public static ConsumerRequest getForgotPasswordRequest(String emailId) {
        ConsumerRequest consumerRequest = getCommonConsumerRequest();
        consumerRequest.setEmailId(emailId);
        return consumerRequest;
    }

    public static ConsumerRequest getChangePasswordRequest(String oldPassword, String newPassword) {
        ConsumerRequest consumerRequest = getCommonConsumerRequest();
        consumerRequest.setOldPassword(oldPassword);
        consumerRequest.setNewPassword(newPassword);
        return consumerRequest;
    }

    /**
     * appRetailerId may be null when the app is not bound to one retailer.
     */
    public static ConsumerRequest getProfileDetailsRequest(String appRetailerId) {
        ConsumerRequest consumerRequest = getCommonConsumerRequest();
        consumerRequest.setAppRetailerId(appRetailerId);
        return consumerRequest;
    }

    public static ConsumerRequest getConsumerDetailRequest() {
        return getCommonConsumerRequest();
    }

    /**
     * @param birthDate date of birth as yyyy-MM-dd, sent as DateOfBirth
     */
    public static ConsumerRequest getRestrictedCategoriesRequest(String birthDate) {
        ConsumerRequest consumerRequest = getCommonConsumerRequest();
        consumerRequest.setBirthDate(birthDate);
        return consumerRequest;
    }
}
