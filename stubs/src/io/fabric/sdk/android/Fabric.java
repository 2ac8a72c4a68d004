// Stand-in for Fabric's io.fabric.sdk.android.Fabric: with() accepts the kits and starts
// nothing; no crash is reported anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
