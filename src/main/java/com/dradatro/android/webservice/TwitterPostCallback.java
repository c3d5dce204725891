/*
 * Handles the reply of creating a Twitter post. Success bodies are parsed through the
 * ResponseParser into an untyped object for the WebserviceCallback, and both outcomes are logged.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Hashtable;

final class TwitterPostCallback implements ResponseCallback {
    final WebserviceCallback listener;

    final ResponseParser helper;

    TwitterPostCallback(final WebserviceCallback webservicecallback, final ResponseParser responseparser) {
        this.listener = webservicecallback;
        this.helper = responseparser;
    }

    @Override
    public void onError(int code, Exception exception, String body, Hashtable<String, String> headers){
        Webservice.Log.e("WebService", "webService::createTwitterPost::onError");
        // The listener always receives 500 here, whatever code the request produced; only the
        // exception and body are passed through.
        listener.onError(500, exception, body);
    }

    @Override
    public void onSuccess(int code, String body, Hashtable<String, String> headers){
        Webservice.Log.d("WebService", "create twitterPost onSuccess");

        // A null or empty body is rejected, and so is a body that parse turns into null; anything
        // else goes to onSuccess.
        Object object = (body == null || body.equals("")) ? null : helper.parse(body);
        if (object == null) {
            listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
            return;
        }

        // The parsed object is not cast, so callers must know its type; the real status code goes
        // with it.
        listener.onSuccess(code, object);


    }
}
