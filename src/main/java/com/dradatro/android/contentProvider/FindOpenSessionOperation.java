/*
 * Looks up the current user's unfinished session and yields its _ID through setResult. It yields
 * -1 when there is no such session or when the ID column is missing.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;
import android.widget.Toast;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;

class FindOpenSessionOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Integer> {
    final ContentProviderManager manager;

    FindOpenSessionOperation(ContentProviderManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public final void execute() {
        // A session counts as open when isComplete is 0 or NULL. The user id comes from the view
        // model singleton's user settings and is concatenated into the selection string.
        Cursor c = this.manager.context.getContentResolver().query(DradatroContentProvider.SESSIONS_URI, new String[]{"_ID", "isComplete"}, "userId=" + DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get() + " and (isComplete = 0 or isComplete is null)", null, null);
        int sessionId;
        try {
            // No sort order is given, so when several sessions are open only the first row the
            // provider returns is used.
            if (c == null || !c.moveToFirst()) {
                setResult(Integer.valueOf(-1));
                return;
            }
            sessionId = c.getInt(c.getColumnIndexOrThrow("_ID"));
        } catch (IllegalArgumentException e) {
            // A missing column shows an error toast and yields -1 to the caller.
            Toast.makeText(this.manager.context, R.string.restore_session_error, Toast.LENGTH_SHORT).show();
            sessionId = -1;
        } finally {
            // The finally block closes the cursor on every path, including the early return for an
            // empty result.
            ContentProviderManager.closeCursor(c);
        }
        setResult(Integer.valueOf(sessionId));
    }
}
