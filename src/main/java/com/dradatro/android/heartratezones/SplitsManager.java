/*
 * Keeps a workout's distance splits and duration splits in observable lists and builds regrouped
 * copies of them for display. Splits arrive through addSplit, which appends to one list under the
 * object's lock and, when auto-regrouping is on, calls groupSplits. groupSplits merges runs of
 * consecutive raw splits into entries of the requested split length and writes them into
 * displayedDistanceSplits or displayedDurationSplits, depending on mode. setMode must set the
 * group distance before grouping; the constructor and reset do this through initDefaults.
 */
package com.dradatro.android.heartratezones;

import com.dradatro.android.data.SplitItem;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.SplitsCalculator;
import com.dradatro.android.binding.FocusArrayListObservable;

import minezo.binding.Observable;

import java.util.ArrayList;

public class SplitsManager {
    /**
     * Raw distance splits in arrival order. splitItems, splitMarkerObservable, items and the
     * splits holder all refer to this same list instance, so an add here is seen through each of
     * them.
     */
    public final FocusArrayListObservable<SplitItem> distanceSplits;
    /**
     * Raw duration splits, read only by groupSplits in mode 1.
     */
    public final FocusArrayListObservable<SplitItem> durationSplits;
    /** The distance splits, under the name the session screens read them by. */
    public final FocusArrayListObservable<SplitItem> splitItems;
    /** The distance splits, observed for the map's split markers and read to colour the trace. */
    public final FocusArrayListObservable<SplitItem> splitMarkerObservable;
    public final FocusArrayListObservable<SplitItem> items;
    /** Holds the distance splits, for the pace table. */
    public final Observable<FocusArrayListObservable> splits;
    /**
     * Grouped copies rebuilt by groupSplits; they are plain lists, so no observer hears when they
     * change.
     */
    public final ArrayList<SplitItem> displayedDistanceSplits;
    public final ArrayList<SplitItem> displayedDurationSplits;
    public float startDistance;
    public float endDistance;
    public float startTime;
    public float endTime;
    public int splitCount;
    public int splitSize;
    public float sumValue;
    public float maxValue;
    public float minValue;
    public float lastValue;
    /**
     * -1 means no grouping, 0 groups distance splits and 1 groups duration splits; any other value
     * makes groupSplits do nothing.
     */
    public int mode;
    /**
     * Divisor that groupSplits uses to decide how many raw splits form one displayed group.
     */
    private float groupDistance;
    /**
     * Length used for automatic regrouping: a kilometre or a mile in metres from initDefaults,
     * replaced by setSplitDistance.
     */
    private float splitDistance;
    private boolean autoRegroup;

    public SplitsManager(boolean autoRegroup) {
        this.distanceSplits = new FocusArrayListObservable<SplitItem>(SplitItem.class);
        this.durationSplits = new FocusArrayListObservable<SplitItem>(SplitItem.class);
        this.splitItems = this.distanceSplits;
        this.splitMarkerObservable = this.distanceSplits;
        this.items = this.distanceSplits;
        this.splits = new Observable<FocusArrayListObservable>(FocusArrayListObservable.class, this.distanceSplits);
        this.displayedDistanceSplits = new ArrayList<SplitItem>();
        this.displayedDurationSplits = new ArrayList<SplitItem>();
        // The -1 is overwritten at once, because initDefaults calls setMode(0).
        this.mode = -1;
        this.initDefaults();
        this.autoRegroup = autoRegroup;
    }

    private void initDefaults() {
        // 1609.344 is one mile in metres. The mode 0 group distances are a tenth of each value, so
        // by default ten raw splits make one displayed split.
        this.splitDistance = 1000.0f;
        if (!UserSettings2.getInstance().isMetricUnitSystem()) {
            this.splitDistance = 1609.344f;
        }
        // Mode 0 also sets the group distance that fits the unit system.
        this.setMode(0);
    }

    /**
     * Ignores null. Otherwise it appends to the list chosen by isDistanceSplit and, only when
     * notify is true, sends a collection-changed notification while still holding the lock, so
     * another addSplit cannot run between the add and its notification.
     */
    public void addSplit(final SplitItem splitItem, final boolean notify, final boolean isDistanceSplit) {
        if (splitItem == null) {
            return;
        }
        if (isDistanceSplit) {
            synchronized (this) {
                this.distanceSplits.addItem(splitItem, false);
                if (notify) {
                    this.distanceSplits.notifyCollectionChanged(null);
                }
            }
        } else {
            synchronized (this) {
                this.durationSplits.addItem(splitItem, false);
                if (notify) {
                    this.durationSplits.notifyCollectionChanged(null);
                }
            }
        }
        if (this.autoRegroup) {
            // Regrouping uses the stored split distance, not the length last passed to
            // groupSplits, and groupSplits takes the lock itself.
            this.groupSplits(this.splitDistance);
        }
    }

    /**
     * Rebuilds the displayed list for the current mode. A split length above the group distance
     * merges runs of raw splits, an equal length copies them one to one, and a smaller length
     * leaves the displayed list unchanged.
     */
    public synchronized void groupSplits(final float splitLength) {
        // With no mode, or an empty raw list for the current mode, the displayed list keeps its
        // previous contents.
        if ((this.mode == 0 && this.distanceSplits.isEmpty()) || (this.mode == 1 && this.durationSplits.isEmpty()) || this.mode == -1) {
            return;
        }
        final ArrayList<SplitItem> groupedDistanceSplits = new ArrayList<SplitItem>();
        final ArrayList<SplitItem> groupedDurationSplits = new ArrayList<SplitItem>();
        boolean reachedEnd = false;
        if (splitLength > this.groupDistance) {
            if (this.mode == 0) {
                // Truncated count of raw splits per group; for example, 1000 / 100 gives 10 and
                // 250 / 100 gives 2.
                final int itemsPerGroup = (int)(splitLength / this.groupDistance);
                int i = 0;
                int next;
                // Worked case: 25 raw splits with 10 per group give the groups [0,10), [10,20) and
                // the short last group [20,25).
                while (i < this.distanceSplits.size()) {
                    final int groupEnd = i + itemsPerGroup;
                    int end;
                    boolean isLast;
                    // Only a group that would run past the end is marked last. With exactly 20 raw
                    // splits, both groups are complete, isLast stays false and isMinMaxValid is
                    // not touched here.
                    if (groupEnd > this.distanceSplits.size()) {
                        end = this.distanceSplits.size();
                        isLast = true;
                    }
                    else {
                        end = groupEnd;
                        isLast = reachedEnd;
                    }
                    // The raw splits are passed as a subList view, with true for the last argument
                    // here and false in the duration branch.
                    final SplitItem groupedSplit = SplitsCalculator.mergeSplits(splitLength, this.distanceSplits.subList(i, end), null, true);
                    reachedEnd = isLast;
                    next = end;
                    if (isLast) {
                        // the last, incomplete group is marked invalid for min/max when it covers less than half a split
                        if (groupedSplit.getDistance() >= 0.5 * splitLength) {
                            groupedSplit.isMinMaxValid = true;
                            groupedDistanceSplits.add(groupedSplit);
                            next = end;
                            reachedEnd = isLast;
                        }
                        else {
                            next = end;
                            reachedEnd = isLast;
                            if (groupedSplit.getDistance() < 0.5 * splitLength) {
                                groupedSplit.isMinMaxValid = false;
                                // The last group is always kept; only its flag differs. For
                                // example, a merged distance of 300 against a split length of 1000
                                // gives false.
                                groupedDistanceSplits.add(groupedSplit);
                                next = end;
                                reachedEnd = isLast;
                            }
                        }
                    }
                    else {
                        groupedDistanceSplits.add(groupedSplit);
                        next = end;
                        reachedEnd = isLast;
                    }
                    i = next;
                }
                // The displayed list is cleared and refilled only after the whole loop, under the
                // lock, so this method never leaves it half built.
                this.displayedDistanceSplits.clear();
                this.displayedDistanceSplits.addAll(groupedDistanceSplits);
            }
            else if (this.mode == 1) {
                // Mirrors the distance branch but compares the merged duration with half the split
                // length; a last group of exactly half is flagged valid because the first test
                // uses >=.
                final int itemsPerGroup = (int)(splitLength / this.groupDistance);
                int j = 0;
                int next;
                while (j < this.durationSplits.size()) {
                    final int groupEnd = j + itemsPerGroup;
                    int end;
                    boolean isLast;
                    if (groupEnd > this.durationSplits.size()) {
                        end = this.durationSplits.size();
                        isLast = true;
                    }
                    else {
                        end = groupEnd;
                        isLast = reachedEnd;
                    }
                    final SplitItem groupedSplit = SplitsCalculator.mergeSplits(splitLength, this.durationSplits.subList(j, end), null, false);
                    reachedEnd = isLast;
                    next = end;
                    if (isLast) {
                        if (groupedSplit.getDuration() >= 0.5 * splitLength) {
                            groupedSplit.isMinMaxValid = true;
                            groupedDurationSplits.add(groupedSplit);
                            next = end;
                            reachedEnd = isLast;
                        }
                        else {
                            next = end;
                            reachedEnd = isLast;
                            if (groupedSplit.getDuration() <= 0.5 * splitLength) {
                                groupedSplit.isMinMaxValid = false;
                                groupedDurationSplits.add(groupedSplit);
                                next = end;
                                reachedEnd = isLast;
                            }
                        }
                    }
                    else {
                        groupedDurationSplits.add(groupedSplit);
                        next = end;
                        reachedEnd = isLast;
                    }
                    j = next;
                }
                this.displayedDurationSplits.clear();
                this.displayedDurationSplits.addAll(groupedDurationSplits);
            }
        }
        else if (splitLength == this.groupDistance) {
            if (this.mode == 0) {
                this.displayedDistanceSplits.clear();
                this.displayedDistanceSplits.addAll(this.distanceSplits);
            }
            else if (this.mode == 1) {
                this.displayedDurationSplits.clear();
                this.displayedDurationSplits.addAll(this.durationSplits);
            }
        }
    }

    public float getSplitDistance() {
        return this.splitDistance;
    }

    /**
     * Stores the length that later auto-regrouping in addSplit uses, then regroups at once with
     * it.
     */
    public void setSplitDistance(final float splitDistance) {
        this.splitDistance = splitDistance;
        this.groupSplits(splitDistance);
    }

    /**
     * Sets only the group distance and does not regroup, so groupSplits must run afterwards to
     * refresh the displayed lists. Values other than 0 and 1 keep the previous group distance.
     */
    public void setMode(final int mode) {
        this.mode = mode;
        if (mode == 0) {
            if (!UserSettings2.getInstance().isMetricUnitSystem()) {
                this.setGroupDistance(160.9344f);
            }
            else {
                this.setGroupDistance(100.0f);
            }
        }
        else if (mode == 1) {
            this.setGroupDistance(10000.0f);
        }
    }

    /**
     * Holding the lock keeps addSplit from landing between restoring the defaults and emptying the
     * four lists.
     */
    public synchronized void reset() {
        this.initDefaults();
        this.distanceSplits.clear();
        this.durationSplits.clear();
        this.displayedDistanceSplits.clear();
        this.displayedDurationSplits.clear();
    }

    /**
     * Changes only the divisor used by groupSplits; the displayed lists stay as they are until the
     * next grouping.
     */
    public void setGroupDistance(final float groupDistance) {
        this.groupDistance = groupDistance;
    }
}
