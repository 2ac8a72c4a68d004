package com.evrovia.allpointsrewards.model.npc;

import com.evrovia.allpointsrewards.model.CommonScreenResponse;

/**
 * Reply of the backend to the remember-me card registration. It is ignored; ErrorCode and
 * ErrorMessage come from CommonScreenResponse.
 */
public class RegisterCard extends CommonScreenResponse {
}
