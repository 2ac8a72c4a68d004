package com.evrovia.allpointsrewards.model;

/**
 * Reply to the logout call. Its content is ignored; ErrorCode and ErrorMessage come from
 * CommonScreenResponse.
 */
public class ConsumerLoggedOutResponse extends CommonScreenResponse {
}
