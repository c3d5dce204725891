/*
 * Bundles the three UUIDs a connection needs for one sensor profile into an immutable value, with
 * two shared constants for the supported profiles that forSensorType picks between. The factory
 * takes only the service from it for a discovery scan and hands the whole configuration to a new
 * connection.
 */
package com.dradatro.android.ble;

import java.util.UUID;

/**
 * The GATT service, the characteristic whose notifications a connection enables, and that
 * characteristic's client configuration descriptor.
 */
public class BluetoothLEProfileConfiguration {

    /** Client Characteristic Configuration descriptor (0x2902). */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Both constants share the same descriptor, so only the service and the characteristic tell
     * the two profiles apart.
     */
    public static final BluetoothLEProfileConfiguration HEART_RATE = new BluetoothLEProfileConfiguration(
            UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb"),
            CLIENT_CHARACTERISTIC_CONFIG);

    public static final BluetoothLEProfileConfiguration SPEED_AND_CADENCE = new BluetoothLEProfileConfiguration(
            UUID.fromString("00001816-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("00002a5b-0000-1000-8000-00805f9b34fb"),
            CLIENT_CHARACTERISTIC_CONFIG);

    private final UUID service;
    private final UUID serviceCharacteristic;
    private final UUID serviceCharacteristicDescriptor;

    /**
     * The UUIDs are stored as given, with no null checks, and the getters return these same
     * instances.
     */
    public BluetoothLEProfileConfiguration(UUID service, UUID serviceCharacteristic, UUID serviceCharacteristicDescriptor) {
        this.service = service;
        this.serviceCharacteristic = serviceCharacteristic;
        this.serviceCharacteristicDescriptor = serviceCharacteristicDescriptor;
    }

    public UUID getService() {
        return service;
    }

    public UUID getServiceCharacteristic() {
        return serviceCharacteristic;
    }

    public UUID getServiceCharacteristicDescriptor() {
        return serviceCharacteristicDescriptor;
    }

    /**
     * Any type other than SPEED_AND_CADENCE, null included, yields HEART_RATE; the == comparison
     * means a null argument does not throw.
     */
    public static BluetoothLEProfileConfiguration forSensorType(AbstractBluetoothLEConnection.BleSensorType sensorType) {
        return sensorType == AbstractBluetoothLEConnection.BleSensorType.SPEED_AND_CADENCE ? SPEED_AND_CADENCE : HEART_RATE;
    }
}
