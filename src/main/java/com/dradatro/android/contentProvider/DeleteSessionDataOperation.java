/*
 * Runs deleteSessionData on the manager for one session between beginTransaction and commitTransaction, calling
 * rollbackTransaction instead when that throws, and then dismisses the given dialog.
 */
package com.dradatro.android.contentProvider;

import android.app.AlertDialog;
import android.util.Log;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class DeleteSessionDataOperation
    extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{
    final ContentProviderManager manager;
    final long sessionId;
    final AlertDialog dialog;

    DeleteSessionDataOperation(ContentProviderManager manager, long sessionId, AlertDialog dialog)
    {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
        this.dialog = dialog;
    }

    @Override
    public final void execute()
    {
        // A session id of -1 skips everything, and in that case the dialog is left as it is.
        if(sessionId != -1L) {
            ContentProviderManager.beginTransaction(manager);
            try {
                ContentProviderManager.deleteSessionData(manager, sessionId);
                ContentProviderManager.commitTransaction(manager);
            }
            catch(Exception ex) {
                // The exception is swallowed after rollbackTransaction, so the caller sees no error.
                ContentProviderManager.rollbackTransaction(manager);
                Log.e("ContentProviderManager", "Deleting session data failed for session " + sessionId, ex);
            }
            finally {
                // Runs after both success and failure, and the null and isShowing checks mean an
                // absent or already closed dialog is left alone.
                if( dialog != null && dialog.isShowing() )
                    dialog.dismiss();
            }
        }
    }
}
