package com.dradatro.android.net;

import at.dradatro.server.comm.resources.data.socialmedia.PostSportSessionRequestData;
import at.dradatro.server.comm.resources.data.socialmedia.TwitterPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.TwitterPostSportSessionRequest;

import com.dradatro.android.viewmodel.HistoryViewModel;
import com.dradatro.android.webservice.WebserviceHelper;

import java.util.Locale;

/**
 * Helper for posting a session to Twitter, built from the session detail view model.
 */
final class DradatroWebserviceDataWrapper$10 implements WebserviceHelper {
    final HistoryViewModel.SessionDetailViewModel model;
    final boolean useMetricUnits;

    DradatroWebserviceDataWrapper$10(HistoryViewModel.SessionDetailViewModel sessionDetailViewModel, boolean useMetricUnits) {
        this.model = sessionDetailViewModel;
        this.useMetricUnits = useMetricUnits;
    }

    @Override
    public final Object parseResponse(String str) {
        return DradatroWebserviceDataWrapper.deserialize(str, TwitterPostResponse.class);
    }

    @Override
    public final Object buildRequest(Object[] objArr) {
        TwitterPostSportSessionRequest twitterPostSportSessionRequest = new TwitterPostSportSessionRequest();
        // A request is built only for a session flagged online (non-zero) that has a positive
        // server id; otherwise null is returned. The long server id is narrowed to int for the
        // request.
        if (this.model != null && this.model.isOnline.get().intValue() != 0 && this.model.serverSessionId.get().longValue() > 0) {
            PostSportSessionRequestData data = DradatroWebserviceDataWrapper.access$2400(this.model);
            if (data == null) {
                return null;
            }
            twitterPostSportSessionRequest.setData(data);
            twitterPostSportSessionRequest.setGlobalSessionId(this.model.serverSessionId.get().intValue());
            // The language is the device's default locale language, not a user setting.
            twitterPostSportSessionRequest.setLanguage(Locale.getDefault().getLanguage());
            twitterPostSportSessionRequest.setMetric(this.useMetricUnits);
            return twitterPostSportSessionRequest;
        }
        return null;
    }
}
