/*
 * Helpers shared by the NPC flow. They map numeric error codes to NPCErrorCode constants, finish
 * an activity for codes that are not handled in place, and expose the feature switch. They also
 * upload transaction logs without acting on the reply and build the Basic authorization header.
 */
package com.evrovia.allpointsrewards.core.utility;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.model.npc.NPCErrorCode;
import com.evrovia.allpointsrewards.model.npc.NPCLogResponse;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class NPCUtility {

    /**
     * NPC Error code handler; finishes the activity for codes not handled in place.
     */
    public static void handleNPCErrorCode(NPCErrorCode errorCode, final Activity activity){
        // The five listed codes leave the activity running for the caller to handle. Any other
        // code finishes it, provided an activity was given.
        switch(errorCode){
            case SUCCESS:
            case NONSUCCESS:
            case INVALID_EMAIL_PIN:
            case INVALID_PUMP_ID:
            case INVALID_CUSTOMER_PIN:
                break;
            default:
                if(activity!=null){
                    activity.finish();
                }
                break;
        }
    }

    public static NPCErrorCode getNPCErrorCodeEnum(int errorCode){

        NPCErrorCode[] listOfNPCErrorCode = NPCErrorCode.values();

        // A linear scan over the constants in declaration order, so if two constants share a
        // number, the first one wins.
        for(NPCErrorCode npcErrorCode: listOfNPCErrorCode){
            if(npcErrorCode.getErrorCode() == errorCode){
                return npcErrorCode;
            }
        }
        // An unknown number such as -1 returns the constant at index 3 in declaration order. The
        // enum must declare at least four constants, or this throws.
        return NPCErrorCode.values()[3]; // fallback when no code matches
    }

    public static boolean isNPCLive() {
        //use for quick turn on/off NPC.
        return Constants.NPC.IS_NPC_LIVE;
    }

    public static void sendNPCTransactionLogsToServer(final Context activity, Object object, String logType, String keyId) {
        // The object is serialized to JSON, that string is nested in an NPCRequest, and the whole
        // request is serialized again, so the payload is JSON inside a JSON string. Both listeners
        // are empty, so a failed upload goes unnoticed.
        APIHandler<NPCLogResponse> nPCLogsHandler = new APIHandler<>(Request.Method.POST, Constants.PlacesServiceUrls.NPC_LOG_URL, Utility.getRequestJson(NPCRequestHandler.getNPCTransactionLogsRequest(activity, Utility.getRequestJson(object),logType, keyId)), NPCLogResponse.class,
                new Response.Listener<NPCLogResponse>() {
                    @Override
                    public void onResponse(NPCLogResponse npcLogResponse) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AllPointRewardsApplication.getInstance().addToRequestQueue(nPCLogsHandler);
    }


    public static Map<String, String> getNPCAuthHeader() {
        Map params = new HashMap();
        String userPass = String.format("%s:%s", Constants.NPC_API_USERNAME, Constants.NPC_API_PASSWORD);
        // The header value is "Basic " followed by the Base64 of "username:password" in UTF-8.
        // NO_WRAP prevents Base64 line breaks, which would corrupt the header value.
        String authentication = "Basic " + Base64.encodeToString(userPass.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
        params.put("Authorization", authentication);

        return params;
    }
}
