/*
 * Writes a session's temperature and weather id to the session weather URI for that _ID by calling
 * startUpdate on the manager's queryHandler with token 1. No result is set, and nothing here waits
 * for the update to finish.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class SaveSessionWeatherOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final float temperature;
    final int sessionId;
    final int weatherId;

    SaveSessionWeatherOperation(ContentProviderManager manager, int sessionId, float temperature, int weatherId) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
        this.temperature = temperature;
        this.weatherId = weatherId;
    }

    @Override
    public final void execute() {
        // Only positive session ids are written; zero and negative ids are skipped without any
        // notice.
        if (this.sessionId > 0) {
            ContentValues values = new ContentValues();
            values.put("temperature", Float.valueOf(this.temperature));
            values.put("weatherId", Integer.valueOf(this.weatherId));
            // The same ContentValues object is passed as both the cookie and the values to write.
            this.manager.queryHandler.startUpdate(1, values, DradatroContentProvider.sessionWeatherUri, values, "_ID=" + this.sessionId, null);
        }
    }
}
