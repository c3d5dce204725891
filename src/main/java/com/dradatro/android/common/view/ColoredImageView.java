/*
 * Image view that tints its drawable with a single fill color using SRC_ATOP. The color comes from
 * a styled attribute, defaulting to black, and setImageDrawable is the path that applies or clears
 * the filter. setImageResource, setFillColor and setDoColorFill all pass the current drawable back
 * through it.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dradatro.android.common.AppResources;

public class ColoredImageView extends ImageView {
    /**
     * Package-visible so AnimatedColoredImageView can read and change the fill state directly.
     */
    int fillColor = Color.BLACK;
    boolean doColorFill = true;

    public ColoredImageView(Context context) {
        super(context);
        initFromAttributes(context, null, 0);
    }

    public ColoredImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs, defStyleAttr);
    }

    public ColoredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs, 0);
    }

    private void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray array = context.obtainStyledAttributes(attrs, AppResources.Styleables.ColoredImageView, defStyle, 0);

        fillColor = array.getColor(AppResources.Styleables.ColoredImageView_fillColor, fillColor);

        array.recycle();

        // Field initializers run only after the ImageView constructor returns, so a drawable set
        // from XML during that constructor saw doColorFill as false. Passing it through
        // setImageDrawable again applies the filter with the final values.
        if (getDrawable() != null)
            setImageDrawable(getDrawable());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // In the layout editor the filter is cleared, so the preview shows the drawable untinted.
        if (doColorFill && drawable != null && !isInEditMode())
            setColorFilter(fillColor, PorterDuff.Mode.SRC_ATOP);
        else
            clearColorFilter();
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId) {
        // Routed through setImageDrawable so resource images get the same tint rule.
        setImageDrawable(getResources().getDrawable(resId));
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        if (doColorFill && getDrawable() != null) {
            setImageDrawable(getDrawable());
            invalidate();
        }
    }

    /**
     * Re-applies the current drawable so the change shows at once. When disabled, setImageDrawable
     * clears the filter.
     */
    public void setDoColorFill(boolean doColorFill) {
        this.doColorFill = doColorFill;

        if (getDrawable() != null)
            setImageDrawable(getDrawable());
    }
}
