/*
 * Wires the ten TextView fields and the five clickable zone rows of
 * HeartRateZoneBorderInfoActivity to the views of its inflated layout, and clears those fields
 * again. bind looks up every view by resource id on the source object it is given. It casts the
 * label and description views to TextView and stores them directly on the activity. It then
 * attaches a click listener to each zone row that calls the matching selection method. unbind only
 * nulls the fields, so the field and method names here must match those declared in the activity.
 */
package com.dradatro.android.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

/**
 * The bound type is HeartRateZoneBorderInfoActivity or a subclass, so the package-private fields
 * of the activity can be assigned from this class in the same package.
 */
public class HeartRateZoneBorderInfoActivity$$ViewBinder<T extends HeartRateZoneBorderInfoActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * activity is final because the anonymous click listeners below capture it. obj is the view
     * source, which is the activity itself when it is bound with ButterKnife.bind(this, this).
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T activity, Object obj) {
        // findRequiredView throws when no view with this id exists in the source, and the quoted
        // text names the field in that error. castView then checks that the view is a TextView,
        // again naming the field if the cast fails. The same pattern repeats for each of the ten
        // fields below.
        activity.redLineLabel = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.activity_heart_rate_zone_borders_red_line_label, "field 'redLineLabel'"), R.id.activity_heart_rate_zone_borders_red_line_label, "field 'redLineLabel'");
        activity.redLineDescription = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.activity_heart_rate_zone_borders_red_line_description, "field 'redLineDescription'"), R.id.activity_heart_rate_zone_borders_red_line_description, "field 'redLineDescription'");
        activity.anaerobicLineLabel = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.activity_heart_rate_zone_borders_anaerobic_label, "field 'anaerobicLineLabel'"), R.id.activity_heart_rate_zone_borders_anaerobic_label, "field 'anaerobicLineLabel'");
        activity.anaerobicLineDescription = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.activity_heart_rate_zone_borders_anaerobic_details, "field 'anaerobicLineDescription'"), R.id.activity_heart_rate_zone_borders_anaerobic_details, "field 'anaerobicLineDescription'");
        activity.aerobicLineLabel = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.activity_heart_rate_zone_borders_aerobic_label, "field 'aerobicLineLabel'"), R.id.activity_heart_rate_zone_borders_aerobic_label, "field 'aerobicLineLabel'");
        activity.aerobicLineDescription = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.activity_heart_rate_zone_borders_aerobic_description, "field 'aerobicLineDescription'"), R.id.activity_heart_rate_zone_borders_aerobic_description, "field 'aerobicLineDescription'");
        activity.fatBurningLineLabel = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.activity_heart_rate_zone_borders_fat_burning_label, "field 'fatBurningLineLabel'"), R.id.activity_heart_rate_zone_borders_fat_burning_label, "field 'fatBurningLineLabel'");
        activity.fatBurningLineDescription = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.activity_heart_rate_zone_borders_fat_burning_description, "field 'fatBurningLineDescription'"), R.id.activity_heart_rate_zone_borders_fat_burning_description, "field 'fatBurningLineDescription'");
        activity.easyLineLabel = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.activity_heart_rate_zone_borders_easy_label, "field 'easyLineLabel'"), R.id.activity_heart_rate_zone_borders_easy_label, "field 'easyLineLabel'");
        activity.easyLineDescription = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.activity_heart_rate_zone_borders_easy_decription, "field 'easyLineDescription'"), R.id.activity_heart_rate_zone_borders_easy_decription, "field 'easyLineDescription'");
        ((View) finder.findRequiredView(obj, R.id.activity_heart_rate_zone_borders_red_line, "method 'onRedLineSelected'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // DebouncingOnClickListener filters clicks that arrive in quick succession, so a
                // fast double tap on a row toggles its description once rather than showing and
                // hiding it again. The listener is set on the row container, not on the label or
                // description view.
                activity.onRedLineSelected();
            }
        });
        ((View) finder.findRequiredView(obj, R.id.activity_heart_rate_zone_borders_anaerobic, "method 'onAnaerobicLineSelected'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The anaerobic row follows the same pattern, calling onAnaerobicLineSelected.
                activity.onAnaerobicLineSelected();
            }
        });
        ((View) finder.findRequiredView(obj, R.id.activity_heart_rate_zone_borders_aerobic, "method 'onAerobicLineSelected'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onAerobicLineSelected();
            }
        });
        ((View) finder.findRequiredView(obj, R.id.activity_heart_rate_zone_borders_fat_burning, "method 'onFatBurningLineSelected'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onFatBurningLineSelected();
            }
        });
        ((View) finder.findRequiredView(obj, R.id.activity_heart_rate_zone_borders_easy, "method 'onEasyLineSelected'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onEasyLineSelected();
            }
        });
    }

    /**
     * Drops the references to the ten TextViews. The rows keep their click listeners, which still
     * reach the activity through the reference captured in bind.
     */
    @Override
    public void unbind(T activity) {
        activity.redLineLabel = null;
        activity.redLineDescription = null;
        activity.anaerobicLineLabel = null;
        activity.anaerobicLineDescription = null;
        activity.aerobicLineLabel = null;
        activity.aerobicLineDescription = null;
        activity.fatBurningLineLabel = null;
        activity.fatBurningLineDescription = null;
        activity.easyLineLabel = null;
        activity.easyLineDescription = null;
    }
}
