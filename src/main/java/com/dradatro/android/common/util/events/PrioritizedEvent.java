/*
 * Base for events ordered by an Integer priority, where lower values sort first, with an optional
 * target object that is set separately from construction.
 */
package com.dradatro.android.common.util.events;

public abstract class PrioritizedEvent implements Comparable<PrioritizedEvent> {

    private Integer priority;
    private Object target;

    /**
     * Constructs a new PrioritizedEvent
     *
     * @param priority the priority of the event.
     */
    public PrioritizedEvent(Integer priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(PrioritizedEvent anotherEvent) {
        // A null other event makes this event sort after it.
        if (anotherEvent == null) {
            return 1;
        }

        // A null own priority makes this event sort first.
        if (priority == null) {
            return -1;
        }

        // For example, priority 2 compared with 5 gives a negative result, so 2 sorts first.
        return priority.compareTo(anotherEvent.priority);
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }
}
