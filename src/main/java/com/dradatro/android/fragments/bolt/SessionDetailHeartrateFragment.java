/*
 * Shows how a session's time or distance splits across heart-rate zones, as a pie chart, per-zone
 * percentage rows and a zone-banded heart-rate graph. Two sticky EventBus handlers receive the
 * session summary and the full session data. The data handler fills the shared per-zone arrays and
 * maps, posts a selection of the zone with the most distance, then calls onModeChanged.
 * onModeChanged redraws the pies, rows and graph from that state, so it depends on sessionData
 * having been stored first.
 */
package com.dradatro.android.fragments.bolt;

import com.dradatro.android.common.ui.view.Pie;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.HeartRateZoneStatistics.HrZone;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.charting.LayerConfig;
import com.dradatro.android.ui.charting.series.HeartRateSeries;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionDetailHeartrateFragment extends SessionDetailRateFragment {

    /**
     * ids, names and colors are parallel arrays indexed by zone position 0 to 5, giving the zone
     * code, label resource and color resource for the slice at that position; position 0 is TooLow
     * and is drawn grey.
     */
    protected static final int[] ids = new int[]{
        HrZone.TooLow.getCode(),
        HrZone.Easy.getCode(),
        HrZone.FatBurning.getCode(),
        HrZone.Aerobic.getCode(),
        HrZone.Anaerobic.getCode(),
        HrZone.RedLine.getCode()
    };

    protected static final int[] names = new int[]{
        R.string.heart_rate_zone_easy,
        R.string.heart_rate_zone_easy,
        R.string.heart_rate_zone_fatburning,
        R.string.heart_rate_zone_aerobic,
        R.string.heart_rate_zone_anaerobic,
        R.string.heart_rate_zone_redline
    };

    protected static final int[] colors = new int[]{
        R.color.grey,
        R.color.heart_rate_zone_easy,
        R.color.heart_rate_zone_fatburning,
        R.color.heart_rate_zone_aerobic,
        R.color.heart_rate_zone_anaerobic,
        R.color.heart_rate_zone_redline
    };

    @Override
    protected String getZoneName(int code) {
        // Any zone not named in a case falls through to the default branch and gets the red-line
        // label, the same as RedLine.
        HrZone hrZone = HrZone.getZone(code);
        switch (hrZone) {
            case TooLow:
                return getString(R.string.not_in_zone);
            case Easy:
                return getString(R.string.heart_rate_zone_easy);
            case FatBurning:
                return getString(R.string.heart_rate_zone_fatburning);
            case Aerobic:
                return getString(R.string.heart_rate_zone_aerobic);
            case Anaerobic:
                return getString(R.string.heart_rate_zone_anaerobic);
            case RedLine:
            default:
                return getString(R.string.heart_rate_zone_redline);
        }
    }

    /**
     * Because the subscription is sticky, a summary posted before this fragment registered is
     * still delivered on registration; while root is null it is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Override
    public void onEventMainThread(SessionSummary summary) {
        if (summary == null || root == null)
            return;

        avgHeartRateTextView.setText(WorkoutUiHelper.formatHeartRate(summary.getAvgHeartRate()));
        maxHeartRateTextView.setText(WorkoutUiHelper.formatHeartRate(summary.getMaxHeartRate()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Override
    public void onEventMainThread(final SessionData sessionData) {
        if (sessionData == null || root == null || sessionData.heartRateZoneStatistics == null || !isAdded() || getActivity() == null)
            return;

        this.sessionData = sessionData;
        final HeartRateZoneStatistics heartRateZoneStatistics = sessionData.heartRateZoneStatistics;

        // The arrays have one slot fewer than there are zones. Slots 0 to size-2 copy their own
        // zone, and the zone at size-1 is added into slot size-2. With 7 zones, slots 0..5 copy
        // zones 0..5 and slot 5 also gets zone 6. intValue drops fractions, so 12.9 becomes 12.
        baseDurations = new float[heartRateZoneStatistics.getZoneSize() - 1];
        baseDistances = new float[heartRateZoneStatistics.getZoneSize() - 1];
        for (int i = 0; i < heartRateZoneStatistics.getZoneSize() - 1; i++) {
            baseDurations[i] = heartRateZoneStatistics.getZone(i).getDuration().intValue();
            baseDistances[i] = heartRateZoneStatistics.getZone(i).getDistance().intValue();
        }
        baseDurations[heartRateZoneStatistics.getZoneSize() - 2] += heartRateZoneStatistics.getZone(heartRateZoneStatistics.getZoneSize() - 1).getDuration().intValue();
        baseDistances[heartRateZoneStatistics.getZoneSize() - 2] += heartRateZoneStatistics.getZone(heartRateZoneStatistics.getZoneSize() - 1).getDistance().intValue();

        float maxDistanceValue = 0;
        int startSelectingDistanceKey = 0;
        // Strict > keeps the first index on ties, and if every distance is 0 the selection stays
        // at 0.
        for (int i = 0; i < baseDistances.length; i++) {
            if (baseDistances[i] > maxDistanceValue) {
                maxDistanceValue = baseDistances[i];
                startSelectingDistanceKey = i;
            }
        }

        final int finalStartSelectingDistanceKey = startSelectingDistanceKey;
        // A zero delay still runs the selection only after the current main-thread message, so
        // onModeChanged below has already built the pie. The fragment may be detached by then,
        // which is why isAdded is checked again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && getActivity() != null) {
                    onHeartrateZoneSelected(finalStartSelectingDistanceKey);
                }
            }
        }, 0);

        // This loop reads up to index ids.length - 1, so the statistics need at least ids.length +
        // 1 zones, or it throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) {
            distances.put(i, baseDistances[i]);
            durations.put(i, (long) baseDurations[i]);
        }

        // Each zone label starts at its lower bound rounded to a whole number with a plus, e.g. a
        // minimum of 120.4 gives "120+"; the first zone starts at "0". String.format uses the
        // default locale.
        labelsFrom.put(ids[0], "0");
        for (int i = 1; i < heartRateZoneStatistics.getZoneSize() - 1; i++) {
            labelsFrom.put(ids[i], String.format("%.0f+", heartRateZoneStatistics.getZone(i).getMin()));
        }
        onModeChanged();
    }

    @Override
    protected void onModeChanged() {
        // mode 1 shows the distance share per zone, otherwise the duration share
        final int[] percentages = SessionUtils.percentages(mode == 1 ? baseDistances : baseDurations);
        final HeartRateZoneStatistics heartRateZoneStatistics = sessionData.heartRateZoneStatistics;

        List<Pie> pies = new ArrayList<Pie>();
        float value;
        for (int i = 0; i < percentages.length; i++) {

            // Whole percentages become pie fractions, e.g. 37 becomes 0.37.
            value = ((float) percentages[i]) / 100f;
            pies.add(new Pie(ids[i], getResources().getColor(colors[i]), getString(names[i]), value));
            percentageViews[i].setZoneData(ids[i], String.valueOf(percentages[i]) + "%", labelsFrom.get(i), null);
        }

        // Larger slices come first. TooLow is always placed last, whichever operand it is.
        // Slices with equal values compare as 0.
        Collections.sort(pies, new Comparator<Pie>() {
            @Override
            public int compare(Pie lhs, Pie rhs) {
                boolean lhsTooLow = lhs.id == HrZone.TooLow.getCode();
                boolean rhsTooLow = rhs.id == HrZone.TooLow.getCode();
                if (lhsTooLow || rhsTooLow) {
                    return lhsTooLow == rhsTooLow ? 0 : lhsTooLow ? 1 : -1;
                }
                // Collections.sort is stable, so slices that compare equal keep their order from
                // the loop above.
                return lhs.fraction < rhs.fraction ? 1 : lhs.fraction > rhs.fraction ? -1 : 0;
            }
        });

        pieChartView.setPies(pies);
        if (!sessionData.heartrateTrace.isEmpty()) {
            List<LayerConfig> zones = new ArrayList<LayerConfig>();
            // Bands cover zones 1 to size-2 only. If that range is empty, the zones.get call below
            // throws.
            for (int i = 1; i < heartRateZoneStatistics.getZoneSize() - 1; i++) {
                zones.add(new LayerConfig(true, ids[i], heartRateZoneStatistics.getZone(i).getMin().floatValue(), heartRateZoneStatistics.getZone(i).getMax().floatValue(), getResources().getColor(colors[i])));
            }
            zones.get(zones.size() - 1).left = sessionData.summary.getMaxHeartRate();

            // The group size aims at about 40 groups over the session duration, with a floor of
            // 10000. For example, a duration of 2,000,000 gives about 49,988, while any duration
            // under 400,100 uses 10000.
            float granularity = Math.max(10000, sessionData.summary.getDuration() / 40.01f);

            sessionData.splitTableModel.setGroupDistance(granularity);

            final HeartRateSeries series = new HeartRateSeries(sessionData.splitTableModel, false, 0, false);

            // The range runs from zone 1's minimum to the larger of the series' own bottom and
            // zone 4's maximum, so at least five zones must exist here.
            series.bounds.top = heartRateZoneStatistics.getZone(1).getMin();
            series.bounds.bottom = Math.max(series.bounds.bottom, heartRateZoneStatistics.getZone(4).getMax().floatValue());

            graph.setData(series.getScaledPoints(), series.bounds.top, series.bounds.bottom, zones);
        }
    }
}
