/*
 * Lists the sessions whose ids are passed in, queried from the session content URI and ordered by
 * start time. Each row shows duration, distance, date and a sport-type image. Tapping a row posts
 * a sticky HistorySessionSelectedEvent. A single cursor is shared by the row renderer and the
 * click handler, both of which treat list positions as cursor row positions. The click handler,
 * the dialog's dismiss listener and the fragment's onDismiss each close the cursor.
 */
package com.dradatro.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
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
import com.dradatro.android.data.MinimalSession;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.ui.HistorySessionSelectedEvent;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroFormatter;
import com.dradatro.android.viewmodel.converter.SPORTTYPEIMAGESWITCH;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChooseSessionDialogFragment extends DialogFragment {

	/**
	 * Holds the same cursor as the local variable so that the fragment-level onDismiss can close
	 * it.
	 */
	private Cursor mCursor;

	public static ChooseSessionDialogFragment newInstance(final ArrayList<Integer> sessionIds) {
		final ChooseSessionDialogFragment fragment = new ChooseSessionDialogFragment();

		final Bundle args = new Bundle();
		args.putIntegerArrayList("ids", sessionIds);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final List<Integer> items = getArguments().getIntegerArrayList("ids");
		// Builds the IN list: ids [3, 7, 12] become "3,7,12", giving the clause "_ID IN (3,7,12)".
		final String selection = TextUtils.join(",", items);

		final ContentResolver resolver = getActivity().getContentResolver();
		// Ordering by startTime ascending fixes the row order that the list positions and click
		// indices follow.
		final Cursor cursor = resolver.query(
				DradatroContentProvider.CONTENT_URI_SESSION,
				new String[] {
						"_ID", "distance", "runtime",
						"startTime", "sportType",
						"workoutType", "distance"
				},
				"_ID IN (" + selection + ")", null, "startTime"
				);
		mCursor = cursor;

		// One formatter and one Calendar serve every row and every click; each use resets the
		// Calendar's time before reading it.
		final DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		final Calendar calendar = Calendar.getInstance();


		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Rows come from the cursor rather than from the adapter's own item list, which getCount
		// and getView bypass.
		final ArrayAdapter<MinimalSession> adapter = new ArrayAdapter<MinimalSession>(getActivity(), R.layout.list_item_choose_session) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;

				// Inflates only when the list offers no recycled view; a recycled view is
				// overwritten in full below.
				if(view == null) {
					final LayoutInflater inflater = LayoutInflater.from(getActivity());
					view = inflater.inflate(R.layout.list_item_choose_session, null);
				}

				// Moves to the row for this position before reading its columns.
				cursor.moveToPosition(position);

				final int sportType = cursor.getInt(cursor.getColumnIndex("sportType"));
				final long runtime = cursor.getLong(cursor.getColumnIndex("runtime"));
				final int distance = cursor.getInt(cursor.getColumnIndex("distance"));
				final long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));

				final TextView labelView = (TextView) view.findViewById(R.id.list_item_choose_session_label);
				final TextView dateView = (TextView) view.findViewById(R.id.list_item_choose_session_date);
				final ImageView imageView = (ImageView) view.findViewById(R.id.list_item_choose_session_image);

				labelView.setText(DradatroFormatter.formatDuration(runtime) + " - " + DradatroFormatter.formatDistanceWithUnit(distance, getActivity()));
				calendar.setTimeInMillis(startTime);
				dateView.setText(df.format(calendar.getTime()));

				// Resolves the drawable by name: "sporttype" followed by the value from
				// forwardToOtherSportType, looked up in the app package.
				String sportTypeImageIdentifier = "sporttype" + SPORTTYPEIMAGESWITCH.forwardToOtherSportType(sportType);
				imageView.setImageResource(getContext().getResources().getIdentifier(sportTypeImageIdentifier,"drawable", getActivity().getPackageName()));

				return view;
			}

			@Override
			public int getCount() {
				// The list length is the number of rows the query returned.
				return cursor.getCount();
			}
		};

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// navigate to selected session
				cursor.moveToPosition(which);

				final int sessionId = cursor.getInt(cursor.getColumnIndex("_ID"));
				final long startTimeUtc = cursor.getLong(cursor.getColumnIndex("startTime"));
				final long distance = cursor.getLong(cursor.getColumnIndex("distance"));

				calendar.setTimeInMillis(startTimeUtc);
				// Packs the date into one int as year * 1000 + day of year. Day of year runs from
				// 1 to 366, so it fits in the last three digits; year Y and day 45 give Y * 1000 +
				// 45.
				final int day = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
				final WorkoutType.Type workoutType = WorkoutType.Type.getType(cursor.getInt(cursor.getColumnIndex("workoutType")));
				// A session counts as manual when its workout type is ManualEntry or when its
				// recorded distance is zero.
				boolean isManual = workoutType == WorkoutType.Type.ManualEntry || distance == 0;

				// postSticky keeps the event, so a subscriber that registers later still receives
				// the latest selection.
				EventBus.getDefault().postSticky(new HistorySessionSelectedEvent(sessionId, day, isManual));

				// Closes the cursor once the selection has been read; the dismiss handlers below
				// also close it.
				if (cursor != null) {
					cursor.close();
				}
			}
		});

		builder.setNegativeButton(R.string.cancel, null);
		builder.setTitle(R.string.activity);

		final AlertDialog dialog = builder.create();
		// Closes the cursor when the dialog itself is dismissed, including when the user cancels.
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

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mCursor != null) {
			mCursor.close();
		}
	}
}
