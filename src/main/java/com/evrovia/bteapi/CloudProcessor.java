/*
 * Handles a command from a logged-in user that reports either a UPC scan or a tap event. process()
 * picks the handler from the detail field type, and each handler reads its fields from sjrDetails,
 * builds a JSON message and posts it through HostPoster to a queue whose address and key come from
 * string resources. The outcome goes out through setResult: handled when the host replies, a host
 * error carrying the poster's message when the reply is empty, or the exception result when
 * anything throws.
 */
package com.evrovia.bteapi;

import android.content.Context;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Each instance serves one request; sjrDetails, context, getUser and the result setters are
 * inherited from CommandProcessor.
 */
public class CloudProcessor extends CommandProcessor {

    //---------------------------
    //Constructor
    //---------------------------
    public CloudProcessor(ApiInvoker apiInvoker, ApiKeyVerifier apiKeyVerifier, Context context, JSONObject joRequest){
        super(apiInvoker, apiKeyVerifier, context, joRequest);
    }

    @Override
    public void process(){
        logText("CloudProcessor!");

        User user = getUser();
        // Login is checked before the type is read, so a logged-out user gets
        // RC_USER_IS_NOT_LOGGED_IN whatever the details hold.
        if (!user.isLoggedIn()){
            //We are not logged in. They can't do anything.
            setResult(ResultCode.RC_USER_IS_NOT_LOGGED_IN);
            return;
        }

        String targetType = sjrDetails.getString("type").trim();

        // Compared ignoring case after trimming; any other value is rejected as an invalid detail
        // field.
        if (targetType.compareToIgnoreCase("UPC")==0){
            processUPC();
        }else if (targetType.compareToIgnoreCase("TAP")==0){
            processTap();
        }else {
            setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
            return;
        }

    }
    private void processUPC(){

        int placeID = sjrDetails.getInt("placeID");
        // Reads the same type field again, so dataType carries the trimmed spelling the caller
        // sent, whatever its case.
        String dataType = sjrDetails.getString("type").trim();
        String subtype = sjrDetails.getString("subtype").trim();
        String barcode = sjrDetails.getString("barcode").trim();
        if (dataType.isEmpty() || subtype.isEmpty() || barcode.isEmpty()){
            setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
            return;
        }
        String macAddress = sjrDetails.getString("macAddress").trim();
        // A default of -1 marks an absent field, and the matching JSON key is added only for
        // values of 0 or more.
        int generalLocation = sjrDetails.getInt("location",-1);
        int specificInstance = sjrDetails.getInt("instance",-1);
        int groupIndex = sjrDetails.getInt("group",-1);

        HostPoster poster = new HostPoster();
        String trans_queue_url = context.getString(R.string.mpi_trans_queue_uri);
        String trans_queue_name = context.getString(R.string.queue_send_key_name);
        String trans_queue_key = context.getString(R.string.mpi_trans_queue_key);
        // The queue URI, key name and key are set before any post is attempted.
        poster.setSvcBusQueueAuthKey(trans_queue_url,trans_queue_name,trans_queue_key);
        try {
            User user = getUser();
            int users_apLoginID = user.getUserID();

            JSONObject jsonTrans = new JSONObject();
            jsonTrans.put("messageType", "mpiUpcTrans");
            jsonTrans.put("messageVersion", "0.1");
            // Each message gets a fresh random UUID; the timestamp and IDs are sent as strings,
            // while the location numbers are sent as integers.
            jsonTrans.put("messageID", (UUID.randomUUID()).toString());
            jsonTrans.put("epochMilliseconds", Long.toString(System.currentTimeMillis()));
            jsonTrans.put("apLoginID", Integer.toString(users_apLoginID));
            jsonTrans.put("apPlaceID", Integer.toString(placeID));
            jsonTrans.put("dataType", dataType);
            jsonTrans.put("subtype", subtype);
            jsonTrans.put("barcode", barcode);
            jsonTrans.put("macAddress", macAddress);
            if (generalLocation >= 0){
                jsonTrans.put("generalLocation", generalLocation);
            }
            if (specificInstance >= 0){
                jsonTrans.put("specificInstance", specificInstance);
            }
            if (groupIndex >= 0){
                jsonTrans.put("groupIndex", groupIndex);
            }

            poster.setJsonData(jsonTrans);
            String response = poster.post();

            // An empty reply counts as failure, and the poster's error message is both logged and
            // returned.
            if (response.isEmpty()){
                logText(poster.getErrorMsg());
                setResult(ResultCode.RC_HOST_RESPONSE_ERROR,poster.getErrorMsg());
            }else {
                setResult(ResultCode.RC_HANDLED_BY_API);
            }
        }catch(Exception e){
            e.printStackTrace();
            // Any failure, including building the JSON, is reported through setExceptionResult
            // instead of being thrown.
            setExceptionResult(e);
        }
    }
    private void processTap(){

        // Follows the same flow as processUPC, but requires only a non-empty technology field and
        // sends a tapEvent message.
        int placeID = sjrDetails.getInt("placeID");
        String technology = sjrDetails.getString("technology").trim();
        if (technology.isEmpty() ){
            setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
            return;
        }
        String macAddress = sjrDetails.getString("macAddress").trim();
        int generalLocation = sjrDetails.getInt("location",-1);
        int specificInstance = sjrDetails.getInt("instance",-1);
        int groupIndex = sjrDetails.getInt("group",-1);

        HostPoster poster = new HostPoster();
        String trans_queue_url = context.getString(R.string.mpi_trans_queue_uri);
        String trans_queue_name = context.getString(R.string.queue_send_key_name);
        String trans_queue_key = context.getString(R.string.mpi_trans_queue_key);
        poster.setSvcBusQueueAuthKey(trans_queue_url,trans_queue_name,trans_queue_key);
        try {

            User user = getUser();
            int users_apLoginID = user.getUserID();

            JSONObject jsonTrans = new JSONObject();
            jsonTrans.put("messageType", "tapEvent");
            jsonTrans.put("messageVersion", "0.1");
            jsonTrans.put("messageID", (UUID.randomUUID()).toString());
            jsonTrans.put("epochMilliseconds", Long.toString(System.currentTimeMillis()));
            jsonTrans.put("apLoginID", Integer.toString(users_apLoginID));
            jsonTrans.put("apPlaceID", Integer.toString(placeID));
            jsonTrans.put("technology", technology);
            jsonTrans.put("macAddress", macAddress);
            if (generalLocation >= 0){
                jsonTrans.put("generalLocation", generalLocation);
            }
            if (specificInstance >= 0){
                jsonTrans.put("specificInstance", specificInstance);
            }
            if (groupIndex >= 0){
                jsonTrans.put("groupIndex", groupIndex);
            }

            poster.setJsonData(jsonTrans);
            String response = poster.post();

            // As with UPCs, an empty reply is a host error and any other reply marks the request
            // handled.
            if (response.isEmpty()){
                logText(poster.getErrorMsg());
                setResult(ResultCode.RC_HOST_RESPONSE_ERROR,poster.getErrorMsg());
            }else {
                setResult(ResultCode.RC_HANDLED_BY_API);
            }
        }catch(Exception e){
            e.printStackTrace();
            setExceptionResult(e);
        }
    }
}
