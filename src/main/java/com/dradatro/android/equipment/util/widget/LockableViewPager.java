/*
 * A ViewPager that ignores all touch input once lock() has been called, so the user can no longer
 * swipe or drag it. Until then touches go to the normal pager handling, and an
 * IllegalArgumentException thrown there is swallowed and reported as an unhandled touch.
 */
package com.dradatro.android.equipment.util.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LockableViewPager extends ViewPager {

    private boolean locked = false;

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void lock() {
        locked = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false here and in onInterceptTouchEvent keeps the pager from starting or
            // taking over any gesture.
            return false;
        } else {
            try {
                return super.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        } else {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
    }
}
