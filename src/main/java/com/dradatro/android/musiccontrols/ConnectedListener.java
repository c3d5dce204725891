/*
 * Callback run when the provider's media browser connection completes.
 */
package com.dradatro.android.musiccontrols;

public interface ConnectedListener {
    void onConnected();
}
