/*
 * Times repeated attempts in milliseconds of elapsed real time, counting them and totalling their
 * durations, with succeeded and failed attempts kept apart. Each attempt is a call to start() and
 * then to stop(succeeded). compute() turns the totals into averages and getResults() prints them,
 * so compute() must run first or the report shows the averages from the previous compute().
 */
package com.evrovia.bteapi;

import android.os.SystemClock;

class SimpleTimer {
    /**
     * Start time in milliseconds since boot, or 0 when no attempt is running; stop and isActive
     * both treat 0 as idle.
     */
    public long startTicks;
    public long stopTicks;
    public long durationTicks;

    public long numAttempts;
    public long numSucceeded;
    public long numFailed;

    public long totalDurationTicks;
    public long succeededDurationTicks;
    public long failedDurationTicks;

    public long averageDurationTicks;
    public long averageSucceededTicks;
    public long averageFailedTicks;

    public String title = "unknown";

    public SimpleTimer(String title) {
        this.title = title;
    }

    public void start() {
        this.startTicks = SystemClock.elapsedRealtime();
    }

    public void stop(boolean succeeded) {
        // A stop with no start before it is ignored, and clearing startTicks makes a second stop
        // for the same attempt do nothing.
        if (this.startTicks != 0) {
            this.stopTicks = SystemClock.elapsedRealtime();
            this.durationTicks = stopTicks - startTicks;
            this.startTicks = 0;

            this.numAttempts++;
            this.totalDurationTicks += this.durationTicks;
            if (succeeded == true) {
                this.numSucceeded++;
                this.succeededDurationTicks += this.durationTicks;
            } else {
                this.numFailed++;
                this.failedDurationTicks += this.durationTicks;
            }
        }
    }

    public void compute() {
        // Each average is left as it was while its count is zero, which avoids dividing by zero;
        // integer division drops the remainder.
        if (this.numAttempts != 0) {
            this.averageDurationTicks = this.totalDurationTicks / this.numAttempts;
        }
        if (this.numSucceeded != 0) {
            this.averageSucceededTicks = this.succeededDurationTicks / this.numSucceeded;
        }
        if (this.numFailed != 0) {
            this.averageFailedTicks = this.failedDurationTicks / this.numFailed;
        }
    }

    public boolean isActive() {
        return (this.startTicks != 0);
    }

    private String getSeconds(long ticks) {
        String seconds;

        // Example: 1234 ms becomes 1284 and then 12 tenths, printed as "1.2s"; 1250 ms becomes 13
        // tenths, printed as "1.3s".
        ticks += 50; // Round to the nearest tenth.
        ticks /= 100; // Convert ticks to tenths of a second.
        long secs = ticks / 10;
        long tenths = ticks % 10;
        String sSecs = Long.toString(secs);
        String sTenths = Long.toString(tenths);
        seconds = sSecs + "." + sTenths + "s";

        return seconds;
    }

    public String getResults() {
        String results = title + ": ";

        if (this.numAttempts != 0) {
            results += "total " + Long.toString(this.numAttempts) + "@" + getSeconds(this.averageDurationTicks);
            if (this.numSucceeded != 0) {
                // Integer division truncates the percentage, so 2 good attempts out of 3 print as
                // 66%.
                results += ", good " + Long.toString(this.numSucceeded) + "@" + getSeconds(this.averageSucceededTicks) + " (" + Long.toString(100 * this.numSucceeded / this.numAttempts) + "%)";
            }
            if (this.numFailed != 0) {
                results += ", bad " + Long.toString(this.numFailed) + "@" + getSeconds(this.averageFailedTicks) + " (" + Long.toString(100 * this.numFailed / this.numAttempts) + "%)";
            }
        } else {
            results += "no data";
        }

        return results;
    }
}
