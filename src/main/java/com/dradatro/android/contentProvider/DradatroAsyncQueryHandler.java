/*
 * Completion callbacks for content provider operations started asynchronously with integer tokens.
 * Tokens 1–3 and 6–10 are accepted by every callback, and token 4 only by onInsertComplete. Any
 * other token throws IllegalArgumentException inside the callback. An update for token 1, 2 or 9
 * that changes no rows starts an insert built from its cookie, so together these callbacks work as
 * insert-or-update. Query cursors are closed without being read.
 */
package com.dradatro.android.contentProvider;

import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.voiceFeedback.VoiceFeedbackFacade;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.viewmodel.DradatroViewModel;

public class DradatroAsyncQueryHandler extends AsyncQueryHandler {

    public DradatroAsyncQueryHandler(Context context) {
        super(context.getContentResolver());
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        Log.debug("ContentProviderDataMgr", "asyncqueryHandler::onQueryComplete, token: " + token + ", tEnd: " + System.currentTimeMillis());
        // The cursor is closed before the token is checked, so an invalid token still releases it.
        if (cursor != null) {
            cursor.close();
        }
        switch (token) {
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return;
            default:
                throw new IllegalArgumentException("Token not valid");
        }
    }

    @Override
    public void onDeleteComplete(int token, Object cookie, int result) {
        Log.debug("ContentProviderDataMgr", "asyncqueryHandler::onDeleteComplete, token: " + token + ", tEnd: " + System.currentTimeMillis());
        switch (token) {
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                // A caller can pass a Dialog as the cookie to have it dismissed once the delete
                // finishes. Any other cookie is ignored.
                if (cookie != null && (cookie instanceof Dialog)) {
                    ((Dialog) cookie).dismiss();
                    return;
                }
                return;
            default:
                throw new IllegalArgumentException("Token not valid");
        }
    }

    @Override
    public void onInsertComplete(int token, Object cookie, Uri uri) {
        int id;
        Log.debug("ContentProviderDataMgr", "asyncqueryHandler::onInsertComplete, token: " + token + ", tEnd: " + System.currentTimeMillis());
        boolean updateSessionId = false;
        switch (token) {
            case 4:
                // token 4 additionally stores the inserted id as the current session id
                updateSessionId = true;
            case 1:
                try {
                    // The whole Uri string must be a plain number. Any other string, or a null
                    // uri, throws, and the catch discards the error, so no id is stored. The long
                    // is narrowed to int.
                    id = (int) Long.parseLong(uri.toString());
                    // Token 1 falls through here too, but it never sets updateSessionId, so it
                    // only parses the id.
                    if (id != -1 && updateSessionId) {
                        DradatroViewModel.getInstance().getCurrentSessionViewModel().internalSessionId.set(Integer.valueOf(id));
                        return;
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return;
            default:
                throw new IllegalArgumentException("Token not valid");
        }
    }

    @Override
    public void onUpdateComplete(int token, Object cookie, int result) {
        Log.debug("ContentProviderDataMgr", "asyncqueryHandler::onUpdateComplete, token: " + token + ", tEnd: " + System.currentTimeMillis());
        switch (token) {
            case 1:
                // A result of zero or less means no row matched. The ContentValues cookie then
                // serves both as the insert values and as the insert's cookie.
                if (result <= 0 && cookie != null && (cookie instanceof ContentValues)) {
                    startInsert(1, cookie, DradatroContentProvider.sessionsUri, (ContentValues) cookie);
                    return;
                }
                return;
            case 2:
                if (result <= 0 && (cookie instanceof SessionGpsData)) {
                    // The SessionGpsData cookie is turned into ContentValues for the insert, and
                    // the original object is kept as the cookie.
                    startInsert(2, cookie, DradatroContentProvider.sessionGpsUri, ContentValuesAndCursorHelper.createSessionGpsValues((SessionGpsData) cookie));
                    return;
                }
                return;
            case 3:
            case 6:
            case 7:
            case 8:
            case 10:
                return;
            case 9:
                if (result <= 0 && (cookie instanceof ContentValues)) {
                    // The cookie is passed as null, and onInsertComplete takes no action for token
                    // 9 anyway.
                    startInsert(token, null, VoiceFeedbackFacade.CONTENT_URI_VOICE_FEEDBACK, (ContentValues) cookie);
                    return;
                }
                return;
            default:
                throw new IllegalArgumentException("Token not valid");
        }
    }
}
