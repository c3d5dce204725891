// Stand-in for the Wearable Support library (android.support.wearable.activity.WearableActivity): an
// activity that can opt into ambient mode. No watch runs here, so the device never enters ambient
// mode and the ambient callbacks are only the overridable hooks.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public abstract class WearableActivity extends Activity {
    private boolean ambientEnabled;
    private boolean ambient;

    public final void setAmbientEnabled() {
        ambientEnabled = true;
    }

    public final boolean isAmbient() {
        return ambientEnabled && ambient;
    }

    public void onEnterAmbient(Bundle ambientDetails) {
        ambient = true;
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
        ambient = false;
    }
}
