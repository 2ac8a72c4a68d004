/*
 * Assembles reward, join, detail and profile request bodies and sends them as Volley calls whose
 * results arrive on the default EventBus rather than being returned. Most builders start from
 * getCommonRewardsRequest, which stamps coordinates and device and login IDs, then add the IDs the
 * endpoint needs. Each download method serializes its builder's output to JSON and enqueues an
 * APIHandler. Success handlers post the parsed object, and failures are posted either as the
 * VolleyError itself or as a bare Throwable depending on the method, so subscribers must listen
 * for both. getRewardDetailDataRequest also records the location it used in static Globals fields
 * for a later claim.
 */
package com.evrovia.allpointsrewards.manager;

import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.ConsumerRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.model.CountryList;
import com.evrovia.allpointsrewards.model.JoinProgrammResponse;
import com.evrovia.allpointsrewards.model.MyRewardResponse;
import com.evrovia.allpointsrewards.model.ProfileDetailResponse;
import com.evrovia.allpointsrewards.model.RewardDetails;
import com.evrovia.allpointsrewards.model.RewardListResponse;
import com.evrovia.allpointsrewards.model.RewardListResponseWrapper;
import com.evrovia.allpointsrewards.model.RewardRequest;
import com.evrovia.allpointsrewards.model.RewardSummaryResponse;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;

import de.greenrobot.event.EventBus;

public class RewardsManager {

	// Common Details Of Request
	public RewardRequest getCommonRewardsRequest() {
		RewardRequest rewardRequestObj = new RewardRequest();
		Location loc = LocationsUtility.getCurrentApplicationLocation();
		// Coordinates come from LocationsUtility and stay unset when there is no fix, while device
		// and login IDs are always copied from the static application fields.
		if (loc != null) {
			rewardRequestObj.setLatitude(String.valueOf(loc.getLatitude()));
			rewardRequestObj.setLongitude(String.valueOf(loc.getLongitude()));
		}
		rewardRequestObj.setDeviceId(AllPointRewardsApplication.deviceID);
		rewardRequestObj.setLoginId(AllPointRewardsApplication.loginID);
		return rewardRequestObj;
	}

	/**
	 * Adds nothing to the common fields, so the summary call sends only location, device and login
	 * data.
	 */
	public RewardRequest getActiveRewardsDataRequest() {
		RewardRequest rewardRequestObj = getCommonRewardsRequest();
		return rewardRequestObj;
	}

	// Request For Reward Summary
	public void downloadActiveData() {
		Request rewardRequestObj = new APIHandler<RewardSummaryResponse>(
				Request.Method.POST, Constants.RewardsServiceUrls.GET_REWARD_SUMMARY,
				Utility.getRequestJson(getActiveRewardsDataRequest()),
				RewardSummaryResponse.class,
				new Response.Listener<RewardSummaryResponse>() {
					@Override
					public void onResponse(RewardSummaryResponse commonObj) {
						EventBus.getDefault().post(commonObj);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errorObj) {
						EventBus.getDefault().post(new Throwable());
					}
				});

		// Each request is queued with a tag naming its screen; the method returns before any
		// response arrives, and the result reaches callers only through EventBus.
		AllPointRewardsApplication.getInstance().addToRequestQueue(
				rewardRequestObj,
				"rewards_active_reward_request");
	}

	// Request For Reward Type List
	public void downloadTypeWiseRewardData(String infoId, String appRetailerId) {
		// Sends infoId and appRetailerId along with the fixed branded-app ID from Constants. The
		// result is a wrapper type, so subscribers receive RewardListResponseWrapper, not
		// RewardListResponse.
		Request rewardRequestObj = new APIHandler<RewardListResponseWrapper>(
				Request.Method.POST,
				Constants.RewardsServiceUrls.GET_TYPE_WISE_REWARD_LIST,
				Utility.getRequestJson(getRewardDataByTypeWiseRequest(infoId,
						appRetailerId)), RewardListResponseWrapper.class,
				new Response.Listener<RewardListResponseWrapper>() {
					@Override
					public void onResponse(RewardListResponseWrapper commonObj) {
						EventBus.getDefault().post(commonObj);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errorObj) {
						EventBus.getDefault().post(new Throwable());
					}
				});

		AllPointRewardsApplication.getInstance().addToRequestQueue(
				rewardRequestObj,
				"reward_list_fragment_request");
	}

	// Request For Country Details
	public void downloadCountryDetail() {
		// A GET with no body to a fixed address, queued without a tag unlike the other calls here;
		// the parsed CountryList is posted as it is.
		Request location_request = new APIHandler<CountryList>(Request.Method.GET,
				"https://api.rewards-portal.example/geo/v1/getcountries", null, CountryList.class,
				new Response.Listener<CountryList>() {
					@Override
					public void onResponse(final CountryList country) {
						EventBus.getDefault().post(country);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						EventBus.getDefault().post(new Throwable());
					}
				});
		AllPointRewardsApplication.getInstance()
				.addToRequestQueue(location_request);
	}

	// Request For Rewards List
	public void downloadRewardDataByPlaceID(String placeId) {
		Request rewardRequestObj = new APIHandler<RewardListResponse>(
				Request.Method.POST,
				Constants.RewardsServiceUrls.GET_REWARD_LIST_BY_PLACE_ID,
				Utility.getRequestJson(getRewardDataByPlaceIDRequest(placeId)),
				RewardListResponse.class,
				new Response.Listener<RewardListResponse>() {
					@Override
					public void onResponse(RewardListResponse rewardObj) {

						// Routed through handleOnResponseForRewardList so that a null parse result
						// still reaches subscribers as a RewardListResponse.
						handleOnResponseForRewardList(rewardObj);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errorObj) {
						// Unlike the summary and my-rewards calls, this posts the VolleyError
						// itself, so subscribers can inspect the network failure.
						EventBus.getDefault().post(errorObj);

					}
				});

		// The place, product, retailer and join calls all share the tag rewards_screen_request.
		AllPointRewardsApplication.getInstance().addToRequestQueue(
				rewardRequestObj,
				"rewards_screen_request");
	}

	public RewardRequest getRewardDataByPlaceIDRequest(String placeId) {
		RewardRequest rewardDataRequest = getCommonRewardsRequest();
		rewardDataRequest.setPlaceId(placeId);
		return rewardDataRequest;
	}

	// Request For Rewards List
	public void downloadRewardDataByProductID(String productId) {
		// Follows the same flow as the place-ID call, with the product ID as the only added field.
		Request rewardRequestObj = new APIHandler<RewardListResponse>(
				Request.Method.POST,
				Constants.RewardsServiceUrls.GET_REWARD_LIST_BY_PRODUCT_ID,
				Utility.getRequestJson(getRewardDataByProductIDRequest(productId)),
				RewardListResponse.class,
				new Response.Listener<RewardListResponse>() {
					@Override
					public void onResponse(RewardListResponse rewardObj) {

						handleOnResponseForRewardList(rewardObj);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errorObj) {
						EventBus.getDefault().post(errorObj);

					}
				});

		AllPointRewardsApplication.getInstance().addToRequestQueue(
				rewardRequestObj,
				"rewards_screen_request");
	}

	public RewardRequest getRewardDataByProductIDRequest(String productId) {
		RewardRequest rewardDataRequest = getCommonRewardsRequest();
		rewardDataRequest.setProductId(productId);
		return rewardDataRequest;
	}

	public RewardRequest getMyRewardRequest(String programRetailerId) {
		RewardRequest rewardDataRequest = getCommonRewardsRequest();
		rewardDataRequest.setProgramRetailerId(programRetailerId);
		return rewardDataRequest;
	}

	// Request For My Rewards
	public void downloadMyRewardData(String programRetailerId) {
		Request rewardRequestObj = new APIHandler<MyRewardResponse>(
				Request.Method.POST, Constants.RewardsServiceUrls.GET_MY_REWARDS,
				Utility.getRequestJson(getMyRewardRequest(programRetailerId)),
				MyRewardResponse.class,
				new Response.Listener<MyRewardResponse>() {
					@Override
					public void onResponse(MyRewardResponse rewardListResponse) {
						EventBus.getDefault().post(rewardListResponse);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errorObj) {
						EventBus.getDefault().post(new Throwable());

					}
				});

		AllPointRewardsApplication.getInstance().addToRequestQueue(
				rewardRequestObj,
				"rewards_new_reward_activity_request");
	}

	// Request For Rewards List
	public void downloadRewardDataByRetailerID(String appRetailerID) {
		Request rewardRequestObj = new APIHandler<RewardListResponse>(
				Request.Method.POST,
				Constants.RewardsServiceUrls.GET_REWARDS_LIST_BY_RETAILERID,
				Utility.getRequestJson(getRewardDataByRetailerIDRequest(appRetailerID)),
				RewardListResponse.class,
				new Response.Listener<RewardListResponse>() {
					@Override
					public void onResponse(RewardListResponse rewardObj) {

						handleOnResponseForRewardList(rewardObj);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errorObj) {
						EventBus.getDefault().post(errorObj);

					}
				});

		AllPointRewardsApplication.getInstance().addToRequestQueue(
				rewardRequestObj,
				"rewards_screen_request");
	}

	public RewardRequest getRewardDataByRetailerIDRequest(String appRetailerID) {
		RewardRequest rewardDataRequest = getCommonRewardsRequest();
		rewardDataRequest.setAppRetailerId(appRetailerID);
		// Besides the app retailer ID, the request carries the fixed branded-app ID from
		// Constants, as the type-wise builder below also does.
		rewardDataRequest.setBrandedApp_Id(Constants.APPRETAILER_ID_VALUE);
		
		return rewardDataRequest;
	}

	public RewardRequest getRewardDataByTypeWiseRequest(String appInfoId,
			String appRetailerID) {
		RewardRequest rewardRequestObj = getCommonRewardsRequest();
		rewardRequestObj.setInfoId(appInfoId);
		rewardRequestObj.setAppRetailerId(appRetailerID);
		rewardRequestObj.setBrandedApp_Id(Constants.APPRETAILER_ID_VALUE);
		return rewardRequestObj;
	}

	public void handleOnResponseForRewardList(RewardListResponse resObj) {
		// A null response is replaced by an empty RewardListResponse with error code "NULL".
		// Subscribers therefore always receive a RewardListResponse and can detect the empty case
		// by that code.
		if (resObj == null) {
			resObj = new RewardListResponse();
			resObj.setErrorCode("NULL");
		}
		EventBus.getDefault().post(resObj);
	}

	// Request For Reward Join
	public void downloadJoinData(String appRetailerId) {
		Request rewardRequest = new APIHandler<JoinProgrammResponse>(
				Request.Method.POST, Constants.RewardsServiceUrls.JOIN_REWARD_PROGRAM,
				Utility.getRequestJson(getJoinDataRequest(appRetailerId)), JoinProgrammResponse.class,
				new Response.Listener<JoinProgrammResponse>() {
					@Override
					public void onResponse(
							JoinProgrammResponse joinProgrammResponse) {
						EventBus.getDefault().post(joinProgrammResponse);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errorObj) {
						EventBus.getDefault().post(new Throwable());
					}
				});

		AllPointRewardsApplication.getInstance().addToRequestQueue(
				rewardRequest, "rewards_screen_request");
	}

	public RewardRequest getJoinDataRequest(String appRetailerId) {
		RewardRequest rewardRequest = getCommonRewardsRequest();
		// Only the app retailer ID is added; unlike the retailer list builder, no branded-app ID
		// is set.
		rewardRequest.setAppRetailerId(appRetailerId);
		return rewardRequest;
	}

	// Request For Reward Details
	public void downloadRewardDetailData(String rewardId, String appRetailerId,
			String appInfoId, String loyaltyConsumerId,
			String rewardEarnedId, String brandId) {
		// The builder takes its arguments in a different order from this method (rewardId,
		// appInfoId, loyaltyConsumerId, appRetailerId, rewardEarnedId, brandId), so they are
		// reordered here to match its parameters.
		Request rewardRequest = new APIHandler<RewardDetails>(Request.Method.POST,
				Constants.RewardsServiceUrls.GET_REWARD_DETAILS,
				Utility.getRequestJson(getRewardDetailDataRequest(rewardId,
						appInfoId, loyaltyConsumerId, appRetailerId,
						rewardEarnedId, brandId)), RewardDetails.class,
				new Response.Listener<RewardDetails>() {
					@Override
					public void onResponse(RewardDetails rewardDetailsObj) {
						// Uses the same null handling as the reward list: an empty RewardDetails
						// with error code "NULL" is posted in its place.
						if (rewardDetailsObj == null) {
							rewardDetailsObj = new RewardDetails();
							rewardDetailsObj.setErrorCode("NULL");
						}
						EventBus.getDefault().post(rewardDetailsObj);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errorObj) {
						EventBus.getDefault().post(errorObj);
					}
				});

		AllPointRewardsApplication.getInstance().addToRequestQueue(
				rewardRequest, "rewards_detail_data_request");
	}

	public RewardRequest getRewardDetailDataRequest(String rewardId,
			String infoId, String loyaltyId, String appRetailerId,
			String rewardEarnedId, String brandId) {
		// Stays null when neither location source is available, and is then sent as null.
		String gpsAccuracyInFeet = null;
		UserLocation userLocation = UserLocation.getUserLocationObject();
		Location location = userLocation.getCurrentApplicationLocation();
		// Accuracy is converted from metres to feet
		if (AllPointRewardsApplication.userLocation != null) {
			// The static user location takes priority over the UserLocation fix. For example, an
			// accuracy of 10 metres gives 3.28 × 10, about 32.8, sent as a string.
			gpsAccuracyInFeet = String.valueOf(3.28f * AllPointRewardsApplication.userLocation.getAccuracy());
		} else if (location != null) {
			gpsAccuracyInFeet = String.valueOf(3.28f * location.getAccuracy());
		}

		RewardRequest rewardRequest = getCommonRewardsRequest();

		rewardRequest.setRewardId(rewardId);
		rewardRequest.setInfoId(infoId);
		rewardRequest.setLoyaltyConsumerId(loyaltyId);
		// brandId must not be null, because equalsIgnoreCase is called on it. The text "null" in
		// any letter case is sent as a real null branded-app ID.
		if (brandId.equalsIgnoreCase("null")) {
			rewardRequest.setBrandedApp_Id(null);
		} else {
			rewardRequest.setBrandedApp_Id(brandId);
		}
		rewardRequest.setAppRetailerId(appRetailerId);
		rewardRequest.setRewardEarnedId(rewardEarnedId);
		// With the static user location, its coordinates go into the device latitude and longitude
		// fields, and the common request's latitude and longitude are kept. Otherwise the
		// UserLocation fix overwrites latitude and longitude. With neither, only the common
		// request's coordinates, if any, remain.
		if(AllPointRewardsApplication.userLocation != null){
			rewardRequest.setDeviceLatitude(String
					.valueOf(AllPointRewardsApplication.userLocation.getLatitude()));
			rewardRequest.setDeviceLongitude(String
					.valueOf(AllPointRewardsApplication.userLocation.getLongitude()));
		}else if (location != null) {
			rewardRequest.setLongitude(String.valueOf(location.getLongitude()));
			rewardRequest.setLatitude(String.valueOf(location.getLatitude()));
		} 
		rewardRequest.setGpsAccuracyInFeet(gpsAccuracyInFeet);
		
		// The claim fields are cleared first so that values from an earlier detail request do not
		// survive when this one has no latitude.
		Globals.latitudeForClaim = null;
		Globals.longitudeForClaim = null;
		Globals.accuracyForClaim = null;
		Globals.timeOfLocationForClaim = 0;

		// Only latitude is checked. When it is set, the longitude, accuracy in feet and current
		// time in milliseconds are stored with it.
		if (rewardRequest.getLatitude() != null) {
			Globals.latitudeForClaim = rewardRequest.getLatitude();
			Globals.longitudeForClaim = rewardRequest.getLongitude();
			Globals.accuracyForClaim = rewardRequest.getGpsAccuracyInFeet();
			Globals.timeOfLocationForClaim = System.currentTimeMillis();
		}
		return rewardRequest;
	}

	// Request For Profile Details Form 1
	public void downloadProfileDetails(final String appRetailerId) {
		// The body comes from ConsumerRequestHandler rather than getCommonRewardsRequest, so its
		// fields are filled outside this class.
		Request rewardRequest = new APIHandler<ProfileDetailResponse>(
				Request.Method.POST,
				Constants.ConsumerServiceUrls.GET__PROFILE_DETAILS,
				Utility.getRequestJson(ConsumerRequestHandler
						.getProfileDetailsRequest(appRetailerId)), ProfileDetailResponse.class,
				new Response.Listener<ProfileDetailResponse>() {
					@Override
					public void onResponse(
							ProfileDetailResponse loyaltyRegistrationResponse) {
						EventBus.getDefault().post(
								loyaltyRegistrationResponse);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errorObj) {
						EventBus.getDefault().post(new Throwable());
					}
				});

		AllPointRewardsApplication.getInstance().addToRequestQueue(
				rewardRequest, "rewards_profile_form1_request");
	}

}
