/*
 * Base event identified by a name string set once in the constructor; toString appends ':' and the
 * name to Object's class-and-hash form.
 */
package com.lf.api.events;

public class Event {
	
	private String name;
	
	public Event(String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		return super.toString() + ":" + name;
	}
	
	public final String getName() {
		return this.name;
	}
	
}
