/*
 * Draws a value icon, optionally under an overlay icon picked by overlayType 1 to 5, with both
 * held as ScalableDrawables and tinted with SRC_ATOP colour filters. onMeasure makes the view
 * square and calls layoutIcons, which sizes and centres the value icon. The value icon is sized by
 * the fixed ratio between the intrinsic widths of two reference drawables. The setters update
 * state and rerun layout or redraw as needed.
 */
package com.dradatro.android.equipment.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;

import com.dradatro.android.equipment.R;

public class ValueImageView extends View {

    private ScalableDrawable valueIconDrawable;
    private ScalableDrawable overlayDrawable;
    private int overlayType = 0;
    private int overlayIconRes;
    private int valueIconRes = 0;
    private int valueIconColor = 0xff000000; //black in ARGB
    private boolean hasOverlayColor = false;
    private int overlayColor = 0xff000000; //black in ARGB
    private int size = 0;
    /**
     * Intrinsic widths of the reference drawables ic_overlay_min and ic_values_distance; these are
     * read whatever value icon is actually set.
     */
    private float overlayMinWidth, valueIconWidth;
    private float iconRatio;

    public ValueImageView(Context context) {
        this(context, null);
    }

    public ValueImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValueImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValueImageView, defStyleAttr, 0);

        overlayType = a.getInteger(R.styleable.ValueImageView_overlayType, overlayType);
        valueIconRes = a.getResourceId(R.styleable.ValueImageView_valueIcon, valueIconRes);
        valueIconColor = a.getColor(R.styleable.ValueImageView_valueIconColor, valueIconColor);
        // Tracks whether a colour was given at all, so an overlay is tinted only when asked,
        // including when the chosen colour is the same as the default black.
        hasOverlayColor = a.hasValue(R.styleable.ValueImageView_overlayColor);

        if (hasOverlayColor) {
            overlayColor = a.getColor(R.styleable.ValueImageView_overlayColor, overlayColor);
        }

        a.recycle();

        overlayMinWidth = getResources().getDrawable(R.drawable.ic_overlay_min).getIntrinsicWidth();
        valueIconWidth = getResources().getDrawable(R.drawable.ic_values_distance).getIntrinsicWidth();
        // With reference widths 48 and 24 the ratio is 2, so the value icon gets half the side of
        // the view.
        iconRatio = overlayMinWidth / valueIconWidth;

        // Runs last because it needs iconRatio and the colours read above, and because
        // setValueIconColor needs the value drawable created there.
        setValueIcon(valueIconRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            size = MeasureSpec.getSize(widthMeasureSpec);
            // Only an exact width sets size, and the height spec is ignored; in other modes the
            // view takes the overlay's reference width on both sides and size keeps its last
            // value.
            setMeasuredDimension(size, size);
        } else {
            setMeasuredDimension((int) overlayMinWidth, (int) overlayMinWidth);
        }

        layoutIcons();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (valueIconDrawable != null) {
            valueIconDrawable.draw(canvas);
        }

        // A type reset to 0 keeps the old overlay drawable, so this check stops it from being
        // drawn.
        if (overlayDrawable != null && overlayType != 0) {
            overlayDrawable.draw(canvas);
        }
    }

    private void layoutIcons() {
        if (overlayType != 0) {
            // A non-zero type outside 1 to 5 keeps the previous overlayIconRes, which is 0 before
            // any match.
            switch (overlayType) {
                case 1:
                    overlayIconRes = R.drawable.ic_overlay_min;
                    break;
                case 2:
                    overlayIconRes = R.drawable.ic_overlay_max;
                    break;
                case 3:
                    overlayIconRes = R.drawable.ic_overlay_avg;
                    break;
                case 4:
                    overlayIconRes = R.drawable.ic_overlay_desc;
                    break;
                case 5:
                    overlayIconRes = R.drawable.ic_overlay_asc;
                    break;
            }

            // A fresh overlay drawable is built on every call, so each measure pass reloads it and
            // reapplies the overlay colour.
            overlayDrawable = new ScalableDrawable(getResources(), overlayIconRes, 0);

            if (hasOverlayColor) {
                overlayDrawable.getDrawable().mutate();
                overlayDrawable.getDrawable().setColorFilter(overlayColor, PorterDuff.Mode.SRC_ATOP);
            }

            if (size > 0) {
                // For size 96 and ratio 2, w is 48 and the pivot is 24, which centres the icon
                // from 24 to 72.
                int w = (int) (size / iconRatio);
                overlayDrawable.setWidth(size);
                overlayDrawable.setHeight(size);
                valueIconDrawable.setWidth(w);
                valueIconDrawable.setHeight(w);
                valueIconDrawable.setPivotX((size - w) >> 1);
                valueIconDrawable.setPivotY((size - w) >> 1);
            } else {
                // Without a measured size, the value icon keeps its intrinsic bounds and is
                // centred within the overlay's reference width, for example (48 - 24) >> 1 = 12.
                valueIconDrawable.setPivotX(((int) (overlayMinWidth - valueIconWidth)) >> 1);
                valueIconDrawable.setPivotY(((int) (overlayMinWidth - valueIconWidth)) >> 1);
            }

        } else {
            if (size > 0) {
                int w = (int) (size / iconRatio);
                valueIconDrawable.setWidth(w);
                valueIconDrawable.setHeight(w);
                valueIconDrawable.setPivotX((size - w) >> 1);
                valueIconDrawable.setPivotY((size - w) >> 1);
            }
        }
    }

    /**
     * Sets the overlay type.
     *
     * @param overlayType the overlay type:<br>
     *                    1: min-overlay<br>
     *                    2: max-overlay<br>
     *                    3: avg-overlay<br>
     *                    4: desc-overlay<br>
     *                    5: asc-overlay
     */
    public void setOverlayType(int overlayType) {
        this.overlayType = overlayType;

        layoutIcons();
        invalidate();
    }

    public void setValueIcon(@DrawableRes int valueIconRes) {
        this.valueIconRes = valueIconRes;
        // A stateCount of 0 means a state-list icon would get empty bounds from ScalableDrawable.
        this.valueIconDrawable = new ScalableDrawable(getResources(), this.valueIconRes, 0);
        setValueIconColor(valueIconColor);
        layoutIcons();
        invalidate();
    }

    public void setValueIconColor(int valueIconColor) {
        this.valueIconColor = valueIconColor;

        if (this.valueIconDrawable.getDrawable() != null) {
            this.valueIconDrawable.getDrawable().mutate();
            this.valueIconDrawable.getDrawable().setColorFilter(this.valueIconColor, PorterDuff.Mode.SRC_ATOP);
        }

        invalidate();
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        // Stored even when no overlay exists yet, so layoutIcons applies it the next time it
        // builds the overlay.
        this.hasOverlayColor = true;

        if (overlayDrawable != null) {
            if (overlayDrawable.getDrawable() != null) {
                overlayDrawable.getDrawable().mutate();
                overlayDrawable.getDrawable().setColorFilter(this.overlayColor, PorterDuff.Mode.SRC_ATOP);
            }

            invalidate();
        }
    }
}
