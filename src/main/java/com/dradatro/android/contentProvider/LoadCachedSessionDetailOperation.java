/*
 * Returns the session detail view model for a local session id, using SessionCache as a one-entry
 * cache. A negative id gives a null result without touching the cache. Otherwise the model is
 * served from the cache when the cache already holds this session and no refresh was asked for; in
 * every other case it is loaded through the manager, stored in the cache and returned.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.viewmodel.HistoryViewModel;

class LoadCachedSessionDetailOperation extends BaseContentProviderManager.ContentProviderManagerOperation<HistoryViewModel.SessionDetailViewModel> {

    final ContentProviderManager manager;
    final int sessionId;
    final boolean refresh;
    final boolean loadDetails;

    LoadCachedSessionDetailOperation(ContentProviderManager contentProviderManager, int sessionId, boolean refresh, boolean loadDetails) {
        contentProviderManager.super();
        this.manager = contentProviderManager;
        this.sessionId = sessionId;
        this.refresh = refresh;
        this.loadDetails = loadDetails;
    }

    @Override
    public final void execute() {
        if (this.sessionId < 0) {
            setResult(null);
        } else {
            Log.info("dradatro", "contentProviderManager, getSessionById");
            // refresh set to true forces a fresh load, and so does a cache holding a different
            // session. Either way the loaded model replaces the cache entry.
            if (this.refresh || !SessionCache.getInstance().matchesSessionId(this.sessionId)) {
                // loadDetails is only passed on here, on a fresh load, and the model it produces
                // becomes the new cache entry.
                HistoryViewModel.SessionDetailViewModel model = ContentProviderManager.loadSessionDetailViewModel(this.manager, this.sessionId, this.loadDetails);
                SessionCache.getInstance().setSessionDetailViewModel(model);
                setResult(model);
                return;
            }
            Log.debug("dradatro", "contentproviderManager, getSessionById, from sessionCache");
            // A cache hit returns the stored model whatever loadDetails is set to now.
            setResult(SessionCache.getInstance().getSessionDetailViewModel());
        }
    }
}
