/*
 * A ViewPager that can be locked: while locked, page changes through either setCurrentItem
 * overload are dropped, and touch events are neither intercepted nor handled, so they pass on to
 * the children. Lock and unlock also switch whether the children's pressed state is delayed, and
 * that setting can be changed on its own afterwards.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DradatroViewPager extends ViewPager {
    public DradatroViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DradatroViewPager(Context context) {
        this(context, null);
    }

    private boolean locked = false;
    private boolean delayChildPressedState = true;

    /**
     * locks the view pager: page changes via setCurrentItem and touch events are ignored.
     * <p/>
     * this will also disable the delayChildPressedState.
     */
    public void lock() {
        locked = true;
        // With the delay off, children show their pressed state on touch down instead of waiting
        // to see whether a scroll gesture starts.
        delayChildPressedState = false;
    }

    /**
     * unlocks the viewpager and enables the delayChildPressedState flag.
     */
    public void unlock() {
        locked = false;
        delayChildPressedState = true;
    }

    /**
     * @return the locked state.
     */
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (!locked) {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        if (!locked) {
            super.setCurrentItem(item);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while locked leaves the event unconsumed, so it goes back to the parent
        // views.
        return locked ? false : super.onTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return locked ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return this.delayChildPressedState;
    }

    public void setShouldDelayChildPressedState(boolean shouldDelay) {
        // The value set here holds only until the next lock or unlock call overwrites it.
        this.delayChildPressedState = shouldDelay;
    }
}
