/*
 * Connects the views of a settings screen to fields of a BluetoothPreferenceFragment through
 * ButterKnife. bind looks up each view by resource id in whatever source the Finder searches, then
 * stores it, typed, in a field of the target. unbind sets those same fields back to null. The
 * fields are assigned directly, so they cannot be private. bind needs a view tree that already
 * holds every listed id, and unbind lets the fragment drop its references once that tree is no
 * longer used.
 */
package com.dradatro.android.fragments.settings;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

/**
 * The type parameter lets one binder serve BluetoothPreferenceFragment and any subclass of it,
 * with every field access checked against the fields T declares.
 */
public class BluetoothPreferenceFragment$$ViewBinder<T extends BluetoothPreferenceFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each step asks the Finder for a required view, which fails with an error naming the field
     * when the id is absent from source. It then casts the view to the field's type, which fails
     * the same way on a type mismatch. The steps run in order, so a failure leaves every earlier
     * field set and every later one untouched.
     */
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The quoted field description is passed to both calls only so that an error message can
        // name the field; the second id is likewise used only for reporting.
        target.listViewConnectionTypes = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.list_view_connection_types, "field 'listViewConnectionTypes'"), R.id.list_view_connection_types, "field 'listViewConnectionTypes'");
        // Unlike the other ids here, this one is read from the R class of another package rather
        // than from the app's own R class.
        target.icon = (ImageView) finder.castView((View) finder.findRequiredView(source, com.facebook.react.R.id.icon, "field 'icon'"), com.facebook.react.R.id.icon, "field 'icon'");
        target.name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'name'"), R.id.name, "field 'name'");
        target.nameSub = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_sub, "field 'nameSub'"), R.id.name_sub, "field 'nameSub'");
        target.connectionDetailsContainerHrType = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.linear_layout_connection_details_hr_type, "field 'connectionDetailsContainerHrType'"), R.id.linear_layout_connection_details_hr_type, "field 'connectionDetailsContainerHrType'");
        target.textViewSensorStatus = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_view_sensor_status, "field 'textViewSensorStatus'"), R.id.text_view_sensor_status, "field 'textViewSensorStatus'");
        target.textViewSensorName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_view_sensor_name, "field 'textViewSensorName'"), R.id.text_view_sensor_name, "field 'textViewSensorName'");
        target.pulseSensorNameLayout = (TableRow) finder.castView((View) finder.findRequiredView(source, R.id.pulse_sensor_name_layout, "field 'pulseSensorNameLayout'"), R.id.pulse_sensor_name_layout, "field 'pulseSensorNameLayout'");
        target.textViewCurrentValue = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_view_current_value, "field 'textViewCurrentValue'"), R.id.text_view_current_value, "field 'textViewCurrentValue'");
        target.currentValueLayout = (TableRow) finder.castView((View) finder.findRequiredView(source, R.id.current_value_layout, "field 'currentValueLayout'"), R.id.current_value_layout, "field 'currentValueLayout'");
        target.textViewBatteryStatus = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_view_battery_status, "field 'textViewBatteryStatus'"), R.id.text_view_battery_status, "field 'textViewBatteryStatus'");
        // The cast target is TextView, so any view that extends TextView, a Button included,
        // passes the cast.
        target.buttonDisconnect = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.button_disconnect, "field 'buttonDisconnect'"), R.id.button_disconnect, "field 'buttonDisconnect'");
        target.textViewHeader = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textViewHeader, "field 'textViewHeader'"), R.id.textViewHeader, "field 'textViewHeader'");
        target.textViewCurrentValueLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_view_current_value_label, "field 'textViewCurrentValueLabel'"), R.id.text_view_current_value_label, "field 'textViewCurrentValueLabel'");
        target.batteryStatusLayout = (TableRow) finder.castView((View) finder.findRequiredView(source, R.id.battery_status_layout, "field 'batteryStatusLayout'"), R.id.battery_status_layout, "field 'batteryStatusLayout'");
        target.pulseSensorLayout = (TableLayout) finder.castView((View) finder.findRequiredView(source, R.id.pulse_sensor_layout, "field 'pulseSensorLayout'"), R.id.pulse_sensor_layout, "field 'pulseSensorLayout'");
        target.checkBoxAutoConnectEnabled = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.checkBoxAutoConnectEnabled, "field 'checkBoxAutoConnectEnabled'"), R.id.checkBoxAutoConnectEnabled, "field 'checkBoxAutoConnectEnabled'");
        target.connectionDetailsContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.connection_details_container, "field 'connectionDetailsContainer'"), R.id.connection_details_container, "field 'connectionDetailsContainer'");
        target.disconnectContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.disconnect_container, "field 'disconnectContainer'"), R.id.disconnect_container, "field 'disconnectContainer'");
        // This id is written as a literal number rather than taken from an R field, so it must
        // match the id that the inflated layout gives its list view, or the required lookup fails.
        target.list = (ListView) finder.castView((View) finder.findRequiredView(source, 16908298, "field 'list'"), 16908298, "field 'list'");
        target.buttonStartScanning = (Button) finder.castView((View) finder.findRequiredView(source, R.id.button_start_scanning, "field 'buttonStartScanning'"), R.id.button_start_scanning, "field 'buttonStartScanning'");
        target.scanForDevicesContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.scan_for_devices_container, "field 'scanForDevicesContainer'"), R.id.scan_for_devices_container, "field 'scanForDevicesContainer'");
    }

    /**
     * Clears exactly the fields that bind sets, in the same order, so no field keeps a view after
     * unbinding. It touches neither the views nor the Finder, and it works even if bind stopped
     * partway, since assigning null never fails.
     */
    public void unbind(T target) {
        target.listViewConnectionTypes = null;
        target.icon = null;
        target.name = null;
        target.nameSub = null;
        target.connectionDetailsContainerHrType = null;
        target.textViewSensorStatus = null;
        target.textViewSensorName = null;
        target.pulseSensorNameLayout = null;
        target.textViewCurrentValue = null;
        target.currentValueLayout = null;
        target.textViewBatteryStatus = null;
        target.buttonDisconnect = null;
        target.textViewHeader = null;
        target.textViewCurrentValueLabel = null;
        target.batteryStatusLayout = null;
        target.pulseSensorLayout = null;
        target.checkBoxAutoConnectEnabled = null;
        target.connectionDetailsContainer = null;
        target.disconnectContainer = null;
        target.list = null;
        target.buttonStartScanning = null;
        target.scanForDevicesContainer = null;
    }
}
