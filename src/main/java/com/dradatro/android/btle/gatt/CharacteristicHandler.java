package com.dradatro.android.btle.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * The device-specific handler of a GATT connection: every notified value goes to it.
 */
public interface CharacteristicHandler {

    void handleCharacteristic(byte[] value, BluetoothGattCharacteristic characteristic);
}
