/*
 * Pull-to-refresh layout whose refresh gesture starts only when the importer list is at its top.
 * The list is looked up by id after inflation, and canChildScrollUp answers SwipeRefreshLayout's
 * check before it takes a downward drag.
 */
package com.dradatro.android.ui;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dradatro.android.mountainbike.pro.R;

public class GoogleImporterSwipeRefreshLayout extends SwipeRefreshLayout {

    private ListView listView;

    public GoogleImporterSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public GoogleImporterSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.listView = (ListView) findViewById(R.id.fragment_google_importer_list);
    }

    @Override
    public boolean canChildScrollUp() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Older platforms are checked by hand: the list is scrolled if its first visible row
            // is past 0 or the first child's top lies above the padding.
            return listView.getChildCount() > 0 && (listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0).getTop() < listView.getPaddingTop());
        } else {
            // -1 asks whether the list can still scroll toward its start.
            return ViewCompat.canScrollVertically(listView, -1);
        }
    }
}
