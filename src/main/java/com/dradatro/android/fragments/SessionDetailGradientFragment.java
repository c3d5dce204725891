/*
 * Shows how a ride's time and distance split into uphill, flat and downhill, with average and
 * maximum gradients and two pie charts. Session data arrives as a sticky EventBus event:
 * onEventMainThread feeds its gradientData to a GradientDataCalculator, and updateViews copies the
 * calculator's results into the views bound by ButterKnife. onResume also calls updateViews when
 * the page is visible and nothing has been shown yet. The dataShown and hasGradientData flags
 * carry state between these two paths. The layout must be inflated and bound before registering on
 * the bus, and the fragment must unregister before unbinding.
 */
package com.dradatro.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.heartratezones.GradientDataCalculator;
import com.dradatro.android.layout.PieChartElement;
import com.dradatro.android.layout.PieChartView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionDetailGradientFragment extends BaseFragment {

    @Bind(R.id.fragment_grade_zones_piechart_time)
    PieChartView gradeZonesPiechartTime;
    @Bind(R.id.fragment_grade_zones_textview_time_uphill)
    TextView textViewTimeUphill;
    @Bind(R.id.fragment_grade_zones_textview_time_flat)
    TextView textViewTimeFlat;
    @Bind(R.id.fragment_grade_zones_textview_time_downhill)
    TextView textViewTimeDownhill;

    @Bind(R.id.fragment_grade_zones_piechart_distance)
    PieChartView gradeZonesPiechartDistance;
    @Bind(R.id.fragment_grade_zones_textview_distance_uphill)
    TextView textViewDistanceUphill;
    @Bind(R.id.fragment_grade_zones_textview_distance_uphill_unit)
    TextView textViewDistanceUphillUnit;
    @Bind(R.id.fragment_grade_zones_textview_distance_flat)
    TextView textViewDistanceFlat;
    @Bind(R.id.fragment_grade_zones_textview_distance_flat_unit)
    TextView textViewDistanceFlatUnit;
    @Bind(R.id.fragment_grade_zones_textview_distance_downhill)
    TextView textViewDistanceDownhill;
    @Bind(R.id.fragment_grade_zones_textview_distance_downhill_unit)
    TextView textViewDistanceDownhillUnit;

    @Bind(R.id.fragment_grade_zones_textview_uphill_avg)
    TextView textViewUphillAvg;
    @Bind(R.id.fragment_grade_zones_textview_uphill_max)
    TextView textViewUphillMax;
    @Bind(R.id.fragment_grade_zones_textview_downhill_avg)
    TextView textViewDownhillAvg;
    @Bind(R.id.fragment_grade_zones_textview_downhill_max)
    TextView textViewDownhillMax;

    @Bind(R.id.fragment_grade_zones_textview_time_uphill_percent)
    TextView textViewTimeUphillPercent;
    @Bind(R.id.fragment_grade_zones_textview_time_flat_percent)
    TextView textViewTimeFlatPercent;
    @Bind(R.id.fragment_grade_zones_textview_time_down_percent)
    TextView textViewTimeDownPercent;

    @Bind(R.id.fragment_grade_zones_textview_distance_uphill_percent)
    TextView textViewDistanceUphillPercent;
    @Bind(R.id.fragment_grade_zones_textview_distance_flat_percent)
    TextView textViewDistanceFlatPercent;
    @Bind(R.id.fragment_grade_zones_textview_distance_down_percent)
    TextView textViewDistanceDownPercent;

    /**
     * Lives as long as the fragment itself, not just its view, so the last computed results remain
     * available when the view is recreated.
     */
    private final GradientDataCalculator gradientCalculator = new GradientDataCalculator();
    /**
     * Assigned in onCreateView before registering. The event handler ignores events while it is
     * still null.
     */
    private View rootView;
    /**
     * True once onResume has filled the views. Reset in onDestroyView so that a new view gets
     * filled again.
     */
    private boolean dataShown = false;
    /**
     * Result of the last calculate call. updateViews writes nothing while this is false.
     */
    private boolean hasGradientData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_grade_zones, container, false);
        // Must run before register: registering delivers any sticky SessionData at once, and the
        // handler writes to these bound fields.
        ButterKnife.bind(this, rootView);
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips pages that are not currently visible, for example off-screen pager pages. A false
        // result leaves dataShown false, so the next resume tries again.
        if (getUserVisibleHint() && !dataShown) {
            dataShown = updateViews();
        }
    }

    /**
     * Sticky delivery hands over the last posted SessionData at registration, even if it was
     * posted before this fragment existed. MAIN runs the handler on the UI thread, which the view
     * updates require.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionData sessionData) {
        // isAdded and getActivity are checked because updateViews later calls getResources, which
        // needs an attached fragment.
        if (sessionData == null || rootView == null || sessionData.gradientData == null || !isAdded() || getActivity() == null) {
            return;
        }
        // calculate reports whether there is anything to show. An empty result keeps all the views
        // untouched.
        hasGradientData = gradientCalculator.calculate(sessionData.gradientData);
        updateViews();
    }

    private boolean updateViews() {
        // The unit setting chooses only the label written next to each distance.
        boolean isMetric = UserSettings2.getInstance().isMetricUnitSystem();
        if (hasGradientData) {

            textViewDistanceDownhill.setText(WorkoutUiHelper.formatDistance(gradientCalculator.getDownhillDistance()));
            textViewDistanceDownhillUnit.setText(isMetric ? R.string.km_short : R.string.miles_short);

            textViewDistanceFlat.setText(WorkoutUiHelper.formatDistance(gradientCalculator.getFlatDistance()));
            textViewDistanceFlatUnit.setText(isMetric ? R.string.km_short : R.string.miles_short);

            textViewDistanceUphill.setText(WorkoutUiHelper.formatDistance(gradientCalculator.getUphillDistance()));
            textViewDistanceUphillUnit.setText(isMetric ? R.string.km_short : R.string.miles_short);

            textViewDistanceDownPercent.setText(WorkoutUiHelper.formatPercent(gradientCalculator.getDownhillDistancePercent()));
            textViewDistanceFlatPercent.setText(WorkoutUiHelper.formatPercent(gradientCalculator.getFlatDistancePercent()));
            textViewDistanceUphillPercent.setText(WorkoutUiHelper.formatPercent(gradientCalculator.getUphillDistancePercent()));

            // The cast to long drops any fractional part, so 125.9 becomes 125 before formatting.
            textViewTimeDownhill.setText(WorkoutUiHelper.formatDuration((long) gradientCalculator.getDownhillTime()));
            textViewTimeFlat.setText(WorkoutUiHelper.formatDuration((long) gradientCalculator.getFlatTime()));
            textViewTimeUphill.setText(WorkoutUiHelper.formatDuration((long) gradientCalculator.getUphillTime()));

            textViewTimeDownPercent.setText(WorkoutUiHelper.formatPercent(gradientCalculator.getDownhillTimePercent()));
            textViewTimeFlatPercent.setText(WorkoutUiHelper.formatPercent(gradientCalculator.getFlatTimePercent()));
            textViewTimeUphillPercent.setText(WorkoutUiHelper.formatPercent(gradientCalculator.getUphillTimePercent()));

            // The gradient values are widened to double to match formatGradient's parameter.
            textViewUphillAvg.setText(WorkoutUiHelper.formatGradient((double) gradientCalculator.getUphillAvg()));
            textViewUphillMax.setText(WorkoutUiHelper.formatGradient((double) gradientCalculator.getUphillMax()));
            textViewDownhillAvg.setText(WorkoutUiHelper.formatGradient((double) gradientCalculator.getDownhillAvg()));
            textViewDownhillMax.setText(WorkoutUiHelper.formatGradient((double) gradientCalculator.getDownhillMax()));

            // The charts are drawn after the text views, and only when there is data, because both
            // read the calculator's percentages.
            updatePieChartDistance();
            updatePieChartTime();

            // Returning true lets onResume record that the views are filled and skip further
            // refreshes.
            return true;
        }

        return false;
    }

    @Override
    public void onDestroyView() {
        // Resetting the flag here means a recreated view is filled again on its next visible
        // resume.
        dataShown = false;
        // Unregistering before unbind stops a late event from writing to fields that unbind is
        // about to null.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Updates the pie chart showing flat, downhill and uphill distance
     */
    private void updatePieChartDistance() {
        if (gradientCalculator != null) {
            List<PieChartElement> lElements = new ArrayList<PieChartElement>();
            // Three zero-valued slices set the order and colours first: index 0 is uphill, 1 is
            // flat and 2 is downhill. The heart-rate zone colours are reused for the three grades.
            lElements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_redline), 0.0F));
            lElements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_anaerobic), 0.0F));
            lElements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_aerobic), 0.0F));
            gradeZonesPiechartDistance.setElements(lElements);
            // The total is the sum of the three percentages, for example 30 + 50 + 20 = 100, and
            // each slice's share is measured against it.
            gradeZonesPiechartDistance.setSum(gradientCalculator.getFlatDistancePercent() + gradientCalculator.getUphillDistancePercent() + gradientCalculator.getDownhillDistancePercent());
            List<PieChartElement> lValueElements = new ArrayList<PieChartElement>();
            lValueElements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_redline), gradientCalculator.getUphillDistancePercent()));
            lValueElements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_anaerobic), gradientCalculator.getFlatDistancePercent()));
            lValueElements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_aerobic), gradientCalculator.getDownhillDistancePercent()));
            // Each slice is set to its value by index, so the order of lValueElements must match
            // the order in lElements above.
            for (int i = 0; i < lValueElements.size(); i++) {
                gradeZonesPiechartDistance.animateElement(i, lValueElements.get(i).value, 0L);
            }
        }
    }

    /**
     * Updates the pie chart showing flat, downhill and uphill time
     */
    private void updatePieChartTime() {
        if (gradientCalculator != null) {
            List<PieChartElement> lElements = new ArrayList<PieChartElement>();
            // The same three-slice layout as the distance chart, in the same uphill, flat,
            // downhill order and colours.
            lElements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_redline), 0.0F));
            lElements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_anaerobic), 0.0F));
            lElements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_aerobic), 0.0F));
            gradeZonesPiechartTime.setElements(lElements);
            // The total is the sum of the time percentages. For example, 40 + 35 + 25 gives 100.
            gradeZonesPiechartTime.setSum(gradientCalculator.getFlatTimePercent() + gradientCalculator.getUphillTimePercent() + gradientCalculator.getDownhillTimePercent());
            List<PieChartElement> lValueElements = new ArrayList<PieChartElement>();
            lValueElements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_redline), gradientCalculator.getUphillTimePercent()));
            lValueElements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_anaerobic), gradientCalculator.getFlatTimePercent()));
            lValueElements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_aerobic), gradientCalculator.getDownhillTimePercent()));
            // Each slice is moved to its time percentage by the index given in the list above.
            for (int i = 0; i < lValueElements.size(); i++) {
                gradeZonesPiechartTime.animateElement(i, lValueElements.get(i).value, 0L);
            }
        }
    }
}
