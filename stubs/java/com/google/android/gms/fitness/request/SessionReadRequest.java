// Stand-in for Google Play services fitness (com.google.android.gms.fitness.request.SessionReadRequest):
// which sessions (time interval, apps) and which data types to read.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class SessionReadRequest {
    private final long startTimeMillis;
    private final long endTimeMillis;
    private final List<DataType> dataTypes;
    private final boolean fromAllApps;
    private final List<String> excludedPackages;

    private SessionReadRequest(Builder builder) {
        this.startTimeMillis = builder.startTimeMillis;
        this.endTimeMillis = builder.endTimeMillis;
        this.dataTypes = Collections.unmodifiableList(new ArrayList<DataType>(builder.dataTypes));
        this.fromAllApps = builder.fromAllApps;
        this.excludedPackages = Collections.unmodifiableList(new ArrayList<String>(builder.excludedPackages));
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startTimeMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endTimeMillis, TimeUnit.MILLISECONDS);
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public boolean includeSessionsFromAllApps() {
        return fromAllApps;
    }

    public List<String> getExcludedPackages() {
        return excludedPackages;
    }

    public static final class Builder {
        private long startTimeMillis;
        private long endTimeMillis;
        private final List<DataType> dataTypes = new ArrayList<DataType>();
        private boolean fromAllApps;
        private final List<String> excludedPackages = new ArrayList<String>();

        public Builder() {
        }

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit unit) {
            this.startTimeMillis = unit.toMillis(startTime);
            this.endTimeMillis = unit.toMillis(endTime);
            return this;
        }

        public Builder read(DataType dataType) {
            // A null data type is stored here; the library's read rejects null.
            if (!dataTypes.contains(dataType)) {
                dataTypes.add(dataType);
            }
            return this;
        }

        public Builder readSessionsFromAllApps() {
            fromAllApps = true;
            return this;
        }

        public Builder excludePackage(String packageName) {
            // A null package name is stored here; the library's excludePackage rejects null.
            if (!excludedPackages.contains(packageName)) {
                excludedPackages.add(packageName);
            }
            return this;
        }

        public SessionReadRequest build() {
            if (startTimeMillis <= 0 || endTimeMillis <= startTimeMillis) {
                throw new IllegalStateException("Invalid time interval: " + startTimeMillis + " to " + endTimeMillis);
            }
            return new SessionReadRequest(this);
        }
    }
}
