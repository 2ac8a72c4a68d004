package com.evrovia.allpointsrewards.model.npc;

import com.evrovia.allpointsrewards.model.CommonScreenResponse;

/**
 * Reply of the backend to an NPC transaction log. It is ignored; ErrorCode and ErrorMessage come
 * from CommonScreenResponse.
 */
public class NPCLogResponse extends CommonScreenResponse {
}
