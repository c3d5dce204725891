// Stand-in for the Facebook Android SDK (3.x Session API together with the 4.x classes the code uses),
// com.facebook.Session (3.x): a login session with its token, expiry, permissions and state
// listeners. No Facebook login runs on this host, so there is no active session unless one is set.
package com.facebook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Session {
    private static Session activeSession;

    private final String accessToken;
    private final Date expirationDate;
    private final List<String> permissions;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state;

    public Session(String accessToken, Date expirationDate, List<String> permissions, SessionState state) {
        this.accessToken = accessToken;
        this.expirationDate = expirationDate;
        this.permissions = Collections.unmodifiableList(new ArrayList<String>(permissions));
        this.state = state;
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final Date getExpirationDate() {
        return expirationDate;
    }

    public final List<String> getPermissions() {
        return permissions;
    }

    public final SessionState getState() {
        return state;
    }

    public final void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public final void removeCallback(StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }
}
