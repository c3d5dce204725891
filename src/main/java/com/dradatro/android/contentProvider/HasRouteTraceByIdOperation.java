/*
 * Reports whether a route trace exists for a row id by handing an _id selection to the manager's
 * hasRouteTraceForQuery.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class HasRouteTraceByIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean> {
    final long rowId;
    final ContentProviderManager manager;

    HasRouteTraceByIdOperation(ContentProviderManager manager, long rowId) {
        manager.super();
        this.manager = manager;
        this.rowId = rowId;
    }

    @Override
    public final void execute() {
        // Negative ids give a null result, not false; zero is still queried.
        if (this.rowId < 0) {
            setResult(null);
        } else {
            // The long id is converted to a string and bound to the ? placeholder.
            setResult(this.manager.hasRouteTraceForQuery("_id= ? ", new String[]{String.valueOf(this.rowId)}));
        }
    }
}
