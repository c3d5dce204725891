/*
 * Lists workouts. Each row shows the name, an interval summary and a display-only interval graph,
 * and the row is highlighted when its id equals selectedId. Positions held in expandedPositions
 * show an undo panel in place of the row content; tapping undo slides the content back in and
 * removes the position. setWorkouts replaces the data. Callers set and read the expanded positions
 * through setExpandedPositions, getExpandedPositions and getExpandedWorkouts, and those positions
 * are resolved against the current workout list.
 */
package com.dradatro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradatro.android.data.Workout;
import com.dradatro.android.layout.IntervalGraphView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.SessionUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter class which extends {@link BaseAdapter}
 */
public class WorkoutIntervalAdapter extends BaseAdapter
{
	final List<Workout> workouts;
	/**
	 * Row positions, not workout ids, whose undo panel is showing. getExpandedPositions returns
	 * this same list, so a caller's changes to it take effect in isExpanded directly.
	 */
	private final List<Integer> expandedPositions;
	/**
	 * Compared with workout.id to mark one row selected and color its name.
	 */
	private final int selectedId;
	private LayoutInflater inflater;

	/**
	 * Constructor for the adapter
	 *
	 * @param context The context which will be used for rendering.
	 */
	public WorkoutIntervalAdapter(final Context context, final int selectedId)
	{
		this.workouts = new ArrayList<Workout>();
		this.expandedPositions = new ArrayList<Integer>();
		this.inflater = LayoutInflater.from(context);
		this.selectedId = selectedId;
	}

	@Override
	public int getCount()
	{
		return this.workouts.size();
	}

	@Override
	public Object getItem(final int position)
	{
		return this.workouts.get(position);
	}

	@Override
	public long getItemId(final int position)
	{
		return this.workouts.get(position).id;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		// reuse or create view
		final View rowView;
		if (convertView == null)
		{
			rowView = this.inflater.inflate(R.layout.list_item_workout_interval, null);
		}
		else
		{
			rowView = convertView;
		}

		// create a list item view holder as tag
		final IntervalViewHolder holder;
		// Checks the tag rather than convertView, so any row without a holder gets one, recycled
		// or not.
		if (rowView.getTag() == null)
		{
			holder = new IntervalViewHolder(rowView);
			rowView.setTag(holder);
		}
		else
		{
			holder = (IntervalViewHolder)rowView.getTag();
		}

		// When a row is not expanded, the view visibility is reset below, so a recycled undo
		// row does not keep its undo state.
		if (this.isExpanded(position))
		{
			// show the undo view
			holder.undo.setVisibility(View.VISIBLE);

			// and hide the content view
			holder.content.setVisibility(View.INVISIBLE);

			final IntervalViewHolder expandedHolder = holder;
			// The listener is rebound on every bind, so it always uses this position and holder,
			// not ones left from an earlier use of the recycled row.
			holder.btnUndo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					final Context context = v.getContext();
					final Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_left);
					animation.setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
					expandedHolder.undo.setVisibility(View.GONE);
					expandedHolder.content.setVisibility(View.VISIBLE);

					expandedHolder.content.startAnimation(animation);

					// Boxing to Integer calls remove(Object), which deletes the value equal to
					// position rather than the entry at that index.
					WorkoutIntervalAdapter.this.expandedPositions.remove(Integer.valueOf(position));
				}
			});
		}
		else
		{
			holder.undo.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
		}

		final Workout workout = this.workouts.get(position);
		holder.name.setText(workout.name);
		holder.description.setText(SessionUtils.getWorkoutIntervalSummary(rowView.getContext(), workout, 1).getFirst());
		// Disabled and not clickable, so the graph only displays the intervals and takes no taps
		// of its own.
		holder.graph.setEnabled(false);
		holder.graph.setClickable(false);
		holder.graph.setBorder(false);
		holder.graph.setIntervals(workout.intervals);
		// Both the row's selected state and the name color follow the same id match, so they
		// change together.
		rowView.setSelected(workout.id == this.selectedId);
		holder.name.setTextColor(holder.content.getResources().getColor(
			workout.id == this.selectedId ? R.color.primary : R.color.text_color_primary));

		return rowView;
	}

	public Workout getWorkout(final int position)
	{
		return this.workouts.get(position);
	}

	public void setWorkouts(final List<Workout> workouts)
	{
		this.workouts.clear();
		// Expanded positions are not reset here, so they now point into the new list.
		this.workouts.addAll(workouts);
		this.notifyDataSetChanged();
	}

	private boolean isExpanded(final int position)
	{
		return this.expandedPositions.contains(position);
	}

	public List<Workout> getExpandedWorkouts()
	{
		final List<Workout> expandedWorkouts = new LinkedList<Workout>();
		// Output follows the order of expandedPositions. A position at or past the workout count
		// makes get throw IndexOutOfBoundsException.
		for (final int expandedPos : this.expandedPositions)
		{
			expandedWorkouts.add(this.workouts.get(expandedPos));
		}

		return expandedWorkouts;
	}

	public List<Integer> getExpandedPositions()
	{
		return this.expandedPositions;
	}

	public void setExpandedPositions(final List<Integer> expandedPositions)
	{
		this.expandedPositions.clear();
		// Null or empty input leaves no row expanded. Otherwise the entries are copied, so later
		// changes to the argument have no effect here.
		if (expandedPositions == null || expandedPositions.isEmpty())
		{
			return;
		}

		this.expandedPositions.addAll(expandedPositions);
	}

	/**
	 * View holder for a workout row
	 */
	private final class IntervalViewHolder
	{

		private TextView name;
		private TextView description;
		private IntervalGraphView graph;
		private View content;
		private View undo;
		private View btnUndo;

		private IntervalViewHolder(final View view)
		{
			this.name = (TextView)view.findViewById(R.id.list_item_workout_interval_name);
			this.description = (TextView)view.findViewById(R.id.list_item_workout_interval_description);
			this.graph = (IntervalGraphView)view.findViewById(R.id.list_item_workout_interval_graph);

			// swipe to undo
			this.content = view.findViewById(R.id.content);
			this.undo = view.findViewById(R.id.undo);
			this.btnUndo = view.findViewById(R.id.btn_undo);
		}
	}
}
