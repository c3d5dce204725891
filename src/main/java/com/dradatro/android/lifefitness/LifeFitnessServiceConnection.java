/*
 * Links Android service binding to the EquipmentManager singleton. On connect it registers the
 * given listener and then calls connect(); on disconnect it removes that listener and calls
 * forceStop().
 */
package com.dradatro.android.lifefitness;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lf.api.EquipmentManager;
import com.lf.api.ConsoleListener;
import com.dradatro.android.common.util.debug.Log;

public class LifeFitnessServiceConnection implements ServiceConnection {
    /**
     * The same instance is added on connect and removed on disconnect, so removal matches the
     * registration.
     */
    private final ConsoleListener observer;

    public LifeFitnessServiceConnection(ConsoleListener equipmentObserver) {
        this.observer = equipmentObserver;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Log.debug("fitapp", "LifeFitnessServiceConnection - disconnected + unregisterObserver + stop");
        EquipmentManager.getInstance().removeObserver(this.observer);
        EquipmentManager.getInstance().forceStop();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.debug("fitapp", "LifeFitnessServiceConnection - connected + registerObserver + start");
        // Registered before connect() so the listener is already attached when the connection
        // starts reporting events.
        EquipmentManager.getInstance().addObserver(this.observer);
        EquipmentManager.getInstance().connect();
    }
}
