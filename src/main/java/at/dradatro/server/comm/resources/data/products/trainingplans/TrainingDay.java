/*
 * Holds one scheduled training day as a bean, and provides a shared yyyy-MM-dd format for writing
 * or reading the day's date as text.
 */
package at.dradatro.server.comm.resources.data.products.trainingplans;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One day of a training plan and the activities planned for it.
 */
public class TrainingDay {
	/**
	 * The form of a day's scheduled date as text, e.g. 2015-03-31.
	 */
	public static final SimpleDateFormat scheduledAtDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private Integer id;
	private Integer referenceId;
	private Integer weekNumber;
	private Integer dayNumber;
	/**
	 * Held as a full Date; formatting it with scheduledAtDateFormat keeps only the day, so a value
	 * at 14:00 on 2015-03-31 gives "2015-03-31" and the time is dropped.
	 */
	private Date scheduledAt;
	private Long accomplishedAt;
	/**
	 * Kept by reference, not copied; each TrainingActivity in it also has a dayReferenceId that
	 * this class neither sets nor checks.
	 */
	private List<TrainingActivity> activities;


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


	public Integer getWeekNumber() {
		return weekNumber;
	}


	public void setWeekNumber(Integer weekNumber) {
		this.weekNumber = weekNumber;
	}


	public Integer getDayNumber() {
		return dayNumber;
	}


	public void setDayNumber(Integer dayNumber) {
		this.dayNumber = dayNumber;
	}


	public Date getScheduledAt() {
		return scheduledAt;
	}


	public void setScheduledAt(Date scheduledAt) {
		this.scheduledAt = scheduledAt;
	}


	public Long getAccomplishedAt() {
		return accomplishedAt;
	}


	public void setAccomplishedAt(Long accomplishedAt) {
		this.accomplishedAt = accomplishedAt;
	}


	public List<TrainingActivity> getActivities() {
		return activities;
	}


	public void setActivities(List<TrainingActivity> activities) {
		this.activities = activities;
	}
}
