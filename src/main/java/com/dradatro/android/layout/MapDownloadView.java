package com.dradatro.android.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Laid over a map while an area is chosen for download: the part of the map to be downloaded is
 * a window framed by a border (white, red when the area is too big), the rest is darkened. The
 * view fades in and out with {@link #show(long)} and {@link #hide(long)}.
 */
public class MapDownloadView extends View
{
    private static final int SHADE_COLOR = 0x88000000;

    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float inset;

    public MapDownloadView(Context context)
    {
        this(context, null);
    }

    public MapDownloadView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MapDownloadView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        shadePaint.setColor(SHADE_COLOR);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
    }

    public void setFrameBorderColor(int color)
    {
        borderPaint.setColor(color);
        invalidate();
    }

    /** Fades the view in over the given time in ms. */
    public void show(long duration)
    {
        animate().cancel();
        if (getVisibility() != VISIBLE)
        {
            setAlpha(0f);
            setVisibility(VISIBLE);
        }
        animate().alpha(1f).setDuration(duration).start();
    }

    /** Fades the view out over the given time in ms, then takes it away. */
    public void hide(long duration)
    {
        animate().cancel();
        animate().alpha(0f).setDuration(duration).withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                setVisibility(GONE);
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float left = inset;
        float top = inset;
        float right = width - inset;
        float bottom = height - inset;
        if (right <= left || bottom <= top)
        {
            return;
        }
        canvas.drawRect(0, 0, width, top, shadePaint);
        canvas.drawRect(0, bottom, width, height, shadePaint);
        canvas.drawRect(0, top, left, bottom, shadePaint);
        canvas.drawRect(right, top, width, bottom, shadePaint);
        canvas.drawRect(left, top, right, bottom, borderPaint);
    }
}
