/*
 * Receives outside intents, turns them into settings changes or app launches, and finishes itself
 * in every branch of onCreate and in onNewIntent. onCreate first checks for a scheme link or a
 * training plan notification bundle; either one stores a setting and opens StartActivity. Next it
 * checks for a push notification, which opens the main activity and the deep link screen together,
 * and otherwise it dispatches on the intent action. The action handlers cover a USB accessory
 * attach, a Samsung watch start, a wear start and the fitness TRACK action, each checking whether
 * the app is running and whether a session is recording or paused.
 */
package com.dradatro.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.tracking.PushWooshHelper;
import com.dradatro.android.events.bolt.OpenSessionScreenEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.AppcessoryCommunicationDelegate;
import com.dradatro.android.remoteControl.smartwatch.samsung.SamsungControl;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IntentStarterActivity extends Activity {

    private static final String LOG_TAG = "IntentStarterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // isMfpSchemeIntent runs first and short-circuits, so a scheme link that also carries a
        // training plan bundle never has its plan id stored.
        if (isMfpSchemeIntent(intent) || handleTrainingPlanExtra(intent)) {
            startActivity(new Intent(this, StartActivity.class));
            finish();
        } else if (PushWooshHelper.isPushReceiveEvent(intent)) {
            // The list holds the main activity first and the deep link activity second, and
            // ActivityUtil.startIntents receives both at once.
            List<Intent> intentList = new ArrayList<>(2);

            // main launcher activity
            Intent startMainActivityIntent = new Intent(this, ApplicationStatus.getInstance().getProjectConfiguration().getMainActivityClass());
            // CLEAR_TOP together with SINGLE_TOP reuses a running instance of the main activity
            // and removes the activities above it, instead of stacking a second copy.
            startMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intentList.add(startMainActivityIntent);

            // deep linking activity with the push extras and data
            Intent startWebViewActivityIntent = new Intent(this, DradatroDeepLinkingActivity.class);
            // The deep link activity receives all extras and the data URI of the incoming push
            // intent.
            startWebViewActivityIntent.putExtras(intent);
            startWebViewActivityIntent.setData(intent.getData());
            intentList.add(startWebViewActivityIntent);

            ActivityUtil.startIntents(this, intentList);
            finish();
        } else {
            handleIntentAction(intent);
            finish();
        }
    }

    /**
     * Returns true only for one of the three exact scheme strings, and in that case also sets
     * startedFromMfp. A null data URI or a null scheme returns false without touching settings.
     */
    private boolean isMfpSchemeIntent(Intent intent) {
        Uri data = intent.getData();

        if (data != null && data.getScheme() != null) {
            String scheme = data.getScheme();

            if (scheme.equals("mfp-dradatro-com.dradatro.android") || scheme.equals("mfp-dradatro-com.dradatro.android.lite")
                    || scheme.equals("mfp-dradatro-com.dradatro.android.pro")) {

                SettingsManager.getGeneralSettings().startedFromMfp.set(true);

                return true;
            }
        }

        return false;
    }

    private boolean handleTrainingPlanExtra(final Intent intent){
        // The bundle extra can be present with a null value, which counts as no plan.
        if (intent.hasExtra("com.dradatro.android.common.notification.Bundle")) {
            Bundle bundle = intent.getBundleExtra("com.dradatro.android.common.notification.Bundle");
            if(bundle == null){
                return false;
            }

            // trainingPlanId defaults to -1 when it is missing. Only positive ids are stored, so 0
            // or a negative id falls through to false.
            int training_plan_id = bundle.getInt("trainingPlanId", -1);
            if (training_plan_id > 0) {
                SettingsManager.getGeneralSettings().trainingPlanIdToShow.set(training_plan_id);
                return true;
            }
        }

        return false;
    }


    /**
     * A new intent delivered to an existing instance skips the scheme, training plan and push
     * checks and goes straight to action handling.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentAction(intent);
        finish();
    }

    /**
     * Intents without an action are ignored. The Samsung action comes from a string resource, so
     * it can differ per build flavor, while the other actions are fixed literals.
     */
    private void handleIntentAction(Intent intent) {
        if (intent == null) {
            return;
        }

        String intentAction = intent.getAction();
        if (intentAction == null) {
            return;
        }

        if ("android.hardware.usb.action.USB_ACCESSORY_ATTACHED".equals(intentAction)) {
            handleUsbAccessoryAttached();
        } else if (intentAction.equals(getString(R.string.flavor_samsung_app_start_intent_action))) {
            connectSamsungAccessory();
        } else if (intentAction.equals("com.dradatro.android.wear.startApp")) {
            // Missing extras give autoStart false and sportId -1, and startGoogleWearSession
            // treats -1 as no sport choice.
            boolean autoStart = intent.getBooleanExtra("autoStart", false);
            int sportId = intent.getIntExtra("sportId", -1);
            startGoogleWearSession(autoStart, sportId);
        } else if (intentAction.equals("vnd.google.fitness.TRACK")) {
            String intentType = intent.getType();
            // Only the biking and running types map to sport ids, 3 and 1 respectively; any other
            // type leaves -1.
            int sportId = -1;
            if ("vnd.google.fitness.activity/biking".equals(intentType)) {
                sportId = 3;
            } else if ("vnd.google.fitness.activity/running".equals(intentType)) {
                sportId = 1;
            }

            // we also support stopping the session via this intent
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("actionStatus")) {
                String actionStatus = extras.getString("actionStatus");
                if ("ActiveActionStatus".equals(actionStatus)) {
                    startGoogleWearSession(true, sportId);
                } else if ("CompletedActionStatus".equals(actionStatus)) {
                    stopGoogleWearSession();
                }
            }

        }
    }

    private void connectSamsungAccessory() {
        // When the app is not running, it is only launched with watchBitmask 1 and nothing is
        // connected here. When it is running, the Samsung control is attached to the shared
        // RemoteControlManager and then either disconnected, because the wearable setting is off,
        // or asked to refresh the watch screen.
        if (!isAppRunning()) {
            final Intent intent = new Intent(this, StartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("watchBitmask", 1);
            startActivity(intent);
        } else {
            AppcessoryCommunicationDelegate samsungCommunication = RemoteControlManager.getInstance();

            final SamsungControl samsung = SamsungControl.getInstance(this);
            samsung.onConnectionEstablished(samsungCommunication);

            if (!SettingsManager.getWearableSettings().samsungEnabled.get()) {
                samsung.disconnect();
            } else {
                samsungCommunication.requestRefreshScreen();
            }
        }
    }

    private void stopGoogleWearSession() {
        LoggerFacade.info(LOG_TAG, "googleWearStop");
        // The stop happens only while recording; a paused session is left alone.
        if (CurrentSessionModel.getInstance().isRecording()) {
            RemoteControlManager.getInstance().onStopSession(true);
        }
    }

    private void startGoogleWearSession(boolean autoStart, int sportId) {
        LoggerFacade.info(LOG_TAG, "googleWearStart, autoStart:" + autoStart + ", sportId: " + sportId);

        // If the app is running with a session that is recording or paused, the method returns
        // before any setting changes or launches.
        if (isAppRunning() && isSessionRunning()) {
            LoggerFacade.info(LOG_TAG, "session already running");
            return;
        }

        CurrentSessionModel currentSession = CurrentSessionModel.getInstance();
        // autoStart only ever sets the flag to true, so a false value leaves an earlier true in
        // place.
        if (autoStart) {
            SettingsManager.getGeneralSettings().autostartSession.set(true);
        }
        // A sport id updates both the stored default sport and the current session, and posts an
        // event to open the session screen, before StartActivity is launched below.
        if (sportId != -1) {
            SettingsManager.getGeneralSettings().sportType.set(sportId);
            currentSession.sportType.set(sportId);
            EventBus.getDefault().post(new OpenSessionScreenEvent(false, 4));
        }

        // Every call that passes the early return launches StartActivity, with forceSkipLogin set
        // and watchBitmask 8.
        Intent intent = new Intent(this, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("watchBitmask", 8);
        intent.putExtra("forceSkipLogin", true);
        startActivity(intent);
    }

    private void handleUsbAccessoryAttached() {
        // In a running app, a recording or paused session for which isLifeFitnessSession is false
        // stops the method before the accessory flag is set. In all other cases, including when
        // the app is launched here, lifeFitnessAccessory is set to 1.
        if (isAppRunning()) {
            CurrentSessionModel currentSession = CurrentSessionModel.getInstance();
            if (!currentSession.isLifeFitnessSession() && (currentSession.isRecording() || currentSession.isPaused())) {
                return;
            }
        } else {
            Intent intent = new Intent(this, StartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        SettingsManager.getGeneralSettings().lifeFitnessAccessory.set(1);
    }

    /**
     * Asks ApplicationStatus about activity state, passing this context and this class. Every
     * launch decision above depends on the result.
     */
    private boolean isAppRunning() {
        return ApplicationStatus.getInstance().isActivityRunning(this, this.getClass());
    }

    private boolean isSessionRunning() {
        CurrentSessionModel currentSession = CurrentSessionModel.getInstance();
        // A null session model counts as no session running.
        if (currentSession == null) {
            return false;
        }
        return (currentSession.isRecording() || currentSession.isPaused());
    }
}
