package com.dradatro.android.common.util.events;

/**
 * An event that carries no additional information.
 */
public class EmptyEvent {

}
