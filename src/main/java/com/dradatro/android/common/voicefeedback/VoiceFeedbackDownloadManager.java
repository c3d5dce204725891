/*
 * Downloads a voice-feedback language archive from a fixed HTTPS host into the app's audio folder
 * while a horizontal progress dialog is shown, then unpacks it with ZipExtractor and reports to
 * the WebserviceCallback with STATUS_FINISHED, STATUS_ERROR or STATUS_CANCEL. The static
 * downloadManager works as a lock: while it is non-null downloadLanguage does nothing, and
 * clearProgressBarsAndDownloadManager resets it after success, failure or cancel. Cancelling the
 * dialog opens a yes/no prompt that either stops download and extraction or shows the progress
 * dialog again. Progress callbacks post their dialog updates to the UI thread with runOnUiThread.
 */
package com.dradatro.android.common.voicefeedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.layout.DialogUtil;
import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.common.util.ZipExtractor;
import com.dradatro.android.common.util.request.FileDownloadTask;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.webservice.callback.DownloadCallback;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.io.File;

public class VoiceFeedbackDownloadManager {

	private static final String TAG = "vfbDownloadMgr";

	private final Activity activity;
	private final WebserviceCallback listener;
	/**
	 * Extraction progress in percent, set only by the unzip callback; -1 means none reported yet,
	 * so the "no" button restores a value only once unpacking has reported.
	 */
	private int currentProgress = -1;
    /**
     * Codes handed to the listener; download error codes -1 to -3 are passed through beside them
     * unchanged.
     */
    public static final int STATUS_CANCEL = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_ERROR = 3;
   
		/**
		 * Set by the progress listener's constructor and read when the archive is extracted.
		 */
		private String languageSubFolder;


	private final DialogInterface.OnCancelListener cancelDownloadListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setMessage(activity.getResources().getString(AppResources.StringRes2.settings_voice_feedback_cancel_dialog));

			builder.setPositiveButton(activity.getResources().getString(AppResources.StringRes2.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Acts only while a task exists: the listener gets STATUS_CANCEL before
						// download and extraction are cancelled, and the prompt is dismissed only
						// in this case.
						if (downloadManager != null) {
							listener.onError(STATUS_CANCEL, new Exception("user canceled download of language"), "user canceled download of language");
							downloadManager.cancelDownload();
							ZipExtractor.cancel();
							clearProgressBarsAndDownloadManager();
							dialog.dismiss();
						}
					}
				}
			);

			builder.setNegativeButton(activity.getResources().getString(AppResources.StringRes2.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						progressDialog.show();
						if (currentProgress != -1) {
							progressDialog.setProgress(currentProgress);
							// If extraction had already reached 100, the dialog is cleared and
							// downloadManager reset at once.
							if (currentProgress == 100) {
								clearProgressBarsAndDownloadManager();
							}
						}
					}
				}
			);

			AlertDialog cancelDialog = builder.create();
			cancelDialog.show();
		}
	};

	private LanguageDownloadProgressListener progressListener;
	/**
	 * Static, so one download at a time is allowed across every instance in the process.
	 */
	private static FileDownloadTask downloadManager;
	private ProgressDialog progressDialog;

	public VoiceFeedbackDownloadManager(Activity activity, WebserviceCallback listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void downloadLanguage(String downloadUrl, final String languageName, final int languageCode, String languageSubFolder) {
		// The shorter overloads default operatingSystem to "android"; the six-argument form takes
		// targetAudioFolder before languageSubFolder.
		downloadLanguage(downloadUrl, languageName, languageCode, "android", null, languageSubFolder);
	}

	public void downloadLanguage(String downloadUrl, final String languageName, final int languageCode, String languageSubFolder, String targetAudioFolder) {
		downloadLanguage(downloadUrl, languageName, languageCode, "android", targetAudioFolder, languageSubFolder);
	}

	public void downloadLanguage(String downloadUrl, final String languageName, final int languageCode, String operatingSystem, String targetAudioFolder, String languageSubFolder) {
		// Each check here fails silently: an empty name or URL, no active network, no external
		// storage or a running download returns without calling the listener.
		if(languageName == null || languageName.length() < 1 || downloadUrl == null || downloadUrl.length() < 1) return;

		if(operatingSystem == null || operatingSystem.length() == 0){
			operatingSystem = "android";
		}

      final ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
      if(connectivityManager == null || connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting()){
         return;
      }

      if(!FileUtil.isExternalStorageAvailable()){
         return;
      }

      if (downloadManager == null){
         currentProgress = -1;
         progressDialog = new ProgressDialog(activity);
         progressDialog.setMax(100);
			progressDialog.setProgress(0);
		   // Null formats hide the numeric and percent text, leaving only the bar;
		   // setCancelable(true) lets the back key trigger cancelDownloadListener.
		   progressDialog.setProgressNumberFormat(null);
		   progressDialog.setProgressPercentFormat(null);
		   progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle(activity.getString(AppResources.StringRes2.downloading));
         progressDialog.setCancelable(true);
         progressDialog.setOnCancelListener(cancelDownloadListener);
         progressDialog.show();
			progressListener = new LanguageDownloadProgressListener(downloadUrl, languageCode, languageSubFolder);
         downloadManager = new FileDownloadTask(activity.getApplicationContext(), progressListener);

			// Example: operatingSystem "android", languageSubFolder "de" and languageName "Female"
			// request android/de/deFemale.zip under the base address and store it as deFemale.zip
			// in the audio folder, or in its targetAudioFolder subfolder when one is given.
			String url = "https://mobileassets.example/voices/" + operatingSystem + File.separator + languageSubFolder + File.separator + languageSubFolder + languageName + ".zip";
	      String targetDirPath = FileUtil.getFilesDirPath(activity.getApplicationContext()) + File.separator + "audio";
	      if (targetAudioFolder != null && targetAudioFolder.length() >0)
	      	targetDirPath += File.separator + targetAudioFolder;
	      String targetFileName = languageSubFolder + languageName + ".zip";

	      LoggerFacade.error(TAG, url + "   -    " + targetDirPath + "       -      " + targetFileName);
         downloadManager.execute(url, targetDirPath, targetFileName);
      }
	}

	private class LanguageDownloadProgressListener implements DownloadCallback {

		public LanguageDownloadProgressListener(final String languageName, final int languageCode, String languageSubFolder) {
			VoiceFeedbackDownloadManager.this.languageSubFolder = languageSubFolder;
		}

		@Override
		public void onSuccess(int code, Object data) {
			// unzip the file
			if (activity != null && !activity.isFinishing()) {
            // The dialog is reset and retitled on the UI thread before extraction starts; data is
            // taken as the path of the downloaded file.
            activity.runOnUiThread(new Runnable() {
               public void run() {
                  progressDialog.setProgress(0);
						progressDialog.setTitle(activity.getString(AppResources.StringRes2.unpacking));
               }
            });

				ZipExtractor.extractZip((String) data, languageSubFolder, new DownloadCallback() {
					@Override
					public void onSuccess(int code, Object data) {
                  clearProgressBarsAndDownloadManager();
						listener.onSuccess(STATUS_FINISHED, null);
					}

					@Override
					public void onError(int code, Exception e, String message) {
						LoggerFacade.error(TAG, "error while unzipping");
						listener.onError(STATUS_ERROR, new Exception("error while unzipping"), "error while unzipping");
                  clearProgressBarsAndDownloadManager();
					}

					@Override
					public void updateProgress(int percent) {
						if (activity != null && !activity.isFinishing()) {
                     final int p = percent;
                     activity.runOnUiThread(new Runnable() {
                        public void run() {
                           progressDialog.setProgress(p);
									currentProgress = p;
                        }
                     });
                  }
					}

					@Override
					public void updateProgress(int current, int total) {
						// we don't need this
					}

					@Override
					public void updateStatusText(int percent, String text) {
						// we don't need this
					}

				}, true);
			} else {
				// When the activity is finishing, extraction is skipped and the listener gets no
				// callback; only the state is cleared.
				clearProgressBarsAndDownloadManager();
			}
		}

		@Override
		public void onError(int code, Exception e, String message) {

			// Codes -3, -2 and -1 reach the listener unchanged; any other code is reported as
			// STATUS_ERROR with a generic exception.
			switch (code) {
				case -3:
				case -2:
				case -1:
					listener.onError(code, e, message);
					break;

				default:
					listener.onError(STATUS_ERROR, new Exception("error while downloading"), "error while downloading");
					break;
			}
         // Runs after every download error so the next downloadLanguage call is not blocked.
         clearProgressBarsAndDownloadManager();
		}

		@Override
		public void updateProgress(int percent) {
			// Download progress moves the bar but leaves currentProgress alone, which tracks
			// extraction only.
			if (activity != null && !activity.isFinishing()) {
            final int p = percent;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.setProgress(p);
					}
				});
			}
		}

		@Override
		public void updateProgress(int current, int total) {
			// we don't need this
		}

		@Override
		public void updateStatusText(int percent, String text) {
			// we don't need this
		}
	}

   private void clearProgressBarsAndDownloadManager() {
      // When the activity is finishing, the dialog is left alone and only downloadManager is reset,
      // so later downloads can start.
      if (activity != null && !activity.isFinishing()) {
         // The reset of downloadManager is posted together with the dismiss, so it takes effect
         // only when the UI thread runs it.
         activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               DialogUtil.dismissDialog(activity, progressDialog);
            	progressDialog.setProgress(0);
               downloadManager = null;
            }
         });
      } else {
         downloadManager = null;
      }
   }
}
