package com.dradatro.android.common.ui.notification;

import android.graphics.Color;
import android.view.ViewGroup;

/** Builds a {@link NotificationStyle}; unset values default to 3 s, dark grey, white 16sp text, wrapped height. */
public class NotificationStyleBuilder
{
    private int durationMs = 3000;
    private int backgroundColor = 0xFF333333;
    private int textColor = Color.WHITE;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private float textSize = 16f;

    public NotificationStyleBuilder setDuration(int durationMs)
    {
        this.durationMs = durationMs;
        return this;
    }

    public NotificationStyleBuilder setBackgroundColor(int backgroundColor)
    {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public NotificationStyleBuilder setTextColor(int textColor)
    {
        this.textColor = textColor;
        return this;
    }

    /** A height in pixels, or a layout constant such as -2 (wrap content). */
    public NotificationStyleBuilder setHeight(int height)
    {
        this.height = height;
        return this;
    }

    /** Text size in sp. */
    public NotificationStyleBuilder setTextSize(float textSize)
    {
        this.textSize = textSize;
        return this;
    }

    public NotificationStyle build()
    {
        return new NotificationStyle(durationMs, backgroundColor, textColor, height, textSize);
    }
}
