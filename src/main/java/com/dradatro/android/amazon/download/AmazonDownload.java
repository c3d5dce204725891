/*
 * An Android service, both bound and started, that queues files received through intents and
 * downloads them one at a time in a background AsyncTask using S3FileDownloader, optionally with a
 * progress notification. onStartCommand reads credentials and notification settings, enqueues the
 * files and starts the first task. Each task takes the queue head into downloader.currentFile,
 * downloads it to a .tmp file, renames it and unpacks archives; onPostExecute then starts the next
 * file or ends the run. Downloader events and results are posted to a DownloadCallbacks object on
 * the main-thread handler, and a no-op instance stands in whenever no client is bound. The name of
 * the file being fetched is persisted in shared preferences and checked before each task starts,
 * and any error empties the queue and stops the service.
 */
package com.dradatro.android.amazon.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.dradatro.android.amazon.FileDownloader;
import com.dradatro.android.amazon.S3FileDownloader;
import com.dradatro.android.common.exceptions.FileCorruptException;
import com.dradatro.android.common.exceptions.NoInternetException;
import com.dradatro.android.common.exceptions.NotEnoughDiskSpaceException;
import com.dradatro.android.amazon.files.DownloadFile;
import com.dradatro.android.amazon.files.ZipDownloadFile;
import com.dradatro.android.amazon.files.ZipExtractor;
import com.dradatro.android.amazon.notification.ProgressBarNotification;
import com.dradatro.android.amazon.notification.ProgressBarNotification.ProgressBarNotificationTexts;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AmazonDownload extends Service implements FileDownloader.DownloadStateListener {

	/**
	 * Created in onCreate, which runs on the service's main thread, so every posted Runnable runs
	 * there.
	 */
	private Handler handler;

	// notification
	private int notificationIconId;
	/**
	 * Null when notifications are disabled; every use in this class checks for null first.
	 */
	private ProgressBarNotification progressNotification;

	private FileDownloader downloader;

	private Context context;

	// Pending files
	private volatile ConcurrentLinkedQueue<DownloadFile> pendingFiles = new ConcurrentLinkedQueue<DownloadFile>();
	// Files completed
	private ArrayList<DownloadFile> completedFiles = new ArrayList<DownloadFile>();

	/**
	 * Number of files finished in the current run; it drives notification progress, decides
	 * between finish and fail at the end, and is reset in onAllDownloadsFinished.
	 */
	private int completedCount = 0;
	private volatile DownloadCallbacks callbacks;
	/**
	 * True from a task's onPreExecute until onTaskFinished; it prevents a second task from
	 * starting and decides how onStartCommand treats a new intent.
	 */
	private volatile boolean downloading = false;
	/**
	 * Preference key that stores the name of the file a task was started for; it is removed when a
	 * task finishes or the service stops.
	 */
	private final static String CURRENT_DOWNLOADING_FILE = "currentDownloadingFile";

	private DownloadTask downloadTask;

	/**
	 * Installed whenever no client callbacks are set, so the code calls callbacks without null
	 * checks.
	 */
	private final DownloadCallbacks noOpCallbacks = new NoOpDownloadCallbacks();

	private final IBinder binder = new AmazonDownloadBinder();

	/**
	 * Keeps progressNotification.start from running again for later files in the same run; reset
	 * in onAllDownloadsFinished.
	 */
	private boolean notificationStarted = false;

	@Override
	public void onCreate() {
		super.onCreate();
		this.downloader = new S3FileDownloader();
		this.downloader.setListener(this);
		callbacks = noOpCallbacks;
		context = getApplicationContext();
		handler = new Handler();
	}

	// Update the notification
	private void updateNotification() {
		if (progressNotification == null) {
			return;
		}
		// Progress counts the file in flight: with 2 completed, 3 queued and one downloading,
		// progress is 3 out of a maximum of 2 + 3 + 1 = 6.
		progressNotification.setProgress(completedCount + 1);
		int notificationSize = completedCount + pendingFiles.size();
		if (downloading) {
			// add 1 for the current file
			notificationSize = notificationSize + 1;
		}
		progressNotification.setMax(notificationSize);
	}

	// Add list of files to download
	private void enqueueFiles(Collection<? extends DownloadFile> currentDownloadList) {
		// Skips files without a download URI and files whose URI matches a queued file or the one
		// being downloaded, so resending the same list adds nothing; for example, resending [a, b]
		// while a downloads and b waits enqueues neither.
		for (final DownloadFile file : currentDownloadList) 
		{
			// If the file already exists don't add it again
			if (file.hasDownloadUri() && !containsFile(pendingFiles, file) && 
					
					(downloader.currentFile == null || !downloader.currentFile.getDownloadUri().equals(file.getDownloadUri()))
					
					&& !pendingFiles.contains(file)) {
				// Always start with a download percentage of 0
				file.setDownloadProgress(0);
				pendingFiles.add(file);
				updateNotification();
			}
		}
	}

	@SuppressLint("NewApi")
	private void startNextDownload() {
		
		// Peeks the queue head without a null check, so pendingFiles must be non-empty here; both
		// callers check this first.
		if (!downloading) {
			
			if (progressNotification != null && !notificationStarted) {

				notificationStarted = true;
				
				progressNotification.start(notificationIconId);
			}
			
			if (downloadTask != null && !downloadTask.isCancelled()) {
				// Let's be save and try to cancel the old task
				downloadTask.cancelTask();
			}

			downloadTask = new DownloadTask();

			// If the stored name equals the head file's name, ignoring case, no task runs and the
			// service stops. Otherwise the name is stored before the task starts, and the task's
			// onPreExecute then polls that same head.
			if (!loadCurrentFile().equalsIgnoreCase(pendingFiles.peek().getName())) {

				saveCurrentFile(pendingFiles.peek().getName());

				// The shared thread-pool executor keeps this task from waiting behind other
				// AsyncTasks on the default serial executor; this call needs a newer API level,
				// hence the lint suppression.
				downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				notifyQueueChanged();
			} else {
				stopService();
			}
		}
	}

	/**
	 * Empties the queue immediately, then aborts the stream and the transfer on a new thread, off
	 * the caller's thread. The current file is then recorded as completed and cleared on the
	 * handler thread.
	 */
	public void cancelDownloads() {

		// Clear the queue
		pendingFiles.clear();
		// Abort di download if it's downloading
		new Thread() {

			public void run() {
				try {
					downloader.abortStream();
					downloader.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs even if cancel throws, and adds currentFile as it is at that moment.
					completedFiles.add(downloader.currentFile);
					handler.post(new Runnable() {

						@Override
						public void run() {
							updateNotification();
							downloader.currentFile = null;
							callbacks.onCurrentFileChanged(null);
						}
					});
				}
			}
		}.start();
	}

	// Check if a file is currently downloading
	public boolean isPending(String fileName) {
		// True for the file being downloaded or any queued file, matched by name; because && binds
		// tighter than ||, fileName must not be null whenever a file is current or queued.
		return (downloader.currentFile != null && fileName.equals(downloader.currentFile.getName()) || isQueued(fileName));
	}

	// Check if a file is in the queue
	private boolean isQueued(String fileName) {
		for (final DownloadFile file : pendingFiles) {
			if (file != null && fileName.equals(file.getName())) {
				return true;
			}
		}
		return false;
	}

	// Get list of files waiting for sync
	public ArrayList<DownloadFile> getPendingFiles() {

		final ArrayList<DownloadFile> files = new ArrayList<DownloadFile>();

		// The current file goes first unless its URI is also queued, so that URI appears only once
		// in the result.
		if (downloader.currentFile != null && !containsFile(pendingFiles, downloader.currentFile)) {
			files.add(downloader.currentFile);
		}

		files.addAll(pendingFiles);

		return files;
	}

	// Check if a file is in the queue
	private boolean containsFile(Collection<DownloadFile> downloadFiles, DownloadFile containedFile) {
		// Matches by download URI rather than equals; returns false for a null file and for a null
		// or empty collection.
		if (containedFile != null && downloadFiles != null && !downloadFiles.isEmpty()) {
			for (final DownloadFile pendingFile : downloadFiles) {
				if (containedFile.getDownloadUri().equals(pendingFile.getDownloadUri())) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * One task per file: onPreExecute takes the queue head on the main thread, doInBackground
	 * downloads it on a pool thread, and onPostExecute chains to the next file.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected Void doInBackground(String... params) {

			return downloadFiles(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onTaskFinished(result);
		}

		public void cancelTask() {
			try {
				cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// first make sure the notification is showing the correct progress
			updateNotification();

			// Set before the poll, so from here on the notification counts the polled file through
			// the +1 for the current download instead of through the queue size.
			downloading = true;

			// Polled on the main thread, inside the executeOnExecutor call, so the file taken is
			// the head that startNextDownload just peeked and saved.
			downloader.currentFile = pendingFiles.poll();
		}

		protected Void downloadFiles(String... params) {

			// Return if for some reason the task was started
			if (downloader.currentFile == null) {
				return null;
			}

			final DownloadFile currentFile = downloader.currentFile;

			try {
				
				// Check for internet connection
				if (!isNetworkAvailable(AmazonDownload.this.context)) {
					throw new NoInternetException();
				}

				// File where to save the file and file name with tmp extension
				final File outputFile = new File(currentFile.getLocalUri().getPath() + ".tmp");

				// File where to save an already completed download
				final File originalOutputFile = new File(currentFile.getLocalUri().getPath());

				downloader.download(outputFile, currentFile);

				// rename the tmp file to the original output file
				if (!outputFile.renameTo(originalOutputFile)) {
					outputFile.delete();
					// throw an exception file is corrupt
					throw new FileCorruptException();
				}

				// A ZipDownloadFile extracts itself, and other archives are unzipped in the
				// downloaded file's folder; in both cases onFileFinished runs only after
				// extraction succeeds.
				if (currentFile instanceof ZipDownloadFile) {
					// Unzip the file
					try {
						((ZipDownloadFile) currentFile).extract();
						onFileFinished(currentFile);
					} catch (Exception e) {
						throw new FileCorruptException();
					}
				} else if (currentFile.isArchive()) {
					ZipExtractor.unzip(originalOutputFile.getParent(), originalOutputFile.getName());
					onFileFinished(currentFile);
				} else {
					onFileFinished(currentFile);
				}
				// Incremented only on the success path; every failure jumps to a catch block
				// first.
				completedCount = completedCount + 1;
				updateNotification();
			} catch (NotEnoughDiskSpaceException e) {
				onError(e);
				e.printStackTrace();
			} catch (NoInternetException e) {
				onError(e);
				e.printStackTrace();
			} catch (CancellationException e) {

			} catch (FileCorruptException e) {
				e.printStackTrace();
				// Marks the file completed, adding it to completedFiles, and lets onTaskFinished
				// move on to the next queued file.
				onDownloadCompleted(downloader.currentFile);

			} catch (Exception e) {
				onError(e);
				e.printStackTrace();
			}
						
			return null;
		}

		
		/**
		 * Clears the stored name, the current file and the downloading flag before choosing what
		 * to do next, so startNextDownload sees an idle service and no stored name.
		 */
		protected void onTaskFinished(Void result) {

			super.onPostExecute(result);

			saveCurrentFile(null);

			downloader.currentFile = null;
			downloading = false;

			if (pendingFiles != null && pendingFiles.size() > 0) {
				// If there are still files to download
				startNextDownload();
			} else {
				// Indicate that the process is completed
				onAllDownloadsFinished();
			}
		}

		private boolean isNetworkAvailable(Context context) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// A network that is still connecting counts as available; no active network gives
			// false.
			return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
		}
	}

	/**
	 * Reports the current state to the callbacks on the handler thread: the queue, then the file
	 * being downloaded, or that all downloads are finished when none is running.
	 */
	public void requestStatus() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callbacks.onQueueChanged();
				// Reads downloader into a local once, because the value is checked and then
				// dereferenced.
				final FileDownloader currentDownloader = downloader;
				if (downloading && currentDownloader != null && currentDownloader.currentFile != null) {
					callbacks.onCurrentFileChanged(currentDownloader.currentFile.getName());
				} else {
					callbacks.onAllDownloadsFinished();
				}
			}
		});
	}

	private final void notifyQueueChanged() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callbacks.onQueueChanged();
			}
		});
	}

	@Override
	public final void onDownloadStarted(final DownloadFile currentFile) {
		// Called from the download thread: the notification is updated directly, while the client
		// callback is posted to the handler thread.
		if (progressNotification != null) {
			progressNotification.onFileDownloaded(currentFile);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				callbacks.onDownloadStarted(currentFile);
			}
		});
	}

	@Override
	public final void onDownloadProgress(final DownloadFile currentFile) {
		if (progressNotification != null) {
			progressNotification.updateDownloadProgress(currentFile.getDownloadProgress());
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				callbacks.onDownloadProgress(currentFile);
			}
		});
	}

	private final void onFileFinished(final DownloadFile currentFile) {
		currentFile.onFinished();
		handler.post(new Runnable() {
			@Override
			public void run() {
				callbacks.onFileFinished(currentFile);
			}
		});
	}

	@Override
	public final void onDownloadCompleted(final DownloadFile currentFile) {
		
		// A null file is ignored, so nothing null is added to completedFiles or sent to callbacks.
		if (currentFile == null) {
			return;
		}
		
		this.completedFiles.add(currentFile);
		handler.post(new Runnable() {
			@Override
			public void run() {
				callbacks.onDownloadCompleted(currentFile);
			}
		});
	}

	/**
	 * Runs on the background thread: it moves the current and queued files to completedFiles,
	 * posts the error, clears the queue so onTaskFinished starts no further task, marks the
	 * notification failed and posts a stop.
	 */
	private final void onError(final Exception exception) {
		// Move the current and the pending files to the completed files list
		completedFiles.addAll(getPendingFiles());
		// Send error to callbacks
		handler.post(new Runnable() {
			@Override
			public void run() {
				callbacks.onError(exception);
			}
		});
		// Cleared only after getPendingFiles has copied it, so the copy in completedFiles includes
		// every queued file.
		pendingFiles.clear();
		if (progressNotification != null) {
			progressNotification.fail(exception);
		}
		stopService();
	}

	private final void onAllDownloadsFinished() {
		if (progressNotification != null) {
			// With no file completed in this run, the notification shows failure with a null
			// exception instead of success; for example, one corrupt file out of one leaves
			// completedCount at 0.
			if (completedCount == 0) {
				progressNotification.fail(null);
			} else {
				progressNotification.finish();
			}
		}
		completedCount = 0;
		notificationStarted = false;
		callbacks.onAllDownloadsFinished();
		stopService();
	}

	private void stopService() {
		// Posted so it runs after callbacks queued before it; it clears the stored name, informs
		// the client, removes any foreground notification and stops the service.
		handler.post(new Runnable() {
			@Override
			public void run() {
				saveCurrentFile(null);
				callbacks.onServiceStop();
				stopForeground(true);
				stopSelf();
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Detaches the client but stops the service only when idle, so a running download
		// continues; returning true asks Android to call onRebind on a later bind.
		callbacks = noOpCallbacks;
		if (!downloading) {
			stopService();
		}
		return true;
	}

	public class AmazonDownloadBinder extends Binder {
		public void setCallbacks(DownloadCallbacks callbacks) {
			// A null value installs the no-op callbacks; a queue-changed event is then posted so
			// the new client can refresh.
			if (callbacks != null) {
				AmazonDownload.this.callbacks = callbacks;
			} else {
				AmazonDownload.this.callbacks = noOpCallbacks;
			}
			notifyQueueChanged();
		}

		public AmazonDownload getService() {
			return AmazonDownload.this;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// While a download runs, the intent only adds files, and its credentials and notification
		// settings are ignored.
		if (downloading) 
		{
			// If there was already a download in progress,
			// make sure to evaluate the currentDownloadList extra and enqueue any additional files
			if (intent.hasExtra("currentDownloadList")) {
				enqueueFiles(intent.<DownloadFile>getParcelableArrayListExtra("currentDownloadList"));
			}
		} else if (intent != null) {
			
			final String awsKey = intent.getStringExtra("accessKey");
			final String awsSecretKey = intent.getStringExtra("secret");
			final String bucket = intent.getStringExtra("bucket");

			// set the credentials
			downloader.setCredentials(awsKey, awsSecretKey, bucket);
			
			final boolean notificationEnabled = intent.getBooleanExtra("notificationEnabled", true);
			
			if (notificationEnabled) {
				// Settings are read only when no notification exists yet, so later intents keep
				// the first texts, icon and activity.
				if (progressNotification == null) {
					// notification texts
					final ProgressBarNotificationTexts notificationTexts = intent.getParcelableExtra("notificationTexts");
					notificationIconId = intent.getIntExtra("notificationIconId", 0);
					// Class
					Class<?> notificationClass = null;
					final String notificationActivity = intent.getStringExtra("notificationStartActivity");
					// Try to create the class
					if (notificationActivity != null) {
						try {
							// If the class cannot be loaded, notificationClass stays null and is
							// passed to the notification as null.
							notificationClass = Class.forName(notificationActivity);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
					// create the progress bar notification
					progressNotification = new ProgressBarNotification(this, 1033, (Class<? extends Activity>) notificationClass, notificationTexts);
				}
			} else {
				progressNotification = null;
			}
			
			// Add new files to enqueue
			if (intent.hasExtra("currentDownloadList")) {
				
				final ArrayList<? extends DownloadFile> currentDownloadList = intent.getParcelableArrayListExtra("currentDownloadList");
				
				enqueueFiles(currentDownloadList);
				
				if (pendingFiles.isEmpty()) {
					stopService();
				} else {
					// start the next download
					startNextDownload();
				}
			} else if (!downloading) {
				// We don't have anything to download and we aren't downloading already
				// So there is no need to continue here
				stopService();
			}
		}
		// START_NOT_STICKY: if the system kills the service, it is not recreated until another
		// start command arrives.
		return START_NOT_STICKY;
	}

	/**
	 * Builds a start intent with the extra keys that onStartCommand reads, with notifications
	 * always enabled; startActivityClass must be non-null because its name is read. No file list
	 * is added here, and without a currentDownloadList extra onStartCommand stops the service.
	 */
	public static Intent createIntent(Context context, String accessKey, String secret, 
			String bucket, ProgressBarNotificationTexts texts, int iconId, Class<? extends Activity> startActivityClass) {
	
		final Intent intent = new Intent(context, AmazonDownload.class);
		
		// Set the credentials
		intent.putExtra("accessKey", accessKey);
		intent.putExtra("secret", secret);
		intent.putExtra("bucket", bucket);
		
		// Set the notification
		intent.putExtra("notificationTexts", texts);
		intent.putExtra("notificationStartActivity", startActivityClass.getName());
		intent.putExtra("notificationIconId", iconId);
		intent.putExtra("notificationEnabled", true);

		return intent;
	}

	private void saveCurrentFile(String fileName) {
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		if (fileName == null) {
			editor.remove(AmazonDownload.CURRENT_DOWNLOADING_FILE);
		} else {
			editor.putString(AmazonDownload.CURRENT_DOWNLOADING_FILE, fileName);
		}
		// commit writes synchronously, so the name is stored before the task is started.
		editor.commit();
	}

	private String loadCurrentFile() {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns an empty string rather than null when nothing is stored, so the equalsIgnoreCase
		// call in startNextDownload can run on the result.
		return preferences.getString(CURRENT_DOWNLOADING_FILE, "");
	}
}
