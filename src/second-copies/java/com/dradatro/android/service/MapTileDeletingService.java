/*
 * Clears the content provider's temporary tables and then posts OfflineMapsDeletedEvent(true) on
 * the default EventBus. Because the post comes after the clear, subscribers react only once the
 * tables are empty.
 */
package com.dradatro.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.events.system.OfflineMapsDeletedEvent;

import org.greenrobot.eventbus.EventBus;

public class MapTileDeletingService extends IntentService {
    public MapTileDeletingService() {
        super("MapTileDeletingService");
    }

    @Override // android.app.IntentService
    protected void onHandleIntent(Intent intent) {
        ContentProviderDataManager.getInstance(this).clearTemporaryTables();
        EventBus.getDefault().post(new OfflineMapsDeletedEvent(true));
        Log.d("MapTileDeletingService", "onHandleIntent: Cleared offline maps.");
    }
}
