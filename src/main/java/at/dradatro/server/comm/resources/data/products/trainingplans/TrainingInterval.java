/*
 * Holds one workout interval as a bean of Integer, String and list fields, each null until set.
 */
package at.dradatro.server.comm.resources.data.products.trainingplans;

import java.util.List;

/**
 * One interval of a workout: a duration or a distance at an intensity, its place in the workout and
 * the constraints that apply to it.
 */
public class TrainingInterval {
	private Integer id;
	/**
	 * duration and distance are both kept; nothing here requires exactly one of them, so both or
	 * neither may be set.
	 */
	private Integer duration;
	private Integer distance;
	private String intensityLevel;
	private Integer sortOrder;
	/**
	 * groupNumber and groupRepeatCount are stored as given; this class neither groups intervals
	 * nor repeats them.
	 */
	private Integer groupNumber;
	private Integer groupRepeatCount;
	/**
	 * Constraints appear here only as Integer ids, kept by reference; the
	 * TrainingIntervalConstraint objects, each with an Integer id, travel in TrainingPlan's
	 * intervalConstraints list.
	 */
	private List<Integer> intervalConstraintIds;


	public Integer getId() {
		return id;
	}


	public void setId(Integer id) {
		this.id = id;
	}


	public Integer getDuration() {
		return duration;
	}


	public void setDuration(Integer duration) {
		this.duration = duration;
	}


	public Integer getDistance() {
		return distance;
	}


	public void setDistance(Integer distance) {
		this.distance = distance;
	}


	public String getIntensityLevel() {
		return intensityLevel;
	}


	public void setIntensityLevel(String intensityLevel) {
		this.intensityLevel = intensityLevel;
	}


	public Integer getSortOrder() {
		return sortOrder;
	}


	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}


	public Integer getGroupNumber() {
		return groupNumber;
	}


	public void setGroupNumber(Integer groupNumber) {
		this.groupNumber = groupNumber;
	}


	public Integer getGroupRepeatCount() {
		return groupRepeatCount;
	}


	public void setGroupRepeatCount(Integer groupRepeatCount) {
		this.groupRepeatCount = groupRepeatCount;
	}


	public List<Integer> getIntervalConstraintIds() {
		return intervalConstraintIds;
	}


	public void setIntervalConstraintIds(List<Integer> intervalConstraintIds) {
		this.intervalConstraintIds = intervalConstraintIds;
	}
}
