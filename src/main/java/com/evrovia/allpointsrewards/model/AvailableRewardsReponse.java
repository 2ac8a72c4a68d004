package com.evrovia.allpointsrewards.model;

/**
 * Reply for the available reward programs. Only ErrorCode and ErrorMessage, from
 * CommonScreenResponse, are read: the message is shown when no program is listed.
 */
public class AvailableRewardsReponse extends CommonScreenResponse {
}
