package com.evrovia.allpointsrewards.model;

/**
 * Element of DefaultMessagesResponse.getDefaultMessages(). No caller reads a member, so no key is
 * mapped yet.
 */
public class DefaultMessages {
}
