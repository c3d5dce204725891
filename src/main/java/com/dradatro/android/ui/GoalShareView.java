/*
 * Fills the goal sharing layout. It sets today's date, then shows one of two panels and swaps the
 * background image to match: the reached panel with the goal value, or the not-reached panel with
 * progress and target. A null goal gets only the date and the not-reached panel.
 */
package com.dradatro.android.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.view.ShareView;
import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.Calendar;
import java.util.Locale;

public class GoalShareView extends ShareView {

    private Goal goal;

    public GoalShareView(Context context, Goal goal) {
        super(context);
        this.goal = goal;
    }

    @Override
    public void onBeforeBind() {
        //do nothing
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_goal_share;
    }

    @Override
    public void bind(View view) {
        // The date is read from the clock at bind time, not from the goal; month abbreviations use
        // Locale.US, so they stay English whatever the device language, followed by the day, a
        // comma and the year.
        Calendar endDate = Calendar.getInstance();
        String dateString = endDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US) + " " +
                Integer.toString(endDate.get(Calendar.DATE)) + ", " +
                Integer.toString(endDate.get(Calendar.YEAR));

        ((TextView) view.findViewById(R.id.view_goal_share_goal_date)).setText(dateString);

        // A goal counts as reached only when achievedAt is set; its value is shown with zero
        // decimals.
        if (goal != null && goal.achievedAt != null) {
            view.findViewById(R.id.view_goal_share_goal_reached_container).setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_goal_share_goal_not_reached_container).setVisibility(View.GONE);

            // set background image
            ((ImageView) view.findViewById(R.id.view_goal_share_background_image)).setImageResource(R.drawable.img_sharing_goal_completed);

            ((TextView) view.findViewById(R.id.view_goal_share_goal_reached_value)).setText(WorkoutUiHelper.formatValue(goal.value, 0, getContext()));
        }
        else {
            // This branch also runs for a null goal, which has no progress or target to show.
            view.findViewById(R.id.view_goal_share_goal_reached_container).setVisibility(View.GONE);
            view.findViewById(R.id.view_goal_share_goal_not_reached_container).setVisibility(View.VISIBLE);

            // set background image
            ((ImageView) view.findViewById(R.id.view_goal_share_background_image)).setImageResource(R.drawable.img_sharing_closer_to_goal);

            // Progress is shown with one decimal and the target with none; the target sentence is
            // the localized not-reached string with the formatted value inserted.
            if (goal != null) {
                ((TextView) view.findViewById(R.id.view_goal_share_goal_progress)).setText(WorkoutUiHelper.formatValue(goal.progress, 1, getContext()));
                ((TextView) view.findViewById(R.id.view_goal_share_goal_target_description)).setText(String.format(getContext().getString(R.string.set_a_goal_share_goal_not_reached, WorkoutUiHelper.formatValue(goal.value, 0, getContext()))));
            }
        }
    }
}
