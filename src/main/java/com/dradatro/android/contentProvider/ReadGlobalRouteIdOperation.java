/*
 * Reads the globalRouteId column of one row in the routes table, chosen by its local _id. It
 * queries the content resolver directly rather than going through a manager helper, and the cursor
 * is always closed. A negative id yields an empty string, while a missing row or column yields
 * null.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class ReadGlobalRouteIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<String> {
    
    
    ReadGlobalRouteIdOperation(ContentProviderManager contentProviderManager, long routeId) {
        contentProviderManager.super();
        this.contentProviderManager = contentProviderManager;
        this.routeId = routeId;
    }
    
    
    @Override
    public final void execute() {
        if (routeId < 0L) {
            setResult("");
        } else {
            ContentResolver resolver = contentProviderManager.context.getContentResolver();
            Uri uri = DradatroContentProvider.routesTableUri;
            String[] projection = {"globalRouteId"};
            // The long id is concatenated into the selection, so id 7 gives "_id=7".
            String selection = "_id=" + routeId;
            Cursor query = resolver.query(uri, projection, selection, null, null);
            // A null cursor or an empty result both end with a null result once the cursor is
            // closed.
            if (query == null || !query.moveToFirst()) {
                ContentProviderManager.closeCursor(query);
                setResult(null);
            } else {
                try {
                    setResult(query.getString(query.getColumnIndexOrThrow("globalRouteId")));
                } catch (IllegalArgumentException e) {
                    setResult(null);
                } finally {
                    ContentProviderManager.closeCursor(query);
                }
            }
        }
    }
    
    final ContentProviderManager   contentProviderManager;
    final long  routeId;
}
