/*
 * Implements every callback as an empty method; the download service installs an instance whenever
 * no client is bound or null callbacks are set, so events can be sent without null checks.
 */
package com.dradatro.android.amazon.download;

import com.dradatro.android.amazon.files.DownloadFile;

public class NoOpDownloadCallbacks implements DownloadCallbacks {

	@Override
	public void onDownloadStarted(DownloadFile file) {}

	@Override
	public void onDownloadProgress(DownloadFile file) {}

	@Override
	public void onDownloadCompleted(DownloadFile file) {}

	@Override
	public void onCurrentFileChanged(String fileName) {}

	@Override
	public void onQueueChanged() {}

	@Override
	public void onAllDownloadsFinished() {}

	@Override
	public void onServiceStop() {}

	@Override
	public void onFileFinished(DownloadFile file) {}

	@Override
	public void onError(Exception exception) {}
}
