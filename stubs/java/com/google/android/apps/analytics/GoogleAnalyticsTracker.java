// Stand-in for Google Analytics v1 (com.google.android.apps.analytics.GoogleAnalyticsTracker):
// analytics from this host go nowhere; the tracker keeps a session's page views until dispatch(),
// which hands them to nobody and empties the queue.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
    private static GoogleAnalyticsTracker instance;

    private final List<String> pending = new ArrayList<String>();
    private String accountId;
    private boolean debug;
    private boolean dryRun;

    private GoogleAnalyticsTracker() {
    }

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }

    public synchronized void startNewSession(String accountId, Context context) {
        this.accountId = accountId;
    }

    public synchronized void trackPageView(String pageUrl) {
        if (accountId == null) {
            throw new IllegalStateException("Must call startNewSession() before tracking");
        }
        pending.add(pageUrl);
    }

    public synchronized boolean dispatch() {
        boolean any = !pending.isEmpty();
        pending.clear();
        return any;
    }

    public synchronized void stopSession() {
        accountId = null;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }
}
