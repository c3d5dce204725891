/*
 * Builds share data for a completed training plan session, sent to the training plan social
 * endpoint with both the plan id and the session id.
 */
package com.dradatro.android.sharing.events;

import com.dradatro.android.common.sharing.data.ShareData;
import com.dradatro.android.webservice.endpoint.Endpoint;

public class TrainingPlanSessionCompleted extends ShareData
{
	public TrainingPlanSessionCompleted(int trainingPlanId, long trainingSessionId)
	{
		super("TrainingPlan.Session.completed", Endpoint.SOCIAL_TRAINING_PLAN_V2, false);

		setSessionId(trainingSessionId);
		setTrainingPlanId(trainingPlanId);
	}
}
