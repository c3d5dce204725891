package com.dradatro.android;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.io.IOException;

/**
 * The app's first start on a phone whose expert-mode server addresses name the web service
 * stand-in before the app starts: the stand-in is started and the app pointed at it, the start
 * count is a new install's (it lives on in memory from an earlier test's start), then the app
 * starts as in StartApplication.
 */
public class StandInApplication extends StartApplication {

    /** The events the stand-in held before this start (it outlives a test). */
    static int eventsBefore;

    @Override
    public void onCreate() {
        // the settings and the configuration, as the app's start sets them up first
        SettingObservable.initializeSetting(this);
        PreferenceObservable.init(this);
        ApplicationStatus.getInstance().init(this);
        DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().appStartCount.set(0);
        try {
            eventsBefore = StartRunner.standIn().appEvents().size();
        } catch (IOException e) {
            throw new IllegalStateException("the web service stand-in did not start", e);
        }
        super.onCreate();
    }
}
