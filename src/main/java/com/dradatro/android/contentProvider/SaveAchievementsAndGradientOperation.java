/*
 * Saves the end-of-session results for one session: gradient data, fastest-split achievements,
 * workout type and sub-type, gradient zones when any zone is valid, and the session's used mark.
 * All writes run between dataManager.begin and commit. An exception at any step leads to rollback
 * and an error log instead of commit, and execute returns normally either way.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.util.FastestSplitUtils;

class SaveAchievementsAndGradientOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	final ContentProviderDataManager dataManager;
	final GradientData gradientData;
	final CurrentSessionModel session;
	final long sessionId;
	final FastestSplitUtils.SplitResults splitResults;
	final long userId;

	@Override
	public void execute()
	{
		try
		{
			dataManager.begin();
			LoggerFacade.warning("ContentProviderDataMgr", "endSession");
			dataManager.saveGradientAsync(sessionId, userId, true, session, gradientData);
			dataManager.insertAchievements(sessionId, splitResults);
			// The workout type and sub-type are read from the session model's holders when execute
			// runs, not when the operation is constructed.
			dataManager.setWorkoutType(sessionId, session.workoutType.get(), session.workoutSubType.get());
			// Zones are saved if at least one of downward, upward or flat passes isValid(true);
			// with all three invalid, no zone rows are written.
			if (gradientData.getDownwardZone().isValid(true) || gradientData.getUpwardZone().isValid(true) || gradientData.getFlatZone().isValid(true))
			{
				dataManager.saveGradientZones(gradientData, sessionId);
			}
			dataManager.markSessionUsed(session.sessionState);
			dataManager.commit();
			return;
		}
		catch (Exception exception)
		{
			dataManager.rollback();
			LegacyLogger.error("dradatro", "GradientZonesContentProvider::setGradientZone, exception", exception);
		}
	}

	SaveAchievementsAndGradientOperation(ContentProviderDataManager manager, long sessionId, long userId, CurrentSessionModel session, GradientData gradientData, FastestSplitUtils.SplitResults splitResults)
	{
		manager.super();
		this.dataManager = manager;
		this.sessionId = sessionId;
		this.userId = userId;
		this.session = session;
		this.gradientData = gradientData;
		this.splitResults = splitResults;
	}
}
