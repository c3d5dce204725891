/*
 * Holds one training week's attributes as nullable wrapper fields with plain getters and setters,
 * extending BaseTrainingPlanAttributes, from which lockVersion is inherited. Gson reads the
 * @JsonAdapter annotation, so only endedAt goes through ExcludeIfNullAdapterLong while the other
 * fields use Gson's default handling.
 */
package at.dradatro.server.comm.resources.users.data.resources.trainingplan;

import com.google.gson.annotations.JsonAdapter;
import com.dradatro.android.network.base.jsonadapter.ExcludeIfNullAdapterLong;

public class TrainingWeekAttributes extends BaseTrainingPlanAttributes
{

    private Integer cardioTargetTime;
    private Integer completedDays;
    /**
     * Gson delegates reading and writing of this field to the named adapter class instead of its
     * reflective Long handling.
     */
    @JsonAdapter(ExcludeIfNullAdapterLong.class)
    private Long endedAt;
    private String intensityFeedback;
    private Integer level;
    private Integer plannedDays;
    /**
     * Unlike endedAt, startedAt carries no adapter, so Gson writes it with its default rules.
     */
    private Long startedAt;
    private Integer week;

    public Integer getCardioTargetTime() {
        return cardioTargetTime;
    }

    public void setCardioTargetTime(Integer cardioTargetTime) {
        this.cardioTargetTime = cardioTargetTime;
    }

    public Integer getCompletedDays() {
        return completedDays;
    }

    public void setCompletedDays(Integer completedDays) {
        this.completedDays = completedDays;
    }

    public Long getEndedAt() {
        return endedAt;
    }

    public void setEndedAt(Long endedAt) {
        this.endedAt = endedAt;
    }

    public String getIntensityFeedback() {
        return intensityFeedback;
    }

    public void setIntensityFeedback(String intensityFeedback) {
        this.intensityFeedback = intensityFeedback;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getPlannedDays() {
        return plannedDays;
    }

    public void setPlannedDays(Integer plannedDays) {
        this.plannedDays = plannedDays;
    }

    public Long getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(Long startedAt) {
        this.startedAt = startedAt;
    }

    public Integer getWeek() {
        return week;
    }

    public void setWeek(Integer week) {
        this.week = week;
    }

    /**
     * Lists every field declared here plus the inherited lockVersion.
     */
    @Override
    public String toString() {
        return "TrainingWeekAttributes [cardioTargetTime=" + cardioTargetTime + ", completedDays=" + completedDays
                + ", endedAt=" + endedAt + ", intensityFeedback=" + intensityFeedback + ", level=" + level
                + ", plannedDays=" + plannedDays + ", startedAt=" + startedAt + ", week=" + week
                + ", lockVersion=" + lockVersion + "]";
    }
}
