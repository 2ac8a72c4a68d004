package com.evrovia.allpointsrewards.core.chromeTabsClient;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.customtabs.CustomTabsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the browser to use for Custom Tabs and keeps the app alive while a tab is open.
 */
public class CustomTabsHelper {

    private static final String STABLE_PACKAGE = "com.android.chrome";
    private static final String EXTRA_CUSTOM_TABS_KEEP_ALIVE = "android.support.customtabs.extra.KEEP_ALIVE";

    private static String packageNameToUse;

    /**
     * The package of a browser that offers the Custom Tabs service: the default browser when it
     * does, otherwise Chrome when installed with it, otherwise the first such browser. Null when
     * none does. The answer is kept for the life of the process.
     */
    public static String getPackageNameToUse(Context context) {
        if (packageNameToUse != null) {
            return packageNameToUse;
        }
        PackageManager pm = context.getPackageManager();
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));

        String defaultViewHandler = null;
        ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0);
        if (defaultViewHandlerInfo != null && defaultViewHandlerInfo.activityInfo != null) {
            defaultViewHandler = defaultViewHandlerInfo.activityInfo.packageName;
        }

        List<String> packagesSupportingCustomTabs = new ArrayList<>();
        List<ResolveInfo> browsers = pm.queryIntentActivities(activityIntent, 0);
        if (browsers != null) {
            for (ResolveInfo info : browsers) {
                Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
                serviceIntent.setPackage(info.activityInfo.packageName);
                if (pm.resolveService(serviceIntent, 0) != null) {
                    packagesSupportingCustomTabs.add(info.activityInfo.packageName);
                }
            }
        }

        if (packagesSupportingCustomTabs.isEmpty()) {
            packageNameToUse = null;
        } else if (defaultViewHandler != null && packagesSupportingCustomTabs.contains(defaultViewHandler)) {
            packageNameToUse = defaultViewHandler;
        } else if (packagesSupportingCustomTabs.contains(STABLE_PACKAGE)) {
            packageNameToUse = STABLE_PACKAGE;
        } else {
            packageNameToUse = packagesSupportingCustomTabs.get(0);
        }
        return packageNameToUse;
    }

    /**
     * Asks the browser to bind KeepAliveService while the tab is shown, so the app's process is
     * not dropped in the meantime.
     */
    public static void addKeepAliveExtra(Context context, Intent intent) {
        Intent keepAliveIntent = new Intent().setClassName(context.getPackageName(), KeepAliveService.class.getName());
        intent.putExtra(EXTRA_CUSTOM_TABS_KEEP_ALIVE, keepAliveIntent);
    }

    /**
     * Does nothing but accept the browser's binding (see addKeepAliveExtra).
     */
    public static class KeepAliveService extends Service {
        private static final Binder BINDER = new Binder();

        @Override
        public IBinder onBind(Intent intent) {
            return BINDER;
        }
    }
}
