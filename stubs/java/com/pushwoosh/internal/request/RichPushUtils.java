/* Stand-in for Pushwoosh's internal.request.RichPushUtils (absent from the served pushwoosh 4.12.2 and
 * 4.6.2). No request goes to the push service: parameters are completed on the device only. */
package com.pushwoosh.internal.request;

import android.content.Context;

import com.pushwoosh.PushManager;

import java.util.Map;

public final class RichPushUtils {
    private static final String BASE_URL = "https://static.layouts.example/RichPush/Android";

    private RichPushUtils() {
    }

    /** Where rich page layouts and their relative image paths are fetched from. */
    public static String getBaseUrl(Context context) {
        return BASE_URL;
    }

    /** Adds this device's push id to the page's parameters; a "layoutId" parameter chooses the layout. */
    public static void processParams(Context context, Map<String, Object> params, RichPushPayload payload) {
        if (params == null) {
            return;
        }
        params.put("hwid", PushManager.getPushwooshHWID(context));
        Object layoutId = params.get("layoutId");
        if (layoutId != null) {
            payload.setLayoutId(String.valueOf(layoutId));
        }
    }
}
