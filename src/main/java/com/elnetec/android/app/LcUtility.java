package com.elnetec.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.elnetec.apm.uem.mobile.android.Global;
import com.elnetec.apm.uem.mobile.android.data.LcDataConstants.LcState;
import com.elnetec.apm.uem.mobile.android.intf.AppStateListener;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Provide various static methods to facilitate capture of Activity lifecycle related
 * data. 
 *
 */
public final class LcUtility 
{
	private static final String LOGTAG = Global.LOG_PREFIX + LcUtility.class.getSimpleName();

	/**
	 * Created eagerly at class load, so getInstance() never returns null.
	 */
	private static final LcUtility theInstance = new LcUtility();
	/**
	 * Holds the last known state per activity id; entries are removed on stop, so the size
	 * approximates live, unstopped activities.
	 */
	private static final Hashtable<String, LcState> activityState = new Hashtable<String, LcState>();

	private ArrayList<AppStateListener> appStatelisteners = new ArrayList<AppStateListener>(2);

	// track app state - fg/bg
	private boolean applInBg = false;
	/**
	 * Cleared for good after the first failed getRunningTasks() call, so later checks go straight
	 * to the activity-state heuristic.
	 */
	private boolean tryGetTask = true;

	// no instances is allowed
	private LcUtility() {}

	/**
	 * obtain singleton instance
	 * @return LcUtility instance
	 */
	public static LcUtility getInstance() {
		return theInstance;
	}

	public final void registerAppStateListener(AppStateListener al) {
		if (appStatelisteners != null) {
			appStatelisteners.add(al);
		}
	}

	/**
	 * remember state of each activity
	 * @param activity
	 * @param state
	 */
	final void setActivityStateChange(Activity activity, LcState state) {


		if (activity != null && state != null) {
			Log.d(LOGTAG, activity.getClass().getSimpleName()+": state "+state.toString());

			// Hash table does not take null values 
			String id = LcContext.getInstance().getId(activity);

			activityState.put(id, state);

			switch (state)  {
			case onActivityStart:
				// Listeners fire only on a bg-to-fg transition, not on every activity start.
				if (applInBg) {
					Iterator<AppStateListener> listeners = appStatelisteners.iterator();
					while(listeners.hasNext()) {
						listeners.next().onAppGoesFg();
					}

					applInBg = false;
				}
				break;

			case onActivityStop:
				// Checked before this activity's entry is removed below, so the activity that is
				// stopping still counts.
				applInBg = isAppGoingBg(activity.getApplicationContext(), activity.isFinishing(), activity.isTaskRoot());
				if (applInBg) {
					Iterator<AppStateListener> listeners = appStatelisteners.iterator();
					while(listeners.hasNext()) {
						listeners.next().onAppGoesBg();
					}
				}

				activityState.remove(id);
				break;
			}
		}

	}

	/**
	 * attempt to see if app is going into background.
	 * @param ctx
	 * @param activityIsfinishing
	 * @param isRoot
	 * @return true if the app is going into background
	 */
	private boolean isAppGoingBg(Context ctx, boolean activityIsfinishing, boolean isRoot) {

		boolean ret = false;

		List<RunningTaskInfo> running = null; 

		if (tryGetTask) {
			ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			if (am!=null) {
				try {
					// Asks only for the top task; if its top activity belongs to another package
					// the app is treated as backgrounded.
					running = am.getRunningTasks(1);
				} catch (Exception e) {
					tryGetTask = false;
				}
			}
		}

		if (running != null && !running.isEmpty()) {
			ComponentName componentInfo = running.get(0).topActivity;

			Log.d(LOGTAG, "Running task package: "+componentInfo.getPackageName());
			ret = (!componentInfo.getPackageName().equals(ctx.getPackageName()));
		} else {
			ret = isAppGoingBg(activityIsfinishing, isRoot);
		}

		// Also sets the flag here; the caller assigns the same value again.
		applInBg = ret;
		return ret;
	}

	/**
	 * Another attempt to detect if app is going into background.
	 * @param activityIsfinishing
	 * @param isRoot
	 * @return true if app going into background
	 */
	private boolean isAppGoingBg(boolean activityIsfinishing, boolean isRoot) {

		boolean ret = false;

		// check to see if the app is exiting, otherwise,
		int activityCount = activityState.size();
		boolean exiting = activityIsfinishing && isRoot;
		// A finishing root activity with no others alive means the app is exiting; otherwise the
		// app counts as backgrounded only when every tracked activity is stopped.
		if (!exiting || activityCount>1) {
			// are all the activities stopped?
			Enumeration<LcState> e = activityState.elements();
			boolean allStopped = true;

			while (e.hasMoreElements()) {
				// The stopping activity was just stored as onActivityStop, so only other
				// activities can make this false.
				if (!e.nextElement().equals(LcState.onActivityStop)) {
					allStopped = false;
					break;
				}
			}

			ret = allStopped;
			Log.d(LOGTAG, "Activity count="+activityCount + " root="+isRoot+" finishing="+activityIsfinishing);
		} else {
			Log.d(LOGTAG, "App is exiting");
			ret = true;
		}

		return ret;
	}
}
