/*
 * Shows workouts as list rows, each with its name, a total summary from DradatroUtils and a
 * read-only interval graph. The adapter keeps its own list, which setWorkouts replaces in full
 * before asking the list to redraw. Every other method reads from that list by position.
 */
package com.dradatro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradatro.android.data.Workout;
import com.dradatro.android.layout.IntervalGraphView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter implementation for the training plan items.
 */
public class TrainingPlanWorkoutAdapter extends BaseAdapter
{
	private LayoutInflater inflater;

	final List<Workout> workouts = new ArrayList<Workout>();

	/**
	 * Constructor.
	 * 
	 * @param aContext  context
	 */
	public TrainingPlanWorkoutAdapter(Context aContext)
	{
		inflater = LayoutInflater.from(aContext);
	}

	@Override
	public int getCount()
	{
		return workouts.size();
	}

	@Override
	public Object getItem(int aPosition)
	{
		return workouts.get(aPosition);
	}

	@Override
	public long getItemId(int aPosition)
	{
		// Uses the workout's own id, so row ids follow the data rather than the position.
		return workouts.get(aPosition).id;
	}

	@Override
	public View getView(int aPosition, View aConvertView, ViewGroup aParent)
	{
		if(aConvertView == null)
		{
			aConvertView = inflater.inflate(R.layout.list_item_workout_interval, null);
		}

		Workout workout = workouts.get(aPosition);

		((TextView)aConvertView.findViewById(R.id.list_item_workout_interval_name)).setText(workout.name);
		((TextView)aConvertView.findViewById(R.id.list_item_workout_interval_description)).setText(DradatroUtils.summarizeIntervals(aConvertView.getContext(), workout).getTotalText());
		IntervalGraphView graphView = (IntervalGraphView) aConvertView.findViewById(R.id.list_item_workout_interval_graph);
		// The graph is only a preview here: it is disabled, not clickable and drawn without a
		// border.
		graphView.setEnabled(false);
		graphView.setClickable(false);
		graphView.setBorder(false);
		graphView.setIntervals(workout.intervals);

		return aConvertView;
	}

	/**
	 * Returns the item directly.
	 */
	public final Workout getWorkout(int aPosition)
	{
		return workouts.get(aPosition);
	}

	/**
	 * Sets new workouts.
	 * 
	 * @param aWorkouts  a list of workouts
	 */
	public final void setWorkouts(List<Workout> aWorkouts)
	{
		// Clearing first and then copying the elements means the adapter never shares the caller's
		// list; an empty list leaves zero rows.
		workouts.clear();
		workouts.addAll(aWorkouts);
		
		notifyDataSetChanged();
	}
}
