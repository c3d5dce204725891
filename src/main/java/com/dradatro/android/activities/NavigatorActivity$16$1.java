/*
 * Receives the result of a voice language download started by NavigatorActivity$16. On success it
 * updates the shared language info and settings; on failure it reports the error on the UI thread.
 * Both paths end in continueAfterVoiceFeedbackDialog.
 */
package com.dradatro.android.activities;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.voiceFeedback.VoiceFeebackContentProviderManager;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.webservice.callbacks.NetworkListener;

class NavigatorActivity$16$1
        implements NetworkListener
{
    final NavigatorActivity$16 owner;

    NavigatorActivity$16$1(NavigatorActivity$16 owner)
    {
        this.owner = owner;
    }

    @Override
    public void onError(int code, Exception exception, String response)
    {
        // The dialog has to be shown on the UI thread, so the choice of dialog is posted through
        // runOnUiThread together with the error code.
        this.owner.activity.runOnUiThread(new NavigatorActivity$16$1$1(this, code));
        Log.e("dradatro", "MainActivity::onPostCreate, error while downloading language");
    }

    @Override
    public void onSuccess(int code, Object result)
    {
        // Marks the language available and records its current version before selecting it. This
        // way updateLanguage stores the info with its new state.
        this.owner.info.isAvailable.set(Boolean.valueOf(true));
        this.owner.info.version.set(this.owner.info.getCurrentVersionOfLanguage());
        DradatroViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings().seletedLanguageId.set(Integer.valueOf(this.owner.info.getId()));
        VoiceFeebackContentProviderManager.getInstance(this.owner.activity).saveLanguageInfo(this.owner.info);
        NavigatorActivity navigatorActivity = this.owner.activity;
        NavigatorActivity.continueAfterVoiceFeedbackDialog();
    }
}
