/*
 * Inserts a manual session row through the content resolver and then records achievements for it,
 * inside one manager transaction. The new row id is parsed from the returned URI and set as the
 * Integer result before achievements are written. Any exception calls rollback on the manager.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.bolt.ManualSessionData;
import com.dradatro.android.util.FastestSplitUtils.SplitResults;

class InsertManualSessionOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Integer>
{
    final ContentProviderDataManager manager;
    final ManualSessionData manualSessionData;
    final SplitResults splits;

    InsertManualSessionOperation(ContentProviderDataManager manager, ManualSessionData manualSessionData, SplitResults splits)
    {
        // ContentProviderManagerOperation is an inner class of BaseContentProviderManager, so the
        // manager has to be passed as the enclosing instance of the superclass.
        manager.super();
        this.manager = manager;
        this.manualSessionData = manualSessionData;
        this.splits = splits;
    }

    @Override
    public void execute()
    {
        // A null session does nothing, leaves the result unset and opens no transaction.
        if (manualSessionData == null)
        {
            return;
        }
        try
        {
            manager.begin();
            ContentValues contentValues = ContentValuesAndCursorHelper.createManualSessionValues(manualSessionData);
            Uri uri = manager.context.getContentResolver().insert(com.dradatro.android.contentProvider.DradatroContentProvider.sessionsUri, contentValues);
            int i;
            try
            {
                // The whole URI string is parsed, so any text that is not a bare integer gives -1,
                // and that -1 is still set as the result and passed to insertAchievements. A null
                // URI throws here and ends in the rollback below.
                i = Integer.parseInt(uri.toString());
            }
            catch (NumberFormatException e)
            {
                i = -1;
            }
            setResult(Integer.valueOf(i));
            manager.insertAchievements(i, splits);
            manager.commit();
        }
        catch (Exception exception)
        {
            manager.rollback();
        }
    }
}
