package com.dradatro.android.events;

/**
 * Tells that a list item was popped off its list.
 */
public class ListItemPoppedEvent {
}
