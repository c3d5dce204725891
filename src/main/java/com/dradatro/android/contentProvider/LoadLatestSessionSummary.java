/*
 * Builds a summary of the user's most recent session, chosen by the latest endTime among rows that
 * pass the manager's user session filter. Rather than using a shared converter, it copies a fixed
 * set of columns into a fresh SessionSummary one setter at a time. The caller's projection must
 * therefore contain every column read below. With no matching row the result is null.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.data.bolt.SessionSummary;

class LoadLatestSessionSummary extends BaseContentProviderManager.ContentProviderManagerOperation<SessionSummary>
{
	final ContentProviderDataManager manager;
	final String[] projection;
	final long userId;
	
	LoadLatestSessionSummary(ContentProviderDataManager manager, final String[] projection, final long userId)
	{
		manager.super();
		this.manager = manager;
		
		this.projection = projection;
		this.userId = userId;
	}
	
	@Override
	public void execute()
	{
		SessionSummary summary = null;
		
		Cursor c = null;
		try
		{
			final String SELECT = this.manager.buildUserSessionFilter(userId).toString();
			// LIMIT 1 rides on the sort clause, so only the top row by endTime is requested.
			final String ORDER_BY = "endTime DESC LIMIT 1";
			
			c = this.manager.context.getContentResolver().query(DradatroContentProvider.sessionsUri, projection, SELECT, null, ORDER_BY);
			if ((c != null) && c.moveToFirst())
			{
				summary = new SessionSummary();
				
				summary.setSportType(c.getInt(c.getColumnIndex("sportType")));
				// The runtime column feeds the summary's duration, and avgPulse feeds its average
				// heart rate.
				summary.setDuration(c.getLong(c.getColumnIndex("runtime")));
				summary.setDistance(c.getFloat(c.getColumnIndex("distance")));
				summary.setCalories(c.getInt(c.getColumnIndex("calories")));
				summary.setDehydration(c.getInt(c.getColumnIndex("dehydration")));
				summary.setAvgSpeed(c.getFloat(c.getColumnIndex("avgSpeed")));
				summary.setAdditionalInfoWeather(c.getInt(c.getColumnIndex("weatherId")));
				summary.setAdditionalInfoFeeling(c.getInt(c.getColumnIndex("feelingId")));
				summary.setAvgHeartRate(c.getInt(c.getColumnIndex("avgPulse")));
				summary.setAdditionalInfoTemperature(c.getFloat(c.getColumnIndex("temperature")));
				summary.setAdditionalInfoSurface(c.getInt(c.getColumnIndex("surfaceId")));
				summary.setElevationGain(c.getInt(c.getColumnIndex("elevationGain")));
			}
		}
		finally
		{
			// Runs before setResult, so the cursor is closed whether or not a row was found.
			CursorHelper.closeCursor(c);
		}

		setResult(summary);
	}
}
