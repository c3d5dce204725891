// Stand-in for Google Play services fitness (com.google.android.gms.fitness.result.SessionReadResult):
// the sessions read and, per session, the data sets of each type.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class SessionReadResult implements Result {
    private final List<Session> sessions;
    private final Map<Session, List<DataSet>> dataSets;
    private final Status status;

    public SessionReadResult(List<Session> sessions, Map<Session, List<DataSet>> dataSets, Status status) {
        this.sessions = sessions;
        this.dataSets = dataSets;
        this.status = status;
    }

    /** A result with no sessions, for a read that did not succeed. */
    public static SessionReadResult empty(Status status) {
        return new SessionReadResult(Collections.<Session>emptyList(), Collections.<Session, List<DataSet>>emptyMap(), status);
    }

    public List<Session> getSessions() {
        return sessions;
    }

    /** The session's data sets of the given type. */
    public List<DataSet> getDataSet(Session session, DataType dataType) {
        if (!sessions.contains(session)) {
            throw new IllegalArgumentException("Attempting to read data for session " + session + " which was not returned");
        }
        List<DataSet> result = new ArrayList<DataSet>();
        List<DataSet> all = dataSets.get(session);
        if (all != null) {
            for (DataSet set : all) {
                if (set.getDataType().getName().equals(dataType.getName())) {
                    result.add(set);
                }
            }
        }
        return result;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
