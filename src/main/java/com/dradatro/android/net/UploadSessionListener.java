/*
 * Collects the callbacks of a session upload and its photo uploads, told apart by the status code
 * passed to onSuccess. A session result carries the server id, which is handed to the subclass and
 * used to store the cheering summary, while a photo-done signal sets its own flag. Once both flags
 * are set, onUploadComplete is called. Subclasses supply the context, the internal session id and
 * the reactions; the other progress and error callbacks do nothing here.
 */
package com.dradatro.android.net;

import android.content.Context;

import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionUploadResponse;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.webservice.callbacks.ProgressListener;

/**
 * Listener that tracks the results of a session upload and its photo uploads
 */
public abstract class UploadSessionListener implements ProgressListener {
	
	/**
	 * Set only by a status -1 result holding a RunSessionUploadResponse and never reset, so the -1
	 * and -3 results may arrive in either order.
	 */
	private boolean sessionUploaded = false;
	private boolean photosUploaded = false;
	
	@Override
	public void onSuccess(int statusType, Object returnValue) {
		
		switch(statusType) {
		// A null result reports server id -1 and returns before the completion check; a non-null
		// result of another type only logs.
		case -1: // session upload result
			if (returnValue != null) {
				// extract id
				if (returnValue instanceof RunSessionUploadResponse) {
					RunSessionUploadResponse response = (RunSessionUploadResponse)returnValue;
					int responseId = response.getRunSessionId();
					onServerSessionIdReceived(responseId);
					// The server id and update time from the response, together with the
					// subclass's internal id, are stored with the cheering summary.
					ContentProviderManager.getInstance(getContext()).saveCheeringSummary(responseId, response.getUpdatedAt().longValue(), getInternalId(), response.getCheeringSummary());
					sessionUploaded = true;
					postProcessUpload(response);
				}
			}
			else { // if returnValue is = null
				onServerSessionIdReceived(-1);
				return;
			}
			Log.d("dradatro", "uploadSessionListener::upload successfull!");
			break;
		case -3: // photo uploads done
			photosUploaded = true;
			break;
		case -2: // single photo result
			if (returnValue != null && returnValue instanceof GeotaggedPhotoBean)
			{
				ContentProviderManager.getInstance(getContext()).deleteSession(((GeotaggedPhotoBean)returnValue).getTimestamp());
			}
			break;
		default:
			break;
		}
		
		if (photosUploaded && sessionUploaded) {
			// all done
			onUploadComplete();
		}
		
	}

	@Override
	public void onError(int statusType, Exception e, String message) {
	}

	@Override
	public void updateStatusText(int code, String text) {
	}

	@Override
	public void updateProgress(int completedItems, int totalItems) {
	}

	@Override
	public void updateProgress(int progress) {
	}

	protected abstract Context getContext();
	protected abstract void onServerSessionIdReceived(int serverSessionId);
	protected abstract long getInternalId();
	protected abstract void onUploadComplete();
	protected abstract void postProcessUpload(RunSessionUploadResponse response);

}
