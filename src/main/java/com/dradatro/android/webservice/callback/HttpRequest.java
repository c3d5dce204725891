/*
 * Adds a cancellation notice to the download callback's progress and result methods.
 */
package com.dradatro.android.webservice.callback;

public interface HttpRequest extends DownloadCallback {
    void onCancel();
}
