// Stand-in for Google Play services' com.google.android.gms.location.GeofencingApi: it keeps
// the fences it is given, per application context and PendingIntent, and never triggers them.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GeofencingApi {
    private final Map<Context, Map<PendingIntent, List<Geofence>>> fencesByApp = new WeakHashMap<>();

    GeofencingApi() {
    }

    /** Adds the request's fences for this PendingIntent; a fence replaces one with the same id. */
    public synchronized void addGeofences(GoogleApiClient client, GeofencingRequest request,
                                          PendingIntent pendingIntent) {
        Map<PendingIntent, List<Geofence>> fences = fences(client.getContext());
        List<Geofence> list = fences.get(pendingIntent);
        if (list == null) {
            list = new ArrayList<>();
            fences.put(pendingIntent, list);
        }
        for (Geofence fence : request.getGeofences()) {
            for (Iterator<Geofence> it = list.iterator(); it.hasNext(); ) {
                String id = it.next().getRequestId();
                if (id == null ? fence.getRequestId() == null : id.equals(fence.getRequestId())) {
                    it.remove();
                }
            }
            list.add(fence);
        }
    }

    public synchronized void removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        fences(client.getContext()).remove(pendingIntent);
    }

    /** Stand-in only: the fences now kept for this PendingIntent (a copy; empty when none). */
    public synchronized List<Geofence> getGeofences(Context context, PendingIntent pendingIntent) {
        List<Geofence> list = fences(context).get(pendingIntent);
        return list == null ? new ArrayList<Geofence>() : new ArrayList<>(list);
    }

    private Map<PendingIntent, List<Geofence>> fences(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Map<PendingIntent, List<Geofence>> fences = fencesByApp.get(app);
        if (fences == null) {
            fences = new LinkedHashMap<>();
            fencesByApp.put(app, fences);
        }
        return fences;
    }
}
