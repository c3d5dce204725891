/*
 * Carries category, action, label and value for sendTimedEvent; nothing here assigns them, so a
 * plain instance holds nulls and 0.
 */
package com.dradatro.android.events.model;

public class TimedEvent {

    private String category;
    private String action;
    private String label;
    private long value;

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public long getValue() {
        return value;
    }
}
