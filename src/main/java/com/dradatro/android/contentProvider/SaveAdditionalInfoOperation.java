/*
 * Writes a session's additional-info fields onto its row, matched by _ID. The values come from
 * additionalInfoToContentValues applied to the view model.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.viewmodel.AdditionalInfoViewModel;

class SaveAdditionalInfoOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager iManager;
    final AdditionalInfoViewModel mInput;
    final int iSessionId;

    SaveAdditionalInfoOperation(ContentProviderManager contentProviderManager, AdditionalInfoViewModel additionalInfoViewModel, int sessionId) {
        contentProviderManager.super();
        iManager = contentProviderManager;
        mInput = additionalInfoViewModel;
        iSessionId = sessionId;
    }

    @Override
    public final void execute() {
        ContentValues values = ContentValuesAndCursorHelper.createAdditionalInfoValues(mInput);
        // An empty value set means the update is never called, so the row stays as it is.
        if (values.size() > 0) {
            iManager.context.getContentResolver().update(DradatroContentProvider.sessionUri, values, "_ID=" + iSessionId, null);
        }
    }
}
