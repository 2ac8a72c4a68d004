package com.evrovia.allpointsrewards.model;

/**
 * Reply to setting a favourite or rating on a place or deal. Callers only test it for null;
 * ErrorCode and ErrorMessage come from CommonScreenResponse.
 */
public class SetAttributesResponse extends CommonScreenResponse {
}
