package com.dradatro.android.common.behaviour2.rules;

import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.behaviour2.activity.BehaviourListener;
import com.dradatro.android.common.trigger.TriggerState;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule is checked against the stored state of its own behaviour plus any ids in getBehaviourIds.
 * The default adds no extra ids and no delay.
 */
public abstract class BehaviourRule {

    public List<Long> getBehaviourIds() {
        return new ArrayList<>();
    }
    
    /**
     * behaviour is null when getBehaviourId returns null. behaviours holds every loaded state,
     * keyed by id.
     */
    public abstract boolean isSatisfied(TriggerState behaviour, LongSparseArray<TriggerState> behaviours);

    public abstract void onSatisfied(BehaviourListener listener);

    /**
     * Delay in milliseconds before a satisfied rule is executed.
     * 
     * @return the rule delay in milliseconds
     */
    public long getDelay() {
        return 0;
    }

    public abstract Long getBehaviourId();
}
