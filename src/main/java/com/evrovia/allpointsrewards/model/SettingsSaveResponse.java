package com.evrovia.allpointsrewards.model;

/**
 * Reply to saving the settings. It is only logged; ErrorCode and ErrorMessage come from
 * CommonScreenResponse.
 */
public class SettingsSaveResponse extends CommonScreenResponse {
}
