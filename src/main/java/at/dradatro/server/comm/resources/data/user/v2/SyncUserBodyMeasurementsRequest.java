/*
 * Pairs a Long lastUpdatedAt with a list of MeasureGroup entries. Both stay null until their
 * setters run, and the class only carries them without any checks.
 */
package at.dradatro.server.comm.resources.data.user.v2;

import java.util.List;

public class SyncUserBodyMeasurementsRequest {

    private Long lastUpdatedAt;
    private List<MeasureGroup> measureGroups;

    public Long getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    public void setLastUpdatedAt(Long lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
    }

    public List<MeasureGroup> getMeasureGroups() {
        return measureGroups;
    }

    public void setMeasureGroups(List<MeasureGroup> measureGroups) {
        this.measureGroups = measureGroups;
    }

    @Override
    public String toString() {
        // The list prints each MeasureGroup through MeasureGroup.toString, so a request with one
        // group shows that group's fields inline within brackets.
        return "SyncUserBodyMeasurementsRequest [lastUpdatedAt=" + lastUpdatedAt + ", measureGroups=" + measureGroups + "]";
    }
}
