/*
 * Told of each confirmed characteristic write, with the bytes written.
 */
package com.dradatro.android.btle.callback;

import android.bluetooth.BluetoothGattCharacteristic;

public interface ResponseCallback {

    void onWritten(byte[] data, BluetoothGattCharacteristic characteristic);

}
