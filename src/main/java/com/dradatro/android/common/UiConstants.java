package com.dradatro.android.common;

/**
 * Fixed values for the look of the shared screens that are not resources.
 */
public final class UiConstants {

    /**
     * Text size, in scaled pixels, of the short notifications shown after a badge was shared or
     * failed to load.
     */
    public static final int notificationTextSize = 16;
}
