/*
 * Client-side events that the download service posts on its handler thread: per-file start,
 * progress, completion and finish; queue and current-file changes; run end; service stop; and
 * errors.
 */
package com.dradatro.android.amazon.download;

import com.dradatro.android.amazon.files.DownloadFile;

public interface DownloadCallbacks {
	void onDownloadStarted(DownloadFile file);

	void onDownloadProgress(DownloadFile file);

	void onDownloadCompleted(DownloadFile file);

	void onFileFinished(DownloadFile file);

	void onCurrentFileChanged(String fileName);

	void onQueueChanged();

	void onAllDownloadsFinished();

	void onServiceStop();

	void onError(Exception e);
}
