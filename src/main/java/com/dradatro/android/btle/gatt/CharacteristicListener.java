package com.dradatro.android.btle.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Hears what was written to a characteristic (the value the device acknowledged) and, as a
 * connection's handler, the values it notifies.
 */
public interface CharacteristicListener extends CharacteristicHandler {

    default void onWriteResult(byte[] value, BluetoothGattCharacteristic characteristic) {
        onBinaryWritten(value, characteristic);
    }

    default void onBinaryWritten(byte[] message, BluetoothGattCharacteristic characteristic) {
    }

    default void onValueReceived(byte[] value, BluetoothGattCharacteristic characteristic) {
    }

    @Override
    default void handleCharacteristic(byte[] value, BluetoothGattCharacteristic characteristic) {
        onValueReceived(value, characteristic);
    }
}
