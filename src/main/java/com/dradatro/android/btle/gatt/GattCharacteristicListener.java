package com.dradatro.android.btle.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Hears the notifications of a characteristic; as a connection's handler it receives every
 * notified value.
 */
public interface GattCharacteristicListener extends CharacteristicHandler {

    void onCharacteristicChanged(byte[] data, BluetoothGattCharacteristic characteristic);

    @Override
    default void handleCharacteristic(byte[] value, BluetoothGattCharacteristic characteristic) {
        onCharacteristicChanged(value, characteristic);
    }
}
