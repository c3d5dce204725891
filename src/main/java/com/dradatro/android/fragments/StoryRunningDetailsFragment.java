/*
 * Shows the detail screen for one story run. It loads the run's row and its rows per language
 * through two cursor loaders, fills the text views, and switches one action button between
 * purchase, download and start. Loader 0 binds titles, keys and purchase state, then starts loader
 * 1. Loader 1's rows become one StoryRunItem per language in storyRunItems, and the chosen
 * currentItem drives every later button, trailer and download decision. The hosting
 * StoryRunningDetailsActivity owns billing and the download service, and it calls back into the
 * public show, hide and trailer methods with progress and results.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.products.trainingplans.PurchaseStoryRunResponse;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.StoryRunningDetailsActivity;
import com.dradatro.android.amazon.download.AmazonDownload;
import com.dradatro.android.amazon.files.DownloadFile;
import com.dradatro.android.billing.BillingHelper;
import com.dradatro.android.billing.BillingPreferences;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.sharing.SharingService;
import com.dradatro.android.common.sharing.data.SharingOptions;
import com.dradatro.android.common.ui.activities.SharingActivity;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.ui.drawable.HamburgerArrowDrawable;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.contentProvider.storyrunning.StoryRunningFacade;
import com.dradatro.android.data.StoryRunItem;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.music.StoryPlayer;
import com.dradatro.android.music.player.Song;
import com.dradatro.android.sharing.StoryRunShare;
import com.dradatro.android.util.NetworkUtil2;
import com.dradatro.android.util.StoryRunHelper;
import com.dradatro.android.util.StateCallback;
import com.dradatro.android.util.WorkoutUiHelper;
import com.dradatro.android.util.download.WebserviceRequests;
import com.dradatro.android.common.util.tracking.TrackingProvider;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The StateCallback methods (showVerifying, setEnabled, getStatusText, getStatus,
 * onPurchaseCancelled) are how the activity reaches this fragment after onCreateView registers it
 * with addPurchaseItem. onDestroyView removes the registration.
 */
public class StoryRunningDetailsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, StateCallback
{
	/**
	 * Resolved from the run key plus "_title". It is 0 when no such string resource exists.
	 */
	private int titleResId;

	/**
	 * Holds the description followed by the author and sound lines from bindStoryRun.
	 * updateActionButton appends the current item's voice-over artist before showing it.
	 */
	private String descriptionText;

	/**
	 * The shown title, also passed to the resume dialog when playback starts.
	 */
	String titleText;

	/**
	 * Language code of currentItem. It starts from the stored "selected_language" column, and
	 * storeStoryRuns may replace it with a fallback.
	 */
	String selectedLanguage;

	@Bind(R.id.fragment_story_running_details_title)
	TextView title;

	@Bind(R.id.fragment_story_running_details_sub_title)
	TextView subTitle;

	@Bind(R.id.fragment_story_running_details_duration)
	TextView duration;

	@Bind(R.id.fragment_story_running_details_description)
	TextView description;

	@Bind(R.id.fragment_story_running_details_genre)
	TextView genre;

	@Bind(R.id.fragment_story_running_details_action)
	TextView actionButton;

	@Bind(R.id.fragment_story_running_details_progress)
	ProgressBar verifyingProgress;

	@Bind(R.id.fragment_story_running_details_download_container)
	View downloadContainer;

	@Bind(R.id.fragment_story_running_details_download_progress)
	ProgressBar downloadProgress;

	@Bind(R.id.fragment_story_running_details_download_cancel)
	View cancelDownload;

	@Bind(R.id.fragment_story_running_details_audio_trailer_progress)
	ProgressBar audioTrailerDownloadProgressBar;

	@Bind(R.id.fragment_story_running_details_audio_trailer_icon)
	ImageView audioTrailerIcon;

	@Bind(R.id.fragment_story_running_details_audio_trailer)
	TextView audioTrailerButton;

	@Bind(R.id.fragment_story_running_details_button_container)
	LinearLayout buttonContainer;

	@Bind(R.id.fragment_story_running_details_genre_textview)
	TextView genreTextView;

	@Bind(R.id.fragment_story_running_details_set_language_textview)
	TextView languageTextView;

	@Bind(R.id.fragment_story_running_details_length_textview)
	TextView lengthTextView;

	@Bind(R.id.fragment_story_running_details_language_spinner)
	Spinner languageSpinner;

	/**
	 * Set by the older view injector: the handle that expands the description and the container
	 * of the language flags.
	 */
	ImageView expandArrow;

	LinearLayout flagContainer;

	/**
	 * Whether the description shows descriptionLineCount lines (all, unless a count is set) or
	 * only four.
	 */
	boolean descriptionExpanded;

	int descriptionLineCount = Integer.MAX_VALUE;

	/**
	 * Null until loader 1 delivers at least one row, so most handlers return early while it is
	 * null.
	 */
	StoryRunItem currentItem;

	/**
	 * Read from the "id" argument. It is used in both loader URIs and when saving the chosen
	 * language.
	 */
	int storyRunId;

	/**
	 * Set by loader 0 and handed to every StoryRunItem built in storeStoryRuns.
	 */
	String storyRunKey;

	/**
	 * Store product key used for billing and the price lookup. startDownload treats null as a run
	 * with no product and tracks it as a zero-priced purchase.
	 */
	String inAppPurchaseKey;

	/**
	 * The raw "duration" column value, passed unchanged to the resume dialog.
	 */
	long durationMillis;

	/**
	 * Tinted icon for the audio trailer. showPlayIcon(true) is its idle state; playTrailer passes
	 * false while the trailer plays.
	 */
	private HamburgerArrowDrawable trailerIconDrawable;

	/**
	 * Root view. bindStoryRun and updateActionButton do nothing while it is null, that is, before
	 * onCreateView.
	 */
	View v;

	/**
	 * Maps a language code to its item. It is cleared and refilled on each loader 1 delivery; a
	 * duplicate language keeps the last row. An empty map means items are not loaded yet.
	 */
	final HashMap<String, StoryRunItem> storyRunItems = new HashMap<String, StoryRunItem>();

	/**
	 * Resets the trailer icon to play when the player broadcasts SONG_COMPLETED. It is registered
	 * in onStart and unregistered in onStop.
	 */
	private final BroadcastReceiver songCompletedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
			{
				return;
			}

			String action = intent.getAction();
			if ("com.dradatro.android.music.SONG_COMPLETED".equals(action))
			{
				startTrailerAnimation();
			}
		}
	};

	/**
	 * Hides the button container before the network check. Without a network only a toast appears
	 * and the container stays hidden. setEnabled also calls this listener directly after a
	 * purchase.
	 */
	final OnClickListener startDownloadListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			buttonContainer.setVisibility(View.GONE);

			if (NetworkUtil2.isNetworkAvailable(getActivity()))
			{
				startDownload();
			}
			else
			{
				Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Restores the download button, rewiring it to startDownloadListener, before asking the
	 * activity to cancel. The cast requires the host to be StoryRunningDetailsActivity.
	 */
	private final OnClickListener cancelDownloadListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			downloadContainer.setVisibility(View.GONE);
			buttonContainer.setVisibility(View.VISIBLE);            
			actionButton.setVisibility(View.VISIBLE);  
			actionButton.setText(R.string.download);
			actionButton.setOnClickListener(startDownloadListener);
			((StoryRunningDetailsActivity) getActivity()).cancelDownload();
		}
	};

	/**
	 * Toggles the trailer. It stops the player if anything is playing, plays the local preview if
	 * it is downloaded, and otherwise downloads the preview behind an indeterminate spinner.
	 * onTrailerDownloadFinished then starts playback.
	 */
	private final OnClickListener audioTrailerClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			if (currentItem == null)
			{
				return;
			}

			StoryRunItem item = currentItem;

			StoryPlayer player = StoryPlayer.getInstance(getActivity());
			// StoryPlayer is obtained through getInstance, so a tap here stops whatever that
			// shared player is currently playing.
			if (player.isPlaying())
			{
				stopTrailerPlayback();
			}
			else if (item.isAudioTrailerDownloaded(getActivity()))
			{
				playTrailer(item.previewLocalFileName);
			}
			else
			{
				if (NetworkUtil2.isNetworkAvailable(getActivity()))
				{
					final Uri remoteFile = Uri.parse(currentItem.previewRemoteFileName);
					final Uri localFile = Uri.parse(currentItem.previewLocalFileName);
					DownloadFile file = new DownloadFile(remoteFile, localFile, currentItem.previewFileName);

					audioTrailerIcon.setVisibility(View.INVISIBLE);
					audioTrailerDownloadProgressBar.setIndeterminate(true);
					audioTrailerDownloadProgressBar.setVisibility(View.VISIBLE);
					// The download only starts when the host is the details activity; otherwise
					// the spinner stays visible.
					if (getActivity() instanceof StoryRunningDetailsActivity)
					{
						((StoryRunningDetailsActivity) getActivity()).startDownloadService(file);
					}
				}
				else
				{
					Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Set when startDownload runs before currentItem exists. storeStoryRuns clears it and retries
	 * the download once items arrive.
	 */
	private boolean pendingDownload;

	/**
	 * Chooses between the download/start states and the purchase state in updateActionButton. It
	 * also controls whether the feedback menu item is shown.
	 */
	private boolean purchaseable = false;

	/**
	 * Switches currentItem to another language. It ignores the same language, codes missing from
	 * storyRunItems, and any change while the current full file is downloading.
	 */
	private final AdapterView.OnItemSelectedListener languageSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

			String key = adapterView.getItemAtPosition(position).toString();
			// getLanguageCode maps the English label to "en" and every other label to "de".
			String selectedKey = getLanguageCode(key);

			if (storyRunItems == null || currentItem == null)
			{
				return;
			}


			if (selectedKey != null && !currentItem.language.equals(selectedKey) && storyRunItems.containsKey(selectedKey))
			{

				stopTrailerPlayback();

				// No language change while the current run is downloading
				AmazonDownload amazonDownload = ((StoryRunningDetailsActivity)getActivity()).amazonDownload;
				// Returning before currentItem changes keeps isFullDownloadFile matching the file
				// that is still downloading.
				if (amazonDownload != null && amazonDownload.isPending(currentItem.fileName)) return;

				currentItem = storyRunItems.get(selectedKey);
				selectedLanguage = selectedKey;

				// Saves the choice so loader 0's "selected_language" column restores it next time.
				StoryRunHelper.setSelectedLanguage(getActivity(), storyRunId, currentItem.language);
				updateActionButton();
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			// ignore;
		}
	};

	/**
	 * Hands key, language, local file and last progress of the current item to the resume dialog
	 * helper.
	 */
	private final OnClickListener startPlaybackListener = new OnClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {

			StoryRunHelper.showResumeDialog((BaseFragmentActivity) getActivity(), storyRunId, durationMillis, titleText,
					getFragmentManager(), currentItem.lastProgress,
					currentItem.language, currentItem.localFileName, currentItem.storyRunKey);
		}
	};

	/**
	 * Starts true so the first loader 1 delivery shows the video trailer. playVideoTrailer clears
	 * it only once currentItem exists and sets it back when it cannot show yet.
	 */
	private boolean pendingTrailerUpdate = true;

	/**
	 * Set on a purchase click. A later setEnabled(true) then starts the download automatically.
	 */
	private boolean purchaseInitiated;

	/**
	 * Records the click and sets the flag before the activity checks, so the flag is set even when
	 * the purchase cannot start. Only a StoryRunningDetailsActivity host can purchase, through its
	 * BillingHelper.
	 */
	private final OnClickListener purchaseClickListener = new OnClickListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			purchaseClickTime = System.currentTimeMillis();
			purchaseInitiated = true;
			FragmentActivity activity = getActivity();
			if (activity == null || activity.isFinishing())
			{
				return;
			}
			if (activity instanceof StoryRunningDetailsActivity)
			{
				StoryRunningDetailsActivity srda = (StoryRunningDetailsActivity) getActivity();
				BillingHelper bh = srda.getBillingHelper();
				if (bh.isReady())
				{
					bh.purchase(activity, inAppPurchaseKey);
					// The pending SKU tells the activity which product the running purchase
					// belongs to.
					srda.setPendingSku(inAppPurchaseKey);
					TrackingProvider.getTracker().trackEvent(activity, "click", storyRunKey);

					purchaseStarted = true;
				}
				else
				{
					// Billing unavailable: only a long toast is shown and purchaseStarted is not
					// set.
					Toast.makeText(getActivity(), getString(com.pushwoosh.R.string.common_google_play_services_enable_title), Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	private long purchaseClickTime;

	private boolean purchaseStarted;

	/**
	 * Stores the id under "id", the key that onCreate and onCreateLoader read back.
	 */
	public static StoryRunningDetailsFragment newInstance(int storyRunId)
	{
		StoryRunningDetailsFragment fragment = new StoryRunningDetailsFragment();
		Bundle args = new Bundle();
		args.putInt("id", storyRunId);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Appends one "label: value" line. For example, ("Author", "Kim") appends "Author: Kim" and a
	 * newline; a null value appends the text "null", as StringBuilder does.
	 */
	public static void appendLabeledLine(StringBuilder sb, String label, String value)
	{
		sb.append(label);
		sb.append(": ");
		sb.append(value);
		sb.append("\n");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		// Assumes arguments exist, as they do when the fragment is created through newInstance.
		storyRunId = arguments.getInt("id");

		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		v = inflater.inflate(R.layout.fragment_story_running_details, container, false);
		// Views must be bound before any of the setup below touches them.
		ButterKnife.bind(this, v);

		appendLabelColons();
		trailerIconDrawable = new HamburgerArrowDrawable();
		// SRC_ATOP tints only the drawable's drawn shape with the secondary color.
		trailerIconDrawable.setColorFilter(getResources().getColor(R.color.light_secondary), PorterDuff.Mode.SRC_ATOP);
		audioTrailerIcon.setImageDrawable(trailerIconDrawable);
		audioTrailerButton.setOnClickListener(audioTrailerClickListener);
		cancelDownload.setOnClickListener(cancelDownloadListener);
		languageSpinner.setOnItemSelectedListener(languageSelectedListener);

		downloadContainer.setVisibility(View.GONE);

		// Only loader 0 starts here; onCursorLoaded starts loader 1 once the run row is bound.
		getLoaderManager().initLoader(0, getArguments(), this);

		// Registration lets the activity call the StateCallback methods. It requires the host to
		// be StoryRunningDetailsActivity.
		StoryRunningDetailsActivity activity = (StoryRunningDetailsActivity) getActivity();
		activity.addPurchaseItem(this);
		
		// The spinner listener is already attached. Any selection reported before items load
		// returns early because currentItem is still null.
		setupLanguageSpinner();		
		
		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.menu_story_running_details, menu);

		// bindStoryRun invalidates the menu after computing purchaseable, so this check runs again
		// with the loaded value.
		if (!purchaseable)
		{
			MenuItem feedbackItem = menu.findItem(R.id.menu_story_running_feedback);
			feedbackItem.setVisible(false);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Loader 0 reads the run itself and any other id reads its items. For example, id 7 gives a
	 * path ending in "7" for loader 0 and "7/items" for loader 1.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args)
	{
		if (loaderId == 0)
		{
			int id = args.getInt("id");
			return new CursorLoader(getActivity(), StoryRunningFacade.CONTENT_URI_STORY_RUN.buildUpon().appendPath(String.valueOf(id)).build(), null, null, null,
					null);
		}
		else
		{
			int id = args.getInt("id");
			return new CursorLoader(getActivity(), StoryRunningFacade.CONTENT_URI_STORY_RUN.buildUpon().appendPath(String.valueOf(id)).appendPath("items")
			.build(), null, null, null, null);
		}
	}

	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
		onCursorLoaded(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
	}

	/**
	 * Dispatches by loader id. Binding the run first matters because storeStoryRuns copies
	 * storyRunKey into each item.
	 */
	public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {

		// Loader 0 loads the story run, loader 1 its items per language
		if (loader.getId() == 0)
		{
			bindStoryRun(data);
			// initLoader returns the existing loader 1 on later run deliveries. forceLoad makes it
			// reload so the items follow the newly bound run.
			getLoaderManager().initLoader(1, getArguments(), this).forceLoad();
		}
		else
		{
			storeStoryRuns(data);
			// Retries the video trailer if the earlier attempt ran before currentItem existed.
			if (pendingTrailerUpdate)
			{
				playVideoTrailer();
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId())
		{
		case R.id.menu_story_running_feedback :
			// Builds a mail chooser to the feedback address. The subject looks like "Feedback:
			// <title> (Android, en)".
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {
					getString(R.string.story_running_feedback_mail) });
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					String.format("Feedback: %s (Android, %s)", title.getText(), currentItem.language));

			try {
				startActivity(Intent.createChooser(intent, getString(R.string.story_running_feedback_intent_chooser_title)));
			} catch (ActivityNotFoundException ex) {
			}
			break;

		case R.id.menu_story_running_details_share:
			shareStoryRun();
			break;

		default :
			break;
		}

		// Both handled items still return the superclass result rather than true.
		return super.onOptionsItemSelected(item);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with the unregister in onStop, so the receiver is active only while started.
		getActivity().registerReceiver(songCompletedReceiver, new IntentFilter("com.dradatro.android.music.SONG_COMPLETED"));
		// Make this fragment the target of an existing resume dialog
		Fragment f = getFragmentManager().findFragmentByTag("resume");
		if (f != null)
		{
			// A resume dialog restored after recreation would otherwise keep targeting the old
			// fragment instance.
			f.setTargetFragment(this, 0);
		}
	}


	@Override
	public void onResume() 
	{
		super.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		getActivity().unregisterReceiver(songCompletedReceiver);
	}

	@Override
	public void onDestroyView() {
		((StoryRunningDetailsActivity) getActivity()).removePurchaseItem(this);
		ButterKnife.unbind(this);
		super.onDestroyView();
	}

	/**
	 * Public entry that resets the trailer icon to its play state.
	 */
	public void refreshTrailerIcon()
	{
		startTrailerAnimation();
	}

	private void checkStoryRunKey() {
		if(storyRunKey == null) return;
	}

	@Override
	public void showVerifying()
	{
		actionButton.setVisibility(View.GONE);
		verifyingProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void setEnabled(boolean enabled)
	{	
		// If the user started a purchase here and the activity now enables the run, the download
		// starts at once. purchaseable is then recomputed from access rights and the button is
		// redrawn.
		if(enabled && purchaseInitiated)
		{
			this.startDownloadListener.onClick(this.actionButton);
		}
		purchaseable = StoryRunHelper.isStoryRunAccessible(inAppPurchaseKey, storyRunKey, getActivity());

		updateActionButton();
	}

	@Override
	public String getStatusText()
	{
		// Reports the product key as this fragment's status text.
		return inAppPurchaseKey;
	}

	@Override
	public Boolean getStatus()
	{
		// Status is whether the fragment is currently visible.
		return isVisible();
	}

	void startTrailerAnimation()
	{
		Activity activity = getActivity();
		// Guards against calls after the activity finished or after views were unbound, when
		// audioTrailerButton is null.
		if (activity == null || activity.isFinishing() || audioTrailerButton == null) {
			return;
		}

		trailerIconDrawable.animateTo(false);
	}

	/**
	 * Reads only the first row. A null or empty cursor leaves every field and view unchanged.
	 */
	private void bindStoryRun(Cursor data) {
		if(v == null)
		{
			return;
		}

		if(data != null && data.moveToFirst()) {
			durationMillis = data.getLong(data.getColumnIndex("duration"));
			storyRunKey = data.getString(data.getColumnIndex("story_run_key"));
			inAppPurchaseKey = data.getString(data.getColumnIndex("in_app_purchase_key"));

			selectedLanguage = data.getString(data.getColumnIndex("selected_language"));
			// Moves the spinner to the stored language before items exist; the listener then
			// returns early because currentItem is null.
			selectLanguageSpinner();

			int tempPurchaseable = data.getInt(data.getColumnIndex("purchaseable"));
			// The column stores the flag as an int, where 1 means purchaseable.
			boolean isPurchaseable = tempPurchaseable == 1;

			int durationSeconds = data.getInt(data.getColumnIndex("duration"));
			String colStoryRunKey = data.getString(data.getColumnIndex("story_run_key"));
			// Resource names cannot contain hyphens, so a genre key "a-b" is looked up as the
			// string resource "a_b".
			String genreResString = data.getString(data.getColumnIndex("genre_key")).replace('-','_');
			String storyWriter =  data.getString(data.getColumnIndex("story_writer"));
			String soundProducer =  data.getString(data.getColumnIndex("sound_producer"));
			
			purchaseable = StoryRunHelper.isStoryRunUnlocked(getActivity(), colStoryRunKey, inAppPurchaseKey, isPurchaseable);

			// getIdentifier returns 0 when the resource is missing. For key "k" it looks up
			// "k_title", "k_subtitle" and "k_description".
			titleResId = getResources().getIdentifier(colStoryRunKey
					+ "_title", "string",	getActivity().getPackageName());

			int subtitleResId = getResources().getIdentifier(colStoryRunKey
					+ "_subtitle", "string", getActivity().getPackageName());

			int descriptionResId = getResources().getIdentifier(colStoryRunKey
					+ "_description", "string", getActivity().getPackageName());

			int genreResId = getResources().getIdentifier(genreResString, "string", getActivity().getPackageName()); 

			// Falls back to the generic story_run title when no title resource exists.
			titleText =  getString(titleResId == 0 ? R.string.story_run : titleResId);
			title.setText(titleText);
			setTextOrEmpty(subTitle, subtitleResId);
			setTextOrEmpty(genre, genreResId);

			StringBuilder sb = new StringBuilder();

			// The description, when present, is separated from the credit lines by a blank line.
			if (descriptionResId != 0) {
				sb.append(getString(descriptionResId));
				sb.append("\n\n");
			}

			appendLabeledLine(sb, getString(R.string.author), storyWriter);	
			appendLabeledLine(sb, getString(R.string.sound), soundProducer);

			descriptionText = sb.toString();
			
			// The column is read as seconds and converted to milliseconds. For example, 1800
			// becomes 1,800,000 ms, shown as formatted duration.
			duration.setText(WorkoutUiHelper.formatDuration((long) (durationSeconds * 1000), true));

			// Rebuilds the menu so the feedback item follows the new purchaseable value.
			getActivity().supportInvalidateOptionsMenu();
		}
	}

	void playTrailer(String trailerFile) {
		StoryPlayer player = StoryPlayer.getInstance(getActivity());
		trailerIconDrawable.animateTo(true);
		player.playSingle(new Song(trailerFile));
	}

	void stopTrailerPlayback()
	{
		StoryPlayer player = StoryPlayer.getInstance(getActivity());
		trailerIconDrawable.animateTo(false);
		player.stopPlayback();
	}

	/**
	 * Works only once currentItem exists; otherwise it sets pendingDownload for storeStoryRuns.
	 * When the free-run feature is on and a product key exists, the server must confirm the free
	 * purchase first. Otherwise the download service starts directly. Either way the progress UI
	 * replaces the button immediately.
	 */
	public void startDownload() {

		if (currentItem == null) {
			pendingDownload = true;
			return;
		}

		final Uri remoteFile = Uri.parse(currentItem.remoteFileName);
		final Uri localFile = Uri.parse(currentItem.localFileName);
		final DownloadFile file = new DownloadFile(remoteFile, localFile, currentItem.fileName);
		
		if(inAppPurchaseKey == null)
		{			
			TrackingReporterProvider.getTrackingReporter2().trackPurchase(getActivity()
					, "USD", 0.0, getActivity().getApplicationContext().getPackageName()	+ "." + currentItem.storyRunKey, "");
		}

		if (((DradatroConfiguration) ApplicationStatus.getInstance().getAppConfiguration()).isFreeStoryRunningFeatureUnlocked() && inAppPurchaseKey != null) 
		{
			// The request's timestamp comes from a calendar set to GMT.
			TimeZone tz = TimeZone.getTimeZone("GMT");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeZone(tz);

			Webservice.purchaseStoryRunWithFlag(false, WebserviceRequests.createPurchaseStoryRunRequest(storyRunKey, "", null, 0f, calendar.getTime()), new WebserviceCallback() {

				@Override
				public void onError(final int statusCode, final Exception e, final String errorMessage) {
					LegacyLogger.e("StoryRunningDetailsFragment", "verify free story run error: " + statusCode, e);
					final FragmentActivity activity = getActivity();
					if (activity == null || activity.isFinishing()) {
						return;
					}
					// The callback may arrive off the main thread, so view work is posted to the
					// UI thread and the activity is checked again there.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (activity == null || activity.isFinishing()) {
								return;
							}

							onVerificationError(activity, statusCode);
						}
					});
				}

				@Override
				public void onSuccess(final int statusCode, final Object data) {
					LoggerFacade.info("StoryRunningDetailsFragment", "verify free story status: " + statusCode);
					final FragmentActivity activity = getActivity();
					if (activity == null || activity.isFinishing()) {
						return;
					}

					// Success needs HTTP 200, a PurchaseStoryRunResponse and status 0. For
					// example, 200 with status 1 still goes to onVerificationError.
					final boolean isSuccess = statusCode == 200 && data != null && data instanceof PurchaseStoryRunResponse && 
							((PurchaseStoryRunResponse) data).getStatus().intValue() == 0;

						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								FragmentActivity activity = getActivity();
								if (activity == null || activity.isFinishing()) {
									return;
								}

								if (isSuccess) {
									onFreeStoryRunVerified(activity, file);
								} else {
									onVerificationError(activity, statusCode);
								}
							}
						});
					}
				});
		} else if (getActivity() instanceof StoryRunningDetailsActivity) {
			((StoryRunningDetailsActivity) getActivity()).startDownloadService(file);
		}

		// The progress UI shows before the server answers. onVerificationError reverts it through
		// showDownloadFailed(false).
		actionButton.setVisibility(View.INVISIBLE);
		downloadContainer.setVisibility(View.VISIBLE);
		buttonContainer.setVisibility(View.GONE);
		downloadProgress.setIndeterminate(true);
	}

	/**
	 * Tracks the free unlock under the package name plus ".free_" plus the key, then starts the
	 * download service.
	 */
	private void onFreeStoryRunVerified(FragmentActivity activity, final DownloadFile file) {
		TrackingReporterProvider.getTrackingReporter2().trackPurchase(activity, "USD", 0.0,
				activity.getApplicationContext().getPackageName() + ".free_" + currentItem.storyRunKey, "");
		if (activity instanceof StoryRunningDetailsActivity) {
			((StoryRunningDetailsActivity) getActivity()).startDownloadService(file);
		}

	}

	/**
	 * Restores the buttons without a toast, because the helper shows its own error for the status
	 * code.
	 */
	private void onVerificationError(FragmentActivity activity, int statusCode) {
		showDownloadFailed(false);
		StoryRunHelper.showVerificationError(activity, statusCode, getFragmentManager());
	}

	/**
	 * A resource id of 0 means the resource was not found, so the view is cleared instead.
	 */
	private void setTextOrEmpty(TextView view, int resourceId) {
		if (resourceId == 0) {
			view.setText("");
		} else {
			view.setText(resourceId);
		}
	}

	/**
	 * Rebuilds the language map and picks currentItem in this order: saved language, device
	 * language, "en", then any item. It then redraws the button and resumes a pending download.
	 */
	private void storeStoryRuns(Cursor data) {
		if (data == null) {
			return;
		}

		storyRunItems.clear();
		// A cursor from the loader starts before its first row, so moveToNext visits every row.
		while (data.moveToNext()) {
			StoryRunItem storyRunItem = new StoryRunItem(storyRunKey, data, getActivity());
			storyRunItems.put(storyRunItem.language, storyRunItem);
		}

		if (storyRunItems.isEmpty()) {
			return;
		}

		String previousSelectedLanguage = selectedLanguage;

		if (selectedLanguage != null && storyRunItems.containsKey(selectedLanguage)) {
			currentItem = storyRunItems.get(selectedLanguage);
		} else if(storyRunItems.containsKey(Locale.getDefault().getLanguage())) {
			selectedLanguage = Locale.getDefault().getLanguage();
			currentItem = storyRunItems.get(selectedLanguage);
		} else if (storyRunItems.containsKey("en")) {
			currentItem = storyRunItems.get("en");
			selectedLanguage = "en";
		} else {
			// HashMap order is unspecified, so which language wins here is not fixed.
			currentItem = storyRunItems.values().iterator().next();
			selectedLanguage = currentItem.language;
		}

		// Saves only when the choice changed. A null previous value never equals the new code, so
		// it is always saved in that case.
		if(!selectedLanguage.equals(previousSelectedLanguage)) {
			StoryRunHelper.setSelectedLanguage(getActivity(), storyRunId, selectedLanguage);
		}

		updateActionButton();

		// Resume a pending download
		if (((getActivity() instanceof StoryRunningDetailsActivity) && ((StoryRunningDetailsActivity) getActivity()).shouldAutoStartDownload(storyRunId)) 
				|| pendingDownload) {
			pendingDownload = false;
			startDownload();
		}
	}

	/**
	 * Draws the action area from purchaseable, download state and local file. It does nothing
	 * until the view exists and items are loaded.
	 */
	void updateActionButton() {
		if(v == null) {
			return;
		}


		if(storyRunItems.size() == 0) //data is not yet loaded
		{
			return;
		}

		// Trailer icon
		refreshTrailerIcon();

		// Description
		if (description != null && currentItem != null) {
			description.setText(descriptionText + currentItem.voiceOverArtist);
		}

		verifyingProgress.setVisibility(View.GONE);
		actionButton.setVisibility(View.VISIBLE);

		AmazonDownload amazonDownload = ((StoryRunningDetailsActivity)getActivity()).amazonDownload;

		if (purchaseable)
		{
			// A running download of the full file keeps the progress bar, checked before the local
			// file so a partial file is not offered for playback.
			if(amazonDownload != null && amazonDownload.isPending(currentItem.fileName)) // download in progress
			{
				actionButton.setVisibility(View.INVISIBLE);

				buttonContainer.setVisibility(View.GONE);
				downloadContainer.setVisibility(View.VISIBLE);
			}
			else if (currentItem.localFile.exists())
			{
				buttonContainer.setVisibility(View.VISIBLE);
				actionButton.setText(R.string.start);
				actionButton.setOnClickListener(startPlaybackListener);
			}
			else
			{
				buttonContainer.setVisibility(View.VISIBLE);
				actionButton.setText(R.string.download);
				actionButton.setOnClickListener(startDownloadListener);
			}
		}
		else
		{
			// The button is hidden when the run is already purchased but not yet accessible.
			// Otherwise it shows the cached store price, or the generic purchase label when no
			// price is cached.
			boolean purchased = StoryRunHelper.isStoryRunPurchased(inAppPurchaseKey, storyRunKey, getActivity());
			actionButton.setVisibility(purchased ? View.INVISIBLE : View.VISIBLE);
			actionButton.setOnClickListener(purchaseClickListener);
			String price = BillingPreferences.getInstance(getActivity()).getPrice(this.inAppPurchaseKey);
			if (price == null)
			{
				actionButton.setText(R.string.purchase);
			}
			else
			{
				actionButton.setText(price);
			}
		}

		// Restores the trailer spinner if its preview is still downloading, for example after the
		// view was rebuilt.
		if (amazonDownload != null && amazonDownload.isPending(currentItem.previewFileName))
		{
			audioTrailerIcon.setVisibility(View.INVISIBLE);
			audioTrailerDownloadProgressBar.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Switches to a determinate bar. For example, 42 fills the bar to 42 of its maximum.
	 */
	public void showDownloadProgress(int progress) {
		if (getView() == null)
		{
			return;
		}

		actionButton.setVisibility(View.INVISIBLE);
		buttonContainer.setVisibility(View.GONE);
		downloadContainer.setVisibility(View.VISIBLE);

		downloadProgress.setIndeterminate(false);
		downloadProgress.setProgress(progress);
	}

	/**
	 * Called when the full download completes, so the button opens the resume dialog.
	 */
	public void showStartButton() {
		if (getView() == null)
		{
			return;
		}
		downloadContainer.setVisibility(View.GONE);
		buttonContainer.setVisibility(View.VISIBLE);
		actionButton.setText(R.string.start);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setOnClickListener(startPlaybackListener);
	}

	/**
	 * Shows the button again with its previous label and listener.
	 */
	public void showDownloadFailed(boolean showToast) {
		if (getView() == null)
		{
			return;
		}
		downloadContainer.setVisibility(View.GONE);
		buttonContainer.setVisibility(View.VISIBLE);
		actionButton.setVisibility(View.VISIBLE);

		if (showToast)
		{
			Toast.makeText(getActivity(), getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
		}
	}

	public void resetDownloadButton() {
		if (getView() == null)
			return;

		downloadContainer.setVisibility(View.GONE);
		buttonContainer.setVisibility(View.VISIBLE);
		actionButton.setVisibility(View.VISIBLE);

		// The label is replaced with "Download" only when it contains a hyphen; any other text is
		// kept.
		if(actionButton.getText().toString().contains("-"))
			actionButton.setText(R.string.download);
	}

	/**
	 * Replaces the trailer icon with a determinate progress bar.
	 */
	public void showTrailerProgress(int progress) {

		if (getView() == null)
			return;

		audioTrailerIcon.setVisibility(View.INVISIBLE);
		audioTrailerDownloadProgressBar.setVisibility(View.VISIBLE);
		audioTrailerDownloadProgressBar.setIndeterminate(false);

		audioTrailerDownloadProgressBar.setProgress(progress);
	}

	/**
	 * The view restore is posted to the UI thread, while playback starts directly unless the
	 * fragment is detached.
	 */
	public void onTrailerDownloadFinished() {
		if (getView() == null)
		{
			return;
		}
		Activity activity = getActivity();
		if (activity != null && !activity.isFinishing())
		{
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					audioTrailerDownloadProgressBar.setVisibility(View.INVISIBLE);
					audioTrailerIcon.setVisibility(View.VISIBLE);
				}
			});
		}
		if (!isDetached()) {
			playTrailer(currentItem.previewLocalFileName);
		}
	}



	/**
	 * Restores the trailer icon without starting playback.
	 */
	public void hideTrailerProgress() {
		if (getView() == null)
			return;

		Activity activity = getActivity();
		if (activity != null && !activity.isFinishing())
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					audioTrailerDownloadProgressBar.setVisibility(View.INVISIBLE);
					audioTrailerIcon.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Restores the trailer icon and reports the failure with a toast.
	 */
	public void onTrailerDownloadFailed() {
		if (getView() == null)
		{
			return;
		}
		Activity activity = getActivity();
		if (activity != null && !activity.isFinishing())
		{
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					audioTrailerDownloadProgressBar.setVisibility(View.INVISIBLE);
					audioTrailerIcon.setVisibility(View.VISIBLE);
					Toast.makeText(getActivity(), getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * A download report for the current preview: progress while it runs, playback once complete.
	 */
	void handlePreviewDownloadEvent(String action, int progress)
	{
		if (progress >= 100)
		{
			onTrailerDownloadFinished();
		}
		else
		{
			showTrailerProgress(progress);
		}
	}

	/**
	 * A download report for the current full file: progress while it runs, the start button once
	 * complete.
	 */
	void handleDownloadEvent(String action, int progress)
	{
		if (progress >= 100)
		{
			showStartButton();
		}
		else
		{
			showDownloadProgress(progress);
		}
	}

	/**
	 * Matches only the current language's full file; files of other languages return false.
	 */
	public boolean isFullDownloadFile(String fileName) {
		return (fileName != null && currentItem != null && fileName.equals(currentItem.fileName));
	}

	/**
	 * Same match for the current language's preview file.
	 */
	public boolean isPreviewDownloadFile(String fileName) {
		return (fileName != null && currentItem != null && fileName.equals(currentItem.previewFileName));
	}

	/**
	 * Starts the sharing service and opens SharingActivity with the same share object. The options
	 * carry the run's image and an empty, non-editable message.
	 */
	private void shareStoryRun()
	{
		int storyImageResId = StoryRunHelper.getStoryImageResId(getActivity(), storyRunKey);

		SharingOptions sharingOptions = new SharingOptions();
		sharingOptions.setImageResource(storyImageResId, false);
		sharingOptions.setText("", false);
		sharingOptions.setEditable(false);

		StoryRunShare storyRunShare = new StoryRunShare(storyRunKey, false);

		Intent serviceIntent = SharingService.createIntent(getActivity(), storyRunShare);
		getActivity().startService(serviceIntent);

		Intent sharingIntent = new Intent(getActivity(), SharingActivity.class);
		sharingIntent.putExtra("sharingInfo", storyRunShare);
		sharingIntent.putExtra("sharingOptions", sharingOptions);

		getActivity().startActivity(sharingIntent);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			// Showing the page, for example in a pager, shows the video trailer.
			playVideoTrailer();
		}
	}

	/**
	 * The video needs a positive storyRunId and a loaded currentItem. Otherwise
	 * pendingTrailerUpdate stays true so the items delivery retries. The trailer icon is reset
	 * either way.
	 */
	public void playVideoTrailer()
	{
		FragmentActivity activity = getActivity();
		if (activity == null || activity.isFinishing())
		{
			return;
		}
		if (activity instanceof StoryRunningDetailsActivity)
		{
			StoryRunningDetailsActivity storyRunningDetailsActivity = (StoryRunningDetailsActivity) activity;
			if (storyRunId > 0 && currentItem != null)
			{
				storyRunningDetailsActivity.showYouTubeVideo(storyRunId, currentItem.videoTrailerId, StoryRunHelper.getStoryImageResId(activity, currentItem.storyRunKey), storyRunKey);
				pendingTrailerUpdate = false;
				checkStoryRunKey();
			}
			else
			{
				pendingTrailerUpdate = true;
			}
		}
		refreshTrailerIcon();
	}

	private String getLanguageCode(String language)
	{
		if (language.equalsIgnoreCase(getString(R.string.english)))
		{
			return "en";
		}

		return "de";
	}
	
	/**
	 * Fixed order: English at 0 and German at 1, the positions that selectLanguageSpinner and
	 * getLanguageCode rely on.
	 */
	private void setupLanguageSpinner()
	{		
		List<String> spinnerSet = new ArrayList<String>();
		
		spinnerSet.add(getString(R.string.english));
		spinnerSet.add(getString(R.string.german));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerSet);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		languageSpinner.setAdapter(dataAdapter);
		
	}
	
	/**
	 * "en" selects position 0 and any other code selects 1. A null language also selects 0.
	 */
	private void selectLanguageSpinner()
	{
		if(selectedLanguage != null)
		{
			if(selectedLanguage.equalsIgnoreCase("en"))
			{
				languageSpinner.setSelection(0);
			}
			else
			{
				languageSpinner.setSelection(1);
			}
		}
		else
		{
			languageSpinner.setSelection(0);
		}
	}	

	/**
	 * Runs once per onCreateView on freshly inflated views, so each label gets a single colon.
	 */
	private void appendLabelColons()
	{
		genreTextView.append(":");
		languageTextView.append(":");
		lengthTextView.append(":");
	}

	@Override
	public void onPurchaseCancelled()
	{
	}
}
