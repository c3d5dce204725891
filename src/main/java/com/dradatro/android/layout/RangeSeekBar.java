/*
 * Keeps the selection as two fractions of the absolute range, so drawing, touch handling and the
 * typed getters and setters all convert through toScreenX, toNormalized and toValue. A touch-down
 * picks the nearer thumb and holds it in pressedThumb until up or cancel, and each move clamps
 * that thumb between its end of the bar and the other thumb. The track is inset by the thumb
 * radius on both sides, so thumbs at 0 and 1 are drawn wholly within the padding.
 */
package com.dradatro.android.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with two thumbs that select a range between a fixed minimum and maximum. The
 * thumb nearer to a touch follows the finger; the thumbs cannot pass each other. The listener hears
 * the selected range when a drag ends, and while dragging if {@link #setNotifyWhileDragging(boolean)}
 * asks for it.
 *
 * @param <T> the number type of the values (Integer, Long, Float or Double)
 */
public class RangeSeekBar<T extends Number> extends View
{
    /**
     * In this class the listener is only called from notifyListener, which always passes
     * displayOnly as false.
     */
    public interface OnRangeSeekBarChangeListener<T>
    {
        /**
         * @param displayOnly true when the values are passed on only to be shown, not chosen
         */
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> rangeSeekBar, T minValue, T maxValue, boolean displayOnly);
    }

    /**
     * Which thumb a drag moves; THUMB_NONE means no drag is going on, so moves are ignored.
     */
    private static final int THUMB_NONE = 0;
    private static final int THUMB_MIN = 1;
    private static final int THUMB_MAX = 2;

    /**
     * The bounds are kept as T for the getters and as doubles for the arithmetic; the constructor
     * calls doubleValue, so neither may be null.
     */
    private final T absoluteMin;
    private final T absoluteMax;
    private final double absoluteMinValue;
    private final double absoluteMaxValue;
    /** Selected values, normalized to 0..1 of the absolute range. */
    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP and ACTION_CANCEL.
     */
    private int pressedThumb = THUMB_NONE;
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener<T> listener;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float lineHeight;

    public RangeSeekBar(T absoluteMin, T absoluteMax, Context context)
    {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        this.absoluteMinValue = absoluteMin.doubleValue();
        this.absoluteMaxValue = absoluteMax.doubleValue();
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        lineHeight = 4 * density;
        linePaint.setColor(Color.LTGRAY);
        rangePaint.setColor(0xFF2196F3);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * density, 0, density, Color.GRAY);
        setFocusable(true);
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging)
    {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener)
    {
        this.listener = listener;
    }

    public T getAbsoluteMinValue()
    {
        return absoluteMin;
    }

    public T getAbsoluteMaxValue()
    {
        return absoluteMax;
    }

    /**
     * Goes through toValue, so for Integer bounds 0 and 10 a normalized 0.25 gives 2.5, which
     * rounds to 3.
     */
    public T getSelectedMinValue()
    {
        return toValue(normalizedMin);
    }

    public T getSelectedMaxValue()
    {
        return toValue(normalizedMax);
    }

    /** Selects a new lower value, kept within the range and not above the upper value. */
    public void setSelectedMinValue(T value)
    {
        // Clamped to 0 and to the upper value, so the thumbs never cross; unlike a drag, this does
        // not call the listener.
        normalizedMin = Math.max(0d, Math.min(toNormalized(value), normalizedMax));
        invalidate();
    }

    /** Selects a new upper value, kept within the range and not below the lower value. */
    public void setSelectedMaxValue(T value)
    {
        // Clamped to 1 and to the lower value, so a value below the current minimum puts both
        // thumbs at the same place.
        normalizedMax = Math.min(1d, Math.max(toNormalized(value), normalizedMin));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Takes the full width offered, or 200 px when the parent gives no limit.
        int width = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED ? MeasureSpec.getSize(widthMeasureSpec) : 200;
        // The height fits the thumb's diameter plus vertical padding plus 4 px, e.g. 48 + 0 + 4 =
        // 52 px at density 2 with no padding, unless the parent asks for an exact height.
        int height = (int) (2 * thumbRadius + getPaddingTop() + getPaddingBottom()) + 4;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
        {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float left = getLineLeft();
        float right = getLineRight();
        // Drawn in this order so the selected range covers the grey line and both thumbs cover the
        // range's ends.
        canvas.drawRect(left, centerY - lineHeight / 2, right, centerY + lineHeight / 2, linePaint);
        float minX = toScreenX(normalizedMin);
        float maxX = toScreenX(normalizedMax);
        canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, rangePaint);
        canvas.drawCircle(minX, centerY, thumbRadius, thumbPaint);
        canvas.drawCircle(maxX, centerY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled())
        {
            return false;
        }
        // Masking strips the pointer index, so a second finger's down or up comes as
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP and falls to the default case.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = nearestThumb(event.getX());
                setPressed(true);
                if (getParent() != null)
                {
                    // Keeps a scrolling parent from taking over the gesture while a thumb is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The chosen thumb jumps to the touch at once, so a tap alone moves it.
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != THUMB_NONE)
                {
                    trackTouch(event.getX());
                    if (notifyWhileDragging)
                    {
                        notifyListener();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != THUMB_NONE)
                {
                    trackTouch(event.getX());
                    pressedThumb = THUMB_NONE;
                    setPressed(false);
                    // The listener hears the final range once when the finger lifts, whether or
                    // not it also heard it during the drag.
                    notifyListener();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture leaves the thumbs where the last move put them and does not
                // notify the listener.
                pressedThumb = THUMB_NONE;
                setPressed(false);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void trackTouch(float x)
    {
        // The touch is first clamped to 0..1 and then to the other thumb, e.g. dragging the lower
        // thumb past an upper one at 0.6 leaves it at 0.6.
        double normalized = toNormalized(x);
        if (pressedThumb == THUMB_MIN)
        {
            normalizedMin = Math.max(0d, Math.min(normalized, normalizedMax));
        }
        else if (pressedThumb == THUMB_MAX)
        {
            normalizedMax = Math.min(1d, Math.max(normalized, normalizedMin));
        }
        invalidate();
    }

    private int nearestThumb(float x)
    {
        // Distances are in screen pixels from each thumb's centre.
        float minDistance = Math.abs(x - toScreenX(normalizedMin));
        float maxDistance = Math.abs(x - toScreenX(normalizedMax));
        // With both thumbs at the same place, a touch right of them moves the upper one.
        if (minDistance < maxDistance || (minDistance == maxDistance && x < toScreenX(normalizedMin)))
        {
            return THUMB_MIN;
        }
        return THUMB_MAX;
    }

    private void notifyListener()
    {
        if (listener != null)
        {
            // The values are read back through toValue, so the listener gets rounded values for
            // Integer and Long bounds.
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), false);
        }
    }

    private float getLineLeft()
    {
        // Inset by the thumb radius so a thumb at either end does not reach into the padding.
        return getPaddingLeft() + thumbRadius;
    }

    private float getLineRight()
    {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float toScreenX(double normalized)
    {
        // For a line from 24 px to 224 px, a normalized 0.5 gives 24 + 0.5 * 200 = 124 px.
        return (float) (getLineLeft() + normalized * (getLineRight() - getLineLeft()));
    }

    private double toNormalized(float screenX)
    {
        float width = getLineRight() - getLineLeft();
        // Before layout, or when padding and thumbs leave no room, every touch maps to 0.
        if (width <= 0)
        {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (screenX - getLineLeft()) / width));
    }

    private double toNormalized(T value)
    {
        // Equal bounds would divide by zero, so every value maps to 0.
        if (absoluteMaxValue == absoluteMinValue)
        {
            return 0d;
        }
        // Not clamped here; setSelectedMinValue and setSelectedMaxValue clamp the result.
        return (value.doubleValue() - absoluteMinValue) / (absoluteMaxValue - absoluteMinValue);
    }

    /** The value at a normalized position, in the number type of the absolute values. */
    @SuppressWarnings("unchecked")
    private T toValue(double normalized)
    {
        // Integer and Long results are rounded to the nearest whole number, e.g. 2.5 becomes 3,
        // while Float is narrowed without rounding.
        double value = absoluteMinValue + normalized * (absoluteMaxValue - absoluteMinValue);
        if (absoluteMin instanceof Integer)
        {
            return (T) Integer.valueOf((int) Math.round(value));
        }
        if (absoluteMin instanceof Long)
        {
            return (T) Long.valueOf(Math.round(value));
        }
        if (absoluteMin instanceof Float)
        {
            return (T) Float.valueOf((float) value);
        }
        return (T) Double.valueOf(value);
    }
}
