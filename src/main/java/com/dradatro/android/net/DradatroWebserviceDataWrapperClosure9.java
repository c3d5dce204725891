package com.dradatro.android.net;

import at.dradatro.server.comm.resources.data.socialmedia.FacebookPostSportSessionRequest;
import at.dradatro.server.comm.resources.data.socialmedia.GplusPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.PostSportSessionRequestData;

import com.dradatro.android.viewmodel.HistoryViewModel;
import com.dradatro.android.webservice.WebserviceHelper;

import java.util.Locale;

/**
 * Builds a social post request for a finished session; the response is parsed as
 * GplusPostResponse.
 */
final class DradatroWebserviceDataWrapperClosure9 implements WebserviceHelper {
    final HistoryViewModel.SessionDetailViewModel sessionDetail;
    final boolean metric;
    final boolean showMapOnPost;

    DradatroWebserviceDataWrapperClosure9(final HistoryViewModel.SessionDetailViewModel sessionDetail, final boolean metric, final boolean showMapOnPost) {
        this.sessionDetail = sessionDetail;
        this.metric = metric;
        this.showMapOnPost = showMapOnPost;
    }

    @Override
    public final Object parseResponse(final String s) {
        return DradatroWebserviceDataWrapper.fromJson(s, GplusPostResponse.class);
    }

    @Override
    public final Object createRequest(final Object[] array) {
        FacebookPostSportSessionRequest facebookPostSportSessionRequest = null;
        // only sessions already stored on the server can be posted
        if (sessionDetail != null && sessionDetail.isOnline.get() != 0 && sessionDetail.serverSessionId.get() > 0L) {
            final FacebookPostSportSessionRequest postRequest = new FacebookPostSportSessionRequest();
            final PostSportSessionRequestData data = DradatroWebserviceDataWrapper.access$2400(sessionDetail);
            // When no post data can be built, null is returned and no request is made.
            if (data != null) {
                postRequest.setData(data);
                // The long server id is narrowed to int, so ids above Integer.MAX_VALUE would not
                // survive.
                postRequest.setGlobalSessionId(sessionDetail.serverSessionId.get().intValue());
                // The device's current language at build time decides the post language.
                postRequest.setLanguage(Locale.getDefault().getLanguage());
                postRequest.setMetric(metric);
                postRequest.setShowMapOnPost(showMapOnPost);
                facebookPostSportSessionRequest = postRequest;
            }
        }
        return facebookPostSportSessionRequest;
    }
}
