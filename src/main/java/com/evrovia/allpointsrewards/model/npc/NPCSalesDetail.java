package com.evrovia.allpointsrewards.model.npc;

import java.io.Serializable;

/**
 * Element of NPCPayment's "SalesDetail" list. NPCPayment is used by no caller, so no key is
 * mapped yet.
 */
public class NPCSalesDetail implements Serializable {

    private static final long serialVersionUID = 1L;
}
