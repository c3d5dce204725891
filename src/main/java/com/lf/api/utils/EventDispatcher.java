/*
 * Maps event names to listener sets and looks up the set for a dispatched event's name.
 */
package com.lf.api.utils;

import android.util.Log;

import com.lf.api.events.Event;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class EventDispatcher {

	Map listeners = new HashMap();
	
	public final void dispatch(Event event) {
		// Stored values must be HashSets or this cast throws; an unknown name returns null and
		// dispatch does nothing.
		HashSet listeners = (HashSet) this.listeners.get(event.getName());
		
		if(listeners!=null) {
			Log.i("EventDispatcher","notnull");
			for (Object object : listeners) {
			}
		}
		
	}
	
}
