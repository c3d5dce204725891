/*
 * Reports whether a route trace exists for a global route id by delegating the lookup to the
 * manager's hasRouteTraceForQuery.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class HasRouteTraceByGlobalIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean> {
    final String globalRouteId;
    final ContentProviderManager manager;

    HasRouteTraceByGlobalIdOperation(ContentProviderManager manager, String globalRouteId) {
        manager.super();
        this.manager = manager;
        this.globalRouteId = globalRouteId;
    }

    @Override
    public final void execute() {
        // A null id yields a null result rather than false, so callers see three possible
        // outcomes.
        if (this.globalRouteId == null) {
            setResult(null);
        } else {
            // The id is bound as a selection argument to the ? placeholder.
            setResult(this.manager.hasRouteTraceForQuery("globalRouteId= ? ", new String[]{this.globalRouteId}));
        }
    }
}
