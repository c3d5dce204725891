package com.dradatro.android.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.UUID;

/**
 * Looks for Bluetooth LE devices that offer one of the given services and tells the watcher about
 * each one and about the end of the search.
 */
public abstract class AbstractBluetoothLEDeviceDiscovery {

    protected final IBluetoothLEDiscoveryWatcher listener;
    protected final Context context;
    protected final UUID[] services;

    public AbstractBluetoothLEDeviceDiscovery(IBluetoothLEDiscoveryWatcher listener, Context context, UUID[] services) {
        this.listener = listener;
        this.context = context;
        this.services = services;
    }

    public abstract void startBluetoothLeDiscovery();

    public abstract void cancelBluetoothLeDiscovery();

    protected void onDeviceDiscoverd(BluetoothDevice device) {
        if (listener != null && device != null) {
            listener.onDeviceDiscovered(device);
        }
    }

    protected void onDiscoveryStopped() {
        if (listener != null) {
            listener.onDiscoveryStopped();
        }
    }
}
