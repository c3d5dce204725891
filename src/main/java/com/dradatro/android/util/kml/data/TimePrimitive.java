package com.dradatro.android.util.kml.data;

/**
 * A KML time: an instant ({@link Timestamp}) or an interval ({@link TimeSpan}).
 */
public interface TimePrimitive {
}
