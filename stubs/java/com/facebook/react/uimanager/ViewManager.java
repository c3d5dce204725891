// Stand-in for React Native (no JavaScript engine can load on this JVM, so no JavaScript runs):
// com.facebook.react.uimanager.ViewManager, native views that JavaScript may use.
package com.facebook.react.uimanager;

public abstract class ViewManager {
    public abstract String getName();
}
