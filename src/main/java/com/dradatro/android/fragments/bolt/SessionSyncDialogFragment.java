/*
 * Lets the user choose how far back sessions are synchronized (this week, this month, this year or
 * everything) and then shows the sync's progress. A click, or a "timestamp" argument at creation,
 * starts a SessionSyncTaskFragment added under the tag "sync-session-task". That task reports back
 * through the SessionSyncCallback methods, which update the progress bar or show toasts and error
 * dialogs. The dialog uses the tag to find the task again: after recreation it re-points the
 * task's callback, and on cancel or error it removes the task and reports RESULT_CANCELED or
 * RESULT_OK to the target fragment.
 */
package com.dradatro.android.fragments.bolt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Views;

import com.dradatro.android.fragments.SessionSyncTaskFragment;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.SessionSyncCallback;
import com.dradatro.android.util.StringUtil;
import com.dradatro.android.webservice.Webservice;

import java.util.Calendar;

public class SessionSyncDialogFragment extends DialogFragment implements View.OnClickListener, SessionSyncCallback
{

	//region BindViews
	protected View		timeFrameView;

	/**
	 * These fields stay null until Views.inject in onCreateDialog binds them, so the sync
	 * callbacks must not arrive before the dialog is built.
	 */
	protected View		progressContainer;
	protected ProgressBar	progressBar;
	protected TextView	progressLabelCount;
	protected TextView	progressLabelPercent;
	
	protected TextView	weekTextView;
	protected TextView	monthTextView;
	protected TextView	yearTextView;
	//endregion

	// region Factory
	public static SessionSyncDialogFragment newInstance ()
	{
		return new SessionSyncDialogFragment ();
	}

	/**
	 * Show Sync Session with Progress
	 * @param timestamp not used, the sync always starts at 0
	 */
	public static SessionSyncDialogFragment newInstanceWithTimestamp (long timestamp)
	{
		SessionSyncDialogFragment fragment = new SessionSyncDialogFragment ();

		Bundle args = new Bundle ();
		// onCreateDialog only checks that this key is present and then starts syncing at once. 0
		// is the epoch, the same start the "all" choice uses.
		args.putLong ("timestamp", 0l);
		fragment.setArguments (args);

		return fragment;
	}
	//endregion
	
	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState)
	{
		// Null for instances from newInstance, which then show only the time frame selection.
		Bundle args = getArguments ();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = LayoutInflater.from (getActivity ());
		View syncView = inflater.inflate (R.layout.fragment_sync_session, null);
		
		Views.inject (this, syncView);
		builder.setView (syncView);
		
		Calendar now = Calendar.getInstance ();
		
		// One Calendar is moved step by step, and each label runs from a start date to today.
		// Example on Thursday the 14th: the week label starts Monday the 11th, the month label
		// starts on the 1st and the year label starts on the first of January.
		Calendar date = Calendar.getInstance ();
		goBackToMonday (date);
		weekTextView.setText (StringUtil.formatDate (date) + " - " + StringUtil.formatDate (now)); 
		
		date.setTimeInMillis (now.getTimeInMillis ());
		date.set (Calendar.DAY_OF_MONTH, 1);
		monthTextView.setText (StringUtil.formatDate (date) + " - " + StringUtil.formatDate (now)); 
		
		date.set (Calendar.DAY_OF_YEAR, 1);
		yearTextView.setText (StringUtil.formatDate (date) + " - " + StringUtil.formatDate (now)); 
		
		syncView.findViewById (R.id.syncsession_ll_week).setOnClickListener (this);
		syncView.findViewById (R.id.syncsession_ll_month).setOnClickListener (this);
		syncView.findViewById (R.id.syncsession_ll_year).setOnClickListener (this);
		syncView.findViewById (R.id.syncsession_ll_all).setOnClickListener (this);
		
		// A task fragment started before the dialog was recreated is still registered under the
		// tag. Re-pointing its callback sends further progress to this new instance.
		Fragment fragment = getFragmentManager ().findFragmentByTag ("sync-session-task");
		
		if(fragment != null && fragment instanceof SessionSyncTaskFragment) {
			((SessionSyncTaskFragment)fragment).setCallback (this);	
		}
		
		progressContainer.setVisibility (View.GONE);

		if( fragment == null && args != null && args.containsKey ("timestamp"))
		{
			startSyncTask(args.getLong ("timestamp"));
		}

		return builder.create ();
	}

	@Override
	public void onCancel (DialogInterface dialog)
	{
		super.onCancel (dialog);
		
		// Sets the Webservice cancel flag before the task fragment is removed.
		Webservice.setCancelled (true);
		
		Fragment fragment = getFragmentManager ().findFragmentByTag ("sync-session-task");
		
		if(fragment != null) {
			getFragmentManager ().beginTransaction ().remove (fragment).commit ();
		}
		
		
		if(getTargetFragment () != null) {
			getTargetFragment().onActivityResult(getTargetRequestCode (), Activity.RESULT_CANCELED, null);	
		}
	}
	
	@Override
	public void onClick (View view)
	{
		// The time of day is set to midnight before the switch moves the date to the start of the
		// week, month or year. "All" replaces the whole value with the epoch, and a click on any
		// other view returns without syncing.
		Calendar syncDate = Calendar.getInstance ();
		syncDate.set (Calendar.HOUR_OF_DAY, 0);
		syncDate.set (Calendar.MINUTE, 0);
		syncDate.set (Calendar.SECOND, 0);

		switch(view.getId ()) {
			case R.id.syncsession_ll_week:
				goBackToMonday (syncDate);
				break;
			case R.id.syncsession_ll_month:
				syncDate.set (Calendar.DAY_OF_MONTH, 1);
				break;
			case R.id.syncsession_ll_year:
				syncDate.set (Calendar.DAY_OF_YEAR, 1);
				break;
			case R.id.syncsession_ll_all:
				syncDate.setTimeInMillis (0);
				break;
			default:
				return;
		}
		startSyncTask (syncDate.getTimeInMillis ());
	}

	/**
	 * Moves the date back to this week's Monday, whatever the locale's first day of the week;
	 * a Sunday goes back six days.
	 */
	private static void goBackToMonday (Calendar date)
	{
		date.add (Calendar.DAY_OF_MONTH, -((date.get (Calendar.DAY_OF_WEEK) + 5) % 7));
	}

	/**
	 * Replaces the selection with the progress view before the task exists, so progress shows from
	 * the start. onCreateDialog, onCancel and onSyncError find the task through the tag used here.
	 */
	private void startSyncTask(long timestamp) {
		timeFrameView.setVisibility (View.GONE);
		progressContainer.setVisibility (View.VISIBLE);

		SessionSyncTaskFragment taskFragment = SessionSyncTaskFragment.newInstance (timestamp);
		taskFragment.setCallback(this);

		getFragmentManager ().beginTransaction ().add (taskFragment, "sync-session-task").commit ();
	}

    /* SessionSyncCallback implementation */

	@Override
	public final void onSyncFinished ()
	{
		// Only a toast is shown; the dialog stays open and no result goes to the target fragment.
		getActivity().runOnUiThread (new Runnable ()
		{

			@Override
			public void run ()
			{
				Toast.makeText (getActivity(), R.string.sync_nothing_to_sync, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public final void onSyncProgress (int progress, int max)
	{
		timeFrameView.setVisibility (View.GONE);
		progressContainer.setVisibility (View.VISIBLE);
		progressBar.setMax (max);
		progressBar.setProgress (progress);
		progressLabelCount.setText (progress + "/" + max);
		// Example: progress 3 of max 8 shows "3/8" and rounds 37.5 to "38%". With progress 0 and
		// max 0 the division gives NaN, which Math.round turns into "0%".
		progressLabelPercent.setText (Math.round(((float)progress / (float)max) * 100) + "%");
	}

	@Override
	public final void onSyncStarted (int errorCode)
	{
		// Every call shows a failure dialog. An errorCode of -500 selects the network error text,
		// and any other value selects the server error text.
		switch (errorCode)
		{
			case -500:
				DradatroDialogs.createDialog (getActivity(), R.string.error_sync_failed_title, R.string.network_error, R.string.ok).show();
				break;
			default:
				DradatroDialogs.createDialog (getActivity(), R.string.error_sync_failed_title, R.string.network_error_server, R.string.ok).show();
				break;
		}
	}

	@Override
	public final void onSyncError ()
	{

		// Once the fragment is detached or has no fragment manager, it returns without dismissing,
		// removing the task or reporting a result.
		if(isDetached() || getFragmentManager() == null) {
			return;
		}

		// Uses the state-loss-allowing variant because the error can arrive after the activity
		// saved its state, when a plain dismiss would throw.
		dismissAllowingStateLoss ();

		Fragment fragment = getFragmentManager ().findFragmentByTag ("sync-session-task");

		if (fragment != null)
		{
			getFragmentManager ().beginTransaction ()
			.remove (fragment).commit ();
		}


		if (getTargetFragment () != null)
		{
			// Unlike onCancel, the target fragment receives RESULT_OK here.
			getTargetFragment ().onActivityResult (getTargetRequestCode (), Activity.RESULT_OK, null);
		}
	}

}
