package com.dradatro.android.common.ui.snackbar;

/** The kind of message a snackbar carries, which decides its colour. */
public enum SnackbarStyle
{
    SUCCESS(0xFF388E3C),
    ERROR(0xFFD32F2F),
    INFO(0xFF323232);

    final int backgroundColor;

    SnackbarStyle(int backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }
}
