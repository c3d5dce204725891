package com.zendelia.sdk;

class YocAdManager$EnhancedJavaScriptInterfaceImpl$1 implements Runnable {
    final YocAdManager$EnhancedJavaScriptInterfaceImpl impl_;

    YocAdManager$EnhancedJavaScriptInterfaceImpl$1(YocAdManager$EnhancedJavaScriptInterfaceImpl enhancedjavascriptinterfaceimpl) {
        super();
        this.impl_ = enhancedjavascriptinterfaceimpl;
    }

    public void run() {
        // Plays the first video element of the page; with no video element the script fails inside
        // the page only.
        this.impl_.manager.webView.loadUrl("javascript:document.querySelector('video').play()");
    }
}
