/*
 * Creates a Facebook post in two steps. The first reply and the access token go through
 * Webservice.facebookRequestUrl, and a non-empty result is queued on RequestQueue as a POST with
 * an empty body. The listener gets 500 for a failed first request, -9 for an empty reply or URL
 * and -8 for a failed second request. Only the second request's success is reported as success.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;
import com.dradatro.android.webservice.exceptions.DradatroFacebookException;

import java.util.Hashtable;

final class FacebookRequestPostCallback implements ResponseCallback {

    final WebserviceCallback listener;
    final String accessToken;

    FacebookRequestPostCallback(WebserviceCallback listener, String accessToken) {
        this.listener = listener;
        this.accessToken = accessToken;
    }

    @Override
    public void onSuccess(int status, String response, Hashtable<String, String> headers) {
        Webservice.Log.d("WebService", "create facebook v2 post onSuccess");
        // A null or empty reply skips URL building and falls through to the outer else with -9.
        if (response != null && !response.equals("")) {

            String facebookRequest = Webservice.facebookRequestUrl(response, accessToken);
            // If no request can be built, nothing is queued and onError is reported with status -9.
            if (facebookRequest != null && !facebookRequest.equals(""))
                RequestQueue.enqueue(new WebserviceRequest(facebookRequest, "POST", new Hashtable<>(), "", new ResponseCallback() {
                        @Override
                        public void onSuccess(int status, String response, Hashtable<String, String> headers) {
                            Webservice.Log.d("WebService", "facebook post v2 successfull!");
                            // The second request's own status and raw body are passed on unparsed.
                            listener.onSuccess(status, response);
                        }

                        @Override
                        public void onError(int status, Exception exception, String response, Hashtable<String, String> headers) {
                            // Second-step failures are reported as -8, with the real status
                            // wrapped inside a DradatroFacebookException.
                            listener.onError(-8, new DradatroFacebookException("status: " + status + ", response: " + response, status, exception), response);
                            Webservice.Log.e("WebService", "facebook post v2 error!");
                        }
                    }
                ));
            else listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");


        } else listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
    }

    @Override
    public void onError(int status, Exception exception, String response, Hashtable<String, String> headers) {
        Webservice.Log.e("WebService", "webService::createFacebookPost::onError");
        // Any first-request status is reported as 500, and the exception and body pass through.
        listener.onError(500, exception, response);
    }
}
