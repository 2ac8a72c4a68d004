// Stand-in for Google Cloud Messaging's com.google.android.gms.gcm.PeriodicTask: a task run
// every period seconds, with flex seconds of slack.
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {
    private final long period;
    private final long flex;

    private PeriodicTask(Builder b) {
        super(b.service, b.tag, b.requiredNetwork, b.updateCurrent);
        this.period = b.period;
        this.flex = b.flex;
    }

    public long getPeriod() {
        return period;
    }

    public long getFlex() {
        return flex;
    }

    public static class Builder {
        private Class<? extends GcmTaskService> service;
        private String tag;
        private int requiredNetwork = NETWORK_STATE_CONNECTED;
        private boolean updateCurrent;
        private long period = -1;
        private long flex = -1;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPeriod(long periodSeconds) {
            this.period = periodSeconds;
            return this;
        }

        public Builder setFlex(long flexSeconds) {
            this.flex = flexSeconds;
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
         * Unlike Google Cloud Messaging, which throws IllegalArgumentException without a period
         * and gives an unset flex a tenth of the period, this build() keeps -1 for both.
         */
        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
