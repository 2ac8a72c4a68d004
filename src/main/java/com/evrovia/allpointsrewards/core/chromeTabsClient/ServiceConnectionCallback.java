package com.evrovia.allpointsrewards.core.chromeTabsClient;

import android.support.customtabs.CustomTabsClient;

/**
 * Callback to notify when the custom tabs service is connected or disconnected
 */
public interface ServiceConnectionCallback {
    /**
     * Called when the service is connected.
     *
     * @param client a CustomTabsClient
     */
    void onServiceConnected(CustomTabsClient client);

    /**
     * Called when the service is disconnected.
     */
    void onServiceDisconnected();

}
