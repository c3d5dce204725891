/*
 * Relays each listener callback to the EventManager given at construction and tags it with the
 * inherited source. Key-value, JSON batch, name and item-change events each go to their own
 * manager method.
 */
package com.apptimize;

import java.util.List;

import org.json.JSONObject;

public class EventForwarder extends EventListenerBase implements EventListener {

	final EventManager eventManager;

	public EventForwarder(EventManager m) {
		super(m);
		eventManager = m;
	}

	@Override
	public void onKeyValue(String key, String value) {
		eventManager.onEventNameValue(source, key, value);
	}

	@Override
	public void onJsonBatch(List<JSONObject> batch) {
		eventManager.onJsonBatch(source, batch);
	}

	@Override
	public void onName(String event) {
		eventManager.onEventName(source, event);
	}

	@Override
	public void onItemsChanged(List<EventItem> items) {
		eventManager.onItemsChanged(source, items);
	}
}
