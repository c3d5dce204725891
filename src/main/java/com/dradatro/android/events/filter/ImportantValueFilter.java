/*
 * Accepts an event only when its importance flag equals the configured one and its category
 * matches. A NOT_SET category on the filter matches every category.
 */
package com.dradatro.android.events.filter;

import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.common.util.events.filter.EventFilter;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.sensor.Sensor;

public class ImportantValueFilter<T extends ProcessedSensorEvent> implements EventFilter{

    boolean important;
    Sensor.SourceCategory sourceCategory;

    @Override
    public final boolean accepts(final Event event) {
        // The cast expects a ProcessedSensorEvent or null; a null event is never accepted.
        final ProcessedSensorEvent processedRaceSensorEvent = (ProcessedSensorEvent) event;
        boolean accepted = false;

        if (processedRaceSensorEvent != null) {
            // The importance test amounts to important == isImportant(). Example: a filter built
            // with (false) keeps a non-important event of any category and drops every important
            // one.
            if ((sourceCategory.equals(Sensor.SourceCategory.NOT_SET)
                    || sourceCategory.equals(processedRaceSensorEvent.getSourceCategory()))
                    && ((important && (processedRaceSensorEvent.isImportant()))
                    || (!important && !(processedRaceSensorEvent.isImportant())))) {
                accepted = true;
            }
        }

        return accepted;
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    public ImportantValueFilter(final boolean important) {
        this.important = important;
        // With the one-argument constructor there is no category restriction.
        this.sourceCategory = Sensor.SourceCategory.NOT_SET;
    }

    /**
     * Delegates with the important argument, so this constructor filters by the given importance
     * and category.
     */
    public ImportantValueFilter(final boolean important, final Sensor.SourceCategory sourceCategory) {
        this(important);
        this.sourceCategory = sourceCategory;
    }
}
