/*
 * Computes a width and height from one measured dimension and a width:height ratio, optionally
 * adding the system status bar height to the height. The caller passes its own styleable array and
 * indices to loadAttributes, so different views can share it with their own attributes. measure
 * must run before the getters, which return 0 until then.
 */
package com.dradatro.android.ui.components.ratio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class RatioMeasurer {
    private int width;
    private int height;
    private boolean fixedWidth = true;
    private float widthRatio;
    private float heightRatio;
    private Context context;
    private boolean addStatusBar;

    public RatioMeasurer(Context context) {
        this.context = context;
    }

    public void loadAttributes(AttributeSet attrs, int[] styleable, int index_fixedDimension, int index_widthRatio, int index_heightRatio, int index_addStatusBar) {
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, styleable, 0, 0);

        try {
            // fixed width or height
            int fixedDimension = a.getInteger(index_fixedDimension, 0);
            // 0 keeps the width fixed; any other value keeps the height fixed.
            setFixedWidth(fixedDimension == 0);

            // ratio
            setWidthRatio(a.getFloat(index_widthRatio, 16));
            setHeightRatio(a.getFloat(index_heightRatio, 9));

            // status bar
            setAddStatusBar(a.getBoolean(index_addStatusBar, false));
        } finally {
            a.recycle();
        }
    }

    public void measure(int measuredWidth, int measuredHeight) {
        // scale derived from the fixed dimension
        float scale = (fixedWidth ? measuredWidth : measuredHeight) / (fixedWidth ? widthRatio : heightRatio);
        this.width = (int) (widthRatio * scale);
        // The status bar height is added after scaling, and only to the height; with 72 px it
        // becomes 679.
        this.height = (int) (scale * heightRatio + (addStatusBar ? getStatusBarHeight(context) : 0));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public void setFixedWidth(boolean fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    public void setAddStatusBar(boolean addStatusBar) {
        this.addStatusBar = addStatusBar;
    }

    private static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status bar dimen by name; a missing resource gives id 0, and the
        // method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
