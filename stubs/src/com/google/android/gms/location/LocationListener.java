// Stand-in for Google Play services' com.google.android.gms.location.LocationListener, the
// listener FusedLocationApi delivers fixes to.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
