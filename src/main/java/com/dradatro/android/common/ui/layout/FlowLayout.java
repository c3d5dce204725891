/*
 * Lays children out left to right and wraps them onto new rows, like text. Measuring does all the
 * placement work: it stores each child's position in its FlowLayout.LayoutParams, and onLayout
 * then only copies those positions. Per-child parameters can override the horizontal gap and force
 * a row break after a child. When drawing, children with such parameters also get small red line
 * marks beside their right edge.
 */
package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.common.AppResources;

public class FlowLayout extends ViewGroup {
    private int verticalSpacing;
    private int horizontalSpacing;

    private Paint paint;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both gaps default to 0 pixels when the attributes are absent.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, AppResources.Styleable.FlowLayout);

        try {
            horizontalSpacing = attributes.getDimensionPixelSize(AppResources.Styleable.FlowLayout_horizontalSpacing, 0);
            verticalSpacing = attributes.getDimensionPixelSize(AppResources.Styleable.FlowLayout_verticalSpacing, 0);
        } finally {
            attributes.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Right limit for children is the offered width minus right padding, so a child is never
        // started past that edge.
        int w = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        int wmode = MeasureSpec.getMode(widthMeasureSpec);

        boolean limit = false;

        // With an unspecified width there is no limit, so every child stays on one row.
        if (wmode != MeasureSpec.UNSPECIFIED) {
            limit = true;
        }

        int y = 0;
        int x = 0;
        int l = 0;
        int maxx = 0;
        int maxy = 0;

        boolean lastForced = false;

        y = getPaddingTop();
        x = getPaddingLeft();

        int count = getChildCount();

        // spacing of the last measured child, used for the final width
        int currentHorizontalSpacing = 0;
        // spacing added to x after the last visible child
        int previousHorizontalSpacing = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // A child's own gap replaces the layout gap only when it is positive; the default -1
            // from XML keeps the layout gap.
            currentHorizontalSpacing = horizontalSpacing;
            if (lp.horizontalSpacing > 0) {
                currentHorizontalSpacing = lp.horizontalSpacing;
            }


            // Wraps when the previous child asked for a break or this child would cross the limit.
            // Example with width 300, no padding, gap 10 and three children 120 wide: x goes 0,
            // 130, 260; the third would end at 380 > 300, so it starts a new row and the row width
            // becomes 260 − 10 = 250.
            if (limit && ((lastForced == true) || ((x + child.getMeasuredWidth()) > w))) {
                // The new row starts below the tallest child of the row just closed, plus the
                // vertical gap.
                y = y + l + verticalSpacing;
                // Closes the row before x resets. The spacing added after the row's last child is
                // subtracted to drop that gap.
                maxx = Math.max(maxx, x - previousHorizontalSpacing);
                x = getPaddingLeft();
                l = 0;
            }

            // Positions are stored for onLayout; a GONE child still gets one but takes no space.
            lp.positionX = x;
            lp.positionY = y;

            if (child.getVisibility() != GONE) {
                x += child.getMeasuredWidth() + currentHorizontalSpacing;
                previousHorizontalSpacing = currentHorizontalSpacing;
                l = Math.max(l, child.getMeasuredHeight());
            }

            // A break request applies to the next child, so the flagged child stays at the end of
            // its row.
            lastForced = lp.breakLine;
        }

        // Closes the last row the same way; in the example above, 130 − 10 = 120, so the width
        // stays 250.
        maxx = Math.max(maxx, x - currentHorizontalSpacing);
        maxx += getPaddingRight();

        maxy = y + l;
        maxy += getPaddingBottom();

        // resolveSize fits the wanted size into the parent's spec, e.g. clamping it to an AT_MOST
        // limit.
        setMeasuredDimension(
                resolveSize(maxx, widthMeasureSpec),
                resolveSize(maxy, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            child.layout(
                    layoutParams.positionX,
                    layoutParams.positionY,
                    layoutParams.positionX + child.getMeasuredWidth(),
                    layoutParams.positionY + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // After the child is drawn, a custom gap is shown as a red bracket spanning that gap, and
        // a line break as a small hook at the right edge.
        boolean result = super.drawChild(canvas, child, drawingTime);
        LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();

        if (layoutParams.horizontalSpacing > 0) {
            float x = (float) child.getRight();
            float y = child.getTop() + child.getHeight() / 2.0f;
            float halfHeight = 4;

            canvas.drawLine(x, y - halfHeight, x, y + halfHeight, paint);
            canvas.drawLine(x, y, x + layoutParams.horizontalSpacing, y, paint);
            canvas.drawLine(x + layoutParams.horizontalSpacing, y - halfHeight, x + layoutParams.horizontalSpacing, y + halfHeight, paint);
        }

        if (layoutParams.breakLine) {
            float x = (float) child.getRight();
            float y = child.getTop() + child.getHeight() / 2.0f;
            float deltaY = 6;
            float deltaX = deltaY;

            canvas.drawLine(x, y, x, y + deltaY, paint);
            canvas.drawLine(x, y + deltaY, x + deltaX, y + deltaY, paint);
        }

        return result;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only FlowLayout.LayoutParams carry the position and break fields that measuring casts
        // to.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return createLayoutParams(p);
    }

    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new FlowLayout.LayoutParams(getContext(), attrs);
    }

    protected LayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
        // Only width and height are copied, so a custom gap or break from other params is lost.
        return new FlowLayout.LayoutParams(p.width, p.height);
    }

    /**
     * positionX and positionY are written by onMeasure; horizontalSpacing and breakLine are read
     * from child XML or set directly.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        int positionX;
        int positionY;
        public int horizontalSpacing;
        public boolean breakLine;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            final TypedArray attributes = context.obtainStyledAttributes(attrs, AppResources.Styleable.FlowLayout_LayoutParams);

            try {
                // -1 marks an unset gap; the int constructor leaves it at 0, which also means
                // unset.
                horizontalSpacing = attributes.getDimensionPixelSize(AppResources.Styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, -1);
                breakLine = attributes.getBoolean(AppResources.Styleable.FlowLayout_LayoutParams_layout_breakLine, false);
            } finally {
                attributes.recycle();
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
