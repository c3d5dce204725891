package com.dradatro.android;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.AsyncTask;

import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.promotion.PromotionHelper;
import com.dradatro.android.mountainbike.pro.DradatroApplication;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app's Application as the host starts it: Android installs the manifest's content providers
 * before Application.onCreate, Robolectric only when one is first used, so this does that step
 * first and then runs DradatroApplication.onCreate as it is.
 */
public class StartApplication extends DradatroApplication {

    @Override
    public void onCreate() {
        awaitEarlierBackgroundTasks();
        // a new process takes clicks: the Butter Knife stand-in's debounce re-enables on the next main-loop turn,
        // which a test that ended right after a click never reached
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        resetMainThreadPoster(org.greenrobot.eventbus.EventBus.getDefault());
        // a new process reads the user's abilities from its own preferences, and its device account from its own account manager
        ReflectionHelpers.setStaticField(com.dradatro.android.user.model.Abilities.class, "instance", null);
        TestUser.freshDeviceAccounts();
        resetMainThreadPoster(de.greenrobot.event.EventBus.getDefault());
        // a new process has no promotion helper yet: one that a test before made holds its preferences and promotions
        ReflectionHelpers.setStaticField(PromotionHelper.class, "instance", null);
        forgetEarlierActivities(org.greenrobot.eventbus.EventBus.getDefault());
        try {
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            for (ProviderInfo info : providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).newInstance();
                provider.attachInfo(this, info);
                ShadowContentResolver.registerProviderInternal(info.authority, provider);
            }
        } catch (Exception e) {
            throw new IllegalStateException("installing the manifest's content providers failed", e);
        }
        super.onCreate();
        // a new process checks its licence at its start; the configuration, kept from an earlier test, checked it once
        ApplicationStatus.getInstance().getProjectConfiguration().startLicenseCheck(this);
    }

    /**
     * A new process has no event delivery waiting for the main thread. Robolectric empties the main looper
     * between tests; a delivery that waited in it left the bus's main-thread poster marked busy for good,
     * so no event posted later from another thread reached a main-thread subscriber.
     */
    private static void resetMainThreadPoster(Object bus) {
        Object poster = ReflectionHelpers.getField(bus, "mainThreadPoster");
        synchronized (poster) {
            Object queue = ReflectionHelpers.getField(poster, "queue");
            synchronized (queue) {
                ReflectionHelpers.setField(queue, "head", null);
                ReflectionHelpers.setField(queue, "tail", null);
            }
            ReflectionHelpers.setField(poster, "handlerActive", false);
        }
    }

    /**
     * A new process has no activities: those that tests before left on the bus (never destroyed) leave it,
     * or they would act on this test's events (a main screen of an earlier test took the training plan screen).
     */
    private static void forgetEarlierActivities(org.greenrobot.eventbus.EventBus bus) {
        Map<Object, ?> subscribers = ReflectionHelpers.getField(bus, "typesBySubscriber");
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
            if (subscriber instanceof Activity) {
                bus.unregister(subscriber);
            }
        }
    }

    /**
     * A new process has no background tasks yet; one that a test before left running would race this
     * start for the database (the provider's open and the content managers' lock, taken in the other order).
     */
    private static void awaitEarlierBackgroundTasks() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 30000;
        while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
