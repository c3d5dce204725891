/*
 * Builds the share payload for a finished training plan session, keyed
 * "TrainingPlan.Session.completed" on the training plan endpoint with the session and plan ids.
 * The completed flag lives on this object, not in the base class, and stays false until
 * setCompleted is called.
 */
package com.dradatro.android.sharing;

import com.dradatro.android.common.sharing.data.SharingData;
import com.dradatro.android.webservice.constants.ApiEndpoints;

public class TrainingPlanSessionShare extends SharingData {
    public TrainingPlanSessionShare(int trainingPlanId, long sessionId) {
        super("TrainingPlan.Session.completed", ApiEndpoints.TRAINING_PLAN, false);
        setSessionId(sessionId);
        setTrainingPlanId(trainingPlanId);
    }

    /** Whether the shared session completed its training plan. */
    private boolean completed;

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isCompleted() {
        return completed;
    }
}
