package com.dradatro.android.btle.gatt;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The characteristics that make a device one of the known kinds: a connection counts the ones it
 * finds and sets the device up when all of a kind's are there.
 */
public final class BtleUuids {

    private BtleUuids() {
    }

    /** Nordic UART service of the wearable: RX (write) and TX (notify). */
    public static final class OrbitUuids {
        private static final List<String> UUIDS = Collections.unmodifiableList(Arrays.asList(
                "6e400003-b5a3-f393-e0a9-e50e24dcca9e",
                "6e400004-b5a3-f393-e0a9-e50e24dcca9e"));

        public static List<String> getUuids() {
            return UUIDS;
        }
    }

    /** The scale's serial service (0xFFE0): notify 0xFFE1 and write 0xFFE2. */
    public static final class LibraUuids {
        private static final List<String> UUIDS = Collections.unmodifiableList(Arrays.asList(
                "0000ffe1-0000-1000-8000-00805f9b34fb",
                "0000ffe2-0000-1000-8000-00805f9b34fb"));

        public static List<String> getUuids() {
            return UUIDS;
        }
    }

    /** Heart Rate service: Heart Rate Measurement (0x2A37). */
    public static final class HeartRateUuids {
        private static final List<String> UUIDS = Collections.unmodifiableList(Arrays.asList(
                "00002a37-0000-1000-8000-00805f9b34fb"));

        public static List<String> getUuids() {
            return UUIDS;
        }
    }

    /** Cycling Speed and Cadence service: CSC Measurement (0x2A5B). */
    public static final class CadenceUuids {
        private static final List<String> UUIDS = Collections.unmodifiableList(Arrays.asList(
                "00002a5b-0000-1000-8000-00805f9b34fb"));

        public static List<String> getUuids() {
            return UUIDS;
        }
    }
}
