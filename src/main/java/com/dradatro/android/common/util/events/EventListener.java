/*
 * Single-method callback that receives an event of type T.
 */
package com.dradatro.android.common.util.events;

public interface EventListener<T extends Event> {

	void onEvent(T event);

}
