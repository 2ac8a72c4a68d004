package com.evrovia.allpointsrewards.model.npc;

/**
 * Type of an NPCTransaction ("TransactionType"). NPCTransaction is used by no caller, so these
 * names are an assumption that mirrors the two kinds of NPCTransactionResult. Gson reads an
 * unknown name as null.
 */
public enum NPCTransactionPaymentType {

    Fuel, InsideStore

}
