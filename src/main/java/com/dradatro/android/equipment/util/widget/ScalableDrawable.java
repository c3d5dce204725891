/*
 * Holds a mutated drawable loaded from a resource id and draws it with its own pivot, scale,
 * translation and alpha. It does this without being a View. Bounds come from the largest of a
 * StateListDrawable's first stateCount children, or else from an explicit size or the intrinsic
 * size. setDrawable sets the bounds first and then applies the inactive state.
 */
package com.dradatro.android.equipment.util.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class ScalableDrawable {

    /**
     * In a state set, a negated attribute requires that state to be absent.
     */
    public static final int[] STATE_ACTIVE = new int[]{android.R.attr.state_enabled, android.R.attr.state_active};
    public static final int[] STATE_INACTIVE = new int[]{android.R.attr.state_enabled, -android.R.attr.state_active};
    public static final int[] STATE_INACTIVE_FOCUSED = new int[]{android.R.attr.state_enabled, -android.R.attr.state_active, android.R.attr.state_focused};

    private final int resId;
    private Drawable drawable;
    private float translationX = 0f;
    private float translationY = 0f;
    private float pivotX = 0f;
    private float pivotY = 0f;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float alpha = 1f;
    private boolean visible = true;
    private int stateCount = 1;
    private int width = 0;
    private int height = 0;

    public ScalableDrawable(final Resources res, final int resId, int stateCount) {
        this.resId = resId;
        // stateCount is set before setDrawable runs, so the first bounds pass covers all states.
        this.stateCount = stateCount;
        setDrawable(res, resId);
    }

    public void setDrawable(final Resources res, final int resId) {
        // A resource id of 0 leaves no drawable, and then draw does nothing.
        Drawable drawable = resId == 0 ? null : res.getDrawable(resId);
        // Mutating gives this instance its own drawable state, so the alpha and colour filters
        // applied to it don't carry over to other drawables loaded from the same resource.
        this.drawable = drawable != null ? drawable.mutate() : null;
        updateBounds();
        setState(ScalableDrawable.STATE_INACTIVE);
    }

    public void setState(int[] states) {
        // Drawables of any other type ignore state changes made here.
        if (this.drawable instanceof StateListDrawable) {
            StateListDrawable stateListDrawable = (StateListDrawable) this.drawable;
            stateListDrawable.setState(states);
        }
    }

    private void updateBounds() {
        if (this.drawable instanceof StateListDrawable) {
            final StateListDrawable stateListDrawable = (StateListDrawable) this.drawable;

            //first loop to determine the largest dimensions of all states
            int maxWidth = 0;
            int maxHeight = 0;
            // With stateCount 0 neither loop runs, so a state list ends up with bounds of 0 by 0;
            // the width and height set on this object are never used for state lists.
            for (int i = 0; i < stateCount; ++i) {
                stateListDrawable.selectDrawable(i);
                final Drawable selected = stateListDrawable.getCurrent();
                maxWidth = Math.max(maxWidth, selected.getIntrinsicWidth());
                maxHeight = Math.max(maxHeight, selected.getIntrinsicHeight());
            }
            stateListDrawable.setBounds(0, 0, maxWidth, maxHeight);

            //now assign the largest dimensions to all children
            for (int i = 0; i < stateCount; ++i) {
                stateListDrawable.selectDrawable(i);
                final Drawable current = stateListDrawable.getCurrent();
                current.setBounds(0, 0, maxWidth, maxHeight);
            }
        } else if (drawable != null) {
            // An explicit size is used only when both sides are positive; otherwise the intrinsic
            // size applies.
            if (this.width > 0 && this.height > 0) {
                drawable.setBounds(0, 0, width, height);
            } else {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
    }

    public void setAlpha(float alpha) {
        // Alpha is clamped to the range 0 to 1.
        this.alpha = Math.max(0f, Math.min(alpha, 1f));
    }

    public float getAlpha() {
        return alpha;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public void setWidth(int width) {
        this.width = width;
        updateBounds();
    }

    public void setHeight(int height) {
        this.height = height;
        updateBounds();
    }

    public void draw(Canvas canvas) {
        if (drawable != null && visible) {

            // Saving and restoring the matrix keeps the scale and translation from affecting
            // anything drawn on the canvas afterward.
            canvas.save(Canvas.MATRIX_SAVE_FLAG);

            canvas.scale(scaleX, scaleY, pivotX, pivotY);
            // Pivot doubles as the draw offset, so with scale 1 and no translation a pivot of 20
            // draws the drawable starting at 20 pixels on each axis.
            canvas.translate(translationX + pivotX, translationY + pivotY);
            // Alpha maps to 0 to 255 with rounding, so 0.5 becomes 128.
            drawable.setAlpha(Math.round(alpha * 255f));
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
