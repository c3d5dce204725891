package com.dradatro.android.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradatro.android.data.WorkoutInterval;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a workout's intervals as a row of bars: each bar is as wide as its share of the workout
 * (distances counted at 6 min/km so they compare with durations), as tall as its intensity, and in
 * its intensity's colour. One interval can be selected (the others are dimmed; a tap on an enabled,
 * clickable graph selects one and tells the listener), and during a session the intervals done and
 * the progress of the current one are shown over the bars.
 */
public class IntervalGraphView extends View
{
    public interface IntervalSelectionListener
    {
        /** @param selectedIndex index into the list given to {@link #setIntervals(List)} */
        void onIntervalSelected(int selectedIndex);
    }

    private static final float MS_PER_METER = 360f; // 6 min/km
    private static final int DIMMED_ALPHA = 0x60;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final List<WorkoutInterval> intervals = new ArrayList<WorkoutInterval>();
    private float[] starts = new float[0];
    private float[] ends = new float[0];

    private boolean border = true;
    private WorkoutInterval selectedInterval;
    private int currentInterval = -1;
    private float currentIntervalProgress;
    private IntervalSelectionListener listener;

    public IntervalGraphView(Context context)
    {
        this(context, null);
    }

    public IntervalGraphView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public IntervalGraphView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setIntervals(List<WorkoutInterval> newIntervals)
    {
        intervals.clear();
        if (newIntervals != null)
        {
            intervals.addAll(newIntervals);
        }
        invalidate();
    }

    public void setBorder(boolean border)
    {
        this.border = border;
        invalidate();
    }

    /** Highlights the interval; null shows all alike. */
    public void setSelectedInterval(WorkoutInterval selectedInterval)
    {
        this.selectedInterval = selectedInterval;
        invalidate();
    }

    /** The index of the interval being run; those before it count as done. */
    public void setCurrentInterval(int currentInterval)
    {
        this.currentInterval = currentInterval;
        invalidate();
    }

    /** How much of the current interval is done, 0 to 1. */
    public void setCurrentIntervalProgress(float progress)
    {
        this.currentIntervalProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void setIntervalSelectionListener(IntervalSelectionListener listener)
    {
        this.listener = listener;
    }

    private static float weight(WorkoutInterval interval)
    {
        float value = Math.max(0, interval.value);
        return interval.base == 1 ? value * MS_PER_METER : value;
    }

    /** 0 slow .. 1 fast; breaks and warm-up/cool-down are low. */
    private static float heightFraction(WorkoutInterval interval)
    {
        switch (interval.intensity)
        {
            case 2:
            case 6:
            case 7:
            case 10:
                return 1f;
            case 1:
            case 9:
                return 0.7f;
            case 0:
                return 0.5f;
            default:
                return 0.35f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int count = intervals.size();
        starts = new float[count];
        ends = new float[count];
        if (count == 0)
        {
            return;
        }
        float total = 0;
        for (WorkoutInterval interval : intervals)
        {
            total += weight(interval);
        }
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - getPaddingTop();
        float x = left;
        for (int i = 0; i < count; i++)
        {
            WorkoutInterval interval = intervals.get(i);
            float share = total > 0 ? weight(interval) / total : 1f / count;
            starts[i] = x;
            ends[i] = x + share * width;
            rect.set(starts[i], bottom - heightFraction(interval) * height, ends[i], bottom);

            int color = getResources().getColor(WorkoutInterval.getIntensityColor(interval.intensity));
            paint.setColor(color);
            boolean dimmed = (selectedInterval != null && interval != selectedInterval)
                    || (currentInterval >= 0 && i > currentInterval);
            paint.setAlpha(dimmed ? DIMMED_ALPHA : 0xFF);
            canvas.drawRect(rect, paint);

            if (i == currentInterval && currentIntervalProgress < 1f)
            {
                // the part of the current interval still to run is dimmed
                paint.setColor(Color.WHITE);
                paint.setAlpha(0x90);
                canvas.drawRect(starts[i] + (ends[i] - starts[i]) * currentIntervalProgress, rect.top, ends[i], bottom, paint);
            }
            if (border)
            {
                canvas.drawRect(rect, borderPaint);
            }
            x = ends[i];
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled() || !isClickable())
        {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            float x = event.getX();
            for (int i = 0; i < starts.length && i < intervals.size(); i++)
            {
                if (x >= starts[i] && x <= ends[i])
                {
                    setSelectedInterval(intervals.get(i));
                    if (listener != null)
                    {
                        listener.onIntervalSelected(i);
                    }
                    break;
                }
            }
        }
        return true;
    }
}
