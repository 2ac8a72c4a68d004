/*
 * Sends the app's deal-related POST calls through Volley and delivers each outcome on the default
 * EventBus instead of returning it. Every public method serializes a request body with
 * Utility.getRequestJson, wraps it in an APIHandler typed to the expected response, and adds it to
 * the application's request queue, most of them under a tag. The other private builders start from
 * getCommonDealsRequest and add the field each call needs. Subscribers tell results apart by event
 * class, and tell favourite and featured lists apart by responseType. Most failures arrive as a
 * bare Throwable, but the favourite toggle posts the VolleyError itself.
 */
package com.evrovia.allpointsrewards.manager;

import android.content.Context;
import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evrovia.allpointsrewards.core.AnalyticsTrackers;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.model.CheckClaimRequest;
import com.evrovia.allpointsrewards.model.DealClaimabilityResponse;
import com.evrovia.allpointsrewards.model.DealDetails;
import com.evrovia.allpointsrewards.model.DealsRequest;
import com.evrovia.allpointsrewards.model.DealsResponse;
import com.evrovia.allpointsrewards.model.MasterCategoriesResponse;
import com.evrovia.allpointsrewards.model.SetAttributesResponse;
import com.evrovia.allpointsrewards.model.SubCategoryResponse;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;

import de.greenrobot.event.EventBus;

/**
 * Has no fields, and each call builds a fresh request, so one instance can serve any number of
 * calls.
 */
public class DealsManager {

	/**
	 * Copies the device coordinates into the claim request only when both are non-zero, so a (0,0)
	 * or half-zero fix leaves the request's own values in place. For example, latitude 43.6 with
	 * longitude 0 sets neither. A null body or a network error is posted as a Throwable.
	 */
	public void checkIfUserWithinRadius(CheckClaimRequest claimItRequest,
			final double latitude, final double longitude) {
		if (latitude != 0 && longitude != 0) {
			claimItRequest.setDeviceLatitude(latitude);
			claimItRequest.setDeviceLongitude(longitude);
		}

		Request dealClaimabilityRequest = new APIHandler<DealClaimabilityResponse>(
				Request.Method.POST,
				Constants.ConsumerServiceUrls.DEAL_CLAIMABILITY,
				Utility.getRequestJson(claimItRequest),
				DealClaimabilityResponse.class,
				new Response.Listener<DealClaimabilityResponse>() {

					@Override
					public void onResponse(DealClaimabilityResponse result) {
						EventBus.getDefault().post(result != null ? result : new Throwable());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						EventBus.getDefault().post(new Throwable());
					}

				});
		AllPointRewardsApplication.getInstance().addToRequestQueue(
				dealClaimabilityRequest);
	}

	/*
	 * Mark a deal as favorite for user
	 */
	public void markDealAsFavorite(String dealID, String dealUserFav) {
		// The deal ID and favourite flag go into a common request as given. The
		// SetAttributesResponse is posted without the null substitution the other listeners use,
		// and an error is posted as the VolleyError, so subscribers must handle that type.
		Request markDealAsFavoriteRequest = new APIHandler<SetAttributesResponse>(
				Request.Method.POST,
				Constants.DealsServiceUrls.SET_DEAL_FAVORITE,
				Utility.getRequestJson(getDealsDataRequest(dealID, dealUserFav)),
				SetAttributesResponse.class,
				new Response.Listener<SetAttributesResponse>() {
					@Override
					public void onResponse(
							SetAttributesResponse setAttributesResponse) {
						EventBus.getDefault().post(setAttributesResponse);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						EventBus.getDefault().post(volleyError);
					}
				});
		AllPointRewardsApplication.getInstance().addToRequestQueue(
				markDealAsFavoriteRequest);
	}

	public void downloadDealsByProductId(String productId) {

		// Tagged "place_deal_screen_requests", the same tag the place-ID download uses, so both
		// share one tag in the queue. The response is posted with no null check and no
		// responseType.
		Request getDealsByProductRequest = new APIHandler<DealsResponse>(
				Request.Method.POST,
				Constants.DealsServiceUrls.GET_DEALS_BY_PRODUCTID,
				Utility.getRequestJson(getDealsByProductId(productId)),
				DealsResponse.class, new Response.Listener<DealsResponse>() {
					@Override
					public void onResponse(DealsResponse dealsResponse) {
						EventBus.getDefault().post(dealsResponse);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						EventBus.getDefault().post(new Throwable());
					}
				});
		AllPointRewardsApplication.getInstance().addToRequestQueue(
				getDealsByProductRequest, "place_deal_screen_requests");
	}

	public void downloadDealDetailData(String url, String dealId,
			Location location, final Context context) {
		// Held in a final local so the anonymous listener can compare it with the ID the server
		// returns.
		final String requestedDealId = dealId;

		Request requestDealDetailData = new APIHandler<DealDetails>(
				Request.Method.POST, url,
				Utility.getRequestJson(getDealDetailDataRequest(dealId, location)),
				DealDetails.class, new Response.Listener<DealDetails>() {

					@Override
					public void onResponse(DealDetails dealDetailsObj) {
						// EventBus throws on a null event, so an empty body is posted as a
						// failure, as in the claimability, favourites, featured and sub-category
						// listeners.
						EventBus.getDefault().post(dealDetailsObj != null ? dealDetailsObj : new Throwable());
						// The ID check only reports a mismatch to analytics. It runs after the
						// post and does not stop the details from reaching subscribers.
						if (dealDetailsObj != null) {
							validateDealIdPair(requestedDealId,
									dealDetailsObj.getDealId(), context);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						EventBus.getDefault().post(new Throwable());
					}
				});
		// Shares the "deal_detail_screen_requests" tag with the sub-category download.
		AllPointRewardsApplication.getInstance().addToRequestQueue(
				requestDealDetailData, "deal_detail_screen_requests");
	}

	/*
	 * Validate deal id and returned deal id pair
	 */
	private void validateDealIdPair(String requestedDealId,
			String returnedDealId, Context mContext) {
		// requestedDealId must be non-null because equals is called on it, while a null returned
		// ID simply counts as a mismatch. On a mismatch, a Failure event carrying both IDs and the
		// stored login ID goes to the global tracker, and nothing is posted to subscribers.
		if (!requestedDealId.equals(returnedDealId)) {
			// Get tracker.
			Tracker t = AnalyticsTrackers.getInstance().get(
					AnalyticsTrackers.Target.GLOBAL);
			t.send(new HitBuilders.EventBuilder()
					.setCategory("Failure")
					.setAction("Server Failure")
					.setLabel("Requested Deal ID did not match returned ID")
					.set("requestedDealId", requestedDealId)
					.set("receivedDealId", returnedDealId)
					.set("LoginId",
							PreferencesManager.getLoginIdInfoFromPrefrences(mContext))
					.build());
		}
	}

	public void downloadFavoriteDealsData() {
		Request dealsDataRequest = new APIHandler<DealsResponse>(
				Request.Method.POST,
				Constants.DealsServiceUrls.GET_FAVORITE_DEALS,
				Utility.getRequestJson(getFavoriteDealsDataRequest()),
				DealsResponse.class, new Response.Listener<DealsResponse>() {

					@Override
					public void onResponse(DealsResponse result) {
						if (result != null) {
							// Several calls post DealsResponse, and this type value marks
							// favorites.
							result.setResponseType(Constants.RESPONSE.FavoriteDealsFragment
									.ordinal());
						}
						EventBus.getDefault().post(result != null ? result : new Throwable());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {

						EventBus.getDefault().post(new Throwable());
					}
				});

		AllPointRewardsApplication.getInstance().addToRequestQueue(dealsDataRequest,
				"get_favorite_deals");

	}

	/*
	 * download the deals Categories Data
	 */
	public void downloadDealsCategoryData() {
		// The body is the common request with no extra fields, and the categories response is
		// posted without a null check.
		Request requestDealsCategoryData = new APIHandler<MasterCategoriesResponse>(
				Request.Method.POST, Constants.DealsServiceUrls.GET_MASTER_CATEGORIES,
				Utility.getRequestJson(getDealsCategoryDataRequest()),
				MasterCategoriesResponse.class,
				new Response.Listener<MasterCategoriesResponse>() {

					@Override
					public void onResponse(MasterCategoriesResponse masterCategoriesResponseObj) {
						EventBus.getDefault().post(masterCategoriesResponseObj);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						EventBus.getDefault().post(new Throwable());
					}
				});
		AllPointRewardsApplication.getInstance()
				.addToRequestQueue(requestDealsCategoryData,
						"get_deals_catagories");

	}

	/*
	 * download the featured deals
	 */
	public void downloadFeaturedDealsData() {
		// Sends only the common request fields, so its body matches the favourites and categories
		// calls and only the URL differs.
		Request dealsRequest = new APIHandler<DealsResponse>(
				Request.Method.POST, Constants.DealsServiceUrls.GET_FEATURED_DEALS,
				Utility.getRequestJson(getFeaturedDealsDataRequest()),
				DealsResponse.class, new Response.Listener<DealsResponse>() {
					@Override
					public void onResponse(DealsResponse dealResponseObj) {
						if (dealResponseObj != null) {
							// Marks the featured results apart from other DealsResponse events.
							dealResponseObj.setResponseType(Constants.RESPONSE.FeaturedDealsFragment
									.ordinal());
						}

						EventBus.getDefault().post(dealResponseObj != null ? dealResponseObj : new Throwable());

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						EventBus.getDefault().post(new Throwable());

					}
				});

		AllPointRewardsApplication.getInstance()
				.addToRequestQueue(dealsRequest, "get_featured_deals");

	}

	/*
	 * Download place Deals with given Place ID
	 */
	public void downloadDealsByPlaceId(String placeId) {
		Request getDealsByPlaceIdRequest = new APIHandler<DealsResponse>(
				Request.Method.POST,
				Constants.DealsServiceUrls.GET_DEALS_BY_PLACEID,
				Utility.getRequestJson(getDealsByPlaceIdRequest(placeId)),
				DealsResponse.class, new Response.Listener<DealsResponse>() {
					@Override
					public void onResponse(DealsResponse dealsResponseObj) {
						EventBus.getDefault().post(dealsResponseObj);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						EventBus.getDefault().post(new Throwable());
					}
				});
		AllPointRewardsApplication.getInstance().addToRequestQueue(
				getDealsByPlaceIdRequest, "place_deal_screen_requests");
	}

	/**
	 * Hits the same GET_DEALS_BY_CATEGORY URL with the same body shape as downloadDealScreenData.
	 * It differs only in parsing the reply as SubCategoryResponse, substituting a Throwable for a
	 * null body, and using another tag.
	 */
	public void downloadDealsSubcategoryData(String categoryId) {// For
																	// Subcategory
																	// Screen

		Request requestDealCategoryData = new APIHandler<SubCategoryResponse>(
				Request.Method.POST, Constants.DealsServiceUrls.GET_DEALS_BY_CATEGORY,
				Utility.getRequestJson(getDealSubCategoryScreenDataRequest(categoryId)),
				SubCategoryResponse.class,
				new Response.Listener<SubCategoryResponse>() {

					@Override
					public void onResponse(SubCategoryResponse subCategoryResponseObj) {
						EventBus.getDefault().post(subCategoryResponseObj != null ? subCategoryResponseObj : new Throwable());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						EventBus.getDefault().post(new Throwable());
					}
				});
		AllPointRewardsApplication.getInstance().addToRequestQueue(
				requestDealCategoryData, "deal_detail_screen_requests");

	}

	/*
	 * Download the deal screen data
	 */
	public void downloadDealScreenData(String dealCategoryId) {
		// Parses the category reply as a DealsResponse and posts it without a null check or
		// responseType, under the "deal_screen_requests" tag.
		Request requestDealCategoryData = new APIHandler<DealsResponse>(
				Request.Method.POST, Constants.DealsServiceUrls.GET_DEALS_BY_CATEGORY,
				Utility.getRequestJson(getDealScreenDataRequest(dealCategoryId)),
				DealsResponse.class, new Response.Listener<DealsResponse>() {

					@Override
					public void onResponse(DealsResponse dealsResponse) {
						EventBus.getDefault().post(dealsResponse);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						EventBus.getDefault().post(new Throwable());
					}
				});
		AllPointRewardsApplication.getInstance().addToRequestQueue(
				requestDealCategoryData, "deal_screen_requests");

	}

	/*
	 * Get the request for Deal screen
	 */
	private DealsRequest getDealScreenDataRequest(String dealCategoryId) {
		// Same body as the sub-category builder: the common request plus the category ID.
		DealsRequest dealsRequest = getCommonDealsRequest();
		dealsRequest.setCategoryId(dealCategoryId);
		return dealsRequest;
	}

	/*
	 * Get the request for Deal Subcategory screen
	 */
	private DealsRequest getDealSubCategoryScreenDataRequest(String categoryId) {
		DealsRequest dealsRequest = getCommonDealsRequest();
		dealsRequest.setCategoryId(categoryId);
		return dealsRequest;
	}

	/*
	 * Get request for place Deals with given Place ID
	 */
	private DealsRequest getDealsByPlaceIdRequest(String placeId) {
		// The common request plus the place ID. Latitude and longitude stay whatever the current
		// application location gave.
		DealsRequest dealsRequest = getCommonDealsRequest();
		dealsRequest.setPlaceId(placeId);
		return dealsRequest;
	}

	/*
	 * Get request for Deals with given Product ID
	 */
	private DealsRequest getDealsByProductId(String productId) {
		DealsRequest dealsRequest = getCommonDealsRequest();
		dealsRequest.setProductId(productId);
		return dealsRequest;
	}

	/*
	 * Get request for Deal details with given Deal ID
	 */
	private DealsRequest getDealDetailDataRequest(String dealId,
			Location alternateLocation) {
		// A caller-supplied location takes priority, and the current application location from
		// UserLocation stands in only when it is null. The chosen values are also written to
		// Globals for a later claim request.
		Location location = alternateLocation;
		UserLocation userLocation = UserLocation.getUserLocationObject();
		if (location == null) {
			location = userLocation.getCurrentApplicationLocation();
		}
		String accuracy = null;
		DealsRequest dealsRequest = getCommonDealsRequest();

		// Device coordinates come from the application's userLocation when it exists. Accuracy
		// starts from the obtained fix converted to feet, for example 10 m × 3.28 gives "32.8",
		// and may be replaced below.
		if (AllPointRewardsApplication.userLocation != null) {
			if (userLocation.getObtainedLocation() != null) {
				// Accuracy converted from metres to feet
				accuracy = String.valueOf(userLocation.getObtainedLocation().getAccuracy() * 3.28f);
			}
			if (AllPointRewardsApplication.userLocation != null) {
				dealsRequest.setDeviceLatitude(String.valueOf(AllPointRewardsApplication.userLocation.getLatitude()));
				dealsRequest.setDeviceLongitude(String.valueOf(AllPointRewardsApplication.userLocation.getLongitude()));
			}
		}

		// With no location at all, the latitude and longitude set by getCommonDealsRequest stay,
		// and the claim globals keep what an earlier call stored.
		if (location != null) {
			// An explicit location is treated as exact: accuracy becomes "0", and it overwrites
			// both the target and the device coordinates, replacing any userLocation values set
			// above.
			if (alternateLocation != null) {
				accuracy = "0";
				dealsRequest.setLatitude(String.valueOf(alternateLocation.getLatitude()));
				dealsRequest.setLongitude(String.valueOf(alternateLocation.getLongitude()));
				dealsRequest.setDeviceLatitude(String.valueOf(alternateLocation.getLatitude()));
				dealsRequest.setDeviceLongitude(String.valueOf(alternateLocation.getLongitude()));
			} else {
				// With only the fallback fix, it supplies the target coordinates and its own
				// accuracy in feet, while the device coordinates keep the userLocation values.
				accuracy = String.valueOf(location.getAccuracy() * 3.28f);
				dealsRequest.setLatitude(String.valueOf(location.getLatitude()));
				dealsRequest.setLongitude(String.valueOf(location.getLongitude()));
			}

			// Save values to be transferred to Claim It request
			Globals.latitudeForClaim = null;
			Globals.longitudeForClaim = null;
			Globals.accuracyForClaim = null;
			Globals.timeOfLocationForClaim = 0;

			// All four globals are cleared before this refill, so an earlier deal's location is
			// never left paired with this one. The timestamp records when these values were
			// captured.
			if (dealsRequest.getLatitude() != null) {
				Globals.latitudeForClaim = dealsRequest.getLatitude();
				Globals.longitudeForClaim = dealsRequest.getLongitude();
				Globals.accuracyForClaim = accuracy;
				Globals.timeOfLocationForClaim = System.currentTimeMillis();
			}
		}
		// Accuracy is still null here when there was neither an obtained fix nor any location.
		dealsRequest.setGpsAccuracyInFeet(accuracy);
		dealsRequest.setDealId(dealId);
		return dealsRequest;
	}

	/*
	 * Create deals with deal ID and deal favorite
	 */
	private DealsRequest getDealsDataRequest(String dealId, String dealUserFav) {
		// The favourite flag is passed through as the caller's string, with no checking.
		DealsRequest dealsRequest = getCommonDealsRequest();
		dealsRequest.setDealId(dealId);
		dealsRequest.setFavorite(dealUserFav);
		return dealsRequest;

	}

	/*
	 * Create deal request object for favorite deal
	 */
	private DealsRequest getFavoriteDealsDataRequest() {

		// Returns the common request unchanged, as the featured and categories builders also do.
		return getCommonDealsRequest();

	}

	/*
	 * DealsRequest object for featured deals
	 */
	private DealsRequest getFeaturedDealsDataRequest() {

		return getCommonDealsRequest();

	}

	/*
	 * DealsRequest object of deals category
	 */
	private DealsRequest getDealsCategoryDataRequest() {

		return getCommonDealsRequest();

	}

	/*
	 * Return deal object with Location and user login and device ID
	 */
	private DealsRequest getCommonDealsRequest() {
		// Every other request builder starts here, and each call makes a new DealsRequest.
		// Latitude and longitude are set only when LocationsUtility has a location and are left
		// unset otherwise. The device and login IDs are read from the application statics at build
		// time.
		DealsRequest dealsRequest = new DealsRequest();
		Location location = LocationsUtility.getCurrentApplicationLocation();
		if (location != null) {
			dealsRequest.setLatitude(String.valueOf(location.getLatitude()));
			dealsRequest.setLongitude(String.valueOf(location.getLongitude()));
		}
		dealsRequest.setDeviceId(AllPointRewardsApplication.deviceID);
		dealsRequest.setLoginId(AllPointRewardsApplication.loginID);
		return dealsRequest;
	}

}
