/*
 * Keeps the expert-mode debug flags and the log-sharing workflow. handleDebugCommand switches most
 * flags on or off in one step, and switching off also deletes log files and archives, while
 * setLogging drives the logger itself. sendLogsByEmail works on an AsyncTask: it gathers log files
 * changed in the last three days, zips them under the app files directory, deletes the raw logs on
 * success and hands back an email intent with the archive attached and device and app details in
 * the body. Each setting is a PreferenceObservable flag that the methods of one instance share.
 */
package com.dradatro.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.dradatro.android.common.ui.layout.DialogUtil;
import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ExpertModeManager {
    private static final String[] logRecipients;
    /**
     * One shared formatter for archive names; the yyyyMMdd_HHmmss pattern makes names sort by
     * creation time.
     */
    private static final SimpleDateFormat timestampFormat;

    /**
     * Each flag is a PreferenceObservable built from Boolean.class, a key string and a false
     * default; four are created in the constructor and three at declaration, which gives every new
     * instance the same set.
     */
    private PreferenceObservable<Boolean> appCrashReporting;
    private PreferenceObservable<Boolean> expertMode = new PreferenceObservable(Boolean.class, "isExpertModeEnabled", Boolean.valueOf(false));
    private PreferenceObservable<Boolean> gpsAccuracyVisible;
    private PreferenceObservable<Boolean> gpsDataToFile = new PreferenceObservable(Boolean.class, "isGpsDataToFileEnabled", Boolean.valueOf(false));
    private PreferenceObservable<Boolean> logEnabled;
    private PreferenceObservable<Boolean> logToFile;
    private PreferenceObservable<Boolean> useFused = new PreferenceObservable(Boolean.class, "useFused", Boolean.valueOf(false));

    public static interface LogIntentCallback {
        void onIntentReady(Intent intent);
    }

    static {
        timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        logRecipients = new String[]{"android.logs@trackerapp.example"};
    }

    public ExpertModeManager() {
        this.appCrashReporting = new PreferenceObservable(Boolean.class, "isAppCrashReportingSystemEnabled", Boolean.valueOf(false));
        this.logEnabled = new PreferenceObservable(Boolean.class, "isLogEnabled", Boolean.valueOf(false));
        this.logToFile = new PreferenceObservable(Boolean.class, "isLogToFileEnabled", Boolean.valueOf(false));
        this.gpsAccuracyVisible = new PreferenceObservable(Boolean.class, "isGpsAccuracyVisible", Boolean.valueOf(false));
    }

    /**
     * Matches case-insensitively: "expert mode on" or "qa.tester" switch the debug flags on, and
     * "expert mode off" or "bye qa.tester" switch them off and delete logs. Returns true only for
     * these four commands, and false for null or any other text.
     */
    public boolean handleDebugCommand(String command) {
        if (command == null) {
            return false;
        }
        if (command.equalsIgnoreCase("expert mode on") || command.equalsIgnoreCase("qa.tester")) {
            enableExpertMode();
            return true;
        } else if (!command.equalsIgnoreCase("expert mode off") && !command.equalsIgnoreCase("bye qa.tester")) {
            return false;
        } else {
            disableExpertMode();
            return true;
        }
    }

    private void disableExpertMode() {
        resetDebugSettings();
        Toast.makeText(DradatroBaseApplication.getInstance(), R.string.expert_mode_disabled, Toast.LENGTH_SHORT).show();
    }

    private void enableExpertMode() {
        // Only writes the stored flags and shows a toast; unlike setLogging it makes no
        // LoggerFacade call, so no logger is created here.
        enableAllSettings();
        Toast.makeText(DradatroBaseApplication.getInstance(), R.string.expert_mode_enabled, Toast.LENGTH_SHORT).show();
    }

    public boolean isExpertModeEnabled() {
        return this.expertMode.get().booleanValue();
    }

    public boolean isGpsDataToFileEnabled() {
        return this.gpsDataToFile.get().booleanValue();
    }

    public boolean isLogEnabled() {
        return this.logEnabled.get().booleanValue();
    }

    public boolean isLogToFileEnabled() {
        return this.logToFile.get().booleanValue();
    }

    /**
     * Normalises the pair so file logging implies logging. (false, any) stores false and false
     * with no logger work, (true, false) only creates the logger, and (true, true) installs a file
     * logger on a new log file before creating the logger. Both flags are stored last.
     */
    public void setLogging(boolean enabled, boolean logToFileEnabled) {
        if (!enabled) {
            logToFileEnabled = false;
        }
        if (logToFileEnabled) {
            enabled = true;
            LoggerFacade.installFileLogger(FileUtil.createLogFile(DradatroBaseApplication.getInstance()));
        }
        if (enabled) {
            LoggerFacade.createLogger();
        }
        this.logEnabled.set(Boolean.valueOf(enabled));
        this.logToFile.set(Boolean.valueOf(logToFileEnabled));
    }

    public boolean isGpsDataLoggingEnabled() {
        return isGpsDataToFileEnabled();
    }

    public boolean isExpertModeAvailable() {
        return isExpertModeEnabled();
    }

    public boolean isLoggingEnabled() {
        return isLogEnabled();
    }

    public boolean isAccuracyCircleEnabled() {
        return isGpsAccuracyVisible();
    }

    /**
     * Boolean.TRUE.equals treats a null stored value as false, whereas the getters that call
     * booleanValue() unbox directly.
     */
    public boolean isFusedLocationProviderEnabled() {
        return Boolean.TRUE.equals(this.useFused.get());
    }

    public boolean isGpsAccuracyVisible() {
        return this.gpsAccuracyVisible.get().booleanValue();
    }

    /**
     * Clears the flags first, then deletes log files in the logs directory and log archives in the
     * storage path whose names match the two patterns.
     */
    private void resetDebugSettings() {
        disableAllSettings();
        clearLogFiles();
        clearZipLogs();
    }

    /**
     * Writes six of the seven flags to the same value; useFused is left untouched, so expert-mode
     * commands never change it.
     */
    private void setAllSettings(boolean value) {
        this.expertMode.set(Boolean.valueOf(value));
        this.gpsDataToFile.set(Boolean.valueOf(value));
        this.gpsAccuracyVisible.set(Boolean.valueOf(value));
        this.appCrashReporting.set(Boolean.valueOf(value));
        this.logEnabled.set(Boolean.valueOf(value));
        this.logToFile.set(Boolean.valueOf(value));
    }

    private void enableAllSettings() {
        setAllSettings(true);
    }

    private void disableAllSettings() {
        setAllSettings(false);
    }

    private void clearLogFiles() {
        String logDirPath = FileUtil.getLogsDirPath(DradatroBaseApplication.getInstance());
        FileUtil.deleteFilesMatching(logDirPath, ".*log");
    }

    private void clearZipLogs() {
        FileUtil.deleteFilesMatching(FileUtil.getDradatroStoragePath(), "trackerappLogs_.*zip");
    }

    /**
     * Does nothing when activity or callback is null, and the callback is then never invoked.
     * Otherwise the task shows a non-cancelable progress dialog on the UI thread and builds the
     * intent in the background. It then dismisses the dialog and passes the intent on, which is
     * never null, even when archiving fails.
     */
    public void sendLogsByEmail(Activity activity, LogIntentCallback callback) {
        if (activity != null && callback != null) {
            new AsyncTask<Void, Void, Intent>() {
                private ProgressDialog progressDialog;

                protected void onPreExecute() {
                    super.onPreExecute();
                    this.progressDialog = new ProgressDialog(activity);
                    this.progressDialog.setCancelable(false);
                    this.progressDialog.setTitle(activity.getString(R.string.please_wait));
                    this.progressDialog.setMessage(activity.getString(R.string.expert_mode_send_logs_progress_dialog_message));
                    DialogUtil.showDialog(activity, this.progressDialog);
                }

                protected Intent doInBackground(Void... params) {
                    return buildShareIntent(params);
                }

                protected void onPostExecute(Intent intent) {
                    deliverResult(intent);
                }

                // Builds an ACTION_SEND intent of type application/zip with the fixed recipient
                // list, subject and device-info body. The archive goes out as a FileProvider
                // content URI whose authority comes from a string resource, and getUriForFile
                // throws if that provider cannot serve the file.
                protected Intent buildShareIntent(Void... params) {
                    Intent emailIntent = new Intent("android.intent.action.SEND");
                    emailIntent.setType("application/zip");
                    emailIntent.putExtra("android.intent.extra.EMAIL", ExpertModeManager.logRecipients);
                    emailIntent.putExtra("android.intent.extra.SUBJECT", buildEmailSubject());
                    String body = buildDeviceInfo(activity);
                    try {
                        File zipFile = createLogArchive();
                        emailIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, activity.getString(R.string.flavor_contentprovider_shared_files), zipFile));
                        // Raw logs are deleted only after the archive is attached. If zipping or
                        // URI creation throws, this step is skipped, the logs stay, and the stack
                        // trace is appended to the body in place of an attachment.
                        ExpertModeManager.this.clearLogFiles();
                    } catch (Exception e) {
                        body = body + "exception while getting the files: \r\n\r\n" + LegacyLogger.getStackTraceString(e);
                    }
                    emailIntent.putExtra("android.intent.extra.TEXT", body);
                    return emailIntent;
                }

                // Runs on the UI thread from onPostExecute; the dialog is dismissed before the
                // callback receives the intent.
                protected void deliverResult(Intent result) {
                    DialogUtil.dismissDialog(activity, this.progressDialog);
                    callback.onIntentReady(result);
                }
            }.execute(new Void[0]);
        }
    }

    /**
     * Zips the log files touched in the last three days into filesDir/shared_files, naming the
     * archive trackerappLogs_ plus the timestamp plus .zip. mkdirs creates shared_files on first
     * use so zipFiles has a parent directory. Any failure propagates to buildShareIntent.
     */
    private final File createLogArchive() throws Exception {
        long currTs = System.currentTimeMillis();
        File[] files = listRecentLogFiles(FileUtil.getLogsDirPath(DradatroBaseApplication.getInstance()));
        Context context = DradatroBaseApplication.getInstance();
        File archive = new File(context.getFilesDir() + File.separator + "shared_files" + File.separator + ("trackerappLogs_" + timestampFormat.format(new Date(currTs)) + ".zip"));
        archive.getParentFile().mkdirs();
        FileUtil.zipFiles(archive, files);
        return archive;
    }

    /**
     * A null logs path yields an empty array, so the archive is then built from no files.
     */
    private final File[] listRecentLogFiles(String logDirPath) {
        if (logDirPath == null) {
            return new File[0];
        }
        return listFilesModifiedSince(new File(logDirPath));
    }

    private final File[] listFilesModifiedSince(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return new File[0];
        }
        // only files modified within the last three days
        Calendar calendar = GregorianCalendar.getInstance();
        // Moves the boundary back three days.
        calendar.add(Calendar.DAY_OF_YEAR, -3);
        // Calendar.add rolls across month and year boundaries, so runs in early January reach back
        // into December.
        long boundaryTimestamp = calendar.getTimeInMillis();
        File[] list = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File parent, String filename) {
                // Keeps files strictly newer than the boundary; lastModified returns 0 for a file
                // that no longer exists, so such names are dropped.
                return new File(parent, filename).lastModified() > boundaryTimestamp;
            }
        });
        // listFiles returns null on an I/O error or when the path is not a readable directory, and
        // callers get an empty array instead.
        if (list == null) {
            return new File[0];
        }
        return list;
    }

    /**
     * Builds CRLF-separated lines of DeviceUtil data, a blank line, the app version name and code,
     * and then the userId with no trailing line break. If the package lookup throws, both version
     * parts read unknown.
     */
    private final String buildDeviceInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("device vendor: ").append(DeviceUtil.getManufacturer()).append("\r\n");
        sb.append("device name: ").append(DeviceUtil.getModel()).append("\r\n");
        sb.append("android version: ").append(DeviceUtil.getOsVersion()).append("\r\n");
        sb.append("build name: ").append(DeviceUtil.getDisplayBuild()).append("\r\n");
        sb.append("\r\n");
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append("trackerapp version: ").append(pi.versionName).append(" (").append(pi.versionCode).append(")").append("\r\n");
        } catch (Exception e) {
            sb.append("trackerapp version: ").append("unknown").append(" (").append("unknown").append(")").append("\r\n");
        }
        sb.append("userId: ").append(UserSettings2.getInstance().userId.get());
        return sb.toString();
    }

    /**
     * Returns "Trackerapp Android Log" for a logged-out user, and when logged in appends " (first
     * last)" built from the stored names.
     */
    private String buildEmailSubject() {
        StringBuilder emailSubjectBuilder = new StringBuilder();
        emailSubjectBuilder.append("Trackerapp Android Log");
        UserSettings2 userSettings = UserSettings2.getInstance();
        if (!userSettings.isLoggedIn()) {
            return emailSubjectBuilder.toString();
        }
        emailSubjectBuilder.append(" (")
                           .append(userSettings.firstName.get())
                           .append(" ")
                           .append(userSettings.lastName.get())
                           .append(")");
        return emailSubjectBuilder.toString();
    }

    /**
     * Returns the boxed value without the null handling that isFusedLocationProviderEnabled
     * applies.
     */
    public Boolean isUseFusedEnabled() {
        return this.useFused.get();
    }
}
