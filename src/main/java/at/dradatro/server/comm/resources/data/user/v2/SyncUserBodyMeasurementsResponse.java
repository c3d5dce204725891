/*
 * Pairs a Long now with a list of MeasureGroup entries, the same list shape the request class
 * uses. The value of now is only stored here, never computed, and both fields start null.
 */
package at.dradatro.server.comm.resources.data.user.v2;

import java.util.List;

public class SyncUserBodyMeasurementsResponse {

    private Long now;
    private List<MeasureGroup> measureGroups;

    public Long getNow() {
        return now;
    }

    public void setNow(Long now) {
        this.now = now;
    }

    public List<MeasureGroup> getMeasureGroups() {
        return measureGroups;
    }

    public void setMeasureGroups(List<MeasureGroup> measureGroups) {
        this.measureGroups = measureGroups;
    }

    @Override
    public String toString() {
        // Each group's own toString output appears nested in list brackets inside this string.
        return "SyncUserBodyMeasurementsResponse [now=" + now + ", measureGroups=" + measureGroups + "]";
    }
}
