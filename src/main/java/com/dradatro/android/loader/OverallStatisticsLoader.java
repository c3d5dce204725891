/*
 * Loads session totals (row count and summed runtime, calories, cheerings and distance) from the
 * session content provider through a support CursorLoader, and copies them into observable fields
 * of the history view model. The constructor registers this object with the activity's loader
 * manager. The loader manager then calls onCreateLoader to build the aggregate query and
 * onLoadFinished with the resulting cursor.
 */
package com.dradatro.android.loader;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;

import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.viewmodel.HistoryViewModel;

public class OverallStatisticsLoader implements LoaderManager.LoaderCallbacks<Cursor>{
	
	private FragmentActivity activity;
	private HistoryViewModel historyViewModel;
	private int loaderId;
	
	public OverallStatisticsLoader(HistoryViewModel historyViewModel, FragmentActivity activity, int loaderId) {
		this.historyViewModel = historyViewModel;
		this.activity = activity;
		this.loaderId = 1;
		activity.getSupportLoaderManager().initLoader(1, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Aggregate SQL expressions with aliases. onLoadFinished finds the columns by these alias
		// names, so a renamed alias has to be renamed there too.
		String[] columns = new String[] {
    			"COUNT(*) AS sessionCount",
    			"SUM(runtime) AS sumRuntime",
    			"SUM(calories) AS sumCalories", 
    			"SUM(numberOfCheeringsReceived) AS sumCheerings",
    			"SUM(distance) AS sumDistance"};
		return new CursorLoader (activity, 
								 DradatroContentProvider.SESSION_CONTENT_URI, //URI for this app 
								 columns, //columns that will be returned 
								 null, //selection, null for all rows
								 null, //selection args
								 null); //order by columns
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// An aggregate query without a selection yields a single row. moveToFirst returns false on
		// an empty cursor, and in that case the view model keeps its previous values.
		if (data != null && data.moveToFirst() == true) {
			historyViewModel.overallDistance.set(data.getLong(data.getColumnIndex("sumDistance")));
			historyViewModel.overallCalories.set((long) data.getInt(data.getColumnIndex("sumCalories")));
			historyViewModel.overallCheerings.set(data.getInt(data.getColumnIndex("sumCheerings")));
			historyViewModel.overallDuration.set(data.getLong(data.getColumnIndex("sumRuntime")));
			historyViewModel.overallSessionCount.set(data.getInt(data.getColumnIndex("sessionCount")));		
			
			//set content Uri for session data
			data.setNotificationUri(activity.getContentResolver(), DradatroContentProvider.SESSION_CONTENT_URI);
		}
		else {
			Log.e("Android Loader", "Cursor null or no Session-Data");
		}
		
	}

	/**
	 * Nothing to release, because the values were already copied out of the cursor into the view
	 * model.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

}
