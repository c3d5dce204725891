/*
 * Shows the stored cadence zone borders in a multi-slider picker and writes them back when the
 * view is torn down. onCreate fetches the zone settings object. onCreateView binds the layout and
 * builds the picker through updatePicker, and the reset menu item resets the zones and then
 * rebuilds the picker. The pickerItems list is shared state: updatePicker fills it, and saveZones
 * reads every item except the last during onDestroyView. The picker therefore has to be built
 * before the view is destroyed.
 */
package com.dradatro.android.fragments.settings;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.fragments.bolt.SessionDetailCadenceRateFragment;
import com.dradatro.android.heartratezones.PercentageHeartRateZones;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.ui.multipicker.MultiPickerItem;
import com.dradatro.android.ui.multipicker.MultiPickerView;

import java.util.ArrayList;
import java.util.List;

public class CadenceZonesPreferenceFragment extends DradatroBasePreferenceFragment {

    /**
     * Source and sink of the zone borders: updatePicker reads from it and saveZones writes to it.
     */
    private PercentageHeartRateZones zoneSettings;
    private Handler handler;
    private MultiPickerView picker;

    @Bind(R.id.settings_interval_zones_borders_picker_container)
    RelativeLayout pickerContainer;
    /**
     * Holds one item per stored zone plus one trailing item, and is rebuilt from scratch on every
     * updatePicker call.
     */
    private ArrayList<MultiPickerItem> pickerItems;

    private final DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        public void onDismiss(DialogInterface dialog) {
            CadenceZonesPreferenceFragment.this.updatePicker();
        }
    };

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.handler = new Handler();
        setHasOptionsMenu(true);
        this.zoneSettings = SettingsManager.getDataManager();
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.settings_cadence_zones, viewGroup, false);
        ButterKnife.bind(this, root);

        // This call needs pickerContainer to be bound first, because updatePicker adds the new
        // picker into it.
        updatePicker();

        return root;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_cadence_zone_settings, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != R.id.menu_cadencezones_reset) {
            return super.onOptionsItemSelected(item);
        }
        // Resets the stored zones, then rebuilds the picker so it shows the reset values instead
        // of the old ones.
        this.zoneSettings.resetToDefaults();
        updatePicker();
        return true;
    }

    /**
     * Rebuilds the picker from the current zone list. The list must be non-empty and no longer
     * than SessionDetailCadenceRateFragment.colors and names, because item i uses entry i of each.
     * Example: zones [a, b, c] give items a, b and c with colors 0 to 2, then a fourth item with
     * the last color and name that starts at c.
     */
    private void updatePicker() {
        this.picker = new MultiPickerView(getActivity());
        this.picker.setMinorEnabled(false);
        this.pickerItems = new ArrayList<MultiPickerItem>();
        Resources resources = getResources();
        for (int i = 0; i < this.zoneSettings.getValues().size(); i++) {
            this.pickerItems.add(new MultiPickerItem(resources
                    .getColor(SessionDetailCadenceRateFragment.colors[i]),
                    getString(SessionDetailCadenceRateFragment.names[i]),
                    this.zoneSettings.getValues().get(i), 0));
        }
        // The trailing item takes the last color and name and starts at the same value as the last
        // stored zone; saveZones never saves it.
        int i = this.zoneSettings.getValues().size();
        this.pickerItems.add(new MultiPickerItem(
                getResources().getColor(SessionDetailCadenceRateFragment.colors[SessionDetailCadenceRateFragment.colors.length - 1]),
                getString(SessionDetailCadenceRateFragment.names[SessionDetailCadenceRateFragment.names.length - 1]),
                this.zoneSettings.getValues().get(i - 1), 0));
        this.picker.setMultiPickerItems(this.pickerItems);
        // Borders can be picked only within the range 0 to 160.
        this.picker.setMajorMaxValue(160);
        this.picker.setMajorMinValue(0);
        this.picker.createViews(getActivity());
        // The old picker is removed first so that repeated rebuilds, such as after a reset, don't
        // stack pickers in the container.
        this.pickerContainer.removeAllViews();
        this.pickerContainer.addView(this.picker);
    }

    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Saving after unbinding works because saveZones reads only pickerItems, not the bound
        // container.
        saveZones();
    }

    /**
     * Collects the major values of every item except the trailing one and skips any
     * MultiPickerView.DefaultItem. With items a, b, c and a trailing c, the stored list becomes
     * [a, b, c]. loadValues is called with the activity after the new list is set.
     */
    private void saveZones() {
        List<Integer> integers = new ArrayList<Integer>(pickerItems.size());
        for (int i = 0; i < pickerItems.size() - 1; i++) {
            MultiPickerItem item = pickerItems.get(i);
            if (!(item instanceof MultiPickerView.DefaultItem)) {
                integers.add(item.getMajorValue());
            }
        }
        this.zoneSettings.setValues(integers);
        this.zoneSettings.loadValues(getActivity());
    }

    public void onStart() {
        super.onStart();
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "settings_cadence_zones");
    }

    public boolean onBackPressed() {
        // Returns false until a picker exists; after that, the picker's collapse result is passed
        // up as the back-press result.
        return this.picker != null && this.picker.collapseIfExpanded();
    }

    @OnClick(R.id.fragment_cadence_zones_preference_fragment_parent)
    void parentClicked() {
        // A tap on the background collapses the picker if it is expanded.
        this.picker.collapseIfExpanded();
    }

    @Override
    protected void injectPreferences() {

    }

    @Override
    protected void initializePreferences() {

    }
}
