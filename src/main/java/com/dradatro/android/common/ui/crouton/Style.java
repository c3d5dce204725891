package com.dradatro.android.common.ui.crouton;

/** Looks of a {@link Crouton}: red for a failure, green for a confirmation. */
public enum Style
{
    ALERT(0xFFFF4444),
    CONFIRM(0xFF99CC00),
    INFO(0xFF33B5E5);

    final int backgroundColor;

    Style(int backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }
}
