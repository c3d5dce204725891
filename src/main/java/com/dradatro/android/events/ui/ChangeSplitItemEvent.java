package com.dradatro.android.events.ui;

import android.view.View;

/**
 * Tells the split tables that the split distance changed, from this view.
 */
public class ChangeSplitItemEvent {

    private View view;

    private int splitDistance;

    public ChangeSplitItemEvent(View view, int splitDistance) {
        this.view = view;
        this.splitDistance = splitDistance;
    }

    public View getView() {
        return view;
    }

    public int getSplitDistance() {
        return splitDistance;
    }
}
