/*
 * Inserts a session row through the no-notify session uri and copies the id that the provider
 * returns into the current session view model's internalSessionId.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;

class InsertSessionWithoutNotifyOperation
    extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{
    final ContentProviderManager manager;
    final ContentValues values;
    final CurrentSessionViewModel currentSessionModel;

    InsertSessionWithoutNotifyOperation(ContentProviderManager manager, ContentValues values, CurrentSessionViewModel currentSessionModel)
    {
        manager.super();
        this.manager = manager;
        this.values = values;
        this.currentSessionModel = currentSessionModel;
    }

    @Override
    public final void execute()
    {
        try {
            // the provider returns the new row id as the uri text
            Object insertedUri = manager.context.getContentResolver().insert(DradatroContentProvider.sessionNoNotifyUri, values);
            // Integer.parseInt accepts only plain decimal text, so uri text that is not a bare
            // number throws NumberFormatException, which the catch below handles.
            int rowId = Integer.parseInt(String.valueOf(insertedUri));
            // Reached only when parsing succeeds, so a stale id is never replaced by a partial
            // value.
            currentSessionModel.internalSessionId.set(Integer.valueOf(rowId));
        } catch (NumberFormatException e) {
            // no numeric id returned; the session id stays unchanged
        }
    }
}
