package com.dradatro.android;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.remoteControl.BeanHelper;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBean;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBeanPhoneData;
import com.dradatro.android.util.DataLayerListenerService;
import com.google.android.gms.wearable.MessageEvent;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the watch app, the second program: the same build's resources under the watch's own
 * manifest (src/wear/AndroidManifest.xml, packaged by build/prepare.sh into wear-resources.ap_)
 * in place of the phone's.
 */
public class WatchRunner extends RobolectricTestRunner {

    public WatchRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties phone = super.getBuildSystemApiProperties();
        Path apk = Paths.get(phone.getProperty("android_resource_apk"));
        Path manifest = Paths.get(phone.getProperty("android_merged_manifest"));
        Properties watch = new Properties();
        watch.putAll(phone);
        watch.setProperty("android_resource_apk", apk.resolveSibling("wear-resources.ap_").toString());
        watch.setProperty("android_merged_manifest", manifest.getParent().resolveSibling("wear").resolve("AndroidManifest.xml").toString());
        return watch;
    }

    /**
     * Opens a watch screen as StartRunner follows one, and hands the window's insets to its layout as
     * a watch's window does (the screen learns from them whether it is round); Robolectric's phone
     * window lets its decor consume them first.
     */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Activity screen = StartRunner.follow(intent);
        ViewGroup content = screen.findViewById(android.R.id.content);
        content.getChildAt(0).dispatchApplyWindowInsets(screen.getWindow().getDecorView().getRootWindowInsets());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return screen;
    }

    /**
     * Does the Wear data layer's part: the phone's session values, built and parceled as the phone's
     * WearControl sends them on "/run", reach the watch's listener. Whether the session records is
     * what the phone's RemoteControlManager adds from its session model, which lives in the phone's
     * program; the phone's formatting reads its settings (PreferenceObservable).
     */
    public static CommunicationBeanPhoneData phoneSends(boolean running, float distance, long duration, float speed) {
        PreferenceObservable.init(RuntimeEnvironment.getApplication());
        RemoteControlSessionData session = new RemoteControlSessionData();
        session.setDistance(distance);
        session.setDuration(duration);
        session.setSpeed(speed);
        CommunicationBean bean = BeanHelper.createBean(session, running ? ScreenState.MAIN_SESSION_RUNNING : ScreenState.MAIN,
                null, RuntimeEnvironment.getApplication());
        bean.getPhoneData().setIsSessionRunning(running);
        final byte[] bytes = CommunicationBean.toParcelableBytes(bean);
        Robolectric.buildService(DataLayerListenerService.class).create().get().onMessageReceived(new MessageEvent() {
            @Override public int getRequestId() { return 1; }
            @Override public String getPath() { return "/run"; }
            @Override public byte[] getData() { return bytes; }
            @Override public String getSourceNodeId() { return "phone"; }
        });
        ShadowLooper.idleMainLooper();
        return bean.getPhoneData();
    }
}
