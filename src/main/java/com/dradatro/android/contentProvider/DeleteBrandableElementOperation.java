/*
 * Deletes the brandable element stored under the given key. The key is quoted and escaped with
 * DatabaseUtils.sqlEscapeString before it goes into the selection. A key that StringUtil.isEmpty
 * reports as empty deletes nothing.
 */
package com.dradatro.android.contentProvider;

import android.database.DatabaseUtils;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.util.StringUtil;

class DeleteBrandableElementOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    
    final String abeKey;
    
    DeleteBrandableElementOperation(ContentProviderManager manager, String abeKey) {
        manager.super();
        this.manager = manager;
        this.abeKey = abeKey;
    }
    
    @Override
    public final void execute() {
        if (!StringUtil.isEmpty(this.abeKey)) {
			StringBuilder sb = new StringBuilder();
			sb.append("key=");
			// For example, a key containing a single quote is wrapped in quotes with that quote
			// doubled, so it cannot end the literal early.
			sb.append(DatabaseUtils.sqlEscapeString(this.abeKey));
			manager.context.getContentResolver().delete(DradatroContentProvider.brandableElementUri, sb.toString(), null);
		}
    }
}
