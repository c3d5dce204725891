/*
 * Binds the four TextViews of SessionSummaryFragment by looking each one up through a Views.Finder
 * and casting it, and clears them again in reset. inject fills the fields the fragment's
 * updateViews writes to, and reset sets them back to null.
 */
package com.dradatro.android.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import com.dradatro.android.mountainbike.pro.R;

public class SessionSummaryFragment$$ViewInjector
{
    /**
     * Each lookup goes through finder, so source is whatever that finder can search. A missing id
     * throws IllegalStateException at once, so if a later lookup fails, the earlier fields stay
     * set.
     */
    public static void inject(Views.Finder finder, SessionSummaryFragment fragment, Object source)
    {
        View durationView = finder.findById(source, R.id.fragment_session_summary_duration);
        if (durationView == null)
            throw new IllegalStateException("Required view with id '2131296788' for field 'sumDurationTextView' was not found. If this field binding is optional add '@Optional'.");
        fragment.sumDurationTextView = ((TextView)durationView);
        View distanceView = finder.findById(source, R.id.fragment_session_summary_distance);
        if (distanceView == null)
            throw new IllegalStateException("Required view with id '2131296787' for field 'sumDistanceTextView' was not found. If this field binding is optional add '@Optional'.");
        fragment.sumDistanceTextView = ((TextView)distanceView);
        View caloriesView = finder.findById(source, R.id.fragment_session_summary_calories);
        if (caloriesView == null)
            throw new IllegalStateException("Required view with id '2131296789' for field 'sumCaloriesTextView' was not found. If this field binding is optional add '@Optional'.");
        fragment.sumCaloriesTextView = ((TextView)caloriesView);
        View distanceLabelView = finder.findById(source, R.id.fragment_session_summary_distance_label);
        if (distanceLabelView == null)
            throw new IllegalStateException("Required view with id '2131296790' for field 'distanceLabelTextView' was not found. If this field binding is optional add '@Optional'.");
        fragment.distanceLabelTextView = ((TextView)distanceLabelView);
    }

    /**
     * Nulls every bound field so the fragment keeps no view references. The fragment's updateViews
     * checks only rootView, not these fields.
     */
    public static void reset(SessionSummaryFragment fragment)
    {
        fragment.sumDurationTextView = null;
        fragment.sumDistanceTextView = null;
        fragment.sumCaloriesTextView = null;
        fragment.distanceLabelTextView = null;
    }
}
