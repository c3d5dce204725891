/*
 * Returns the detail view model for a local session id. It serves the model from the SessionCache
 * singleton when the cache holds that id and neither a refresh nor details are requested. Otherwise loadSessionDetailViewModel builds
 * the model, with or without details, and the new model replaces the cached one.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.viewmodel.HistoryViewModel;

class LoadSessionDetailOperation
        extends BaseContentProviderManager.ContentProviderManagerOperation<HistoryViewModel.SessionDetailViewModel> {
    final ContentProviderManager iManager;
    final int iSessionId;
    final boolean iRefresh;
    final boolean iWithDetails;

    LoadSessionDetailOperation(ContentProviderManager contentProviderManager, int sessionId, boolean refresh, boolean withDetails) {
        contentProviderManager.super();
        iManager = contentProviderManager;
        iSessionId = sessionId;
        iRefresh = refresh;
        iWithDetails = withDetails;
    }

    @Override
    public final void execute() {
        // Negative ids give null; 0 is accepted.
        if (iSessionId < 0) {
            setResult(null);
            return;
        }
        Log.info("dradatro", "contentProviderManager, getSessionById");
        // The cache is checked by id alone, so a request with details always reloads the model
        // rather than trusting a cached one that may lack details.
        if (iRefresh || iWithDetails || !SessionCache.getInstance().matchesSessionId(iSessionId)) {
            HistoryViewModel.SessionDetailViewModel sessionDetailViewModel = ContentProviderManager.loadSessionDetailViewModel(iManager, iSessionId, iWithDetails);
            SessionCache.getInstance().setSessionDetailViewModel(sessionDetailViewModel);
            setResult(sessionDetailViewModel);
            return;
        }
        Log.debug("dradatro", "contentproviderManager, getSessionById, from sessionCache");
        setResult(SessionCache.getInstance().getSessionDetailViewModel());
    }
}
