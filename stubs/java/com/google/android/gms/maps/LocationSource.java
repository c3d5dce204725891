// Stand-in for Google Play services maps (com.google.android.gms.maps.LocationSource): where the map's
// "my location" comes from.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
