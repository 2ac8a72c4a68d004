/*
 * Defines the fixed numeric result codes reported to API clients. Any code can be turned into a
 * JSON object of the form {"result": code, "message": text}, where text is the constant's name,
 * optionally followed by a newline and a detail string. Exceptions are reported as
 * RC_UNEXPECTED_EXCEPTION with the exception message as the detail.
 */
package com.evrovia.bteapi;

import org.json.JSONObject;

/**
 * ResultCode -- Exported class representing discrete result codes
 */
public enum ResultCode {
    // WARNING changing the numbers already in use will cause the client API to get it wrong!
    RC_SUCCESS(0),
    RC_UNEXPECTED_EXCEPTION(1),
    RC_API_IS_NOT_OPEN(2),
    RC_FUNCTION_NOT_IMPLEMENTED(3),
    RC_API_KEY_IS_INVALID(4),
    RC_API_IS_ALREADY_OPEN(5),
    RC_INVALID_COMMAND(6),
    RC_USER_IS_NOT_LOGGED_IN(7),
    RC_MUST_LOGOUT_FIRST(8),
    RC_INVALID_DETAIL_FIELD(9),
    RC_HOST_RESPONSE_ERROR(10),
    RC_AGE_RESTRICTED(11),
    RC_INVALID_HOST_RESPONSE_FORMAT(12),
    RC_SCAN_ALREADY_IN_PROGRESS(13),
    RC_NO_SCAN_IN_PROGRESS(14),
    RC_BLUETOOTH_IS_DISABLED(15),
    RC_MUST_STOP_SCAN_FIRST(16),
    RC_BLE_IS_NOT_SUPPORTED(17),
    RC_CANT_CONNECT_TO_BLE_DEVICE(18),
    RC_CANT_DISCOVER_BLE_SERVICES(19),
    RC_CANT_OBTAIN_BLE_SERVICE(20),
    RC_CANT_OBTAIN_BLE_CHARACTERISTIC(21),
    RC_CANT_READ_FROM_BLE_DEVICE(22),
    RC_CANT_WRITE_TO_BLE_DEVICE(23),
    RC_SCRAMBLE_KEY_IS_INVALID(24),
    RC_CANT_WRITE_TO_NFC_TAG(25),
    RC_HANDLED_BY_API(26),
    RC_NO_PROCEEDS_AVAILABLE(27),
    RC_CANT_READ_FROM_NFC_TAG(28),
    RC_CANT_FORMAT_NFC_TAG(29),
    RC_COMMAND_IN_PROGRESS(30);

    /**
     * This is the number sent to clients. The constant names serve as message text, so renaming a
     * constant also changes the messages clients see.
     */
    private int code;
        private ResultCode(int Code) { code = Code; }

    public static JSONObject getExceptionResultJson(Exception e) {
        // For an exception whose message is "timeout", this gives code 1 with message
        // "RC_UNEXPECTED_EXCEPTION\nException: timeout".
        String msg = "Exception: " + e.getMessage();
        JSONObject rtnVal = RC_UNEXPECTED_EXCEPTION.getResultJson(msg);
        return rtnVal;
    }

    public static String getExceptionResult(Exception e) {
        JSONObject joResult = getExceptionResultJson(e);
        String rtnVal = joResult.toString();
        return rtnVal;
    }

        public JSONObject getResultJson(String msg) {
        JSONObject rtnVal = new JSONObject();
            // put declares JSONException. If it is thrown, the object is returned with whatever
            // fields were already added.
            try {
            rtnVal.put("result", code);
            rtnVal.put("message", getResultMessage(msg));
            } catch(Exception e) {}
        return rtnVal;
    }

    public String getResultMessage() {
        String rtnVal = this.name();
        return rtnVal;
    }
    public String getResultMessage(String detail) {
        String rtnVal = this.name();
        // A null or empty detail leaves just the name, so getResultJson() with no argument carries
        // the bare name.
        if ((detail != null) && !detail.isEmpty())
            rtnVal += "\n" + detail;
        return rtnVal;
    }

    public JSONObject getResultJson() {
        JSONObject rtnVal = getResultJson(null);
        return rtnVal;
    }

    public String getResultString() {
        String rtnVal = getResultJson().toString();
        return rtnVal;
    }

    }
