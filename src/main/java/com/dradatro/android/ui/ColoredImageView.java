/*
 * Tints every drawable shown in this ImageView with one fill color using PorterDuff SRC_ATOP, so
 * the image keeps its shape and alpha but takes that color. The color comes from styled attribute
 * index 0 or from setFillColor, and the resource and color setters both pass through the
 * overridden setImageDrawable, which skips tinting in the layout editor.
 */
package com.dradatro.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dradatro.android.mountainbike.pro.Styleable;

public class ColoredImageView extends ImageView {

	// black
	int fillColor = 0xFF000000;

	public ColoredImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs, defStyle);
	}

	public ColoredImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs, 0);
	}

	public ColoredImageView(Context context) {
		super(context);
		loadAttributes(context, null, 0);
	}

    /**
     * The superclass constructor may already have set an XML image through the override before
     * field initializers ran, when fillColor was still 0. Re-setting the current drawable here
     * applies the loaded color.
     */
    private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a =
                context.obtainStyledAttributes(attrs,
                        Styleable.ColoredImageView, defStyle, 0);

        fillColor = a.getInteger(0, fillColor);
        a.recycle();
        if (getDrawable() != null) {
            this.setImageDrawable(getDrawable());
        }
    }

    @Override
	public void setImageDrawable(Drawable drawable) {
        boolean runningInEditMode = this.isInEditMode();
		if (drawable != null && !runningInEditMode) {
			// mutate keeps the filter off other drawables that share the same resource state.
			drawable.mutate();
			drawable.setColorFilter(fillColor, PorterDuff.Mode.SRC_ATOP);
		}
		super.setImageDrawable(drawable);
	}

    @Override
	public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
	}

    @Override
	public void setImageResource(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		this.setImageDrawable(drawable);
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
		if (getDrawable() != null) {
			this.setImageDrawable(getDrawable());
		}
	}
}
