/*
 * Draws two filled white shapes that morph, as progress goes from 0 to 1, from a pair of parallel
 * bars into a triangle split down its middle, while the canvas turns a further 90 degrees.
 * onBoundsChange derives every size from the bounds, and draw rebuilds both paths from progress on
 * each frame. createToggleAnimator drives progress through progressProperty and flips forward when
 * the animation ends. At rest, forward true goes with progress 1 and false with progress 0, and
 * animateTo starts a toggle only when the direction differs and none is running.
 */
package com.dradatro.android.common.ui.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Property;

public class HamburgerArrowDrawable extends Drawable {

    private final Path leftPath = new Path();
    private final Path rightPath = new Path();
    private final Paint paint = new Paint();
    private final RectF bounds = new RectF();
    private float boundsWidth;
    private float boundsHeight;
    private float segmentWidth;
    private float arrowHeight;
    private float halfSegment;
    private boolean forward = true;
    private Animator toggleAnimator;
    /**
     * Declared after forward, so it reads forward's initial true and starts at 1, the rest state
     * the toggle animator starts from.
     */
    private float progress = forward ? 1.0f : 0.0f;

    public HamburgerArrowDrawable() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        boundsWidth = this.bounds.width();
        boundsHeight = this.bounds.height();
        // For 100x100 bounds this gives segmentWidth 25, halfSegment 12.5 and arrowHeight 80;
        // until bounds are set these stay 0 and draw produces empty shapes.
        segmentWidth = boundsWidth / 4f;
        halfSegment = segmentWidth / 2f;
        arrowHeight = boundsHeight * 0.8f;
    }

    @Override
    public void draw(Canvas canvas) {
        // rewind clears the previous frame's contours but keeps their storage, so the reused paths
        // do not reallocate on every frame.
        leftPath.rewind();
        rightPath.rewind();

        // With the 100x100 example at progress 0, the left shape is a 25-wide bar at x 0..25 and
        // the right one a bar at 37.5..62.5, both 80 high; at progress 1 leftHeight is 50 and they
        // become triangles (0,0)-(50,-80)-(50,0) and (50,0)-(50,-80)-(100,0).
        final float leftWidth = lerp(halfSegment, 0, progress);
        final float leftHeight = lerp(segmentWidth, arrowHeight / 1.6f, progress);
        final float leftTopWidth = lerp(0, leftHeight, progress);
        // rightLeft is the right edge of the whole shape and is used below to center it
        // horizontally.
        final float rightLeft = (leftWidth + leftHeight * 2);
        final float rightRight = (leftWidth + leftHeight);
        final float rightTopLeft = lerp((leftWidth + leftHeight * 2), leftWidth + leftHeight, progress);

        // <-
        leftPath.moveTo(0, 0);
        // The shapes are built above the baseline y=0, in negative y, and the last translate
        // shifts them down by half their height to center them.
        leftPath.lineTo(leftTopWidth, -arrowHeight);
        leftPath.lineTo(leftHeight, -arrowHeight);
        leftPath.lineTo(leftHeight, 0);
        leftPath.close();

        // |
        rightPath.moveTo(rightRight, 0);
        rightPath.lineTo(rightRight, -arrowHeight);
        rightPath.lineTo(rightTopLeft, -arrowHeight);
        rightPath.lineTo(rightLeft, 0);
        rightPath.close();

        // save and restore keep this translate and rotate from affecting later drawing on the same
        // canvas.
        canvas.save();

        // The shift grows to arrowHeight/8 (10 in the example) as progress nears 1 and is applied
        // before the rotation.
        final float translation = lerp(0, arrowHeight / 8f, progress);
        canvas.translate(translation, 0);

        // With forward true, progress runs 1 to 0, so the angle goes from 90 to 180; with false it
        // goes from 0 to 90. The bars look the same after a half turn, so the jump from 180 to 0
        // when forward flips at progress 0 is not visible.
        final float rotationProgress = forward ? 1 - progress : progress;
        final float rotation = forward ? 90 : 0;
        canvas.rotate(lerp(rotation, rotation + 90, rotationProgress), boundsWidth / 2f, boundsHeight / 2f);

        // Centers the shape, which is rightLeft wide and arrowHeight high, in the bounds.
        canvas.translate((boundsWidth / 2f) - (rightLeft / 2f), (boundsHeight / 2f) + (arrowHeight / 2f));
        canvas.drawPath(leftPath, paint);
        canvas.drawPath(rightPath, paint);

        canvas.restore();
    }

    public Animator createToggleAnimator() {
        // Runs progress from the end that matches the current forward to the other end; forward
        // flips only in onAnimationEnd, so draw's rotation base stays fixed during the run.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(this, progressProperty, forward ? 1.0f : 0.0f,
                !forward ? 1.0f : 0.0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                forward = !forward;
            }
        });
        return animator;
    }

    public void animateTo(boolean forward) {
        // Calling this again during a running toggle does nothing; the running animator finishes
        // and flips forward.
        if (this.forward == forward) {
            return;
        }
        if (toggleAnimator != null && toggleAnimator.isStarted()) {
            return;
        }
        toggleAnimator = createToggleAnimator();
        toggleAnimator.start();
    }

    /**
     * Called by progressProperty on each animation frame; invalidateSelf asks for a redraw with
     * the new value.
     */
    private void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    private float getProgress() {
        return progress;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the shapes leave the rest of the bounds empty and the paint alpha
        // can be changed.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Lets ObjectAnimator read and write progress through these private methods instead of looking
     * up a setter by name.
     */
    private static final Property<HamburgerArrowDrawable, Float> progressProperty = new Property<HamburgerArrowDrawable, Float>(
            Float.class, "progress") {
        @Override
        public Float get(HamburgerArrowDrawable object) {
            return object.getProgress();
        }

        @Override
        public void set(HamburgerArrowDrawable object, Float value) {
            object.setProgress(value);
        }
    };

    // linear interpolation from a to b by t
    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
