/*
 * A full-size overlay that dims everything except a shape cut around a HighlightTarget, drawn by
 * the current HighlightShape at the target's centre. highlight swaps target and shape by shrinking
 * the old shape over 100 ms and then growing the new one over 100 ms. Touches are consumed unless
 * the view is clickable and the touch lands inside the target's bounds. In that case the
 * ClickThroughListener is told and the event is not consumed here. A global-layout listener is
 * registered only while the view is attached.
 */
package com.dradatro.android.onboarding.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.dradatro.android.onboarding.animation.Interpolators;
import com.dradatro.android.onboarding.highlight.HighlightShape;
import com.dradatro.android.onboarding.target.HighlightTarget;

public class PunchOutView extends FrameLayout implements View.OnTouchListener {

    public interface ClickThroughListener {

        void onClickThrough();

    }

    /**
     * Sizes in dp, converted to pixels once in init.
     */
    private int paddingDp = 4;
    private int strokeDp = 5;

    private Paint overlayPaint;
    private Paint strokePaint;
    private HighlightTarget target;
    private int shapePadding;
    private HighlightShape shape;
    private LayoutListener layoutListener;
    private int strokeWidth;
    private boolean clickable;
    private ClickThroughListener clickThroughListener;
    /**
     * Last bounds read by containsPoint; replaced on each touch check.
     */
    Rect bounds = new Rect();

    public PunchOutView(Context context) {
        super(context);
        init(context);
    }

    public PunchOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PunchOutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        layoutListener = new LayoutListener();
        setOnTouchListener(this);
        setVisibility(VISIBLE);
        // At density 2 this gives a 10 px stroke and 8 px shape padding.
        float scale = context.getResources().getDisplayMetrics().density;
        strokeWidth = (int) (strokeDp * scale);
        shapePadding = (int) (paddingDp * scale);
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(0x96000000);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(0x1fffffff);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added here and removed in onDetachedFromWindow, so the listener is active only while
        // attached.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // TODO: use shape radius rather than px
        int width = getMeasuredWidth(), height = getMeasuredHeight();

        // Without a target, cover the whole view with the overlay.
        if (target == null) {
            canvas.drawRect(0, 0, width, height, overlayPaint);
            return;
        }

        // The centre is read on every draw, so a target view that moves is followed on the next
        // redraw.
        Point point = target.getCenter();

        // A shape must be present whenever a target is set; highlight sets both together.
        shape.draw(canvas, overlayPaint, strokePaint, point.x, point.y, width, height, shapePadding, strokeWidth);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // When not clickable, every event is consumed, and move or scroll events are always
        // consumed. Only the remaining actions reach the bounds test.
        if (!clickable || event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_SCROLL) {
            return true;
        }
        // showThroughEvent is true for touches outside the target, and those are consumed. A touch
        // inside calls the listener, which must already be set, and returns false.
        boolean showThroughEvent = !containsPoint(target, (int) event.getX(), (int) event.getY());
        if (!showThroughEvent) {
            clickThroughListener.onClickThrough();
        }
        return showThroughEvent;

    }

    private boolean containsPoint(HighlightTarget view, int x, int y) {
        // A null target contains nothing, so every touch counts as outside.
        if (view == null) {
            return false;
        }
        bounds = view.getBounds();
        return bounds.contains(x, y);
    }

    public void setTarget(HighlightTarget target) {
        this.target = target;
    }

    private void setShapePadding(int shapePadding) {
        this.shapePadding = shapePadding;
    }

    public void setShape(HighlightShape shape) {
        this.shape = shape;
    }

    /**
     * Mode 0 restores the colours set in init; any other value switches both paints to the second
     * pair. No redraw is requested here.
     */
    public void setOverlayColorMode(int mode) {
        if (mode == 0) {
            overlayPaint.setColor(0x96000000);
            strokePaint.setColor(0x1fffffff);
        } else {
            overlayPaint.setColor(0x80ffffff);
            strokePaint.setColor(0x40000000);
        }
    }

    public void setOnClickThroughListener(ClickThroughListener clickThroughListener) {
        this.clickThroughListener = clickThroughListener;
    }

    private class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Re-applies the current target after each layout pass of the view tree.
            setTarget(target);
        }
    }

    public void highlight(final HighlightTarget target, final HighlightShape shape, final boolean clickThrough) {

        // Update listeners read this.shape on every frame rather than the argument, so they scale
        // whichever shape is current when they run.
        final ValueAnimator showAnimation = ValueAnimator.ofFloat(0f, 1f);
        showAnimation.setDuration(100);
        showAnimation.setInterpolator(Interpolators.getDefault());
        showAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                PunchOutView.this.shape.setScale((float) valueAnimator.getAnimatedValue());
                ViewCompat.postInvalidateOnAnimation(PunchOutView.this);
            }
        });

        final ValueAnimator hideAnimation = ValueAnimator.ofFloat(1f, 0f);
        hideAnimation.setDuration(100);
        hideAnimation.setInterpolator(Interpolators.getDefault());
        hideAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                PunchOutView.this.shape.setScale((float) valueAnimator.getAnimatedValue());
                ViewCompat.postInvalidateOnAnimation(PunchOutView.this);
            }
        });
        // Once the old shape has shrunk to 0, the new target, shape and click flag are applied and
        // the new shape grows in.
        hideAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setTarget(target);
                setShape(shape);
                setClickable(clickThrough);
                showAnimation.start();
            }
        });


        // With no current shape there is nothing to shrink, so the new state is applied at once.
        if (this.shape == null) {
            setTarget(target);
            setShape(shape);
            setClickable(clickThrough);
            showAnimation.start();
        } else {
            hideAnimation.start();
        }

    }

    /**
     * Only the target is cleared and the shape stays, so the next highlight call still runs the
     * hide animation first.
     */
    public void clearTarget() {
        setTarget(null);
        invalidate();
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

}
