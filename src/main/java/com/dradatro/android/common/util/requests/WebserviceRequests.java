package com.dradatro.android.common.util.requests;

import at.dradatro.server.comm.resources.data.sportsession.part.IncludeTraceData;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.SyncSessionRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.SyncSessionResponse;

import com.dradatro.android.common.util.request.ServerRequestFactory;
import com.dradatro.android.webservice.ResponseParser;

import java.util.List;

/**
 * The request parsers of ServerRequestFactory under the names the registration and session sync
 * use.
 */
public class WebserviceRequests extends ServerRequestFactory {

    /**
     * One page of the session sync: the traces to include, the time synced up to, the page size
     * and the sessions to upload.
     */
    public static ResponseParser<SyncSessionRequest, SyncSessionResponse> syncSessions(IncludeTraceData cadenceTrace, IncludeTraceData elevationTrace, IncludeTraceData gpsTrace, IncludeTraceData heartRateTrace, IncludeTraceData speedTrace, IncludeTraceData stepTrace, long syncedUntil, Integer perPage, List<RunSessionUploadRequest> uploadSessions, List<RunSessionUploadRequest> moreUploadSessions, List<RunSessionUploadRequest> extraUploadSessions) {
        return syncSession(cadenceTrace, elevationTrace, gpsTrace, heartRateTrace, speedTrace, stepTrace, syncedUntil, perPage, uploadSessions, moreUploadSessions, extraUploadSessions);
    }
}
