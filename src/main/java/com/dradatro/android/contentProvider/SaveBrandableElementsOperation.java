/*
 * Upserts a list of brandable elements. For each AppBrandableElement it builds ContentValues and
 * first updates the row with the same key, inserting a new row only when the update changed none.
 * A null or empty list does nothing, and each element costs one or two synchronous provider calls.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.data.AppBrandableElement;

import java.util.Iterator;
import java.util.List;

class SaveBrandableElementsOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;

    final List abes;
    
    SaveBrandableElementsOperation(ContentProviderManager manager, List abes) {
        manager.super();
        this.manager = manager;
        this.abes = abes;
    }
    
    @Override
    public final void execute() {
		if (this.abes != null && !this.abes.isEmpty()) {
			Iterator abeIterator = this.abes.iterator();
			while (abeIterator.hasNext()) {
				// The list is raw, so each entry is cast. An entry of another type throws
				// ClassCastException and stops the remaining writes.
				AppBrandableElement abe = (AppBrandableElement) abeIterator.next();
				ContentValues values = ContentValuesAndCursorHelper.getBrandableElementContentValues(abe);
				// update the existing element, insert it if there was none
				if (this.manager.context.getContentResolver().update(DradatroContentProvider.brandableElementUri, values, "key=" + DatabaseUtils.sqlEscapeString(abe.getKey()), null) <= 0) {
					// update returns the number of changed rows, and 0 means the key is new. For
					// example, a first sync inserts every element and a second sync updates them
					// all.
					this.manager.context.getContentResolver().insert(DradatroContentProvider.brandableElementUri, values);
				}
			}
		}
    }
}
