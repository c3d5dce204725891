/*
 * Holds the content of one Facebook post as mutable fields, with a getter and setter for each
 * field and a toString that prints every field. Nothing is validated or defaulted. Every field,
 * including the boxed fbExplicitlyShared and fbFeeling, starts as null and stays null until its
 * setter runs, so callers must treat null as "not set". The actions list is stored and returned by
 * reference, so later changes a caller makes to that list show through getActions.
 */
package at.dradatro.server.comm.resources.data.socialmedia;

import java.io.Serializable;
import java.util.List;

public class FacebookPost implements Serializable {

	private String name;
	private String link;
	private String caption;
	private String description;
	private String picture;
	private String message;
	private String properties;
	/**
	 * Null until setActions runs; toString prints it through the list's own toString, which gives
	 * the elements in brackets, or the text null when unset.
	 */
	private List<FacebookActionLink> actions;

	private String course;
	
	private String sportActivity;
	
	/**
	 * A boxed Boolean with three states: true, false, and null for unset. Unboxing a null value
	 * into a boolean throws NullPointerException.
	 */
	private Boolean fbExplicitlyShared;
	
	private String measurement;
	
	/**
	 * Kept as a String, so no date or time format is checked here.
	 */
	private String endTime;
	/**
	 * A Long rather than a long, so an unset value stays null instead of becoming 0.
	 */
	private Long fbFeeling;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<FacebookActionLink> getActions() {
		return actions;
	}

	public void setActions(List<FacebookActionLink> actions) {
		this.actions = actions;
	}
	
	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	
	public String getSportActivity() {
		return sportActivity;
	}

	
	public void setSportActivity(String sportActivity) {
		this.sportActivity = sportActivity;
	}

	
	public Boolean getFbExplicitlyShared() {
		return fbExplicitlyShared;
	}

	
	public void setFbExplicitlyShared(Boolean fbExplicitlyShared) {
		this.fbExplicitlyShared = fbExplicitlyShared;
	}

	
	public String getMeasurement() {
		return measurement;
	}

	
	public void setMeasurement(String measurement) {
		this.measurement = measurement;
	}

	
	public String getEndTime() {
		return endTime;
	}

	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Long getFbFeeling() {
		return fbFeeling;
	}

	public void setFbFeeling(Long fbFeeling) {
		this.fbFeeling = fbFeeling;
	}

	@Override
	public String toString() {
		// Lists all fourteen fields in declaration order; string concatenation turns each null
		// field into the text null.
		return "FacebookPost [name=" + name + ", link=" + link + ", caption=" + caption + ", description=" + description + ", picture=" + picture + ", message=" + message + ", properties=" + properties
				+ ", actions=" + actions + ", course=" + course + ", sportActivity=" + sportActivity + ", fbExplicitlyShared=" + fbExplicitlyShared + ", measurement=" + measurement + ", endTime=" + endTime
				+ ", fbFeeling=" + fbFeeling + "]";
	}
}
