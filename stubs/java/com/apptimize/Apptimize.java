/* Stand-in for the Apptimize SDK's public entry point (com.apptimize.Apptimize, not served by any
 * registry): with no experiment server, the user is enrolled in no test; attributes and tracked
 * events are kept in memory for this process only. */
package com.apptimize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Apptimize {

    private static final Map<String, Object> userAttributes = new HashMap<String, Object>();
    private static final List<String> trackedEvents = new ArrayList<String>();

    private Apptimize() {
    }

    /** The tests this user is enrolled in, by test name: none without an experiment server. */
    public static Map<String, ApptimizeTestInfo> getTestInfo() {
        return Collections.emptyMap();
    }

    public static synchronized void setUserAttribute(String name, String value) {
        userAttributes.put(name, value);
    }

    public static synchronized void setUserAttribute(String name, int value) {
        userAttributes.put(name, Integer.valueOf(value));
    }

    public static synchronized void setUserAttribute(String name, boolean value) {
        userAttributes.put(name, Boolean.valueOf(value));
    }

    public static synchronized void track(String eventName) {
        trackedEvents.add(eventName);
    }
}
