/*
 * Describes one group of body measurements: an id, a MeasureData payload and three Long timestamps
 * for when the group was measured, updated and deleted. With no explicit constructor, every field
 * starts null and is filled only through setters.
 */
package at.dradatro.server.comm.resources.data.user.v2;

import at.dradatro.server.comm.resources.data.user.MeasureData;

public class MeasureGroup {

    private Long id;
    private Long measuredAt;
    private MeasureData measures;
    private Long updatedAt;
    /**
     * Null unless set; the class only stores this value and nothing here filters or acts on it.
     */
    private Long deletedAt;

    public MeasureData getMeasures() {
        return measures;
    }

    public void setMeasures(MeasureData measures) {
        this.measures = measures;
    }

    public Long getMeasuredAt() {
        return measuredAt;
    }

    public void setMeasuredAt(Long measuredAt) {
        this.measuredAt = measuredAt;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }
    
    public Long getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(Long deletedAt) {
        this.deletedAt = deletedAt;
    }

    @Override
    public String toString() {
        // Prints measures first, through MeasureData's own toString, then the id and timestamps as
        // raw numbers.
        return "MeasureGroup [measures=" + measures + ", measuredAt=" + measuredAt + ", id=" + id + ", updatedAt=" + updatedAt + ", deletedAt=" + deletedAt + "]";
    }
}
