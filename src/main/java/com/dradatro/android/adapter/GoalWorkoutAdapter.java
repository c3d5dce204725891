/*
 * Renders each WorkoutType of a goal list as a card row with a main value and an optional smaller
 * unit line. What the two lines show depends on the goal subType given at construction. For
 * distance-with-time goals it also depends on the app type from the project configuration. The row
 * whose id matches selectedWorkoutId is tinted with the primary color, and rows get a top, middle
 * or bottom card background by position.
 */
package com.dradatro.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.List;

public class GoalWorkoutAdapter extends ArrayAdapter<WorkoutType> {

    /**
     * The same list handed to ArrayAdapter. getView reads it directly, both for the item and for
     * the last-row check.
     */
    private final List<WorkoutType> workouts;
    private final int selectedWorkoutId;

    private final Context context;
    private final WorkoutType.SubType subType;
    private final DradatroConfiguration configuration;

    public GoalWorkoutAdapter(final Context context, final int selectedWorkoutId, List<WorkoutType> workouts, WorkoutType.SubType subType) {
        super(context, 0, workouts);
        configuration = (DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration();
        this.workouts = workouts;
        this.selectedWorkoutId = selectedWorkoutId;
        this.context = context;
        this.subType = subType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when no recycled view is offered. A recycled view keeps its
        // old texts until they are reset below.
        if (convertView == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_item_goal_workout, parent, false);
        }

        final WorkoutType workout = workouts.get(position);
        // A null entry returns the row as inflated or recycled, with no text set.
        if (workout == null) {
            return convertView;
        }

        TextView value = (TextView) convertView.findViewById(R.id.list_item_goal_workout_txt_value);
        TextView unit = (TextView) convertView.findViewById(R.id.list_item_goal_workout_txt_description);
        View rowLayout = convertView.findViewById(R.id.list_item_goal_workout_ll);

        String unitString = null;
        String valueString = null;

        if (subType == WorkoutType.SubType.time) {
            unitString = WorkoutUiHelper.formatDuration((long) workout.getSubTypeData1(), false);
        } else {
            unitString = workout.getStringForDialog(context);
        }

        if (subType == WorkoutType.SubType.distanceTime) {
            switch (configuration.getAppType()) {
                case 0:
                    // Example: subTypeData2 1,500,000 over subTypeData1 5,000 is 300, and times
                    // 1000 gives 300,000, which is passed to formatPace.
                    valueString = getContext().getString(R.string.pace) + ": " + WorkoutUiHelper.formatPace((long) Math.round(workout.getSubTypeData2() / workout.getSubTypeData1() * 1000.0f));
                    break;
                case 1:
                case 2:
                    // Example: subTypeData1 5,000 and subTypeData2 1,500,000 give 5,000 / 1,500 ×
                    // 3.6 = 12. Any app type other than 0, 1 or 2 leaves valueString null.
                    valueString = getContext().getString(R.string.speed) + ": " + WorkoutUiHelper.formatSpeed(workout.getSubTypeData1() / (workout.getSubTypeData2() / 1000.0f) * 3.6f, false) + " " + WorkoutUiHelper.getSpeedUnit(context);
                    break;
                default:
                    break;
            }
        } else {
            valueString = workout.getDescriptionFormatted(getContext());
        }

        // Only a distance goal with a non-empty description keeps the description as the main
        // text. In every other case the two strings trade places: a time goal shows its formatted
        // duration as the main text, and a distance-with-time goal shows its pace or speed on the
        // unit line.
        if (subType != WorkoutType.SubType.distance || valueString == null || valueString.equals("")) {
            String temp = unitString;
            unitString = valueString;
            valueString = temp;
        }

        // With no unit text the unit line is removed and the value is centred vertically.
        // Otherwise the value uses bottom gravity.
        if (TextUtils.isEmpty(unitString)) {
            unit.setVisibility(View.GONE);
            value.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            unit.setVisibility(View.VISIBLE);
            unit.setText(unitString);
            value.setGravity(Gravity.BOTTOM);
        }

        value.setText(valueString);
        value.setTextColor(value.getResources().getColor(workout.getDbId() == selectedWorkoutId ? R.color.primary : R.color.text_color_primary));

        // Position 0 is checked first, so a list with one item gets the top card background.
        if (position == 0) {
            rowLayout.setBackgroundResource(R.drawable.background_card_bolt_top);
        } else if (position == workouts.size() - 1) {
            rowLayout.setBackgroundResource(R.drawable.background_card_bolt_bottom);
        } else {
            rowLayout.setBackgroundResource(R.color.white);
        }

        return convertView;
    }
}
