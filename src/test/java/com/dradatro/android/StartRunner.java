package com.dradatro.android;

import android.accounts.AccountManager;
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

import com.dradatro.android.activities.BoltLoginActivity;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.activities.RegistrationActivity;
import com.dradatro.android.common.ui.fragments.RegistrationFragment;
import com.dradatro.android.service.SyncService;
import com.dradatro.android.user.UserSettings2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import webservice.StandInServer;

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

    private static StandInServer standIn;

    private StartRunner() {
    }

    /** Starts the program as the launcher would and returns the activity in front. */
    public static Activity start() throws ClassNotFoundException {
        // what the Application's start posted to the main thread (the licence check's answer) runs before
        // the launcher's activity, as on a device
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        if (launcher == null) {
            throw new IllegalStateException("the manifest declares no MAIN/LAUNCHER activity");
        }
        return follow(new Intent(main).setClassName(app.getPackageName(), launcher.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Creates the activity of the intent, follows the activities each screen starts and returns the one in front. */
    public static Activity follow(Intent intent) throws ClassNotFoundException {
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
            intent = nextStarted();
        }
        return front;
    }

    /**
     * The activity started last; of several started at once (startActivities) only that one, on
     * top, is created, so the others are dropped.
     */
    private static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        if (intent != null && intent.getComponent() == null) {
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            intent = target == null ? null : intent.setClassName(app.getPackageName(), target.activityInfo.name);
        }
        return intent;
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

    /** The web service stand-in (stubs/server), started once, with the app pointed at it as expert mode allows. */
    public static StandInServer standIn() throws IOException {
        if (standIn == null) {
            standIn = StandInServer.start(0);
        }
        LocalServer.pointTheAppAt(standIn.url());
        return standIn;
    }

    /** A new account on the stand-in, made through the app's sign-up and signed in. */
    public static void signUpOnTheStandIn(String email) throws Exception {
        standIn();
        TestUser.signedOut();
        signUp(start(), email, "s3cret-pass");
    }

    /**
     * Runs the main looper, and the screens' frames (paused by {@link #follow}), until the condition holds;
     * false after 10 s.
     */
    public static boolean awaitWithFrames(BooleanSupplier done) throws InterruptedException {
        return LocalServer.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    /** Runs the sync service on each sync the app asks for until the condition holds; false after 10 s. */
    public static boolean runSyncsUntil(BooleanSupplier done) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<SyncService> service = Robolectric.buildService(SyncService.class).create();
        try {
            return awaitWithFrames(() -> {
                for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                    if (SyncService.class.getName().equals(next.getComponent().getClassName())) {
                        service.withIntent(next).startCommand(0, 1);
                    }
                }
                return done.getAsBoolean();
            });
        } finally {
            service.destroy();
        }
    }

    /** An account made on the stand-in as a sign-up on another phone makes it: its user id and access token. */
    public static String[] account(String email, String firstName, String lastName) throws IOException {
        String answer = send("POST", "/auth/register", "{\"email\":\"" + email + "\",\"password\":\"s3cret-pass\",\"userData\":{\"firstName\":\""
                + firstName + "\",\"lastName\":\"" + lastName + "\"}}");
        return new String[]{answer.replaceAll(".*\"userId\":(\\d+).*", "$1"), answer.replaceAll(".*\"accessToken\":\"([^\"]+)\".*", "$1")};
    }

    /** Sends JSON (none: no body) to the stand-in as another phone's app does (a PATCH with the override header the app uses); returns the answer. */
    public static String send(String method, String pathAndQuery, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(standIn.url() + pathAndQuery).openConnection();
        connection.setRequestMethod(method.equals("PATCH") ? "PUT" : method);
        connection.setRequestProperty("X-HTTP-Method-Override", method);
        if (json != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The registration screen with its form filled in; the birthday as the date picker sets it. */
    public static RegistrationActivity registrationForm(Intent intent, String email, String password, int birthYear) {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RegistrationFragment form = (RegistrationFragment) activity.getSupportFragmentManager().findFragmentByTag("registrationFragment");
        ((TextView) activity.findViewById(AppResources.ViewIds.fragment_registration_first_name)).setText("Robin");
        ((TextView) activity.findViewById(AppResources.ViewIds.fragment_registration_last_name)).setText("Rider");
        ((TextView) activity.findViewById(AppResources.ViewIds.fragment_registration_email)).setText(email);
        TextView passwordField = (TextView) activity.findViewById(AppResources.ViewIds.fragment_registration_password);
        shadowOf(activity).setCurrentFocus(passwordField); // the user typed in this field last
        passwordField.setText(password);
        activity.findViewById(AppResources.ViewIds.fragment_registration_female).performClick();
        form.onDateSet(null, birthYear, Calendar.MAY, 12);
        return activity;
    }

    /**
     * Signs up as a new user does: Sign up on the start screen, the registration form, the terms;
     * returns once the web service has made the account and the app has signed its user in.
     */
    public static void signUp(Activity start, String email, String password) throws InterruptedException {
        start.findViewById(AppResources.ViewIds.fragment_login_selection_sign_up).performClick();
        Intent registration = shadowOf(start).getNextStartedActivityForResult().intent;
        RegistrationActivity form = registrationForm(registration, email, password, 1990);
        form.join();
        ShadowActivity.IntentForResult terms = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(terms.intent, Activity.RESULT_OK, new Intent());
        // the token goes to the device account on the request's thread
        AccountManager accounts = AccountManager.get(form);
        if (!LocalServer.await(() -> UserSettings2.getInstance().isLoggedIn() && accounts.getAccountsByType("com.dradatro").length == 1
                && !TextUtils.isEmpty(accounts.peekAuthToken(accounts.getAccountsByType("com.dradatro")[0], "dradatro")))) {
            throw new IllegalStateException("not signed in after the registration");
        }
    }

    /**
     * Signs in on the sign-in screen with e-mail and password, follows the screen it opens once
     * the steps after the login are done and returns the one in front.
     */
    public static Activity signIn(String email, String password) throws Exception {
        BoltLoginActivity login = Robolectric.buildActivity(BoltLoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        nextStarted(); // what the screens before started
        login.onLoginSubmit(email, password);
        if (!LocalServer.await(login::isFinishing)) {
            throw new IllegalStateException("the sign-in screen is still open");
        }
        return follow(nextStarted());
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
