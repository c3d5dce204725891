/*
 * Holds intent extra keys; PRE_DELAY carries the "init_start" delay in milliseconds.
 */
package com.dradatro.android.btle.api;

public abstract class BtleExtras {
    public static String PRE_DELAY = "preDelay";
}
