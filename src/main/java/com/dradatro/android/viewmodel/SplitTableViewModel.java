/*
 * Backs the split table. Raw splits of splitSize meters (100 by default) collect in Items.
 * calculateShownItems groups them into averaged splits of the chosen distance, picks the fastest
 * and slowest by pace, and posts a runnable that fills shownItems on the UI thread. The distance
 * buttons set a nominal distance; in imperial units it is scaled by 1.609344, so each button
 * stands for miles instead of kilometers. Changes to Items and the list swap share the view
 * model's own lock, and nothing is shown until setActivity has supplied an activity.
 */
package com.dradatro.android.viewmodel;

import android.app.Activity;
import android.view.View;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.binding.FocusArrayListObservable;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.events.ui.ChangeSplitItemEvent;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.util.SplitCalculator;

import minezo.binding.Command;
import minezo.binding.DependentObservable;
import minezo.binding.Observable;
import minezo.binding.collections.ArrayListObservable;
import minezo.binding.observables.FloatObservable;
import minezo.binding.observables.IntegerObservable;
import minezo.binding.observables.LongObservable;

import java.util.ArrayList;
import java.util.List;

public class SplitTableViewModel {

    /**
     * Split button distances in meters. selectedSplitItem keeps these nominal values even when
     * imperial units scale shownSplitDistance.
     */
    private static final int SPLIT_DISTANCE_05 = 500;
    private static final int SPLIT_DISTANCE_1 = 1000;
    private static final int SPLIT_DISTANCE_2 = 2000;
    private static final int SPLIT_DISTANCE_5 = 5000;
    private static final int SPLIT_DISTANCE_10 = 10000;

    /**
     * ########################## datafields ############################
     */

    // table items
    public final FocusArrayListObservable<SplitItem> Items = new FocusArrayListObservable<SplitItem>(SplitItem.class);
    //may contain less elements than Items
    public final ArrayListObservable<SplitItem> shownItems = new ArrayListObservable<SplitItem>(
            SplitItem.class);

    public LongObservable fastestSplit = new LongObservable(0L);
    public LongObservable slowestSplit = new LongObservable(0L);

    // used for speed chart
    public FloatObservable minSpeed = new FloatObservable();
    public FloatObservable maxSpeed = new FloatObservable();

    // used for elevation chart
    public FloatObservable minElevation = new FloatObservable();
    public FloatObservable maxElevation = new FloatObservable();

    // used for pace chart
    public FloatObservable maxPace = new FloatObservable();
    public FloatObservable minPace = new FloatObservable();

    // used for slope chart
    public FloatObservable maxSlope = new FloatObservable();
    public FloatObservable minSlope = new FloatObservable();

    // used for heart rate charts
    public IntegerObservable minHeartRate = new IntegerObservable();
    public IntegerObservable maxHeartRate = new IntegerObservable();

    public DependentObservable<Boolean> metric;
    
    // commands for 0.5 km, 1 km, 2 km, 5 km, 10 km
    public SplitItemCommand onSplit05 = new SplitItemCommand(SPLIT_DISTANCE_05);
    public SplitItemCommand onSplit1 = new SplitItemCommand(SPLIT_DISTANCE_1);
    public SplitItemCommand onSplit2 = new SplitItemCommand(SPLIT_DISTANCE_2);
    public SplitItemCommand onSplit5 = new SplitItemCommand(SPLIT_DISTANCE_5);
    public SplitItemCommand onSplit10 = new SplitItemCommand(SPLIT_DISTANCE_10);

    /**
     * Nominal distance of the chosen button in meters; the metric observable derives
     * shownSplitDistance from it.
     */
    public Observable<Float> selectedSplitItem = new Observable<Float>(Float.class);
    /**
     * Distance in meters that is actually grouped into one shown split, e.g. 1609.344 for the 1 km
     * button in imperial units.
     */
    float shownSplitDistance;

    /**
     * Length in meters of each raw item in Items. calculateShownItems divides by it to decide how
     * many items make one shown split.
     */
    private float splitSize = 100; // in meters

    /**
     * When true, every addItem regroups the table at once.
     */
    private boolean updateSplitsImmediately;
    private Activity activity;

    public SplitTableViewModel(final boolean updateImmediately, DradatroSettingsViewModel settingsViewModel) {
        super();
        // metric must exist before init runs, because init reads it.
        this.metric = new SplitTableViewModelMetricObservable(this, Boolean.class, settingsViewModel.getGeneralSettings().unitSystem);
    	init();
        updateSplitsImmediately = updateImmediately;
    }

    /**
     * ########################## methods ############################
     */

    final void init() {
        // Resets to the 1 km button. In imperial units the shown distance becomes 1609.344 m, one
        // mile, while the selection stays 1000.
        shownSplitDistance = SPLIT_DISTANCE_1;
        selectedSplitItem.set(Float.valueOf(SPLIT_DISTANCE_1));
        if (!this.metric.get().booleanValue()) {
            shownSplitDistance = 1609.344f;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void addItem(final SplitItem item, final boolean refresh) {
        if (item != null) {
            this.metric.get();
            // Locking on this matches calculateShownItems and the UI runnables, so a regroup never
            // reads Items in the middle of an update.
            synchronized (this) {
                Items.addAndNotifyIfFocused(item, false);
                if (refresh) {
                    Items.notifyCollectionChanged(null);
                }
            }
            if (updateSplitsImmediately) {
                this.calculateShownItems(shownSplitDistance);
            }
        }
    }

    public SplitItem updateFastestSplit(SplitItem split, SplitItem fastest) {
        // Pace is truncated to a whole number before comparing, and ties keep the earlier split.
        // With paces 300.4 and 300.9, the first one stays fastest.
        if (fastest == null || (long) split.pace < (long) fastest.pace) {
            return split;
        } else {
            return fastest;
        }
    }

    public SplitItem updateSlowestSplit(SplitItem split, SplitItem slowest) {
        // Uses the same truncation as updateFastestSplit; ties again keep the earlier split as
        // slowest.
        if (slowest == null || (long) split.pace > (long) slowest.pace) {
            return split;
        } else {
            return slowest;
        }
    }

    public synchronized void calculateShownItems(final float distance) {
        // With no items nothing is posted, so shownItems keeps whatever it showed before.
        if (!Items.isEmpty()) {
            SplitItem fastestSplit = null;
            SplitItem slowestSplit = null;
            ArrayList<SplitItem> tmpItems = new ArrayList<SplitItem>();
            // Number of raw items per shown split: 1000 / 100 gives 10, and a mile gives 16
            // because the cast drops the fraction.
            final int incr = (int) (distance / splitSize);
            // This branch runs only when distance exceeds splitSize, which makes incr at least 1,
            // so the loop always advances.
            if (distance > splitSize) {

                for (int i = 0; i < Items.size(); i += incr) {
                    final SplitItem siSum;
                    int to = i + incr;
                    // The last group may be short. With 25 items and incr 10 the groups are 0-10,
                    // 10-20 and 20-25, giving three averaged splits.
                    if (to > Items.size()) {
                        to = Items.size();
                    }
                    siSum = SplitCalculator.createAverageSplit(distance, Items.subList(i, to), null, false);
                    fastestSplit = this.updateFastestSplit(siSum, fastestSplit);
                    slowestSplit = this.updateSlowestSplit(siSum, slowestSplit);
                    tmpItems.add(siSum);
                }
                // Items is non-empty here, so at least one split was compared and fastest and
                // slowest are never null; the list runnable relies on this.
                updateListView(tmpItems, fastestSplit, slowestSplit);
            } else {
                // do not create summary split: just take the user splits
                for (final SplitItem item : Items) {
                    fastestSplit = this.updateFastestSplit(item, fastestSplit);
                    slowestSplit = this.updateSlowestSplit(item, slowestSplit);
                }
                // Items itself is handed over, not a copy; the runnable reads it under the same
                // lock.
                updateListView(Items, fastestSplit, slowestSplit);
            }
        }
    }

    private void updateListView(final List<SplitItem> splits, final SplitItem fastestSplit,
                                final SplitItem slowestSplit) {
        // Without a live activity the result is dropped and shownItems stays as it was.
        if (this.activity != null && ! this.activity.isFinishing()) {
            this.activity.runOnUiThread(new SplitTableViewModelUpdateListRunnable(this, splits, fastestSplit, slowestSplit));
        }
    }

    /**
     * @return the currently shown distance in splits
     */
    public float getShownSplitDistance() {
        return shownSplitDistance;
    }

    /**
     * sets the currently shown distance in splits
     */
    public void setShownSplitDistance(int metersPerSplit) {
        // No imperial scaling is applied here, unlike the split buttons, so callers pass the final
        // distance in meters.
        shownSplitDistance = metersPerSplit;
    }

    public void reset() {
        if (this.activity != null && !this.activity.isFinishing()) {
            // Runs on the UI thread like the list update, so both kinds of change to shownItems
            // come from the same thread.
            this.activity.runOnUiThread(new SplitTableViewModelResetRunnable(this));

        }
    }

    public class SplitItemCommand extends Command {

        private final int mSplitDistance;

        public SplitItemCommand(final int splitDistance) {
            this.mSplitDistance = splitDistance;
        }

        @Override
        public void Invoke(final View view, final Object... args) {
        	DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
            // The free version only gets the 0.5 km and 1 km splits. The larger ones open the
            // upgrade screen and leave the table unchanged.
            if (!config.isPro() && (this.mSplitDistance == SPLIT_DISTANCE_2 || this.mSplitDistance == SPLIT_DISTANCE_5 || this.mSplitDistance == SPLIT_DISTANCE_10)) {
                DradatroUtils.startGoProActivity(activity, "splittable");
            } else {
                selectedSplitItem.set((float) this.mSplitDistance);
                shownSplitDistance = this.mSplitDistance;

                // Imperial units turn nominal kilometers into miles expressed in meters, e.g. 5000
                // becomes 8046.72.
                if (!SplitTableViewModel.this.metric.get().booleanValue()) {
                    shownSplitDistance *= 1.609344f;
                }
                SplitTableViewModel.this.calculateShownItems(shownSplitDistance);
                // The event carries the nominal distance, not the scaled one.
                EventManager.getInstance().fire(new ChangeSplitItemEvent(view, this.mSplitDistance));
            }

        }
    }

	public void setSplitSize(float splitSize) {
		// A new raw split size changes incr on the next regroup but does not trigger a regroup
		// itself.
		this.splitSize  = splitSize;
	}
}
