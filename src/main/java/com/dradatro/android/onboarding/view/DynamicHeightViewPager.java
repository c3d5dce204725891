/*
 * A ViewPager whose height is set from outside. It measures its pages with unbounded height, then
 * reports the height held in animatedHeight, which setAnimatedHeight changes before requesting a
 * new layout. Page heights come from the adapter, which must be an OnboardingPagerAdapter or the
 * cast fails.
 */
package com.dradatro.android.onboarding.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dradatro.android.onboarding.OnboardingPagerAdapter;

public class DynamicHeightViewPager extends ViewPager {

    /**
     * Zero means unset; the first measure seeds it from the current page's height, and later
     * measures leave it alone.
     */
    private int animatedHeight = 0;

    public DynamicHeightViewPager(Context context) {
        super(context);
    }

    public DynamicHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = getChildAt(i);
            // An unspecified height lets each page measure to its full content height rather than
            // to the pager's bounds.
            itemView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }

        int height = ((OnboardingPagerAdapter) getAdapter()).getPageHeight(getCurrentItem());
        height = Math.max(height, getMinimumHeight());
        if (animatedHeight == 0) {
            animatedHeight = height;
        }

        setMeasuredDimension(getMeasuredWidth(), animatedHeight);
    }

    /**
     * Returns page i's adapter height, raised to at least the minimum height; an adapter height of
     * 0 returns the minimum directly.
     */
    public int getItemHeight(int i) {
        int height = ((OnboardingPagerAdapter) getAdapter()).getPageHeight(i);
        if (height == 0) {
            return this.getMinimumHeight();
        } else {
            return Math.max(height, this.getMinimumHeight());
        }
    }

    public void setAnimatedHeight(int newHeight) {
        animatedHeight = newHeight;
        requestLayout();
    }
}
