/*
 * Models an event that carries an Integer priority and an optional target object, and defines how
 * two events compare by priority. Subclasses fix the priority in their constructors. Sorting a
 * collection of these events follows Integer order, so lower numbers come first.
 */
package com.dradatro.android.common.util.events;

/**
 * An event which has a priority. Events are ordered by their priority.
 *
 */
public abstract class PriorityEvent implements Comparable<PriorityEvent>{
	private Integer priority;
	private Object target;
	
	/**
	 * Creates a new PriorityEvent with a specific priority.
	 * @param priority The priority of this event.
	 */
	public PriorityEvent(Integer priority) {
		this.priority = priority;
	}
	
	@Override
	public int compareTo(PriorityEvent another) {
		if(another == null){
			return 1;
		}
		if(priority == null){
			return -1;
		}
		return priority.compareTo(another.priority);
	}

	/**
	 * Gets the priority of this event.
	 * @return The priority of this event.
	 */
	public Integer getPriority() {
		return priority;
	}

	/**
	 * Sets the priority of this event.
	 * @param priority The priority.
	 */
	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	/**
	 * Sets the target.
	 * @param target The target.
	 */
	public void setTarget( Object target) {
		this.target = target;
	}

	/**
	 * Gets the target.
	 * @return The target.
	 */
	public Object getTarget(){
		return this.target;
	}
}
