package com.dradatro.android.lifefitness;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lf.api.EquipmentManager;
import com.lf.api.EquipmentObserver;
import com.dradatro.android.common.util.debug.Log;

/**
 * Ties the bound service to one observer. The same instance is passed on connect and on
 * disconnect.
 */
public class LifeFitnessServiceConnection implements ServiceConnection {
    private final EquipmentObserver observer;

    public LifeFitnessServiceConnection(EquipmentObserver equipmentObserver) {
        this.observer = equipmentObserver;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Android calls this only when the service is lost, not after unbindService.
        Log.debug("fitapp", "LifeFitnessServiceConnection - disconnected + unregisterObserver + stop");
        EquipmentManager.b().b(this.observer);
        EquipmentManager.b().c();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.debug("fitapp", "LifeFitnessServiceConnection - connected + registerObserver + start");
        EquipmentManager.b().a(this.observer);
        EquipmentManager.b().e();
    }
}
