/*
 * One stage of a chain that transforms each sensor sample, tuned by window size and session state.
 */
package com.dradatro.android.sensor;

import com.dradatro.android.data.SensorData;

public interface Filter<T extends SensorData> {

    public T apply(T source);

    public void setWindowSize(int windowSize);

    public void setOptions(boolean sessionActive, boolean sessionPaused);
}
