/*
 * Array adapter for a goal popup: each WorkoutType row shows its dialog string as the value and
 * its formatted description underneath.
 */
package com.dradatro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.mountainbike.pro.R;

import java.util.List;

public class GoalAdapter
    extends ArrayAdapter<WorkoutType>
{

    private Context context;
    private List<WorkoutType> workoutTypes;

    /**
     * The int argument is unused; rows always use popup_goal_item.
     */
    public GoalAdapter(Context context, int i, List<WorkoutType> list)
    {
        super(context, R.layout.popup_goal_item, list);
        // getView reads rows from this reference rather than through getItem, so the list passed
        // here is what gets drawn.
        workoutTypes = list;
        this.context = context;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        View itemView = view;
        if(itemView == null)
            itemView = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.popup_goal_item, null);
        WorkoutType workoutType = workoutTypes.get(i);
        // A null entry returns the view untouched, so a recycled view keeps the text of the row it
        // showed before.
        if(workoutType != null)
        {
            TextView valueView = (TextView)itemView.findViewById(R.id.goal_item_txt_value);
            TextView descriptionView = (TextView)itemView.findViewById(R.id.goal_item_txt_description);
            if(valueView != null)
                valueView.setText(workoutType.getStringForDialog(context));
            if(descriptionView != null)
            {
                descriptionView.setText(workoutType.getDescriptionFormatted(getContext()));
            }
        }
        return itemView;
    }
}
