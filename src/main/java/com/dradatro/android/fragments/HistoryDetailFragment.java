/*
 * Builds its view in code, a ScrollView around one vertical LinearLayout, and showValues rebuilds
 * every row from scratch on view creation and again on onPageSelected. getSessionDetail asks the
 * parent fragment first, then the activity. Missing numbers show as 0, an average speed of -1 is
 * replaced by one computed from distance and duration, and the heart rate row appears only for a
 * positive average.
 */
package com.dradatro.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradatro.android.common.fragments.base.DradatroPagerFragment;
import com.dradatro.android.common.util.ComputationUtil;
import com.dradatro.android.fragments.base.DradatroFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.SessionDetailProvider;
import com.dradatro.android.util.WorkoutUiHelper;
import com.dradatro.android.viewmodel.HistoryViewModel;

/**
 * The main page of a session's detail: its totals and averages, one labelled row each (distance,
 * duration, pace, speed, calories, elevation, heart rate), in the user's units. The session comes
 * from the parent fragment or the activity, whichever is the {@link SessionDetailProvider}; rows
 * are filled again whenever the page is selected.
 */
public class HistoryDetailFragment extends DradatroFragment implements DradatroPagerFragment
{
    public static HistoryDetailFragment newInstance()
    {
        return new HistoryDetailFragment();
    }

    /**
     * Holds the value rows; null until onCreateView, which is why showValues checks it.
     */
    private LinearLayout rows;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ScrollView scrollView = new ScrollView(getActivity());
        rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of padding on each side of the row list, converted to pixels by dp.
        int padding = dp(16);
        rows.setPadding(padding, padding, padding, padding);
        scrollView.addView(rows);
        // Fills the rows at once, so the page shows values before it is ever selected.
        showValues();
        return scrollView;
    }

    @Override
    public final void onPageSelected()
    {
        // Rows are rebuilt every time, so they reflect the session data as it is at selection.
        showValues();
    }

    private HistoryViewModel.SessionDetailViewModel getSessionDetail()
    {
        // When both the parent fragment and the activity provide a session, the parent's wins;
        // null when neither does.
        if (getParentFragment() instanceof SessionDetailProvider)
        {
            return ((SessionDetailProvider) getParentFragment()).getSessionDetailViewModel();
        }
        if (getActivity() instanceof SessionDetailProvider)
        {
            return ((SessionDetailProvider) getActivity()).getSessionDetailViewModel();
        }
        return null;
    }

    private void showValues()
    {
        // Also reached from onPageSelected, which may come before the view exists or after the
        // fragment has left its activity.
        if (rows == null || getActivity() == null)
        {
            return;
        }
        // Cleared before the session check, so with no session the page is left empty and old rows
        // do not remain.
        rows.removeAllViews();
        HistoryViewModel.SessionDetailViewModel session = getSessionDetail();
        if (session == null)
        {
            return;
        }
        Context context = getActivity();
        addRow(R.string.distance, WorkoutUiHelper.formatDistanceWithUnit(number(session.distance.get()).floatValue(), context));
        addRow(R.string.duration, WorkoutUiHelper.formatDuration(number(session.duration.get()).longValue()));
        addRow(R.string.avg_pace, WorkoutUiHelper.formatPace(number(session.avgPace.get()).floatValue(), context));
        float avgSpeed = number(session.avgSpeed.get()).floatValue();
        if (avgSpeed == -1f)
        {
            // no speed points: the speed the distance and duration give
            avgSpeed = ComputationUtil.getSpeedKmh(number(session.distance.get()).floatValue(), number(session.duration.get()).longValue());
        }
        addRow(R.string.avg_speed, WorkoutUiHelper.formatSpeedWithUnit(avgSpeed, context));
        addRow(R.string.calories, WorkoutUiHelper.formatCalories(number(session.calories.get()).intValue()));
        addRow(R.string.elevation_gain, WorkoutUiHelper.formatElevationWithUnit(number(session.elevationGain.get()).floatValue(), context));
        addRow(R.string.elevation_loss, WorkoutUiHelper.formatElevationWithUnit(number(session.elevationLoss.get()).floatValue(), context));
        // A missing average becomes 0 and, like any value of 0 or less, leaves out the heart rate
        // row; a missing maximum is shown as 0.
        int avgHeartRate = number(session.avgHeartRate.get()).intValue();
        if (avgHeartRate > 0)
        {
            addRow(R.string.heart_rate, getString(R.string.avg) + ": " + WorkoutUiHelper.formatHeartRate(avgHeartRate)
                    + ", " + getString(R.string.max) + ": " + WorkoutUiHelper.formatHeartRate(number(session.maxHeartRate.get()).intValue()));
        }
    }

    private void addRow(int labelResId, String value)
    {
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, dp(8), 0, dp(8));
        TextView label = new TextView(getActivity());
        label.setText(labelResId);
        // Label and value each get width 0 and weight 1, so each takes half the row, with the
        // value aligned to the end edge.
        row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView valueView = new TextView(getActivity());
        valueView.setText(value);
        valueView.setGravity(Gravity.END);
        row.addView(valueView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        rows.addView(row);
    }

    /** A missing value counts as 0. */
    private static Number number(Number value)
    {
        // An Integer 0 works for every field, because callers read it through floatValue,
        // longValue or intValue.
        return value != null ? value : Integer.valueOf(0);
    }

    private int dp(int value)
    {
        // Converts dp to pixels with the display density and truncates; 16 dp at density 2.0 gives
        // 32 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
