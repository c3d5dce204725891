/*
 * Holds a goal's attributes as nullable wrapper fields with getters and setters, and, unlike the
 * training plan attribute classes, declares its own lockVersion. The three timestamps createdAt,
 * deletedAt and updatedAt carry @JsonAdapter(ExcludeIfNullAdapterLong.class), so Gson hands them
 * to that adapter, while the remaining fields use Gson's default reflective mapping.
 */
package at.dradatro.server.comm.resources.users.data.user;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;

import com.google.gson.annotations.JsonAdapter;
import com.dradatro.android.network.base.jsonadapter.ExcludeIfNullAdapterLong;

public class GoalAttributes extends Attributes
{
    /**
     * achievedAt and startedAt carry no adapter, so Gson treats them like the plain fields.
     */
    private Long achievedAt;
    /**
     * This offset is a Long, while startedAtTimezoneOffset and yearTimezoneOffset are Integer, so
     * their setters take different types.
     */
    private Long achievedAtTimezoneOffset;
    @JsonAdapter(ExcludeIfNullAdapterLong.class)
    private Long createdAt;
    @JsonAdapter(ExcludeIfNullAdapterLong.class)
    private Long deletedAt;
    private Integer goalStatus;
    /**
     * Declared in this class; GoalAttributes extends Attributes directly, not
     * BaseTrainingPlanAttributes.
     */
    private Integer lockVersion;
    private Long startedAt;
    private Integer startedAtTimezoneOffset;
    @JsonAdapter(ExcludeIfNullAdapterLong.class)
    private Long updatedAt;
    /**
     * A Float wrapper, so it reads as null rather than 0 when the value was never set.
     */
    private Float value;
    private Integer year;
    private Integer yearTimezoneOffset;

    public Long getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(Long deletedAt) {
        this.deletedAt = deletedAt;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Integer getYearTimezoneOffset() {
        return yearTimezoneOffset;
    }

    public void setYearTimezoneOffset(Integer yearTimezoneOffset) {
        this.yearTimezoneOffset = yearTimezoneOffset;
    }

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }

    public Integer getLockVersion() {
        return lockVersion;
    }

    public void setLockVersion(Integer lockVersion) {
        this.lockVersion = lockVersion;
    }

    public Integer getGoalStatus() {
        return goalStatus;
    }

    public void setGoalStatus(Integer goalStatus) {
        this.goalStatus = goalStatus;
    }

    public Long getAchievedAt() {
        return achievedAt;
    }

    public void setAchievedAt(Long achievedAt) {
        this.achievedAt = achievedAt;
    }

    public Long getAchievedAtTimezoneOffset() {
        return achievedAtTimezoneOffset;
    }

    public void setAchievedAtTimezoneOffset(Long achievedAtTimezoneOffset) {
        this.achievedAtTimezoneOffset = achievedAtTimezoneOffset;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Long getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(Long startedAt) {
        this.startedAt = startedAt;
    }

    public Integer getStartedAtTimezoneOffset() {
        return startedAtTimezoneOffset;
    }

    public void setStartedAtTimezoneOffset(Integer startedAtTimezoneOffset) {
        this.startedAtTimezoneOffset = startedAtTimezoneOffset;
    }

}
