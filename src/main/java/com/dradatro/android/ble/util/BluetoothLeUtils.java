package com.dradatro.android.ble.util;

/**
 * Byte helpers for values read from Bluetooth LE characteristics.
 */
public final class BluetoothLeUtils {

    private BluetoothLeUtils() {
    }

    /**
     * Drops the zero bytes that pad a string characteristic: the result ends before the first 0
     * byte. A null value gives an empty array.
     */
    public static byte[] cutZeroValuesOfArray(byte[] value) {
        if (value == null) {
            return new byte[0];
        }
        int length = 0;
        while (length < value.length && value[length] != 0) {
            length++;
        }
        byte[] result = new byte[length];
        System.arraycopy(value, 0, result, 0, length);
        return result;
    }
}
