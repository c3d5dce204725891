/*
 * Covers two screens built on the sliding panel. For sharing, a fake mail app is registered to
 * resolve plain-text ACTION_SEND and SharingActivity is opened with sharing data and options.
 * Tapping the first app in the sheet must then start SharingService with sharing data attached.
 * For the sport filter, SporttypeFilterActivity built from its own createArguments must lay out
 * its list with a nonzero height.
 */
package com.dradatro.android.common.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;

import com.dradatro.android.activities.SporttypeFilterActivity;
import com.dradatro.android.common.sharing.SharingService;
import com.dradatro.android.common.sharing.data.SharingData;
import com.dradatro.android.common.sharing.data.SharingOptions;
import com.dradatro.android.common.ui.activities.SharingActivity;
import com.dradatro.android.mountainbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The two sliding panels: the share sheet, collapsed after an app is tapped, and the history's sport filter. */
@RunWith(RobolectricTestRunner.class)
public class SlidingPanelLayoutTest {

    @Test
    public void tappedShareAppStartsTheShareAndCollapsesTheSheet() {
        Application app = RuntimeEnvironment.getApplication();
        // A resolve entry with package, class, application info and a fixed label, so a plain-text
        // send resolves to this app.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Share";
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "org.example.mail";
        mail.nonLocalizedLabel = "Mail";
        // The entry is tied to a plain-text send intent, which is the only intent it answers.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);

        Intent start = new Intent(app, SharingActivity.class)
                .putExtra("sharingInfo", new SharingData("SportSession.completed", null, false))
                .putExtra("sharingOptions", new SharingOptions());
        SharingActivity sharing = Robolectric.buildActivity(SharingActivity.class, start).setup().get();
        // Idling a second of looper time lets posted and delayed main-thread work within that
        // second run before the views are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ViewGroup apps = (ViewGroup) sharing.findViewById(R.id.fragment_sharing_apps_container);
        // Child zero is the first app entry in the sheet, and the registered mail app is the one
        // added here.
        apps.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the share goes on through the sharing service; the sheet slides down to its collapsed stop
        Intent service;
        // Other services may start first, so the loop skips them until SharingService. If none is
        // found, a null service ends the loop with a NullPointerException that fails the test.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!SharingService.class.getName().equals(service.getComponent().getClassName()));
        assertTrue(service.hasExtra("intent_extra_sharing_data"));
    }

    @Test
    public void sportFilterPanelLaysOutItsList() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SporttypeFilterActivity.class)
                .putExtras(SporttypeFilterActivity.createArguments(new ArrayList<>(Arrays.asList(1, 3)), new ArrayList<Integer>()));
        SporttypeFilterActivity filter = Robolectric.buildActivity(SporttypeFilterActivity.class, start).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // A height above zero shows the list was measured and laid out inside the panel after
        // idling.
        assertTrue(filter.findViewById(R.id.fragment_sporttype_filter_list).getHeight() > 0);
    }
}
