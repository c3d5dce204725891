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
            manager.serviceBinder = (DeviceConnector.ServiceBinder)iBinder;

            manager.connectionId = manager.serviceBinder.registerListener(manager);

            EquipmentManager.getInstance().requestCorrectBikeInfo();

            manager.serviceBinder.sendCommand(new ProtocolCommand((byte) 15, new int[0]));

        } catch (Exception e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        try {
            manager.unbindDevice();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
