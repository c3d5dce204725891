package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A {@link ViewPager} whose pages lie above each other and are swiped up and down: the pages are
 * moved vertically by a page transformer and touch events reach the pager with x and y swapped.
 * Swiping can be locked; code still changes pages with {@link #scrollToPage(int, boolean)}.
 */
public class VerticalViewPager extends ViewPager
{
    private boolean pagingLocked;

    public VerticalViewPager(Context context)
    {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /** The user can no longer swipe between pages. */
    public void lockPaging()
    {
        pagingLocked = true;
    }

    public void unlockPaging()
    {
        pagingLocked = false;
    }

    public boolean isPagingLocked()
    {
        return pagingLocked;
    }

    /** Shows the page, locked or not. */
    public void scrollToPage(int page, boolean smoothScroll)
    {
        setCurrentItem(page, smoothScroll);
    }

    private MotionEvent swapXY(MotionEvent event)
    {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0)
        {
            return event;
        }
        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;
        event.setLocation(newX, newY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (pagingLocked)
        {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // give the children the event with its own coordinates back
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (pagingLocked)
        {
            return false;
        }
        return super.onTouchEvent(swapXY(event));
    }

    /** Cancels the horizontal slide of a page and moves it vertically instead. */
    private static class VerticalPageTransformer implements ViewPager.PageTransformer
    {
        @Override
        public void transformPage(View page, float position)
        {
            if (position < -1 || position > 1)
            {
                page.setAlpha(0f);
            }
            else
            {
                page.setAlpha(1f);
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        }
    }
}
