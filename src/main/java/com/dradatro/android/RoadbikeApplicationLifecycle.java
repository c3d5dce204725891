package com.dradatro.android;

import android.app.Application;

import com.dradatro.android.common.AppStartHandler;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.viewmodel.DradatroViewModel;

/**
 * App start of the bike application: sets up the stored settings, the database, the project
 * configuration and the view model, in the order the later steps read them. The application
 * runs it once, before it reads the project configuration.
 */
public class RoadbikeApplicationLifecycle implements AppStartHandler {

    @Override
    public void onAppCreate(Application application) {
        // Settings first: the configuration, the database and the view model read them.
        PreferenceObservable.init(application);
        SettingObservable.initializeSetting(application);
        ContentProviderDataManager.getInstance(application);
        ApplicationStatus.getInstance().init(application);
        DradatroViewModel.getInstance().setApplicationContext(application);
    }
}
