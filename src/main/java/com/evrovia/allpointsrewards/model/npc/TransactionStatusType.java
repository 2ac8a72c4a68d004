/*
 * Names four transaction states, each tied to a fixed int code from 0 to 3 that getValue()
 * returns.
 */
package com.evrovia.allpointsrewards.model.npc;

public enum TransactionStatusType {

    TransactionNotFound(0), InProgress(1), FuelTransactionComplete(2), InsideStoreTransactionComplete(3);
    private final int value;

    private TransactionStatusType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
