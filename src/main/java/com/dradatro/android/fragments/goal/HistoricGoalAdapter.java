/*
 * Feeds a list of past goals to a RecyclerView, one row per goal. onCreateViewHolder inflates the
 * row layout into a HistoricGoalViewHolder. onBindViewHolder casts the holder back and fills it
 * from the goal at that position. The viewType argument is not used.
 */
package com.dradatro.android.fragments.goal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.List;

class HistoricGoalAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    /**
     * Stored as passed, not copied; the item count is read from it on every call.
     */
    private final List<Goal> goals;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateHolder only ever creates HistoricGoalViewHolder instances.
        HistoricGoalViewHolder historicGoalViewHolder = (HistoricGoalViewHolder) holder;
        bindHolder(historicGoalViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public HistoricGoalAdapter(Context context, List<Goal> goals) {
        // The inflater is built once from the context and reused for every row.
        inflater = LayoutInflater.from(context);
        this.goals = goals;
    }

    public HistoricGoalViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params without adding
        // the row, which RecyclerView attaches itself.
        View view = inflater.inflate(R.layout.list_item_historic_goal, parent, false);
        return new HistoricGoalViewHolder(view);
    }

    public void bindHolder(HistoricGoalViewHolder holder, int position) {
        holder.bindGoal(goals.get(position));
    }

    @Override
    public int getItemCount() {
        return goals.size();
    }

    public class HistoricGoalViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.list_item_historic_goal_progress)
        ProgressBar progress;
        @Bind(R.id.list_item_historic_goal_value)
        TextView value;
        @Bind(R.id.list_item_historic_goal_year)
        TextView year;

        public HistoricGoalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindGoal(Goal goal) {
            Context context = itemView.getContext();

            //progress
            int goalProgress = goal.calculateGoalStatus();
            // The goal's status value is used as the bar position as is.
            progress.setProgress(goalProgress);

            //description
            Spanned spanned;
            String formattedCurrent = WorkoutUiHelper.formatDistanceWithDecimals(goal.progress, 1, context);
            String formattedGoal = WorkoutUiHelper.formatDistanceWithDecimals(goal.value, 1, context);

            // Achieved and target distance, each with one decimal, go into one string that is
            // parsed as HTML for any markup it holds.
            final String formatted =
                itemView.getResources().getString(R.string.set_a_goal_km_of_distance, formattedCurrent, formattedGoal);

            spanned = Html.fromHtml(formatted);

            value.setText(spanned);

            //year
            year.setText(Integer.toString(goal.year));
        }
    }
}
