/*
 * Wires EditGoalFragment's annotated fields to the views of its inflated layout, and clears them
 * again. bind looks up each view by id through the Finder. A missing id makes it fail. Where a
 * field is narrower than View, the view is cast to the field's type. bind also attaches a
 * debounced click listener to the commit button. unbind nulls the same fields, so the fragment
 * holds no view references afterwards.
 */
package com.dradatro.android.fragments.goal;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

/**
 * Generic over T, so one binder serves EditGoalFragment and any subclass. The fields it writes are
 * protected in the fragment, so this class must stay in the fragment's package.
 */
public class EditGoalFragment$$ViewBinder<T extends EditGoalFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root passed to ButterKnife.bind. The quoted string with each id names the field
   * or method, and it appears in the error raised when a lookup or cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_edit_goal_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.fragment_edit_goal_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.fragment_edit_goal_text_title, "field 'title'");
    target.title = finder.castView(view, R.id.fragment_edit_goal_text_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.fragment_edit_goal_text_current_goal, "field 'textCurrentGoal'");
    target.textCurrentGoal = finder.castView(view, R.id.fragment_edit_goal_text_current_goal, "field 'textCurrentGoal'");
    view = finder.findRequiredView(source, R.id.fragment_edit_goal_text_already_ran, "field 'textAlreadyRan'");
    target.textAlreadyRan = finder.castView(view, R.id.fragment_edit_goal_text_already_ran, "field 'textAlreadyRan'");
    view = finder.findRequiredView(source, R.id.fragment_edit_goal_text_last_year, "field 'textLastYear'");
    target.textLastYear = finder.castView(view, R.id.fragment_edit_goal_text_last_year, "field 'textLastYear'");
    view = finder.findRequiredView(source, R.id.fragment_edit_goal_text_per_week_value, "field 'perWeekValue'");
    target.perWeekValue = finder.castView(view, R.id.fragment_edit_goal_text_per_week_value, "field 'perWeekValue'");
    view = finder.findRequiredView(source, R.id.fragment_edit_goal_text_per_week, "field 'perWeek'");
    target.perWeek = finder.castView(view, R.id.fragment_edit_goal_text_per_week, "field 'perWeek'");
    view = finder.findRequiredView(source, R.id.fragment_edit_goal_text_per_month_value, "field 'perMonthValue'");
    target.perMonthValue = finder.castView(view, R.id.fragment_edit_goal_text_per_month_value, "field 'perMonthValue'");
    view = finder.findRequiredView(source, R.id.fragment_edit_goal_text_per_month, "field 'perMonth'");
    target.perMonth = finder.castView(view, R.id.fragment_edit_goal_text_per_month, "field 'perMonth'");
    view = finder.findRequiredView(source, R.id.fragment_edit_goal_seekbar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.fragment_edit_goal_seekbar, "field 'seekBar'");
    // This field and the four after it are typed as plain View, so the found view is stored
    // without castView.
    view = finder.findRequiredView(source, R.id.fragment_edit_goal_marker_already_ran, "field 'markerAlreadyRan'");
    target.markerAlreadyRan = view;
    view = finder.findRequiredView(source, R.id.fragment_edit_goal_marker_last_year, "field 'markerLastYear'");
    target.markerLastYear = view;
    view = finder.findRequiredView(source, R.id.fragment_edit_goal_image, "field 'image'");
    target.image = view;
    view = finder.findRequiredView(source, R.id.fragment_edit_goal_scrollview, "field 'scrollView'");
    target.scrollView = view;
    view = finder.findRequiredView(source, R.id.fragment_edit_goal_content_container, "field 'contentContainer'");
    target.contentContainer = view;
    // The commit button gets no field. Only its click is bound, and doClick forwards to the
    // fragment's onCommitClicked.
    view = finder.findRequiredView(source, R.id.fragment_edit_goal_button_commit, "method 'onCommitClicked'");
    // DebouncingOnClickListener drops repeated taps that arrive in quick succession, so one burst
    // of taps reaches onCommitClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onCommitClicked();
      }
    });
  }

  /**
   * Clears all fifteen fields set in bind. After this, contentContainer reads as null, which is
   * what the layout listener in the fragment checks before touching the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.title = null;
    target.textCurrentGoal = null;
    target.textAlreadyRan = null;
    target.textLastYear = null;
    target.perWeekValue = null;
    target.perWeek = null;
    target.perMonthValue = null;
    target.perMonth = null;
    target.seekBar = null;
    target.markerAlreadyRan = null;
    target.markerLastYear = null;
    target.image = null;
    target.scrollView = null;
    target.contentContainer = null;
  }
}
