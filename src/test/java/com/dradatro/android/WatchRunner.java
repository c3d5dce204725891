package com.dradatro.android;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the watch app, the second program: the same build's resources under the watch's own
 * manifest (src/wear/AndroidManifest.xml, packaged by build/prepare.sh into wear-resources.ap_)
 * in place of the phone's.
 */
public class WatchRunner extends RobolectricTestRunner {

    public WatchRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties phone = super.getBuildSystemApiProperties();
        Path apk = Paths.get(phone.getProperty("android_resource_apk"));
        Path manifest = Paths.get(phone.getProperty("android_merged_manifest"));
        Properties watch = new Properties();
        watch.putAll(phone);
        watch.setProperty("android_resource_apk", apk.resolveSibling("wear-resources.ap_").toString());
        watch.setProperty("android_merged_manifest", manifest.getParent().resolveSibling("wear").resolve("AndroidManifest.xml").toString());
        return watch;
    }
}
