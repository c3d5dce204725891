/*
 * Runs FileDownloadTask against a local server with its three execute arguments: url, target
 * folder and file name. It checks that a GET for that path reaches the server, that onSuccess
 * receives the saved file's path and that the file holds the served body. The callback writes
 * success or error into one string, so a single assertion shows which one was called, and progress
 * and status updates are ignored.
 */
package com.dradatro.android.common.util.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dradatro.android.LocalServer;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.webservice.callback.DownloadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** A voice language package download, as the voice feedback settings start it: url, target folder, file name. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTaskTest {

    @Test
    public void aLanguagePackageIsFetchedIntoTheAudioFolderAndReportedDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final StringBuilder result = new StringBuilder();
        // Try-with-resources closes the server even when an assertion fails.
        try (LocalServer server = new LocalServer()) {
            server.answer("/voices/android/it2/it2_v1.zip", 200, "zipped voice");
            String folder = app.getFilesDir() + File.separator + "audio";
            // The target folder is created here, before the task runs.
            new File(folder).mkdirs();
            new FileDownloadTask(app, new DownloadCallback() {
                @Override
                public void onSuccess(int code, Object data) {
                    result.append("done ").append(data);
                }

                @Override
                public void onError(int code, Exception e, String message) {
                    result.append("error ").append(code).append(' ').append(message);
                }

                @Override
                public void updateProgress(int progress) {
                }

                @Override
                public void updateProgress(int progress, int max) {
                }

                @Override
                public void updateStatusText(int code, String text) {
                }
            }).execute(server.url() + "/voices/android/it2/it2_v1.zip", folder, "it2_v1.zip");

            // The recorded request starts with its request line, so method and path are checked
            // together.
            assertTrue(server.request("/voices/").startsWith("GET /voices/android/it2/it2_v1.zip"));
            // Background work is let to end first, and then the main looper is idled, before the
            // callback's string is read.
            LocalSessions.letBackgroundWorkEnd();
            ShadowLooper.idleMainLooper();
            File file = new File(folder, "it2_v1.zip");
            // The success data is the full path of the target file, made from the folder and the
            // name.
            assertEquals("done " + file.getPath(), result.toString());
            assertEquals("zipped voice", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        }
    }
}
