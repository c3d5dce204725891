package com.dradatro.android.ble;

/**
 * Told what a Bluetooth LE connection learns: connection state, the device information it reads
 * and every notified value of the profile's characteristic.
 */
public interface IBluetoothLEWatcher {

    void onConnected();

    void onDisconnected();

    void onDeviceNameRead(String deviceName);

    void onManufacturerNameRead(String manufacturerName);

    void onFirmwareVersionRead(String firmwareVersion);

    void onBatteryStatusRead(Integer batteryLevel);

    void onCharacteristicChanged(byte[] value);
}
