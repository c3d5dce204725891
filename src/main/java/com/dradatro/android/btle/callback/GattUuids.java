/*
 * Holds fixed lists of characteristic UUID strings grouped by purpose, each filled once in its
 * nested class's static initializer. Callers read a list through getUuids, which returns a shallow
 * clone, so changing the returned list never changes the shared one. The lists overlap: several
 * entries appear in both DeviceInfoUuids and SerialUuids. The characteristics BtleConnection
 * writes to are in DeviceInfoUuids ("6e400003-…") and SerialUuids ("0000ffe1-…").
 */
package com.dradatro.android.btle.callback;

import java.util.ArrayList;

/**
 * Static Uuid Collections for general Uuids used for Gatt Scanning and Connecting
 */
public final class GattUuids {

    /** DeviceInfo UUID Collection
     * */
    public static abstract class DeviceInfoUuids {

        private static final ArrayList<String> uuids = new ArrayList<>();

        static {
            uuids.add("00002a19-0000-1000-8000-00805f9b34fb");
            uuids.add("00002a29-0000-1000-8000-00805f9b34fb");
            uuids.add("00002a24-0000-1000-8000-00805f9b34fb");
            uuids.add("00002a27-0000-1000-8000-00805f9b34fb");
            uuids.add("00002a26-0000-1000-8000-00805f9b34fb");
            uuids.add("00002a28-0000-1000-8000-00805f9b34fb");
            // The characteristic BtleConnection.sendPacket writes to, both single packets and
            // chunks.
            uuids.add("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
            uuids.add("6e400004-b5a3-f393-e0a9-e50e24dcca9e");
        }

        public static ArrayList<String> getUuids() {
            // The unchecked cast is needed because ArrayList.clone is declared to return Object.
            // The elements are immutable Strings, so a shallow copy is enough to keep callers from
            // altering this list.
            return (ArrayList<String>) uuids.clone();
        }
    }

    /** HeartRate UUID Collection
     * */
    public static abstract class HeartRateUuids {

        private static final ArrayList<String> uuids = new ArrayList<>();

        static {
            uuids.add("00002a37-0000-1000-8000-00805f9b34fb");
        }

        public static ArrayList<String> getUuids() {
            // Returns a clone, as DeviceInfoUuids.getUuids does, for the same reason.
            return (ArrayList<String>) uuids.clone();
        }

    }

    /** Cycling UUID Collection
     * */
    public static abstract class CyclingUuids {

        private static final ArrayList<String> uuids = new ArrayList<>();

        static {
            uuids.add("00002a5b-0000-1000-8000-00805f9b34fb");
        }

        public static ArrayList<String> getUuids() {
            return (ArrayList<String>) uuids.clone();
        }

    }

    /** GATT Serial UUID Collection
     * */
    public static abstract class SerialUuids {

        private static final ArrayList<String> uuids = new ArrayList<>();

        static {
            uuids.add("00002a00-0000-1000-8000-00805f9b34fb");
            uuids.add("00002a01-0000-1000-8000-00805f9b34fb");
            uuids.add("0000b1e0-0000-1000-8000-00805f9b34fb");
            uuids.add("0000b1e3-0000-1000-8000-00805f9b34fb");
            uuids.add("0000b1e4-0000-1000-8000-00805f9b34fb");
            // The characteristic that BtleConnection.sendData and sendCommand write to.
            uuids.add("0000ffe1-0000-1000-8000-00805f9b34fb");
            uuids.add("0000ffe2-0000-1000-8000-00805f9b34fb");

            // Entries from here on repeat several DeviceInfoUuids entries; the order of additions
            // is the list order.
            uuids.add("00002a23-0000-1000-8000-00805f9b34fb");
            uuids.add("00002a24-0000-1000-8000-00805f9b34fb");
            uuids.add("00002a25-0000-1000-8000-00805f9b34fb");
            uuids.add("00002a27-0000-1000-8000-00805f9b34fb");
            uuids.add("00002a26-0000-1000-8000-00805f9b34fb");
            uuids.add("00002a28-0000-1000-8000-00805f9b34fb");
            uuids.add("00002a29-0000-1000-8000-00805f9b34fb");
        }

        public static ArrayList<String> getUuids() {
            return (ArrayList<String>) uuids.clone();
        }
    }
}
