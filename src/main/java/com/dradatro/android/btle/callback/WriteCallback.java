/*
 * Same write-confirmation signature as ResponseCallback, but a separate, unrelated type.
 */
package com.dradatro.android.btle.callback;

import android.bluetooth.BluetoothGattCharacteristic;

public interface WriteCallback {

    void onWritten(byte[] data, BluetoothGattCharacteristic characteristic);

}
