// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.EasyTracker): analytics
// from this host go nowhere, so the tracker keeps the hits it is sent (getHits()) and sends nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {
    private static EasyTracker instance;

    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    private EasyTracker(Context context) {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker(context);
        }
        return instance;
    }

    public synchronized void send(Map<String, String> params) {
        hits.add(new HashMap<String, String>(params));
    }

    public synchronized List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(new ArrayList<Map<String, String>>(hits));
    }
}
