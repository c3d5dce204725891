/*
 * Reassigns every stored session whose userId column is -1 to the user id held in the settings
 * view model, then tells the manager through onSessionsAssignedToUser.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.viewmodel.DradatroViewModel;

class AssignAnonymousSessionsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;

    AssignAnonymousSessionsOperation(ContentProviderManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public final void execute() {
        // assign sessions recorded without a user to the current user
        ContentValues contentValues = new ContentValues();
        // The id is read when the operation runs, not when it was constructed, and only the userId
        // column goes into the update.
        contentValues.put("userId", DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());
        // The selection "userId=-1" picks out the unowned rows, and every matching row gets the
        // same new id.
        this.manager.context.getContentResolver().update(DradatroContentProvider.SESSION_URI, contentValues, "userId=-1", null);
        // The manager is told only after the update call has returned.
        this.manager.onSessionsAssignedToUser();
    }
}
