/*
 * Builds location-stamped product request bodies and sends them to the product service as POST
 * calls through the app's request queue. getCommonProductRequest fills in the shared fields:
 * coordinates when a current location exists, plus device and login IDs from static application
 * state. The two builder methods then add the place or category on top of those fields. Each
 * download method serializes its builder's result to JSON, enqueues an APIHandler request and
 * returns at once. A parsed ProductResponse is tagged with a response type and posted on the
 * default EventBus, while a network error is posted as a bare Throwable, so subscribers learn of
 * the failure but not its cause.
 */
package com.evrovia.allpointsrewards.manager;

import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.model.ProductRequest;
import com.evrovia.allpointsrewards.model.ProductResponse;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;

import de.greenrobot.event.EventBus;

public class ProductManager {
	public ProductManager() {

	}

	// Common Details Of Request
	public ProductRequest getCommonProductRequest() {
		ProductRequest productDetailDataRequest = new ProductRequest();
		Location loc = LocationsUtility.getCurrentApplicationLocation();
		// Without a current location, latitude and longitude are left unset and the request
		// carries only device and login IDs. When a location exists, the coordinates are sent as
		// decimal strings, e.g. 43.65 becomes "43.65".
		if (loc != null) {
			productDetailDataRequest.setLatitude(String.valueOf(loc
					.getLatitude()));
			productDetailDataRequest.setLongitude(String.valueOf(loc
					.getLongitude()));
		}
		// Device and login IDs are read from static fields at the moment the request is built, so
		// the request carries whatever those fields hold at that point.
		productDetailDataRequest
				.setDeviceId(AllPointRewardsApplication.deviceID);
		productDetailDataRequest
				.setLoginId(AllPointRewardsApplication.loginID);
		return productDetailDataRequest;
	}

	public ProductRequest getProductByPlaceIdDataRequest(String placeId) {
		ProductRequest productRequestObj = getCommonProductRequest();
		productRequestObj.setPlaceId(placeId);
		return productRequestObj;
	}

	public ProductRequest getFavoriteProductDataRequest(String categoryId,
			String placeId) {
		ProductRequest productRequestObj = getCommonProductRequest();
		productRequestObj.setCategoryId(categoryId);
		productRequestObj.setPlaceId(placeId);
		return productRequestObj;
	}

	public void downloadProductListByCategory(String categoryId, String placeId) {
		Request productRequestObj = new APIHandler<ProductResponse>(
				Request.Method.POST, Constants.ProductServiceUrls.GET_PRODUCT_BY_CATEGORYID,
				Utility.getRequestJson(getFavoriteProductDataRequest(categoryId,
						placeId)), ProductResponse.class,
				new Response.Listener<ProductResponse>() {
					@Override
					public void onResponse(ProductResponse productResponseObj) {
						// The ordinal is stored on the response so a ProductResponse subscriber
						// can branch on the response type.
						productResponseObj.setResponseType(Constants.RESPONSE.FavoriteProductByCategory.ordinal());
						EventBus.getDefault().post(productResponseObj);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errorObj) {
						EventBus.getDefault().post(new Throwable());
					}
				});

		// This tag differs from the one used by the place-ID call, so the two kinds of product
		// request are queued under separate names.
		AllPointRewardsApplication.getInstance().addToRequestQueue(
				productRequestObj,
				"product_screen_requests");
	}
	
	public void downloadProductByPlaceIdData(String placeId) {
		Request productRequestObj = new APIHandler<ProductResponse>(
				Request.Method.POST, Constants.ProductServiceUrls.GET_PRODUCTS_BY_PLACEID,
				Utility.getRequestJson(getProductByPlaceIdDataRequest(placeId)), ProductResponse.class,
				new Response.Listener<ProductResponse>() {
					@Override
					public void onResponse(ProductResponse productResponseObj) {
						productResponseObj.setResponseType(Constants.RESPONSE.FavoriteProductByCategory.ordinal());
						EventBus.getDefault().post(productResponseObj);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errorObj) {
						EventBus.getDefault().post(new Throwable());
					}
				});

		AllPointRewardsApplication.getInstance().addToRequestQueue(
				productRequestObj,
				"product_fragment_screen_requests");
	}
}
