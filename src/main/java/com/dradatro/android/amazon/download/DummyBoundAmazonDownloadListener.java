/*
 * Empty implementation of BoundAmazonDownloadListener whose five callbacks all do nothing, so it
 * can fill a listener slot when no download events need handling.
 */
package com.dradatro.android.amazon.download;

import com.dradatro.android.amazon.files.DownloadFile;

/**
 * Every callback is final, so a subclass cannot override any of them to react to events.
 */
public class DummyBoundAmazonDownloadListener implements BoundAmazonDownloadListener {

	@Override
	final public void onDownloadsAborted() {
		
	}

	@Override
	final public void onDownloadProgress(DownloadFile file) {
		
	}

	@Override
	final public void onDownloadQueued(DownloadFile file) {
		
	}

	@Override
	final public void onDownloadCompleted(DownloadFile file) {
		
	}

	@Override
	final public void onDownloadStopped(String downloadId) {
		
	}
}
