// Stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdate): a camera move
// that the stand-in GoogleMap works out against its current camera and view size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition apply(CameraPosition current, int width, int height, float density);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
