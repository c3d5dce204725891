package com.dradatro.android.common.ui.notification;

/**
 * How an in-app notification looks and how long it stays: made with a
 * {@link NotificationStyleBuilder}.
 */
public class NotificationStyle
{
    final int durationMs;
    final int backgroundColor;
    final int textColor;
    final int height;
    final float textSize;

    NotificationStyle(int durationMs, int backgroundColor, int textColor, int height, float textSize)
    {
        this.durationMs = durationMs;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.height = height;
        this.textSize = textSize;
    }
}
