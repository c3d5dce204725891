package com.dradatro.android.ble;

import android.bluetooth.BluetoothDevice;

/**
 * Told about each Bluetooth LE device a discovery finds and about the end of the discovery.
 */
public interface IBluetoothLEDiscoveryWatcher {

    void onDeviceDiscovered(BluetoothDevice device);

    void onDiscoveryStopped();
}
