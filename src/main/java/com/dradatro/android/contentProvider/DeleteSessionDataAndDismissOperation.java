/*
 * Deletes a session's data through ContentProviderManager.deleteSessionData inside a manager
 * transaction, rolling back and logging on any exception. Afterwards it dismisses the supplied
 * dialog if that dialog is still showing.
 */
package com.dradatro.android.contentProvider;

import android.app.AlertDialog;
import android.util.Log;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class DeleteSessionDataAndDismissOperation
	extends BaseContentProviderManager.ContentProviderManagerOperation<Void>
{

	DeleteSessionDataAndDismissOperation(final ContentProviderManager manager, final long sessionId, final AlertDialog alertDialog)
	{
		manager.super();
		this.manager = manager;
		this.sessionId = sessionId;
		this.alertDialog = alertDialog;
	}

	@Override
	public final void execute()
	{
		// With an id of -1 nothing runs, not even the dialog dismissal.
		if (sessionId != -1) {
			ContentProviderManager.beginTransaction(manager);
			try {
				ContentProviderManager.deleteSessionData(manager, sessionId);
				ContentProviderManager.commitTransaction(manager);
			} catch (Exception e) {
				ContentProviderManager.rollbackTransaction(manager);
				Log.e("ContentProviderManager", "Deleting session data failed for session " + sessionId, e);
			} finally {
				// Runs after commit or rollback alike, so the dialog closes even when the delete
				// fails.
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}
		}
	}

	final ContentProviderManager manager;
	final long sessionId;
	final AlertDialog alertDialog;
}
