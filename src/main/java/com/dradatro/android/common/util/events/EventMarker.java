/*
 * An empty class with no fields or methods of its own.
 */
package com.dradatro.android.common.util.events;

public class EventMarker {
}
