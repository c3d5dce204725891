/*
 * Process-wide holder for one session detail view model, which lets callers test whether a session
 * id is the one already held. The single instance is created lazily on the first getInstance call.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.viewmodel.HistoryViewModel;

public class SessionCache {
    private static SessionCache instance;
    private HistoryViewModel.SessionDetailViewModel sessionDetailViewModel = null;

    private SessionCache() {
    }

    public static SessionCache getInstance() {
        if (instance == null) {
            instance = new SessionCache();
        }
        return instance;
    }

    public final void setSessionDetailViewModel(HistoryViewModel.SessionDetailViewModel sessionDetailViewModel) {
        this.sessionDetailViewModel = sessionDetailViewModel;
    }

    public final HistoryViewModel.SessionDetailViewModel getSessionDetailViewModel() {
        return this.sessionDetailViewModel;
    }

    public final boolean matchesSessionId(int sessionId) {
        // Returns false when nothing is held. Otherwise it compares the model's Id with the given
        // id widened to long, so 42 matches an Id of 42L.
        return this.sessionDetailViewModel != null && this.sessionDetailViewModel.Id.get().longValue() == ((long) sessionId);
    }
}
