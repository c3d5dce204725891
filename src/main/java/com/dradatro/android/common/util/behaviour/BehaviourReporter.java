/*
 * Counts user behaviours by id in the store reached through BehaviourContentProviderManager, doing
 * all store work in AsyncTasks so callers return at once. evaluateRules loads the behaviour along
 * with the ids its conditions ask for, bumps its count, waits for the host screen to be started,
 * queues a BehaviourRuleTask for each condition that evaluates true, then saves the count with a
 * timestamp. incrementBehaviour only bumps and saves the count, and the remaining public methods
 * delegate to one of these two.
 */
package com.dradatro.android.common.util.behaviour;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.contentProvider.behaviour.BehaviourContentProviderManager;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.ui.activities.base.ActivityHost;
import com.dradatro.android.common.util.logging.LegacyLogger;

import java.util.ArrayList;
import java.util.List;

public class BehaviourReporter {
    public static <T> void evaluateRules(final long behaviourId, final ActivityHost host, final TriggerCondition... conditions) {
        // Started with execute(), which by default uses AsyncTask's shared serial executor, so the
        // waiting loop below can hold back other tasks started the same way.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                List<Long> requestedValues = new ArrayList<>();
                // The behaviour's own id goes first, then every id each condition requests;
                // duplicates are not removed.
                requestedValues.add(behaviourId);

                if(conditions != null) {
                    for(TriggerCondition rule : conditions) {
                        for(Long id : rule.getRequestedIds()) {
                            requestedValues.add(id);
                        }
                    }
                }

                final Activity activity = host.getActivity();
                // Without an activity there is no context to reach the store, so nothing is
                // counted or saved.
                if(activity == null) {
                    return null;
                }
                final LongSparseArray<TriggerState> state = BehaviourContentProviderManager.getInstance(activity.getApplicationContext())
                                                                                           .getBehaviours(requestedValues);
                // The returned array is expected to hold an entry for behaviourId, since that id
                // is always requested.
                final TriggerState currentState = state.get(behaviourId);
                currentState.incrementCount();

                try {
                    int count = 0;
                    // Polls every 200 ms until the host is started; count passes the check at 0,
                    // 200, … 5000, so after 26 sleeps the wait ends near 5.2 seconds. An interrupt
                    // is logged and polling continues.
                    while(!host.isStarted()) {
                        if(count <= 5000) {
                            count += 200;
                            try {
                                Thread.sleep(200);
                            } catch(InterruptedException e) {
                                LegacyLogger.error("BehaviourReporterUtil",
                                            "Error during waiting for activity to be visible",
                                            e);
                            }
                        } else {
                            break;
                        }
                    }

                    if(conditions != null) {
                        for(TriggerCondition rule : conditions) {
                            if(host == null) {
                                break;
                            }
                            // A condition is evaluated only while the host is started, so after a
                            // timed-out wait none is queued, yet the count is still saved.
                            if(host.isStarted()) {
                                if(rule.evaluate(state)) {
                                    host.getTaskQueue().enqueue(new BehaviourRuleTask(rule));
                                }
                            }
                        }
                    }

                    // Set after evaluation, so conditions see the incremented count but the
                    // previous last-update time.
                    currentState.setLastUpdate(System.currentTimeMillis());
                    BehaviourContentProviderManager.getInstance(host.getActivity()
                                                                    .getApplicationContext()).saveBehaviour(currentState);
                } catch(NullPointerException e) {
                    // Only null dereferences inside the try are caught, for example
                    // host.getActivity() returning null by save time; the count is then not saved.
                    LegacyLogger.error("BehaviourReporterUtil",
                                "NPE during evalation of rules in BehaviourReporterUtil",
                                e);
                }
                return null;
            }
        }.execute();
    }

    public static void incrementBehaviour(final long behaviourId, final Context context) {
        // A null context is ignored without counting.
        if(context == null) {
            return;
        }

        // Only the application context is used inside the task, so the passed context, possibly an
        // activity, is not held by it.
        final Context appContext = context.getApplicationContext();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                TriggerState state = BehaviourContentProviderManager.getInstance(appContext).getBehaviour(behaviourId);
                state.incrementCount();
                state.setLastUpdate(System.currentTimeMillis());
                BehaviourContentProviderManager.getInstance(appContext).saveBehaviour(state);
                return null;
            }
        }.execute();
    }

    /**
     * Counts the behaviour: on a screen that runs rules (an {@link ActivityHost}) as
     * {@link #evaluateRules} does, elsewhere as {@link #incrementBehaviour}.
     */
    public static void report(final long behaviourId, final Context context) {
        // An ActivityHost context goes through evaluateRules with an empty conditions array, so
        // the count is saved after the start wait but nothing is queued.
        if (context instanceof ActivityHost) {
            evaluateRules(behaviourId, (ActivityHost) context);
        } else {
            incrementBehaviour(behaviourId, context);
        }
    }

    /**
     * Counts the behaviour and queues the rules it now satisfies on the screen.
     */
    public static void report(final long behaviourId, final ActivityHost host, final TriggerCondition... conditions) {
        evaluateRules(behaviourId, host, conditions);
    }

    /**
     * Always takes the plain counting path, even when the context is an ActivityHost.
     */
    public static void reportEvent(final long behaviourId, final Context context) {
        incrementBehaviour(behaviourId, context);
    }

    public static void reportBehaviour(final long behaviourId, final Context context) {
        report(behaviourId, context);
    }

    /**
     * This and each method below pass their arguments straight to evaluateRules.
     */
    public static void reportBehaviour(final long behaviourId, final ActivityHost host, final TriggerCondition... conditions) {
        evaluateRules(behaviourId, host, conditions);
    }

    public static void reportBehaviourWithHints(final long behaviourId, final ActivityHost host, final TriggerCondition... conditions) {
        evaluateRules(behaviourId, host, conditions);
    }

    public static void evaluate(final long behaviourId, final ActivityHost host, final TriggerCondition... conditions) {
        evaluateRules(behaviourId, host, conditions);
    }

    public static void register(final long behaviourId, final ActivityHost host, final TriggerCondition... conditions) {
        evaluateRules(behaviourId, host, conditions);
    }

    public static void registerRules(final long behaviourId, final ActivityHost host, final TriggerCondition... conditions) {
        evaluateRules(behaviourId, host, conditions);
    }

    public static void registerCondition(final long behaviourId, final ActivityHost host, final TriggerCondition... conditions) {
        evaluateRules(behaviourId, host, conditions);
    }
}
