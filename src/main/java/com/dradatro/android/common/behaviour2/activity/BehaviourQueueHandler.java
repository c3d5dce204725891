/*
 * Runs a queue of BehaviourRule objects one at a time. A worker-thread handler checks the head
 * rule against behaviour states loaded from the content provider. A satisfied rule runs on the
 * main thread after its delay, is then removed, and the next rule is checked. The chain runs only
 * while the handler is active and queueEnabled is set; setActive(true) starts it, and the
 * processing flag stops a second chain from starting. Separately, updateBehaviour posts a count
 * increment and a timestamp for a stored behaviour to the worker thread.
 */
package com.dradatro.android.common.behaviour2.activity;

import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.contentProvider.behaviour.BehaviourContentProviderManager;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.util.HandlerProvider;
import com.dradatro.android.common.behaviour2.rules.BehaviourRule;
import com.dradatro.android.logging.LoggerFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

abstract class BehaviourQueueHandler implements BehaviourListener {

    private final static String TAG = "c"; 

    private volatile BlockingQueue<BehaviourRule> queue = new LinkedBlockingQueue<>();
    private Handler uiHandler = HandlerProvider.getInstance().getMainHandler();
    private Handler queueHandler = HandlerProvider.getInstance().getThreadHandler("handlerFocusQueue");
    private boolean queueEnabled = true;
    private boolean active = false;
    /**
     * True while a check-and-run chain is posted or running. It is cleared when the queue empties,
     * the handler is inactive or a rule cannot run, and setActive(true) then restarts the chain.
     */
    private boolean processing = false;
    private BehaviourListener listener;

    /**
     * The handler passes itself as the listener to each satisfied rule.
     */
    public BehaviourQueueHandler() {
        this.listener = this;
    }

    /**
     * Passing false cancels nothing already posted; the main-thread step and the next processQueue
     * call see active as false and end the chain.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            startProcessing();
        }
    }

    /**
     * A check that is already posted then finds no head rule and clears the processing flag.
     */
    public void clearQueue() {
        queue.clear();
        processQueue();
    }

    @Override
    protected void finalize() throws Throwable {
        clearQueue();
        queueHandler.removeCallbacksAndMessages(this);
    }

    /**
     * Starts processing the queue unless it is already being processed.
     */
    private synchronized void startProcessing() {
        if (!processing) {
            processing = true;
            processQueue();
        }
    }

    /**
     * Checks the rule at the head of the queue. A satisfied rule is run on the UI thread after its delay, an
     * unsatisfied one is dropped and the next rule is checked.
     */
    private synchronized void processQueue() {
        if (!queueEnabled || !active) {
            processing = false;
        } else if (queue.size() > 0) {
            // The handler itself is the token, which lets finalize remove pending checks with
            // removeCallbacksAndMessages(this). The time is "now", so the check runs as soon as
            // the worker thread is free.
            queueHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    // Peek rather than poll: the rule stays at the head until it has run or failed
                    // its check, so a rule blocked by canRun is kept for the next activation.
                    final BehaviourRule rule = queue.peek();
                    if (rule == null) {
                        processing = false;
                        return;
                    }
                    
                    // The rule's own id and the extra ids it depends on are loaded in one query.
                    // For example, extra ids [5, 7] and own id 3 give a lookup of [5, 7, 3], and
                    // the state for 3 is passed first to isSatisfied.
                    List<Long> allBehaviourIds = new ArrayList<>(rule.getBehaviourIds());
                    Long behaviourId = rule.getBehaviourId();
                    if (behaviourId != null) {
                        allBehaviourIds.add(behaviourId);
                    }
                    LongSparseArray<TriggerState> behaviours = BehaviourContentProviderManager.getInstance().getBehaviours(allBehaviourIds);
                    if (rule.isSatisfied(behaviourId != null ? behaviours.get(behaviourId) : null, behaviours)) {
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the main thread because the activity may have
                                // started finishing, or the handler may have been deactivated,
                                // during the delay. On failure the rule stays queued.
                                if (canRun(rule) && queueEnabled && active) {
                                    // Only a rule with a non-null behaviour id gets its stored
                                    // behaviour updated here.
                                    if (behaviourId != null) {
                                        postBehaviourUpdate(behaviourId);
                                    }
                                    // Removed before onSatisfied and processQueue so that the next
                                    // check sees the following rule.
                                    queue.poll();
                                    rule.onSatisfied(listener);
                                    processQueue();
                                } else {
                                    LoggerFacade.e(TAG, "BehaviourQueueHandler: rules.onSatisfied not called because of UI issue!");
                                    processing = false;
                                }
                            }
                        }, rule.getDelay());
                    } else {
                        // An unsatisfied rule is dropped and not tried again.
                        queue.poll();
                        processQueue();
                    }
                }
            }, BehaviourQueueHandler.this, SystemClock.uptimeMillis());
        } else {
            processing = false;
        }
    }

    /**
     * Posts an update of the stored behaviour to the queue thread.
     * 
     * @param behaviourId
     *            The id of the behaviour we create an update for.
     */
    private void postBehaviourUpdate(final long behaviourId) {
        queueHandler.post(new Runnable() {
            @Override
            public void run() {
                applyBehaviourUpdate(behaviourId);
            }
        });
    }

    /**
     * Runs on the worker thread. It increments the stored behaviour's count, stamps the current
     * wall-clock time, and saves it.
     */
    private void applyBehaviourUpdate(long behaviourId) {
        TriggerState behaviour = BehaviourContentProviderManager.getInstance().getBehaviour(behaviourId);
        behaviour.incrementCount();
        behaviour.setLastUpdate(System.currentTimeMillis());
        BehaviourContentProviderManager.getInstance().saveBehaviour(behaviour);
    }

    /**
     * Runs asynchronously whether or not the handler is active; the update is applied later on the
     * worker thread.
     */
    public void updateBehaviour(long behaviourId) {
        postBehaviourUpdate(behaviourId);
    }

    /**
     * Checked on the main thread just before a satisfied rule runs. Returning false ends
     * processing and keeps the rule queued.
     */
    protected abstract boolean canRun(BehaviourRule triggerRule);
}
