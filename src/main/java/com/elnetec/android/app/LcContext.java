package com.elnetec.android.app;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elnetec.apm.uem.mobile.android.ActionThreadLocal;
import com.elnetec.apm.uem.mobile.android.AdkSettings;
import com.elnetec.apm.uem.mobile.android.AppFgBgStateListener;
import com.elnetec.apm.uem.mobile.android.Global;
import com.elnetec.apm.uem.mobile.android.LcAction;
import com.elnetec.apm.uem.mobile.android.UemAction;
import com.elnetec.apm.uem.mobile.android.data.LcDataConstants;
import com.elnetec.apm.uem.mobile.android.data.LcDataConstants.LcState;
import com.elnetec.apm.uem.mobile.android.data.Session;
import com.elnetec.apm.uem.mobile.android.intf.AppStateListener;
import com.elnetec.apm.uem.mobile.android.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Elnetec UEM mobile application context. Use to retrieve application
 * properties or to retrieve status specific to the application (such as
 * lifecycle info)
 *
 */
public final class LcContext {

	private static final String LOGTAG       = Global.LOG_PREFIX + LcContext.class.getSimpleName();

	/**
	 * Key of the app-start action in the action map.
	 */
	private static final String APPSTART_ACTION        = "AppStartAction";

	/**
	 * Set by the public constructor and lazily by getInstance(); a later public constructor call
	 * replaces whatever instance was created first, so earlier holders keep a stale object.
	 */
	private static LcContext theInstance    = null;

	private static String applId            = null;
	private static String applName          = null;

	private LcCallbacks lifecycleCB         = null;
	private AtomicBoolean captureMode       = new AtomicBoolean(true);

	// lifecycle actions
	private static HashMap<String, LcAction> actionMap = new HashMap<String, LcAction>();
	/**
	 * Keeps actions in entry order so getCurrentAction() can return the most recent one; the map
	 * alone has no order.
	 */
	private static Vector<LcAction> actionVector = new Vector<LcAction>();

	/**
	 * Appended to every activity id, so incrementing it in resetLifecycleData() makes all ids from
	 * before the reset unmatchable; the reset drops their actions with it.
	 */
	private static AtomicLong sessionIdentifier       = new AtomicLong(0);

	/**
	 * Used only by getInstance() when no context was supplied; with a null context no label or
	 * name can be resolved and lifecycle callbacks stay off.
	 */
	private LcContext() {
		init(null, false);
		Log.d(LOGTAG, "Private ApplContext created");
	}

	public LcContext(Context context, boolean enableAutoLifecycle) {
		init(context, enableAutoLifecycle);
		theInstance = this;
	}

	private void init(Context context, boolean autoLifecycle) {

		AdkSettings.getInstance().setContext(context);
		final String appLabel = fetchApplLabel(context);
		// The return value is dropped; the call is made only to fill the static applName while a
		// context is at hand.
		getAppName(context, appLabel);

		// Without auto lifecycle lifecycleCB stays null, which is what isLifecycleInEffect()
		// reports and what the activity wrappers check before every callback.
		if (autoLifecycle) {

			// register auto lifecycle so actions can be created
			lifecycleCB    = new LcCallbacks();

			// to make sure a session is in effect when the app starts up.
			Session.startNewSessionIfNeeded();

			// let lifecycle util detect the same state change that we detect
			LcUtility.getInstance().registerAppStateListener(new AppStateTracker());
			// Listeners are called in registration order, so AppStateTracker runs before
			// AppFgBgStateListener on every fg/bg change.
			LcUtility.getInstance().registerAppStateListener(new AppFgBgStateListener());
		} else {
			Log.w(LOGTAG, "Lifecycle data collection is NOT in effect");
		}
	}

	/**
	 * Read the application id from the runtime property file in the assets.
	 * @param context
	 * @return the application id, or null if it could not be read
	 */
	private String fetchApplLabel(Context context) {
		// Returns the sApplId property despite the method name; the value feeds getAppName() as
		// the label, and any load failure yields null.
		InputStream is = null;
		String label = null;
		if (context != null) {
			try {
				is = context.getAssets().open("cpwrUEM-instr-runtime.properties");
				Properties props = new Properties();
				props.load(is);
				label = props.getProperty("cpwrUEM_startup.sApplId");
			}
			catch (Exception e) {
				if (Global.DEBUG) Log.i(LOGTAG, "Failed to load ElnetecUEM runtime property file ... " + e.toString());
			}
			finally {
				if (is != null) {
					try { is.close(); } catch (IOException none) {};
				}
			}
		}
		return label;
	}

	/**
	 * Provide application name. <b>Either</b> the appName was set explicitly <b>or</b> the getLabel() value of a context should 
	 * be passed <b>or</b> the default is used returning R.string.app_name  
	 * @param context
	 * @param appLable
	 * @return the application name
	 */
	public final String getAppName(Context context, String appLable)
	{
		// Once applName is set it never changes here, so the first successful resolution wins and
		// later calls ignore their arguments.
		if (applName==null && context != null) {
			// A null or empty label falls back to the "app_name" string resource.
			if (appLable==null || appLable.length()<=0) {
				appLable = "app_name";
			}

			CharSequence tmp = null;

			if (appLable.startsWith("@string") || "app_name".equals(appLable)) {
				// resolve the string resource; fall back to the app id or the application info name
				try {
					// getIdentifier() returns 0 for an unknown name and getText(0) throws, which
					// lands in the fallback below.
					tmp = context.getResources().getText(context.getResources().getIdentifier(appLable, "string", context.getPackageName()));
				} catch (Exception e) {
					Log.w(LOGTAG, "Failed to determine application name");
					if (applId != null) {
						tmp = applId;
					} else {
						tmp = context.getApplicationInfo().name;
					}
				}
			} else {
				tmp = appLable;
			}

			if (tmp != null) {
				applName = tmp.toString();
				return applName;
			}
			// This text is returned but not cached, so a later call with a context can still
			// resolve the real name.
			return "Application name not yet resolved";
		} else {
			return applName;
		}
	}

	/**
	 * Retrieve application (user facing) name.
	 * @return the application name
	 */
	public final String getAppName()
	{
		return getAppName(null, null);
	}

	/**
	 * Set the application id.
	 * @param _applId
	 */
	public final void setAppId(String _applId) {
		LcContext.applId = _applId;
	}

	/**
	 * Get the application id.
	 * @return the application id
	 */
	public final String getAppId() {
		return applId;
	}

	/**
	 * Obtain reference to the singleton instance of LcContext object.
	 * @return LcContext object
	 */
	public static LcContext getInstance() {
		if (theInstance == null) {
			theInstance = new LcContext();
		}
		return theInstance;
	}

	/**
	 * Is lifecycle data collection in effect?
	 * @return true if lifecycle is being monitored.
	 */
	public final boolean isLifecycleInEffect() {
		return (lifecycleCB!=null);
	}

	/**
	 * Set capture mode of the LifeCycle actions. By default capture is enabled.
	 * @param state true or false.
	 */
	public final void setCaptureMode(boolean state) {
		captureMode.set(state);
	}

	/**
	 * Get capture mode of LifeCycle actions. 
	 * @return true if capture mode is on.
	 */
	public final boolean getCaptureMode() {
		return captureMode.get();
	}

	/**
	 * Obtain reference to the activity observer to this application context.
	 * @return LcCallbacks object
	 */
	public final LcCallbacks getActivityLcCallbacks() {
		return lifecycleCB;
	}

	/**
	 * Reset life cycle data.
	 */
	public final synchronized void resetLifecycleData() {
		forceCloseActiveActions("resetLifecycle");
		actionMap.clear();
		actionVector.clear();
		Utility.resetEventSeqNum();
		// we consider two time based cycles are always different
		sessionIdentifier.incrementAndGet();
	}

	/**
	 * Get the most recently entered lifecycle action.
	 * @return current UemAction instance. null can be returned if there is no active lifecycle action
	 */
	public final UemAction getCurrentAction() {
		UemAction act = null;
		try {
			// lastElement() throws on an empty vector; that case is turned into a null result.
			act = actionVector.lastElement();
		} catch (Exception e) {
			// ... return null
		}
		return act;
	}

	/**
	 * send 'AppStart' action
	 */
	final void enterAppStartAction()
	{
		// With capture off no app-start action exists, and leaveAppStartAction() then finds
		// nothing to end.
		if (getCaptureMode()) {
			String appN   = this.getAppName();
			String appStartAction = "AppStart " + appN ;
			LcAction act   = LcAction.enterAction(appStartAction);
			act.setLcEventType(5);
			act.setApplicationName(appN);
			actionMap.put(APPSTART_ACTION, act);
			actionVector.add(act);
			Log.d(LOGTAG,"Created app-start action "+appStartAction);
		}
	}

	/**
	 * End 'AppStart' action
	 */
	final void leaveAppStartAction()
	{

		LcAction act = actionMap.remove(APPSTART_ACTION);
		if (act != null) {
			act.leaveAction();
			actionVector.remove(act);
			Log.d(LOGTAG,"Ended app-start action");
		}
	}

	/**
	 * Create an action associated with an activity if one does not yet exist. 
	 * @param activity
	 * @param state
	 */
	final void enterAction(Activity activity, LcState state) {

		if (activity != null && this.getCaptureMode()) {
			String id = getId(activity);
			// Only one action per activity id is kept; a second enter for the same instance is
			// logged and ignored.
			LcAction act = actionMap.get(id);
			// it should *NOT* be there yet

			if (act == null ) {
				act =  LcAction.enterAction(getActionName(activity, state));
				act.setActivityName(activity.getClass().getSimpleName());

				// TO help visually distinguish 'enter' state from 'refresh' state (on action end)
				switch (state) {
				case onActivityCreate: 
					// new activity created
					act.setLcEventType(6); break;
				case onActivityRestart: 
				case onActivityResume: 
				case onActivityStart: 
					act.setLcEventType(26); break;
				}
				actionMap.put(id, act);
				actionVector.add(act);
				logMsg("Created new action "+id, state);
			} else {
				logMsg(id+" action already exists", state);
			}
		}
	}

	/**
	 * End the action (if one exists) associated with given activity
	 * @param activity
	 * @param state
	 */
	final void leaveAction(Activity activity, LcState state) {

		if (activity != null ) {
			String id = getId(activity);

			// Ends the action even when capture mode is off, so actions entered before capture was
			// disabled still close.
			LcAction act = actionMap.remove(id);
			if (act != null) {
				act.leaveAction();
				actionVector.remove(act);
				logMsg("Ended action "+id, state);
			} else {
				logMsg(id+" action does not exist", state);
			}
		}
	}

	/**
	 * Add event into an existing action
	 * @param activity
	 * @param state
	 */
	final void addEvent(Activity activity, LcState state) {
		if (activity != null && this.getCaptureMode()) {
			String id = getId(activity);
			LcAction act = (LcAction) actionMap.get(id);
			if (act==null) {
				// search thread local storage
				logMsg("Searching action "+id+" in thread local storage", state);
				try {
					// Falls back to the action the current thread has open; a non-lifecycle action
					// there throws ClassCastException and leaves act null.
					act = (LcAction) ActionThreadLocal.getCurrentAction();
				} catch (ClassCastException e) {
					logMsg("Unexpected non lifecycle action found for " + id, state);
				}
			}
			if (act!=null) {
				act.addChildEvent(state.toString());
				logMsg("Added an event to action "+id, state);
			} else {
				logMsg(id+" action not found ... event not added", state);
			}
		}
	}

	/**
	 * Create a unique identifier for this instance of activity/view.
	 * @param activity
	 * @return the activity identifier
	 */
	final String getId(Activity activity) {
		// Example: a MainActivity with hashCode 1234 in session 2 gives "MainActivity12342". Ids
		// depend on the session counter, so ids from before a reset never match again.
		return "" + activity.getClass().getSimpleName() + activity.hashCode() + sessionIdentifier.get();
	}

	/**
	 * Create name for this activity transition.
	 * @param activity
	 * @param state
	 * @return the activity action name
	 */
	private String getActionName(Activity activity, LcState state) {
		// onActivityRestart and any other state give just the class name without a prefix.
		return (state == LcState.onActivityCreate) ? ("Display "+activity.getClass().getSimpleName()) : (
				(state == LcState.onActivityStart || state == LcState.onActivityResume) ? ("Redisplay "+activity.getClass().getSimpleName()): activity.getClass().getSimpleName()
				);

	}

	/**
	 * Log message (for now it is the native log) 
	 * @param msg
	 * @param state
	 */
	private void logMsg(String msg, LcDataConstants.LcState state) {
		Log.d(LOGTAG, msg+" ... "+state.toString());
	}

	/**
	 * Force application to close all active actions. This call is just a convenient wrapper
	 * to ActionThreadLocal.closeAll(). 
	 */
	public final void forceCloseActiveActions(String reason) {
		Log.d(LOGTAG, "Thread " + Thread.currentThread().getName() + " ... force closed actions due to "+reason);
		ActionThreadLocal.closeAll();
	}

	private static class AppStateTracker implements AppStateListener {
		@Override
		public void onAppGoesFg() {
			Log.d(LOGTAG, applName+" returns to fg");
		}

		@Override
		public void onAppGoesBg() {
			Log.d(LOGTAG, applName+" goes into bg");
			// going bg without closing pending actions ... force close those pending actions now
			LcContext.getInstance().forceCloseActiveActions("GoingBg");
		}
	}
}
