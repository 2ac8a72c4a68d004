/*
 * Maps the numeric error codes of the NPC service to user-facing messages. The numbers fall into
 * bands: 1–12 general service errors, 101–105 login and account, 201–202 pump and session, 210–214
 * SFC connection, and 221–230 SFC replies. The enum has no lookup by number, so one must iterate
 * values() and compare getErrorCode.
 */
package com.evrovia.allpointsrewards.model.npc;

public enum  NPCErrorCode {

    /**
     * Codes 1 and 2 share the same generic retry message.
     */
    UNAUTHORIZED_ACCESS(1,"Oops! Something went wrong. Please try again later."),
    INPUT_PARAMETER_NULL(2,"Oops! Something went wrong. Please try again later."),
    DATABASE_ERROR(3,"Database error"),
    SYSTEM_ERROR(4,"System error"),
    INVALID_MERCHANT_ID(5,"Invalid Merchant ID"),
    INVALID_CUSTOMER_PIN(6,"Invalid Customer PIN"),
    UNABLE_TO_SESSION_FROM_TOKEN(7,"Unable to find Session from Token"),
    SESSION_TIMEOUT(8,"Session timed out"),
    STORE_NOT_CONF(9,"Store not configured for mobile payment"),
    INVALID_TOKEN(10,"Invalid Token"),
    ERROR_CARD_NUMBER_FROM_SESSION(11, "Error getting card number from Session ID"),
    ERROR_PROCESSING_PAYMENT_TRANSACTION(12, "Error processing payment transaction"),
    INVALID_EMAIL_PIN(101,"The email/pin combination you entered is not correct. Please try again."),
    UNABLE_TO_GET_TOKEN(102,"Unable to get Token"),
    SEVERAL_UNSUCCESSFUL_LOGIN(103,"Your account is locked due to several unsuccessful login attempts."),
    MERCHANT_NOT_SETUP(104,"Your account is not setup for mobile payment. Please try later."),
    CUSTOMER_ACCOUNT_NOT_ACTIVE(105,"Your account is not active. Please try later."),
    INVALID_PUMP_ID(201,"The pump ID you entered is not valid. Please enter a valid pump ID."),
    SESSION_NOT_VALIDE(202,"Unable to update store pump ID, session not in valid state"),
    ERROR_SFC_CONNECTION(210,"Unable to connect to SFC"),
    ERROR_SENDING_RESERVE_PUMP_COMMAND(211,"Error sending reserve pump command to SFC"),
    ERROR_RECEIVING_RESERVE_PUMP_COMMAND(212,"Error receiving reserve pump response from SFC"),
    ERROR_SENDING_AUTORIZE_CARD_COMMAND(213,"Error sending authorize card command to SFC"),
    ERROR_RECEIVING_AUTORIZE_CARD_COMMAND(214,"Error receiving authorize card response from SFC"),
    UNABLE_RESERVE_PUMP(221, "SFC response - Unable to reserve pump"),
    NOTIFY_PUMP_CANCEL(222, "SFC response - Notify Pump Cancel"),
    UNAUTHORIZE_CARD(223, "SFC response - Unable to authorize card"),
    UNKNOWN_ERROR(230,"SFC response - Unknown message"),
    /**
     * SUCCESS uses 0, and NONSUCCESS repeats code 1. An iteration over values() looking for 1
     * therefore finds UNAUTHORIZED_ACCESS first, because it is declared earlier.
     */
    SUCCESS(0,"Unauthorized access to web service method"),
    NONSUCCESS(1,"Input parameter is null");

    /**
     * Both fields are final and set once, in the constructor.
     */
    private final int errorCode;
    private final String errorMsg;
    NPCErrorCode(int num, String msg) {
        this.errorCode = num;
        this.errorMsg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
