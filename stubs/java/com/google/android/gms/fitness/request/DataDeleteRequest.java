// Stand-in for Google Play services fitness (com.google.android.gms.fitness.request.DataDeleteRequest):
// which data and sessions of a time interval to delete.
package com.google.android.gms.fitness.request;

import java.util.concurrent.TimeUnit;

public final class DataDeleteRequest {
    private final long startTimeMillis;
    private final long endTimeMillis;
    private final boolean deleteAllData;
    private final boolean deleteAllSessions;

    private DataDeleteRequest(Builder builder) {
        this.startTimeMillis = builder.startTimeMillis;
        this.endTimeMillis = builder.endTimeMillis;
        this.deleteAllData = builder.deleteAllData;
        this.deleteAllSessions = builder.deleteAllSessions;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startTimeMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endTimeMillis, TimeUnit.MILLISECONDS);
    }

    public boolean deleteAllData() {
        return deleteAllData;
    }

    public boolean deleteAllSessions() {
        return deleteAllSessions;
    }

    public static final class Builder {
        private long startTimeMillis;
        private long endTimeMillis;
        private boolean deleteAllData;
        private boolean deleteAllSessions;

        public Builder() {
        }

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit unit) {
            if (startTime <= 0 || endTime <= startTime) {
                throw new IllegalArgumentException("Invalid time interval: " + startTime + " to " + endTime);
            }
            this.startTimeMillis = unit.toMillis(startTime);
            this.endTimeMillis = unit.toMillis(endTime);
            return this;
        }

        public Builder deleteAllData() {
            deleteAllData = true;
            return this;
        }

        public Builder deleteAllSessions() {
            deleteAllSessions = true;
            return this;
        }

        public DataDeleteRequest build() {
            // Only the time interval is checked here, so a request with neither deleteAllData nor
            // deleteAllSessions builds; the library's build throws when nothing is marked for
            // deletion.
            if (startTimeMillis <= 0) {
                throw new IllegalStateException("Must specify a valid time interval");
            }
            return new DataDeleteRequest(this);
        }
    }
}
