// Stand-in for React Native (no JavaScript engine can load on this JVM, so no JavaScript runs):
// com.facebook.react.devsupport.DevSupportManager.
package com.facebook.react.devsupport;

public interface DevSupportManager {
    void handleReloadJS();

    void showDevOptionsDialog();
}
