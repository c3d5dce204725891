/*
 * Adds each bonded Bluetooth device whose major class is neither phone nor computer to two
 * parallel lists. Address and name are added together, so the same index refers to the same device
 * in both lists.
 */
package com.dradatro.android.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import java.util.List;

public class BluetoothDeviceUtils {

    public static void collectOtherDevices(BluetoothAdapter mBluetoothAdapter, List<String> deviceNames, List<String> deviceAddresses) {
        // Stops any running discovery before the bonded set is read.
        mBluetoothAdapter.cancelDiscovery();
        for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices()) {
            BluetoothClass deviceClass = device.getBluetoothClass();
            // Devices that report no class are left out of both lists.
            if (deviceClass != null) {
                switch (deviceClass.getMajorDeviceClass()) {
                    case BluetoothClass.Device.Major.PHONE:
                    case BluetoothClass.Device.Major.COMPUTER: {
                        break;
                    }
                    default: {
                        deviceAddresses.add(device.getAddress());
                        deviceNames.add(device.getName());
                        break;
                    }
                }
            }
        }
    }
}
