/*
 * Callback that receives a session's index and id when that session is selected.
 */
package com.dradatro.android.tablet.util;

public interface SessionSelectedListener
{
    void onSessionSelected(int index, int sessionId);

}
