package com.evrovia.allpointsrewards.core.twitter.twitterutil;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

/**
 * The user's Twitter access token and screen name, kept in their own SharedPreferences file so
 * they outlive the process and are dropped on logout.
 */
public class TwitterSession {

    private static final String SHARED_PREFERENCES_NAME = "twitter_session_pref";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_ACCESS_TOKEN_SECRET = "access_token_secret";
    private static final String KEY_USER_NAME = "user_name";

    private final SharedPreferences sharedPreferences;

    public TwitterSession(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void storeAccessToken(AccessToken accessToken, String userName) {
        sharedPreferences.edit()
                .putString(KEY_ACCESS_TOKEN, accessToken.getToken())
                .putString(KEY_ACCESS_TOKEN_SECRET, accessToken.getTokenSecret())
                .putString(KEY_USER_NAME, userName)
                .apply();
    }

    public void resetAccessToken() {
        sharedPreferences.edit().clear().apply();
    }

    /**
     * Null when no token and secret are stored.
     */
    public AccessToken getAccessToken() {
        String token = sharedPreferences.getString(KEY_ACCESS_TOKEN, null);
        String tokenSecret = sharedPreferences.getString(KEY_ACCESS_TOKEN_SECRET, null);
        if (token == null || tokenSecret == null) {
            return null;
        }
        return new AccessToken(token, tokenSecret);
    }
}
