package com.dradatro.android.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import java.util.List;
import java.util.Set;

public class BluetoothUtil {

    /**
     * Collects all bonded devices addresses and names, except devices with a major device class {@link BluetoothClass.Device.Major#COMPUTER}
     * or {@link BluetoothClass.Device.Major#PHONE}.
     *
     * @param bluetoothAdapter the bt adapter to get bonded devices from
     * @param deviceNames [out] list to store device names to
     * @param deviceAddresses [out] list to store device addresses to
     */
    public static void collectBondedDevices(BluetoothAdapter bluetoothAdapter, List<String> deviceNames, List<String> deviceAddresses) {
        bluetoothAdapter.cancelDiscovery();
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : bondedDevices) {
            BluetoothClass deviceBluetoothClass = device.getBluetoothClass();
            // Devices that report no class are skipped along with computers and phones, and both
            // lists grow in the same order.
            if (deviceBluetoothClass != null) {
                int deviceClass = deviceBluetoothClass.getMajorDeviceClass();
                // skip computers and phones
                if (deviceClass != BluetoothClass.Device.Major.COMPUTER && deviceClass != BluetoothClass.Device.Major.PHONE) {
                    deviceAddresses.add(device.getAddress());
                    deviceNames.add(device.getName());
                }
            }
        }
    }
}
