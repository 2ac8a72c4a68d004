// Stand-in for Google Cloud Messaging's com.google.android.gms.gcm.Task: what every scheduled
// task has (service, tag, network need, whether it replaces a task with the same tag).
package com.google.android.gms.gcm;

public abstract class Task {
    public static final int NETWORK_STATE_CONNECTED = 0;

    private final String serviceName;
    private final String tag;
    private final int requiredNetwork;
    private final boolean updateCurrent;

    Task(Class<? extends GcmTaskService> service, String tag, int requiredNetwork, boolean updateCurrent) {
        if (service == null || tag == null) {
            throw new IllegalArgumentException("A task needs a service and a tag.");
        }
        this.serviceName = service.getName();
        this.tag = tag;
        this.requiredNetwork = requiredNetwork;
        this.updateCurrent = updateCurrent;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTag() {
        return tag;
    }

    public int getRequiredNetwork() {
        return requiredNetwork;
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }
}
