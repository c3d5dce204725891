/*
 * Implements every DownloadListener callback as an empty method. A client can extend this class
 * and override only the events it needs, and the other events are ignored.
 */
package com.dradatro.android.amazon.download;

import com.dradatro.android.amazon.files.DownloadFile;

public class DownloadListenerAdapter implements DownloadListener {

	@Override
	public void onError(Exception exception) {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onDownloadStarted(DownloadFile file) {
	}

	@Override
	public void onDownloadFinished(DownloadFile file) {
	}

	@Override
	public void onDone() {
	}

	@Override
	public void onProgress(DownloadFile file) {
	}

	@Override
	public void onFileReady(DownloadFile file) {
	}

	@Override
	public void onMessage(String msg) {
	}

	@Override
	public void onPrepare() {
	}
}
