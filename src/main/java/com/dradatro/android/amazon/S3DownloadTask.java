/*
 * Downloads one object from an S3 bucket to a local file with the AWS TransferManager. Before
 * transferring, it checks that free external storage, minus room set aside for extraction, stays
 * above a floor, and refuses the download otherwise. setCredentials and setListener must be called
 * before download, which blocks until the transfer ends and then shuts the manager down. Progress
 * events pass through a private ProgressListener to the registered Listener, and that path depends
 * on the inherited downloadFile field being set.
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

public class S3DownloadTask extends AbstractDownloadTask {

	/**
	 * Bytes reserved for unpacking per downloaded byte; a 20 MB object reserves 62 MB.
	 */
	private static final double zipFileExtractSizeMultiplyer = 3.1;
	/**
	 * Free bytes that must remain after that reservation (10 × 1024 × 1024).
	 */
	private static final long minimumAvailableSpace = 10485760L;

	private String accessKey;
	private String secretKey;
	private String bucketName;
	private TransferManager transferManager;
	private Download download;
	private Listener listener;
	private com.amazonaws.services.s3.model.S3ObjectInputStream objectStream;

	@Override
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void abort() {
		// Only the raw content stream opened in download is aborted; before download opens one,
		// this does nothing.
		if (objectStream != null) {
			objectStream.abort();
		}
	}

	@Override
	public void cancel() throws IOException {
		// Clearing the field also makes the progress callback skip any later reporting.
		download.abort();
		download = null;
	}

	@Override
	public void download(File targetFile, DownloadFile file)
			throws NotEnoughDiskSpaceException, InterruptedException {
		// A new manager is built on each call from the values stored by setCredentials, and every
		// exit below shuts it down.
		transferManager = new TransferManager(new BasicAWSCredentials(accessKey,
				secretKey));
		listener.onStart(file);

		GetObjectMetadataRequest req = new GetObjectMetadataRequest(bucketName,
				file.getDownloadUri().toString());
		// Only metadata is requested here, to learn the object's size in bytes before any content
		// is fetched.
		long fileSize = transferManager.getAmazonS3Client()
				.getObjectMetadata(req).getContentLength();

		/**
		 * checking against total amount of available space, leaving room for
		 * extracting the downloaded file
		 */
		long availableSpace = (long) (getAvailableSpace() - fileSize
				* zipFileExtractSizeMultiplyer);
		// Example: 100 MB free and a 20 MB object leave 100 − 62 = 38 MB, so the download
		// proceeds; a 30 MB object leaves 7 MB and throws. The result may be negative.
		if (availableSpace < minimumAvailableSpace) {
			transferManager.shutdownNow();
			throw new NotEnoughDiskSpaceException(availableSpace);
		}
		GetObjectRequest getObjectRequest = new GetObjectRequest(bucketName,
				file.getDownloadUri().toString());

		// The content stream is opened separately from the transfer and kept so that abort, and
		// the finally block, can close it.
		objectStream = transferManager.getAmazonS3Client()
				.getObject(getObjectRequest).getObjectContent();
		getObjectRequest.setProgressListener(progressListener);

		download = transferManager.download(getObjectRequest, targetFile);
		try {
			// This blocks the caller. An InterruptedException propagates, but the finally block
			// still runs.
			download.waitForCompletion();
		} finally {
			objectStream.abort();
			transferManager.shutdownNow();
		}
	}

	@Override
	public void setCredentials(String accessKey, String secretKey,
			String bucketName) {
		this.accessKey = accessKey;
		this.secretKey = secretKey;
		this.bucketName = bucketName;
	}

	private final ProgressListener progressListener = new ProgressListener() {

		// Reports the download progress and its completion to the listener.
		@Override
		public void progressChanged(ProgressEvent progressEvent) {
			// Nothing is reported until a file has been put in downloadFile and the transfer is assigned.
			if (downloadFile != null && download != null) {
				switch (progressEvent.getEventCode()) {
				case ProgressEvent.COMPLETED_EVENT_CODE:
					try {
						// Any failure is printed, and onComplete fires either way; exceptions
						// raised in this block are swallowed.
						Exception failure = download.waitForException();
						if (failure != null) {
							failure.printStackTrace();
						}
						listener.onComplete(downloadFile);
					} catch (Exception e) {
					}
					break;
				default:
					// Example: 42.7 percent floors to 42 and is reported only if the stored
					// progress is below 42, so repeated, lower or zero values are never sent.
					int progressPercentage = (int) Math.floor(download
							.getProgress().getPercentTransfered());

					if (progressPercentage > downloadFile
							.getDownloadProgress() && progressPercentage > 0) {
						downloadFile.setDownloadProgress(progressPercentage);
						listener.onProgress(downloadFile);
					}
				}
			}
		}
	};

	/**
	 * Available blocks times block size. Both values are held as long before multiplying, so the
	 * product is computed in long.
	 */
	private long getAvailableSpace() {
		File cache = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(cache.getPath());
		long availableBlocks = stat.getAvailableBlocks();
		long blockSize = stat.getBlockSize();

		return availableBlocks * blockSize;
	}

}
