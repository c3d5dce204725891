/*
 * A FrameLayout that measures its height under the same constraint as its width, so it comes out
 * square whenever the width is exact.
 */
package com.dradatro.android.equipment.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both axes, so any height given by the parent is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
