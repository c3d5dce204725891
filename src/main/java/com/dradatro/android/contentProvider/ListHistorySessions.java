/*
 * Reads sessions matching a caller-built selection and turns each row into a HistorySession
 * holding its id, distance and sport type. The caller's projection must include the _ID, sportType
 * and distance columns, since each one is looked up by name for every row.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.equipment.data.data.HistorySession;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class ListHistorySessions extends BaseContentProviderManager.ContentProviderManagerOperation<List<HistorySession>>
{
	final ContentProviderDataManager manager;
	final String[] projection;
	final StringBuilder selection;
	
	ListHistorySessions(ContentProviderDataManager manager, final String[] projection, final StringBuilder selection)
	{
		manager.super();
		this.manager = manager;
		
		this.projection = projection;
		this.selection = selection;
	}
	
	@Override
	public void execute()
	{
		// Stays the empty result when the provider returns a null cursor.
		List<HistorySession> historySessions = new LinkedList<HistorySession>();
		
		Cursor c = this.manager.context.getContentResolver().query(DradatroContentProvider.sessionsUri, projection, selection.toString(), null, null);
		if (c != null)
		{
			try
			{
		        int sessionId, sportType;
		        float distance;
		        // Replaced by an ArrayList once a cursor exists, and rows are appended in cursor
		        // order.
		        historySessions = new ArrayList<HistorySession>();
		        while (c.moveToNext()) 
		        {
		            sessionId = c.getInt(c.getColumnIndex("_ID"));
		            sportType = c.getInt(c.getColumnIndex("sportType"));
		            distance = c.getFloat(c.getColumnIndex("distance"));
		            
		            historySessions.add(new HistorySession(sessionId, distance, sportType));
		        }
			}
			finally
			{
				// Closed in finally so the cursor is released even if a column read fails.
				ContentProviderDataManager.closeCursor(c);
			}
		}
		
		setResult(historySessions);
	}
}
