package com.dradatro.android.amazon.download;

import com.dradatro.android.amazon.files.DownloadFile;

/**
 * This interface is used to listen for events from the bound AmazonDownload. 
 *
 */
public interface BoundAmazonDownloadListener {
	/**
	 * Gets called when the downloads have been stopped from outside.
	 * Stopping can be executed by calling "cancelDownloads" from the service.
	 * 
	 * @param downloadId The ID of the stopped download, or null.
	 */
	void onDownloadStopped(final String downloadId);

	/**
	 * Gets called when the current download has been aborted because of any reason.
	 * For example: No internet connection, not enough storage space left.
	 */
	void onDownloadsAborted();

	/**
	 * Gets called upon progress.
	 * 
	 * @param file The file that will be downloaded. It contains various information needed to display the progress of the file to the user.
	 */
	void onDownloadProgress(final DownloadFile file);

	/**
	 * Gets called when the download of the given file failed and the file was handed back.
	 * 
	 * @param file
	 */
	void onDownloadQueued(final DownloadFile file);

	/**
	 * Gets called when the download of a single file completed successfully.
	 * 
	 * @param file
	 */
	void onDownloadCompleted(final DownloadFile file);
}
