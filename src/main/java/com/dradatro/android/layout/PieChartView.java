package com.dradatro.android.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie of {@link PieChartElement}s: each element's colour ({@code index}) fills the share of its
 * value in the sum set with {@link #setSum}, clockwise from twelve o'clock. Values can be moved
 * with an animation.
 */
public class PieChartView extends View
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final List<PieChartElement> elements = new ArrayList<PieChartElement>();
    private float sum;

    private final ValueAnimator.AnimatorUpdateListener redraw = new ValueAnimator.AnimatorUpdateListener()
    {
        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            invalidate();
        }
    };

    public PieChartView(Context context)
    {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.FILL);
    }

    /** The slices, in drawing order; their colours and start values. */
    public void setElements(List<PieChartElement> newElements)
    {
        for (PieChartElement element : elements)
        {
            if (element.animator != null)
            {
                element.animator.cancel();
            }
        }
        elements.clear();
        if (newElements != null)
        {
            elements.addAll(newElements);
        }
        invalidate();
    }

    /** The value a full circle stands for; 0 means the sum of the slices' values. */
    public void setSum(float sum)
    {
        this.sum = sum;
        invalidate();
    }

    /** Moves slice i to the value, animated, starting after delay ms. */
    public void setValue(int i, float value, long delay)
    {
        if (i < 0 || i >= elements.size())
        {
            return;
        }
        elements.get(i).animateTo(value, Math.max(0, delay), redraw);
    }

    /** Moves slice i to the value: at once for a duration of 0, animated otherwise. */
    public void animateElement(int i, float value, long duration)
    {
        if (i < 0 || i >= elements.size())
        {
            return;
        }
        if (duration <= 0)
        {
            elements.get(i).setValue(value);
            invalidate();
        }
        else
        {
            elements.get(i).animateTo(value, 0, redraw);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float total = sum;
        if (total <= 0)
        {
            for (PieChartElement element : elements)
            {
                total += Math.max(0, element.value);
            }
        }
        if (total <= 0)
        {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height);
        float left = getPaddingLeft() + (width - diameter) / 2f;
        float top = getPaddingTop() + (height - diameter) / 2f;
        bounds.set(left, top, left + diameter, top + diameter);

        float start = -90f;
        for (PieChartElement element : elements)
        {
            if (!element.enabled || element.value <= 0)
            {
                continue;
            }
            float sweep = 360f * element.value / total;
            paint.setColor(element.index);
            canvas.drawArc(bounds, start, sweep, true, paint);
            start += sweep;
        }
    }
}
