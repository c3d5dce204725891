/*
 * Base activity for screens with a custom window title: onCreate requests the custom title
 * feature, sets the subclass's content, installs the title layout from getTitleBarProgress and
 * then finds the progress bar inside it. Every created instance is held in a static list until
 * onDestroy, and the lifecycle methods report start and stop to the project's activity tracker and
 * refresh the notification state on resume.
 */
package com.dradatro.android.common.ui.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.GenderViewIds;
import com.dradatro.android.common.util.CacheManager;
import com.dradatro.android.logging.Logger;

import java.util.LinkedList;
import java.util.List;

@Deprecated
public abstract class CustomTitleBarActivity extends SherlockFragmentActivity {
	// a list with our active activities
	private static final List<Activity> activeActivities = new LinkedList<Activity>();

	private boolean wasNotificationShown = false;
	// the progress bar shown in the title bar
	private ProgressBar progressBar;
	private boolean isTitleBarInitialized = false;
	
	/**
	 * Subclasses override this or getCustomView; a non-zero layout id wins, and if both keep their
	 * defaults no content view is set.
	 */
	protected int getLayoutResId(){
		return 0;
	}
	
	protected View getCustomView(){
		return null;
	}

	@TargetApi(9)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// Permits every operation on the calling thread on API 9 and later, where StrictMode
			// exists.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		}

		// add the activity to our active activity list
		activeActivities.add(this);
		
		getWindow().setFormat(PixelFormat.RGBA_8888);
		// set the title bar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// requestWindowFeature must come before setContentView, as Android requires for window
		// features.
		int layoutId = getLayoutResId();
		View customView = getCustomView();
		if (layoutId != 0){
			setContentView(layoutId);
		}
		else if (customView != null){
			setContentView(customView);
		}
		// The title layout comes from getTitleBarProgress; initProgressBar runs after this so
		// findViewById can reach the progress view in the title.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, getTitleBarProgress());
		
		// register this activity when in debug mode
		if (ApplicationStatus.getInstance().getProjectConfiguration().isDebugMode()){
		    com.android.debug.hv.ViewServer.get(getApplicationContext()).addWindow(this);
		}
		// initialize the progress bar
		initProgressBar();
	}
	
	/**
	 * Initialize the progress bar shown in the title bar
	 */
	protected void initProgressBar() {
		progressBar = (ProgressBar) findViewById(GenderViewIds.titleBarProgress);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		com.android.debug.hv.ViewServer.get(getApplicationContext()).setFocusedWindow(this);
		updateNotificationState();
	}

	private void updateNotificationState() {
		// Reads the configured flag and hands it back with this activity's class.
		boolean enableNotification = ApplicationStatus.getInstance().getProjectConfiguration().isNotificationEnabled();
		ApplicationStatus.getInstance().getProjectConfiguration().updateNotification(getApplicationContext(), enableNotification,getClass());
		Logger.debug(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(),"Notification is on "+getClass());
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		ApplicationStatus.getInstance().getProjectConfiguration().getActivityTracker().onActivityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		ApplicationStatus.getInstance().getProjectConfiguration().getActivityTracker().onActivityStopped(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// remove the stored activity reference
		activeActivities.remove(this);
		// unregister this activity when in debug mode
		if (ApplicationStatus.getInstance().getProjectConfiguration().isDebugMode()){
		    com.android.debug.hv.ViewServer.get(getApplicationContext()).removeWindow(this);
		}
		// Dropping the static reference keeps the list from holding destroyed activities.
		CacheManager.getInstance((Context) this).releaseActivity(this);
	}
	
	protected abstract int getTitleBarProgress();
}
