// Stand-in for Google Cloud Messaging's com.google.android.gms.gcm.GcmNetworkManager: it keeps
// the scheduled tasks (one per service and tag) and never runs them by itself. There is one
// manager per application context.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 2;

    private static final Map<Context, GcmNetworkManager> instances = new WeakHashMap<>();

    private final Map<String, Task> tasks = new LinkedHashMap<>();

    private GcmNetworkManager() {
    }

    public static GcmNetworkManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (instances) {
            GcmNetworkManager manager = instances.get(app);
            if (manager == null) {
                manager = new GcmNetworkManager();
                instances.put(app, manager);
            }
            return manager;
        }
    }

    /** A task with the tag and service of a kept one replaces it only with setUpdateCurrent(true). */
    public synchronized void schedule(Task task) {
        String key = key(task.getServiceName(), task.getTag());
        if (task.isUpdateCurrent() || !tasks.containsKey(key)) {
            tasks.put(key, task);
        }
    }

    public synchronized void cancelTask(String tag, Class<? extends GcmTaskService> service) {
        tasks.remove(key(service.getName(), tag));
    }

    /** Stand-in only: the tasks now scheduled, in the order they were first scheduled. */
    public synchronized List<Task> getScheduledTasks() {
        return new ArrayList<>(tasks.values());
    }

    private static String key(String serviceName, String tag) {
        return serviceName + "/" + tag;
    }
}
