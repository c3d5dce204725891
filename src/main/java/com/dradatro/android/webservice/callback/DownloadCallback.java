/*
 * Extends the result-and-error callback with progress updates, with or without a maximum, and
 * coded status text.
 */
package com.dradatro.android.webservice.callback;

public interface DownloadCallback extends WebserviceCallback {
    void updateProgress(int progress);

    void updateProgress(int progress, int max);

    void updateStatusText(int code, String text);
}
