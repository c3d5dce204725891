/*
 * Abstract contract for a component that fetches one file at a time into a local file and reports
 * start, progress and completion to a single listener. Credentials and the listener are set before
 * download runs. currentFile is public and volatile so that other threads can read and clear it.
 */
package com.dradatro.android.amazon;

import com.dradatro.android.common.exceptions.NotEnoughDiskSpaceException;
import com.dradatro.android.amazon.files.DownloadFile;

import java.io.File;
import java.io.IOException;

public abstract class FileDownloader {

	public interface DownloadStateListener {
		void onDownloadStarted(DownloadFile currentFile);

		void onDownloadCompleted(DownloadFile currentFile);

		void onDownloadProgress(DownloadFile currentFile);
	}

	public abstract void setCredentials(String access, String secret, String bucket);
	public abstract void download(File outputFile, DownloadFile request) throws NotEnoughDiskSpaceException, InterruptedException;
	public abstract void abortStream();
	public abstract void setListener(DownloadStateListener listener);
	public abstract void cancel() throws IOException;

	public volatile DownloadFile currentFile;
}
