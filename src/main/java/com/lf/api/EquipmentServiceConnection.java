/*
 * Connects Android service binding to the manager. On connect it stores the binder as the
 * manager's device connector, registers the manager as listener, reports the connection and sends
 * command code 15. On disconnect it asks the manager to unbind.
 */
package com.lf.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lf.api.controller.usb.DeviceConnector;
import com.lf.api.controller.usb.ProtocolCommand;

class EquipmentServiceConnection implements ServiceConnection {

    final EquipmentManager manager;

    EquipmentServiceConnection(EquipmentManager manager) {
        this.manager = manager;

    }


    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            manager.deviceConnector = (DeviceConnector.DeviceConnectorBinder)iBinder;

            // Registration goes through the deviceConnector set just above, so it has to come
            // after that assignment; the returned id is kept on the manager.
            manager.connectionId = manager.deviceConnector.registerListener(manager);

            EquipmentManager.getInstance().notifyConnected();

            manager.sendToDevice(new ProtocolCommand((byte) 15, new int[0]));

        } catch (Exception e) {
            // Any failure, including a binder of another type failing the cast, is only printed,
            // and the remaining steps are skipped.
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        try {
            manager.unbindDeviceService();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
