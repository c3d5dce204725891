/*
 * Draws a horizontally scrollable, zoomable chart made of ChartOverlay layers, each clipped to its
 * own inset rectangle and shifted left by a shared scroll offset. Touches go first to every layer
 * in layer coordinates, then to a gesture detector whose scroll and fling callbacks move the
 * offset within 0..maxOffset. An OverScroller drives flings through computeScroll, and edge glows
 * appear where the chart is pulled past an end. While a zoom runs (scale differs from zoomTarget),
 * clicks, touch-downs and moves are ignored and the width bounds stay frozen until setScale
 * reaches the target. Above scale 1 a touch locks the optional pager until it ends.
 */
package com.dradatro.android.ui.charting;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.dradatro.android.common.ui.view.DradatroViewPager;
import com.dradatro.android.ui.charting.overlay.ChartOverlay;

import java.util.Collections;
import java.util.List;

public class ChartView extends View implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Scroll position in pixels along the scaled chart, subtracted in every layer's translation;
     * setClampedOffset keeps it in 0..maxOffset, while setOffset stores it as given.
     */
    private float offset;
    private float scale = 1f;
    /**
     * scaledWidth minus viewWidth, e.g. width 400 at scale 2.5 gives 1000 - 400 = 600; it is only
     * refreshed when setScale lands on zoomTarget, so it stays 0 until then.
     */
    private float maxOffset;
    /**
     * Width cached together with maxOffset; edge-glow sizing, fling overscroll and snapping use
     * this value rather than getWidth().
     */
    private float viewWidth;

    /**
     * The width of the chart (in pixels) when fully scaled
     */
    private float scaledWidth;

    /**
     * Scale a running zoom is heading for; widths are only recomputed once the scale reaches it
     */
    private float zoomTarget = scale;

    /**
     * Band in pixels at each side of the visible window inside which computeSnap scrolls the
     * chart.
     */
    private float snapMargin;

    /**
     * Wall-clock time of the last snap step, used to damp steps that follow within 50 ms.
     */
    private long lastSnapTime;

    /**
     * Layers in ChartOverlay's natural order; onDraw and the touch and click handlers return early
     * while this is null.
     */
    private ChartOverlay[] layers;

    private GestureDetectorCompat gestureDetector;

    private OverScroller scroller;
    private EdgeEffectCompat leftEdgeEffect;
    private EdgeEffectCompat rightEdgeEffect;

    private boolean leftEdgeShown;
    private boolean rightEdgeShown;
    /**
     * Cleared on each touch-down and set by a scroll; while true, clicks and long clicks skip the
     * layers and onTouchEvent reports the event as consumed.
     */
    private boolean scrolled;
    /**
     * When false, the gesture detector is bypassed, but the layers still receive every touch
     * event.
     */
    private boolean gesturesEnabled;

    public ChartView(Context context) {
        super(context);
        init(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOnClickListener(this);
        setOnLongClickListener(this);
        gesturesEnabled = true;

        scroller = new OverScroller(context);
        leftEdgeEffect = new EdgeEffectCompat(context);
        rightEdgeEffect = new EdgeEffectCompat(context);
        gestureDetector = new GestureDetectorCompat(context, gestureListener);

        // 50dp converted to pixels for the current screen density.
        snapMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
    }

    public float getScale() {
        return scale;
    }

    /**
     * Lays each layer out again for the new scale and redraws. Layers must already be set. The
     * width bounds are only recomputed when the value equals zoomTarget, so intermediate zoom
     * steps keep the previous maxOffset.
     */
    public void setScale(float scale) {
        this.scale = scale;
        for (ChartOverlay layer : layers) {
            layer.layout(getContext(), this);
        }
        invalidate();

        if (scale == zoomTarget) {
            viewWidth = getWidth();
            // With no layer this is the view width times scale, rounded.
            scaledWidth = getAvailableWidth(null);
            maxOffset = scaledWidth - viewWidth;
        }
    }

    public float getOffset() {
        return offset;
    }

    /**
     * No clamping happens here, and no redraw is requested while scale differs from zoomTarget.
     */
    public void setOffset(float offset) {
        this.offset = offset;

        if (scale == zoomTarget) {
            invalidate();
        }
    }

    /**
     * Pager toggled by lockPager and unlockPager; while null, locking does nothing.
     */
    DradatroViewPager pager;

    public void setPagerReference(DradatroViewPager pager) {
        this.pager = pager;
    }

    public void setLayers(List<ChartOverlay> layers) {
        // Sorts the caller's list in place before copying it, so drawing and input follow
        // ChartOverlay's ordering.
        Collections.sort(layers);
        this.layers = layers.toArray(new ChartOverlay[layers.size()]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layers == null) {
            return;
        }

        for (ChartOverlay layer : layers) {

            // The canvas state is saved and restored per layer, so each layer starts again from its
            // own rectangle, widened by 1.5px on the left and top.
            final int layerRestoreCount = canvas.save();
            // The clip is inset by originX on the left, flags at the top, originY on the right and
            // sortKey at the bottom.
            canvas.clipRect(layer.originX - 1.5f, layer.flags - 1.5f, getWidth() - layer.originY, getHeight() - layer.sortKey);
            // With originX 40 and offset 300, layer x 300 lands at view x 40.
            canvas.translate(layer.originX - offset, layer.flags);

            layer.draw(canvas);

            canvas.restoreToCount(layerRestoreCount);
        }

        // Glows are drawn last, over every layer and outside the layer clips.
        drawEdgeEffects(canvas);
    }

    private void drawEdgeEffects(Canvas canvas) {
        boolean needsInvalidate = false;

        if (!leftEdgeEffect.isFinished()) {
            final int restoreCount = canvas.save();
            // Moving to the chart's start at the bottom and rotating -90 degrees lays the glow
            // along the left end of the chart.
            canvas.translate(-offset, getHeight());
            canvas.rotate(-90, 0, 0);
            leftEdgeEffect.setSize(getHeight(), (int) viewWidth);

            // draw returns true while the glow is still animating, so another frame is posted.
            if (leftEdgeEffect.draw(canvas)) {
                needsInvalidate = true;
            }
            canvas.restoreToCount(restoreCount);
        }
        if (!rightEdgeEffect.isFinished()) {
            final int restoreCount = canvas.save();
            // The right glow sits at the chart's far end, scaledWidth - offset in view
            // coordinates.
            canvas.translate(scaledWidth - offset, 0);
            canvas.rotate(90, 0, 0);
            rightEdgeEffect.setSize(getHeight(), (int) viewWidth);

            if (rightEdgeEffect.draw(canvas)) {
                needsInvalidate = true;
            }
            canvas.restoreToCount(restoreCount);
        }
        if (needsInvalidate) {
            ViewCompat.postInvalidateOnAnimation(ChartView.this);
        }

    }

    /**
     * Call default onClick callback of overlays
     */
    @Override
    public void onClick(View v) {
        if (layers == null) {
            return;
        }
        // Unlike onLongClick, taps also wait for any running zoom to finish.
        if (!scrolled && zoomTarget == scale) {
            for (ChartOverlay layer : layers) {
                layer.onSingleTap();
            }
            invalidate();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (layers == null) {
            return false;
        }
        if (!scrolled) {
            for (ChartOverlay layer : layers) {
                layer.onLongPress();
            }
            invalidate();
        }

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layers == null) {
            return false;
        }
        // During a zoom, down and move events are refused so no drag or gesture starts; up and
        // cancel still pass through so layers and the pager can finish.
        if (zoomTarget != scale
                && (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN)) {
            return false;
        }

        for (ChartOverlay layer : layers) {
            // The same event object goes to every layer and then the detector, so each shift is
            // undone. A touch at x 100 with offset 300 and originX 40 reaches the layer at 360.
            event.offsetLocation(offset - layer.originX, -layer.flags);
            layer.onTouchEvent(event);
            event.offsetLocation(-offset + layer.originX, layer.flags);
        }
        if (gesturesEnabled) {
            gestureDetector.onTouchEvent(event);
        }

        invalidate();

        // The pager is only locked when zoomed past 1, so an unzoomed chart lets the pager swipe.
        if (scale > 1) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lockPager();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                unlockPager();
            }
        }

        // After a scroll the event is consumed; otherwise View's own click and long-click handling
        // decides.
        return scrolled || super.onTouchEvent(event);
    }

    /**
     * With width 400, scale 2.5, originX 40 and originY 10 the result is 1000 - 50 = 950.
     */
    public int getAvailableWidth(ChartOverlay layer) {
        if (layer != null) {
            return Math.round(getWidth() * scale - (layer.originX + layer.originY));
        } else {
            return Math.round(getWidth() * scale);
        }
    }

    /**
     * The layer must not be null here, unlike getAvailableWidth.
     */
    public int getAvailableHeight(ChartOverlay layer) {
        return (getHeight()) - (layer.flags + layer.sortKey);
    }

    /**
     * Must be set before a zoom's final setScale call, because setScale recomputes the bounds only
     * when the two values match.
     */
    public void setZoomTarget(float zoomTarget) {
        this.zoomTarget = zoomTarget;
    }

    /**
     * Lock view pager and disable gestures
     */
    public void disableGestures() {
        gesturesEnabled = false;

        lockPager();
    }

    /**
     * Unlock view pager and enable gestures
     */
    public void enableGestures() {
        gesturesEnabled = true;

        unlockPager();
    }

    private void lockPager() {
        if (pager != null) {
            pager.lock();
        }
    }

    private void unlockPager() {
        if (pager != null) {
            pager.unlock();
        }
    }

    private void fling(int velocityX, int velocityY) {
        // Unused velocity y
        resetEdgeEffects();

        int startX = (int) offset;

        scroller.forceFinished(true);
        // Flings horizontally from the current offset between 0 and maxOffset, allowing overscroll
        // of half the view width; y stays 0.
        scroller.fling(startX, 0, velocityX, 0, 0, (int) maxOffset, 0, 0, (int) ((viewWidth / 2)), 0);

        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Computes the scroller offset and calculates edge effects if necessary
     */
    @Override
    public void computeScroll() {
        super.computeScroll();

        // A finished scroller ends the frame loop; otherwise setClampedOffset posts the next
        // frame.
        if (!scroller.computeScrollOffset()) {
            return;
        }

        float scrollerX = scroller.getCurrX();
        // The scroller can overshoot by the overscroll allowance, so the offset is clamped while
        // scrollerX keeps the raw value that the checks below use to detect the overrun.
        setClampedOffset(scrollerX);

        boolean needsInvalidate = false;
        boolean atEdge = (offset > 0 || offset < maxOffset);

        // Each glow absorbs the fling velocity at most once per fling; resetEdgeEffects clears the
        // shown flags on the next touch-down or fling.
        if (atEdge && scrollerX < 0 && leftEdgeEffect.isFinished() && !leftEdgeShown) {
            final int velocity = (int) ScrollVelocity.getVelocity(scroller);
            leftEdgeEffect.onAbsorb(velocity);
            leftEdgeShown = true;
            needsInvalidate = true;
        } else if (atEdge && scrollerX > maxOffset && rightEdgeEffect.isFinished() && !rightEdgeShown) {
            final int velocity = (int) ScrollVelocity.getVelocity(scroller);
            rightEdgeEffect.onAbsorb(velocity);
            rightEdgeShown = true;
            needsInvalidate = true;
        }

        if (needsInvalidate) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void setClampedOffset(float newOffset) {
        // With maxOffset 600, -20 becomes 0 and 650 becomes 600.
        offset = Math.max(0, Math.min(newOffset, maxOffset));
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Resets the edge effects
     */
    private void resetEdgeEffects() {
        // onRelease lets any glow still showing fade out.
        rightEdgeShown = false;
        leftEdgeShown = false;
        leftEdgeEffect.onRelease();
        rightEdgeEffect.onRelease();
    }

    /**
     * Checks if coordinate should be snapped and returns the snapped
     * coordinate. Returns -1 if the coordinate should not be snapped
     *
     * @param coordinate The x-coordinate between 0 and 1
     * @return A value between 0 and 1, or -1 if the coordinate should not be snapped
     */
    public float computeSnap(float coordinate) {
        // An unzoomed chart cannot scroll, so nothing is snapped.
        if (scale <= 1) {
            return -1;
        }

        // Converts the 0..1 fraction to pixels on the scaled chart.
        float snapCoordinate = coordinate * scaledWidth;
        float delta = 0;

        // Near the left side of the window and still able to scroll left gives a negative delta:
        // with offset 300, a margin of 150 and a point at 350, delta is -100.
        if (snapCoordinate < offset + snapMargin && offset > 0) {
            delta = snapCoordinate - (offset + snapMargin);
        } else if (snapCoordinate > (offset + viewWidth) - snapMargin && offset < maxOffset) {
            delta = snapCoordinate - (offset + viewWidth - snapMargin);
        }

        if (delta != 0) {
            long timeSinceLastSnap = System.currentTimeMillis() - lastSnapTime;
            // Steps close together are scaled down in proportion, e.g. 25 ms after the last step
            // halves delta.
            if (timeSinceLastSnap < 50) {
                float factor = timeSinceLastSnap / 50f;
                delta *= factor;
            }

            // Normalises to the margin and applies speed: -100 * 100 / 150 * 0.45 is -30, so the
            // offset becomes 270 and the point 320.
            delta *= 100 / snapMargin;

            float speed = 0.45f;
            delta *= speed;

            // This moves the offset directly, without requesting a redraw.
            offset = Math.max(0, Math.min(offset + delta, maxOffset));
            snapCoordinate += delta;

            lastSnapTime = System.currentTimeMillis();
            return snapCoordinate / scaledWidth;
        }

        return -1;
    }

    /**
     * Handles scrolling, flinging and double taps on the chart
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown is what lets GestureDetector deliver the later scroll and
            // fling callbacks.
            scrolled = false;
            resetEdgeEffects();

            scroller.forceFinished(true);
            ViewCompat.postInvalidateOnAnimation(ChartView.this);

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrolled = true;
            // Cancelled so a drag does not also fire onLongClick.
            ChartView.this.cancelLongPress();
            boolean outerEdge = (offset > 0 || offset < maxOffset);

            // distanceX is the previous x minus the current x, so dragging the finger left
            // increases the offset.
            float newOffset = offset + distanceX;
            setClampedOffset(newOffset);

            if (outerEdge && newOffset < 0) {
                // The pull amount is given as a fraction of the view width.
                leftEdgeEffect.onPull(newOffset / viewWidth);
                leftEdgeShown = true;
            }
            if (outerEdge && newOffset > maxOffset) {
                rightEdgeEffect.onPull((newOffset - maxOffset) / viewWidth);
                rightEdgeShown = true;
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated because a rightward finger motion must lower the offset.
            fling((int) -velocityX, (int) -velocityY);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (layers == null) {
                return false;
            }
            for (ChartOverlay layer : layers) {
                layer.onDoubleTap();
            }
            // Layers are notified but false is still returned.
            return false;
        }
    };

}
