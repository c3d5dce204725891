/*
 * Shows workout statistics for one period type (week, month, year or all time) as two columns: the
 * previous period first and the current one second. Each non-total value in the second column is
 * coloured by how it compares with the first. The fragment subscribes to a sticky sport-type event
 * once its view exists, and each event starts or restarts a background loader. That loader runs
 * two content-provider queries built from firstCalendar and secondCalendar, and onLoadFinished
 * writes the two summaries into six RowViewHolder rows. The current-period summary and calendar
 * are kept so callers can build a share image, together with toBitmap and getTitleForShareImage.
 */
package com.dradatro.android.fragments.bolt;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.StatisticsLoaderResult;
import com.dradatro.android.data.StatisticsSummary;
import com.dradatro.android.events.ui.StatisticsSportTypesChangedEvent;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.ValueImageView;
import com.dradatro.android.util.WorkoutUiHelper;
import com.dradatro.android.util.SportTypeSqlClause;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StatisticsContentFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<StatisticsLoaderResult> {

    /**
     * Added to the period type in onCreate, so each period type gets its own loader id.
     */
    private static final int LOADER_ID_BASE = 5623164;
    public static final int TYPE_WEEK = 0;
    public static final int TYPE_MONTH = 1;
    public static final int TYPE_YEAR = 2;
    public static final int TYPE_ALL = 3;

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_SPORT_TYPES = "sportTypes";

    RowViewHolder distanceViewHolder;
    RowViewHolder durationViewHolder;
    RowViewHolder elevationGainViewHolder;
    RowViewHolder elevationLossViewHolder;
    RowViewHolder caloriesViewHolder;
    RowViewHolder cheersViewHolder;

    /**
     * Both formatters use the default locale; "MMMM" yields the full month name for the header and
     * the share title.
     */
    SimpleDateFormat monthFormatter = new SimpleDateFormat("MMMM");
    SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy");

    /**
     * firstCalendar is the previous period and secondCalendar the current one; getSelectionAndArgs
     * may move either one.
     */
    Calendar firstCalendar;
    Calendar secondCalendar;

    @Bind(R.id.fragment_statistics_pager_item_headline_first_top)
    protected TextView firstTop;

    @Bind(R.id.fragment_statistics_pager_item_headline_first_bottom)
    protected TextView firstBottom;

    @Bind(R.id.fragment_statistics_pager_item_headline_second_top)
    protected TextView secondTop;

    @Bind(R.id.fragment_statistics_pager_item_headline_second_bottom)
    protected TextView secondBottom;

    @Bind(R.id.fragment_statistics_pager_item_content)
    protected View content;

    private View root;
    private int type;
    private int colorPositive;
    private int colorNegative;
    private int colorNeutral;
    private int loaderId;
    /**
     * The current-period summary from the last load; it stays null until a load finishes.
     */
    private StatisticsSummary dataForShare;
    private Calendar calendarForShare;

    /**
     * The type must be one of the TYPE_ constants, because onCreate reads it back from the
     * arguments and every switch keys on it.
     */
    public static StatisticsContentFragment newInstance(int type) {
        StatisticsContentFragment fragment = new StatisticsContentFragment();

        Bundle extras = new Bundle();
        extras.putInt(EXTRA_TYPE, type);

        fragment.setArguments(extras);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getArguments().getInt(EXTRA_TYPE);
        // For example, TYPE_MONTH (1) gives LOADER_ID_BASE + 1.
        loaderId = LOADER_ID_BASE + type;

        firstCalendar = Calendar.getInstance();
        // Moves firstCalendar back one week, month or year; for TYPE_ALL it is left at now, so
        // both calendars describe the same unbounded query.
        subtractFromCalendar(firstCalendar);
        secondCalendar = Calendar.getInstance();

        Resources resources = getResources();
        colorPositive = resources.getColor(R.color.green);
        colorNegative = resources.getColor(R.color.red);
        colorNeutral = resources.getColor(R.color.grey_light);

        // This is the same object as secondCalendar, not a copy, so the week-start change made in
        // getSelectionAndArgs shows up here too.
        calendarForShare = secondCalendar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_statistics_pager_item, container, false);
        ButterKnife.bind(this, root);

        distanceViewHolder = new RowViewHolder(root.findViewById(R.id.fragment_statistics_pager_item_distance), R.drawable.ic_values_distance);
        durationViewHolder = new RowViewHolder(root.findViewById(R.id.fragment_statistics_pager_item_duration), R.drawable.ic_values_duration);
        // The two elevation rows share one icon and differ only by the overlay type passed in.
        elevationGainViewHolder = new RowViewHolder(root.findViewById(R.id.fragment_statistics_pager_item_elevation_gain), R.drawable.ic_values_elevation_overlay, 5);
        elevationLossViewHolder = new RowViewHolder(root.findViewById(R.id.fragment_statistics_pager_item_elevation_loss), R.drawable.ic_values_elevation_overlay, 4);
        caloriesViewHolder = new RowViewHolder(root.findViewById(R.id.fragment_statistics_pager_item_calories), R.drawable.ic_values_calories);
        cheersViewHolder = new RowViewHolder(root.findViewById(R.id.fragment_statistics_pager_item_cheers), R.drawable.ic_cheers);

        firstTop.setText(getHeaderValue(firstCalendar));

        // All-time stats have no comparison period, so the second header stays empty and the first
        // column is drawn in black.
        if (type != TYPE_ALL) {
            secondTop.setText(getHeaderValue(secondCalendar));
        } else {
            firstTop.setTextColor(getResources().getColor(R.color.black));
            firstBottom.setTextColor(getResources().getColor(R.color.black));
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here means the sticky sport-type event is delivered at once if one was
        // posted, which starts the first load only after the views are bound.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbinding keeps an event from calling load, and so onLoadFinished,
        // after the bound views have been cleared.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public Loader<StatisticsLoaderResult> onCreateLoader(int id, Bundle args) {
        // The args always come from load, which sets this list; the list is handed to
        // SportTypeSqlClause to add a sport filter.
        final ArrayList<Integer> sportTypes = args.getIntegerArrayList(EXTRA_SPORT_TYPES);

        // Built on the main thread before the loader exists; for TYPE_WEEK these calls also move
        // both calendars to the start of their week.
        final Pair<String, String[]> selectionAndArgsFirst = getSelectionAndArgs(firstCalendar, sportTypes);
        final Pair<String, String[]> selectionAndArgsSecond = getSelectionAndArgs(secondCalendar, sportTypes);

        return new AsyncTaskLoader<StatisticsLoaderResult>(getActivity().getApplicationContext()) {
            @Override
            public StatisticsLoaderResult loadInBackground() {
                StatisticsLoaderResult result = new StatisticsLoaderResult();

                Cursor firstCursor = getContext().getContentResolver().query(
                        DradatroContentProvider.sessionsSummaryUri,
                        null,
                        selectionAndArgsFirst.first,
                        selectionAndArgsFirst.second,
                        null
                );

                Cursor secondCursor = getContext().getContentResolver().query(
                        DradatroContentProvider.sessionsSummaryUri,
                        null,
                        selectionAndArgsSecond.first,
                        selectionAndArgsSecond.second,
                        null
                );

                // result.first is the previous period and result.second the current one, matching
                // the calendar order above.
                result.first = StatisticsSummary.fromCursor(firstCursor);
                result.second = StatisticsSummary.fromCursor(secondCursor);

                // Both cursors are closed only after both summaries are read.
                CursorHelper.closeCursor(firstCursor);
                CursorHelper.closeCursor(secondCursor);

                return result;
            }
        };
    }

    /**
     * Compares the formatted strings first, so two values that display the same text are grey even
     * if the raw numbers differ; otherwise a smaller current value is negative and a larger one
     * positive.
     */
    private int getColor(long first, long second, String firstString, String secondString) {
        if (firstString.equals(secondString)) {
            return colorNeutral;
        } else if (second < first) {
            return colorNegative;
        } else {
            return colorPositive;
        }
    }

    /**
     * For example, first = 3 activities and second = 5 gives colorPositive, 5 and 3 gives
     * colorNegative, and 4 and 4 gives colorNeutral.
     */
    private int getColor(int first, int second) {
        if (second == first) {
            return colorNeutral;
        } else if (second < first) {
            return colorNegative;
        } else {
            return colorPositive;
        }
    }

    @Override
    public void onLoadFinished(Loader<StatisticsLoaderResult> loader, StatisticsLoaderResult result) {
        // The load can finish after the host activity is gone or finishing; returning here avoids
        // using getActivity() and getString without a live activity.
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }

        StatisticsSummary first = result.first;
        StatisticsSummary second = result.second;

        // Kept for sharing, so a share always uses the current period's numbers.
        this.dataForShare = second;

        String firstDistance = WorkoutUiHelper.formatDistance(first.distance, getActivity());
        String firstDuration = WorkoutUiHelper.formatDuration(first.duration);

        // Uses the singular string only when the count is exactly 1, so 0 shows the plural form.
        firstBottom.setText(String.valueOf(first.activities) + " " + getString(first.activities == 1 ? R.string.activity_singular : R.string.activity_plural));

        distanceViewHolder.firstValue.setText(firstDistance);
        durationViewHolder.firstValue.setText(firstDuration);

        caloriesViewHolder.firstValue.setText(WorkoutUiHelper.formatCalories(first.calories));
        cheersViewHolder.firstValue.setText(String.valueOf(first.cheers));

        elevationGainViewHolder.firstValue.setText(WorkoutUiHelper.formatElevation((float) first.elevationGain, getActivity()));
        elevationLossViewHolder.firstValue.setText(WorkoutUiHelper.formatElevation((float) first.elevationLoss, getActivity()));

        // Only the first column is filled for all-time stats; the second column views keep their
        // layout text.
        if (type == TYPE_ALL) {
            int textColor = getResources().getColor(R.color.black);
            distanceViewHolder.firstValue.setTextColor(textColor);
            durationViewHolder.firstValue.setTextColor(textColor);
            caloriesViewHolder.firstValue.setTextColor(textColor);
            cheersViewHolder.firstValue.setTextColor(textColor);
            elevationGainViewHolder.firstValue.setTextColor(textColor);
            elevationLossViewHolder.firstValue.setTextColor(textColor);
        } else {
            String secondDistance = WorkoutUiHelper.formatDistance(second.distance, getActivity());
            String secondDuration = WorkoutUiHelper.formatDuration(second.duration);

            secondBottom.setText(String.valueOf(second.activities) + " " + getString(second.activities == 1 ? R.string.activity_singular : R.string.activity_plural));
            // Each second-column value is coloured relative to the previous period, so it shows
            // whether the current period is ahead or behind.
            secondBottom.setTextColor(getColor(first.activities, second.activities));

            distanceViewHolder.secondValue.setText(secondDistance);
            // Distance and duration use the string-aware overload because their formatted text can
            // match while the raw values differ.
            distanceViewHolder.secondValue.setTextColor(getColor(first.distance, second.distance, firstDistance, secondDistance));

            durationViewHolder.secondValue.setText(secondDuration);
            durationViewHolder.secondValue.setTextColor(getColor(first.duration, second.duration, firstDuration, secondDuration));

            caloriesViewHolder.secondValue.setText(WorkoutUiHelper.formatCalories(second.calories));
            caloriesViewHolder.secondValue.setTextColor(getColor(first.calories, second.calories));

            cheersViewHolder.secondValue.setText(String.valueOf(second.cheers));
            cheersViewHolder.secondValue.setTextColor(getColor(first.cheers, second.cheers));

            elevationGainViewHolder.secondValue.setText(WorkoutUiHelper.formatElevation((float) second.elevationGain, getActivity()));
            elevationGainViewHolder.secondValue.setTextColor(getColor(first.elevationGain, second.elevationGain));

            elevationLossViewHolder.secondValue.setText(WorkoutUiHelper.formatElevation((float) second.elevationLoss, getActivity()));
            elevationLossViewHolder.secondValue.setTextColor(getColor(first.elevationLoss, second.elevationLoss));
        }
    }

    @Override
    public void onLoaderReset(Loader<StatisticsLoaderResult> loader) {

    }

    public StatisticsSummary getDataForShare() {
        return dataForShare;
    }

    public Calendar getCalendarForShare() {
        return calendarForShare;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(StatisticsSportTypesChangedEvent event) {
        load(event.selectedSports);
    }

    /**
     * Turns drawing cache on for the duration of the capture, copies the cached bitmap before the
     * cache is destroyed so the caller gets a bitmap that stays valid, then restores the earlier
     * caching flag.
     */
    public Bitmap toBitmap() {
        boolean oldState = content.willNotCacheDrawing();
        content.setWillNotCacheDrawing(false);

        content.buildDrawingCache();
        Bitmap sourceBitmap = content.getDrawingCache();
        // A null cache means the view could not be drawn, for example because it has not been laid
        // out yet; null is returned then, after the same clean-up.
        Bitmap copy = sourceBitmap == null ? null : Bitmap.createBitmap(sourceBitmap);
        content.destroyDrawingCache();
        content.setWillNotCacheDrawing(oldState);

        return copy;
    }

    /**
     * Each call replaces the sport filter: initLoader is used the first time, and restartLoader
     * afterwards so the new args replace the old ones, since initLoader would reuse an existing
     * loader with its old args.
     */
    private void load(ArrayList<Integer> sportTypes) {
        Bundle args = new Bundle();
        args.putIntegerArrayList(EXTRA_SPORT_TYPES, sportTypes);

        LoaderManager loaderManager = getLoaderManager();
        Loader loader = loaderManager.getLoader(loaderId);

        if (loader == null) {
            // The anonymous AsyncTaskLoader does not override onStartLoading, so without forceLoad
            // no background work would start.
            loaderManager.initLoader(loaderId, args, this).forceLoad();
        } else {
            loaderManager.restartLoader(loaderId, args, this).forceLoad();
        }
    }

    /**
     * TYPE_ALL matches no case, so that calendar is left unchanged.
     */
    private void subtractFromCalendar(Calendar calendar) {
        switch (type) {
            case TYPE_WEEK:
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
                break;
            case TYPE_MONTH:
                calendar.add(Calendar.MONTH, -1);
                break;
            case TYPE_YEAR:
                calendar.add(Calendar.YEAR, -1);
                break;
        }
    }

    /**
     * For a week this is the label plus WEEK_OF_YEAR, for example the week label plus " 12"; any
     * unknown type gives an empty string.
     */
    private String getHeaderValue(Calendar calendar) {
        String ret = "";

        switch (type) {
            case TYPE_WEEK:
                ret = getString(R.string.week) + " " + String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR));
                break;
            case TYPE_MONTH:
                ret = monthFormatter.format(calendar.getTime());
                break;
            case TYPE_YEAR:
                ret = yearFormatter.format(calendar.getTime());
                break;
            case TYPE_ALL:
                ret = getString(R.string.all);
                break;
        }

        return ret;
    }

    /**
     * Unlike the header, week and month titles add the year, for example the month name followed
     * by " 2020" for TYPE_MONTH, so a shared image names its period without ambiguity.
     */
    public String getTitleForShareImage(Calendar calendar) {
        String ret = "";

        switch (type) {
            case TYPE_WEEK:
                int week = calendar.get(Calendar.WEEK_OF_YEAR);
                Calendar weekYear = (Calendar) calendar.clone();
                if (week == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                    weekYear.add(Calendar.YEAR, 1);
                } else if (week >= 52 && calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
                    weekYear.add(Calendar.YEAR, -1);
                }
                ret = getString(R.string.week) + " " + String.valueOf(week) + ", " + yearFormatter.format(weekYear.getTime());
                break;
            case TYPE_MONTH:
                ret = monthFormatter.format(calendar.getTime()) + " " + yearFormatter.format(calendar.getTime());
                break;
            case TYPE_YEAR:
                ret = yearFormatter.format(calendar.getTime());
                break;
            case TYPE_ALL:
                ret = getString(R.string.overall_statistics);
                break;
        }

        return ret;
    }

    public int getType() {
        return type;
    }

    // For weekly stats this moves the given calendar to the start of its week.
    private Pair<String, String[]> getSelectionAndArgs(Calendar calendar, ArrayList<Integer> sportTypes) {
        String[] selectionArgs = null;
        // Every query keeps only complete, valid sessions whose deletedAt is negative; each period
        // then narrows this.
        String selection = "isComplete = 1 AND isInvalid = 0 AND deletedAt < 0";

        switch (type) {
            case TYPE_WEEK: {
                // Setting DAY_OF_WEEK to the first day of the week and zeroing the time gives the
                // week's start at midnight; the range end is one week later, and "startTime < ?"
                // keeps the range half-open so sessions exactly at the next week's start are left
                // out.
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                long minTimestamp = calendar.getTimeInMillis();

                Calendar helper = Calendar.getInstance();
                helper.setTimeInMillis(calendar.getTimeInMillis());
                helper.add(Calendar.WEEK_OF_YEAR, 1);

                long maxTimestamp = helper.getTimeInMillis();

                selection = "isComplete = 1 AND isInvalid = 0 AND deletedAt < 0 AND startTime >= ? AND startTime < ? " + SportTypeSqlClause.buildSportTypeClause(sportTypes);

                selectionArgs = new String[] {
                        String.valueOf(minTimestamp),
                        String.valueOf(maxTimestamp)
                };

                break;
            }
            case TYPE_MONTH: {
                selection = "isComplete = 1 AND isInvalid = 0 AND deletedAt < 0 AND year = ? AND month = ? " + SportTypeSqlClause.buildSportTypeClause(sportTypes);

                // Calendar.MONTH counts from 0, so March (2) is sent as "3" to match the 1-based
                // month column.
                selectionArgs = new String[] {
                        String.valueOf(calendar.get(Calendar.YEAR)),
                        String.valueOf(calendar.get(Calendar.MONTH) + 1)
                };

                break;
            }
            case TYPE_YEAR: {
                selection = "isComplete = 1 AND isInvalid = 0 AND deletedAt < 0 AND year = ? " + SportTypeSqlClause.buildSportTypeClause(sportTypes);

                selectionArgs = new String[] {
                        String.valueOf(calendar.get(Calendar.YEAR))
                };

                break;
            }
            // No selection args are needed here, so selectionArgs stays null.
            case TYPE_ALL: {
                selection = "isComplete = 1 AND isInvalid = 0 AND deletedAt < 0 " + SportTypeSqlClause.buildSportTypeClause(sportTypes);
                break;
            }
        }

        return new Pair<>(selection, selectionArgs);
    }

    /**
     * Holds the three views of one statistic row: the previous-period value, the current-period
     * value and the icon.
     */
    protected static class RowViewHolder {
        @Bind(R.id.fragment_statistics_pager_item_item_first_value)
        protected TextView firstValue;

        @Bind(R.id.fragment_statistics_pager_item_item_second_value)
        protected TextView secondValue;

        @Bind(R.id.fragment_statistics_pager_item_item_icon)
        protected ValueImageView icon;

        public RowViewHolder(View card, int iconId) {
            ButterKnife.bind(this, card);

            icon.setValueIcon(iconId);
            // The two-argument constructor sets overlay type 0; the three-argument one passes its
            // given overlay type through.
            icon.setOverlayType(0);
        }

        public RowViewHolder(View card, int iconId, int statOverlayIcon) {
            ButterKnife.bind(this, card);

            icon.setValueIcon(iconId);
            icon.setOverlayType(statOverlayIcon);
        }
    }
}
