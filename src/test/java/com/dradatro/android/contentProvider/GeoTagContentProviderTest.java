package com.dradatro.android.contentProvider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;

import com.dradatro.android.util.GeoTagPhotoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/** A camera app writes the session photo through the URI the app hands it; only this process's URI opens the file. */
@RunWith(RobolectricTestRunner.class)
public class GeoTagContentProviderTest {

    @Test
    public void cameraWritesThePhotoThroughTheHandedOutUriOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        GeoTagPhotoUtils.clearPhotoOutputFile(app);
        Uri output = GeoTagPhotoUtils.getOutputUri();
        assertNotNull(output);

        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        // written as a camera app does; the JDK stream closes the descriptor (Robolectric's
        // ParcelFileDescriptor.close needs java.io opened to it on Java 17)
        try (OutputStream out = new FileOutputStream(resolver.openFileDescriptor(output, "w").getFileDescriptor())) {
            out.write(jpeg);
        }
        assertArrayEquals(jpeg, Files.readAllBytes(new File(app.getFilesDir(), "session_last_geotag.jpg").toPath()));

        // a URI handed out by an earlier run of the app (another token) opens nothing
        Uri stale = output.buildUpon().path("geoTag/12345").build();
        try {
            assertNull(resolver.openFileDescriptor(stale, "w"));
        } catch (FileNotFoundException expected) {
        }
    }
}
