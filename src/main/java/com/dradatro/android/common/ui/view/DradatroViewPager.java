package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager whose paging and child scrolling can be disabled.
 * 
 */
public class DradatroViewPager extends ViewPager {

    private boolean pagingDisabled = false;
    private boolean delayChildPressedState = true;
    private boolean childScrollDisabled = false;

    public DradatroViewPager(Context context) {
        this(context, null);
    }

    public DradatroViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Disabling paging also stops delaying child pressed state, so children show presses
     * immediately while the pager cannot swipe.
     */
    public void disablePaging() {
        pagingDisabled = true;
        // disabling the delayed pressed state
        delayChildPressedState = false;
    }

    public void enablePaging() {
        pagingDisabled = false;
        // enabling the delayed pressed state again
        delayChildPressedState = true;
    }

    /** Same as {@link #disablePaging()}, for callers that lock the pager while they take touches. */
    public void lock() {
        disablePaging();
    }

    public void unlock() {
        enablePaging();
    }

    public void lockSwipe() {
        disablePaging();
    }

    public void unlockSwipe() {
        enablePaging();
    }

    public boolean isPagingDisabled() {
        return pagingDisabled;
    }

    /**
     * While paging is disabled, programmatic page changes are ignored too, not only swipes.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (!pagingDisabled) {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        if (!pagingDisabled) {
            super.setCurrentItem(item);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false hands every touch to the children and parent while paging is disabled.
        if (pagingDisabled) {
            return false;
        }

        // an IllegalArgumentException thrown by the ViewPager is treated as
        // an unhandled event
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingDisabled) {
            return false;
        }

        // same as before...
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return delayChildPressedState;
    }

    /**
     * Can be overridden independently, but the next disablePaging or enablePaging call resets it.
     */
    public void setShouldDelayChildPressedState(boolean shouldDelayChildPressedState) {
        this.delayChildPressedState = shouldDelayChildPressedState;
    }

    /**
     * When set, children are reported as non-scrollable, so horizontal drags page the pager
     * instead of scrolling a child.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (childScrollDisabled) {
            return false;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    public void setDisableChildScroll(boolean disableChildScroll) {
        this.childScrollDisabled = disableChildScroll;
    }

    /**
     * A utility method, returning the {@link Fragment}, hosted by this
     * {@link ViewPager} at the given position. If there is no Fragment hosted
     * at this position, <code>null</code> will be returned.
     * 
     * @param fragmentManager
     *            used to search the fragment
     * @param position
     *            of the hosted fragment
     * @return the hosted Fragment at the given position or null if none could
     *         be found
     */
    public Fragment getFragment(FragmentManager fragmentManager, long position) {
        return fragmentManager.findFragmentByTag(getSwitcherTag(position));
    }

    /**
     * Generates an internal tag for the hosted {@link Fragment} from the
     * container view id and the position.
     * 
     * @param position
     *            of the hosted fragment
     * @return the internal tag of the hosted fragment
     */
    private String getSwitcherTag(long position) {
        return "android:switcher:" + getId() + ":" + position;
    }
}
