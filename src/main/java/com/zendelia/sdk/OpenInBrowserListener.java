/*
 * Dialog button handler that opens the given URL in the external browser once the user confirms;
 * the context it holds is used only for that launch.
 */
package com.zendelia.sdk;

import android.content.Context;
import android.content.DialogInterface;

import com.zendelia.sdk.util.ThirdPartyLaunch;
import com.zendelia.sdk.util.URLUtil;

class OpenInBrowserListener implements DialogInterface.OnClickListener {
    final JavaScriptBridgeDelegateImpl bridge;
    private final Context current;
    private final String url;

    /**
     * The constructor parameter order differs from the field order: URL second, context third.
     */
    OpenInBrowserListener(JavaScriptBridgeDelegateImpl bridge, String targetUrl, Context context) {
        super();
        this.bridge = bridge;
        url = targetUrl;
        current = context;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
        // The stored URL is decoded only when the user confirms.
        ThirdPartyLaunch.openURLInBrowser(URLUtil.decodeUrl(url), current);
    }
}
