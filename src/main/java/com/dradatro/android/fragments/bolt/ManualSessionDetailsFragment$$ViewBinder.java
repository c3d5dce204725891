/*
 * Copies the fragment's manual-session detail views into its fields, and clears those fields again
 * when the views go away. bind looks up each view by its resource id in the given source, casts it
 * to the type the matching field declares, and stores it on the target. unbind nulls the same
 * fields. bind can only succeed once the layout holding every one of these ids exists, and after
 * unbind the fields read as null until the next bind.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.mountainbike.pro.R;

/**
 * Generic over T, so the same binder also serves subclasses of the fragment. Because it assigns
 * the target's fields directly from another class, those fields must not be private.
 */
public class ManualSessionDetailsFragment$$ViewBinder<T extends ManualSessionDetailsFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each pair of calls resolves one field. findRequiredView throws when the id is absent from
     * source, and castView throws when the found view isn't of the field's declared type. Both
     * errors name the quoted field. So a layout missing any one of these nineteen ids stops
     * binding at that pair: fields assigned earlier are kept and the rest stay unset.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused for every lookup; it only carries the found view from findRequiredView to
        // castView.
        View view;
        // The quoted text only labels the field in an error message. The id alone decides which
        // view is bound.
        view = finder.findRequiredView(source, R.id.fragment_manual_session_details_duration, "field 'durationLayout'");
        target.durationLayout = finder.castView(view, R.id.fragment_manual_session_details_duration, "field 'durationLayout'");
        view = finder.findRequiredView(source, R.id.fragment_manual_session_details_distance, "field 'distanceLayout'");
        target.distanceLayout = finder.castView(view, R.id.fragment_manual_session_details_distance, "field 'distanceLayout'");
        view = finder.findRequiredView(source, R.id.fragment_manual_session_details_calories, "field 'caloriesLayout'");
        target.caloriesLayout = finder.castView(view, R.id.fragment_manual_session_details_calories, "field 'caloriesLayout'");
        view = finder.findRequiredView(source, R.id.fragment_manual_session_details_start_time, "field 'startTimeLayout'");
        target.startTimeLayout = finder.castView(view, R.id.fragment_manual_session_details_start_time, "field 'startTimeLayout'");
        view = finder.findRequiredView(source, R.id.fragment_manual_session_details_start_date, "field 'startDateLayout'");
        target.startDateLayout = finder.castView(view, R.id.fragment_manual_session_details_start_date, "field 'startDateLayout'");
        // The value, error and unit views are bound separately from the row layouts that appear to
        // hold them. The order of the pairs changes nothing in the result except which missing id
        // is reported first.
        view = finder.findRequiredView(source, R.id.fragment_manual_session_details_duration_text, "field 'durationText'");
        target.durationText = finder.castView(view, R.id.fragment_manual_session_details_duration_text, "field 'durationText'");
        view = finder.findRequiredView(source, R.id.fragment_manual_session_details_distance_text, "field 'distanceText'");
        target.distanceText = finder.castView(view, R.id.fragment_manual_session_details_distance_text, "field 'distanceText'");
        view = finder.findRequiredView(source, R.id.fragment_manual_session_details_calories_text, "field 'caloriesText'");
        target.caloriesText = finder.castView(view, R.id.fragment_manual_session_details_calories_text, "field 'caloriesText'");
        view = finder.findRequiredView(source, R.id.fragment_manual_session_details_start_time_text, "field 'startTimeText'");
        target.startTimeText = finder.castView(view, R.id.fragment_manual_session_details_start_time_text, "field 'startTimeText'");
        view = finder.findRequiredView(source, R.id.fragment_manual_session_details_start_time_error, "field 'startTimeError'");
        target.startTimeError = finder.castView(view, R.id.fragment_manual_session_details_start_time_error, "field 'startTimeError'");
        view = finder.findRequiredView(source, R.id.fragment_manual_session_details_start_date_text, "field 'startDateText'");
        target.startDateText = finder.castView(view, R.id.fragment_manual_session_details_start_date_text, "field 'startDateText'");
        view = finder.findRequiredView(source, R.id.fragment_manual_session_details_start_date_error, "field 'startDateError'");
        target.startDateError = finder.castView(view, R.id.fragment_manual_session_details_start_date_error, "field 'startDateError'");
        view = finder.findRequiredView(source, R.id.fragment_manual_session_details_duration_error, "field 'durationError'");
        target.durationError = finder.castView(view, R.id.fragment_manual_session_details_duration_error, "field 'durationError'");
        view = finder.findRequiredView(source, R.id.fragment_manual_session_details_distance_unit, "field 'distanceUnit'");
        target.distanceUnit = finder.castView(view, R.id.fragment_manual_session_details_distance_unit, "field 'distanceUnit'");
        view = finder.findRequiredView(source, R.id.fragment_manual_session_details_calories_unit, "field 'caloriesUnit'");
        target.caloriesUnit = finder.castView(view, R.id.fragment_manual_session_details_calories_unit, "field 'caloriesUnit'");
        // Bound like the others; a container lookup fails the same way when the id is missing.
        view = finder.findRequiredView(source, R.id.fragment_manual_session_details_container, "field 'detailsContainer'");
        target.detailsContainer = finder.castView(view, R.id.fragment_manual_session_details_container, "field 'detailsContainer'");
        view = finder.findRequiredView(source, R.id.fragment_manual_session_details_sporttype, "field 'sportTypeLayout'");
        target.sportTypeLayout = finder.castView(view, R.id.fragment_manual_session_details_sporttype, "field 'sportTypeLayout'");
        view = finder.findRequiredView(source, R.id.fragment_manual_session_details_sporttype_image, "field 'sportTypeImage'");
        target.sportTypeImage = finder.castView(view, R.id.fragment_manual_session_details_sporttype_image, "field 'sportTypeImage'");
        view = finder.findRequiredView(source, R.id.framgent_manual_session_details_sporttype_text, "field 'sportTypeText'");
        target.sportTypeText = finder.castView(view, R.id.framgent_manual_session_details_sporttype_text, "field 'sportTypeText'");
    }

    /**
     * Nulls every field that bind assigned, the same nineteen in the same order, so the target
     * keeps no references to a view hierarchy that has been torn down. Any fragment code that runs
     * after this must expect these fields to be null until bind runs again.
     */
    @Override public void unbind(T target) {
        target.durationLayout = null;
        target.distanceLayout = null;
        target.caloriesLayout = null;
        target.startTimeLayout = null;
        target.startDateLayout = null;
        target.durationText = null;
        target.distanceText = null;
        target.caloriesText = null;
        target.startTimeText = null;
        target.startTimeError = null;
        target.startDateText = null;
        target.startDateError = null;
        target.durationError = null;
        target.distanceUnit = null;
        target.caloriesUnit = null;
        target.detailsContainer = null;
        target.sportTypeLayout = null;
        target.sportTypeImage = null;
        target.sportTypeText = null;
    }
}
