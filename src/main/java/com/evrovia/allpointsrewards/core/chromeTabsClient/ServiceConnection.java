package com.evrovia.allpointsrewards.core.chromeTabsClient;

import android.content.ComponentName;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

/**
 * Connection to a browser's Custom Tabs service that forwards connect and disconnect to a
 * ServiceConnectionCallback. The callback is held weakly, so a bound connection does not keep
 * its owner alive.
 */
public class ServiceConnection extends CustomTabsServiceConnection {

    private final WeakReference<ServiceConnectionCallback> connectionCallback;

    public ServiceConnection(ServiceConnectionCallback connectionCallback) {
        this.connectionCallback = new WeakReference<>(connectionCallback);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        ServiceConnectionCallback callback = connectionCallback.get();
        if (callback != null) {
            callback.onServiceConnected(client);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ServiceConnectionCallback callback = connectionCallback.get();
        if (callback != null) {
            callback.onServiceDisconnected();
        }
    }
}
