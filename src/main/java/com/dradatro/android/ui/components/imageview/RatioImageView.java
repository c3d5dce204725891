/*
 * An ImageView that runs the normal measure pass, then replaces the measured size with a
 * RatioMeasurer result. The measurer reads the fixed dimension, the width and height ratios and
 * the status bar flag from this view's own attribute set.
 */
package com.dradatro.android.ui.components.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dradatro.android.ui.components.ComponentResources.Styleables;
import com.dradatro.android.ui.components.ratio.RatioMeasurer;

public class RatioImageView extends ImageView {
    RatioMeasurer measurer;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        measurer = new RatioMeasurer(context);
        measurer.loadAttributes(attrs,
                Styleables.RatioImageView,
                Styleables.RatioImageView_rivFixedDimension,
                Styleables.RatioImageView_rivWidthRatio,
                Styleables.RatioImageView_rivHeightRatio,
                Styleables.RatioImageView_rivAddStatusBar);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first so that the measurer has a width or height to keep fixed
        // and derive the other from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measurer.measure(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(measurer.getWidth(), measurer.getHeight());
    }
}
