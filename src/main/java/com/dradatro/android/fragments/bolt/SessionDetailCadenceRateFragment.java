/*
 * Shows a session's cadence zones using the zone layout and fields of SessionDetailRateFragment.
 * Sticky main-thread events deliver the summary, which fills the max and average texts, and the
 * session data, which fills per-zone arrays, maps and labels, schedules selection of the zone with
 * the most distance and then calls onModeChanged. onModeChanged builds pie slices and zone rows
 * from distances or durations depending on mode and, when a cadence trace exists, draws it with
 * one coloured layer per zone. sessionData must be stored by the data event before onModeChanged
 * runs.
 */
package com.dradatro.android.fragments.bolt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.common.ui.view.Pie;
import com.dradatro.android.data.CadenceZoneStatistics;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.charting.LayerConfig;
import com.dradatro.android.ui.charting.series.CadenceSeries;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionDetailCadenceRateFragment extends SessionDetailRateFragment {

    /**
     * Indexed by zone number: entry i is the label for zone i, used by the pie slices and
     * getZoneName.
     */
    public static final int[] names = {
            R.string.cadence_zone_easy,
            R.string.cadence_zone_low,
            R.string.cadence_zone_normal,
            R.string.cadence_zone_high,
    };

    /**
     * Also indexed by zone: entry i colours zone i's pie slice, its percentage row background and
     * its trace layer.
     */
    public static final int[] colors = {
            R.color.grey,
            R.color.heart_rate_zone_easy,
            R.color.heart_rate_zone_aerobic,
            R.color.heart_rate_zone_redline,
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Parent setup runs first; root, returned at the end, and the views used below come from
        // it.
        super.onCreateView(inflater, container, savedInstanceState);
        iconMax.setValueIcon(R.drawable.ic_values_cadence_overlay);
        iconAvg.setValueIcon(R.drawable.ic_values_cadence_overlay);

        // Only the first four rows are coloured here, one per entry of colors.
        hrZonePercentage0TextView.setBackgroundColor(getResources().getColor(colors[0]));
        hrZonePercentage1TextView.setBackgroundColor(getResources().getColor(colors[1]));
        hrZonePercentage2TextView.setBackgroundColor(getResources().getColor(colors[2]));
        hrZonePercentage3TextView.setBackgroundColor(getResources().getColor(colors[3]));

        return root;
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionSummary sessionSummary) {
        // The heart-rate text fields are reused for cadence; the null checks skip the update when
        // the views are absent.
        if (maxHeartRateTextView != null) {
            maxHeartRateTextView.setText(WorkoutUiHelper.getCadenceString(sessionSummary.getMaxCadence()));
        }
        if (avgHeartRateTextView != null) {
            avgHeartRateTextView.setText(WorkoutUiHelper.getCadenceString(sessionSummary.getAvgCadence()));
        }
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionData sessionData) {
        // Returns early when the data, the root view or the cadence statistics are missing or the
        // fragment is detached, so the steps below can assume all of them.
        if (sessionData == null || root == null || sessionData.cadenceZoneStatistics == null ||
                !isAdded() || getActivity() == null) {
            return;
        }
        this.sessionData = sessionData;
        CadenceZoneStatistics zones = sessionData.cadenceZoneStatistics;

        int numZones = zones.getZoneSize();

        // Hide remaining unused elements
        if (numZones <= 5) {
            hrZonePercentage5TextView.setVisibility(View.GONE);
        }

        if (numZones <= 4) {
            hrZonePercentage4TextView.setVisibility(View.GONE);
        }

        if (numZones <= 3) {
            hrZonePercentage3TextView.setVisibility(View.GONE);
        }

        // Populate base distances/durations
        final float startSelectingDistanceKey;
        baseDurations = new float[numZones];
        baseDistances = new float[numZones];
        for (int i = 0; i < numZones; i++) {
            // intValue drops the fractional part, so a distance of 1234.9 is stored as 1234.0.
            baseDurations[i] = zones.getZone(i).getDuration().intValue();
            baseDistances[i] = zones.getZone(i).getDistance().intValue();
        }

        // Selecting the zone with the biggest distance
        float maxDistance = 0.0f;
        int max = 0;
        // Strict > keeps the first of equal maxima and leaves zone 0 when every distance is zero;
        // for example {0, 1200, 3400, 3400} selects zone 2.
        for (int i = 0; i < baseDistances.length; i++) {
            if (baseDistances[i] > maxDistance) {
                maxDistance = baseDistances[i];
                max = i;
            }
        }
        startSelectingDistanceKey = max;

        // A zero delay runs the selection after this method returns, i.e. after the maps, labels
        // and onModeChanged below; attachment is checked again because the fragment may be
        // detached by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && getActivity() != null) {
                    onHeartrateZoneSelected((int) startSelectingDistanceKey);
                }
            }
        }, 0);

        // Fill the distance and duration maps
        for (int i = 0; i < baseDistances.length; i++) {
            distances.put(i, baseDistances[i]);
            durations.put(i, (long) baseDurations[i]);
        }

        labelsFrom.put(0, "0+");
        for (int i = 1; i < numZones; i++) {
            // Every zone after the first is labelled with its minimum and no decimals, e.g. 85.4
            // gives "85+".
            labelsFrom.put(i, String.format("%.0f+", zones.getZone(i).getMin()));
        }

        onModeChanged();
    }

    @Override
    protected void onModeChanged() {
        // mode 1 selects distances; any other value selects durations.
        float[] arr = mode == 1 ? baseDistances : baseDurations;
        int[] percentages = SessionUtils.percentages(arr);

        CadenceZoneStatistics zones = sessionData.cadenceZoneStatistics;
        List<Pie> pies = new ArrayList<Pie>();
        for (int i = 0; i < arr.length; i++) {
            // Turns a whole percentage into a fraction, e.g. 25 becomes 0.25.
            float percentage = percentages[i] / 100.f;
            pies.add(new Pie(i, getResources().getColor(colors[i]), getString(names[i]), percentage));
            percentageViews[i].setZoneData(i, String.valueOf(percentages[i]) + "%", labelsFrom.get(i), null);
        }

        // Orders the slices largest fraction first before handing them to the chart.
        Collections.sort(pies, new Comparator<Pie>() {
            @Override
            public int compare(Pie lhs, Pie rhs) {
                return lhs.fraction < rhs.fraction ? 1 : -1;
            }
        });

        // pie chart
        pieChartView.setPies(pies);

        if (!sessionData.cadenceTrace.isEmpty()) {
            // cadence trace
            List<LayerConfig> layers = new ArrayList<LayerConfig>();
            for (int i = 0; i < zones.getZoneSize(); i++) {
                layers.add(new LayerConfig(true, i, zones.getZone(i).getMin().floatValue(), zones.getZone(i).getMax().floatValue(), getResources().getColor(colors[i])));
            }
            // The lowest layer's bottom is forced to 0, and the last layer's left is fixed at 160
            // below.
            layers.get(0).bottom = 0;

            layers.get(layers.size() - 1).left = 160;

            float duration = (float) sessionData.summary.getDuration();
            // The group distance is at least 10000; a duration above 1,600,400 raises it, e.g.
            // 3,200,800 gives 20000.
            float maxSteps = Math.max(10000, duration / 160.04f);
            sessionData.splitTableModel.setGroupDistance(maxSteps);
            boolean hideTitles = false;
            boolean showOneThird = false;
            CadenceSeries series = new CadenceSeries(sessionData.splitTableModel, hideTitles, 0.0f, showOneThird);

            series.bounds.top = 0;
            // Bottom becomes the largest of the series' own bottom, the zones' max cadence and 1.1
            // times the second-to-last layer's left, which needs at least two layers.
            series.bounds.bottom = Math.max(series.bounds.bottom, Math.max(zones.getMaxCadence(), layers.get(layers.size() - 2).left * 1.1f));
            graph.setData(series.getScaledPoints(), series.bounds.top, series.bounds.bottom, layers);

            graph.invalidate();
        }
    }

    @Override
    protected String getZoneName(int zone) {
        // zone is an index into names, so it resolves to the same label the pie slice for that
        // zone uses.
        return getString(names[zone]);
    }
}
