/* Stand-in for the Apptimize A/B testing SDK's entry point (com.apptimize.Apptimize), which no
 * registry serves. It records nothing outside the app: user attributes are kept in memory in this
 * process, events go nowhere, and no test is ever enrolled, so getTestInfo() is empty and every
 * caller sees the original (control) behaviour. */
package com.apptimize;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Apptimize {

    private static final Map<String, Object> userAttributes = new HashMap<String, Object>();

    private Apptimize() {
    }

    public static synchronized void setUserAttribute(String name, String value) {
        putAttribute(name, value);
    }

    public static synchronized void setUserAttribute(String name, int value) {
        putAttribute(name, Integer.valueOf(value));
    }

    public static synchronized void setUserAttribute(String name, double value) {
        putAttribute(name, Double.valueOf(value));
    }

    public static synchronized void setUserAttribute(String name, boolean value) {
        putAttribute(name, Boolean.valueOf(value));
    }

    private static void putAttribute(String name, Object value) {
        if (name == null) {
            return;
        }
        if (value == null) {
            userAttributes.remove(name);
        } else {
            userAttributes.put(name, value);
        }
    }

    /** Nothing is sent anywhere: no test depends on events here. */
    public static void track(String eventName) {
    }

    /** Tests the user is enrolled in, by test name: none, as no test server is reached. */
    public static Map<String, ApptimizeTestInfo> getTestInfo() {
        return Collections.emptyMap();
    }
}
