package com.dradatro.android.btle.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Result of a GATT read, a notification or a finished setup step. A null value means the step is
 * done (a descriptor was written) or failed; otherwise the value is data the device sent.
 * Implementers override the form they need: onResult as the connection calls it, onDataReceived
 * for data and its packets (onChunkReceived), onValueReceived and onComplete. As a listener it
 * also hears acknowledged writes.
 */
public interface CharacteristicCallback extends CharacteristicListener {

    default void onResult(byte[] value, BluetoothGattCharacteristic characteristic) {
        if (value == null) {
            onComplete();
        } else {
            onDataReceived(value, characteristic);
        }
    }

    default void onDataReceived(byte[] data, BluetoothGattCharacteristic characteristic) {
        onValueReceived(data, characteristic);
    }

    /** A part of a longer answer arrived. */
    default void onChunkReceived() {
    }

    default void onComplete() {
    }

    /** The callback was removed before it got a result. */
    default void onCleared() {
    }
}
