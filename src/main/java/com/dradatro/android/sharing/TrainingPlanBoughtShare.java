/*
 * Builds the share payload for a bought training plan: key "TrainingPlan.bought" on the training
 * plan endpoint, carrying the plan id.
 */
package com.dradatro.android.sharing;

import com.dradatro.android.common.sharing.data.SharingData;
import com.dradatro.android.webservice.constants.ApiEndpoints;

public class TrainingPlanBoughtShare extends SharingData {
    public TrainingPlanBoughtShare(int trainingPlanId) {
        super("TrainingPlan.bought", ApiEndpoints.TRAINING_PLAN, false);
        setBoughtTrainingPlanId(trainingPlanId);
    }
}
