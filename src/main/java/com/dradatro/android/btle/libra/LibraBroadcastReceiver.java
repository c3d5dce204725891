package com.dradatro.android.btle.libra;

import com.dradatro.android.btle.api.BluetoothBroadcastReceiver;

/**
 * Broadcast receiver for handling callbacks from the device.
 */
public abstract class LibraBroadcastReceiver extends BluetoothBroadcastReceiver {
}
