// Stand-in for Google Play services maps (com.google.android.gms.maps.StreetViewPanorama). There is
// no panorama service here: it keeps the camera and switches that the code sets, and after each
// setPosition() it tells the change listener that no panorama was found there (a null location).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public class StreetViewPanorama {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private StreetViewPanoramaCamera camera = new StreetViewPanoramaCamera(0f, 0f, 0f);
    private OnStreetViewPanoramaChangeListener changeListener;
    private LatLng position;
    private boolean streetNamesEnabled = true;
    private boolean userNavigationEnabled = true;
    private boolean panningGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;

    StreetViewPanorama() {
    }

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
        changeListener = listener;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (changeListener != null) {
                    changeListener.onStreetViewPanoramaChange(null);
                }
            }
        });
    }

    public LatLng getPosition() {
        return position;
    }

    public StreetViewPanoramaCamera getPanoramaCamera() {
        return camera;
    }

    public void animateTo(StreetViewPanoramaCamera camera, long duration) {
        // The duration is ignored and the camera changes at once, where the real panorama animates
        // the change over that time.
        this.camera = camera;
    }

    public void setStreetNamesEnabled(boolean enabled) {
        streetNamesEnabled = enabled;
    }

    public void setUserNavigationEnabled(boolean enabled) {
        userNavigationEnabled = enabled;
    }

    public void setPanningGesturesEnabled(boolean enabled) {
        panningGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public boolean isStreetNamesEnabled() {
        return streetNamesEnabled;
    }

    public boolean isUserNavigationEnabled() {
        return userNavigationEnabled;
    }

    public boolean isPanningGesturesEnabled() {
        return panningGesturesEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public interface OnStreetViewPanoramaChangeListener {
        void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
    }
}
