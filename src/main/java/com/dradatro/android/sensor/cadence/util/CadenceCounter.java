/*
 * Turns successive crank event readings, each an event time in ticks plus a cumulative event
 * count, into a cadence in revolutions per minute. A call with a new event time measures against
 * the newest buffered sample and then stores the new one. A call that repeats the last event time
 * instead keeps, lowers or zeroes the cadence, depending on how much wall-clock time has passed.
 * The sample buffer, the last event time and the last cadence persist across calls, so one
 * instance must follow one sensor stream in order.
 */
package com.dradatro.android.sensor.cadence.util;

import java.util.LinkedList;

public class CadenceCounter {

    /**
     * Wall-clock arrival time plus the sensor's event time and count for one event.
     */
    private static class CadenceData {
        final long timestamp;
        final int eventTime;
        final int eventCount;

        private CadenceData(long timestamp, int eventTime, int eventCount) {
            this.timestamp = timestamp;
            this.eventTime = eventTime;
            this.eventCount = eventCount;
        }
    }

    /**
     * -1 means no reading has arrived yet; the first call only records its event time and returns
     * 0.
     */
    private int lastEventTime = -1;

    private int cadence = 0;

    private LinkedList<CadenceData> samples = new LinkedList<CadenceData>();

    public final int computeCadence(int eventTime, int eventCount) {
        long timestamp = System.currentTimeMillis();
        int timeDifference = eventTime - lastEventTime;
        if (lastEventTime < 0) {
            lastEventTime = eventTime;
            return cadence = 0;
        }
        lastEventTime = eventTime;

        if (timeDifference != 0) {

            // The rate is measured against the newest sample still under 5 s old: 2 more events
            // over 2048 ticks give 2 * 61440 / 2048 = 60. If the count did not change, the
            // previous cadence stays.
            if (hasRecentSamples(timestamp)) {
                CadenceData reference = samples.getLast();
                if (eventCount - reference.eventCount != 0) {
                    int rpm = eventCount - reference.eventCount;
                    // Event time ticks look like 1/1024 s, so events per tick times 60*1024 gives
                    // the value stored as cadence.
                    rpm *= 60 * 1024;
                    rpm /= eventTime - reference.eventTime;
                    cadence = rpm;
                }
            }
            // Every new event time is buffered, even when no rate could be measured.
            samples.addLast(new CadenceData(timestamp, eventTime, eventCount));
            return cadence;
        } else {
            if (samples.isEmpty()) {
                return cadence = 0;
            }

            // Keeps the cadence while less time has passed than one revolution takes at that
            // cadence: at 60 rpm, 900 ms gives 54000 and keeps it, while 1100 ms does not.
            if ((timestamp - samples.getLast().timestamp) * cadence < 60000L) {
                return cadence;
            } else {
                if (hasRecentSamples(timestamp)) {
                    // Averages over the whole buffered window, adding the wall time since the last
                    // sample, and returns the result only if it is lower. The cadence therefore
                    // decays while no events arrive, and the lowered value is not stored.
                    CadenceData firstSample = samples.getFirst();
                    CadenceData lastSample = samples.getLast();
                    int countDifference = lastSample.eventCount - firstSample.eventCount;
                    int eventTimeDifference = lastEventTime - firstSample.eventTime;
                    // Ticks are 1/1024 s, so the event time difference is turned into milliseconds.
                    timeDifference = (int) (timestamp - lastSample.timestamp +
                            (eventTimeDifference * 1000 / 1024));
                    if (timeDifference != 0) {
                        int averageCadence = countDifference * 60000 / timeDifference;
                        if (averageCadence < cadence) {
                            return averageCadence;
                        }
                    }
                    return cadence;
                } else {
                    // With no sample in the last 5 s, the cadence resets to zero.
                    return cadence = 0;
                }
            }
        }
    }

    /**
     * Drops samples from the front while the oldest is more than 5000 ms old or 100 or more are
     * buffered, then reports whether any remain; calling it changes the buffer.
     */
    private boolean hasRecentSamples(long timestamp) {
        for (CadenceData reference = samples.peek();
             reference != null;
             reference = samples.peek()) {
            if ((timestamp - reference.timestamp) <= 5000 &&
                    samples.size() < 100) {
                return true;
            }
            samples.removeFirst();
        }
        return false;
    }
}
