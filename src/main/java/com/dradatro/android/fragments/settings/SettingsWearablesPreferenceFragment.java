/*
 * Presents and edits the display settings for a connected wearable, which is one of two device
 * families, ORBIT or MOMENT. Views are bound from an inflated layout, not preference XML.
 * onViewCreated loads the shared OrbitSettings object and draws both panels from it. The click and
 * check handlers then write the user's choices back into that object and call onSettingsChanged,
 * which reconnects or disconnects the watch. The bound flag stops the enable switch from writing
 * settings while the views are still being set up or after they are torn down.
 */
package com.dradatro.android.fragments.settings;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.layout.CheckableFrameLayout;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.receiver.WearableControl;
import com.dradatro.android.settings.BaseHeartRateSettings;
import com.dradatro.android.settings.OrbitSettings;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceSpecs.DeviceModel;

public class SettingsWearablesPreferenceFragment extends DradatroBasePreferenceFragment {

    @Bind(R.id.fragment_settings_wearable_enabled)
    SwitchCompat wearableEnabled;

    @Bind(R.id.fragment_settings_wearable_orbit)
    View orbitSettings;
    @Bind(R.id.fragment_settings_wearable_orbit_duration)
    CheckableFrameLayout orbitDurationCheckable;
    @Bind(R.id.fragment_settings_wearable_orbit_distance)
    CheckableFrameLayout orbitDistanceCheckable;
    @Bind(R.id.fragment_settings_wearable_orbit_pace)
    CheckableFrameLayout orbitPaceCheckable;
    @Bind(R.id.fragment_settings_wearable_orbit_avg_pace)
    CheckableFrameLayout orbitAvgPaceCheckable;
    @Bind(R.id.fragment_settings_wearable_orbit_avg_speed)
    CheckableFrameLayout orbitAvgSpeedCheckable;
    @Bind(R.id.fragment_settings_wearable_orbit_heartrate)
    CheckableFrameLayout orbitHeartrateCheckable;
    @Bind(R.id.fragment_settings_wearable_orbit_always_on)
    CheckableFrameLayout orbitAlwaysOnCheckable;
    @Bind(R.id.fragment_settings_wearable_orbit_calories)
    CheckableFrameLayout orbitCaloriesCheckable;

    @Bind(R.id.fragment_settings_wearable_moment)
    View momentSettings;
    @Bind(R.id.fragment_settings_wearable_moment_duration)
    CheckableFrameLayout momentDurationCheckable;
    @Bind(R.id.fragment_settings_wearable_moment_distance)
    CheckableFrameLayout momentDistanceCheckable;
    @Bind(R.id.fragment_settings_wearable_moment_clock)
    CheckableFrameLayout momentClockCheckable;
    @Bind(R.id.fragment_settings_wearable_moment_overlay)
    ImageView imgMomentOverlay;

    /**
     * Fetched in onViewCreated and read by every handler, so no handler may run before the view
     * has been created.
     */
    private OrbitSettings settings;
    /**
     * Set only after the first draw, so the setChecked call in onViewCreated cannot write back to
     * settings or reconnect the watch.
     */
    private boolean bound = false; //true once views and settings are initialized

    /**
     * Left empty because every control comes from the inflated layout rather than from preference
     * resources.
     */
    @Override
    protected void injectPreferences() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings_wearable, container, false);
        // Fills the annotated fields and attaches the click and check listeners; the fields are
        // null until this runs.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        settings = SettingsManager.getWearableSettings().getOrbitSettings();
        boolean enabled = settings.orbitEnabled.get();
        // If this changes the switch state, it fires onWearableCheckedChanged, which returns at
        // once because bound is still false.
        wearableEnabled.setChecked(enabled);

        // Both panels are drawn before bound is set, so the settings are read but never written
        // during setup.
        updateMomentSettings();
        updateOrbitSettings();
        bound = true;
    }

    @Override
    protected void initializePreferences() {

    }

    @Override
    public void onDestroyView() {
        // Nulls the view fields; bound is cleared before super so a late check callback will not
        // touch views that are gone.
        ButterKnife.unbind(this);
        bound = false;
        super.onDestroyView();
    }

    private void updateOrbitSettings() {
        DeviceModel deviceModel = WearableControl.getInstance(getActivity()).getConnectedDeviceFamily();
        // The panel shows only when wearables are enabled and an ORBIT is connected. The
        // checkables below are still filled while it is hidden, so they are correct the moment it
        // appears.
        final boolean showOrbitSettings = settings.orbitEnabled.get() && deviceModel == DeviceModel.ORBIT;
        orbitSettings.setVisibility(showOrbitSettings ? View.VISIBLE : View.GONE);

        orbitDurationCheckable.setChecked(settings.orbitDuration.get());
        orbitDistanceCheckable.setChecked(settings.orbitDistance.get());
        orbitPaceCheckable.setChecked(settings.orbitCurrentPace.get());
        orbitAvgPaceCheckable.setChecked(settings.orbitAvgPace.get());
        orbitAvgSpeedCheckable.setChecked(settings.orbitAvgSpeed.get());
        // If no heart rate sensor is configured, the box is shown unchecked and greyed out, but
        // the stored orbitHeartrate value is left as it is. For example, a stored true with
        // sensorType DISABLED shows as off and disabled.
        orbitHeartrateCheckable.setChecked(settings.orbitHeartrate.get() && isHeartrateSupported());
        orbitHeartrateCheckable.setEnabled(isHeartrateSupported());
        orbitCaloriesCheckable.setChecked(settings.orbitCalories.get());
        orbitAlwaysOnCheckable.setChecked(settings.orbitAlwaysOn.get());
    }

    private boolean isHeartrateSupported() {
        // Any configured BLE sensor type other than DISABLED counts as support.
        return SettingsManager.getBleSettings().sensorType.get() != BaseHeartRateSettings.SensorType.DISABLED;
    }

    private void updateMomentSettings() {
        DeviceModel deviceModel = WearableControl.getInstance(getActivity()).getConnectedDeviceFamily();
        final boolean showMomentSettings = settings.orbitEnabled.get() && deviceModel == DeviceModel.MOMENT;
        momentSettings.setVisibility(showMomentSettings ? View.VISIBLE : View.GONE);

        // moment mode: 0 = clock, 1 = duration, 2 = distance
        final int momentMode = settings.momentMode.get();
        if (momentMode == 2) {
            momentDistanceCheckable.setChecked(true);
            final boolean metricUnits = UserSettings2.getInstance().isMetricUnitSystem();
            imgMomentOverlay.setImageResource(metricUnits ? R.drawable.img_moment_overlay_km : R.drawable.img_moment_overlay_mi);
        } else {
            momentDistanceCheckable.setChecked(false);
        }

        if (momentMode == 1) {
            momentDurationCheckable.setChecked(true);
            imgMomentOverlay.setImageResource(R.drawable.img_moment_overlay_h);
        } else {
            momentDurationCheckable.setChecked(false);
        }

        if (momentMode == 0) {
            momentClockCheckable.setChecked(true);
            imgMomentOverlay.setImageDrawable(null);
        }
    }

    @OnCheckedChanged(R.id.fragment_settings_wearable_enabled)
    public void onWearableCheckedChanged() {
        // Ignores state changes made by code while the views are not bound.
        if (!bound) return;

        //update data and display
        settings.orbitEnabled.set(wearableEnabled.isChecked());
        // Redraws both panels, because panel visibility depends on orbitEnabled.
        updateMomentSettings();
        updateOrbitSettings();
        onSettingsChanged();
    }

    @OnClick({R.id.fragment_settings_wearable_moment_distance, R.id.fragment_settings_wearable_moment_duration, R.id.fragment_settings_wearable_moment_clock})
    public void onMomentSettingsChanged(View changed) {
        //update selection
        momentDurationCheckable.setChecked(changed == momentDurationCheckable);
        momentDistanceCheckable.setChecked(changed == momentDistanceCheckable);
        momentClockCheckable.setChecked(changed == momentClockCheckable);

        // store selected mode
        if (changed == momentDurationCheckable) {
            settings.momentMode.set(1);
        } else if (changed == momentDistanceCheckable) {
            settings.momentMode.set(2);
        } else {
            // Any other sender, in practice the clock box, stores mode 0.
            settings.momentMode.set(0);
        }
        // Redraws so the overlay image matches the newly stored mode.
        updateMomentSettings();
        onSettingsChanged();
    }

    @OnClick({R.id.fragment_settings_wearable_orbit_duration, R.id.fragment_settings_wearable_orbit_distance, R.id.fragment_settings_wearable_orbit_pace, R.id.fragment_settings_wearable_orbit_avg_pace, R.id.fragment_settings_wearable_orbit_avg_speed, R.id.fragment_settings_wearable_orbit_heartrate, R.id.fragment_settings_wearable_orbit_calories, R.id.fragment_settings_wearable_orbit_always_on})
    public void onOrbitSettingsChanged(View changed) {
        // CheckableFrameLayout does not toggle itself on click, so the click handler flips the box
        // first.
        if (changed instanceof Checkable) {
            ((Checkable) changed).toggle();
        }

        //update data
        settings.orbitDuration.set(orbitDurationCheckable.isChecked());
        settings.orbitDistance.set(orbitDistanceCheckable.isChecked());
        settings.orbitCurrentPace.set(orbitPaceCheckable.isChecked());
        settings.orbitAvgPace.set(orbitAvgPaceCheckable.isChecked());
        settings.orbitAvgSpeed.set(orbitAvgSpeedCheckable.isChecked());
        // Skipped when there is no sensor, so the unchecked, disabled box cannot overwrite the
        // stored heart rate choice.
        if (isHeartrateSupported()) {
            settings.orbitHeartrate.set(orbitHeartrateCheckable.isChecked());
        }
        settings.orbitCalories.set(orbitCaloriesCheckable.isChecked());
        settings.orbitAlwaysOn.set(orbitAlwaysOnCheckable.isChecked());
        onSettingsChanged();
    }

    public void onSettingsChanged() {
        WearableControl wearableControl = WearableControl.getInstance(getActivity());
        DeviceModel deviceModel = WearableControl.getInstance(getActivity()).getConnectedDeviceFamily();
        // isOrbitEnabled decides with the connected family. When it is true, the connection setup
        // is run again and the current settings are pushed to that family; otherwise the watch is
        // disconnected.
        if (settings.isOrbitEnabled(deviceModel)) {
            wearableControl.onConnectionEstablished(RemoteControlManager.getInstance());
            wearableControl.setWearableSettings(wearableControl.getConnectedDeviceFamily());
        } else {
            wearableControl.disconnectWatch();
        }
    }

}
