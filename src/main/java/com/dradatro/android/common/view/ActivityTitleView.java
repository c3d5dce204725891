/*
 * Shows its text in upper case: the one-argument setText of TextView forwards to the two-argument
 * setText overridden here, so every text the view displays is converted first.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ActivityTitleView extends TextView {

    public ActivityTitleView(Context context) {
        this(context, null);
    }

    public ActivityTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Upper-cases using the default locale; a null text is passed on as is.
        super.setText(text == null ? null : text.toString().toUpperCase(), type);
    }
}
