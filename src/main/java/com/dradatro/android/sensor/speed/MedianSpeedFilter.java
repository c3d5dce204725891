/*
 * Replaces each location's speed with the median speed over a sliding time window: 10 s by
 * default, or 3 s through the byte constructor. apply clones the input, appends it to the recent
 * list, drops entries older than the window from the front, then takes the median of what remains.
 * The list persists between calls and is cleared by setOptions and setWindowSize, whose arguments
 * are ignored.
 */
package com.dradatro.android.sensor.speed;

import com.dradatro.android.data.LocationData;
import com.dradatro.android.data.SensorData;
import com.dradatro.android.sensor.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class MedianSpeedFilter implements Filter {
    protected long timeWindow;
    private List<LocationData> recentLocations;

    public MedianSpeedFilter() {
        this.timeWindow = 10000L;
        this.recentLocations = new LinkedList();
    }

    /**
     * The byte argument is never read; this overload only selects the 3000 ms window.
     */
    public MedianSpeedFilter(byte dummy) {
        this();
        this.timeWindow = 3000L;
    }

    public MedianSpeedFilter(long timeWindow) {
        this();
        this.timeWindow = timeWindow;
    }

    @Override
    public final void setOptions(boolean isIndoor, boolean inTour) {
        this.recentLocations.clear();
    }

    @Override
    public final void setWindowSize(int windowSize) {
        this.recentLocations.clear();
    }

    @Override
    public final SensorData apply(SensorData data) {
        LocationData location = (LocationData) data;
        LocationData result = null;
        if (location != null) {
            LocationData filtered = location.getClone();
            this.recentLocations.add(filtered);
            // Trimming assumes time order: head entries are removed while they are older than the
            // new timestamp minus the window.
            while (true) {
                if (this.recentLocations.isEmpty() || this.recentLocations.get(0).getSensorTimestamp() >= filtered.getSensorTimestamp() - this.timeWindow) {
                    break;
                }
                this.recentLocations.remove(0);
            }
            List<LocationData> locations = this.recentLocations;
            long timeWindow = this.timeWindow;
            int count = locations.size();
            float medianSpeed = 0.0f;
            if (count == 0) {
                medianSpeed = 0.0f;
            } else if (count == 1) {
                medianSpeed = locations.get(0).getSpeed();
            } else {
                List<LocationData> usedLocations = new ArrayList<>();
                long newestTimestamp = locations.get(count - 1).getSensorTimestamp();
                int i = count - 1;
                // Walks back from the newest entry, collecting those at most timeWindow older;
                // after the trim above this normally keeps them all.
                while (true) {
                    if (i < 0) {
                        break;
                    }
                    LocationData currentLocation = locations.get(i);
                    if (newestTimestamp - currentLocation.getSensorTimestamp() > timeWindow) {
                        break;
                    }
                    usedLocations.add(currentLocation);
                    i--;
                }
                // Sorting the separate copy leaves recentLocations in time order for the next
                // trim.
                Collections.sort(usedLocations, new Comparator<LocationData>() {
                    @Override
                    public int compare(LocationData first, LocationData second) {
                        return Float.valueOf(first.getSpeed()).compareTo(Float.valueOf(second.getSpeed()));
                    }
                });
                // An odd count n takes index (n+1)/2-1, so 5 entries use index 2. An even count
                // averages indices n/2-1 and n/2, so speeds 1, 3, 5, 9 give (3+5)/2 = 4.
                if (usedLocations.size() % 2 == 1) {
                    medianSpeed = usedLocations.get(((usedLocations.size() + 1) / 2) - 1).getSpeed();
                } else {
                    medianSpeed = (float) (((double) usedLocations.get((usedLocations.size() / 2) - 1).getSpeed() + usedLocations.get(usedLocations.size() / 2).getSpeed()) / 2.0d);
                }
            }
            filtered.setSpeed(medianSpeed);
            result = filtered;
        }
        return result;
    }
}
