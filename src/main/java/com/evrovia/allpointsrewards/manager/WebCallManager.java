/*
 * Sends two POST calls to the components service through the app's Volley queue and reports
 * results on the default EventBus. The side-bar download serializes a body from
 * DashBoardDataRequestHandler and posts the parsed SplashScreenResponse. It posts a Throwable
 * instead when parsing yields null, and the VolleyError on failure. The acknowledgement call takes
 * a caller-built SmoAcknowledgementRequest and posts only non-null successes, tagged as
 * ShareItResponse.
 */
package com.evrovia.allpointsrewards.manager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.DashBoardDataRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.model.CheckInPlaceResponse;
import com.evrovia.allpointsrewards.model.SmoAcknowledgementRequest;
import com.evrovia.allpointsrewards.model.SplashScreenResponse;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;

import de.greenrobot.event.EventBus;

public class WebCallManager {

	public void downloadSideBarData() {
		// Subscribers must handle three event types from this call: SplashScreenResponse,
		// Throwable and VolleyError.
		Request side_bar_request = new APIHandler<SplashScreenResponse>(
				Request.Method.POST, Constants.ComponentsServiceUrls.GET_SIDE_SCREEN,
				Utility.getRequestJson(DashBoardDataRequestHandler.getSideBarDataRequest()),
				SplashScreenResponse.class,
				new Response.Listener<SplashScreenResponse>() {
					@Override
					public void onResponse(SplashScreenResponse sideBarData) {
						EventBus.getDefault().post(sideBarData != null ? sideBarData : new Throwable());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errorObj) {
						EventBus.getDefault().post(errorObj);

					}
				});

		// Queued without a tag, like the acknowledgement call below.
		AllPointRewardsApplication.getInstance().addToRequestQueue(
				side_bar_request);
	}

	public void downloadSmoAcknowledgement(SmoAcknowledgementRequest request) {
		// The caller's request object is serialized as given. Unlike the builders in the other
		// managers, nothing such as location or device and login IDs is added to it here.
		Request joinRequest = new APIHandler<CheckInPlaceResponse>(
				Request.Method.POST, Constants.ComponentsServiceUrls.SET_SMO_ACKNOWLEDGEMENT,
				Utility.getRequestJson(request), CheckInPlaceResponse.class,
				new Response.Listener<CheckInPlaceResponse>() {
					@Override
					public void onResponse(
							CheckInPlaceResponse result) {
						// Only a non-null result is marked as a ShareItResponse and posted;
						// EventBus throws on a null event, and errors are ignored here.
						if(result != null){
							result.setResponse(Constants.RESPONSE.ShareItResponse);
							EventBus.getDefault().post(result);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errorObj) {
						// Errors are ignored for the acknowledgement
					}
				});

		AllPointRewardsApplication.getInstance().addToRequestQueue(
				joinRequest);
	}
}
