// Stand-in for Google Play services maps (com.google.android.gms.maps.MapsInitializer): the stand-in
// maps need no set-up, so initialising always succeeds (0, ConnectionResult.SUCCESS).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        return 0;
    }
}
