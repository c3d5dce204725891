/*
 * Tests that the activity serving the expert-mode app compares signatures before it acts on the
 * intent's action. installExpertApp gives this app one signature and installs the expert package
 * with the given one. runFrom sets the calling package, and after onCreate the activity must
 * already be finishing. With matching keys, a retrieve returns the webservice address in
 * settingGf, and a write stores the hubs address, resets the webservice address for an empty
 * settingGf and kills the process. With another key or another caller, nothing is returned, stored
 * or killed.
 */
package com.dradatro.android.common.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.preference.PreferenceManager;

import com.dradatro.android.common.preferences.SettingsProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowPackageManager;

/** The expert-mode app reads and writes the server addresses, but only when it is signed with the app's own key. */
@RunWith(RobolectricTestRunner.class)
public class ExpertModeProviderActivityTest {

    /**
     * Package name that run passes as the caller, so the signature check looks up this installed
     * package.
     */
    private static final String EXPERT_APP = "com.dradatro.android.expertmode";

    /** Signs the app with one key and installs the expert-mode app signed with the given key. */
    static void installExpertApp(String expertKey) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // This edits the package manager's own record of the app in place, so this signature set
        // is what the app reports for itself during the test.
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a0b0c")};
        PackageInfo expert = new PackageInfo();
        expert.packageName = EXPERT_APP;
        expert.applicationInfo = new ApplicationInfo();
        expert.applicationInfo.packageName = EXPERT_APP;
        expert.signatures = new Signature[]{new Signature(expertKey)};
        pm.installPackage(expert);
    }

    private static Activity run(String action, String gf, String hubs) {
        return runFrom(EXPERT_APP, action, gf, hubs);
    }

    /** Starts the activity for a result from the given app, as the expert-mode app starts it. */
    private static Activity runFrom(String caller, String action, String gf, String hubs) {
        Intent intent = new Intent(action).putExtra("settingGf", gf).putExtra("settingHubs", hubs);
        ActivityController<ExpertModeProviderActivity> controller = Robolectric.buildActivity(ExpertModeProviderActivity.class, intent);
        // The calling package is set on the shadow before create, because the activity reaches its
        // decision and finishes within onCreate.
        shadowOf(controller.get()).setCallingPackage(caller);
        // Only create is run, not a full setup, so the finishing assertion below proves the
        // activity ends inside onCreate.
        Activity activity = controller.create().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @After
    public void tearDown() {
        // Killed pids are recorded statically across tests in one JVM, and clearing them keeps one
        // test's restart out of the next test's wasKilled check.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void sameKeyAppReadsTheAddressesAndWritesNewOnesThenRestarts() {
        installExpertApp("0a0b0c");
        SettingsProvider.getSettings().webserviceUrl.set("http://127.0.0.1:8080/services");

        Activity read = run("com.dradatro.android.RETRIEVE_SETTINGS", null, null);
        assertEquals(Activity.RESULT_OK, shadowOf(read).getResultCode());
        assertEquals("http://127.0.0.1:8080/services", shadowOf(read).getResultIntent().getStringExtra("settingGf"));

        // An empty settingGf goes with a hubs address. The hubs value is checked in the raw
        // default preferences, and the webservice value is checked through its setting.
        run("com.dradatro.android.WRITE_SETTINGS", "", "http://127.0.0.1:8081");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("http://127.0.0.1:8081", prefs.getString(SettingsProvider.getSettings().hubsUrl.getKey(), null));
        // an empty address means the default again
        assertEquals("", SettingsProvider.getSettings().webserviceUrl.get());
        // The write ends by killing this app's own process, which the shadow records instead of
        // carrying out.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void otherKeyAppGetsNothingAndChangesNothing() {
        installExpertApp("0d0e0f");
        SettingsProvider.getSettings().webserviceUrl.set("http://127.0.0.1:8080/services");

        Activity read = run("com.dradatro.android.RETRIEVE_SETTINGS", null, null);
        // A mismatched key yields RESULT_CANCELED with no result intent at all, not an empty one.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(read).getResultCode());
        assertNull(shadowOf(read).getResultIntent());

        run("com.dradatro.android.WRITE_SETTINGS", "http://127.0.0.1:9999/services", "http://127.0.0.1:9999");
        // The webservice address set before the write is still in place, so the refused write
        // stored nothing.
        assertEquals("http://127.0.0.1:8080/services", SettingsProvider.getSettings().webserviceUrl.get());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void anotherAppGetsNothingAndChangesNothingWhileTheExpertAppIsInstalled() {
        installExpertApp("0a0b0c");
        SettingsProvider.getSettings().webserviceUrl.set("http://127.0.0.1:8080/services");

        // The expert app here carries the matching key, so the refusal comes from the caller's
        // package name alone.
        Activity read = runFrom("com.example.other", "com.dradatro.android.RETRIEVE_SETTINGS", null, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(read).getResultCode());
        assertNull(shadowOf(read).getResultIntent());

        runFrom("com.example.other", "com.dradatro.android.WRITE_SETTINGS", "http://127.0.0.1:9999/services", "http://127.0.0.1:9999");
        assertEquals("http://127.0.0.1:8080/services", SettingsProvider.getSettings().webserviceUrl.get());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
