/*
 * Downloads one object from an S3 bucket into a local file, using a TransferManager built on each
 * call from the stored credentials. download first reads the object's size and refuses to start
 * unless enough external storage would remain free. It then blocks until the transfer ends, while
 * progressListener forwards rising percentages to the DownloadStateListener. cancel aborts the
 * running transfer from another thread, and abortStream aborts a separate object stream that
 * download opens and always aborts in its finally block.
 */
package com.dradatro.android.amazon;

import android.os.Environment;
import android.os.StatFs;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.model.GetObjectMetadataRequest;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.ProgressListener;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.amazonaws.services.s3.transfer.Download;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.dradatro.android.common.exceptions.NotEnoughDiskSpaceException;
import com.dradatro.android.amazon.files.DownloadFile;

import java.io.File;
import java.io.IOException;

/**
 * Download files from S3
 */
public class S3FileDownloader extends FileDownloader {

	private String accessKey;

	private String secret;

	private String bucket;

	private DownloadStateListener listener;

	private S3ObjectInputStream objectStream;

	private Download download;

	private TransferManager transferManager;

	/**
	 * Runs on the transfer's threads and reads the volatile currentFile and the download field,
	 * returning early if either is unset, for example after cancel has set download to null.
	 */
	private final ProgressListener progressListener = new ProgressListener() {

		@Override
		public void progressChanged(ProgressEvent progressEvent) {

			if (currentFile == null) {
				return;
			}
			final Download currentDownload = download;
			if (currentDownload == null) {
				return;
			}

			switch (progressEvent.getEventCode()) {
			// For this event code it waits for the download's exception result, prints it and
			// reports completion; anything thrown along the way is swallowed, and the completion
			// callback is then skipped.
			case 4:
				try {
					download.waitForException().printStackTrace();
					listener.onDownloadCompleted(currentFile);
				} catch (Exception e) {

				}
				break;
			default:
				// The percentage is floored to an int and sent only when it rises above the stored
				// value and above zero; for example, 41.2% and then 41.9% both give 41, so the
				// listener is told once.
				final int progress = (int) Math.floor(currentDownload.getProgress().getPercentTransfered());
				if (progress > currentFile.getDownloadProgress() && progress > 0) {
					currentFile.setDownloadProgress(progress);
					listener.onDownloadProgress(currentFile);
				}
				break;
			}
		}
	};

	@Override
	public void setListener(DownloadStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void abortStream() {
		if (objectStream != null) {
			objectStream.abort();
		}
	}

	@Override
	public void cancel() throws IOException {
		// Reads download into a local once so that a concurrent assignment cannot change it
		// between the null check and abort; clearing the field makes later progress events return
		// early.
		final Download currentDownload = download;
		if (currentDownload != null) {
			currentDownload.abort();
		}
		download = null;
	}

	@Override
	public void download(File outputFile, DownloadFile request) throws NotEnoughDiskSpaceException, InterruptedException {

		// A fresh manager is built on every call and shut down in finally, so setCredentials must
		// have been called before download.
		transferManager = new TransferManager(new BasicAWSCredentials(accessKey, secret));
		try {
			final String requestFileName = request.getDownloadUri().toString();
			listener.onDownloadStarted(request);

			final GetObjectMetadataRequest metadataRequest = new GetObjectMetadataRequest(bucket, requestFileName);
			final long totalSize  = transferManager.getAmazonS3Client().getObjectMetadata(metadataRequest).getContentLength();
			// Requires free space to exceed 3.1 times the object size by 10 MiB (10485760 bytes):
			// with 100 MiB free, a 25 MiB object leaves 100 - 77.5 = 22.5 MiB and passes, while a
			// 30 MiB object leaves 7 MiB and throws with that remainder.
			final long freeSpace = (long) (getAvailableStorage() - totalSize * 3.1);
			if (freeSpace < 10485760L) {
				throw new NotEnoughDiskSpaceException(freeSpace);
			}

			// Use this download in order to try closing it if something goes wrong
			final GetObjectRequest downloadRequest = new GetObjectRequest(bucket, requestFileName);
			// A separate GetObject call opens the object content, so abortStream has a stream to
			// abort; the transfer below makes its own request.
			objectStream = transferManager.getAmazonS3Client().getObject(downloadRequest).getObjectContent();
			// The listener is attached to the request before the request is handed to the transfer
			// manager, so the transfer's progress events reach progressListener.
			downloadRequest.setProgressListener(progressListener);
			download = transferManager.download(downloadRequest, outputFile);
			// Blocks the calling thread until the transfer ends, throwing InterruptedException if
			// the thread is interrupted and propagating a failed or aborted transfer as an
			// exception.
			download.waitForCompletion();
		} finally {
			// Runs on success and on failure, aborting the extra stream and stopping the manager's
			// threads.
			abortStream();
			transferManager.shutdownNow();
		}
	}

	@Override
	public void setCredentials(String accessKey, String secret, String bucket) {
		this.accessKey = accessKey;
		this.secret = secret;
		this.bucket = bucket;
	}

	@SuppressWarnings("deprecation")
	private long getAvailableStorage() {
		final File path = Environment.getExternalStorageDirectory();
		final StatFs stat = new StatFs(path.getPath());
		final long availableBlocks = stat.getAvailableBlocks();
		final long blockSize = stat.getBlockSize();
		return availableBlocks * blockSize;
	}
}
