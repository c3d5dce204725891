package com.dradatro.android.net;

import android.content.Context;

import at.dradatro.server.comm.resources.data.sportsession.SyncListRequest;
import at.dradatro.server.comm.resources.data.sportsession.SyncListResponse;

import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.webservice.WebserviceHelper;

/**
 * Builds a sync-list request covering the range dateFrom to dateTo.
 */
final class DradatroWebserviceDataWrapperClosure4 implements WebserviceHelper {
    final long dateFrom;
    final long dateTo;
    final Context context;

    DradatroWebserviceDataWrapperClosure4(long dateFrom, long dateTo, Context context) {
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.context = context;
    }

    @Override
    public final Object parseResponse(String json) {
        return DradatroWebserviceDataWrapper.fromJson(json, SyncListResponse.class);
    }

    @Override
    public final Object createRequest(Object[] args) {
        SyncListRequest request = new SyncListRequest();
        request.setDateFrom(this.dateFrom);
        request.setDateTo(this.dateTo);
        // Session sync items are read from the content provider each time the request is built, so
        // the list reflects the local database at send time, not at construction.
        request.setRunSessions(ContentProviderManager.getInstance(context).getSessionSyncItems(this.dateFrom, this.dateTo));
        return request;
    }
}
