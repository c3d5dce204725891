/*
 * Describes one workout as a bean: its settings, its link data and its list of TrainingInterval
 * entries. An activity reaches a client either inside a TrainingDay's activities or on its own in
 * TrainingPlanDetailsResponse, and in the second case only the Integer dayReferenceId ties it to a
 * day. Getters return the stored values, lists included, without copying.
 */
package at.dradatro.server.comm.resources.data.products.trainingplans;

import java.util.List;

/**
 * One workout of a training day with its intervals.
 */
public class TrainingActivity {
	private String name;
	private String description;
	/**
	 * workoutType, sportTypeId and measurementSystem are bare Integer codes; this class does not
	 * check them against any set of values.
	 */
	private Integer workoutType;
	private Integer sportTypeId;
	private Integer measurementSystem;
	private Integer distance;
	private Integer time;
	private Integer calories;
	private Integer repeatCount;
	/**
	 * Stored, not derived: setting intervals or the warm-up and cool-down lengths does not update
	 * it.
	 */
	private Integer overallDurationInSeconds;
	/**
	 * The Boolean flags are boxed and may be null; unboxing a null into a boolean, e.g. in if
	 * (activity.getWithWarmUp()), throws NullPointerException.
	 */
	private Boolean withWarmUp;
	/**
	 * The length and its flag are separate fields, and nothing here keeps them in step, so a
	 * length can be set while the flag is false or null.
	 */
	private Integer warmupLengthInSeconds;
	private Boolean withCoolDown;
	private Integer cooldownLengthInSeconds;
	private Integer workoutGlobalId;
	/**
	 * deletedAt and accomplishedAt are Long values that stay null until set; this class gives no
	 * meaning to any particular value.
	 */
	private Long deletedAt;
	private Integer id;
	private Integer referenceId;
	/**
	 * A bare id rather than a TrainingDay reference, so an activity can be sent without its day
	 * object.
	 */
	private Integer dayReferenceId;
	private Long accomplishedAt;
	/**
	 * Kept by reference in the order given; each interval also carries its own sortOrder, which
	 * nothing here applies.
	 */
	private List<TrainingInterval> intervals;


	public Integer getId() {
		return id;
	}


	public void setId(Integer id) {
		this.id = id;
	}


	public Integer getReferenceId() {
		return referenceId;
	}


	public void setReferenceId(Integer referenceId) {
		this.referenceId = referenceId;
	}


	public Integer getDayReferenceId() {
		return dayReferenceId;
	}


	public void setDayReferenceId(Integer dayReferenceId) {
		this.dayReferenceId = dayReferenceId;
	}


	public Long getAccomplishedAt() {
		return accomplishedAt;
	}


	public void setAccomplishedAt(Long accomplishedAt) {
		this.accomplishedAt = accomplishedAt;
	}


	public List<TrainingInterval> getIntervals() {
		return intervals;
	}


	public void setIntervals(List<TrainingInterval> intervals) {
		this.intervals = intervals;
	}

	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getWorkoutType() {
		return workoutType;
	}


	public void setWorkoutType(Integer workoutType) {
		this.workoutType = workoutType;
	}

	public Integer getSportTypeId() {
		return sportTypeId;
	}


	public void setSportTypeId(Integer sportTypeId) {
		this.sportTypeId = sportTypeId;
	}

	public Integer getMeasurementSystem() {
		return measurementSystem;
	}


	public void setMeasurementSystem(Integer measurementSystem) {
		this.measurementSystem = measurementSystem;
	}

	public Integer getDistance() {
		return distance;
	}


	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	public Integer getTime() {
		return time;
	}


	public void setTime(Integer time) {
		this.time = time;
	}

	public Integer getCalories() {
		return calories;
	}


	public void setCalories(Integer calories) {
		this.calories = calories;
	}

	public Integer getRepeatCount() {
		return repeatCount;
	}


	public void setRepeatCount(Integer repeatCount) {
		this.repeatCount = repeatCount;
	}

	public Integer getOverallDurationInSeconds() {
		return overallDurationInSeconds;
	}


	public void setOverallDurationInSeconds(Integer overallDurationInSeconds) {
		this.overallDurationInSeconds = overallDurationInSeconds;
	}

	public Boolean getWithWarmUp() {
		return withWarmUp;
	}


	public void setWithWarmUp(Boolean withWarmUp) {
		this.withWarmUp = withWarmUp;
	}

	public Integer getWarmupLengthInSeconds() {
		return warmupLengthInSeconds;
	}


	public void setWarmupLengthInSeconds(Integer warmupLengthInSeconds) {
		this.warmupLengthInSeconds = warmupLengthInSeconds;
	}

	public Boolean getWithCoolDown() {
		return withCoolDown;
	}


	public void setWithCoolDown(Boolean withCoolDown) {
		this.withCoolDown = withCoolDown;
	}

	public Integer getCooldownLengthInSeconds() {
		return cooldownLengthInSeconds;
	}


	public void setCooldownLengthInSeconds(Integer cooldownLengthInSeconds) {
		this.cooldownLengthInSeconds = cooldownLengthInSeconds;
	}

	public Integer getWorkoutGlobalId() {
		return workoutGlobalId;
	}


	public void setWorkoutGlobalId(Integer workoutGlobalId) {
		this.workoutGlobalId = workoutGlobalId;
	}

	public Long getDeletedAt() {
		return deletedAt;
	}


	public void setDeletedAt(Long deletedAt) {
		this.deletedAt = deletedAt;
	}
}
