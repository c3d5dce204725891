/*
 * Shows a session's splits as a table whose rows come from a SplitsManager. The user picks
 * distance or duration splits, the split size, and whether values show as pace or speed. Data
 * arrives as sticky EventBus events while the fragment is resumed: a SessionSummary supplies the
 * averages and resets the split sizes, and a SessionData supplies the traces that SplitsCalculator
 * turns into splits. Both handlers must have run, in either order, before the choosers are
 * enabled. Popup choices then change the model's mode or size and save the type and unit
 * preferences, and loadAdapter regroups the splits into a new SplitTableAdapter.
 */
package com.dradatro.android.fragments.bolt;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.adapter.bolt.SplitTableAdapter;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.ui.fragments.PageChangeListener;
import com.dradatro.android.common.ui.view.popup.Popup;
import com.dradatro.android.common.ui.view.popup.PopupActionListener;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.heartratezones.SplitsManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.ui.ValueImageView;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.SplitsCalculator;
import com.dradatro.android.util.WorkoutUiHelper;
import com.dradatro.android.util.upsell.PremiumFeature;
import com.dradatro.android.util.upsell.UpsellManager;

import java.text.NumberFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionDetailPaceTableFragment extends BaseFragment
        implements PageChangeListener, AdapterView.OnItemClickListener, PopupActionListener {

    /**
     * Split sizes in thousandths of the user's distance unit. The label divides by 1000, so 500
     * shows as 0.5 km or 0.5 mi. For imperial users the model gets the value times 1.609344, so
     * 1000 becomes 1609.344.
     */
    public static final float[] SPLIT_SIZES_DISTANCE = new float[]{
            500f, 1000f, 2000f, 5000f, 10000f, 20000f
    };
    /**
     * Split sizes in milliseconds; 300000 / 1000 / 60 gives the label 5 min. Index 0 is selected
     * whenever a summary arrives or the type switches to duration.
     */
    public static final int[] SPLIT_SIZES_DURATION = new int[]{
            300000, 600000, 900000, 1800000, 3600000
    };
    @Bind(R.id.fragment_session_detail_pacetable_list)
    protected ListView splitList;
    @Bind(R.id.split_table_header_split_chooser)
    protected TextView splitChooser;
    @Bind(R.id.split_table_header_split_value_chooser_text)
    protected TextView splitValueChooserText;
    @Bind(R.id.split_table_header_split_type_chooser_text)
    protected TextView splitTypeChooserText;
    @Bind(R.id.split_table_header_unit_chooser_text)
    protected TextView unitChooserText;
    @Bind(R.id.split_table_header_unit_head)
    protected TextView unitHead;
    @Bind(R.id.split_table_header_heartrate)
    protected ValueImageView heartRateHeader;
    @Bind(R.id.split_table_header_split_value_chooser)
    protected LinearLayout splitValueChooser;
    @Bind(R.id.split_table_header_split_type_chooser)
    protected LinearLayout splitTypeChooser;
    @Bind(R.id.split_table_header_unit_chooser)
    protected LinearLayout unitChooser;
    /**
     * Inflated layout; the event handlers also test it to tell whether the view exists yet.
     */
    private ViewGroup root;
    private SessionSummary sessionSummary;
    private SessionData sessionData;
    /**
     * Recreated for each accepted SessionData. Holds the computed splits, the current mode (0 for
     * distance, 1 for duration) and the split size used for grouping.
     */
    private SplitsManager splitModel;
    private SplitTableAdapter splitAdapter;
    private Popup popupSplitChooserDistance;
    private Popup popupSplitChooserDuration;
    private Popup popupTypeChooser;
    private Popup popupUnitChooser;
    /**
     * Session averages from the summary; loadAdapter passes the one that matches currentUnit to
     * the adapter.
     */
    private float avgPace;
    private float avgSpeed;
    private SplitTableAdapter.SpeedOrPace currentUnit = SplitTableAdapter.SpeedOrPace.PACE;
    /**
     * Indices into SPLIT_SIZES_DISTANCE and SPLIT_SIZES_DURATION. Only the index for the active
     * type is read when the title is built or the model's size is set.
     */
    private int currentSplitDistanceIndex = 0;
    private int currentSplitDurationIndex = 0;
    /**
     * 0 means distance splits and 1 means duration splits; the same numbers go to
     * SplitsManager.setMode and are compared with its mode in loadAdapter.
     */
    private int selectedType = 0;

    /**
     * Restores the last unit and split type from the general settings, which onPopupActionSelected
     * writes each time the user changes either one.
     */
    public SessionDetailPaceTableFragment() {
        final AppSettings2 generalSettings = SettingsManager.getGeneralSettings();
        currentUnit = generalSettings.showPaceTableWithPaceUnit.get() ? SplitTableAdapter.SpeedOrPace.PACE : SplitTableAdapter.SpeedOrPace.SPEED;
        selectedType = generalSettings.showPaceTableDistanceBased.get() ? 0 : 1;
    }

    /**
     * Builds the split-size popup for one type; currentItem indexes that type's array and marks
     * the item of equal size as selected. Each item carries a PopupItem whose value is what the
     * model's size is compared against: a Float distance in model units, or an Integer duration in
     * milliseconds.
     */
    public static Popup getPopupSplitChooser(Context context, View view, PopupActionListener popupActionListener, boolean distanceBased, int currentItem) {
        final Popup popupSplitChooser = new Popup.Builder(context).setAnchorView(view).setHighlightSelected(true).setActionListener(popupActionListener).build();
        popupSplitChooser.setListDivider(new ColorDrawable(0xffd7d7d7));

        final boolean isMetricUnit = UserSettings2.getInstance().isMetricUnitSystem();

        // Stays 0 in pro builds; otherwise it holds the small upsell icon shown next to the sizes.
        int splitDistanceValueStartIcon = 0;

        if (!ApplicationStatus.getInstance().getProjectConfiguration().isPro()) {
            splitDistanceValueStartIcon = UpsellManager.getInstance().getProvider().getIconResource(UpsellManager.IconSize.Small);
        }

        if (distanceBased) {
            for (final float distance : SPLIT_SIZES_DISTANCE) {
                String distanceString = NumberFormat.getInstance().format(distance / 1000) + " " + WorkoutUiHelper.getDistanceUnit(context);
                // For imperial users 1000 becomes 1609.344. That is the same value
                // onEventMainThread and the type switch pass to setSplitDistance, so the equality
                // check in onPopupActionSelected matches the current size.
                float distanceKmOrMiles = isMetricUnit ? distance : 1.609344f * distance;
                // The second size gets no icon; shouldUpsell likewise exempts action id 1.
                popupSplitChooser.addItem(distanceString, distance == SPLIT_SIZES_DISTANCE[1] ? 0 : splitDistanceValueStartIcon, new PopupItem(PopupItem.TYPE_SPLIT_DISTANCE_VALUE, distanceKmOrMiles), distance == SPLIT_SIZES_DISTANCE[currentItem]);
            }
        } else {
            for (final int duration : SPLIT_SIZES_DURATION) {
                // Integer division: 300000 / 1000 / 60 = 5 and 900000 gives 15, so labels are
                // whole minutes.
                String durationString = NumberFormat.getInstance().format(duration / 1000 / 60) + " " + context.getString(R.string.minute_short);
                popupSplitChooser.addItem(durationString, duration == SPLIT_SIZES_DURATION[1] ? 0 : splitDistanceValueStartIcon, new PopupItem(PopupItem.TYPE_SPLIT_DURATION_VALUE, duration), duration == SPLIT_SIZES_DURATION[currentItem]);
            }
        }
        return popupSplitChooser;
    }

    /**
     * Pace is marked selected at build time; onCreateView re-marks the saved unit right
     * afterwards.
     */
    public static Popup getPopupUnitChooser(Context context, View view, PopupActionListener popupActionListener) {
        final Popup popupUnitChooser = new Popup.Builder(context).setAnchorView(view).setHighlightSelected(true).setActionListener(popupActionListener).build();
        popupUnitChooser.setListDivider(new ColorDrawable(0xffd7d7d7));
        popupUnitChooser.addItem(context.getString(R.string.pace), new PopupItem(PopupItem.TYPE_SPLIT_UNIT, SplitTableAdapter.SpeedOrPace.PACE), true);
        popupUnitChooser.addItem(context.getString(R.string.speed), new PopupItem(PopupItem.TYPE_SPLIT_UNIT, SplitTableAdapter.SpeedOrPace.SPEED), false);

        return popupUnitChooser;
    }

    /**
     * Both items carry a SplitNumberMode; onPopupActionSelected maps DISTANCE to type 0 and any
     * other value to type 1.
     */
    public static Popup getPopupTypeChooser(Context context, View view, PopupActionListener popupActionListener) {
        final Popup popupTypeChooser = new Popup.Builder(context).setAnchorView(view).setHighlightSelected(true).setActionListener(popupActionListener).build();
        popupTypeChooser.setListDivider(new ColorDrawable(0xffd7d7d7));
        popupTypeChooser.addItem(context.getString(R.string.distance), new PopupItem(PopupItem.TYPE_SPLIT_TYPE, SplitTableAdapter.SplitNumberMode.DISTANCE), true);
        popupTypeChooser.addItem(context.getString(R.string.duration), new PopupItem(PopupItem.TYPE_SPLIT_TYPE, SplitTableAdapter.SplitNumberMode.DURATION), false);

        return popupTypeChooser;
    }

    /**
     * Builds the title from the size at currentItem, so distance index 1 gives 1 plus the distance
     * unit inside charting_split_label. currentItem must be a valid index into the chosen array.
     */
    public static void setSplitTitleText(Context context, boolean distanceBased, int currentItem, TextView view) {
        String distanceString;
        if (distanceBased) {
            distanceString = NumberFormat.getInstance().format(SPLIT_SIZES_DISTANCE[currentItem] / 1000) + " " + WorkoutUiHelper.getDistanceUnit(context);
        } else {
            distanceString = NumberFormat.getInstance().format(SPLIT_SIZES_DURATION[currentItem] / 1000 / 60) + " " + context.getString(R.string.minute_short);
        }
        view.setText(context.getString(R.string.charting_split_label, distanceString));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_session_detail_pacetable, container, false);
        // Every line below uses the bound fields, so binding must come before the popups are
        // built.
        ButterKnife.bind(this, root);

        // Each popup is anchored to its chooser layout and sends selections to this fragment's
        // onPopupActionSelected.
        this.popupSplitChooserDistance = getPopupSplitChooser(getActivity(), splitValueChooser, this, true, currentSplitDistanceIndex);
        this.popupSplitChooserDuration = getPopupSplitChooser(getActivity(), splitValueChooser, this, false, currentSplitDurationIndex);
        this.popupTypeChooser = getPopupTypeChooser(getActivity(), splitTypeChooser, this);
        this.popupUnitChooser = getPopupUnitChooser(getActivity(), unitChooser, this);

        // The choosers stay disabled until onEventMainThread(SessionData) has built a split model,
        // and only then are they enabled.
        splitValueChooser.setEnabled(false);
        splitTypeChooser.setEnabled(false);
        unitChooser.setEnabled(false);

        splitValueChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the size list that matches the current split type.
                if (selectedType == 0) {
                    popupSplitChooserDistance.show();
                } else {
                    popupSplitChooserDuration.show();
                }
            }
        });

        splitTypeChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupTypeChooser.show();
            }
        });

        unitChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupUnitChooser.show();
            }
        });


        splitList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Sets the header texts and the type popup's mark from the restored split type.
        if (selectedType == 0) {
            splitTypeChooserText.setText(getString(R.string.distance));
            splitChooser.setText(WorkoutUiHelper.getDistanceUnit(getActivity()));
            popupTypeChooser.markSelected(0);
        } else {
            splitTypeChooserText.setText(getString(R.string.duration));
            splitChooser.setText(R.string.minute_short);
            popupTypeChooser.markSelected(1);
        }

        setGraphUnit(currentUnit);
        popupUnitChooser.markSelected(currentUnit == SplitTableAdapter.SpeedOrPace.PACE ? 0 : 1);
        // When the view is recreated after a summary was already handled, the title is rebuilt
        // from the kept indices; otherwise it is left unchanged here.
        if (sessionSummary != null) {
            setSplitTitleText(getActivity(), selectedType == 0, selectedType == 0 ? currentSplitDistanceIndex : currentSplitDurationIndex, splitValueChooserText);
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        // Nulls the bound fields through the view binder before the base class tears down the
        // view.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering delivers the latest sticky SessionSummary and SessionData at once, so a
        // resumed fragment catches up on data posted while it was paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because of this, events are handled only while the fragment is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SessionSummary sessionSummary) {
        // Ignores null, events that arrive before the view exists, and a repeat of the current
        // summary, so resuming does not reset the user's split size.
        if (sessionSummary != null && root != null && !sessionSummary.equals(this.sessionSummary)) {
            this.sessionSummary = sessionSummary;
            this.avgPace = sessionSummary.getAvgPace();
            this.avgSpeed = sessionSummary.getAvgSpeed();

            // A new summary resets the sizes to distance index 1 and duration index 0, the same
            // defaults used when the type is switched.
            currentSplitDistanceIndex = 1;
            currentSplitDurationIndex = 0;
            this.popupSplitChooserDistance.markSelected(currentSplitDistanceIndex);
            this.popupSplitChooserDuration.markSelected(currentSplitDurationIndex);
            setSplitTitleText(getActivity(), selectedType == 0, selectedType == 0 ? currentSplitDistanceIndex : currentSplitDurationIndex, splitValueChooserText);
            // match session data AFTER the summary arrives
            onEventMainThread(sessionData);

        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionData sessionData) {
        // Without a summary there are no averages or sport type, so the data, even null, is only
        // cached; the summary handler replays it later.
        if (sessionSummary == null) {
            this.sessionData = sessionData;
            return;
        } else {
            // Once a summary exists, data with no GPS points, or data arriving before the view
            // exists, is ignored and the earlier cached data stays.
            if (sessionData == null || root == null || sessionData.gpsTrace.size() == 0) {
                return;
            }
        }

        this.sessionData = sessionData;
        final boolean metric = UserSettings2.getInstance().isMetricUnitSystem();

        // Empties the old adapter so the list shows nothing stale while the splits are recomputed.
        if (splitAdapter != null) {
            splitAdapter.clear();
            splitAdapter.notifyDataSetChanged();
        }


        splitModel = new SplitsManager(false);

        // Minimum GPS distance in metres: 100 for metric, and 0.1 mile (0.1 × 1609.344 = 160.9344)
        // for imperial.
        float minRequiredGpsDistance = !UserSettings2.getInstance().isMetricUnitSystem() ? 160.9344f : 100f;
        SplitsCalculator.createSplits(splitModel, sessionData.gpsTrace, minRequiredGpsDistance, 10000f, sessionData.altitudeTrace,
                sessionData.heartrateTrace, sessionData.heartRateZoneStatistics, sessionData.cadenceTrace, sessionSummary.getSportType());

        // With no distance splits, such as a session without movement, the view is forced to
        // duration mode before the model's mode and size are set, and the type chooser stays
        // disabled.
        if (splitModel.distanceSplits.isEmpty()) {
            selectedType = 1;
            setSplitTitleText(getActivity(), false, currentSplitDurationIndex, splitValueChooserText);
            splitChooser.setText(R.string.minute_short);
            popupTypeChooser.markSelected(1);
            splitTypeChooserText.setText(R.string.duration);
            splitTypeChooserText.setTextColor(getResources().getColor(R.color.grey_disabled));
        }

        splitModel.setMode(selectedType);
        if (selectedType == 0) {
            // Model sizes are metres for distance and milliseconds for duration; for imperial
            // users index 1 gives 1000 × 1609.344 / 1000 = 1609.344.
            splitModel.setSplitDistance(metric ? SPLIT_SIZES_DISTANCE[currentSplitDistanceIndex] : SPLIT_SIZES_DISTANCE[currentSplitDistanceIndex] * 1609.344f / 1000f);
        } else {
            splitModel.setSplitDistance(SPLIT_SIZES_DURATION[currentSplitDurationIndex]);
        }

        // The type chooser is enabled only when distance splits exist, since a session without
        // them can show only duration splits.
        splitValueChooser.setEnabled(true);
        splitTypeChooser.setEnabled(!splitModel.distanceSplits.isEmpty());
        unitChooser.setEnabled(true);

        loadAdapter();
    }

    private void loadAdapter() {
        // The heart-rate column header is made visible when the trace has any value; it is not
        // hidden again here.
        final boolean showHr = (sessionData.heartrateTrace != null && !sessionData.heartrateTrace.isEmpty());
        final FragmentActivity activity = getActivity();

        // A detached fragment has no activity to build the adapter with, so nothing changes.
        if (activity == null) {
            return;
        } else if (showHr) {
            heartRateHeader.setVisibility(View.VISIBLE);
        }

        // Regroups the splits into rows of the current size. The model's mode then picks the
        // displayed distance or duration list, and the average passed matches currentUnit.
        splitModel.groupSplits(splitModel.getSplitDistance());
        if (splitModel.mode == 0) {
            splitAdapter = new SplitTableAdapter(activity, splitModel.displayedDistanceSplits, showHr, currentUnit, currentUnit == SplitTableAdapter.SpeedOrPace.PACE ? avgPace : avgSpeed, splitModel.mode);
        } else if (splitModel.mode == 1) {
            splitAdapter = new SplitTableAdapter(activity, splitModel.displayedDurationSplits, showHr, currentUnit, currentUnit == SplitTableAdapter.SpeedOrPace.PACE ? avgPace : avgSpeed, splitModel.mode);
        }

        splitList.setAdapter(splitAdapter);

        splitAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageOffsetChanged(int offset, float offsetPercentage) {

    }

    @Override
    public void onPageSelected() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onPopupActionSelected(int id, Object object, com.dradatro.android.common.ui.view.popup.PopupItem popupListItem) {
        // Selections made before session data exists are ignored.
        if (sessionData == null) {
            return;
        }

        // Each item from this fragment's popups carries a PopupItem, so the cast holds; the type
        // field decides how value is read.
        final PopupItem item = (PopupItem) object;
        boolean changed = false;
        int type = item.type;
        switch (type) {
            case PopupItem.TYPE_SPLIT_DISTANCE_VALUE:
                // The distance value is a Float in model units, so comparing it with
                // getSplitDistance detects a pick of the current size, which changes nothing.
                float splitValue = (Float) item.value;
                if (splitModel.getSplitDistance() == splitValue) {
                    break;
                } else if (shouldUpsell(id)) {
                    startActivity(UpsellManager.getInstance().getProvider().getUpsellIntent(getActivity(), "session_detail", "advanced_split_table", PremiumFeature.advancedSplitTable));
                    return;
                } else {
                    splitModel.setSplitDistance(splitValue);
                    // The popup action id becomes the index for both size arrays, so it must be a
                    // valid index into the active array for the title built below.
                    setGraphSplitDistance(id);
                    changed = true;
                    break;
                }
            case PopupItem.TYPE_SPLIT_DURATION_VALUE:
                // Integer milliseconds are widened to float for the comparison; 600000 equals a
                // current size of 600000f.
                splitValue = (Integer) item.value;
                if (splitModel.getSplitDistance() == splitValue) {
                    break;
                } else if (shouldUpsell(id)) {
                    startActivity(UpsellManager.getInstance().getProvider().getUpsellIntent(getActivity(), "session_detail", "advanced_split_table", PremiumFeature.advancedSplitTable));
                    return;
                } else {
                    splitModel.setSplitDistance(splitValue);
                    setGraphSplitDistance(id);
                    changed = true;
                    break;
                }
            case PopupItem.TYPE_SPLIT_TYPE:
                // The action id is reused here to hold the chosen type: 0 for distance and 1 for
                // duration.
                if (item.value == SplitTableAdapter.SplitNumberMode.DISTANCE) {
                    id = 0;
                } else {
                    id = 1;
                }

                // Switching type resets its size to the default (distance index 1 or duration
                // index 0), sets the model size to match, and saves the choice so the next
                // fragment starts in this type.
                if (selectedType != id) {
                    changed = true;
                    selectedType = id;
                    splitModel.setMode(selectedType);

                    if (id == 0) {
                        splitChooser.setText(WorkoutUiHelper.getDistanceUnit(getActivity()));
                        splitTypeChooserText.setText(getString(R.string.distance));
                        currentSplitDistanceIndex = 1;
                        this.popupSplitChooserDistance.markSelected(currentSplitDistanceIndex);

                        // Uses the same metric and imperial scaling as onEventMainThread, so later
                        // equality checks against popup values still match.
                        splitModel.setSplitDistance(UserSettings2.getInstance().isMetricUnitSystem() ? SPLIT_SIZES_DISTANCE[currentSplitDistanceIndex] : SPLIT_SIZES_DISTANCE[currentSplitDistanceIndex] * 1609.344f / 1000f);
                        SettingsManager.getGeneralSettings().showPaceTableDistanceBased.set(true);
                    } else {
                        splitChooser.setText(R.string.minute_short);
                        splitTypeChooserText.setText(getString(R.string.duration));
                        currentSplitDurationIndex = 0;
                        this.popupSplitChooserDuration.markSelected(currentSplitDurationIndex);

                        splitModel.setSplitDistance(SPLIT_SIZES_DURATION[currentSplitDurationIndex]);
                        SettingsManager.getGeneralSettings().showPaceTableDistanceBased.set(false);
                    }
                }
                break;
            case PopupItem.TYPE_SPLIT_UNIT:
                // Applies the new unit to the header and chooser texts, then saves whether pace
                // was chosen so the constructor can restore it.
                if (currentUnit != item.value) {
                    changed = true;
                    setGraphUnit((SplitTableAdapter.SpeedOrPace) item.value);
                    SettingsManager.getGeneralSettings().showPaceTableWithPaceUnit.set(currentUnit == SplitTableAdapter.SpeedOrPace.PACE);
                }
                break;
        }

        // Any change rebuilds the title and the adapter; the model's splits are regrouped, not
        // recomputed from the traces.
        if (changed) {
            setSplitTitleText(getActivity(), selectedType == 0, selectedType == 0 ? currentSplitDistanceIndex : currentSplitDurationIndex, splitValueChooserText);
            loadAdapter();
        }
    }

    /*
     * action id 1 is the default split size, which is always available
     */
    private boolean shouldUpsell(int popupId) {
        if (popupId == 1) {
            return false;
        }
        // Other ids are allowed only when the project configuration, cast to
        // DradatroConfiguration, reports the pace-table feature as unlocked.
        final DradatroConfiguration appConfig = (DradatroConfiguration) ApplicationStatus.getInstance()
                .getProjectConfiguration();
        return !appConfig.isPacetableFeatureUnlocked();
    }

    /**
     * Updates both the chooser label and the table's column header, so they always name the same
     * unit.
     */
    private void setGraphUnit(SplitTableAdapter.SpeedOrPace unit) {
        currentUnit = unit;
        switch (currentUnit) {
            case PACE:
                unitChooserText.setText(R.string.pace);
                unitHead.setText(R.string.pace);
                break;
            case SPEED:
                unitChooserText.setText(R.string.speed);
                unitHead.setText(R.string.speed);
                break;
        }
    }

    /**
     * Both indices take the value because only the active type's index is read; the other one is
     * reset when the type changes or a new summary arrives.
     */
    private void setGraphSplitDistance(int splitDistance) {
        currentSplitDistanceIndex = splitDistance;
        currentSplitDurationIndex = splitDistance;
    }

    /**
     * Payload of every popup item: TYPE_SPLIT_DISTANCE_VALUE holds a Float size,
     * TYPE_SPLIT_DURATION_VALUE an Integer in milliseconds, TYPE_SPLIT_TYPE a SplitNumberMode and
     * TYPE_SPLIT_UNIT a SpeedOrPace.
     */
    public static class PopupItem {
        public static final int TYPE_SPLIT_DISTANCE_VALUE = 0;
        public static final int TYPE_SPLIT_DURATION_VALUE = 1;
        public static final int TYPE_SPLIT_TYPE = 2;
        public static final int TYPE_SPLIT_UNIT = 3;
        public int type;
        public Object value;

        public PopupItem(int type, Object value) {
            this.type = type;
            this.value = value;
        }
    }
}
