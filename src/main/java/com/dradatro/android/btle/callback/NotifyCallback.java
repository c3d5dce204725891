/*
 * Gets a notice for each received fragment, then the complete payload, which is null after a
 * failed split send.
 */
package com.dradatro.android.btle.callback;

import android.bluetooth.BluetoothGattCharacteristic;

public interface NotifyCallback {

    void onReceived(byte[] data, BluetoothGattCharacteristic characteristic);

    void onPacketReceived();
}
