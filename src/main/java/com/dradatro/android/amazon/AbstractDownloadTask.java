/*
 * Defines how a task fetches one remote DownloadFile into a local file: credentials and a Listener
 * are set, then download blocks until the transfer ends, while cancel or abort may stop it early.
 */
package com.dradatro.android.amazon;

import com.dradatro.android.common.exceptions.NotEnoughDiskSpaceException;
import com.dradatro.android.amazon.files.DownloadFile;

import java.io.File;
import java.io.IOException;

public abstract class AbstractDownloadTask {

	/**
	 * Volatile, so a value written by one thread is visible to another thread's reads, such as the
	 * S3 subclass's progress callback.
	 */
	public volatile DownloadFile downloadFile;

	public abstract void setListener(Listener listener);

	public abstract void download(File targetFile, DownloadFile file)
			throws NotEnoughDiskSpaceException, InterruptedException;

	public abstract void setCredentials(String accessKey, String secretKey,
			String bucketName);

	public abstract void cancel() throws IOException;

	public abstract void abort();

	public interface Listener {
		public void onProgress(DownloadFile file);

		public void onComplete(DownloadFile file);

		public void onStart(DownloadFile file);
	}
}
