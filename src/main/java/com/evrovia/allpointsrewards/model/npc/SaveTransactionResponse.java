package com.evrovia.allpointsrewards.model.npc;

import com.evrovia.allpointsrewards.model.CommonScreenResponse;

/**
 * Reply of the backend to saving a finished fuel transaction. It is ignored; ErrorCode and
 * ErrorMessage come from CommonScreenResponse.
 */
public class SaveTransactionResponse extends CommonScreenResponse {
}
