/*
 * Creates a Facebook post in two requests. The first reply is JSON with a url and a post object.
 * The url, the stored access token and each post field form a query string, and an empty-bodied
 * POST to it is queued on RequestQueue. A failed first request is reported as 500, an unusable
 * reply as -9 and a failed second request as -8, and only the second request's success reaches
 * onSuccess.
 */
package com.dradatro.android.webservice;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.dradatro.android.webservice.callback.ResponseCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

final class FacebookGraphPostCallback implements ResponseCallback {
    final WebserviceCallback listener;

    final String FB_ACCESS_TOKEN;

    FacebookGraphPostCallback(final WebserviceCallback webservicecallback, final String string) {
        this.listener = webservicecallback;
        this.FB_ACCESS_TOKEN = string;
    }

    @Override
    public void onError(int code, Exception exception, String body, Hashtable<String, String> headers){
        Webservice.Log.e("WebService", "webService::createFacebookPost::onError");
        // Whatever status the server sent is replaced by 500.
        listener.onError(500, exception, body);
    }

    @Override
    public void onSuccess(int code, String body, Hashtable<String, String> headers){
        Webservice.Log.d("WebService", "create facebookPost onSuccess");

        // A null or empty body stops here with -9 before any JSON parsing.
        if (body == null || body.equals("")) {
            listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
            return;
        }

        try{


            JSONObject jObject = new JSONObject(body);

            StringBuilder sb = new StringBuilder();
            // getString and getJSONObject throw JSONException when url or post is missing, and the
            // catch below turns that into -9.
            sb.append(jObject.getString("url"));
            sb.append("?access_token=");
            sb.append(FB_ACCESS_TOKEN);

            JSONObject postObject = jObject.getJSONObject("post");
            Iterator it = postObject.keys();
            while(it.hasNext()) {
                String key = (String) it.next(); // get key
                // Only values are URL-encoded as UTF-8, and keys and the access token are appended
                // as they are; for example post {"message":"Hi there"} adds &message=Hi+there,
                // since URLEncoder encodes a space as a plus sign.
                sb.append("&").append(key).append("=").append(URLEncoder.encode(postObject.get(key).toString(), "UTF-8"));
            }
            // format=json is always the last parameter, after every post field.
            sb.append("&format=json");



            String urlString = sb.toString();
            // The body and the header table are empty, so all data travels in the query string.
            RequestQueue.enqueue(new WebserviceRequest(urlString, "POST", new Hashtable(), "", new ResponseCallback() {
                @Override
                public void onError(int code, Exception exception, String body, Hashtable<String, String> headers) {
                    // The second request's status is replaced by -8, and its exception and body
                    // pass through unwrapped.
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
        catch (JSONException e){
            // On a JSON or encoding failure a log entry is written and the listener gets onError.
            Webservice.Log.e("WebService", "webService::postOnfacebook::onSuccess, json Ex", e);
            listener.onError(-9, e, "response is null or empty, or unmarshalling exception");
        }
        catch (UnsupportedEncodingException e){
            Webservice.Log.e("WebService", "webService::postOnfacebook::onSuccess, encoding exception", e);
            listener.onError(-9, e, "response is null or empty, or unmarshalling exception");
        }


    }
}
