package com.dradatro.android.fragments.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;

import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.common.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Expert tools: "send logs" zips the recent log files and hands them to a mail app. */
@RunWith(RobolectricTestRunner.class)
public class ExpertPreferenceFragmentTest {

    @Test
    public void sendLogsMailsAZipOfTheLogFilesAndClearsThem() throws Exception {
        File logs = new File(FileUtil.getLogsDirPath(RuntimeEnvironment.getApplication()));
        logs.mkdirs();
        File log = new File(logs, "session.log");
        FileOutputStream out = new FileOutputStream(log);
        out.write("gps fix lost".getBytes("UTF-8"));
        out.close();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });

        Intent intent = SettingsActivity.createIntentForFragment(RuntimeEnvironment.getApplication(), ExpertPreferenceFragment.class);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        Preference sendLogs = activity.findPreference("sendLogs");
        sendLogs.getOnPreferenceClickListener().onPreferenceClick(sendLogs);
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("application/zip", mail.getType());
        assertArrayEquals(new String[]{"android.logs@trackerapp.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Uri zip = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(mail.getStringExtra(Intent.EXTRA_TEXT), zip);

        InputStream in = activity.getContentResolver().openInputStream(zip);
        ZipInputStream entries = new ZipInputStream(in);
        ZipEntry entry = entries.getNextEntry();
        assertEquals("session.log", entry.getName());
        entries.close();
        assertFalse(log.exists());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("userId: "));
    }
}
