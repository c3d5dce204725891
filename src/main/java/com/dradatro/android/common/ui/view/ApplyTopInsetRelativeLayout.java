/*
 * Relative layout that can pad its top by the system-window top inset. fitSystemWindows records
 * insets.top only when fitsSystemWindows is enabled, then reapplies the current flag.
 * setApplyTopInset sets the top padding to that inset or to zero and keeps the other three
 * paddings.
 */
package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ApplyTopInsetRelativeLayout extends RelativeLayout {
    private int topInset;
    private boolean applyTopInset;

    public ApplyTopInsetRelativeLayout(Context context) {
        super(context);
    }

    public ApplyTopInsetRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApplyTopInsetRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (ViewCompat.getFitsSystemWindows(this)) {
            topInset = insets.top;
            // Reapplying the stored flag lets a new inset take effect at once; returning true
            // consumes the insets.
            setApplyTopInset(applyTopInset);
            return true;
        }
        return false;
    }

    public void setApplyTopInset(boolean applyTopInset) {
        this.applyTopInset = applyTopInset;
        setPadding(
                getPaddingLeft(),
                applyTopInset ? topInset : 0,
                getPaddingRight(),
                getPaddingBottom());
    }
}
