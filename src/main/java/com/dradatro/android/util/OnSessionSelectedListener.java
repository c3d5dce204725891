/*
 * Callback for selecting sessions, either one session by id with its new state or a list at a
 * position.
 */
package com.dradatro.android.util;

import com.dradatro.android.data.MinimalSession;

import java.util.List;

public interface OnSessionSelectedListener {
   void onSessionSelected(int position, int sessionId, boolean selected);

   void onSessionsSelected(int position, List<MinimalSession> sessions);
}
