/*
 * Shows a rays image spinning around a chosen point, one full turn every 20 seconds. The
 * constructor reads the point's offset from attributes and adds one ImageView loaded through
 * Glide. onLayout sizes that image as a square around the point and starts a rotation that was
 * waiting for a height. Detaching cancels the animator and marks it pending, so attaching again or
 * the next layout restarts it.
 */
package com.dradatro.android.common.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dradatro.android.common.AppResources;

public class RaysView extends ViewGroup {

    private ImageView rayImage;
    private int centerOffset;
    private int topOffset;
    private boolean pendingStart = false;
    private ObjectAnimator raysAnimator;

    public RaysView(Context context) {
        this(context, null);
    }

    public RaysView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RaysView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray array = context.obtainStyledAttributes(attrs, AppResources.Styleables.RaysView, defStyle, 0);
        // A top offset, when given, places the center that many pixels from the top, and
        // centerOffset stays 0. Otherwise the center sits centerOffset pixels from the middle, -56
        // when unset; a top offset of 0 or less falls back to the middle.
        if (array.hasValue(AppResources.Styleables.RaysView_rvTopOffset)) {
            topOffset = array.getDimensionPixelOffset(AppResources.Styleables.RaysView_rvTopOffset, 0);
        } else {
            centerOffset = array.getDimensionPixelOffset(AppResources.Styleables.RaysView_rvCenterOffset, -56);
        }
        array.recycle();
        rayImage = new ImageView(getContext());
        // A hardware layer lets each rotation frame reuse the rendered image instead of redrawing
        // it.
        rayImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        Glide.with(getContext()).load(AppResources.Drawables.img_purchase_rays).into(rayImage);
        rayImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(rayImage);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;

        final int horizontalCenter = width / 2;
        final int verticalCenter;
        if (topOffset <= 0) {
            verticalCenter = height / 2 + centerOffset;
        } else {
            verticalCenter = topOffset;
        }

        // The radius reaches the bottom-right corner. For width 400, height 600 and center offset
        // -56, the center is at (200, 244), the radius is (int)√(200² + 356²) = 408, and the image
        // spans (-208, -164) to (608, 652).
        final float widthToCenter = width - horizontalCenter;
        final float heightToCenter = height - verticalCenter;
        final int radius = (int) Math.sqrt(widthToCenter * widthToCenter + heightToCenter * heightToCenter);

        rayImage.layout(horizontalCenter - radius, verticalCenter - radius, horizontalCenter + radius, verticalCenter + radius);

        // A rotation requested before the image had a height starts here, now that the pivot can
        // be computed.
        if (pendingStart) {
            pendingStart = false;
            startRayRotation();
        }
    }

    public void startRayRotation() {
        // Without a laid-out height the pivot would be wrong, so the start is deferred to
        // onLayout; each successful call replaces any running animator.
        if (rayImage != null && rayImage.getHeight() != 0) {
            if (raysAnimator != null) {
                raysAnimator.cancel();
            }
            rayImage.setRotation(0f);
            rayImage.setPivotX(rayImage.getWidth() / 2);
            rayImage.setPivotY(rayImage.getHeight() / 2);

            // Linear timing with restart repeats keeps the spin at constant speed with no pause at
            // each turn.
            final ObjectAnimator rays = ObjectAnimator.ofFloat(rayImage, View.ROTATION, 360f);
            rays.setDuration(20000L);
            rays.setInterpolator(new LinearInterpolator());
            rays.setRepeatCount(ObjectAnimator.INFINITE);
            rays.setRepeatMode(ObjectAnimator.RESTART);
            rays.start();
            raysAnimator = rays;
        } else {
            pendingStart = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If the image still has no height, startRayRotation sets the flag again and onLayout
        // starts the rotation.
        if (pendingStart) {
            pendingStart = false;
            startRayRotation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is set only when an animator existed, so a view that never spun does not start
        // spinning on reattach.
        if (raysAnimator != null) {
            raysAnimator.cancel();
            raysAnimator = null;
            pendingStart = true;
        }
        super.onDetachedFromWindow();
    }

    public View getRayView() {
        return rayImage;
    }
}
