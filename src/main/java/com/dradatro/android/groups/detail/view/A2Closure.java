package com.dradatro.android.groups.detail.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A layout manager that never scrolls vertically, so the list can sit inside an outer scrolling
 * view.
 */
class A2Closure extends LinearLayoutManager {
    final GroupDetailFragment outer;

    A2Closure(GroupDetailFragment outer, Context context) {
        super(context);
        this.outer = outer;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
