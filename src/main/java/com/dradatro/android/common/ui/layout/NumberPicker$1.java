package com.dradatro.android.common.ui.layout;

import java.util.Formatter;

/**
 * The builder is cleared before each call so output never accumulates. "%02d" gives 5 as "05" and
 * leaves 123 as "123".
 */
final class NumberPicker$1 implements NumberPicker.Formatter {
    final StringBuilder mBuilder = new StringBuilder();
    final Formatter mFmt = new Formatter(mBuilder);
    final Object[] mArgs = new Object[1];

    @Override
    public final String format(int i) {
        this.mArgs[0] = Integer.valueOf(i);
        this.mBuilder.delete(0, this.mBuilder.length());
        this.mFmt.format("%02d", this.mArgs);
        return this.mFmt.toString();
    }
}
