package com.dradatro.android.data;

import com.google.android.gms.fitness.data.Session;

import java.util.concurrent.TimeUnit;

/**
 * A session read from Google Fit that the user may import, with its active duration (ms) from
 * the activity summary. Sorted newest first.
 */
public class GoogleFitData implements Comparable<GoogleFitData> {

    private final Session session;
    private final long duration;
    private boolean importSession;

    public GoogleFitData(Session session, long duration) {
        this.session = session;
        this.duration = duration;
    }

    public String getGoogleFitSessionIdentifier() {
        return session.getIdentifier();
    }

    /**
     * The Google Fit activity name of the session, e.g. "running".
     */
    public String getActivity() {
        return session.getActivity();
    }

    public long getStartTimeMillis() {
        return session.getStartTime(TimeUnit.MILLISECONDS);
    }

    public long getEndTimeMillis() {
        return session.getEndTime(TimeUnit.MILLISECONDS);
    }

    /**
     * The active duration, or the session's whole length when the summary had none.
     */
    public long getDuration() {
        return duration > 0 ? duration : getEndTimeMillis() - getStartTimeMillis();
    }

    public boolean shouldImport() {
        return importSession;
    }

    public void setImport(boolean importSession) {
        this.importSession = importSession;
    }

    @Override
    public int compareTo(GoogleFitData another) {
        long a = getStartTimeMillis();
        long b = another.getStartTimeMillis();
        return a > b ? -1 : (a == b ? 0 : 1);
    }
}
