/*
 * Wraps the activity's voice feedback language check in a Runnable so the check can be posted and
 * run later.
 */
package com.dradatro.android.activities;

class NavigatorVoiceLanguageCheckRunnable implements
		Runnable {
	final NavigatorActivity activity;

	NavigatorVoiceLanguageCheckRunnable(NavigatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		NavigatorActivity.startVoiceFeedbackLanguageCheck(activity);
	}
}
