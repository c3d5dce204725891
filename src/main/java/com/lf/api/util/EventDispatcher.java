package com.lf.api.util;

import android.util.Log;

import com.lf.api.model.RandomId;
import com.lf.api.session.NamedSession;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Holds the Map of listeners to the RandomID object
 * 
 * 
 */
public class EventDispatcher {

	Map<String , HashSet<RandomId>> listeners = new HashMap<String , HashSet<RandomId>>(); 
	
	/**
	 * generic event handler. calls the attach method on the registered listeners
	 * 
	 * @param e
	 * 			Custom object holds the result which will be passed to the associated Listeners
	 */
	public void dispatch(NamedSession e){ 
		HashSet<RandomId> set = listeners.get(e.getName());
		if (set != null){
			Log.i("EventDispatcher", "notnull");
		for (RandomId id : set ){
			id.attach(e);
		}
	}
	}

}
