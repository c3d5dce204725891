package com.dradatro.android.events.sensor;

import android.content.res.Resources;

import com.dradatro.android.mountainbike.pro.R;

/**
 * The connection state of the cadence sensor (0 none, 2 connected, 4 searching).
 */
public class CadenceConnectionEvent {

    private int state;

    public CadenceConnectionEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /** The state as shown under the sensor's entry: connected (2), or not connected (yet). */
    public String getStringDescription(Resources resources) {
        return resources.getString(state == 2 ? R.string.partner_status_connected : R.string.partner_status_disconnected);
    }
}
