package com.evrovia.allpointsrewards.model;

/**
 * Reply to a product favourite/rating update and to a notification delete. Callers only test
 * that it arrived; ErrorCode and ErrorMessage come from CommonScreenResponse.
 */
public class ProductFavoriteRatingResponse extends CommonScreenResponse {
}
