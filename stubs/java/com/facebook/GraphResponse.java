// Stand-in for the Facebook Android SDK (3.x Session API together with the 4.x classes the code uses),
// com.facebook.GraphResponse: the raw body of a Graph API answer, parsed on request, or an error.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphResponse {
    private final String rawResponse;
    private final FacebookRequestError error;

    public GraphResponse(String rawResponse, FacebookRequestError error) {
        this.rawResponse = rawResponse;
        this.error = error;
    }

    public final FacebookRequestError getError() {
        return error;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    /** The body as an object, or null when it is not one. */
    public final JSONObject getJSONObject() {
        try {
            return rawResponse != null && rawResponse.trim().startsWith("{") ? new JSONObject(rawResponse) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The body as an array, or null when it is not one. */
    public final JSONArray getJSONArray() {
        try {
            return rawResponse != null && rawResponse.trim().startsWith("[") ? new JSONArray(rawResponse) : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
