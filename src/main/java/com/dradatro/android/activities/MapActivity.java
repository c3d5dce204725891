/*
 * Shows a stored session's GPS trace on a map. The session id from the intent is used to load that
 * session's row from the content provider, and its trace blob is decoded into points whose
 * bounding box is computed. SessionHistoryMapFragment is placed in the container, and both values
 * are handed out through the GpsTraceProvider methods.
 */
package com.dradatro.android.activities;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.fragments.SessionHistoryMapFragment;
import com.dradatro.android.pro2.R;
import com.dradatro.android.ui.provider.GpsTraceProvider;
import com.dradatro.android.util.TraceUtil;

import java.util.LinkedList;
import java.util.List;

public class MapActivity extends WearableActivity implements GpsTraceProvider {

	public static final String EXTRA_SESSION_ID = "sessionId";

	private static final String TAG = "MapActivity";

	private LinkedList<LatLng> gpsTrace;
	private LatLngBounds gpsTraceBounds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		// getInt yields 0 when the extras do not contain the key.
		final int sessionId = getIntent().getExtras().getInt(EXTRA_SESSION_ID);

		Cursor cursor = getContentResolver().query(
				DradatroContentProvider.CONTENT_URI_SESSIONS,
				null,
				"_ID = ?",
				new String[] { String.valueOf(sessionId) },
				null, null);

		// If the query returns no cursor or no matching row, gpsTrace and gpsTraceBounds stay
		// null, and both getters return null.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				byte[] data = cursor.getBlob(cursor.getColumnIndex("gpsTrace"));
				gpsTrace = TraceUtil.decodeGpsTraceForMaps(data);

				// Every decoded point is added, so the bounds are the smallest box holding the
				// whole trace.
				LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
				for (LatLng latLng : gpsTrace) {
					boundsBuilder.include(latLng);
				}
				if (!gpsTrace.isEmpty()) {
					gpsTraceBounds = boundsBuilder.build();
				}
			}
			// The cursor is closed whether or not a row was found.
			cursor.close();
		}

		// On recreation the FragmentManager restores the earlier fragment, so a new one is added
		// only on first creation.
		if (savedInstanceState == null) {
			final Fragment f = SessionHistoryMapFragment.newInstance();
			getFragmentManager().beginTransaction().replace(R.id.container, f).commit();
		}
	}


	@Override
	public List<LatLng> getGpsTrace() {
		return gpsTrace;
	}

	@Override
	public LatLngBounds getTraceBounds() {
		return gpsTraceBounds;
	}
}
