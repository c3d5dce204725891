/*
 * Lists training plans, one row each with the plan name and a line giving its number of training
 * weeks and its author. The list passed in is the same list given to the ArrayAdapter superclass,
 * and getView reads it directly. Each row stores its two text views in a PlanViewHolder tag.
 */
package com.dradatro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dradatro.android.data.TrainingPlan;
import com.dradatro.android.mountainbike.pro.R;

import java.util.List;

public class TrainingPlanAdapter extends ArrayAdapter<TrainingPlan>
{
	private final List<TrainingPlan> plans;
	private final LayoutInflater inflater;

	public TrainingPlanAdapter(final Context context, final List<TrainingPlan> plans)
	{
		// The superclass gets list_item_training_plan, but getView inflates
		// list_item_training_plan_shop. The superclass layout only applies to views this class
		// does not override, such as drop-down rows.
		super(context, R.layout.list_item_training_plan, plans);
		this.plans = plans;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		// cache views
		View rowView = convertView;
		PlanViewHolder cachedView;

		// A new row is inflated only when nothing is offered for reuse; a reused row is assumed to
		// carry a PlanViewHolder tag.
		if (rowView == null)
		{
			// generate rows from layout resource and assign views to cache <-- improves list performance
			rowView = this.inflater.inflate(R.layout.list_item_training_plan_shop, parent, false);
			cachedView = new PlanViewHolder();
			cachedView.nameView = (TextView)rowView.findViewById(R.id.list_item_training_plan_line1);
			cachedView.detailView = (TextView)rowView.findViewById(R.id.list_item_training_plan_line2);
			rowView.setTag(cachedView);
		}
		else
		{
			// use cached views
			cachedView = (PlanViewHolder)rowView.getTag();
		}

		// set row item views
		final TrainingPlan plan = this.plans.get(position);

		cachedView.nameView.setText(plan.name);
		// With SumTrainingWeeks 12, the line reads 12, the localized weeks string, two spaces, a
		// bar, two spaces, then the author label, a colon and plan.author.
		cachedView.detailView.setText(String.format("%d %s  |  %s: %s", plan.SumTrainingWeeks, this.getContext().getString(R.string.weeks),
			this.getContext().getString(R.string.author), plan.author));

		return rowView;
	}

	private static class PlanViewHolder
	{
		TextView nameView;
		TextView detailView;
	}
}
