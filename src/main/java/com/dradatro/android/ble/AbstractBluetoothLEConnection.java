package com.dradatro.android.ble;

import android.content.Context;
import android.os.Handler;

import java.util.UUID;

/**
 * A connection to one Bluetooth LE sensor, known by its address. It enables notifications of the
 * profile's characteristic and reads the standard device information; results go to the
 * registered IBluetoothLEWatcher.
 */
public abstract class AbstractBluetoothLEConnection {

    public static final UUID DEVICE_INFORMATION_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID MANUFATURE_NAME = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    protected final String btAdress;
    protected final Context context;
    protected Handler callbackHandler;

    public AbstractBluetoothLEConnection(String btAddress, Context context, Handler callbackHandler) {
        this.btAdress = btAddress;
        this.context = context;
        this.callbackHandler = callbackHandler;
    }

    public String getAddress() {
        return btAdress;
    }

    public abstract void connect();

    public abstract void disconnect();

    public abstract void registerWatcher(IBluetoothLEWatcher watcher);

    public abstract void readManufacturerName();

    public abstract void readFirmwareVersion();

    public abstract void readBatteryStatus();

    public abstract void readDeviceName();

    public abstract void setSensorType(BleSensorType sensorType);

    /**
     * The kind of sensor a screen or connection looks for; the int travels in intents
     * (BLE_SENSOR_TYPE).
     */
    public enum BleSensorType {
        HEART_RATE(1),
        SPEED_AND_CADENCE(2);

        private final int value;

        BleSensorType(int value) {
            this.value = value;
        }

        public int asInt() {
            return value;
        }

        /** The type with that int, or null. */
        public static BleSensorType getSensorType(int value) {
            for (BleSensorType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
