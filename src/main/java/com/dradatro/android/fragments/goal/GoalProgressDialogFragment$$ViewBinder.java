/*
 * Binds GoalProgressDialogFragment's single status TextView by id under the dialog's view, and
 * clears it; the field is package-private, so this binder must stay in that package.
 */
package com.dradatro.android.fragments.goal;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class GoalProgressDialogFragment$$ViewBinder<T extends GoalProgressDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_goal_progress_dialog_status_description, "field 'txtStatus'");
    target.txtStatus = finder.castView(view, R.id.fragment_goal_progress_dialog_status_description, "field 'txtStatus'");
  }

  @Override public void unbind(T target) {
    target.txtStatus = null;
  }
}
