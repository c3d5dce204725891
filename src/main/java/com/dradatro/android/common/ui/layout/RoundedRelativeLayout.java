/*
 * Relative layout that clips itself and its children to a rounded rectangle. The clip path is
 * rebuilt on each size change from the current size and the XML corner radius, and draw applies it
 * around all drawing.
 */
package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dradatro.android.common.AppResources;

public class RoundedRelativeLayout extends RelativeLayout {

    /**
     * Stays 0 with the context-only constructor, which gives square corners.
     */
    private float cornerRadius = 0;
    private Path clipPath = new Path();

    public RoundedRelativeLayout(Context context) {
        super(context);
        // Clears the flag that lets a ViewGroup skip its own drawing.
        setWillNotDraw(false);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);

        final TypedArray attributes = context.obtainStyledAttributes(attrs, AppResources.Styleable.RoundedRelativeLayout);

        try {
            cornerRadius = attributes.getDimension(AppResources.Styleable.RoundedRelativeLayout_rrlCornerRadius, 0);
        } finally {
            attributes.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A fresh path is built instead of adding to the old one, which would otherwise keep stale
        // outlines.
        clipPath = new Path();
        clipPath.addRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and restoring keeps the clip from affecting anything drawn after this view.
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

}
