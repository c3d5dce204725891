/*
 * Bean holding one goal's attributes: a year, a numeric value, a lock version, a status code and
 * several Long timestamps, some paired with a timezone offset. Every field uses a boxed wrapper
 * type, so any of them can be null when a value was never set. The getters and setters only store
 * and return values, with no checks or conversions, and toString prints every field.
 */
package at.dradatro.server.comm.resources.data.goals;

public class MeGoalAttributes
{
    /**
     * Boxed, so null here means the year was never set; no range check is applied.
     */
    private Integer year;
    private Integer yearTimezoneOffset;
    /**
     * Float rather than a primitive, so a missing value stays null instead of becoming 0.0.
     */
    private Float value;
    /**
     * Only stored and returned; nothing in this class increments or compares it.
     */
    private Integer lockVersion;
    /**
     * Paired with startedAtTimezoneOffset; the two are set independently, so one can be present
     * without the other.
     */
    private Long startedAt;
    private Integer startedAtTimezoneOffset;
    private Long achievedAt;
    /**
     * Unlike yearTimezoneOffset and startedAtTimezoneOffset, this offset is a Long, so its getter
     * and setter take and return Long.
     */
    private Long achievedAtTimezoneOffset;
    /**
     * Kept as a raw Integer code with no validation of its range here.
     */
    private Integer goalStatus;
    private Long createdAt;
    private Long updatedAt;
    /**
     * Stays null unless setDeletedAt is called.
     */
    private Long deletedAt;

    public Integer getYear()
    {
        return year;
    }

    public void setYear(Integer year)
    {
        this.year = year;
    }

    public Integer getYearTimezoneOffset()
    {
        return yearTimezoneOffset;
    }

    public void setYearTimezoneOffset(Integer yearTimezoneOffset)
    {
        this.yearTimezoneOffset = yearTimezoneOffset;
    }

    public Float getValue()
    {
        return value;
    }

    public void setValue(Float value)
    {
        this.value = value;
    }

    public Integer getLockVersion()
    {
        return lockVersion;
    }

    public void setLockVersion(Integer lockVersion)
    {
        this.lockVersion = lockVersion;
    }

    public Long getStartedAt()
    {
        return startedAt;
    }

    public void setStartedAt(Long startedAt)
    {
        this.startedAt = startedAt;
    }

    public Integer getStartedAtTimezoneOffset()
    {
        return startedAtTimezoneOffset;
    }

    public void setStartedAtTimezoneOffset(Integer startedAtTimezoneOffset)
    {
        this.startedAtTimezoneOffset = startedAtTimezoneOffset;
    }

    public Long getAchievedAt()
    {
        return achievedAt;
    }

    public void setAchievedAt(Long achievedAt)
    {
        this.achievedAt = achievedAt;
    }

    public Long getAchievedAtTimezoneOffset()
    {
        return achievedAtTimezoneOffset;
    }

    public void setAchievedAtTimezoneOffset(Long achievedAtTimezoneOffset)
    {
        this.achievedAtTimezoneOffset = achievedAtTimezoneOffset;
    }

    public Integer getGoalStatus()
    {
        return goalStatus;
    }

    public void setGoalStatus(Integer goalStatus)
    {
        this.goalStatus = goalStatus;
    }

    public Long getCreatedAt()
    {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt)
    {
        this.createdAt = createdAt;
    }

    public Long getUpdatedAt()
    {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt)
    {
        this.updatedAt = updatedAt;
    }

    public Long getDeletedAt()
    {
        return deletedAt;
    }

    public void setDeletedAt(Long deletedAt)
    {
        this.deletedAt = deletedAt;
    }

    @Override
    public String toString()
    {
        // The output is labelled "GoalAttributes" rather than the class name, so searches through
        // printed output must look for that label.
        return "GoalAttributes{" +
                "year=" + year +
                ", yearTimezoneOffset=" + yearTimezoneOffset +
                ", value=" + value +
                ", lockVersion=" + lockVersion +
                ", startedAt=" + startedAt +
                ", startedAtTimezoneOffset=" + startedAtTimezoneOffset +
                ", achievedAt=" + achievedAt +
                ", achievedAtTimezoneOffset=" + achievedAtTimezoneOffset +
                ", goalStatus=" + goalStatus +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", deletedAt=" + deletedAt +
                '}';
    }
}
