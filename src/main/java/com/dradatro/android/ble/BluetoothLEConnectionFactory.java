package com.dradatro.android.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.dradatro.android.ble.android.api18.AndroidDeviceDiscovery;
import com.dradatro.android.ble.android.api18.BluetoothLEConnection;

import java.util.UUID;

/**
 * Tells whether this device can talk Bluetooth LE, and makes the discovery and connection objects
 * for it (Android's own API from 4.3 on).
 */
public class BluetoothLEConnectionFactory {

    private static BluetoothLEConnectionFactory instance;

    public enum BLEConnectionType {
        NOT_SUPPORTED,
        ANDROID_API18
    }

    private BluetoothLEConnectionFactory() {
    }

    public static synchronized BluetoothLEConnectionFactory getInstance() {
        if (instance == null) {
            instance = new BluetoothLEConnectionFactory();
        }
        return instance;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    /**
     * ANDROID_API18 when the platform has the LE API and the feature and a Bluetooth adapter is
     * present, else NOT_SUPPORTED.
     */
    public static BLEConnectionType getBLEConnectionTypeOfDevice(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return BLEConnectionType.NOT_SUPPORTED;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null || !packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return BLEConnectionType.NOT_SUPPORTED;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        return adapter == null ? BLEConnectionType.NOT_SUPPORTED : BLEConnectionType.ANDROID_API18;
    }

    /**
     * Reconnecting on its own (GATT autoConnect) is reliable from Android 5 on, and only where LE
     * is there at all.
     */
    public static boolean isAutoConnectSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getBLEConnectionTypeOfDevice(context) != BLEConnectionType.NOT_SUPPORTED;
    }

    public AbstractBluetoothLEDeviceDiscovery getBluetoothLEDeviceDiscovery(IBluetoothLEDiscoveryWatcher watcher, Context context, AbstractBluetoothLEConnection.BleSensorType sensorType) {
        UUID service = BluetoothLEProfileConfiguration.forSensorType(sensorType).getService();
        return new AndroidDeviceDiscovery(watcher, context, new UUID[]{service});
    }

    public AbstractBluetoothLEConnection getBluetoothLEConnection(String address, Context context, AbstractBluetoothLEConnection.BleSensorType sensorType, Handler callbackHandler) {
        AbstractBluetoothLEConnection connection = new BluetoothLEConnection(address, context, BluetoothLEProfileConfiguration.forSensorType(sensorType), callbackHandler);
        connection.setSensorType(sensorType);
        return connection;
    }
}
