/*
 * Builds the request bodies for NPC service calls and sends the promotional-content request. Every
 * builder starts from a common request that carries the current location, when one is known, plus
 * the application's device ID and login ID, then adds its own fields.
 * downloadNPCPromotionalImagesData serializes one of these requests to JSON and POSTs it through
 * APIHandler on the application's request queue. The outcome goes back over the default EventBus
 * instead of being returned: a response object on success, or a Throwable on failure.
 */
package com.evrovia.allpointsrewards.core.utility;

import android.content.Context;
import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.model.NPCRequest;
import com.evrovia.allpointsrewards.model.npc.NPCPromotionalContentResponse;
import com.evrovia.allpointsrewards.model.npc.SaveTransactionRequest;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;

import de.greenrobot.event.EventBus;

public class NPCRequestHandler {

    /**
     * Reads the location and the static device and login IDs at call time, so each request
     * reflects the application state at that moment.
     */
    public static NPCRequest getCommonNPCRequest() {
        NPCRequest nPCRequest = new NPCRequest();
        Location location = LocationsUtility.getCurrentApplicationLocation();
        // With no known location, latitude and longitude stay unset rather than being filled with
        // a default.
        if (location != null) {
            nPCRequest.setLatitude(String.valueOf(location.getLatitude()));
            nPCRequest.setLongitude(String.valueOf(location.getLongitude()));
        }
        nPCRequest.setDeviceId(AllPointRewardsApplication.deviceID);
        nPCRequest.setLoginId(AllPointRewardsApplication.loginID);
        return nPCRequest;
    }

    /**
     * Fills the same common fields as getCommonNPCRequest, but on a SaveTransactionRequest, so a
     * change to the shared fields must be made in both methods.
     */
    public static SaveTransactionRequest getCommonSaveTransactionRequest() {
        SaveTransactionRequest nPCRequest = new SaveTransactionRequest();
        Location location = LocationsUtility.getCurrentApplicationLocation();
        if (location != null) {
            nPCRequest.setLatitude(String.valueOf(location.getLatitude()));
            nPCRequest.setLongitude(String.valueOf(location.getLongitude()));
        }
        nPCRequest.setDeviceId(AllPointRewardsApplication.deviceID);
        nPCRequest.setLoginId(AllPointRewardsApplication.loginID);
        return nPCRequest;
    }

    public static NPCRequest getNPCCardListRequest(){
        NPCRequest npCRequest = NPCRequestHandler.getCommonNPCRequest();
        return npCRequest;
    }

    public static NPCRequest getMobilePayPlacesScreenDataRequest() {
        return getCommonNPCRequest();
    }

    /**
     * Adds only the card ID on top of the common fields.
     */
    public static NPCRequest getNPCPromotionalContentRequest(String cardId) {
        NPCRequest nPCRequest = getCommonNPCRequest();
        nPCRequest.setCardId(cardId);
        return nPCRequest;
    }

    /**
     * The request argument is expected to be an already serialized JSON string and is stored whole
     * in the NPC object field. The keyId is stored in the user name field.
     */
    public static NPCRequest getNPCTransactionLogsRequest(Context activity, String request,String logType, String keyId){
        NPCRequest nPCRequest = NPCRequestHandler.getCommonNPCRequest();
        nPCRequest.setLogType(logType);
        nPCRequest.setUserName(keyId);
        nPCRequest.setNpcObject(request);
        return nPCRequest;
    }

    public static NPCRequest getNPCCardRegisterRequest(Context activity, String userName, int cardId, boolean isRemember){
        NPCRequest nPCRequest = NPCRequestHandler.getCommonNPCRequest();
        // Concatenating with an empty string turns the int into its decimal text, e.g. 42 becomes
        // "42".
        nPCRequest.setCardId(cardId+"");
        nPCRequest.setUserName(userName);
        nPCRequest.setRememberMe(isRemember);
        return nPCRequest;
    }

    /**
     * NPC Request to download Promotional Images data from NPC thrugh AllPoint service.
     */

    public static void downloadNPCPromotionalImagesData(final Context allPointActivity, String branCardId) {
        // When offline, nothing is queued and no event is posted, so subscribers receive neither a
        // response nor a Throwable.
        if (Utility.isInternetAvailable(allPointActivity)) {
            APIHandler<NPCPromotionalContentResponse> promotionalContentHandler = new APIHandler<>(Request.Method.POST, Constants.NPC.NPC_GET_CARD_PROMOTIONAL_CONTENT_URL, Utility.getRequestJson(getNPCPromotionalContentRequest(branCardId)), NPCPromotionalContentResponse.class,
                    new Response.Listener<NPCPromotionalContentResponse>() {
                        @Override
                        public void onResponse(NPCPromotionalContentResponse promotionResponse) {
                            // A null response is replaced by an empty response whose error code is
                            // "NULL". Subscribers therefore always get an
                            // NPCPromotionalContentResponse on the success path and can check its
                            // error code.
                            if(promotionResponse==null){
                                promotionResponse = new NPCPromotionalContentResponse();
                                promotionResponse.setErrorCode("NULL");
                            }
                            EventBus.getDefault().post(promotionResponse);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures carry no error detail. Subscribers must listen for Throwable to
                    // learn that the request failed.
                    EventBus.getDefault().post(new Throwable());
                }
            });
            AllPointRewardsApplication.getInstance().addToRequestQueue(promotionalContentHandler, null);
        }
    }
}
