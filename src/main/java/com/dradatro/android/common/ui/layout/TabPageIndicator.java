/*
 * A tab strip that only passes its three constructors on to PagerSlidingTabStrip, so it works the
 * same way.
 */
package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.dradatro.android.common.ui.view.PagerSlidingTabStrip;

/** Tabs with the pages' titles above a pager (see {@link PagerSlidingTabStrip}). */
public class TabPageIndicator extends PagerSlidingTabStrip
{
    public TabPageIndicator(Context context)
    {
        super(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * The style argument reaches the strip unchanged.
     */
    public TabPageIndicator(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
