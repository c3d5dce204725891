/*
 * Called once the message whiteboard has shown its messages; it then runs the activity's start
 * rules, which places those rules after the messages.
 */
package com.dradatro.android.activities;

import com.dradatro.android.common.util.MessageWhiteBoard;

class NavigatorMessagesShownListener implements
		MessageWhiteBoard.OnMessagesShownListener {
	final NavigatorActivity activity;

	NavigatorMessagesShownListener(NavigatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMessagesShown() {
		NavigatorActivity.runStartRules(activity);
	}
}
