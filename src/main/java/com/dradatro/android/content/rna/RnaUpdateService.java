/*
 * Updates the locally stored React Native bundle as an IntentService. onHandleIntent copies
 * credentials from the intent and chooses a target archive: the pinned one from BundlePrefs, or
 * else the first compatible one from the assets API. When its version differs from the stored one,
 * it downloads the zip, checks its MD5, unzips it into a per-version directory and records the new
 * file and version. Each stage is sent as a ServiceState local broadcast; failures set lastError
 * or lastRetrofitError, which become the broadcast error message.
 */
package com.dradatro.android.content.rna;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.modules.storage.ReactDatabaseSupplier;
import com.github.zafarkhaja.semver.Version;
import com.dradatro.android.content.net.ApiCredentials;
import com.dradatro.android.content.net.assets.AssetsFactory;
import com.dradatro.android.content.net.assets.BundlesResponse;
import com.dradatro.android.content.net.assets.ReactNativeArchive;
import com.dradatro.android.content.net.download.DownloadInterface;
import com.dradatro.android.content.react.ReactNativeManager;
import com.dradatro.android.content.util.AndroidUtils;
import com.dradatro.android.content.util.FileChecksum;
import com.dradatro.android.content.util.ZipUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressLint("LongLogTag")
public class RnaUpdateService extends IntentService {

	public static boolean running = false;

	/**
	 * ChooseRnaActivity registers its receiver with this same action.
	 */
	static final String BROADCAST_ACTION_STATE_CHANGED = "com.dradatro.android.content.bundle.STATE_CHANGED";

	static final String EXTRA_STATE = "state";

	private static final String EXTRA_ERROR_MESSAGE = "errorMessage";
	private static final String EXTRA_DOWNLOAD_PROGRESS = "downloadProgress";
	private static final String EXTRA_IS_FIRST_BUNDLE = "isFirstBundle";


	private String clientId;
	private String clientSecret;
	private String accessToken;
	private String userId;
	private String locale;

	/**
	 * Holds the most recent Retrofit failure, from either the archive request or the download;
	 * getErrorMessage turns it into text.
	 */
	private RetrofitError lastRetrofitError;

	/**
	 * Set when handling starts and cleared only in onDestroy, so later intents delivered to the
	 * same instance return at the busy check.
	 */
	private boolean  busy = false;
	private Handler mainHandler;

	/**
	 * When the download fails, a non-null value here is described in preference to
	 * lastRetrofitError.
	 */
	private DownloadError lastError;

	private enum DownloadError {
		InvalidURL, DownloadFailed, InvalidMD5, UnzipFailed, InvalidRNA,
	}

	public enum ServiceState {
		FetchingBundleInfo, DownloadingBundle, Error, Success
	}

	public RnaUpdateService() {
		super("BundleService");
	}

	/**
	 * Callers pass credentials here; they travel as the webserviceConfig extra that onHandleIntent
	 * checks for.
	 */
	public static void start(Context ctxt, ApiCredentials credentials) {
		Intent i = new Intent(ctxt, RnaUpdateService.class);
		i.putExtra("webserviceConfig", credentials);
		ctxt.startService(i);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		log("onDestroy");
		busy = false;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent==null) {
			log("intent is null");
			return;
		}
		if (!intent.hasExtra("webserviceConfig")) {
			log("webservice config intent extra is missing!");
			return;
		}
		// Checked before the busy flag is set, so an offline attempt broadcasts an Error and
		// leaves the service free for the next intent.
		if (!AndroidUtils.isNetworkConnected(this)) {
			broadcastError("No network available");
			return;
		}
		if (busy) {
			return;
		}
		busy = true;
		mainHandler = new Handler(Looper.getMainLooper());
		BundlePrefs bundlePrefs = new BundlePrefs(this);

		if (intent.hasExtra("webserviceConfig")) {
			ApiCredentials credentials = (ApiCredentials) intent.getSerializableExtra("webserviceConfig");
			clientId = credentials.appKey;
			clientSecret = credentials.appVersion;
			accessToken = credentials.accessToken;
			userId = credentials.secret;
			locale = credentials.userId;
		}
		// if there's no bundle file available, reset the stored file name and version
		boolean isFirstBundle = !bundlePrefs.hasValidBundle();
		if (isFirstBundle) {
			bundlePrefs.setCurrentFileName(null);
			bundlePrefs.setCurrentVersion(null);
		}

		broadcastState(ServiceState.FetchingBundleInfo, null);

		ReactNativeArchive latestArchive;

		// A pinned archive takes precedence and no request to the API is made.
		if (bundlePrefs.hasFixedRna()) {
			latestArchive = ReactNativeArchive.fromJSON(bundlePrefs.getFixedRnaJson());
		} else {
			latestArchive = fetchLatestArchive();
		}

		// A null archive means the request failed or the first archive was incompatible; the
		// message then comes from lastRetrofitError, or "Unknown Error" when there is none.
		if (latestArchive != null && latestArchive.attributes != null) {
			// Versions are compared as strings here, so an equal version means the stored bundle
			// is kept and Success is broadcast without downloading.
			if (!latestArchive.attributes.version.equals(bundlePrefs.getCurrentVersion())) {

				if (bundlePrefs.hasValidBundle()) {
					Version currentVersion = Version.valueOf(bundlePrefs.getCurrentVersion());
					Version newVersion = Version.valueOf(latestArchive.attributes.version);

					// depending on how the new version compares to the current one,
					// the database used by React Native's Async Storage is cleared
					log("current version: " + currentVersion.toString() + ", new version: " + newVersion.toString());
					// Only a downgrade, such as 2.3.0 to 2.1.0, clears the Async Storage database;
					// upgrades keep it.
					if (newVersion.lessThan(currentVersion)) {
						ReactDatabaseSupplier.getInstance(this).clearAndCloseDatabase();
					}
				}
				// The && short-circuits, so unzipping only runs after a download whose MD5
				// matched.
				boolean success = downloadBundle(latestArchive) && unzipArchive(latestArchive);
				if (success) {
					// The stored name is relative to the bundles directory, e.g. version 2.1.0
					// gives content.android.2.1.0/content.bundle, which BundlePrefs joins onto
					// that directory.
					String newBundleFile = getBundleDirectory(latestArchive) + File.separator + "content.bundle";
					bundlePrefs.setCurrentFileName(newBundleFile);
					bundlePrefs.setCurrentVersion(latestArchive.attributes.version);
					notifyBundleReady();
					ReactNativeManager.getInstance().onAppExit();
					ReactNativeManager.getInstance().logDebugEvent("content_bundle_download_succeeded", bundlePrefs.getCurrentVersion());
					broadcastSuccess(isFirstBundle);
					log("success, new bundle file: " + newBundleFile + ", version: " + latestArchive.attributes.version);
				} else {
					// A download-stage error is preferred over a Retrofit error when choosing the
					// message.
					String error = "Unknown Error";
					if (lastError != null) {
						error = describeError(lastError);
					} else if (lastRetrofitError != null) {
						error = getErrorMessage(lastRetrofitError);
					}
					broadcastError("Error while downloading the bundle: " + error);
					ReactNativeManager.getInstance().logDebugEvent("content_bundle_download_failed", error);
				}
			} else {
				log("no new bundle available, latest version: " + latestArchive.attributes.version);
				broadcastSuccess(false);
			}
		} else {
			String error = getErrorMessage(lastRetrofitError);
			broadcastError("Error while retrieving latest rna info: " + error);
			log("error retrieving latest bundle info: " + error);
			ReactNativeManager.getInstance().logDebugEvent("content_bundle_request_failed", error);
		}
	}

	private DownloadInterface createDownloader(String url) {
		RestAdapter.Builder builder = new RestAdapter.Builder();
		builder.setEndpoint(url);
		return builder.build().create(DownloadInterface.class);
	}

	/**
	 * @return The first returned archive if it is compatible, otherwise null
	 */
	private ReactNativeArchive fetchLatestArchive() {
		ReactNativeArchive latestBundle = null;
		try {
			// Only the first archive in the response is examined; if it is not compatible null is
			// returned even if later entries would be.
			BundlesResponse response = AssetsFactory.create(clientId, clientSecret, accessToken, userId, locale).getBundles(buildFilters());
			if (response.reactNativeArchives != null && response.reactNativeArchives.size() > 0) {
				ReactNativeArchive archive = response.reactNativeArchives.get(0);
				if (isCompatible(archive)) {
					latestBundle = archive;
				}
			}
		} catch (RetrofitError retrofitError) {
			log(retrofitError.getMessage());
			lastRetrofitError = retrofitError;
		}
		return latestBundle;
	}

	/**
	 * Both the platform and the major version must match for an archive to be accepted.
	 */
	private boolean isCompatible(ReactNativeArchive archive) {
		boolean is = archive.attributes.platform.equals("android");
		is &= (archive.attributes.getMajorVersion() == getMajorVersion());
		return is;
	}

	private Map<String, String> buildFilters() {
		Map<String, String> filters = new HashMap<>();
		filters.put("filter[react_native_archives.scope]", "content");
		filters.put("filter[react_native_archives.platform]", "android");
		// The version filter is built from the app's major version; for major 3 it is "~>3.0".
		filters.put("filter[react_native_archives.version]", "~>" + getMajorVersion() + ".0");
		return filters;
	}

	private int getMajorVersion() {
		return AndroidUtils.getVersion();
	}

	/**
	 * @param archive The archive info to download.
	 * @return true when successful, otherwise false.
	 */
	private boolean downloadBundle(ReactNativeArchive archive) {
		String fileName = archive.getFileName();
		if (fileName == null || !archive.hasValidURL()) {
			lastError = DownloadError.InvalidURL;
			return false;
		}
		File outfileDirectory = new File(BundlePrefs.getBundlesDir(this));
		outfileDirectory.mkdir();
		File outputFile = new File(outfileDirectory, archive.getFileName());

		if (outputFile.exists()) {
			outputFile.delete();
		}

		String outputPath = outputFile.toString();
		log("downloading bundle to: " + outputPath);

		Uri uri = Uri.parse(archive.attributes.downloadUrl);
		String baseUrl = uri.getScheme() + "://" + uri.getHost();
		String path = uri.getPath().substring(1);	// strip the leading '/' so the path is relative to the endpoint
		if (uri.getQuery() != null) {
			path += "?" + uri.getQuery();
		}

		DownloadInterface downloader = createDownloader(baseUrl);

		Response response;
		try {
			response = downloader.download(path);
		} catch (RetrofitError retrofitError) {
			lastRetrofitError = retrofitError;
			lastError = DownloadError.DownloadFailed;
			return false;
		}
		// The length can be unknown and not positive, and then only the 0 and 100 progress
		// broadcasts are sent.
		long totalSize = response.getBody().length();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = response.getBody().in();
			out = new FileOutputStream(outputPath);

			byte[] buffer = new byte[1024];
			int read;
			long totalRead = 0;
			broadcastProgress(0);
			while ((read = in.read(buffer)) != -1) {
				totalRead += read;
				if (totalSize > 0) {
					// Multiplying before dividing keeps whole percentages; 512 bytes read of 2048
					// gives 25.
					int progress = (int) (totalRead * 100 / totalSize);
					broadcastProgress(progress);
				}
				out.write(buffer, 0, read);
			}

			// The streams are closed before the MD5 check so the checksum is computed over the
			// complete file.
			out.flush();
			out.close();
			in.close();

			broadcastProgress(100);

			// check md5
			String localMD5 = FileChecksum.computeMd5(outputPath);
			log("local bundle md5: " + localMD5);
			log("expected md5: " + archive.attributes.md5Checksum);
			// Plain string equality, so the checksum must match exactly, including letter case.
			if (!localMD5.equals(archive.attributes.md5Checksum)) {
				lastError = DownloadError.InvalidMD5;
				return false;
			}

		} catch (IOException e) {
			lastError = DownloadError.DownloadFailed;
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
		return true;
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * The zip is deleted in the finally block whether unzipping succeeds or fails.
	 */
	private boolean unzipArchive(ReactNativeArchive archive) {
		log("unzipping rna...");

		String inputDir = BundlePrefs.getBundlesDir(this);
		String zipFileName = archive.getFileName();
		String outputDir = getBundleDirectory(archive);

		if (!outputDir.endsWith(File.separator)) {
			outputDir += File.separator;
		}

		log(inputDir);
		log(outputDir);
		try {
			ZipUtils.unzip(inputDir, zipFileName, outputDir);
		} catch (IOException e)	{
			lastError = DownloadError.UnzipFailed;
			e.printStackTrace();
			return false;
		} finally {
			// delete the archive file
			new File(inputDir, zipFileName).delete();
		}

		// check that the bundle file is there
		File bundleFile = new File(inputDir + File.separator + outputDir, "content.bundle");
		// An archive that unzips without a content.bundle file is rejected as InvalidRNA.
		if (!bundleFile.exists()) {
			lastError = DownloadError.InvalidRNA;
			return false;
		}
		return true;
	}

	/**
	 * One directory per version; deleteStaleBundles keeps the directory whose name is contained in
	 * the stored file name.
	 */
	private String getBundleDirectory(ReactNativeArchive archive) {
		return "content.android." + archive.attributes.version;
	}

	private void broadcastError(String errorMessage) {
		Bundle extras = new Bundle();
		extras.putString(EXTRA_ERROR_MESSAGE, errorMessage);
		broadcastState(ServiceState.Error, extras);
	}

	/**
	 * @param progress The current download progress, between 0 and 100
	 */
	private void broadcastProgress(int progress) {
		Bundle extras = new Bundle();
		extras.putInt(EXTRA_DOWNLOAD_PROGRESS, progress);
		broadcastState(ServiceState.DownloadingBundle, extras);
	}

	private void broadcastSuccess(boolean isFirstBundle) {
		Bundle extras = new Bundle();
		extras.putBoolean(EXTRA_IS_FIRST_BUNDLE, isFirstBundle);
		broadcastState(ServiceState.Success, extras);
	}

	/**
	 * Every state goes out through LocalBroadcastManager, so only receivers in this process see
	 * it.
	 */
	private void broadcastState(ServiceState state, Bundle extras) {
		Intent intent = new Intent(BROADCAST_ACTION_STATE_CHANGED);
		intent.putExtra(EXTRA_STATE, state);
		if (extras != null) {
			intent.putExtras(extras);
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Posts to the main looper because ReactNativeManager is updated from the UI thread;
	 * mainHandler is only set once onHandleIntent has passed its checks.
	 */
	private void notifyBundleReady() {
		if (mainHandler != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					ReactNativeManager.getInstance().updateIfNecessary(true);
				}
			});
		}
	}

	/**
	 * Prefers the localized message, then the plain one, and gives "Unknown Error" for a null
	 * error or empty messages.
	 */
	private String getErrorMessage(RetrofitError error) {
		if (error != null) {
			if (!TextUtils.isEmpty(error.getLocalizedMessage())) {
				return error.getLocalizedMessage();
			} else if (!TextUtils.isEmpty(error.getMessage())) {
				return error.getMessage();
			}
		}
		return "Unknown Error";
	}

	private void log(String msg) {
		if (msg!=null) {
			Log.d("RnaUpdateService",msg);
		}
	}

	private static String describeError(DownloadError e) {
		switch (e) {
			case InvalidURL:
				return "The passed download URL is invalid";
			case DownloadFailed:
				return "The download from the server failed";
			case InvalidMD5:
				return "The MD5 checksum doesn't match the downloaded file";
			case UnzipFailed:
				return "The RNA couldn't be unzipped";
			case InvalidRNA:
				return "The content.bundle file couldn't be found in the downloaded archive directory";
			default:
				return "Unknown Error";
		}
	}
}
