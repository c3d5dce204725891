/*
 * Shows two pie charts that split a session into up, flat and down shares, one by distance and one
 * by time. The shares are percentages that GradientZonesViewModel computes from GradientData
 * supplied by a subclass. Subclasses call updateZones when data changes. The charts are filled at
 * most once per view, and only when data exists and the page is visible, triggered from
 * updateZones, onResume or onPageSelected, whichever comes first. chartsPopulated is cleared in
 * onDestroyView so a recreated view is filled again.
 */
package com.dradatro.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.common.fragments.base.DradatroPagerFragment;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.fragments.base.DradatroFragment;
import com.dradatro.android.layout.PieChartElement;
import com.dradatro.android.layout.PieChartView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.GradientZonesViewModel;

import minezo.binding.Binder;

import java.util.ArrayList;
import java.util.List;

public abstract class GradientChartFragment extends DradatroFragment implements DradatroPagerFragment {

    private View rootView;
    private PieChartView distancePieChart;
    private PieChartView timePieChart;
    /**
     * Created once per fragment instance, so it keeps its percentages across view recreation and
     * the layout binds to the same object each time.
     */
    private final GradientZonesViewModel zonesViewModel = new GradientZonesViewModel(!isImperialUnits());
    /**
     * True once both charts have been filled for the current view; it guards against filling them
     * twice.
     */
    private boolean chartsPopulated = false;
    /**
     * Result of the last zonesViewModel.update call; populateCharts does nothing while this is
     * false.
     */
    private boolean hasData = false;

    public GradientChartFragment() {
        // empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = Binder.bindView(getActivity(), Binder.inflateView(getActivity(), R.layout.fragment_grade_zones, container, false), zonesViewModel);

        distancePieChart = (PieChartView) rootView.findViewById(R.id.fragment_grade_zones_piechart_distance);
        timePieChart = (PieChartView) rootView.findViewById(R.id.fragment_grade_zones_piechart_time);

        registerEvents();
        return rootView;
    }

    protected abstract boolean isImperialUnits();

    protected abstract GradientData getGradientData2();

    /**
     * Stores whether there is data, then fills the charts right away only if the page is visible;
     * otherwise onResume or onPageSelected fills them later.
     */
    protected synchronized final void updateZones() {
        hasData = zonesViewModel.update(getGradientData2());
        if (getUserVisibleHint() && !chartsPopulated) {
            chartsPopulated = populateCharts();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !chartsPopulated) {
            chartsPopulated = populateCharts();
        }
    }

    private boolean populateCharts() {
        // Returning false leaves chartsPopulated false, so the next trigger tries again.
        if (!hasData) {
            return false;
        }
        if (zonesViewModel != null) {
            List<PieChartElement> elements = new ArrayList<PieChartElement>();
            // The chart first gets three zero-valued slices in a fixed colour order, then each
            // slice gets its value by index: 0 up, 1 flat, 2 down.
            elements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_redline), 0));
            elements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_anaerobic), 0));
            elements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_aerobic), 0));
            distancePieChart.setElements(elements);

            // The sum is the total of the three percentages, e.g. up 30 + flat 50 + down 20 = 100.
            distancePieChart.setSum(zonesViewModel.flatDistancePercentage.get().intValue() +
                    zonesViewModel.upDistancePercentage.get().intValue() +
                    zonesViewModel.downDistancePercentage.get().intValue());

            List<PieChartElement> elements2 = new ArrayList<PieChartElement>();
            // elements2 supplies only the values; its order must match the slice colours set
            // above.
            elements2.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_redline), zonesViewModel.upDistancePercentage.get().intValue()));
            elements2.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_anaerobic), zonesViewModel.flatDistancePercentage.get().intValue()));
            elements2.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_aerobic), zonesViewModel.downDistancePercentage.get().intValue()));
            for (int i = 0; i < elements2.size(); i++) {
                distancePieChart.setValue(i, elements2.get(i).value, 0);
            }
        }
        // The time chart is filled the same way on every successful call, so both charts always
        // change together.
        populateTimeChart();
        return true;
    }

    @Override
    public final void onPageSelected() {
        if (!chartsPopulated) {
            chartsPopulated = populateCharts();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view starts with empty charts, so the flag is cleared to let them be filled
        // again.
        chartsPopulated = false;
    }

    /**
     * Mirrors the distance chart but uses the time percentages, with the same slice order: 0 up, 1
     * flat, 2 down.
     */
    private void populateTimeChart() {
        if (zonesViewModel != null) {
            List<PieChartElement> elements = new ArrayList<PieChartElement>();
            elements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_redline), 0));
            elements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_anaerobic), 0));
            elements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_aerobic), 0));
            timePieChart.setElements(elements);

            timePieChart.setSum(zonesViewModel.flatTimePercentage.get().intValue() +
                    zonesViewModel.upTimePercentage.get().intValue() +
                    zonesViewModel.downTimePercentage.get().intValue());

            List<PieChartElement> elements2 = new ArrayList<PieChartElement>();
            elements2.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_redline), zonesViewModel.upTimePercentage.get().intValue()));
            elements2.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_anaerobic), zonesViewModel.flatTimePercentage.get().intValue()));
            elements2.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_aerobic), zonesViewModel.downTimePercentage.get().intValue()));
            for (int i = 0; i < elements2.size(); i++) {
                timePieChart.setValue(i, elements2.get(i).value, 0);
            }
        }
    }

    /**
     * This fragment subscribes to no events; data arrives only through updateZones.
     */
    @Override
    protected void registerEvents() {
        //noop
    }

    @Override
    protected void unregisterEvents() {
        //noop
    }
}
