/*
 * One stage of a chain that transforms each sensor sample, tuned by window size and session state.
 */
package com.dradatro.android.sensor;

import com.dradatro.android.data.SensorData;

public interface Filter<T extends SensorData> {

    /*
     * Two namings of the same three steps are in use: apply, setWindowSize and setOptions, and
     * applyFilter, configureFilter and resetFilter. A filter implements one set; the other set
     * passes on to it.
     */
    public default T apply(T source) {
        return applyFilter(source);
    }

    public default void setWindowSize(int windowSize) {
        configureFilter(windowSize);
    }

    public default void setOptions(boolean sessionActive, boolean sessionPaused) {
        resetFilter(sessionActive, sessionPaused);
    }

    public default T applyFilter(T source) {
        return apply(source);
    }

    public default void configureFilter(int option) {
        setWindowSize(option);
    }

    public default void resetFilter(boolean sessionActive, boolean sessionPaused) {
        setOptions(sessionActive, sessionPaused);
    }
}
