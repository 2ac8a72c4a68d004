package com.evrovia.allpointsrewards.core.twitter.common;

/**
 * The app's Twitter consumer key and secret, set from resources at start.
 */
public class TwitterConstants {
    public static String CONSUMER_KEY;
    public static String CONSUMER_SECRET;
}
