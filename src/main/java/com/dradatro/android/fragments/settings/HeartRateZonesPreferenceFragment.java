/*
 * Lets the user edit heart rate zone borders on a multi-value picker and set resting and maximum
 * heart rate through picker dialogs, storing everything in the FormulaHeartRateZones object from
 * SettingsManager.getConnectionManager(). onCreate caches maxHr and restHr from that object, and
 * onCreateView binds the views and builds the picker from the stored borders. Each rest or max
 * change writes straight to the settings and keeps a 20 bpm gap between the two rates. It then
 * shows a recalculation dialog, and the picker is rebuilt when that dialog closes. Picker values
 * are copied back to the settings only by saveZones, which runs when the view is destroyed and
 * before the info screen opens.
 */
package com.dradatro.android.fragments.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.activities.HeartRateZoneBorderInfoActivity;
import com.dradatro.android.common.ui.layout.DialogUtil;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.fragments.HeartRatePickerDialogFragment;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.heartratezones.FormulaHeartRateZones;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.ui.multipicker.MultiPickerItem;
import com.dradatro.android.ui.multipicker.MultiPickerView;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.ArrayList;

public class HeartRateZonesPreferenceFragment extends DradatroBasePreferenceFragment {

    /**
     * Filled in by the ViewBinder during onCreateView; setupPicker replaces the picker inside this
     * container each time it runs.
     */
    @Bind(R.id.settings_interval_zones_borders_picker_container)
    RelativeLayout pickerContainer;
    @Bind(R.id.settings_heart_rate_zones_max_hr_value_label)
    TextView maxHrValueLabel;
    @Bind(R.id.settings_heart_rate_zones_rest_hr_value_label)
    TextView restHrValueLabel;

    /**
     * Replaced on every setupPicker call, so the item fields below always belong to the current
     * picker, and saveZones reads from that picker.
     */
    private MultiPickerView picker;
    private ArrayList<MultiPickerItem> pickerItems;
    private MultiPickerView.DefaultItem borderItem;
    private MultiPickerItem easyZoneItem;
    private MultiPickerItem fatBurningZoneItem;
    private MultiPickerItem aerobicZoneItem;
    private MultiPickerItem anaerobicZoneItem;
    private MultiPickerItem redlineZoneItem;

    /**
     * Created on the main thread in onCreate, so the ResultReceivers in pickRestHr and pickMaxHr
     * deliver their results there, where view updates are allowed.
     */
    private Handler handler;
    /**
     * Cached copies of heartRateSettings.maxHr and restHr, kept in step by setMaxHr and setRestHr
     * and used to format the labels and check the 20 bpm gap.
     */
    private Integer maxHr;
    private Integer restHr;
    private FormulaHeartRateZones heartRateSettings;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        setHasOptionsMenu(true);

        // Must run before onCreateView, since setupPicker and updateLabels read borders and rates
        // from this object.
        heartRateSettings = SettingsManager.getConnectionManager();
        maxHr = heartRateSettings.maxHr;
        restHr = heartRateSettings.restHr;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_heart_rate_zones, container, false);
        ButterKnife.bind(this, view);
        setupPicker();
        updateLabels();
        return view;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Add the settings menu items
        inflater.inflate(R.menu.menu_heart_rate_zone_settings, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.menu_heartratezones_info: {
                // Borders dragged on the picker live only in the item objects until saved, so they
                // are written to the settings before the info screen opens.
                saveZones();
                Intent intent = new Intent(getActivity(), HeartRateZoneBorderInfoActivity.class);
                getActivity().startActivity(intent);
                return true;
            }
            case R.id.menu_heartratezones_reset: {
                // After the reset, the cached rates are read again and the picker is rebuilt;
                // otherwise the labels and picker would keep showing the old values.
                heartRateSettings.resetToDefaults();
                maxHr = heartRateSettings.maxHr;
                restHr = heartRateSettings.restHr;
                setupPicker();
                updateLabels();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Each label is the localized max or rest word, a space and the formatted rate. It reads the
     * cached Integer fields, which onCreate must already have set.
     */
    private void updateLabels() {
        maxHrValueLabel.setText(getString(R.string.max_upper) + " " + WorkoutUiHelper.formatHeartRate(maxHr, getActivity()));
        restHrValueLabel.setText(getString(R.string.rest_upper) + " " + WorkoutUiHelper.formatHeartRate(restHr, getActivity()));
    }


    private void setupPicker() {
        // A new picker is built on each call and the old one is dropped from the container, so
        // unsaved drags on the previous picker are lost; the items are seeded from the settings'
        // borders instead.
        picker = new MultiPickerView(getActivity());
        picker.setMinorEnabled(false);

        pickerItems = new ArrayList<>();
        Resources resources = getResources();
        // The list position of each item equals the getZoneBorder index it was seeded from, and
        // saveZones reads indices 0 to 4 back in the same order; the redline item starts at 0 and
        // is never saved.
        borderItem = picker.new DefaultItem(heartRateSettings.getValueAt(0), 0);
        easyZoneItem = new MultiPickerItem(resources.getColor(R.color.heart_rate_zone_easy), getString(R.string.heart_rate_zone_easy), heartRateSettings.getValueAt(1), 0);
        fatBurningZoneItem = new MultiPickerItem(resources.getColor(R.color.heart_rate_zone_fatburning), getString(R.string.heart_rate_zone_fatburning), heartRateSettings.getValueAt(2), 0);
        aerobicZoneItem = new MultiPickerItem(resources.getColor(R.color.heart_rate_zone_aerobic), getString(R.string.heart_rate_zone_aerobic), heartRateSettings.getValueAt(3), 0);
        anaerobicZoneItem = new MultiPickerItem(resources.getColor(R.color.heart_rate_zone_anaerobic), getString(R.string.heart_rate_zone_anaerobic), heartRateSettings.getValueAt(4), 0);
        redlineZoneItem = new MultiPickerItem(resources.getColor(R.color.heart_rate_zone_redline), getString(R.string.heart_rate_zone_redline), 0, 0);

        pickerItems.add(borderItem);
        pickerItems.add(easyZoneItem);
        pickerItems.add(fatBurningZoneItem);
        pickerItems.add(aerobicZoneItem);
        pickerItems.add(anaerobicZoneItem);
        pickerItems.add(redlineZoneItem);

        picker.setMultiPickerItems(pickerItems);
        // Border values are limited to 25 to 230 bpm, which match the lowest rest choice and the
        // highest max choice in the rate dialogs.
        picker.setMajorMaxValue(230);
        picker.setMajorMinValue(25);
        picker.createViews(getActivity());

        // Clearing first keeps exactly one picker in the container when setupPicker runs again
        // after a reset or a recalculation dialog.
        pickerContainer.removeAllViews();
        pickerContainer.addView(picker);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears only the three bound view fields; the picker items are plain fields, so
        // saveZones can still read them afterwards.
        ButterKnife.unbind(this);

        // save the changes
        saveZones();
    }

    /**
     * Copies the five border values from the current picker items into the settings, then calls
     * loadValues with the activity. It relies on setupPicker having run, because before that the
     * item fields are null.
     */
    private void saveZones() {
        FormulaHeartRateZones settings = SettingsManager.getConnectionManager();
        settings.setValueAt(0, borderItem.getMajorValue());
        settings.setValueAt(1, easyZoneItem.getMajorValue());
        settings.setValueAt(2, fatBurningZoneItem.getMajorValue());
        settings.setValueAt(3, aerobicZoneItem.getMajorValue());
        settings.setValueAt(4, anaerobicZoneItem.getMajorValue());
        settings.loadValues(getActivity());
    }


    @Override
    public void onStart() {
        super.onStart();
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "settings_heart_rate_zones");
    }


    /**
     * Lets the picker consume the back press by collapsing an expanded section, and returns false
     * when no picker has been built yet.
     */
    @Override
    public boolean onBackPressed() {
        if (picker != null) {
            return picker.collapseIfExpanded();
        } else {
            return false;
        }
    }

    @OnClick(R.id.settings_heart_rate_zones_rest_hr_value)
    protected void pickRestHr() {
        // The dialog starts at the stored rest rate and allows 25 to 210 bpm; its result comes
        // back through this receiver on handler's thread.
        HeartRatePickerDialogFragment.newInstance(new ResultReceiver(handler) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultData != null) {
                    // A result with no bundle, or with no heartRate entry, is ignored and changes
                    // nothing.
                    if (!resultData.containsKey("heartRate")) {
                        return;
                    }
                    int restHr = resultData.getInt("heartRate");
                    setRestHr(restHr);
                    // make sure that the max HR is at least 20 bpm higher than the rest HR
                    if (HeartRateZonesPreferenceFragment.this.maxHr < restHr + 20) {
                        setMaxHr(restHr + 20);
                    }
                    // The dismiss listener rebuilds the picker from the settings' borders, so
                    // whatever the dialog applies to them shows up once it closes.
                    Dialog dialog = heartRateSettings.showRecalculateDialog(getActivity());
                    dialog.setOnDismissListener(dismissListener);
                    DialogUtil.showDialog(getActivity(), dialog);
                    updateLabels();
                }
            }
        }, R.string.rest_upper, heartRateSettings.restHr, 25, 210).show(getActivity().getFragmentManager(), "HeartRatePickerCommand");
    }


    /**
     * Writes both the settings object and the cached field, so the labels and later gap checks
     * agree with what is stored.
     */
    private void setRestHr(int restHr) {
        heartRateSettings.restHr = restHr;
        HeartRateZonesPreferenceFragment.this.restHr = restHr;
    }


    @OnClick(R.id.settings_heart_rate_zones_max_hr_value)
    protected void pickMaxHr() {
        // The max dialog allows 45 to 230 bpm and starts from the stored max.
        HeartRatePickerDialogFragment.newInstance(new ResultReceiver(handler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultData != null) {
                    if (!resultData.containsKey("heartRate")) {
                        return;
                    }
                    int maxHr = resultData.getInt("heartRate");
                    setMaxHr(maxHr);
                    // make sure that the rest HR is at least 20 bpm lower than the max HR
                    if (HeartRateZonesPreferenceFragment.this.restHr > maxHr - 20) {
                        setRestHr(maxHr - 20);
                    }
                    Dialog dialog = heartRateSettings.showRecalculateDialog(getActivity());
                    dialog.setOnDismissListener(dismissListener);
                    DialogUtil.showDialog(getActivity(), dialog);
                    updateLabels();
                }
            }
        }, R.string.max_upper, heartRateSettings.maxHr, 45, 230).show(getActivity().getFragmentManager(), "HeartRatePickerCommand");
    }


    private void setMaxHr(int maxHr) {
        heartRateSettings.maxHr = maxHr;
        HeartRateZonesPreferenceFragment.this.maxHr = maxHr;
    }

    /**
     * A tap on the layout outside the picker collapses any expanded picker section; the click can
     * only arrive after onCreateView has built the picker.
     */
    @OnClick(R.id.fragment_cadence_zones_preference_fragment_parent)
    void parentClicked() {
        // parent clicked
        picker.collapseIfExpanded();
    }

    /**
     * Shared by the recalculation dialogs of both rate pickers.
     */
    private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            setupPicker();
        }
    };


    /**
     * No preference items are loaded here, because onCreateView builds this screen from its own
     * layout.
     */
    @Override
    protected void initializePreferences() {

    }

    @Override
    protected void injectPreferences() {

    }
}
