/*
 * Wraps CardView so that the extra space added by compat padding is taken back out of the card's
 * margins. Each constructor turns compat padding on, and onAttachedToWindow then subtracts the
 * padding from the margins once per layout params object. The horizontal amount is the corner term
 * plus the max elevation, and the vertical amount uses 1.5 times the elevation.
 * getExtraMarginBottom returns that vertical amount rounded to whole pixels.
 */
package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class DradatroCardView extends CardView {

    /**
     * Holds the params object whose margins were last reduced, so that a reattach with the same
     * object does not subtract again.
     */
    private ViewGroup.LayoutParams compensatedLayoutParams;

    public DradatroCardView(Context context) {
        super(context);
        initCompatPadding();
    }

    public DradatroCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCompatPadding();
    }

    public DradatroCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCompatPadding();
    }

    private void initCompatPadding() {
        boolean compatPaddingEnabled = true;
        setUseCompatPadding(compatPaddingEnabled);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // List item params carry no margins, so list rows skip compensation; this also keeps the
        // cast below from failing on them.
        if (getLayoutParams() instanceof AbsListView.LayoutParams) {
            return;
        }
        // the margins of these layout params were already compensated on an earlier attach
        if (getLayoutParams() == compensatedLayoutParams) {
            return;
        }
        // compensate the extra space added by the compat padding
        final float radius = (float)(1-Math.cos(Math.toRadians(45))) * getRadius();
        final float horizontalPadding = radius + getMaxCardElevation();
        // Vertical compensation uses 1.5 times the elevation; e.g. radius 4 and elevation 2 give
        // about 1.2 + 3 = 4.2 px.
        final float verticalPadding = radius + getMaxCardElevation() * 1.5f;
        // The parent must supply MarginLayoutParams, because other types make this cast throw.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // The margins are ints, so each compound subtraction truncates: a margin of 16 minus 4.2
        // becomes 11.
        layoutParams.leftMargin -= horizontalPadding;
        layoutParams.rightMargin -= horizontalPadding;
        layoutParams.topMargin -= verticalPadding;
        layoutParams.bottomMargin -= verticalPadding;
        compensatedLayoutParams = layoutParams;
    }
    
    /**
     * Uses the same vertical formula as onAttachedToWindow, rounded, so 4.2 px gives 4.
     */
    public int getExtraMarginBottom() {
        final float radius = (float)(1-Math.cos(Math.toRadians(45))) * getRadius();
        return Math.round(radius + getMaxCardElevation() * 1.5f);
    }
}
