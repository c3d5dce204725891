/*
 * Carries one heart rate sync from a client: measure groups to store, string entries naming
 * measurements to delete, and a lastUpdatedAt value as a nullable Long. The two lists are
 * independent, so a request may only add, only delete, or do both, and either list may be null.
 * toString prints all three fields, with the lists shown through List.toString.
 */
package at.dradatro.server.comm.resources.data.user;

import at.dradatro.server.comm.resources.data.user.v2.MeasureGroup;

import java.util.List;

/**
 * 'Sync user heart rate' request object class.<br>
 * This request is used by the clients to synchronize locally made measurements
 * to the server.<br>
 * It contains a list of all measurements that were made since the clients last
 * synchronization.<br>
 * If measurements should be deleted on the server during the synchronization
 * they can be included in the 'measurements to be deleted' list.
 */
public class SyncUserHeartRateRequest {

    /**
     * ==================================================
     * MEASURE GROUPS
     * ==================================================
     */
    private List<MeasureGroup> measureGroups;

    /**
     * Returns the stored list itself, so edits made through it change the request.
     */
    public List<MeasureGroup> getMeasureGroups() {
        return measureGroups;
    }

    public void setMeasureGroups(List<MeasureGroup> measureGroups) {
        this.measureGroups = measureGroups;
    }

    /**
     * ==================================================
     * MEASUREMENTS TO BE DELETED
     * ==================================================
     */
    private List<String> measurementsToBeDeleted;

    /**
     * Entries are plain strings; duplicates are neither removed nor checked here.
     */
    public List<String> getMeasurementsToBeDeleted() {
        return measurementsToBeDeleted;
    }

    public void setMeasurementsToBeDeleted(List<String> measurementsToBeDeleted) {
        this.measurementsToBeDeleted = measurementsToBeDeleted;
    }

    /**
     * ==================================================
     * LAST UPDATED AT
     * ==================================================
     */
    private Long lastUpdatedAt;

    /**
     * Null is distinct from 0, and unboxing an unset value throws.
     */
    public Long getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    public void setLastUpdatedAt(Long lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
    }

    @Override
    public String toString() {
        return "SyncUserHeartRateRequest [measureGroups=" + measureGroups + ", measurementsToBeDeleted="
                + measurementsToBeDeleted + ", lastUpdatedAt=" + lastUpdatedAt + "]";
    }
}
