package com.dradatro.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.user.UserSettings2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part of the program's start under Robolectric: the Application is already
 * created (DradatroApplication.onCreate has run), the launcher activity is resolved from the
 * manifest's MAIN/LAUNCHER intent and created, and every activity it starts is followed until
 * the screen in front.
 */
public final class StartRunner {

    /** More hops than this means the start goes round in circles. */
    private static final int MAX_HOPS = 8;

    private StartRunner() {
    }

    /** Starts the program as the launcher would and returns the activity in front. */
    public static Activity start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        if (launcher == null) {
            throw new IllegalStateException("the manifest declares no MAIN/LAUNCHER activity");
        }
        Intent intent = new Intent(main).setClassName(app.getPackageName(), launcher.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Screen frames run only as the clock moves on (below, one second for each screen): the
        // tour hints animate without end, and frames that move the clock themselves never stop.
        ShadowChoreographer.setPaused(true);
        Activity front = null;
        for (int hop = 0; intent != null; hop++) {
            if (hop == MAX_HOPS) {
                throw new IllegalStateException("still starting activities after " + MAX_HOPS + " screens");
            }
            String name = intent.getComponent().getClassName();
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            System.out.println("started " + name + (activity.isFinishing() ? " (finished)" : ""));
            if (!activity.isFinishing() || front == null) {
                front = activity;
            }
            // The latest started activity comes first; of several started at once
            // (startActivities) only that one, on top, is created, so the others are dropped.
            intent = shadowOf(app).getNextStartedActivity();
            while (shadowOf(app).getNextStartedActivity() != null) {
            }
            if (intent != null && intent.getComponent() == null) {
                ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
                intent = target == null ? null : intent.setClassName(app.getPackageName(), target.activityInfo.name);
            }
        }
        return front;
    }

    /**
     * Signs a user in the way the app's login stores one (LoginResultHandler): the login type, the
     * user id and the login date in the user settings. The app also keeps the access token in a
     * device account; Robolectric's AccountManager refuses that account's empty entries, so this
     * user has no token, and the start does not need one.
     */
    /** The user settings of a user who has not signed in (other tests in the same run may have signed one in). */
    public static void signOut() {
        UserSettings2.getInstance().userId.set(-1L);
    }

    public static void signIn() {
        UserSettings2 user = UserSettings2.getInstance();
        user.loginType.set(1);
        user.userId.set(4711L);
        user.userLoginDate.set(System.currentTimeMillis());
        user.email.set("rider@mail.example");
        user.firstName.set("Robin");
        user.lastName.set("Rider");
    }

    /**
     * The texts on the screen: the TextViews that are shown and lie in the window, and those in
     * the drawer, open or closed, prefixed "drawer: ".
     */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), false, texts);
        return texts;
    }

    private static void collect(View view, boolean inDrawer, List<String> texts) {
        // A closed drawer is invisible and lies outside the window, but its items are there.
        if (view.getVisibility() == View.GONE || (!inDrawer && view.getVisibility() != View.VISIBLE)) {
            return;
        }
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())
                && (inDrawer || view.getGlobalVisibleRect(new Rect()))) {
            texts.add((inDrawer ? "drawer: " : "") + ((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // A DrawerLayout's first child is the content; the others are its drawers.
                boolean drawer = inDrawer || (group instanceof DrawerLayout && i > 0);
                collect(group.getChildAt(i), drawer, texts);
            }
        }
    }
}
