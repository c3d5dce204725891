/*
 * Pull-to-refresh layout for the history list, which is a sticky-header list. After inflation it
 * finds the list by id, lowers the spinner and sets its four colours. canChildScrollUp lets the
 * refresh gesture start only when the list is at its top.
 */
package com.dradatro.android.ui;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dradatro.android.mountainbike.pro.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class HistorySwipeRefreshLayout extends SwipeRefreshLayout {

    private StickyListHeadersListView stickyListView;

    public HistorySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public HistorySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.stickyListView = (StickyListHeadersListView) findViewById(R.id.fragment_history_list);

        // With no scaling, the spinner travels from 0 down to 112 dp, which is converted to pixels
        // here.
        setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 112, getResources().getDisplayMetrics()));
        setColorSchemeResources(R.color.swipe_refresh_color_1, R.color.swipe_refresh_color_2, R.color.swipe_refresh_color_3, R.color.swipe_refresh_color_4);
    }

    @Override
    public boolean canChildScrollUp() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Older platforms are checked by hand: the list is scrolled if the first visible row
            // is past 0 or the first child's top lies above the padding.
            return stickyListView.getChildCount() > 0 && (stickyListView.getFirstVisiblePosition() > 0 || stickyListView.getChildAt(0).getTop() < stickyListView.getPaddingTop());
        } else {
            // -1 asks whether the list can still scroll toward its start.
            return ViewCompat.canScrollVertically(stickyListView, -1);
        }
    }
}
