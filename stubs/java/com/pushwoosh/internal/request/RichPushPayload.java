/* Stand-in for Pushwoosh's internal.request.RichPushPayload (absent from the served pushwoosh 4.12.2
 * and 4.6.2): the rich page data of a push, read from its JSON form. */
package com.pushwoosh.internal.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RichPushPayload {
    private final JSONObject json;
    private String layoutId;
    private String actionsJson;

    /** Reads the layout id ("layoutId"), the actions ("actions") and the parameters ("params"). */
    public RichPushPayload(String richData) throws JSONException {
        json = new JSONObject(richData);
        layoutId = json.optString("layoutId", null);
        JSONObject actions = json.optJSONObject("actions");
        actionsJson = actions != null ? actions.toString() : json.optString("actions", null);
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public String getActionsJson() {
        return actionsJson;
    }

    public void setActionsJson(String actionsJson) {
        this.actionsJson = actionsJson;
    }

    /** The page's parameters, by name. */
    public Map<String, Object> getParams(Context context) throws JSONException {
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject values = json.optJSONObject("params");
        if (values != null) {
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, values.get(key));
            }
        }
        return params;
    }
}
