package com.dradatro.android.amazon.download;

import com.dradatro.android.amazon.files.DownloadFile;

/**
 * Callbacks for a whole download session. The per-file events arrive between onPrepare and onDone.
 */
public interface DownloadListener {

    /**
     * Informing Client that the Service prepares the transmission.
     */
    void onPrepare();

    /**
     * Informing Client that the Download has been cancelled.
     */
    void onCancel();

    /**
     * Informing Client that a download has been started.
     */
    void onDownloadStarted(DownloadFile file);

    /**
     * Informing Client that a transmission from one
     * {@link DownloadFile} has been finished.
     */
    void onDownloadFinished(DownloadFile file);

    /**
     * Informing Client that all downloads have been completed
     */
    void onDone();

    /**
     * Informing Client about current Download Progress.
     */
    void onProgress(DownloadFile file);

    /**
     * Informing Client that a Failure occured during Download.
     */
    void onError(Exception exception);

    /**
     * Informing Client that the specified file is ready.
     */
    void onFileReady(DownloadFile file);

    /**
     * Informing Client with an information message.
     */
    void onMessage(String msg);
}
