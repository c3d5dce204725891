/*
 * Shows a dialog that lets the user pick one of several sessions by id, then broadcasts the pick.
 * onCreateDialog queries the content provider for the given ids ordered by start time, and an
 * adapter reads that cursor row by row to show duration, distance, start date and a sport icon.
 * Choosing a row reads the same cursor at that position and posts a sticky SessionSlot on the
 * default EventBus. The adapter, the click listener and the dismiss handlers share one cursor, so
 * it has to stay open until the dialog goes away.
 */
package com.dradatro.android.tablet.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.tablet.CalendarWeekData;
import com.dradatro.android.tablet.model.SessionSlot;
import com.dradatro.android.common.util.UnitFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class ChooseSessionDialogFragment extends DialogFragment {

	/**
	 * Kept so onDismiss can close the cursor that onCreateDialog opened.
	 */
	private Cursor mCursor;

	/**
	 * Ids go into the arguments bundle so they survive the fragment being recreated;
	 * onCreateDialog reads them back under the key ids.
	 */
	public static ChooseSessionDialogFragment newInstance(ArrayList<Integer> ids) {
		ChooseSessionDialogFragment f = new ChooseSessionDialogFragment();

		Bundle args = new Bundle();
		args.putIntegerArrayList("ids", ids);
		f.setArguments(args);
		
		return f;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Ids [3, 8] become "3,8", giving the selection _ID IN (3,8); rows come back sorted by
		// startTime, and that order is the list order.
		String ids = TextUtils.join(",", getArguments().getIntegerArrayList("ids"));
		
		final Cursor cursor = getActivity().getContentResolver().query(
			DradatroContentProvider.sessionsUri,
			new String[] {
				"_ID",
				"distance", 
				"runtime",
				"startTime", 
				"sportType", 
				"workoutType", 
				"distance" 
			},
			"_ID IN (" + ids + ")",
			null,
			"startTime"
		);
		mCursor = cursor;
				
		// One formatter and one calendar serve every row and the click handler, all of which run
		// on the UI thread.
		final DateFormat df = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT);
		final Calendar cal = Calendar.getInstance();
		
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // The adapter holds no items of its own; getCount and getView are overridden so the cursor
        // alone supplies rows, with list position n read from cursor row n.
        ArrayAdapter<CalendarWeekData> adapter = new ArrayAdapter<CalendarWeekData>(getActivity(), R.layout.list_item_choose_session) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row view is reused when the list hands one back; a new one is
				// inflated only otherwise.
				if (convertView == null) 
				{
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_choose_session, null); 
				}
				
				cursor.moveToPosition(position);
				
				int sportTypeId = cursor.getInt(cursor.getColumnIndex("sportType"));
				long duration = cursor.getLong(cursor.getColumnIndex("runtime"));
				int distance = cursor.getInt(cursor.getColumnIndex("distance"));
				long time = cursor.getLong(cursor.getColumnIndex("startTime"));
				
				TextView tvLabel = (TextView) convertView.findViewById(R.id.list_item_choose_session_label);
				TextView tvDate = (TextView) convertView.findViewById(R.id.list_item_choose_session_date);
				ImageView imageView = (ImageView) convertView.findViewById(R.id.list_item_choose_session_image);
				
				tvLabel.setText(UnitFormatter.formatDuration(duration) + " - " + UnitFormatter.formatDistanceWithUnit((float) distance, getActivity()));
				
				cal.setTimeInMillis(time);
				tvDate.setText(df.format(cal.getTime()));
				
				imageView.setImageResource(UnitFormatter.sportTypeIconResId(sportTypeId, getContext()));
				
				return convertView;
			}

			@Override
			public int getCount() {
				return cursor.getCount();
			}
		};
        
        DialogInterface.OnClickListener selectedListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
            	// The clicked index equals the cursor row because the adapter maps positions
            	// straight onto rows.
            	cursor.moveToPosition(item);
            	int id = cursor.getInt(cursor.getColumnIndex("_ID"));
            	long sessionStartTime = cursor.getLong(cursor.getColumnIndex("startTime"));
            	long distance = cursor.getLong(cursor.getColumnIndex("distance"));
            	cal.setTimeInMillis(sessionStartTime);
            	
            	// Same day key as CalendarWeekView's dayKeys, year * 1000 + day of year: day 45
            	// gives year * 1000 + 45, so keys compare in date order.
            	int selectedDay = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
            	
            	// A session counts as manual when its workout type is ManualEntry or when it has
            	// no recorded distance.
            	boolean isManualEntry = WorkoutType.Type.getType(cursor.getInt(cursor.getColumnIndex("workoutType"))) == WorkoutType.Type.ManualEntry 
            			|| distance == 0;
            	
        		// Posted sticky so a subscriber that registers after the dialog closes still
        		// receives the last selection.
        		EventBus.getDefault().postSticky(new SessionSlot(id, selectedDay, isManualEntry));
            	
            	if (cursor != null) {
            		cursor.close();
            	}
            }
        };
        
        
        builder.setAdapter(adapter, selectedListener);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setTitle(R.string.activity);
        
        final AlertDialog dialog = builder.create();
        
        // Closes the cursor however the dialog ends, including Cancel or back, where no row was
        // clicked.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (cursor != null) {
					cursor.close();
				}
			}
		});
        
        return dialog; 
    }

	/**
	 * Closes the cursor again on the fragment's own dismiss path as well.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mCursor != null) {
			mCursor.close();
		}
	}
}
