package com.dradatro.android.util;

/**
 * The settings' helper for diagnostic output; the app hands out one instance through the
 * settings provider.
 */
public class DebugLogHelper {

    public DebugLogHelper() {
    }
}
