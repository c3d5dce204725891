package com.dradatro.android.ble.util;

/**
 * Events per minute from the cumulative counts and event times of the Cycling Speed and Cadence
 * measurement (0x2A5B): event times count 1/1024 s and wrap at 16 bits. When a sensor repeats the
 * same event time, no new revolution happened; after more than three seconds without one the rate
 * falls to 0.
 */
public class CadenceCounter {

    private static final int TIME_UNITS_PER_SECOND = 1024;
    private static final long STANDSTILL_MS = 3000;

    private int lastCount = -1;
    private int lastEventTime = -1;
    private long lastEventTimestamp;
    private int eventsPerMinute;

    public int getEventsPerMinute(int count, int eventTime) {
        long now = System.currentTimeMillis();
        if (lastEventTime < 0) {
            lastCount = count;
            lastEventTime = eventTime;
            lastEventTimestamp = now;
            eventsPerMinute = 0;
            return 0;
        }
        int timeDiff = (eventTime - lastEventTime) & 0xFFFF;
        if (timeDiff == 0) {
            if (now - lastEventTimestamp > STANDSTILL_MS) {
                eventsPerMinute = 0;
            }
            return eventsPerMinute;
        }
        long countDiff = (long) count - lastCount;
        if (countDiff < 0) {
            // The wheel count wraps at 32 bits, the crank count at 16.
            countDiff += lastCount > 0xFFFF ? 0x100000000L : 0x10000L;
        }
        eventsPerMinute = (int) (countDiff * 60L * TIME_UNITS_PER_SECOND / timeDiff);
        lastCount = count;
        lastEventTime = eventTime;
        lastEventTimestamp = now;
        return eventsPerMinute;
    }

    public void reset() {
        lastCount = -1;
        lastEventTime = -1;
        eventsPerMinute = 0;
    }
}
