/*
 * Creates a Facebook post in two requests. Webservice.facebookRequestUrl builds a URL from the
 * first reply and the stored access token, and an empty-bodied POST to that URL is queued on
 * RequestQueue. A failed first request is reported as 500, an unusable reply as -9 and a failed
 * second request as -8. Only the second request's success reaches onSuccess, with that request's
 * code and raw body.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class FacebookPostUrlCallback implements ResponseCallback {
    final WebserviceCallback listener;

    final String FB_ACCESS_TOKEN;

    FacebookPostUrlCallback(final WebserviceCallback webservicecallback, final String string) {
        this.listener = webservicecallback;
        this.FB_ACCESS_TOKEN = string;
    }

    @Override
    public void onError(int code, Exception exception, String body, Hashtable<String, String> headers){
        Webservice.Log.e("WebService", "webService::createFacebookPost::onError");
        // The first request's own status is replaced by 500.
        listener.onError(500, exception, body);
    }

    @Override
    public void onSuccess(int code, String body, Hashtable<String, String> headers){
        Webservice.Log.d("WebService", "create facebookPost onSuccess");

        // No URL can be built from an empty body, or from a body without url or post; both are
        // reported as -9.
        String urlString = (body == null || body.equals("")) ? null : Webservice.facebookRequestUrl(body, FB_ACCESS_TOKEN);
        if (urlString == null) {
            listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
            return;
        }

        RequestQueue.enqueue(new WebserviceRequest(urlString, "POST", new Hashtable(), "", new ResponseCallback() {
            @Override
            public void onError(int code, Exception exception, String body, Hashtable<String, String> headers) {
                // The second request's code is dropped for -8, and the exception and body are
                // passed on unwrapped.
                listener.onError(-8, exception, body);
                Webservice.Log.e("WebService", "facebookPost error!");
            }

            @Override
            public void onSuccess(int code, String body, Hashtable<String, String> headers) {
                Webservice.Log.d("WebService", "facebookPost successfull!");
                listener.onSuccess(code, body);
            }
        }));

    }
}
