/*
 * Draws a page indicator for a ViewPager: a translucent track across the padded width and one
 * filled segment, one page wide, whose left edge follows the scroll. setViewPager must run before
 * anything is drawn. It makes this view the pager's listener, so each scroll event updates
 * position and positionOffset, triggers a redraw and is then forwarded to the single delegate set
 * through setOnPageChangeListener.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar under a {@link ViewPager}: the track is split into one segment per page and the
 * current page's segment is filled, sliding along while the pages are swiped. The view is the
 * pager's page change listener; others register through {@link #setOnPageChangeListener}.
 */
public class IndicatorLineView extends View implements ViewPager.OnPageChangeListener
{
    private static final int TRACK_COLOR = 0x33000000;
    private static final int INDICATOR_COLOR = 0xFF2196F3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener delegate;
    private int position;
    private float positionOffset;

    public IndicatorLineView(Context context)
    {
        this(context, null);
    }

    public IndicatorLineView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public IndicatorLineView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setViewPager(ViewPager viewPager)
    {
        this.viewPager = viewPager;
        // This view takes the pager's listener slot, which is why other listeners are reached
        // through the delegate.
        viewPager.setOnPageChangeListener(this);
        // Starting at the current page with no offset places the segment correctly before any
        // scroll event arrives.
        position = viewPager.getCurrentItem();
        positionOffset = 0f;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        this.delegate = listener;
    }

    private int getPageCount()
    {
        // Zero without a pager or adapter, which makes onDraw return before drawing anything, the
        // track included.
        return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0)
        {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        paint.setColor(TRACK_COLOR);
        canvas.drawRect(left, top, left + width, bottom, paint);

        // Example: a content width of 300 with 3 pages gives segments of 100; at position 1 and
        // offset 0.5 the segment starts 150 past the left padding, half over page 1 and half over
        // page 2.
        float segment = width / count;
        float start = left + (position + positionOffset) * segment;
        paint.setColor(INDICATOR_COLOR);
        canvas.drawRect(start, top, start + segment, bottom, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
        if (delegate != null)
        {
            delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        // Mid-swipe, onPageScrolled already places the segment, so a selection then is not applied
        // and the segment keeps sliding instead of jumping; the delegate hears of it either way.
        if (positionOffset == 0f)
        {
            this.position = position;
            invalidate();
        }
        if (delegate != null)
        {
            delegate.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        if (delegate != null)
        {
            delegate.onPageScrollStateChanged(state);
        }
    }
}
