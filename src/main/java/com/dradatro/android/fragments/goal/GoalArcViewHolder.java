/*
 * Drives a circular goal-progress widget, a flag icon and a distance label from a GoalProgress.
 * The constructor keeps the root view for its Context and binds the fields from it. updateProgress
 * sets the planned percentage and picks one colour from progressRatio. It draws any earlier
 * progress in that colour, then the achieved percentage. Last, it writes the achieved distance
 * with one decimal, followed by the unit.
 */
package com.dradatro.android.fragments.goal;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.modules.goal.model.data.GoalProgress;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.CircularGoalProgressView;
import com.dradatro.android.common.util.UnitFormatter;

public class GoalArcViewHolder {

    @Bind(R.id.view_goal_progress_circular_progress_view)
    public CircularGoalProgressView circularProgressView;

    @Bind(R.id.view_goal_progress_image)
    public ImageView flagIcon;

    @Bind(R.id.view_goal_progress_distance)
    public TextView txtProgress;

    @Bind(R.id.view_goal_progress_distance_unit)
    public TextView txtProgressUnit;

    private View rootView;

    public GoalArcViewHolder(View rootView) {
        this.rootView = rootView;
        ButterKnife.bind(this, rootView);
    }

    public void updateProgress(GoalProgress progress) {

        // The planned share is set first, with false as in the earlier-progress call; the achieved
        // call passes true.
        circularProgressView.setProgress(progress.plannedPercent, false);

        int arcColor;
        int flagColor;
        // No achieved progress counts as green, whatever progressRatio is. Otherwise a ratio of 1
        // or more is green, 0.5 up to 1 is orange, and below 0.5 is red; 0.7 gives orange. Arc and
        // flag colours match in every branch.
        if (progress.achievedPercent == 0) {
            arcColor = ContextCompat.getColor(rootView.getContext(), R.color.green_light);
            flagColor = ContextCompat.getColor(rootView.getContext(), R.color.green_light);
        } else {
            if (progress.progressRatio >= 1) {
                arcColor = ContextCompat.getColor(rootView.getContext(), R.color.green_light);
                flagColor = ContextCompat.getColor(rootView.getContext(), R.color.green_light);
            } else if (progress.progressRatio >= 1f / 2) {
                arcColor = ContextCompat.getColor(rootView.getContext(), R.color.orange);
                flagColor = ContextCompat.getColor(rootView.getContext(), R.color.orange);
            } else {
                arcColor = ContextCompat.getColor(rootView.getContext(), R.color.red);
                flagColor = ContextCompat.getColor(rootView.getContext(), R.color.red);
            }

            // Earlier progress is drawn only when it is positive. GoalProgressDialogFragment sets
            // it to the share reached before the current session.
            if (progress.previousPercent > 0) {
                circularProgressView.setProgressAndColor(progress.previousPercent, flagColor, false);
            }
        }

        circularProgressView.setProgressAndColors(progress.achievedPercent, flagColor, arcColor, true);

        // The icon takes the same colour as the arc.
        flagIcon.setColorFilter(arcColor);
        String value = UnitFormatter.formatDistance(progress.achievedValue, 1);
        txtProgress.setText(value);
        txtProgressUnit.setText(UnitFormatter.distanceUnit(rootView.getContext()));
    }
}
