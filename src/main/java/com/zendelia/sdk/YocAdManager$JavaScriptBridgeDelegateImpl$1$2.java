package com.zendelia.sdk;

import android.content.res.Resources;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendelia.sdk.mraid.helper.MraidUtils;

import java.io.IOException;

class YocAdManager$JavaScriptBridgeDelegateImpl$1$2 extends WebViewClient {
    final YocAdManager$JavaScriptBridgeDelegateImpl$1 mrdviewclient;

    YocAdManager$JavaScriptBridgeDelegateImpl$1$2(YocAdManager$JavaScriptBridgeDelegateImpl$1 javascriptbridgedelegateimpl_1) {
        super();
        this.mrdviewclient = javascriptbridgedelegateimpl_1;
    }

    public void onPageFinished(WebView webview, String url) {
        super.onPageFinished(webview, url);
        // Fades the whole container in over two seconds once the expanded page is loaded.
        Animation alphaanimation = new AlphaAnimation(0.0F, 1.0F);
        alphaanimation.setDuration(2000L);
        mrdviewclient.bridge.manager.parentYocView.startAnimation(alphaanimation);
        MraidUtils.checkExpanded(webview);
        // State is set to expanded only after checkExpanded has told the page.
        mrdviewclient.bridge.manager.state = "expanded";
        try {
            // A missing resource or read error is printed and ignored, so the close button is
            // still added below.
            MraidUtils.loadMraidJs(mrdviewclient.bridge.manager.mrdView);
        } catch (Resources.NotFoundException notfoundexception) {
            notfoundexception.printStackTrace();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        // The position comes from mraidData and may be null if the key is absent.
        String closeButtonPosition = (String) mrdviewclient.bridge.manager.mraidData.get("closeButtonPosition");
        mrdviewclient.bridge.manager.addCloseButton(closeButtonPosition, "bottom", true);
    }
}
