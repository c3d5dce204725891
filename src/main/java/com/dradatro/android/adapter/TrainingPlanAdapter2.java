/*
 * Shows training plans in a sectioned list of active, finished and expired plans plus plan
 * categories, each section optional. A LoadPlansTask reads plan-day rows from TrainingPlanManager
 * on a pool thread, groups them by referenceId and sorts each plan into expired, finished or
 * active; it also reads the categories. Back on the main thread the results are copied into the
 * adapter's shared lists, one ListSection is built for each enabled section, and the sections are
 * installed. The list is then refreshed and the DataLoadedListener is told. Loads start only
 * through clearSectionViews. Item clicks are passed to the fragment's Callbacks.
 */
package com.dradatro.android.adapter;

import static com.dradatro.android.util.functional.CollectionUtils.forEach;
import static com.dradatro.android.util.functional.CollectionUtils.groupBy;
import static com.dradatro.android.util.functional.CollectionUtils.max;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dradatro.android.adapter.section.ListSection;
import com.dradatro.android.adapter.section.SectionRenderer;
import com.dradatro.android.adapter.section.SectionedAdapter;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanManager;
import com.dradatro.android.data.TrainingPlan;
import com.dradatro.android.data.TrainingPlanCategory;
import com.dradatro.android.data.TrainingPlanJoinDayRow;
import com.dradatro.android.fragments.bolt.TrainingplanOverviewFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.functional.ElementAction;
import com.dradatro.android.util.functional.ElementComparator;
import com.dradatro.android.util.functional.KeyExtractor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TrainingPlanAdapter2 extends SectionedAdapter {

	private final Activity activity;
	private final DataLoadedListener listener;
	private final TrainingplanOverviewFragment.Callbacks callbacks;

	/**
	 * Source of the plan-day rows and categories, read only from the background load.
	 */
	private final TrainingPlanManager planProvider;

	/**
	 * These flags are read only in publishResults, so a change made through setSectionVisibility
	 * shows after the next load completes.
	 */
	private boolean showActive = true;
	private boolean showFinished = true;
	private boolean showExpired = true;
	private boolean showCategories = true;

	/**
	 * These lists are handed to the sections and the listener, and are refilled in place on each
	 * publish rather than replaced. Holders of a reference therefore see the newest contents.
	 */
	private final List<TrainingPlan> activePlans = new ArrayList<TrainingPlan>();
	private final List<TrainingPlan> finishedPlans = new ArrayList<TrainingPlan>();
	private final List<TrainingPlan> expiredPlans = new ArrayList<TrainingPlan>();
	private final List<TrainingPlanCategory> categories = new ArrayList<TrainingPlanCategory>();

	/**
	 * The most recent load, the only one clearSectionViews cancels; earlier ones have already been
	 * cancelled or have finished.
	 */
	private LoadPlansTask loadTask;

	public TrainingPlanAdapter2(DataLoadedListener listener, TrainingplanOverviewFragment.Callbacks callbacks, Activity activity) {
		super(activity);
		this.callbacks = callbacks;
		this.listener = listener;
		this.activity = activity;
		this.planProvider = TrainingPlanManager.getInstance(activity);
		// Created but not started; nothing is loaded until clearSectionViews runs.
		loadTask = new LoadPlansTask();
	}

	public void setSectionVisibility(boolean showActive, boolean showFinished, boolean showExpired, boolean showCategories) {
		this.showActive = showActive;
		this.showFinished = showFinished;
		this.showExpired = showExpired;
		this.showCategories = showCategories;
	}

	// cancels a running load and starts loading the sections again
	public void clearSectionViews() {
		// The old task is cancelled with interrupt allowed; a pass already inside
		// loadAndSortPlans still runs to the end but writes only its own lists, which are dropped.
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
		// An AsyncTask instance can be executed only once, so each reload needs a fresh task. A
		// cancelled task gets onCancelled instead of onPostExecute, so the old results are never
		// published.
		loadTask = new LoadPlansTask();
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	/**
	 * The holder is stored as the view's tag; bindPlanView and the category renderer read it back
	 * from recycled views.
	 */
	public View createItemView(LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.list_item_training_plan, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.list_item_training_plan_icon);
		holder.root = (LinearLayout) view.findViewById(R.id.list_item_training_plan_root);
		holder.line1 = (TextView) view.findViewById(R.id.list_item_training_plan_line1);
		holder.line2 = (TextView) view.findViewById(R.id.list_item_training_plan_line2);
		view.setTag(holder);
		return view;
	}

	private View createSectionHeaderView(LayoutInflater inflater, ViewGroup parent, int headerStringId) {
		View view = inflater.inflate(R.layout.list_item_training_plan_section, parent, false);
		((TextView) view.findViewById(R.id.list_item_training_plan_section_header)).setText(headerStringId);
		// Disabled so the header row does not act as a clickable item.
		view.setEnabled(false);
		return view;
	}

	/**
	 * Reuses a recycled row when one is given, otherwise inflates a new one.
	 */
	private View bindPlanView(LayoutInflater inflater, TrainingPlan plan, int position, View view, ViewGroup parent, String line2text, final List<TrainingPlan> list) {
		View convertView = view;
		if (convertView == null) {
			convertView = createItemView(inflater, parent);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		String planImage = plan.getResizedImagerUrl(TrainingPlan.TrainingPlanImageSize.IMAGE_SIZE_150PX);
		Glide.with(activity).load(planImage).asBitmap().into(holder.icon);
		holder.line1.setText(plan.name);
		// Text sits at the bottom because the second line is shown below it; category rows centre
		// it instead.
		holder.line1.setGravity(Gravity.BOTTOM);
		holder.line2.setText(line2text);
		// Plan and category rows share one layout, so a recycled row may come from a category
		// whose second line was set GONE. It has to be made visible again here.
		holder.line2.setVisibility(View.VISIBLE);
		holder.root.setPadding(0, 0, 0, 0);
		return convertView;
	}

	private ListSection<TrainingPlan> createActiveSection(final List<TrainingPlan> list) {
		// Each section gets its own renderer, but all of them use the same ViewHolder class and
		// item layout.
		return new ListSection<TrainingPlan>(0, 1, list, ViewHolder.class, new SectionRenderer<TrainingPlan>() {
			@Override
			public View getView(LayoutInflater inflater, TrainingPlan plan, int position, View view, ViewGroup parent, final List<TrainingPlan> list) {
				String line2text = plan.getPeriodString(getContext());
				return bindPlanView(inflater, plan, position, view, parent, line2text, list);
			}

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, TrainingPlan plan, int position) {
				// The string passed with the id tells the callback which section was clicked.
				callbacks.onTrainingplanClicked(plan.referenceId, "Active");
			}

			@Override
			public View getHeaderView(LayoutInflater inflater, List<TrainingPlan> items, ViewGroup parent) {
				return createSectionHeaderView(inflater, parent, R.string.active_training_plans);
			}
		});
	}

	private ListSection<TrainingPlan> createFinishedSection(final List<TrainingPlan> list) {
		return new ListSection<TrainingPlan>(0, 1, list, ViewHolder.class, new SectionRenderer<TrainingPlan>() {
			@Override
			public View getView(LayoutInflater inflater, TrainingPlan plan, int position, View view, ViewGroup parent, final List<TrainingPlan> list) {
				// The second line shows the accomplished label followed by the plan's finish
				// string.
				String line2text = getContext().getString(R.string.accomplished_at) + " " + plan.getFinishString(getContext());
				return bindPlanView(inflater, plan, position, view, parent, line2text, list);
			}

			@Override
			public void onItemClick(android.widget.AdapterView<?> adapter, android.view.View view, TrainingPlan plan, int position) {
				callbacks.onTrainingplanClicked(plan.referenceId, "Finished");
			}

			@Override
			public View getHeaderView(LayoutInflater inflater, List<TrainingPlan> items, ViewGroup parent) {
				return createSectionHeaderView(inflater, parent, R.string.finished_training_plans);
			}
		});
	}

	private ListSection<TrainingPlan> createExpiredSection(final List<TrainingPlan> list) {
		return new ListSection<TrainingPlan>(0, 1, list, ViewHolder.class, new SectionRenderer<TrainingPlan>() {
			@Override
			public View getView(LayoutInflater inflater, TrainingPlan plan, int position, View view, ViewGroup parent, final List<TrainingPlan> list) {
				// The second line shows the expired label followed by the plan's valid string.
				String line2text = getContext().getString(R.string.expired_at) + " " + plan.getValidString(getContext());
				return bindPlanView(inflater, plan, position, view, parent, line2text, list);
			};

			@Override
			public void onItemClick(android.widget.AdapterView<?> adapter, android.view.View view, TrainingPlan plan, int position) {
				// Expired plans report the label "Unfinished" to the callback.
				callbacks.onTrainingplanClicked(plan.referenceId, "Unfinished");
			};

			@Override
			public View getHeaderView(LayoutInflater inflater, List<TrainingPlan> items, ViewGroup parent) {
				return createSectionHeaderView(inflater, parent, R.string.expired_training_plans);
			};
		});
	}

	private ListSection<TrainingPlanCategory> createCategorySection(final List<TrainingPlanCategory> list) {
		return new ListSection<TrainingPlanCategory>(0, 1, list, ViewHolder.class, new SectionRenderer<TrainingPlanCategory>() {
			@Override
			public View getView(LayoutInflater inflater, TrainingPlanCategory category, int position, View view, ViewGroup parent, final List<TrainingPlanCategory> list) {
				View convertView = view;
				if (convertView == null) {
					convertView = createItemView(inflater, parent);
				}
				ViewHolder holder = (ViewHolder) convertView.getTag();
				String categoryImage = category.getResizedImagerUrl(TrainingPlan.TrainingPlanImageSize.IMAGE_SIZE_150PX);
				Glide.with(activity).load(categoryImage).asBitmap().into(holder.icon);
				holder.line1.setText(category.categoryName);
				// Centred and with the second line hidden, because a category row has only a name.
				holder.line1.setGravity(Gravity.CENTER_VERTICAL);
				holder.line2.setText("");
				holder.line2.setVisibility(View.GONE);
				holder.root.setPadding(0, 0, 0, 0);
				return convertView;
			}

			@Override
			public void onItemClick(android.widget.AdapterView<?> adapter, android.view.View view, TrainingPlanCategory category, int position) {
				callbacks.onTrainingplanCategoryClicked(category.id);
			};

			@Override
			public View getHeaderView(LayoutInflater inflater, List<TrainingPlanCategory> items, ViewGroup parent) {
				View view = inflater.inflate(R.layout.list_item_training_plan_section, parent, false);
				((TextView) view.findViewById(R.id.list_item_training_plan_section_header)).setText(R.string.get_more_training_plans);
				return view;
			};
		});
	}

	@Override
	public int getViewTypeCount() {
		// Two view types are reported for the whole adapter, shared by every section.
		return 2;
	}

	/**
	 * Each task keeps its own result lists, so a pool thread never writes the adapter's shared
	 * lists. A cancelled load that is still running only fills lists that are then dropped.
	 */
	public class LoadPlansTask extends AsyncTask<Void, Void, Void> {
		private final List<TrainingPlan> loadedActivePlans = new ArrayList<TrainingPlan>();
		private final List<TrainingPlan> loadedFinishedPlans = new ArrayList<TrainingPlan>();
		private final List<TrainingPlan> loadedExpiredPlans = new ArrayList<TrainingPlan>();
		private final List<TrainingPlanCategory> loadedCategories = new ArrayList<TrainingPlanCategory>();

		@Override
		protected Void doInBackground(Void... params) {
			return loadAndSortPlans(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			publishResults(result);
		};

		/**
		 * Runs on a pool thread. It builds this task's three plan lists and category list;
		 * publishResults copies them into the shared lists and installs the sections.
		 */
		protected Void loadAndSortPlans(Void... params) {
			// One timestamp is taken for the whole pass, so every plan is judged expired against
			// the same instant.
			final long startTime = System.currentTimeMillis();
			// Gives one list of rows per plan, keyed by referenceId. The first row of each list
			// stands for the plan in the result lists.
			TreeMap<Integer, List<TrainingPlanJoinDayRow>> groups = groupBy(planProvider.getPlanDayRows(), new KeyExtractor<Integer, TrainingPlanJoinDayRow>() {
				@Override
				public Integer extract(TrainingPlanJoinDayRow element) {
					return element.referenceId;
				}
			});
			// Each task fills its own lists here; the shared lists handed to the sections and the
			// listener are only changed on the main thread, in publishResults.
			loadedActivePlans.clear();
			loadedFinishedPlans.clear();
			loadedExpiredPlans.clear();

			forEach(groups.entrySet(), new ElementAction<Map.Entry<Integer, List<TrainingPlanJoinDayRow>>>() {
				@Override
				public void accept(Map.Entry<Integer, List<TrainingPlanJoinDayRow>> entry) {
					// A plan is expired when the first row's validto lies before the load start.
					// Such a plan goes to the expired list whatever state its days are in.
					if (startTime > entry.getValue().get(0).validto.getTime()) {
						loadedExpiredPlans.add(entry.getValue().get(0));
					} else {
						// Picks the row with the latest scheduledAt. A row with no scheduled date
						// compares lower than any dated row, so undated days are not chosen over
						// dated ones.
						TrainingPlanJoinDayRow maxObj = max(entry.getValue(), new ElementComparator<TrainingPlanJoinDayRow>() {
							@Override
							public int compare(TrainingPlanJoinDayRow lhs, TrainingPlanJoinDayRow rhs) {
								if (lhs.trainingDay.getScheduledAt() == null) {
									return -1;
								}
								if (rhs.trainingDay.getScheduledAt() == null) {
									return 1;
								}
								return lhs.trainingDay.getScheduledAt().compareTo(rhs.trainingDay.getScheduledAt());
							}
						});
						// Only the latest scheduled day decides the state. For days scheduled on
						// the 1st, 5th and 9th, the plan counts as finished only if the 9th's day
						// has accomplishedAt above zero, even when the others are done.
						if (maxObj.trainingDay.getAccomplishedAt() > 0) {
							loadedFinishedPlans.add(entry.getValue().get(0));
						} else {
							loadedActivePlans.add(entry.getValue().get(0));
						}
					}
				}
			});
			loadedCategories.clear();
			loadedCategories.addAll(planProvider.getCategories());
			return null;
		}

		/**
		 * Runs on the main thread after the load, so the shared lists, the sections, the view
		 * refresh and the listener change together on the main thread.
		 */
		protected void publishResults(Void result) {
			// Contents are replaced in place on the main thread, so the previous sections and the
			// listener keep valid list references.
			activePlans.clear();
			activePlans.addAll(loadedActivePlans);
			finishedPlans.clear();
			finishedPlans.addAll(loadedFinishedPlans);
			expiredPlans.clear();
			expiredPlans.addAll(loadedExpiredPlans);
			categories.clear();
			categories.addAll(loadedCategories);

			// Sections are rebuilt on every publish in a fixed order: active, finished, expired,
			// categories. A section switched off is left out entirely, not shown empty.
			List<ListSection<?>> sections = new ArrayList<ListSection<?>>();
			if (showActive) {
				sections.add(createActiveSection(activePlans));
			}
			if (showFinished) {
				sections.add(createFinishedSection(finishedPlans));
			}
			if (showExpired) {
				sections.add(createExpiredSection(expiredPlans));
			}
			if (showCategories) {
				sections.add(createCategorySection(categories));
			}
			// Sections are installed on the main thread, right before the list refreshes.
			setSections(sections);
			notifyDataSetChanged();
			// The listener receives the shared lists themselves, which are refilled on the next
			// publish.
			listener.onDataLoaded(activePlans, finishedPlans, expiredPlans, categories);
		};
	}

	/**
	 * Receives the sorted lists each time a load is published on the main thread.
	 */
	public interface DataLoadedListener {
		public void onDataLoaded(List<TrainingPlan> activePlans, List<TrainingPlan> finishedPlans, List<TrainingPlan> expiredPlans, List<TrainingPlanCategory> categories);
	}

	private static class ViewHolder {
		LinearLayout root;
		ImageView icon;
		TextView line1;
		TextView line2;
	}
}
