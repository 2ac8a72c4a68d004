// Stand-in for Google Cloud Messaging's com.google.android.gms.gcm.GcmTaskService: a plain
// Service whose onRunTask a subclass implements; the stand-in never runs tasks by itself.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
