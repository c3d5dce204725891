/*
 * Loads every stored brandable element by querying the brandable element URI with no projection or
 * selection. It passes the cursor to ContentValuesAndCursorHelper.readBrandableElements and
 * returns that list. The cursor is closed in finally, even if reading throws.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.data.AppBrandableElement;

import java.util.List;

class ReadBrandableElementsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<AppBrandableElement>> {
    final ContentProviderManager manager;
    
    ReadBrandableElementsOperation(ContentProviderManager manager) {
        manager.super();
        this.manager = manager;
    }
    
    @Override
    public final void execute() {
		Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.brandableElementUri, null, null, null, null);
		try {
			// The cursor is not checked for null here, so handling a null cursor is left to
			// readBrandableElements.
			setResult(ContentValuesAndCursorHelper.readBrandableElements(cursor));
		}
        finally {
			ContentProviderManager.closeCursor(cursor);
		}
    }
}
