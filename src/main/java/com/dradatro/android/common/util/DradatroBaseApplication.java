/*
 * Base Application that keeps a static reference to itself and runs the subclass's startup
 * component once in onCreate. It then registers activity lifecycle callbacks and reacts to
 * login-state and user-profile updates from UserSettings2. Both user streams are subscribed on the
 * io scheduler and delivered on the main thread. There handleUserState and handleMeResponse update
 * tracking, settings and the UI through the ProjectConfiguration. The memory callbacks are
 * forwarded to Glide so that its caches shrink with the app.
 */
package com.dradatro.android.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;

import at.dradatro.server.comm.resources.data.user.MeResponse;

import com.bumptech.glide.Glide;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppStartHandler;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.crashreporting.CrashReporter;
import com.dradatro.android.common.crashreporting.NewRelicLifecycleCallbacks;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.sso.SmartLockManager;
import com.dradatro.android.common.util.tracking.AdjustTracker;
import com.dradatro.android.common.util.tracking.PushWooshHelper;
import com.dradatro.android.lifecycle.ActivityLifecycleDispatcher;
import com.dradatro.android.user.UserSettings2;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class DradatroBaseApplication extends MultiDexApplication {

	/**
	 * Registered in onCreate next to lifecycleListener.
	 */
	private final Application.ActivityLifecycleCallbacks activityCallbacks = new NewRelicLifecycleCallbacks();
	/**
	 * Volatile so other threads see the value set in attachBaseContext and cleared in onTerminate;
	 * getInstance returns null outside that span.
	 */
	private static volatile DradatroBaseApplication instance = null;
	private ActivityLifecycleDispatcher lifecycleListener;
	private AppVisibilityTracker appStartTracker;
	private Subscription userSubscription;
	private boolean initialized = false;

	public static DradatroBaseApplication getInstance() {
		return instance;
	}

	/**
	 * Published as soon as the context is attached: the app's own setup runs before super.onCreate
	 * and reads the server address, whose expert-mode check needs it.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initialized = false;
		appStartTracker = new AppVisibilityTracker(this);
		// The Runnable is run synchronously on the calling thread, so the startup component has
		// finished before the lifecycle callbacks and subscriptions below are set up.
		new Runnable() {
			@Override
			public void run() {
				initOnce();
			}
		}.run();


		// The lifecycle provider comes from the project configuration, which is read only after
		// the startup component has run.
		lifecycleListener = new ActivityLifecycleDispatcher(ApplicationStatus.getInstance().getProjectConfiguration().getLifecycleProvider());
		registerActivityLifecycleCallbacks(lifecycleListener);
		registerActivityLifecycleCallbacks(activityCallbacks);

		// Kept in a field so onTerminate can unsubscribe it.
		userSubscription = UserSettings2.getInstance().observeLoginType()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Integer>() {
					@Override
					public void call(Integer i) {
						DradatroBaseApplication.this.handleUserState(UserSettings2.getInstance(), i);
					}
				});

		UserSettings2.getInstance().observeMeResponse()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<MeResponse>() {
					@Override
					public void call(MeResponse meResponse) {
						DradatroBaseApplication.this.handleMeResponse(meResponse);
					}
				});
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Lets Glide drop cached images according to the system's trim level.
		Glide.get(this).trimMemory(level);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Glide.get(this).clearMemory();
	}

	public void trackAppStart(Activity activity) {
		// Both tracking methods do nothing unless the project configuration allows app start and
		// close events.
		if (ApplicationStatus.getInstance().getProjectConfiguration().allowAppStartCloseEvents()) {
			appStartTracker.onActivityStopped(activity);
		}
	}

	public void trackAppStop(Activity activity) {
		if (ApplicationStatus.getInstance().getProjectConfiguration().allowAppStartCloseEvents()) {
			appStartTracker.onActivityStarted(activity);
		}
	}

	@Override
	public void onTerminate() {
		DradatroBaseApplication.instance = null;
		this.unregisterActivityLifecycleCallbacks(lifecycleListener);
		// Unsubscribes only while the subscription is still active.
		if (userSubscription != null && !userSubscription.isUnsubscribed()) {
			userSubscription.unsubscribe();
		}
		super.onTerminate();
	}

	protected void clearStartupFlag(Activity activity) {
		// A failure while writing the setting is printed and ignored here, whereas in
		// setStartupFlag the exception reaches the caller.
		try {
			SettingsProvider.getSettings().startupFlag.set(false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	protected void setStartupFlag(Activity activity) {
		SettingsProvider.getSettings().startupFlag.set(true);
	}

	/**
	 * Synchronized and guarded by initialized, so a second call does not create another component.
	 */
	private synchronized void initOnce() {
		if (!initialized) {
			initialized = true;
			createAppComponent(this).onAppCreate(this);
		}
	}

	/**
	 * Called from initOnce with this application as the context; the returned handler's
	 * onAppCreate performs the app-specific startup.
	 */
	public abstract AppStartHandler createAppComponent(Context context);

	private void handleMeResponse(MeResponse meResponse) {
		ProjectConfiguration projectConfiguration = ApplicationStatus.getInstance().getProjectConfiguration();
		// The configuration takes in the profile before updateUi runs, so the UI refresh sees the
		// new data.
		projectConfiguration.handleUsersMeResponse(meResponse);
		projectConfiguration.updateUi(this);
	}

	// event is the login state code emitted by observeLoginType()
	private void handleUserState(final UserSettings2 uSettings, final Integer event) {
		ProjectConfiguration projectConfiguration = ApplicationStatus.getInstance().getProjectConfiguration();
		// Codes other than 0 to 3 match no branch and are ignored.
		if (event.intValue() == 0) {
			AdjustTracker.getInstance().setLoggedOut(false);
			projectConfiguration.updateUi(this);
		} else if (event.intValue() == 2) {
			AdjustTracker.getInstance().setLoggedOut(true);
			SettingsProvider.getSettings().reloginRequired.set(true);
			PushWooshHelper.sendUserSwitch();
			projectConfiguration.onUserLoggedOut(this);
			projectConfiguration.updateUi(this);
			SmartLockManager.requestSignOutOnConnect();
		} else if (event.intValue() == 1) {
			PushWooshHelper.syncUserAndTags();
			CrashReporter.setUidt();
		} else if (event.intValue() == 3) {
			Intent relogin = new Intent(this, projectConfiguration.getAppStartConfiguration().getStartActivityClass());
			relogin.putExtra("relogin", true);
			// NEW_TASK is needed because the start activity is launched from the Application
			// context, which has no task. SINGLE_TOP reuses the start activity if it is already on
			// top.
			relogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(relogin);
		}
	}
}
