/*
 * Runs the OAuth sign-in as a chain of steps that move between threads: authorize starts a worker
 * for the request token, the dialog is built on the main thread, and a second worker trades the
 * verifier for the access token. The Twitter instance and request token travel through the chain
 * as arguments, not fields, so each authorize call keeps its own. TwitterSession is the only
 * shared state; hasAccessToken and resetAccessToken read and clear what the last successful run
 * stored. Every failure funnels through reportError.
 */
package com.evrovia.allpointsrewards.core.twitter.twitterutil;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrovia.allpointsrewards.core.twitter.common.TwitterConstants;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Signs the user in to Twitter with OAuth and keeps the resulting token in a TwitterSession.
 * authorize() fetches a request token off the main thread, shows Twitter's authorization page in
 * a WebView dialog, catches the redirect to CALLBACK_URL, trades the verifier for an access token
 * and stores it. The listener hears the outcome on the main thread: onComplete with the screen
 * name, or onError with a message (no connection, refusal, or any Twitter error). The listener is
 * read when the outcome arrives, so it may be set after authorize() is called.
 */
public class TwitterApp {

    private static final String TAG = TwitterApp.class.getSimpleName();
    /**
     * Passed when asking for the request token and matched by prefix in the WebView, so the two
     * uses agree and the redirect with the verifier added as a query parameter is caught.
     */
    private static final String CALLBACK_URL = "twitterapp://connect";

    private final Context context;
    private final TwitterSession session;
    private final String consumerKey;
    private final String consumerSecret;
    /**
     * Lets the worker threads run UI work and listener calls on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TwDialogListener listener;

    public interface TwDialogListener {
        void onComplete(String value);

        void onError(String value);
    }

    /**
     * Uses the consumer key and secret from TwitterConstants.
     */
    public TwitterApp(Context context) {
        // The constants are read once here; if they are not yet set, authorize reports an error.
        this(context, TwitterConstants.CONSUMER_KEY, TwitterConstants.CONSUMER_SECRET);
    }

    public TwitterApp(Context context, String consumerKey, String consumerSecret) {
        this.context = context;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.session = new TwitterSession(context);
    }

    public void setListener(TwDialogListener listener) {
        this.listener = listener;
    }

    public boolean hasAccessToken() {
        return session.getAccessToken() != null;
    }

    /**
     * Forgets the stored token, so the next share asks the user to sign in again.
     */
    public void resetAccessToken() {
        session.resetAccessToken();
    }

    public void authorize() {
        // Even this early failure is posted, so the listener is never called from inside
        // authorize.
        if (consumerKey == null || consumerSecret == null) {
            reportError("Twitter consumer key or secret is not set");
            return;
        }
        // A fresh instance per call keeps the OAuth state of overlapping sign-ins apart.
        final Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(consumerKey, consumerSecret);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Network work, so it runs on this worker; Android rejects network calls on
                    // the main thread.
                    final RequestToken requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Dialog and WebView must be built on the main thread.
                            showAuthorizationDialog(twitter, requestToken);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "Request token failed", e);
                    reportError(e.getMessage() != null ? e.getMessage() : "Twitter could not be reached");
                }
            }
        }).start();
    }

    private void showAuthorizationDialog(final Twitter twitter, final RequestToken requestToken) {
        final Dialog dialog;
        try {
            // Any failure creating or showing the dialog, such as a context that cannot host a
            // window, becomes an error callback instead of an exception on the main loop.
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            WebView webView = new WebView(context);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url == null || !url.startsWith(CALLBACK_URL)) {
                        // Twitter's own pages load normally inside the WebView.
                        return false;
                    }
                    // Closed first, so the page goes away whether the user approved or not.
                    dialog.dismiss();
                    String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                    // A callback without oauth_verifier is reported as a cancellation.
                    if (verifier == null) {
                        reportError("Twitter authorization was cancelled");
                    } else {
                        fetchAccessToken(twitter, requestToken, verifier);
                    }
                    // Keeps the WebView from trying to load the custom callback scheme.
                    return true;
                }
            });
            dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            webView.loadUrl(requestToken.getAuthorizationURL());
            dialog.show();
        } catch (Exception e) {
            Log.e(TAG, "Authorization page could not be shown", e);
            reportError("Twitter authorization could not be shown");
        }
    }

    private void fetchAccessToken(final Twitter twitter, final RequestToken requestToken, final String verifier) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                    final String userName = accessToken.getScreenName();
                    // Stored before onComplete is posted; apply updates the in-memory preferences
                    // at once, so hasAccessToken is already true when the listener runs.
                    session.storeAccessToken(accessToken, userName);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With no listener the outcome is dropped, but the token stays stored.
                            if (listener != null) {
                                listener.onComplete(userName);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "Access token failed", e);
                    reportError(e.getMessage() != null ? e.getMessage() : "Twitter could not be reached");
                }
            }
        }).start();
    }

    private void reportError(final String message) {
        // Callable from any thread; posting means the listener always hears on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(message);
                }
            }
        });
    }
}
