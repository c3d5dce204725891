/*
 * Draws a square value icon, optionally with one of five overlay drawables on top, chosen by
 * overlayType, where 0 means none. Attributes set the icon, its colour, the overlay type and an
 * optional overlay tint. onMeasure fixes the side of the square, and updateOverlay, run after
 * measuring and from the setters, rebuilds the overlay and sizes and centres the icon from
 * measuredSize and sizeRatio. onDraw paints the icon first and the overlay over it.
 */
package com.dradatro.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.pro2.AppStyles;

public class ValueImageView extends View {

    private TargetDrawable valueIconDrawable;
    private TargetDrawable overlayDrawable;

    private int overlayType = 0;
    private int valueIconResId;
    private int valueIconColor;
    private boolean hasOverlayColor = false;
    private int overlayColor;
    private int overlayResId;

    /**
     * Side of the square from the last exact width spec; it stays 0 while measuring never sees an
     * exact width, which selects the unscaled branches in updateOverlay.
     */
    private int measuredSize = 0;

    private float valueIconSize;
    private float overlayBaseSize;
    /**
     * Ratio of the two reference drawables' intrinsic widths; the icon's side is the view's side
     * divided by this.
     */
    private float sizeRatio;

    public ValueImageView(Context context) {
        this(context, null);
    }

    public ValueImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValueImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        overlayType = 0;
        valueIconResId = 0;
        valueIconColor = Color.BLACK;
        overlayColor = Color.BLACK;

        TypedArray arr = context.obtainStyledAttributes(attrs, AppStyles.VerticalRulerStyleable.ValueImageView, defStyle, 0);
        overlayType = arr.getInteger(1, overlayType);
        valueIconResId = arr.getResourceId(2, valueIconResId);
        valueIconColor = arr.getColor(3, valueIconColor);
        // hasValue tells an unset overlay colour apart from one set to black, which is also the
        // default.
        hasOverlayColor = arr.hasValue(0);
        if (hasOverlayColor) {
            overlayColor = arr.getColor(0, overlayColor);
        }
        arr.recycle();

        valueIconSize = getResources().getDrawable(R.drawable.ic_overlay_min).getIntrinsicWidth();
        overlayBaseSize = getResources().getDrawable(R.drawable.ic_values_distance).getIntrinsicWidth();
        sizeRatio = valueIconSize / overlayBaseSize;

        setValueIcon(valueIconResId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only an exact width fixes the size; the height spec is ignored and both branches make
        // the view square.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            measuredSize = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(measuredSize,measuredSize);
        } else {
            // Otherwise the side is the intrinsic width of the reference overlay drawable.
            setMeasuredDimension((int)valueIconSize, (int)valueIconSize);
        }
        updateOverlay();
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (valueIconDrawable != null) {
            valueIconDrawable.draw(canvas);
        }
        // An overlay left from an earlier type is kept but not drawn once the type is 0.
        if (overlayDrawable != null && overlayType != 0) {
            overlayDrawable.draw(canvas);
        }
    }

    private void updateOverlay() {
        if (overlayType != 0) {
            switch (overlayType) {
                case 1: overlayResId = R.drawable.ic_overlay_min; break;
                case 2: overlayResId = R.drawable.ic_overlay_max; break;
                case 3: overlayResId = R.drawable.ic_overlay_avg; break;
                case 4: overlayResId = R.drawable.ic_overlay_desc; break;
                case 5: overlayResId = R.drawable.ic_overlay_asc; break;
            }

            overlayDrawable = new TargetDrawable(getResources(), overlayResId, 0);
            if (hasOverlayColor) {
                // mutate gives this drawable its own state, so the tint does not reach other
                // drawables loaded from the same resource.
                overlayDrawable.getDrawable().mutate();
                overlayDrawable.getDrawable().setColorFilter(overlayColor, PorterDuff.Mode.SRC_ATOP);
            }

            if (measuredSize > 0) {
                // Example: with reference widths 48 and 32 the ratio is 1.5, so a 96 px view gives
                // a 64 px icon placed 16 px in from the left and top, while the overlay fills all
                // 96.
                int scaledSymbolSize = (int)((float)measuredSize/sizeRatio);

		        overlayDrawable.setWidth(measuredSize);
                overlayDrawable.setHeight(measuredSize);
                valueIconDrawable.setWidth(scaledSymbolSize);
                valueIconDrawable.setHeight(scaledSymbolSize);
                valueIconDrawable.setPositionX((measuredSize-scaledSymbolSize)>>1);
                valueIconDrawable.setPositionY((measuredSize-scaledSymbolSize)>>1);
            } else {
                // Without an exact size no width or height is set; the icon is offset by half the
                // difference of the two reference widths, e.g. (48 - 32) >> 1 = 8.
                valueIconDrawable.setPositionX((int)(valueIconSize - overlayBaseSize)>>1);
                valueIconDrawable.setPositionY((int)(valueIconSize - overlayBaseSize)>>1);
            }
        } else {
            if (measuredSize > 0) {
                int scaledSymbolSize = (int)((float)measuredSize/sizeRatio);
                valueIconDrawable.setWidth(scaledSymbolSize);
                valueIconDrawable.setHeight(scaledSymbolSize);
                valueIconDrawable.setPositionX((measuredSize-scaledSymbolSize)>>1);
                valueIconDrawable.setPositionY((measuredSize-scaledSymbolSize)>>1);
            }
        }
    }

    public void setOverlayType(int type) {
        overlayType = type;
        updateOverlay();
        invalidate();
    }

    public void setValueIcon(@DrawableRes int iconId) {
        valueIconResId = iconId;
        // A new drawable carries no tint, so the stored colour is applied again and updateOverlay
        // sizes and places it again.
        valueIconDrawable = new TargetDrawable(getResources(), valueIconResId, 0);
        setValueIconColor(valueIconColor);
        updateOverlay();
        invalidate();
    }

    public void setValueIconColor(int color) {
        valueIconColor = color;
        // Tinting is skipped when valueIconDrawable holds no drawable; the colour is still stored.
        if (valueIconDrawable.getDrawable() != null) {
            valueIconDrawable.getDrawable().mutate();
            valueIconDrawable.getDrawable().setColorFilter(valueIconColor, PorterDuff.Mode.SRC_ATOP);
        }
        invalidate();
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        // Set even when no overlay exists yet, so the next overlay built by updateOverlay is
        // tinted.
        hasOverlayColor = true;
        if (overlayDrawable != null) {
            if (overlayDrawable.getDrawable() != null) {
                overlayDrawable.getDrawable().mutate();
                overlayDrawable.getDrawable().setColorFilter(overlayColor, PorterDuff.Mode.SRC_ATOP);
            }
            invalidate();
        }
    }

    /** Takes the overlay's tint off again; later overlays are drawn in their own colours. */
    public void resetOverlayColor() {
        hasOverlayColor = false;
        if (overlayDrawable != null && overlayDrawable.getDrawable() != null) {
            overlayDrawable.getDrawable().clearColorFilter();
        }
        invalidate();
    }

	public void refreshOverlayDrawable() {
		if(overlayDrawable != null) {
			// Reloads the overlay from the resource last chosen in updateOverlay; nothing happens
			// before an overlay exists.
			overlayDrawable.setDrawable(getResources(), overlayResId);
		}
	}
}
