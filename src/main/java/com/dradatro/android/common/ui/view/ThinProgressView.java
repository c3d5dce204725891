/*
 * Draws a flat horizontal bar whose filled part covers progress times the view width, with the
 * rest painted in the empty color. setAnimatedProgress runs an ObjectAnimator from 0 to the target
 * over 500 ms. The animator drives the bar through the "progress" property, which calls
 * setProgress on each frame. If the view has no width yet, the start is deferred until
 * onSizeChanged delivers a size.
 */
package com.dradatro.android.common.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.dradatro.android.common.AppResources;

public class ThinProgressView extends View {

    /**
     * The size is cached from onSizeChanged and stays zero until the first layout.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    private Paint emptyPaint = new Paint();
    private Paint progressPaint;

    private ObjectAnimator progressAnimator;
    private float progress;
    /**
     * Set when an animation was created while viewWidth was zero, and cleared once onSizeChanged
     * starts it.
     */
    private boolean pendingAnimation;

    public ThinProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        emptyPaint.setAntiAlias(true);
        emptyPaint.setStyle(Paint.Style.FILL);
        // A mostly transparent black in ARGB form, used for the unfilled track.
        emptyPaint.setColor(0x11000000);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(getResources().getColor(AppResources.ColorRes2.primary_light));
    }

    public ThinProgressView(Context context) {
        this(context, null);
    }

    public ThinProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // start an animation requested before the view had a size
        if (pendingAnimation) {
            progressAnimator.start();
            pendingAnimation = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This reduces to viewWidth times progress, so progress is expected in the range 0 to 1. A
        // width of 300 with progress 0.5 gives 150, and progress 1 gives 300, which skips the
        // empty rectangle.
        int progressX = (int) ((viewWidth / 100F) * progress * 100);
        if (progressX > 0) {
            canvas.drawRect(0, 0, progressX, viewHeight, progressPaint);
        }
        if (progressX < viewWidth) {
            canvas.drawRect(progressX, 0, viewWidth, viewHeight, emptyPaint);
        }
    }

    public float getProgress() {
        return progress;
    }

    /**
     * The animator finds this setter by the property name "progress", so renaming it breaks the
     * animation. The redraw is posted for the next animation frame.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setAnimatedProgress(float progress) {
        animateProgress(progress);
    }

    private void animateProgress(float progress) {
        // Each call builds a new animator that starts from 0, not from the current progress.
        progressAnimator = ObjectAnimator.ofFloat(this, "progress", 0f, progress);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.setDuration(500);
        // A zero width means the view has not been sized yet, so starting now would animate an
        // invisible bar.
        if (viewWidth > 0) {
            progressAnimator.start();
        }
        else {
            pendingAnimation = true;
        }
    }

    /**
     * None of the color setters invalidate the view, so a new color shows on the next redraw.
     */
    public void setProgressColor(int color) {
        progressPaint.setColor(color);
    }

    public void setProgressColorResource(int color) {
        progressPaint.setColor(getResources().getColor(color));
    }

    public void setEmptyColor(int color) {
        emptyPaint.setColor(color);
    }

    public void setEmptyColorResource(int color) {
        emptyPaint.setColor(getResources().getColor(color));
    }
}
