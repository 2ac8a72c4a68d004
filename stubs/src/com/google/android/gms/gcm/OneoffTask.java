// Stand-in for Google Cloud Messaging's com.google.android.gms.gcm.OneoffTask: a task run once
// within an execution window (seconds from now).
package com.google.android.gms.gcm;

public class OneoffTask extends Task {
    private final long windowStart;
    private final long windowEnd;

    private OneoffTask(Builder b) {
        super(b.service, b.tag, b.requiredNetwork, b.updateCurrent);
        this.windowStart = b.windowStart;
        this.windowEnd = b.windowEnd;
    }

    public long getWindowStart() {
        return windowStart;
    }

    public long getWindowEnd() {
        return windowEnd;
    }

    public static class Builder {
        private Class<? extends GcmTaskService> service;
        private String tag;
        private int requiredNetwork = NETWORK_STATE_CONNECTED;
        private boolean updateCurrent;
        private long windowStart = -1;
        private long windowEnd = -1;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExecutionWindow(long windowStartDelaySeconds, long windowEndDelaySeconds) {
            this.windowStart = windowStartDelaySeconds;
            this.windowEnd = windowEndDelaySeconds;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            this.requiredNetwork = requiredNetwork;
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        /**
         * Unlike Google Cloud Messaging, whose build() throws IllegalArgumentException when no
         * execution window was set, this stub builds the task with both window ends left at -1.
         */
        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
