/*
 * Shows the session's heart-rate breakdown in two views: a pie chart of the time share per zone
 * and a line graph of the heart-rate trace colored by zone. Both read a HeartRateZonesViewModel
 * built lazily from the session detail. That detail may exist only once DETAIL_TRACE_LOADED fires,
 * so binding and the first update happen either in onActivityCreated or in onDetailTraceLoaded.
 * The pie chart is filled once per view, gated by dataLoaded and chartDrawn, and the trace event,
 * page selection and onResume each try to draw it. The nested graph view reads the zone thresholds
 * from the fragment's viewModel each time it colors a value.
 */
package com.dradatro.android.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.common.fragments.base.DradatroPagerFragment;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.system.DetailTraceLoadedEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.fragments.base.DradatroFragment;
import com.dradatro.android.layout.GraphView;
import com.dradatro.android.layout.PieChartElement;
import com.dradatro.android.layout.PieChartView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.GraphViewComputationUtil;
import com.dradatro.android.util.SessionDetailProvider;
import com.dradatro.android.viewmodel.HeartRateZonesViewModel;
import com.dradatro.android.viewmodel.HistoryViewModel;

import minezo.binding.Binder;

import java.util.ArrayList;
import java.util.List;
import android.content.Context;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Color;

public class HistoryDetailHeartRateZonesFragment extends DradatroFragment implements DradatroPagerFragment
{

    public static HistoryDetailHeartRateZonesFragment newInstance()
    {
        return new HistoryDetailHeartRateZonesFragment();
    }

    private PieChartView pieChart;
    /**
     * Package-visible so HeartRateZoneGraphView can read it; stays null until a session detail
     * exists, and while it is null the graph colors everything grey.
     */
    HeartRateZonesViewModel viewModel;
    private GraphView graphView;
    private Binder.InflateResult inflateResult;
    private View rootView;

    /**
     * Set once the pie chart has been filled; reset in onDestroyView so that a rebuilt view draws
     * the chart again.
     */
    private boolean chartDrawn = false;
    /**
     * Becomes true only after viewModel has been updated with zone statistics; pie drawing waits
     * for it.
     */
    private boolean dataLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        inflateResult = Binder.inflateView(getActivity(), R.layout.fragment_heartrate_zones, container, false);
        rootView = inflateResult.rootView;
        // Binding is skipped when no session detail exists yet; onDetailTraceLoaded creates and
        // binds the view model later.
        if (getSessionDetail() != null)
        {
            viewModel = getViewModel();
            if (viewModel != null)
            {
                Binder.bindView(getActivity(), inflateResult, viewModel);
            }
        }
        pieChart = (PieChartView) rootView.findViewById(R.id.chartfragment_piechart);

        // one color per zone, the last one for values outside of all zones
        final int[] colors = new int[]
        {
                getResources().getColor(R.color.heart_rate_zone_easy),
                getResources().getColor(R.color.heart_rate_zone_fatburning),
                getResources().getColor(R.color.heart_rate_zone_aerobic),
                getResources().getColor(R.color.heart_rate_zone_anaerobic),
                getResources().getColor(R.color.heart_rate_zone_redline),
                getResources().getColor(R.color.grey)
        };
        // The order of the colors array matches the index returned by getSeriesColor: entries 0 to
        // 4 are the zones from level1 upward, and entry 5 covers values below level1 or at or
        // above level6.
        graphView = new HeartRateZoneGraphView(this, getActivity(), colors);
        ViewGroup graphViewParent = (ViewGroup) rootView.findViewById(R.id.chartfragment_graph);
        graphViewParent.addView(graphView);

        registerEvents();
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        chartDrawn = false;
    }

    @Override
    protected void onSessionCompleted(SessionCompletedEvent e)
    {
        super.onSessionCompleted(e);
    }

    @Override
    protected final void registerEvents()
    {
        EventManager.getInstance().registerObserver(this, EventMethod.DETAIL_TRACE_LOADED.getMethodName(), DetailTraceLoadedEvent.class);
    }

    @Override
    protected final void unregisterEvents()
    {
        EventManager.getInstance().unregisterObserver(this, DetailTraceLoadedEvent.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (viewModel != null)
        {
            // Only reached when the view model was created in onCreateView; the pie chart is left
            // to onResume, which follows onActivityCreated and then finds dataLoaded true.
            viewModel.update(getSessionDetail().getHeartRateZoneStatistics(), getSessionDetail());
            updateGraph();
            pieChart.setVisibility(View.VISIBLE);
            dataLoaded = true;
        }

    }

    public void onDetailTraceLoaded(DetailTraceLoadedEvent e)
    {
        if (viewModel == null)
        {
            viewModel = getViewModel();
            Binder.bindView(getActivity(), inflateResult, viewModel);
        }
        // Runs even when the view model already existed, so the statistics are refreshed each time
        // a trace loads.
        viewModel.update(getSessionDetail().getHeartRateZoneStatistics(), getSessionDetail());
        updateGraph();
        pieChart.setVisibility(View.VISIBLE);
        dataLoaded = true;

        // Uses getUserVisibleHint rather than isVisible, so a trace that loads on an off-screen
        // pager page leaves the chart for onPageSelected or onResume.
        if ((getUserVisibleHint() && dataLoaded) && !chartDrawn) chartDrawn = updatePieChart();
    }

    @Override
    public final void onPageSelected()
    {
        // viewModel may not exist yet if the page is selected before the detail trace loads.
        if (viewModel != null) viewModel.update(getSessionDetail().getHeartRateZoneStatistics(), getSessionDetail());
        // If the page is selected before the trace loads, dataLoaded is still false and drawing
        // waits for onDetailTraceLoaded.
        if (isVisible() && dataLoaded && !chartDrawn) chartDrawn = updatePieChart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if ((getUserVisibleHint() && dataLoaded) && !chartDrawn) chartDrawn = updatePieChart();
    }

    private boolean updatePieChart()
    {
        // Returns false without drawing when the view model or zone1Time is missing or the chart
        // is already drawn; callers store the result in chartDrawn, so a false return lets the
        // next trigger retry.
        if (viewModel == null || viewModel.zone1Time.get() == null || chartDrawn) return false;
        // Six zero-valued slices with a sum of 100 reset the chart before the real values are set,
        // so each later value is read as a share of 100.
        List<PieChartElement> initialChartSlices = new ArrayList<PieChartElement>();
        initialChartSlices.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_easy), 0));
        initialChartSlices.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_fatburning), 0));
        initialChartSlices.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_aerobic), 0));
        initialChartSlices.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_anaerobic), 0));
        initialChartSlices.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_redline), 0));
        initialChartSlices.add(new PieChartElement(getResources().getColor(R.color.grey), 0));
        pieChart.setElements(initialChartSlices);
        pieChart.setSum(100);

        List<PieChartElement> chartSlices = new ArrayList<PieChartElement>();
        // Percentages are truncated by intValue. For example, 33.9, 33.9 and 32.2 become 33, 33
        // and 32, so the slices can total 98 rather than 100.
        chartSlices.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_easy), viewModel.zone1Percentage.get()
                .intValue()));
        chartSlices.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_fatburning), viewModel.zone2Percentage
                .get().intValue()));
        chartSlices.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_aerobic), viewModel.zone3Percentage.get()
                .intValue()));
        chartSlices.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_anaerobic), viewModel.zone4Percentage
                .get().intValue()));
        chartSlices.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_redline), viewModel.zone5Percentage.get()
                .intValue()));
        chartSlices.add(new PieChartElement(getResources().getColor(R.color.grey), viewModel.zoneOtherPercentage.get().intValue()));

        // Only the value of each computed element is used; setValue updates the zero slice at the
        // same index, so the colors keep the order set above.
        for (int i = 0; i < chartSlices.size(); ++i)
        {
            pieChart.setValue(i, chartSlices.get(i).value, 0L);
        }

        pieChart.invalidate();
        return true;

    }

    private void updateGraph()
    {
        HistoryViewModel.SessionDetailViewModel sessionDetail = getSessionDetail();
        // Builds the heart-rate series from the trace and the integer value of the session
        // duration.
        GraphViewComputationUtil u = new GraphViewComputationUtil(50);
        float[] hrTraceSeries = u.buildHeartRateSeries(sessionDetail.heartRateTrace, sessionDetail.duration.get().intValue());

        // Dataset index 2 holds the trace, the same index gets stroke style, and the x axis ends
        // at the session duration.
        this.graphView.setData(2, hrTraceSeries, true);
        this.graphView.setSeriesStyle(2, Paint.Style.STROKE);
        this.graphView.setXMax(sessionDetail.duration.get().intValue());

        this.graphView.invalidate();
    }

    private HeartRateZonesViewModel getViewModel()
    {
        if (viewModel == null)
        {
            // Created at most once per fragment and cached in the field, so later refreshes go
            // through update instead of a new instance.
            viewModel = new HeartRateZonesViewModel(getSessionDetail().getHeartRateZoneStatistics(), getSessionDetail());
        }
        return viewModel;
    }

    private HistoryViewModel.SessionDetailViewModel getSessionDetail()
    {
        // Same lookup order as elsewhere: a SessionDetailProvider parent fragment first, otherwise
        // the activity, which must then implement SessionDetailProvider or the cast throws.
        if (getParentFragment() != null && getParentFragment() instanceof SessionDetailProvider)
            return ((SessionDetailProvider) getParentFragment()).getSessionDetailViewModel();
        else
            return ((SessionDetailProvider) getActivity()).getSessionDetailViewModel();
    }

    /**
     * Holds the fragment rather than a view model, so the thresholds are read at draw time and a
     * view model created after this view still takes effect.
     */
    static class HeartRateZoneGraphView
    	extends GraphView
    {

    	final int[]	colors;
    	final HistoryDetailHeartRateZonesFragment	fragment;

    	HeartRateZoneGraphView(HistoryDetailHeartRateZonesFragment fragment,
    			Context context, int[] colors)
    	{
    		super(context);
    		this.fragment = fragment;
    		this.colors = colors;
    	}

    	@Override
    	public int getSeriesColor(float yValue, int dataset)
    	{
    		// Only level6 is null-checked; when it is present, the lower levels are read as they
    		// are. Grey is returned until the view model has thresholds.
    		if ((this.fragment.viewModel == null) || (this.fragment.viewModel.level6.get() == null))
    			return this.colors[5];
    		// Thresholds are tested from highest to lowest, so the first one the value reaches
    		// picks the zone. With levels 100, 120, 140, 160, 180 and 200, a value of 150 fails
    		// 200, 180 and 160, meets 140 and returns colors[2]; both 210 and 90 return grey.
    		if (yValue >= this.fragment.viewModel.level6.get().intValue())
    			return this.colors[5];
    		if (yValue >= this.fragment.viewModel.level5.get().intValue())
    			return this.colors[4];
    		if (yValue >= this.fragment.viewModel.level4.get().intValue())
    			return this.colors[3];
    		if (yValue >= this.fragment.viewModel.level3.get().intValue())
    			return this.colors[2];
    		if (yValue >= this.fragment.viewModel.level2.get().intValue())
    			return this.colors[1];
    		if (yValue >= this.fragment.viewModel.level1.get().intValue())
    			return this.colors[0];
    		return this.colors[5];
    	}

    	@Override
    	public void applyPaintEffects(Paint currentPaint, int width, int height, int top, float graphWidth, float graphHeight, float yMin,
    			float yMax)
    	{
    		super.applyPaintEffects(currentPaint, width, height, top, graphWidth, graphHeight, yMin, yMax);
    		currentPaint.setPathEffect(new CornerPathEffect(57.0F));
    		currentPaint.setStrokeWidth(6.0F);
    		currentPaint.setStyle(Paint.Style.STROKE);
    		currentPaint.setStrokeJoin(Paint.Join.ROUND);
    		currentPaint.setStrokeCap(Paint.Cap.ROUND);
    		currentPaint.setAntiAlias(true);
    		// Opaque black for the shadow.
    		currentPaint.setShadowLayer(1.0F, 0.0F, 1.5F, Color.BLACK);

    		// vertical gradient following the zone colors from the top value down to the bottom value
    		int[] shaderColors = new int[20];
    		// The gradient's first and last stops take the colors of yMax and yMin, so the top of
    		// the graph shows the top value's zone color.
    		shaderColors[0] = getSeriesColor(yMax, 0);
    		shaderColors[(shaderColors.length - 1)] = getSeriesColor(yMin, 0);
    		// With yMax 200 and yMin 100 the step is 5. Stops 1 to 18 sample 200, 195 and so on
    		// down to 115, so stop 1 repeats stop 0's value and the samples end 15 above yMin,
    		// whose color fills stop 19.
    		float interval = (yMax - yMin) / shaderColors.length;
    		for (int i = 1; i < shaderColors.length - 1; i++)
    		{
    			shaderColors[i] = getSeriesColor(yMax, 0);
    			yMax -= interval;
    		}
    		// Null positions spread the 20 stops evenly from top to top + graphHeight; CLAMP
    		// extends the end colors beyond that span.
    		LinearGradient linearGradient = new LinearGradient(0.0F, top, 0.0F, top + graphHeight, shaderColors, null,
    				Shader.TileMode.CLAMP);
    		currentPaint.setShader(linearGradient);
    	}

    	@Override
    	public Paint getSeriesPaint(int dataset, Paint myPaint, int label)
    	{
    		// The label argument serves as the y value for choosing the color.
    		myPaint.setColor(getSeriesColor(label, dataset));
    		return myPaint;
    	}
    }
}
