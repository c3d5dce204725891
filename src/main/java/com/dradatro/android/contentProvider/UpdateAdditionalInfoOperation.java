/*
 * Copies the fields of an AdditionalInfoViewModel into the session row with the given _ID. When
 * the model yields no content values, no update is sent.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.viewmodel.AdditionalInfoViewModel;

class UpdateAdditionalInfoOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {

    final ContentProviderManager manager;
    final AdditionalInfoViewModel model;
    final int rowId;

    UpdateAdditionalInfoOperation(ContentProviderManager contentProviderManager, AdditionalInfoViewModel additionalInfoViewModel, int rowId) {
        contentProviderManager.super();
        this.manager = contentProviderManager;
        this.model = additionalInfoViewModel;
        this.rowId = rowId;
    }

    @Override
    public final void execute() {
        ContentValues createAdditionalInfoValues = ContentValuesAndCursorHelper.createAdditionalInfoValues(this.model);
        // An empty ContentValues means no column to write, so the provider is not called at all.
        if (createAdditionalInfoValues.size() > 0) {
            // The row is chosen by string-concatenated _ID with no selection arguments. An id that
            // matches no row changes nothing and raises no error.
            this.manager.context.getContentResolver().update(DradatroContentProvider.CONTENT_URI, createAdditionalInfoValues, "_ID=" + this.rowId, null);
        }
    }
}
