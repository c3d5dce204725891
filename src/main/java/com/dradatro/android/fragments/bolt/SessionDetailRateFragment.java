/*
 * Abstract base for a session-detail page that shows time or distance spent in each heart-rate
 * zone through a pie chart, a zone graph and six tappable percentage views. onCreateView inflates
 * and binds the layout, then routes selections from all three sources into
 * onHeartrateZoneSelected, which keeps the chart, graph, percentage views and zone text in step.
 * Subclasses supply zone names, provide the distances and durations read when a zone's text is
 * refreshed, react to mode changes and handle SessionData and SessionSummary events. Tapping the
 * pie's inner circle toggles between duration and distance mode, with an out-and-in pie animation.
 */
package com.dradatro.android.fragments.bolt;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.ui.fragments.PageChangeListener;
import com.dradatro.android.common.ui.view.PieChartView;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.HeartRateZonePercentageView;
import com.dradatro.android.ui.HrZoneGraphView;
import com.dradatro.android.ui.ValueImageView;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class SessionDetailRateFragment extends BaseFragment
        implements PieChartView.OnPieSelectedListener,
        HrZoneGraphView.ZoneSelectionListener,
        PageChangeListener
{

    /**
     * Display modes for the selected zone's value: MODE_DURATION (0, the default) reads durations,
     * and MODE_DISTANCE reads distances.
     */
    protected static final int MODE_DISTANCE = 1;
    private static final int MODE_DURATION = 0;

    @Bind(R.id.fragment_session_detail_heartrate_pie)
    public PieChartView pieChartView;
    @Bind(R.id.fragment_session_detail_heartrate_zone_name)
    public TextView hrZoneNameTextView;
    @Bind(R.id.fragment_session_detail_heartrate_zone_value)
    public TextView hrZoneValueTextView;
    @Bind(R.id.fragment_session_detail_heartrate_zone_label)
    public TextView hrZoneLabelTextView;
    @Bind(R.id.fragment_session_detail_heartrate_zone_below_percentage)
    public HeartRateZonePercentageView hrZonePercentage0TextView;
    @Bind(R.id.fragment_session_detail_heartrate_zone_1_percentage)
    public HeartRateZonePercentageView hrZonePercentage1TextView;
    @Bind(R.id.fragment_session_detail_heartrate_zone_2_percentage)
    public HeartRateZonePercentageView hrZonePercentage2TextView;
    @Bind(R.id.fragment_session_detail_heartrate_zone_3_percentage)
    public HeartRateZonePercentageView hrZonePercentage3TextView;
    @Bind(R.id.fragment_session_detail_heartrate_zone_4_percentage)
    public HeartRateZonePercentageView hrZonePercentage4TextView;
    @Bind(R.id.fragment_session_detail_heartrate_zone_5_percentage)
    public HeartRateZonePercentageView hrZonePercentage5TextView;
    @Bind(R.id.fragment_session_detail_heartrate_max)
    public TextView maxHeartRateTextView;
    @Bind(R.id.fragment_session_detail_heartrate_avg)
    public TextView avgHeartRateTextView;
    @Bind(R.id.fragment_session_detail_heartrate_graph)
    public HrZoneGraphView graph;
    @Bind(R.id.fragment_session_detail_rate_ic_max)
    public ValueImageView iconMax;
    @Bind(R.id.fragment_session_detail_rate_ic_avg)
    public ValueImageView iconAvg;

    public View chartView;
    public List<View> zonesViews;


    protected SessionData sessionData;


    /**
     * Per-zone totals keyed by the same zone ids the views report. A zone missing from a map is
     * displayed as zero rather than failing.
     */
    protected final HashMap<Integer, Float> distances = new HashMap<>();
    protected final HashMap<Integer, Long> durations = new HashMap<>();
    protected final HashMap<Integer, String> labelsFrom = new HashMap<>();
    protected float[] baseDistances;
    protected float[] baseDurations;

    /**
     * Shared by all six percentage views. A view reporting zone id -1 has no zone assigned, so the
     * tap is ignored.
     */
    private final View.OnClickListener onPercentageClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int zone = ((HeartRateZonePercentageView) v).getHeartrateZoneId();
            if (zone != -1) {
                onHeartrateZoneSelected(zone);
            }
        }
    };
    public View root;
    protected Handler handler;
    protected int mode = MODE_DURATION;
    /**
     * Zone currently highlighted, or -1 before any selection. onInnerCircleSelected uses it to
     * decide whether the value text needs refreshing after a mode switch.
     */
    private int selectedZone = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned root goes back to the fragment framework,
        // which adds it to container itself.
        root = inflater.inflate(R.layout.fragment_session_detail_heartrate, container, false);
        // Binding must come before the listener setup below, because every bound field is null
        // until then.
        ButterKnife.bind(this, root);

        pieChartView.setOnPieSelectedListener(this);

        // The array order matches the layout order, the below-zone view and then zones one to
        // five. onHeartrateZoneSelected scans this array to mark the matching view.
        percentageViews = new HeartRateZonePercentageView[]{
                hrZonePercentage0TextView, hrZonePercentage1TextView, hrZonePercentage2TextView, hrZonePercentage3TextView,
                hrZonePercentage4TextView, hrZonePercentage5TextView
        };

        for (HeartRateZonePercentageView percentageView : percentageViews) {
            percentageView.setOnClickListener(onPercentageClicked);
        }

        graph.setListener(this);

        // Registration here pairs with the unregister in onDestroyView, so event handlers run only
        // while the bound views exist.
        EventBus.getDefault().register(this);

        return root;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbind means no event handler can run against fields that unbind is
        // about to null.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Single entry point for a selection from the pie, the graph or a percentage view, so all of
     * them stay consistent whichever one was touched. For example, selecting zone 3 sets the name
     * text, selects pie slice 3, fills the value text for the current mode, highlights id 3 on the
     * graph, marks percentage views whose id is 3 as selected and clears the rest.
     */
    public void onHeartrateZoneSelected(int zone) {
        selectedZone = zone;
        hrZoneNameTextView.setText(getZoneName(zone));
        pieChartView.selectPie(zone, true);
        updateHeartRateZonePieTexts(zone);
        graph.setSelectedId(zone);

        for (HeartRateZonePercentageView percentageView : percentageViews) {
            if (percentageView.getHeartrateZoneId() == zone) {
                percentageView.setSelected(true);
            } else {
                percentageView.setSelected(false);
            }
        }
    }

    /**
     * The label and the value switch together, so the label always names the quantity being shown.
     * A zone with no entry in the map for the current mode is formatted as zero.
     */
    public void updateHeartRateZonePieTexts(int zone) {
        if (mode == MODE_DURATION) {
            hrZoneLabelTextView.setText(R.string.duration);
            Long zoneDuration = durations.get(zone);
            if (zoneDuration == null) {
                zoneDuration = 0L;
            }
            hrZoneValueTextView.setText(WorkoutUiHelper.formatDuration(zoneDuration, true));
        } else {
            hrZoneLabelTextView.setText(R.string.distance);
            Float zoneDistance = distances.get(zone);
            if (zoneDistance == null) {
                zoneDistance = 0f;
            }
            hrZoneValueTextView.setText(WorkoutUiHelper.formatDistance(zoneDistance));
        }
    }


    @Override
    public void onPageSelected() {

    }

    @Override
    public void onPageOffsetChanged(int newPosition, float positionOffsetRelativeToCurrentPosition) {

    }

    @Override
    public void onPieSelected(int zone) {
        onHeartrateZoneSelected(zone);
    }

    /**
     * The mode flips at once, and the value text is refreshed in the new mode right away.
     * onModeChanged and the fade-in wait until the fade-out finishes, so subclasses already see
     * the new mode when onModeChanged runs.
     */
    @Override
    public void onInnerCircleSelected() {
        if (mode == MODE_DISTANCE) {
            mode = MODE_DURATION;
        } else {
            mode = MODE_DISTANCE;
        }

        animatePieOut(new Runnable() {
            @Override
            public void run() {
                onModeChanged();
                animatePieIn(null);
            }
        });

        if (selectedZone != -1) {
            updateHeartRateZonePieTexts(selectedZone);
        }
    }

    @Override
    public void onZoneSelected(int zone) {
        onHeartrateZoneSelected(zone);
    }

    /**
     * Runs between the out and in animations with mode already switched, so any pie content
     * redrawn here appears as the pie fades back in.
     */
    protected abstract void onModeChanged();

    /**
     * Supplies the text shown in hrZoneNameTextView for a selected zone id.
     */
    protected abstract String getZoneName(final int zone);

    /**
     * Shrinks the pie to a quarter of its size about its centre, fades it out and turns it half a
     * turn over 250 ms, then runs the callback. animatePieIn turns the remaining half, so a full
     * mode switch is one complete rotation.
     */
    private void animatePieOut(final Runnable onAnimationEnd) {
        AnimationSet animationSet = new AnimationSet(true);
        Animation scaleAnim = new ScaleAnimation(1f, .25f, 1f, .25f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation fadeAnim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
        Animation rotateAnim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(fadeAnim);
        animationSet.addAnimation(rotateAnim);
        animationSet.setDuration(250);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (onAnimationEnd != null) {
                    onAnimationEnd.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // INVISIBLE is set before the animation starts, so the pie stays hidden once the animation
        // ends instead of snapping back to full size.
        pieChartView.setVisibility(View.INVISIBLE);
        pieChartView.startAnimation(animationSet);
    }

    private void animatePieIn(final Runnable onAnimationEnd) {
        AnimationSet animationSet = new AnimationSet(true);
        Animation scaleAnim = new ScaleAnimation(.25f, 1f, .25f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation fadeAnim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        Animation rotateAnim = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(fadeAnim);
        animationSet.addAnimation(rotateAnim);
        // The fade-in uses the platform's medium animation time rather than the fixed 250 ms of
        // the fade-out.
        animationSet.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (onAnimationEnd != null) {
                    onAnimationEnd.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Made visible before the animation starts, so the pie stays shown after the animation
        // finishes.
        pieChartView.setVisibility(View.VISIBLE);
        pieChartView.startAnimation(animationSet);
    }


    /**
     * Package-private abstract handlers. Subclasses in this package implement them to take session
     * data and summaries from the event bus registered in onCreateView.
     */
    abstract void onEventMainThread(SessionData sessionData);

    abstract void onEventMainThread(SessionSummary sessionSummary);

    /**
     * Assigned in onCreateView and left untouched by unbind, so it still holds the six view
     * references after onDestroyView.
     */
    protected HeartRateZonePercentageView[] percentageViews;


}
