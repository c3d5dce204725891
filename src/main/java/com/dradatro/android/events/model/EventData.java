/*
 * Holds a tracked event's name, interactive flag and property map; nothing here assigns them, so
 * new EventData() holds false and nulls.
 */
package com.dradatro.android.events.model;

import java.util.HashMap;

public class EventData {

    private boolean interactive;
    private HashMap<String, Object> properties;
    private String name;

    public boolean isInteractive() {
        return interactive;
    }

    public HashMap<String, Object> getProperties() {
        return properties;
    }

    public String getName() {
        return name;
    }
}
