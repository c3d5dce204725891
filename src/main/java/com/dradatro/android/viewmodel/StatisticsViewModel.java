package com.dradatro.android.viewmodel;

import android.app.Activity;

/**
 * The view model of the statistics screen; it belongs to the activity showing it.
 */
public class StatisticsViewModel {

    private final Activity activity;

    public StatisticsViewModel(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
