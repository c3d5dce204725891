/*
 * A thin facade over one GattConnectionManager built from the given context and handler. Every
 * method forwards directly to the manager. The two setters adapt NotifyCallback and
 * ResponseCallback to the manager's listener interfaces, and passing null to either one passes
 * null on to the manager.
 */
package com.dradatro.android.btle.callback;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;

import com.dradatro.android.btle.gatt.CharacteristicCallback;
import com.dradatro.android.btle.gatt.CharacteristicListener;
import com.dradatro.android.btle.gatt.GattConnectionManager;

/**
 * The GATT connection as BtleConnection and the Libra handler see it: the connection manager's
 * work, with results handed to NotifyCallback (reads and notifications) and ResponseCallback
 * (acknowledged writes).
 */
public class GattConnectionUtil {

    private final GattConnectionManager manager;

    public GattConnectionUtil(Context context, Handler callbackHandler) {
        this.manager = new GattConnectionManager(context, callbackHandler);
    }

    public boolean isBluetoothEnabled() {
        return manager.isBluetoothEnabled();
    }

    public GattConnectionManager.ConnectionState getConnectionState() {
        return manager.getState();
    }

    public void setCharacteristicCallback(final NotifyCallback callback) {
        // If the manager passes a null value to onResult, it is dropped here.
        // NotifyCallback.onReceived therefore only ever sees non-null arrays and never hears of
        // completion or failure results.
        manager.setNotificationCallback(callback == null ? null : new CharacteristicCallback() {
            @Override
            public void onResult(byte[] value, BluetoothGattCharacteristic characteristic) {
                if (value != null) {
                    callback.onReceived(value, characteristic);
                }
            }
        });
    }

    public void setWriteCallback(final ResponseCallback callback) {
        // Unlike the notification adapter, this one passes the written value through unchecked,
        // null included.
        manager.setWriteCallback(callback == null ? null : new CharacteristicListener() {
            @Override
            public void onWriteResult(byte[] value, BluetoothGattCharacteristic characteristic) {
                callback.onWritten(value, characteristic);
            }
        });
    }

    public void readCharacteristic(String characteristicUuid) {
        manager.readCharacteristic(characteristicUuid);
    }

    public void writeCharacteristic(String characteristicUuid, byte[] value) {
        manager.writeCharacteristic(characteristicUuid, value);
    }

    public boolean isOrbitCharacteristic(BluetoothGattCharacteristic characteristic) {
        return manager.isOrbitCharacteristic(characteristic);
    }

    public void discoverBondedDevices2() {
        manager.discoverBondedDevices();
    }

    public void startScan2() {
        manager.startScan();
    }

    public void stopScan2() {
        manager.stopScan();
    }

    public void connect2(String address) {
        manager.connect(address);
    }

    /** The next disconnect refreshes the device's cached services. */
    public void markGattRefreshPending() {
        manager.requestRefresh();
    }

    public void disconnect() {
        manager.disconnect();
    }
}
