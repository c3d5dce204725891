package com.dradatro.android.common;

/**
 * Sizes shared by the common screens.
 */
public final class UiConstants {

    /**
     * Text size (sp) of the short in-screen notifications.
     */
    public static final int notificationTextSize = 16;

    private UiConstants() {
    }
}
