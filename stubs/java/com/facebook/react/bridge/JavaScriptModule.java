// Stand-in for React Native (no JavaScript engine can load on this JVM, so no JavaScript runs):
// com.facebook.react.bridge.JavaScriptModule, the interfaces of modules written in JavaScript.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
