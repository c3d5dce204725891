/*
 * Loads the session summaries that match a caller-built selection and groups them into a map from
 * shoe id to that shoe's sessions. The cursor is fully read into a list and closed before the
 * grouping starts, so the grouping works only on that list.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.bolt.SessionSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LoadSessionsByShoesOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Map<String, List<SessionSummary>>>
{
    final ContentProviderDataManager manager;
    /**
     * This is used only through toString() as the WHERE clause, and the operation never appends to
     * it.
     */
    final StringBuilder selectionBuilder;

    LoadSessionsByShoesOperation(ContentProviderDataManager manager, StringBuilder selectionBuilder)
    {
        manager.super();
        this.manager = manager;
        this.selectionBuilder = selectionBuilder;
    }

    @Override
    public void execute()
    {
        // The list starts as an empty immutable list, so a null cursor yields an empty map rather
        // than null.
        List<SessionSummary> list = Collections.emptyList();
        Cursor cursor = manager.context.getContentResolver().query(com.dradatro.android.contentProvider.DradatroContentProvider.sessionsUri, ProjectionContract.SessionProjections.traceProjection, selectionBuilder.toString(), null, null);
        try
        {
            if (cursor != null)
            {
                list = SessionSummary.listFromCursor(cursor);
            }
        }
        finally
        {
            ContentProviderDataManager.closeCursor(cursor);
        }
        HashMap<String, List<SessionSummary>> sessionsByShoe = new HashMap<>();
        for (SessionSummary sessionSummary : list)
        {
            // If getShoeId returns null, HashMap accepts null as a key, so those sessions are
            // grouped together under null.
            String shoeId = sessionSummary.getShoeId();
            List<SessionSummary> shoeSessions = sessionsByShoe.get(shoeId);
            if (shoeSessions == null)
            {
                shoeSessions = new ArrayList<>();
                sessionsByShoe.put(shoeId, shoeSessions);
            }
            // Each shoe's list keeps cursor order: sessions A (shoe1), B (shoe2) and C (shoe1)
            // give shoe1 to [A, C] and shoe2 to [B].
            shoeSessions.add(sessionSummary);
        }
        setResult(sessionsByShoe);
    }
}
