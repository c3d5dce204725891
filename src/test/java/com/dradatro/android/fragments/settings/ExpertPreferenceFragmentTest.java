/*
 * Exercises the expert settings screen of SettingsActivity under Robolectric. Turning the log
 * switch on makes LoggerFacade write a log file, and the send-logs row zips it into
 * files/shared_files, starts a mail chooser and empties the logs directory. The switch and typed
 * debug commands drive the flags of the settings data holder, and a data-location change whose
 * copy runs after the activity is destroyed still moves the database. setUp records the Timber
 * trees, clears FileProvider's static root cache and turns logging off; tearDown uproots every
 * tree planted since.
 */
package com.dradatro.android.fragments.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v4.content.FileProvider;

import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.ExpertModeManager;
import com.dradatro.android.util.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import timber.log.Timber;

/** Expert tools: the log switch writes a log file, "send logs" mails a zip of the recent logs and clears them. */
@RunWith(RobolectricTestRunner.class)
public class ExpertPreferenceFragmentTest {
    /**
     * Trees present before the test; tearDown keeps exactly these and uproots any other one.
     */
    private final List<Timber.Tree> trees = new ArrayList<>();
    /**
     * Logs directory for the test application; the mail test expects it empty afterwards and the
     * command test puts a file in it.
     */
    private File logs;

    @Before
    public void setUp() throws Exception {
        // Taken before anything in the test can plant a file logger, so only such loggers are
        // uprooted later.
        trees.addAll(Timber.forest());
        // The support FileProvider keeps each authority's roots for the life of the process; in this
        // JVM every test has its own files directory, so roots from an earlier test are dropped.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it must be made accessible before get(null) can read
        // it.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        logs = new File(FileUtil.getLogsDirPath(RuntimeEnvironment.getApplication()));
        // Logging and file logging both start off, so turning the switch on in a test is a real
        // change.
        SettingsManager.getDataHolder().setLogging(false, false);
    }

    @After
    public void tearDown() {
        // the file loggers this test planted write into this test's directory only
        for (Timber.Tree tree : Timber.forest()) {
            // Comparison by equals against the snapshot; a tree present at setUp stays planted.
            if (!trees.contains(tree)) {
                Timber.uproot(tree);
            }
        }
    }

    /**
     * Runs SettingsActivity through create, start and resume with the intent that selects
     * ExpertPreferenceFragment, so findPreference reaches the expert rows.
     */
    private SettingsActivity expertScreen() {
        Intent intent = SettingsActivity.createIntentForFragment(RuntimeEnvironment.getApplication(), ExpertPreferenceFragment.class);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    @Test
    public void switchedOnLogIsMailedAsAZipAndThenCleared() throws Exception {
        // Runs each AsyncTask body inline on the calling thread, so zipping and clearing happen
        // inside onPreferenceClick and only main-looper postings are left for idle().
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        SettingsActivity activity = expertScreen();
        Preference logSwitch = activity.findPreference("isLogEnabled");
        // Calling the change listener as a tap would; true means the value was accepted and turns
        // on logging and file logging together.
        assertTrue(logSwitch.getOnPreferenceChangeListener().onPreferenceChange(logSwitch, true));
        // Logged after the switch, so this line lands in the file that is later zipped.
        LoggerFacade.info("GPS", "fix lost");

        Preference sendLogs = activity.findPreference("sendLogs");
        sendLogs.getOnPreferenceClickListener().onPreferenceClick(sendLogs);
        // Runs what the task posted to the main looper, which includes starting the chooser.
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is carried inside the chooser as EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("application/zip", mail.getType());
        assertArrayEquals(new String[]{"android.logs@trackerapp.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The text body is the failure message, so a missing attachment shows what was sent
        // instead.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.hasExtra(Intent.EXTRA_STREAM));

        // the attachment is shared through the app's FileProvider, from files/shared_files
        Uri zip = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // Authority read from the flavor's string resource, so the check follows the build flavor.
        assertEquals(activity.getString(com.dradatro.android.mountainbike.pro.R.string.flavor_contentprovider_shared_files), zip.getAuthority());
        assertEquals("shared_files", zip.getPathSegments().get(0));
        // The URI's first segment names the shared_files root and its last the file name, which
        // together give the file's place under the files directory.
        File file = new File(new File(activity.getFilesDir(), "shared_files"), zip.getLastPathSegment());
        ZipInputStream entries = new ZipInputStream(new FileInputStream(file));
        ZipEntry entry = entries.getNextEntry();
        assertTrue(entry.getName(), entry.getName().endsWith(".log"));
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the entry, which ends the loop.
        for (int n; (n = entries.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        entries.close();
        // The file logger separates tag, the next field and message with '#'; the whole text is
        // the failure message.
        assertTrue(text.toString("UTF-8"), text.toString("UTF-8").contains("#GPS#MAIN#fix lost#"));
        // The directory must still exist, since list() returns null for a missing one; comparing
        // lists shows leftover names on failure.
        assertEquals(Arrays.asList(), Arrays.asList(logs.list()));
    }

    @Test
    public void logSwitchAndDebugCommandsSetTheLoggingFlagsTogether() throws Exception {
        SettingsActivity activity = expertScreen();
        ExpertModeManager expert = SettingsManager.getDataHolder();
        Preference logSwitch = activity.findPreference("isLogEnabled");

        // the switch turns logging and the log file on and off together
        logSwitch.getOnPreferenceChangeListener().onPreferenceChange(logSwitch, true);
        assertTrue(expert.isLogEnabled());
        assertTrue(expert.isLogToFileEnabled());
        logSwitch.getOnPreferenceChangeListener().onPreferenceChange(logSwitch, false);
        assertFalse(expert.isLogEnabled());
        assertFalse(expert.isLogToFileEnabled());
        // file logging without logging is no state: it is switched on as a whole
        expert.setLogging(false, true);
        assertFalse(expert.isLogToFileEnabled());

        // the typed commands, in any case; other text is no command
        assertFalse(expert.handleDebugCommand("expert mode"));
        // Null is no command and is answered with false.
        assertFalse(expert.handleDebugCommand(null));
        assertTrue(expert.handleDebugCommand("QA.Tester"));
        assertTrue(expert.isExpertModeEnabled());
        assertTrue(expert.isLogToFileEnabled());
        // The directory may not exist yet when file logging has written nothing.
        logs.mkdirs();
        File old = new File(logs, "old.log");
        new FileOutputStream(old).close();
        // Turning expert mode off clears the flags and deletes files in the logs directory.
        assertTrue(expert.handleDebugCommand("Expert Mode Off"));
        assertFalse(expert.isExpertModeEnabled());
        assertFalse(expert.isLogEnabled());
        assertFalse(old.exists());
    }

    @Test
    public void aDatabaseMoveThatEndsAfterTheScreenIsLeftStillLandsTheDatabase() throws Exception {
        // AsyncTask bodies captured here instead of run, so the copy can be started after the
        // screen is gone.
        final List<Runnable> copies = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                copies.add(command);
            }
        });
        // Shared storage reported as mounted, so the new location can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File db = RuntimeEnvironment.getApplication().getDatabasePath("db");
        db.getParentFile().mkdirs();
        // Append mode creates an empty file without truncating one that exists.
        new FileOutputStream(db, true).close();
        Intent intent = SettingsActivity.createIntentForFragment(RuntimeEnvironment.getApplication(), ExpertPreferenceFragment.class);
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        ListPreference location = (ListPreference) screen.get().findPreference(SettingsManager.getGeneralSettings().dataLocation.getKey());
        // the user moves the data to the shared storage and leaves the settings before the copy ends
        assertTrue(location.getOnPreferenceChangeListener().onPreferenceChange(location, "2"));
        screen.pause().stop().destroy();
        // Exactly one task was queued by the change.
        assertEquals(1, copies.size());
        // The copy runs only now, after destroy; idle then runs what it posted to the main looper.
        copies.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new File(SessionUtils.getExternalDataDirectory(RuntimeEnvironment.getApplication()), "db").exists());
        assertFalse(db.exists());
    }
}
