/*
 * Empty marker event; only its type carries meaning to receivers.
 */
package com.dradatro.android.gold.events;

public class GoldStateChangedEvent {
}
