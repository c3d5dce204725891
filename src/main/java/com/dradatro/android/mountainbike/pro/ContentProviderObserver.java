package com.dradatro.android.mountainbike.pro;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches the app's content provider and tells the home screen widgets that the data changed
 * (the broadcast DradatroAbstractAppWidgetProvider refreshes on).
 */
class ContentProviderObserver extends ContentObserver {
    static final String ACTION_DATABASE_CHANGED = "com.dradatro.android.DATABASE_CHANGED";

    private final Context context;

    ContentProviderObserver(Context context) {
        super(new Handler(Looper.getMainLooper()));
        this.context = context.getApplicationContext();
    }

    @Override
    public void onChange(boolean selfChange) {
        Intent intent = new Intent(ACTION_DATABASE_CHANGED);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
