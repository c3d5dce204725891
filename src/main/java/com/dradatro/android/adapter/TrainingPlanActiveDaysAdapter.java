/*
 * Shows a training plan's days as a sectioned list: one section per week, with a header giving the
 * week number and date range, and one row per day with weekday, workout name, running day number
 * and status icon. clearSectionViews starts a background LoadDaysTask. That task loads the plan
 * and its days, groups them by week, numbers them and counts complete, missed and remaining days.
 * The results are copied into the fields on the UI thread and passed to setSections and the
 * OnDataReadyListener through notifyDataReady. Starting a new load cancels the previous one, and a
 * cancelled task drops its results. getLastCompletedPosition and getNextDayPosition read list
 * positions from the installed sections.
 */
package com.dradatro.android.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dradatro.android.adapter.section.ListSection;
import com.dradatro.android.adapter.section.SectionRenderer;
import com.dradatro.android.adapter.section.SectionedAdapter;
import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanManager;
import com.dradatro.android.data.TrainingDay;
import com.dradatro.android.data.TrainingPlan;
import com.dradatro.android.fragments.bolt.TrainingPlanUserOverviewFragment;
import com.dradatro.android.mountainbike.pro.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TreeMap;

public class TrainingPlanActiveDaysAdapter extends SectionedAdapter
{
	public interface OnDataReadyListener
	{
		/**
		 * Called on the UI thread after each load. completeRatio is complete days over all days (0
		 * to 1), and completePercent is that ratio times 100, rounded.
		 */
		public void onDataReady(TrainingPlan plan, int numDaysComplete, int numDaysRemaining, int numDaysMissed, float completeRatio, int completePercent);
	}

	private final Activity activity;

	private final int planId;
	/**
	 * Last day, in provider order, whose status is COMPLETE; null before a load finishes or when
	 * no day is complete.
	 */
	private TrainingDay lastCompletedDay;
	/**
	 * Maps a day id to its 1-based position in the provider's day order; the day rows read it for
	 * their "(Day N)" text.
	 */
	private final SparseIntArray dayNumbers;

	private TrainingPlan plan;
	/**
	 * Days grouped by week number; as a TreeMap, its values iterate in ascending week order.
	 */
	private final TreeMap<Integer, List<TrainingDay>> daysByWeek;
	/**
	 * Short weekday names indexed by Calendar day constants 1 to 7, with index 0 unused. Day rows
	 * index it with getDayNumber() % 7 + 1, so day number 8 reads index 2.
	 */
	private final String[] weekdayNames;
	private LoadDaysTask loadTask;

	private final TrainingPlanManager planProvider;
	private final OnDataReadyListener listener;
	private final TrainingPlanUserOverviewFragment.Callbacks callbacks;

	public TrainingPlanActiveDaysAdapter(final int planId, final OnDataReadyListener listener, final TrainingPlanUserOverviewFragment.Callbacks callbacks, final Activity activity)
	{
		super(activity);

		this.planId = planId;
		this.planProvider = TrainingPlanManager.getInstance(activity);
		this.listener = listener;
		this.callbacks = callbacks;
		this.activity = activity;

		this.dayNumbers = new SparseIntArray();
		this.weekdayNames = new DateFormatSymbols().getShortWeekdays();
		this.daysByWeek = new TreeMap<Integer, List<TrainingDay>>();
	}

	public void setTrainingPlan(final TrainingPlan plan)
	{
		// Each LoadDaysTask overwrites plan with the one it loads by planId, so a plan set here
		// lasts only until the next load runs.
		this.plan = plan;
	}

	public void clearSectionViews()
	{
		// Cancels a load still in progress, then starts a fresh one. A replaced task's results are
		// dropped if they have not been applied yet.
		if (this.loadTask != null && !this.loadTask.isCancelled())
		{
			this.loadTask.cancel(true);
		}

		this.loadTask = new LoadDaysTask();
		// THREAD_POOL_EXECUTOR runs the task in parallel rather than on AsyncTask's default serial
		// executor.
		this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}

	private void notifyDataReady(final ListSection<TrainingDay>[] weeks, final int numDaysComplete, final int numDaysRemaining, final int numDaysMissed, final float completeRatio, final int completePercent)
	{
		// Results are computed on a background thread, but the sections are handed over and the
		// listener is called on the UI thread, where the list reads them.
		this.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				TrainingPlanActiveDaysAdapter.this.setSections(weeks, false);
				TrainingPlanActiveDaysAdapter.this.listener.onDataReady(TrainingPlanActiveDaysAdapter.this.plan, numDaysComplete, numDaysRemaining, numDaysMissed,
					completeRatio, completePercent);
			}
		});
	}

	public int getLastCompletedPosition()
	{
		// Uses the base class positionOf; returns -1 when no day is complete.
		return this.lastCompletedDay != null ? this.positionOf(this.lastCompletedDay) : -1;
	}

	public int getNextDayPosition()
	{
		if (this.hasSections())
		{
			// skip a week header directly after the last completed day
			final int searchStartPos = this.getLastCompletedPosition() + 1;
			// With no completed day, the search starts at 0, which is the first week's header, so
			// the result is 1. If the last completed day is at 5 and position 6 is the next week's
			// header, the result is 7.
			return searchStartPos + (this.findPosition(searchStartPos) ? 1 : 0);
		}
		else
		{
			// -1 until a load has installed sections.
			return -1;
		}
	}

	public boolean findPosition(final int searchPos)
	{
		return this.isHeaderPosition(searchPos);
	}

	/**
	 * Runs on the background thread right after the plan is loaded. It expects a non-empty list of
	 * days from one week and a plan with startedAt set.
	 */
	private ListSection<TrainingDay> createWeekSection(final List<TrainingDay> days)
	{
		final int weekNum = days.get(0).getWeekNumber();
		// Week 3 gives an offset of 14, so the header range runs from startedAt plus 14 days to
		// startedAt plus 21 days.
		final int dayOffset = (weekNum - 1) * 7;
		// create calendar to prepare date text
		// start date
		final Calendar weekStart = new GregorianCalendar();
		weekStart.setTime(this.plan.startedAt);
		weekStart.add(GregorianCalendar.DAY_OF_YEAR, dayOffset);
		// end date (+ 7 days)
		final Calendar weekEnd = new GregorianCalendar();
		weekEnd.setTime(this.plan.startedAt);
		weekEnd.add(GregorianCalendar.DAY_OF_YEAR, dayOffset + 7);
		// value
		final String weekDates = DateUtils.formatDateRange(this.getContext(), weekStart.getTimeInMillis(), weekEnd.getTimeInMillis(),
			DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR);

		return new ListSection<TrainingDay>(0, 1, days, DayViewHolder.class, new SectionRenderer<TrainingDay>()
		{

			@Override
			public View getView(final LayoutInflater inflater, final TrainingDay item, final int positionInSection, final View convertView, final ViewGroup parent,
					final List<TrainingDay> items)
			{
				final View rowView;

				final DayViewHolder cachedView;

				if (convertView == null)
				{
					rowView = inflater.inflate(R.layout.list_item_training_plan_active_days_day, parent, false);
					cachedView = new DayViewHolder();
					cachedView.icon = (ColoredImageView)rowView.findViewById(R.id.list_item_training_plan_active_days_icon);
					cachedView.title = (TextView)rowView.findViewById(R.id.list_item_training_plan_active_days_text1);
					cachedView.subtitle = (TextView)rowView.findViewById(R.id.list_item_training_plan_active_days_text2);
					cachedView.detail = (TextView)rowView.findViewById(R.id.list_item_training_plan_active_days_text3);
					cachedView.divider = rowView.findViewById(R.id.list_item_training_plan_active_days_divider);
					cachedView.root = (ViewGroup)rowView.findViewById(R.id.list_item_training_plan_active_days_root);
					rowView.setTag(cachedView);
				}
				else
				{
					rowView = convertView;
					cachedView = (DayViewHolder)rowView.getTag();
				}

				// set values
				cachedView.title.setText(TrainingPlanActiveDaysAdapter.this.weekdayNames[item.getDayNumber() % 7 + 1] + ":");
				cachedView.subtitle.setText(item.workout.name);
				// SparseIntArray.get returns 0 for an id missing from dayNumbers, so such a day
				// shows as day 0.
				cachedView.detail.setText(String.format("(%s %d)", getContext().getResources().getString(R.string.day), dayNumbers.get(item.getId())));

				// Every status sets or clears the drawable, so a recycled row never keeps the
				// previous day's icon; the fill color changes only together with a drawable.
				switch (item.getStatus())
				{
					case COMPLETE:
						cachedView.icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_checkmark));
						cachedView.icon.setFillColor(getContext().getResources().getColor(R.color.green));
						break;
					case REMAINING:
						cachedView.icon.setImageDrawable(null);
						break;
					case MISSED:
						cachedView.icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_close));
						cachedView.icon.setFillColor(getContext().getResources().getColor(R.color.red));
						break;
					case UNKNOWN:
						cachedView.icon.setImageDrawable(null);
						break;
				}

				// The last row of a week, which also covers a week's only row, hides its divider
				// and draws the card bottom. The first row of a longer week draws the card top,
				// and rows between are plain white, so each week reads as one card.
				if (positionInSection == items.size() - 1)
				{
					cachedView.divider.setVisibility(View.GONE);
				}
				else
				{
					cachedView.divider.setVisibility(View.VISIBLE);
				}

				// exclusion: handle background for single items in week
				if ((positionInSection == 0 && items.size() == 1) || (positionInSection == items.size() - 1))
				{
					cachedView.root.setBackgroundResource(R.drawable.background_card_bolt_bottom);
					cachedView.divider.setVisibility(View.GONE);
				}
				else if (positionInSection == 0)
				{
					cachedView.root.setBackgroundResource(R.drawable.background_card_bolt_top);
					cachedView.divider.setVisibility(View.VISIBLE);
				}
				else
				{
					cachedView.root.setBackgroundResource(R.color.white);
					cachedView.divider.setVisibility(View.VISIBLE);
				}

				// Setting a background can replace the view's padding with the drawable's own, so
				// padding is reset to zero after every background change.
				cachedView.root.setPadding(0, 0, 0, 0);

				return rowView;
			}

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final TrainingDay item, final int id)
			{
				// Passes the day's workout id, not the day id, to the fragment callbacks.
				TrainingPlanActiveDaysAdapter.this.callbacks.onTrainingDayClicked(item.workout.id);
			}

			@Override
			public View getHeaderView(final LayoutInflater inflater, final List<TrainingDay> items, final ViewGroup parent)
			{
				// Header rows are inflated fresh on every call; no convertView is offered for
				// reuse.
				final View headerView = inflater.inflate(R.layout.list_item_training_plan_active_days_week_header, parent, false);
				((TextView)headerView.findViewById(R.id.list_item_training_plan_active_days_week_header_week_number)).setText(String.format("%s %d", getContext().getResources()
						.getString(R.string.week), weekNum));
				((TextView)headerView.findViewById(R.id.list_item_training_plan_active_days_week_header_week_detail)).setText(weekDates);
				return headerView;
			}
		});
	}

	@Override
	public int getViewTypeCount()
	{
		// Two view types, one for week headers and one for day rows, matching the two layouts this
		// adapter inflates.
		return 2;
	}

	private class LoadDaysTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(final Void... params)
		{
			// The results are built in local copies off the UI thread and handed to the fields on
			// the UI thread.
			TrainingDay lastCompleted = null;
			final SparseIntArray newDayNumbers = new SparseIntArray();
			final TreeMap<Integer, List<TrainingDay>> newDaysByWeek = new TreeMap<Integer, List<TrainingDay>>();
			// load plan
			TrainingPlanActiveDaysAdapter.this.plan = TrainingPlanManager.getInstance(getContext()).getPlan(TrainingPlanActiveDaysAdapter.this.planId);

			// The plan was just written to the field from this worker thread; createWeekSection
			// below reads its startedAt.
			int days = 0;
			int daysComplete = 0;
			int daysRemaining = 0;
			int daysMissed = 0;

			// retrieve training days from provider
			for (final TrainingDay day : TrainingPlanActiveDaysAdapter.this.planProvider.getTrainingDays(TrainingPlanActiveDaysAdapter.this.planId))
			{
				// After the loop this holds the last COMPLETE day in provider order.
				if (day.getStatus() == TrainingDay.Status.COMPLETE)
				{
					lastCompleted = day;
				}

				if (!newDaysByWeek.containsKey(day.getWeekNumber()))
				{
					newDaysByWeek.put(day.getWeekNumber(), new ArrayList<TrainingDay>());
				}

				newDaysByWeek.get(day.getWeekNumber()).add(day);
				// Day numbers start at 1 and count across all weeks in provider order.
				newDayNumbers.put(day.getId(), ++days);

				daysComplete += day.isComplete() ? 1 : 0;
				daysMissed += day.isMissed() ? 1 : 0;
				daysRemaining += day.isRemaining() ? 1 : 0;
			}

			// calculate percent of completion
			float completeRatio = 0;
			int completePercent;
			// With 7 of 20 days complete, the ratio is 0.35 and the percent 35; with no days, both
			// stay 0, avoiding a division by zero.
			if (days != 0)
			{
				completeRatio = daysComplete / (float)days;
				completePercent = Math.round(completeRatio * 100);
			}
			else
			{
				completePercent = Math.round(0);
			}

			// build one section per week
			@SuppressWarnings({ "unchecked" })
			final ListSection<TrainingDay>[] weeks = new ListSection[newDaysByWeek.entrySet().size()];
			int sectionCount = 0;
			// Weeks come out in ascending week number. A week number with no days gets no section.
			for (final List<TrainingDay> dayList : newDaysByWeek.values())
			{
				weeks[sectionCount] = TrainingPlanActiveDaysAdapter.this.createWeekSection(dayList);
				sectionCount++;
			}

			// Final copies so the UI-thread runnable below can capture the loop results.
			final TrainingDay completedDay = lastCompleted;
			final int numDaysComplete = daysComplete;
			final int numDaysRemaining = daysRemaining;
			final int numDaysMissed = daysMissed;
			final float ratio = completeRatio;
			final int percent = completePercent;
			TrainingPlanActiveDaysAdapter.this.activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// a newer load has replaced this one
					if (LoadDaysTask.this.isCancelled())
					{
						return;
					}
					// dayNumbers and daysByWeek are final fields, so they are cleared and refilled
					// on the UI thread rather than replaced.
					TrainingPlanActiveDaysAdapter.this.lastCompletedDay = completedDay;
					TrainingPlanActiveDaysAdapter.this.dayNumbers.clear();
					for (int i = 0; i < newDayNumbers.size(); i++)
					{
						TrainingPlanActiveDaysAdapter.this.dayNumbers.put(newDayNumbers.keyAt(i), newDayNumbers.valueAt(i));
					}
					TrainingPlanActiveDaysAdapter.this.daysByWeek.clear();
					TrainingPlanActiveDaysAdapter.this.daysByWeek.putAll(newDaysByWeek);
					// Already on the UI thread here, so runOnUiThread inside notifyDataReady runs
					// its runnable immediately.
					TrainingPlanActiveDaysAdapter.this.notifyDataReady(weeks, numDaysComplete, numDaysRemaining, numDaysMissed, ratio, percent);
				}
			});

			return null;
		}
	}

	/**
	 * Row views for one day, stored as the row's tag by the week section renderer.
	 */
	private static class DayViewHolder
	{
		ColoredImageView icon;
		TextView title;
		TextView subtitle;
		View divider;
		ViewGroup root;
		TextView detail;
	}
}
