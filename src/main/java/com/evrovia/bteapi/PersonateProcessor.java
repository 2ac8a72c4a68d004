package com.evrovia.bteapi;

import android.content.Context;

import org.json.JSONObject;

//
// Class that processes an incoming 'Personate' command/action/request.
//
class PersonateProcessor extends ConnectProcessor {

    String rfid;
    String buildType;
    String hostType;

    // Constructor.
    public PersonateProcessor(ApiInvoker apiInvoker, ApiKeyVerifier apiKeyVerifier,
                              Context context, JSONObject joRequest) {
        super(apiInvoker, apiKeyVerifier, context, joRequest);
        establishKeys = true;
    }

    // Extract task-specific parameters from the incoming request.
    @Override
    protected boolean extractParameters() {
        if (!super.extractParameters()) {
            return false;
        }
        // A non-zero 'userID' in the details overrides the userID.
        int overrideUserID = sjrDetails.getInt("userID");
        if (overrideUserID != 0) {
            userID = overrideUserID;
        }
        rfid = sjrDetails.getString("tag");
        buildType = sjrDetails.getString("build");
        hostType = sjrDetails.getString("host");
        return true;
    }

    // Process the incoming 'command' and task request.
    @Override
    public void process() {
        logText("PersonateProcessor!");
        super.process();
    }

    // Perform Personate-specific processing steps, i.e. those following keys/peripheral established.
    // The command is 'PHONEID' (optionally with build and host) or 'PRTRFID <rfid>'.
    @Override
    protected void onKeysEstablished() {
        String cmd;
        if (rfid.isEmpty()) {
            cmd = "PHONEID";
            if (!buildType.isEmpty()) {
                cmd += " " + buildType;
                if (!hostType.isEmpty()) {
                    cmd += "." + hostType;
                }
            }
        } else {
            cmd = "PRTRFID " + rfid;
        }
        ResultCode rc = writeSerialData(cmd);
        if (rc != ResultCode.RC_SUCCESS) {
            onWriteFailed(rc);
        }
    }

    // Any data read completes the command.
    @Override
    protected void onSerialDataRead(byte[] data) {
        emitCompletionEvent();
    }

    @Override
    protected void onSerialDataRead() {
        emitCompletionEvent();
    }

    @Override
    protected void onSerialDataWritten() {
        ResultCode rc = readSerialData();
        if (rc != ResultCode.RC_SUCCESS) {
            onReadFailed(rc);
        }
    }

}
