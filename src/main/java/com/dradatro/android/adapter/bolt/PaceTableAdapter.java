/*
 * Lists a workout's splits with a summary row on top for the split still in progress, followed by
 * the finished splits newest first. setSplits scans the splits for fastest, slowest and average
 * pace and for the furthest distance. It also uses the live session distance to decide whether
 * progress bars and fastest/slowest markers show, and getView and getSummaryView read that shared
 * state. Each pace bar is a drawable level from getBarLevel, scaled against the slowest pace.
 */
package com.dradatro.android.adapter.bolt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.common.ui.view.ProgressIndicatorView;
import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.WorkoutUiHelper;

import java.util.List;

public class PaceTableAdapter extends ArrayAdapter<SplitItem>
{
    /**
     * Holds one row's views, which ButterKnife.bind fills through the matching ViewBinder; summary
     * and split rows share this holder and layout.
     */
    static class ViewHolder
    {

        @Bind(R.id.list_item_pace_table_pace_average)
        ProgressIndicatorView progress;
        @Bind(R.id.list_item_pace_table_pace_number)
        public TextView splitNumber;
        @Bind(R.id.list_item_pace_table_time)
        public TextView splitTime;
        @Bind(R.id.list_item_pace_table_pace_fastest)
        public ColoredImageView splitTimeFastest;
        @Bind(R.id.list_item_pace_table_pace_time_indicator)
        public View splitTimeLayout;
        @Bind(R.id.list_item_pace_table_pace_slowest)
        public ColoredImageView splitTimeSlowest;

        ViewHolder()
        {
        }
    }


    private float averagePace;
    private float averageProgress;
    /**
     * Length of one split, in the same units as session distance: 1000 in metric, otherwise 1609
     * (1000 × 1.609344, truncated), set once in the constructor.
     */
    private int distanceUnit = 1000;
    private float estimatedPace;
    private float fastestPace;
    private LayoutInflater inflater;
    private int maxDistance;
    private float paceRange;
    private float progressScale = 0.75F;
    private boolean showFastestSlowest;
    private boolean showProgress;
    private float slowestPace;
    private List<SplitItem> splits;
    private CurrentSessionModel trackingData;

    public PaceTableAdapter(Activity activity, List<SplitItem> list)
    {
        super(activity, 0, list);
        inflater = activity.getLayoutInflater();
        trackingData = CurrentSessionModel.getInstance();
        if (!UserSettings2.getInstance().isMetricUnitSystem())
        {
            distanceUnit = (int)((float)distanceUnit * 1.609344F);
        }
        setSplits(list);
    }

    /**
     * Maps a pace to a drawable level of at most 10000. A slowestPace of -1 (left by an empty
     * split list) gives a fixed 4000 and a pace of 0 gives 10000; otherwise the level is 2000 plus
     * 8000 times pace over slowestPace/progressScale. Example: slowest 300, scale 0.75 and pace
     * 300 give 300/400 × 8000 + 2000 = 8000.
     */
    private int getBarLevel(float f)
    {
        if (slowestPace == -1F)
        {
            return 4000;
        }
        if (f == 0.0F)
        {
            return 10000;
        } else
        {
            return Math.min((int)((f / (slowestPace / progressScale)) * 8000F + 2000F), 10000);
        }
    }

    private View getSummaryView(View view, ViewGroup viewGroup)
    {
        if (view == null)
        {
            view = inflater.inflate(R.layout.list_item_pace_table, viewGroup, false);
            ViewHolder holder = new ViewHolder();
            ButterKnife.bind(holder, view);
            view.setTag(holder);
            bindSummaryHolder(holder);
        }
        ViewHolder viewHolder = (ViewHolder)view.getTag();
        // The summary row is labelled with the distance at which the current split will end; for
        // example, maxDistance 3000 plus unit 1000 gives 4000.
        viewHolder.splitNumber.setText(WorkoutUiHelper.formatSplitDistance(maxDistance + distanceUnit, 1));
        bindSummaryHolder(viewHolder);
        if (showProgress)
        {
            viewHolder.progress.setVisibility(View.VISIBLE);
            viewHolder.progress.setProgress(averageProgress * progressScale);
            return view;
        } else
        {
            viewHolder.progress.setVisibility(View.GONE);
            return view;
        }
    }

    /**
     * With no splits, the session's average pace is used. Otherwise it is the pace since the last
     * split: time elapsed since that split divided by kilometres covered since it. Example:
     * duration 1500 against 1200 at the split, and distance 3500 against 3000, give 300 / 0.5 =
     * 600.
     */
    private void updateEstimatedPace()
    {
        if (splits.size() == 0)
        {
            estimatedPace = trackingData.avgPace2.get().floatValue();
            return;
        } else
        {
            SplitItem splitItem = splits.get(splits.size() - 1);
            float f = (trackingData.duration.get().longValue() - splitItem.overallDuration) / ((trackingData.distance.get().floatValue() - splitItem.overallDistance) / 1000F);
            estimatedPace = f;
            return;
        }
    }

    protected void bindSummaryHolder(ViewHolder viewHolder)
    {
        // && binds tighter than ||, so this runs when there is at least one split or when the
        // session distance is at least 100.
        if (splits != null && splits.size() >= 1 || !(trackingData.distance.get().floatValue() < 100F))
        {
            updateEstimatedPace();
            if (splits == null || splits.size() < 1)
            {
                // Without splits slowestPace is still -1, so it is raised to twice the estimate
                // whenever it is below three quarters of it, which gives the bar a scale; an
                // estimate of 400 turns -1 into 800.
                if (slowestPace < estimatedPace * 0.75)
                {
                    slowestPace = (int)(estimatedPace * 2.0F);
                }
            }
            viewHolder.splitTime.setText(WorkoutUiHelper.formatSplitPace(estimatedPace));
            // A higher pace value is slower, so the red background marks a current split running
            // slower than the average of the finished splits.
            if (estimatedPace > averagePace)
            {
                viewHolder.splitTimeLayout.setBackgroundResource(R.drawable.split_table_time_clip_current_red);
            } else
            {
                viewHolder.splitTimeLayout.setBackgroundResource(R.drawable.split_table_time_clip_current);
            }
            viewHolder.splitTimeLayout.getBackground().setLevel(getBarLevel(estimatedPace));
        }
    }

    @Override
    public int getCount()
    {
        // One extra row holds the summary at position 0, so an empty split list still shows that
        // row.
        return splits.size() + 1;
    }

    @Override
    public int getItemViewType(int i)
    {
        if (i == 0)
        {
            return 0;
        } else
        {
            return 1;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        if (i == 0)
        {
            return getSummaryView(view, viewGroup);
        }
        ViewHolder viewHolder;
        byte byte0;
        boolean flag;
        if (view == null)
        {
            view = inflater.inflate(R.layout.list_item_pace_table, viewGroup, false);
            viewHolder = new ViewHolder();
            ButterKnife.bind(viewHolder, view);
            view.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder)view.getTag();
        }
        // Row i shows splits.get(size - i), so rows run newest first: with three splits, row 1 is
        // index 2 and row 3 is index 0.
        viewHolder.splitNumber.setText(WorkoutUiHelper.formatSplitDistance(splits.get(splits.size() - i).getOverallDistance(), 1));
        viewHolder.splitTime.setText(WorkoutUiHelper.formatSplitPace(splits.get(splits.size() - i).pace));
        viewHolder.splitTimeLayout.getBackground().setLevel(getBarLevel(splits.get(splits.size() - i).pace));
        if (showProgress)
        {
            viewHolder.progress.setProgress(averageProgress * progressScale);
        } else
        {
            viewHolder.progress.setVisibility(View.GONE);
        }
        // 0 and 8 are View.VISIBLE and View.GONE; the markers are only touched when fastest and
        // slowest differ and showFastestSlowest is set.
        if (slowestPace != fastestPace && showFastestSlowest)
        {
            ColoredImageView coloredImageView = viewHolder.splitTimeFastest;
            if (splits.get(splits.size() - i).pace == fastestPace)
            {
                byte0 = 0;
            } else
            {
                byte0 = 8;
            }
            coloredImageView.setVisibility(byte0);
            coloredImageView = viewHolder.splitTimeSlowest;
            if (splits.get(splits.size() - i).pace == slowestPace)
            {
                flag = false;
            } else
            {
                flag = true;
            }
            if (flag)
            {
                i = 8;
            } else
            {
                i = 0;
            }
            coloredImageView.setVisibility(i);
        }
        return view;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public boolean isEnabled(int i)
    {
        return false;
    }

    /**
     * Recomputes all shared pace state from list and refreshes the view; list must not be null. An
     * empty list leaves fastest and slowest at -1 and makes averagePace 0/0, which is NaN in float
     * arithmetic.
     */
    public void setSplits(List<SplitItem> list)
    {
        splits = list;
        boolean flag = false;
        maxDistance = 0;
        float paceSum = 0.0F;
        float slowest = -1F;
        float fastest = -1F;
        for (SplitItem splitItem : list)
        {
            float pace = splitItem.pace;
            paceSum += pace;
            if (pace > slowest || slowest == -1F)
            {
                slowest = pace;
            }
            if (pace < fastest || fastest == -1F)
            {
                fastest = pace;
            }
            if (splitItem.getOverallDistance() > maxDistance)
            {
                maxDistance = splitItem.getOverallDistance();
            }
        }

        averagePace = paceSum / (float)list.size();
        if (list.size() == 1)
        {
            progressScale = 0.375F;
        } else
        {
            progressScale = 0.75F;
        }
        fastestPace = fastest;
        slowestPace = slowest;
        averageProgress = averagePace / slowestPace;
        paceRange = slowest - fastest;
        // Progress bars show once the session has covered one split length, and fastest/slowest
        // markers once it has covered two.
        if (trackingData.distance.get().floatValue() >= (float)distanceUnit)
        {
            flag = true;
        }
        showProgress = flag;
        flag = false;
        if (trackingData.distance.get().floatValue() >= (float)(distanceUnit * 2))
        {
            flag = true;
        }
        showFastestSlowest = flag;
        notifyDataSetChanged();
    }

}
