/*
 * Builds share data for a bought training plan, sent to the training plan social endpoint with the
 * plan's id.
 */
package com.dradatro.android.sharing.events;

import com.dradatro.android.common.sharing.data.ShareData;
import com.dradatro.android.webservice.endpoint.Endpoint;

public class TrainingPlanBought extends ShareData
{
	public TrainingPlanBought(int id)
	{
		super("TrainingPlan.bought", Endpoint.SOCIAL_TRAINING_PLAN_V2, false);

		setId(id);
	}
}
