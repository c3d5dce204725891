/*
 * Writes a server session id onto the current-session row, which is found by the internal session
 * id held in the current session view model. Negative ids cause no update.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.viewmodel.DradatroViewModel;

class SetCurrentSessionServerIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final int serverSessionId;

    SetCurrentSessionServerIdOperation(ContentProviderManager manager, int serverSessionId) {
        manager.super();
        this.manager = manager;
        this.serverSessionId = serverSessionId;
    }

    @Override
    public final void execute() {
        // An id of -1 skips the update, while 0 is still written.
        if (this.serverSessionId >= 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("serverSessionId", Integer.valueOf(this.serverSessionId));
            // The row id is read from the view model when the operation runs, not when it was
            // constructed, so whichever session is current at that moment is updated.
            this.manager.context.getContentResolver().update(DradatroContentProvider.CURRENT_SESSION_URI, contentValues, "_ID=" + String.valueOf(DradatroViewModel.getInstance().getCurrentSessionViewModel().internalSessionId.get()), null);
        }
    }
}
