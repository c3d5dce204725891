/*
 * Second step of the session load. The loader reads the id, flags, start time, trace counts and
 * sport type from the bundle, then runs loadSessionData off the main thread. The result goes to
 * showSessionData when the loader manager delivers it.
 */
package com.dradatro.android.fragments;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.dradatro.android.data.bolt.SessionData;

class SessionDataLoaderCallbacks
        implements LoaderManager.LoaderCallbacks {
    final SessionPreviewFragment fragment;

    SessionDataLoaderCallbacks(SessionPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadFinished(Loader loader, Object object) {
        SessionData data = (SessionData) object;
        // Delivered by the loader manager on the main thread, so showSessionData may update views.
        SessionPreviewFragment.showSessionData(this.fragment, data);
    }

    @Override
    public Loader<SessionData> onCreateLoader(int id, final Bundle bundle) {
        // The bundle parameter is final so the anonymous loader can still read it later, when
        // loadInBackground runs on its worker thread.
        return new AsyncTaskLoader(this.fragment.getActivity()) {
            @Override
            public Object loadInBackground() {
                // These keys must match the ones the cursor step writes in
                // sessionBundleFromCursor; a missing key reads as 0 or false rather than failing.
                int sessionId = bundle.getInt("id");
                boolean gpsTraceSpeedInKmh = bundle.getBoolean("isGpsTraceSpeedInKmh");
                boolean gradientAvailable = bundle.getBoolean("isGradientAvailable");
                long startTime = bundle.getLong("startTime");
                int speedTraceCount = bundle.getInt("speedTraceCount");
                int elevationTraceCount = bundle.getInt("elevationTraceCount");
                int heartRateTraceCount = bundle.getInt("heartRateTraceCount");
                int sportType = bundle.getInt("sportType");
                return SessionPreviewFragment.loadSessionData(fragment, sessionId, gpsTraceSpeedInKmh, speedTraceCount, elevationTraceCount, heartRateTraceCount, startTime, gradientAvailable, sportType);
            }
        };
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

}
