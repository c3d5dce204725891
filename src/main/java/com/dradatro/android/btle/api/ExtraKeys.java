/*
 * Holds the extra key name "preDelay" in a public, non-final static field.
 */
package com.dradatro.android.btle.api;

public abstract class ExtraKeys {

    public static String preDelayKey = "preDelay";

}
