package com.dradatro.android.content.rna;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class BundlePrefs {

	private final SharedPreferences prefs;
	private String bundlesDir;

	public BundlePrefs(Context context) {
		prefs = context.getSharedPreferences("prefs_bundle_helper", Context.MODE_PRIVATE);
		bundlesDir = getBundlesDir(context);
	}

	public String getCurrentVersion() {
		return prefs.getString("currentBundleVersion", null);
	}

	public void setCurrentVersion(String version) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("currentBundleVersion", version);
		editor.commit();
	}

	public String getCurrentFileName() {
		return prefs.getString("currentBundleFileName", null);
	}

	public void setCurrentFileName(String fileName) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("currentBundleFileName", fileName);
		editor.commit();
	}

	public String getFixedRnaJson() {
		return prefs.getString("fixedRnaJson", null);
	}

	public void setFixedRnaJson(String jsonString) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("fixedRnaJson", jsonString);
		editor.commit();
	}

	public boolean hasFixedRna() {
		return getFixedRnaJson() != null;
	}

	/**
	 * @return the full path to the current bundle file, if any is available, otherwise null
	 */
	public String getCurrentBundlePath() {
		if (getCurrentFileName()==null) {
			return null;
		}
		return bundlesDir + File.separator + getCurrentFileName();
	}

	/**
	 * @return true if the current bundle file exists
	 */
	public boolean hasValidBundle() {
		if (getCurrentFileName()!=null) {
			// check if the bundle file exists
			return (new File(getCurrentBundlePath())).exists();
		}
		return false;
	}

	/**
	 * @param context context required to access the files directory
	 * @return The directory bundles are saved to. The returned file path doesn't end with a separator
	 */
	public static String getBundlesDir(Context context) {
		return context.getFilesDir().toString() + File.separator + "bundles";
	}

	/**
	 * Delete all downloaded bundles and reset version and filename to null
	 * @param context Context to access the filesystem
	 */
	public void reset(Context context) {
		setCurrentFileName(null);
		setCurrentVersion(null);
		setFixedRnaJson(null);
		deleteStaleBundles(context);
	}

	/**
	 * Remove all bundle directories except the one of the current bundle, if there is one
	 * @param context Context to access the filesystem
	 */
	public void deleteStaleBundles(Context context) {
		File bundlesParentDir = new File(getBundlesDir(context));
		if (bundlesParentDir.listFiles() == null) return;

		String currentBundleFilePath = getCurrentFileName();
		for (File file : bundlesParentDir.listFiles()) {
			// keep the directory belonging to the current bundle
			if (currentBundleFilePath == null || (file.isDirectory() && !currentBundleFilePath.contains(file.getName()))) {
				deleteRecursively(file.getAbsoluteFile());
			}
		}
	}

	private void deleteRecursively(File fileOrDir) {
		if (fileOrDir.isDirectory()) {
			for (File child : fileOrDir.listFiles()) {
				deleteRecursively(child.getAbsoluteFile());
			}
		}
		fileOrDir.delete();
	}
}
