/*
 * Plots a session's elevation, speed or pace, and heart rate against time in one GraphView, with
 * check boxes choosing the series. Subclasses supply the session view model, either a live
 * CurrentSessionViewModel or a HistoryViewModel.SessionDetailViewModel. updateGraph reads that
 * model's traces, converts each with GraphViewComputationUtil and writes it to one of three series
 * slots. The click listener keeps the selectedGraphs bit mask in step with the boxes, with speed
 * and pace mutually exclusive because both use series 1 and the Y2 title. updateGraph runs after
 * every click and from resetView.
 */
package com.dradatro.android.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.fragments.base.DradatroFragment;
import com.dradatro.android.layout.GraphView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.GraphViewComputationUtil;
import com.dradatro.android.util.StringUtil;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.HistoryViewModel;

import minezo.binding.Binder;

import java.util.List;

public abstract class GraphFragment extends DradatroFragment {

    /**
     * Bit flags, one per check box, combined in selectedGraphs.
     */
    private static final int ELEVATION_MASK = 2;
    private static final int HEARTRATE_MASK = 4;
    private static final int PACE_MASK = 8;
    private static final int SPEED_MASK = 1;
    private final GraphViewComputationUtil computationUtil;
    private CheckBox speedCheckBox;
    private CheckBox elevationCheckBox;
    private CheckBox heartRateCheckBox;
    private CheckBox paceCheckBox;
    /**
     * Bit mask of the visible series; it starts at 1 | 2 | 4 = 7 each time the view is created.
     */
    int selectedGraphs;
    View rootView;
    GraphView graphView;
    /**
     * Fetched again on every updateGraph, so a changed model is picked up on the next redraw.
     */
    private Object sessionViewModel;
    private Object viewModel;

    public GraphFragment(int frequencyInMs) {
        computationUtil = new GraphViewComputationUtil(50);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is bound to the same object that updateGraph reads its traces from.
        viewModel = getSessionViewModel();
        View view = Binder.inflateView(getActivity(), R.layout.fragment_graphs, container, false);
        rootView = Binder.bindView(getActivity(), view, viewModel);

        graphView = (GraphView) rootView.findViewById(R.id.graphview);

        speedCheckBox = (CheckBox) rootView.findViewById(R.id.chkSessionGraphSpeed);
        elevationCheckBox = (CheckBox) rootView.findViewById(R.id.chkSessionGraphElevation);
        heartRateCheckBox = (CheckBox) rootView.findViewById(R.id.chkSessionGraphHeartRate);
        paceCheckBox = (CheckBox) rootView.findViewById(R.id.chkSessionGraphPace);

        // Default selection matches the initial checkBox states set below, with pace off.
        selectedGraphs = SPEED_MASK | ELEVATION_MASK | HEARTRATE_MASK;

        View.OnClickListener checkBoxListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasSessionData();
                Log.debug("dradatro", "GraphsFragment::onClick");

                CheckBox checkBox = (CheckBox) v;
                // A ticked box sets its bit with OR and restores its axis title.
                if (checkBox.isChecked()) {
                    switch (checkBox.getId()) {
                        case R.id.chkSessionGraphSpeed:
                            graphView.setTitleY2(getString(R.string.speed) + " (" + StringUtil.getSpeedUnit(getActivity().getApplicationContext()) + ")");
                            // deactivate pace
                            if ((selectedGraphs & PACE_MASK) == PACE_MASK) {
                                selectedGraphs = selectedGraphs ^ PACE_MASK;
                                CheckBox pace = (CheckBox) rootView.findViewById(R.id.chkSessionGraphPace);
                                pace.setChecked(false);
                            }
                            selectedGraphs = selectedGraphs | SPEED_MASK;
                            graphView.setColor(false);
                            break;
                        case R.id.chkSessionGraphElevation:
                            graphView.setTitleY1(getString(R.string.altitude) + " (" + StringUtil.getAltitudeUnit(getActivity().getApplicationContext()) + ")");
                            selectedGraphs = selectedGraphs | ELEVATION_MASK;
                            break;
                        case R.id.chkSessionGraphHeartRate:
                            graphView.setTitleY3(getString(R.string.heart_rate_short) + " (" + getString(R.string.bpm) + ")");
                            selectedGraphs = selectedGraphs | HEARTRATE_MASK;
                            break;
                        case R.id.chkSessionGraphPace:
                            graphView.setTitleY2(getString(R.string.pace) + " (" + getString(R.string.minute_short) + ")");
                            // deactivate speed
                            if ((selectedGraphs & SPEED_MASK) == SPEED_MASK) {
                                selectedGraphs = selectedGraphs ^ SPEED_MASK;
                                CheckBox speed = (CheckBox) rootView.findViewById(R.id.chkSessionGraphSpeed);
                                speed.setChecked(false);
                            }
                            selectedGraphs = selectedGraphs | PACE_MASK;
                            graphView.setColor(true);
                            break;
                    }
                } else {
                    switch (checkBox.getId()) {
                        case R.id.chkSessionGraphSpeed:
                            graphView.setTitleY2("");
                            selectedGraphs = selectedGraphs ^ SPEED_MASK;
                            break;
                        case R.id.chkSessionGraphElevation:
                            graphView.setTitleY1("");
                            selectedGraphs = selectedGraphs ^ ELEVATION_MASK;
                            break;
                        case R.id.chkSessionGraphHeartRate:
                            graphView.setTitleY3("");
                            selectedGraphs = selectedGraphs ^ HEARTRATE_MASK;
                            break;
                        case R.id.chkSessionGraphPace:
                            graphView.setTitleY2("");
                            selectedGraphs = selectedGraphs ^ PACE_MASK;
                            break;
                    }
                }

                // Redraws after every change so the plot matches the boxes.
                updateGraph();
            }
        };

        // The initial states match the starting mask. setSaveEnabled(false) stops Android from
        // restoring old checked states after recreation, which would no longer match the mask
        // reset to 7 here.
        speedCheckBox.setChecked(true);
        speedCheckBox.setSaveEnabled(false);
        speedCheckBox.setOnClickListener(checkBoxListener);

        elevationCheckBox.setChecked(true);
        elevationCheckBox.setSaveEnabled(false);
        elevationCheckBox.setOnClickListener(checkBoxListener);

        heartRateCheckBox.setChecked(true);
        heartRateCheckBox.setSaveEnabled(false);
        heartRateCheckBox.setOnClickListener(checkBoxListener);

        paceCheckBox.setChecked(false);
        paceCheckBox.setSaveEnabled(false);
        paceCheckBox.setOnClickListener(checkBoxListener);

        // Initial axis titles for the default selection; updateGraph may change the X title later.
        graphView.setTitleY2(getString(R.string.speed) + " (" + StringUtil.getSpeedUnit(getActivity().getApplicationContext()) + ")");
        graphView.setTitleY1(getString(R.string.altitude) + " (" + StringUtil.getAltitudeUnit(getActivity().getApplicationContext()) + ")");
        graphView.setTitleY3(getString(R.string.heart_rate_short) + " (" + getString(R.string.bpm) + ")");
        graphView.setTitleX(getString(R.string.duration) + " (" + getString(R.string.mm_ss) + ")");

        return rootView;
    }

    protected final void updateGraph() {
        // Skips work while the fragment is detached or hidden, so getString and the view are only
        // used when they are there.
        if (!this.isAdded() || !this.isVisible()) {
            return;
        }

        sessionViewModel = getSessionViewModel();

        if (sessionViewModel != null) {
            final List speedTrace;
            final List altitudeTrace;
            final List heartRateTrace;
            final int sessionDuration;

            // The traces are taken by the model's concrete type; any other type leaves the graph
            // as it is.
            if (sessionViewModel instanceof CurrentSessionViewModel) {
                speedTrace = ((CurrentSessionViewModel)sessionViewModel).getGraphViewModel().speedTrace;
                altitudeTrace = ((CurrentSessionViewModel)sessionViewModel).getGraphViewModel().altitudeTrace;
                heartRateTrace = ((CurrentSessionViewModel)sessionViewModel).getGraphViewModel().heartRateTrace;
                sessionDuration = ((CurrentSessionViewModel)sessionViewModel).duration.get().intValue();
            } else if (sessionViewModel instanceof HistoryViewModel.SessionDetailViewModel) {
                speedTrace = ((HistoryViewModel.SessionDetailViewModel)sessionViewModel).speedTrace;
                altitudeTrace = ((HistoryViewModel.SessionDetailViewModel)sessionViewModel).elevationTrace;
                heartRateTrace = ((HistoryViewModel.SessionDetailViewModel)sessionViewModel).heartRateTrace;
                sessionDuration = ((HistoryViewModel.SessionDetailViewModel)sessionViewModel).duration.get().intValue();
            } else {
                return;
            }

            Log.info("dradatro", "GraphsFragment::updateGraph. " + speedTrace.size() + " speeds, " + altitudeTrace.size() + " altitudes, duration = " + sessionDuration);

            // At an hour or longer the x-axis title switches to hh:mm:ss. Below an hour it shows
            // mm:ss.
            if (sessionDuration >= DateUtils.HOUR_IN_MILLIS) {
                graphView.setTitleX(getString(R.string.duration) + " (" + getString(R.string.hh_mm_ss) + ")");
            } else {
                graphView.setTitleX(getString(R.string.duration) + " (" + getString(R.string.mm_ss) + ")");
            }

            // Series 0 is elevation, drawn filled; it is turned off when its box is unticked or
            // its trace is empty.
            if ((selectedGraphs & ELEVATION_MASK) == ELEVATION_MASK && altitudeTrace.size() > 0) {
                final float[] chartValueAltitudeY = computationUtil.buildAltitudeSeries(altitudeTrace, sessionDuration);
                graphView.setData(0, chartValueAltitudeY, true);
                graphView.setSeriesStyle(0, Paint.Style.FILL_AND_STROKE);
            } else {
                graphView.setSeriesEnabled(0, false);
            }

            // Series 1 is shared by speed and pace; speed wins if both bits are set, although the
            // listener allows only one.
            if ((selectedGraphs & (SPEED_MASK | PACE_MASK)) != 0 && speedTrace.size() > 0) {
                if ((selectedGraphs & SPEED_MASK) == SPEED_MASK) {
                    final float[] chartValueSpeedY = computationUtil.buildSpeedSeries(speedTrace, sessionDuration);
                    graphView.setData(1, chartValueSpeedY);
                    graphView.setSeriesStyle(1, Paint.Style.STROKE);
                } else if ((selectedGraphs & PACE_MASK) == PACE_MASK) {
                    final float[] chartValueSpeedY = computationUtil.buildPaceSeries(speedTrace, sessionDuration);
                    graphView.setData(1, chartValueSpeedY);
                    graphView.setSeriesStyle(1, Paint.Style.STROKE);
                }
            } else {
                graphView.setSeriesEnabled(1, false);
            }

            if ((selectedGraphs & HEARTRATE_MASK) == HEARTRATE_MASK && heartRateTrace.size() > 0) {
                final float[] chartValueHRY = computationUtil.buildHeartRateSeries(heartRateTrace, sessionDuration);

                // The history model holds the workout type as ints decoded with getType and
                // getSubType, while the live model holds the enums directly; the third setData
                // argument is false only for Indoor LifeFitness sessions.
                boolean isLifeFitness = false;
                if (sessionViewModel instanceof HistoryViewModel.SessionDetailViewModel) {
                    WorkoutType.Type type = WorkoutType.Type.getType(((HistoryViewModel.SessionDetailViewModel)sessionViewModel).workoutType.get().intValue());
                    WorkoutType.SubType subType = WorkoutType.SubType.getSubType(((HistoryViewModel.SessionDetailViewModel)sessionViewModel).workoutSubType.get().intValue());
                    isLifeFitness = type == WorkoutType.Type.Indoor && subType == WorkoutType.SubType.LifeFitness;
                } else if (sessionViewModel instanceof CurrentSessionViewModel) {
                    final WorkoutType.Type type = ((CurrentSessionViewModel)sessionViewModel).workoutType.get();
                    final WorkoutType.SubType subType = ((CurrentSessionViewModel)sessionViewModel).workoutSubType.get();
                    isLifeFitness = (type == WorkoutType.Type.Indoor && subType == WorkoutType.SubType.LifeFitness);
                }

                graphView.setData(2, chartValueHRY, !isLifeFitness);
                graphView.setSeriesStyle(2, Paint.Style.STROKE);
            } else {
                graphView.setSeriesEnabled(2, false);
            }

            // The X axis ends at the session duration, the same value each series builder was
            // given.
            graphView.setXMax(sessionDuration);
            // Forces a redraw after all three series are updated.
            graphView.invalidate();
        }
    }

    @Override
    protected void resetView() {
        // A reset simply redraws from the current session model.
        updateGraph();
    }

    @Override
    protected void onSessionCompleted(SessionCompletedEvent event) {
        super.onSessionCompleted(event);
    }

    /**
     * Subclass hook, called at the start of each check box click.
     */
    protected abstract boolean hasSessionData();

    /**
     * Subclass hook that returns the model to bind and plot; it may return null or another type,
     * in which case updateGraph draws nothing.
     */
    protected abstract Object getSessionViewModel();


}
