package com.dradatro.android.util;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

/**
 * Follows which way a list is scrolled: {@link #isScrollingUp()} after each scroll step tells
 * whether the content moved down (the user goes back towards the top).
 */
public class ScrollDirectionListener implements AbsListView.OnScrollListener {

    protected final Activity activity;
    private int lastFirstVisibleItem;
    private int lastTop;
    private boolean scrollingUp = true;
    private int scrollState = SCROLL_STATE_IDLE;

    public ScrollDirectionListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildCount() > 0 ? view.getChildAt(0) : null;
        int top = first != null ? first.getTop() : 0;
        boolean moved = firstVisibleItem != lastFirstVisibleItem || top != lastTop;
        if (firstVisibleItem != lastFirstVisibleItem) {
            scrollingUp = firstVisibleItem < lastFirstVisibleItem;
        } else if (top != lastTop) {
            scrollingUp = top > lastTop;
        }
        lastFirstVisibleItem = firstVisibleItem;
        lastTop = top;
        if (moved) {
            if (scrollingUp) {
                onScrollUp();
            } else {
                onScrollDown();
            }
        }
    }

    /** Called after a scroll step that moved the content up (towards the list's end). */
    public void onScrollDown() {
    }

    /** Called after a scroll step that moved the content down (towards the list's top). */
    public void onScrollUp() {
    }

    public boolean isScrollingUp() {
        return scrollingUp;
    }

    public int getScrollState() {
        return scrollState;
    }
}
