/*
 * Turns incoming deep links into screen navigation. onCreate hands the launching intent and an
 * AppDeepLinkCallbacks instance to DeepLinkHandler. Each public handler is annotated with the
 * scheme, host or url, path and login rule of the link it serves, and receives URL or query values
 * through UrlParam and QueryParam. Almost every handler ends in the private startActivity
 * overloads, which optionally put the project's main activity under the target screen, launch the
 * stack and finish this activity. So the activity only routes and never stays on screen itself.
 */
package com.dradatro.android.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.deeplinking.DeepLinkHandler;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.deeplinking.annotation.DeepLinkLoginRequirement;
import com.dradatro.android.deeplinking.annotation.DeepLinkPath;
import com.dradatro.android.deeplinking.annotation.DeepLinkSchemes;
import com.dradatro.android.deeplinking.annotation.DeepLinkUrl;
import com.dradatro.android.deeplinking.annotation.QueryParam;
import com.dradatro.android.deeplinking.annotation.UrlParam;
import com.dradatro.android.deeplinking.engine.data.DeepLinkLoginType;
import com.dradatro.android.deeplinking.engine.data.DeepLinkScheme;
import com.dradatro.android.events.bolt.NavigateToSessionSetupScreenEvent;
import com.dradatro.android.fragments.settings.DradatroNotificationPreferenceFragment;
import com.dradatro.android.fragments.settings.VoiceFeedbackPreferenceFragment;
import com.dradatro.android.friends.view.FriendOverviewActivity;
import com.dradatro.android.friends.view.FriendSuggestionsActivity;
import com.dradatro.android.gold.activities.GoldActivity;
import com.dradatro.android.groups.detail.view.GroupDetailActivity;
import com.dradatro.android.groups.overview.view.GroupsOverviewActivity;
import com.dradatro.android.modules.equipment.ShoeEquipmentUtil;
import com.dradatro.android.modules.groups.GroupsAccess;
import com.dradatro.android.modules.trmigration.view.AdidasTRMigrationActivity;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.FriendsConfigBuilder;
import com.dradatro.android.util.ActivityUtil;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.deeplink.AppDeepLinkCallbacks;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * DeepLinkingActivity which handles all deeplinks
 */
public class DradatroDeepLinkingActivity extends AppCompatActivity {
    /**
     * Optional string extra on the launching intent; when it is non-empty, the live tracking
     * handler uses it to build a personalised web view title.
     */
    public static final String PAYLOAD_KEY_SENDER_FIRST_NAME = "sender_first_name";
    /**
     * Extra key set on the main activity intent when a caller asks the main activity to continue
     * with a nested deep link path, as the Adidas migration does with "dradatro/adidas".
     */
    public static final String INTENT_EXTRA_DEEP_LINK_PATH = "intentExtraDeepLinkPath";

    /**
     * Creates an url which looks like this: /sport-sessions/$id?redirect_params[in_app]=true&access_token=...
     *
     * @param runSessionId the id of the session to open
     * @param context      the context to access the usersettings
     * @return the live tracking url with the current session id
     */
    private static Uri getLiveTrackingUrl(final String runSessionId, final Context context) {
        // The access token is read from the shared user settings singleton at the moment the link
        // is handled, so the URL reflects the currently logged in account.
        final UserSettings2 userSettings = UserSettings2.getInstance();
        final String accessToken = userSettings.getAccessToken(context);

        return new Uri.Builder().scheme("https")
                .authority("www.fitness-tracker.example")
                .appendPath("sport-sessions")
                .appendPath(runSessionId)
                .appendQueryParameter("redirect_params[in_app]", "true")
                .appendQueryParameter("access_token", accessToken)
                .build();
    }


    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Link dispatch is delegated entirely to DeepLinkHandler; no view is inflated, because
        // every handler finishes this activity after starting its target.
        DeepLinkHandler.handleDeepLink(this, new AppDeepLinkCallbacks(this));
    }

    /**
     * Start gold without opening the gold purchase dialog instantly
     */
    @DeepLinkPath(path = "gold")
    @DeepLinkSchemes(schemes = DeepLinkScheme.PACKAGE)
    @DeepLinkUrl(url = "pages")
    @DeepLinkLoginRequirement(loginType = DeepLinkLoginType.TRY)
    public void onDeepLinkPageGold() {
        // Both flags false open the gold screen without showing the purchase dialog right away.
        startGoldActivity(this, false, false);
    }

    @SuppressWarnings("unused")
    @DeepLinkPath(path = "leaderboard")
    @DeepLinkSchemes(schemes = DeepLinkScheme.PACKAGE)
    @DeepLinkUrl(url = "pages")
    @DeepLinkLoginRequirement(loginType = DeepLinkLoginType.REQUIRED)
    public void onDeepLinkPageLeaderboard() {
        // Navigation goes through NavigatorActivity with a fixed current_item value instead of a
        // dedicated screen; CLEAR_TOP reuses an existing navigator in the task.
        final Intent targetIntent = new Intent(this, NavigatorActivity.class);
        targetIntent.putExtra("current_item", 108);
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Passing false means no main activity is stacked under the target, because the navigator
        // is itself the destination.
        startActivity(this,targetIntent, false);
    }

    /**
     * Start vfb settings screen
     */
    @DeepLinkPath(path = "settings/voicefeedback")
    @DeepLinkSchemes(schemes = DeepLinkScheme.PACKAGE)
    @DeepLinkUrl(url = "pages")
    @DeepLinkLoginRequirement(loginType = DeepLinkLoginType.TRY)
    public void onDeepLinkPageSettingsVfb() {
        // createIntentForFragment names the fragment class in the showFragment extra, and
        // SettingsActivity instantiates it by reflection; the main activity is stacked underneath
        // so that back returns into the app.
        startActivity(this, SettingsActivity.createIntentForFragment(this, VoiceFeedbackPreferenceFragment.class), true);
    }

    /**
     * Start notifications settings screen
     */
    @DeepLinkPath(path = "settings/notifications")
    @DeepLinkSchemes(schemes = DeepLinkScheme.PACKAGE)
    @DeepLinkUrl(url = "pages")
    @DeepLinkLoginRequirement(loginType = DeepLinkLoginType.TRY)
    public void onDeepLinkPageSettingsNotifications() {
        startActivity(this, SettingsActivity.createIntentForFragment(this, DradatroNotificationPreferenceFragment.class), true);
    }

    /**
     * Start a specific storyRunning activity
     *
     * @param storyRunKey the storyRun key
     */
    @DeepLinkPath(path = "storyrunning/{storyRunKey}")
    @DeepLinkSchemes(schemes = DeepLinkScheme.PACKAGE)
    @DeepLinkUrl(url = "pages")
    @DeepLinkLoginRequirement(loginType = DeepLinkLoginType.TRY)
    public void onDeepLinkStoryRunning(@UrlParam(name = "storyRunKey") final String storyRunKey) {
        // TextUtils.isEmpty treats both null and "" as missing, so a link without a key falls back
        // to the story running overview handler below.
        if (TextUtils.isEmpty(storyRunKey)) {
            onDeepLinkStoryRunning();
        } else {
            // The key is passed unchanged as the storyRunKey extra; it is not validated here.
            Intent targetIntent = new Intent(this, StoryRunningDetailsActivity.class);
            targetIntent.putExtra("storyRunKey", storyRunKey);
            startActivity(this, targetIntent, true);
        }
    }

    /**
     * Start the storyRunning screen
     */
    @DeepLinkPath(path = "storyrunning")
    @DeepLinkSchemes(schemes = DeepLinkScheme.PACKAGE)
    @DeepLinkUrl(url = "pages")
    @DeepLinkLoginRequirement(loginType = DeepLinkLoginType.TRY)
    public void onDeepLinkStoryRunning() {
        // Same navigator pattern as the leaderboard link, with a different current_item value.
        final Intent targetIntent = new Intent(this, NavigatorActivity.class);
        targetIntent.putExtra("current_item", 103);
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(this,targetIntent, false);
    }

    /**
     * Start the goal overview
     */
    @DeepLinkPath(path = "running-goal")
    @DeepLinkSchemes(schemes = DeepLinkScheme.PACKAGE)
    @DeepLinkUrl(url = "goals")
    @DeepLinkLoginRequirement(loginType = DeepLinkLoginType.TRY)
    public void onDeepLinkRunningGoalOverview() {
        startActivity(this, new Intent(this, GoalActivity.class), true);
    }


    /**
     * Start the Friends activity
     *
     * @param userId the user id passed to the friends screen
     */
    @DeepLinkSchemes(schemes = DeepLinkScheme.PACKAGE)
    @DeepLinkUrl(url = "friends")
    @DeepLinkLoginRequirement(loginType = DeepLinkLoginType.REQUIRED)
    public void onDeepLinkFriends(@QueryParam(name = "user_id") final String userId) {
        // false selects the friends overview without opening its requests tab; the requests link
        // passes true instead.
        startFriendsActivity(userId, false);
    }

    /**
     * Start the friend suggestions activity
     *
     * @param userId the user id passed to the friends screen
     */
    @DeepLinkPath(path = "suggestions")
    @DeepLinkSchemes(schemes = DeepLinkScheme.PACKAGE)
    @DeepLinkUrl(url = "friends")
    @DeepLinkLoginRequirement(loginType = DeepLinkLoginType.REQUIRED)
    public void onDeepLinkFriendsSuggestions(@QueryParam(name = "user_id") final String userId) {
        final Intent targetIntent = new Intent(this, FriendSuggestionsActivity.class);
        // The bundle is built with the "push_message" source and false for the requests tab;
        // userId comes straight from the query and may be null when the link has no user_id.
        targetIntent.putExtras(FriendsConfigBuilder.createFriendsBundle(this, userId, "push_message", false));
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(this, targetIntent, true);
    }

    /**
     * Start the Friends activity with the friend requests
     *
     * @param userId the user id passed to the friends screen
     */
    @DeepLinkPath(path = "requests")
    @DeepLinkSchemes(schemes = DeepLinkScheme.PACKAGE)
    @DeepLinkUrl(url = "friends")
    @DeepLinkLoginRequirement(loginType = DeepLinkLoginType.REQUIRED)
    public void onDeepLinkFriendsRequests(@QueryParam(name = "user_id") final String userId) {
        startFriendsActivity(userId, true);
    }


    @DeepLinkSchemes(schemes = DeepLinkScheme.PACKAGE)
    @DeepLinkUrl(url = "sport-activities")
    @DeepLinkLoginRequirement(loginType = DeepLinkLoginType.REQUIRED)
    @DeepLinkPath(path = "{runSessionId}/live")
    public void onDeepLinkLiveTracking(@UrlParam(name = "runSessionId") final String runSessionId) {
        // The link is acted on only with network access and a logged in user; otherwise nothing is
        // started and the activity is not finished.
        if (SessionUtils.isNetworkAvailable(this) && UserSettings2.getInstance().isLoggedIn()) {
            final String senderFirstName = getIntent().getStringExtra(PAYLOAD_KEY_SENDER_FIRST_NAME);
            final Intent webViewIntent;
            webViewIntent = new Intent(this, WebviewActivity.class);
            // The URL includes the access token, so the web view opens the session page in the
            // context of the current account.
            webViewIntent.putExtra("url", getLiveTrackingUrl(runSessionId, this).toString());
            webViewIntent.putExtra("showLoadingAnimation", false);
            webViewIntent.putExtra("loadingDesc", getResources().getString(R.string.webview_loading_live_activity));
            String title = getResources().getString(R.string.dradatro);
            // The default app title is replaced by the friend_is_live string, formatted with the
            // sender's first name, whenever that extra is non-empty.
            if (!TextUtils.isEmpty(senderFirstName)) {
                title = getResources().getString(R.string.friend_is_live, senderFirstName);
            }
            webViewIntent.putExtra("title", title);
            webViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(this, webViewIntent, true);
        }
    }

    @DeepLinkUrl(url = "settings")
    @DeepLinkPath(path = "shoes/brands")
    @DeepLinkSchemes(schemes = DeepLinkScheme.PACKAGE)
    public void onDeepLinkShoeSettingsBrands() {
        // These shoe handlers call ShoeEquipmentUtil directly and then finish, skipping the
        // main-activity stacking that the startActivity helpers provide.
        ShoeEquipmentUtil.openShoeAddOrOverview(this);
        finish();
    }

    @DeepLinkUrl(url = "settings")
    @DeepLinkPath(path = "shoes")
    @DeepLinkSchemes(schemes = DeepLinkScheme.PACKAGE)
    public void onDeepLinkShoeSettings() {
        ShoeEquipmentUtil.openShoeOverview(this);
        finish();
    }

    /**
     * This is the HTTPS web form of the shoe settings link; it opens the same overview as the
     * package-scheme variants.
     */
    @DeepLinkUrl(url = "www.fitness-tracker.example")
    @DeepLinkPath(path = "settings/dradatro/shoes")
    @DeepLinkSchemes(schemes = DeepLinkScheme.HTTPS)
    public void onDeepLinkShoeSettingsSecured() {
        ShoeEquipmentUtil.openShoeOverview(this);
        finish();
    }

    @DeepLinkUrl(url = "import")
    @DeepLinkLoginRequirement(loginType = DeepLinkLoginType.REQUIRED)
    @DeepLinkPath(path = "dradatro/adidas")
    @DeepLinkSchemes(schemes = DeepLinkScheme.PACKAGE)
    public void onDeepLinkAdidasTrMigration() {
        // The package-scheme and HTTPS migration links share one routine, so both behave the same
        // way.
        handleAdidasDeepLink();

    }

    @DeepLinkUrl(url = "www.fitness-tracker.example")
    @DeepLinkLoginRequirement(loginType = DeepLinkLoginType.REQUIRED)
    @DeepLinkPath(path = "import/dradatro/adidas")
    @DeepLinkSchemes(schemes = DeepLinkScheme.HTTPS)
    public void onDeepLinkAdidasTrMigrationHttps() {
        handleAdidasDeepLink();

    }

    @DeepLinkUrl(url = "settings")
    @DeepLinkLoginRequirement(loginType = DeepLinkLoginType.REQUIRED)
    @DeepLinkPath(path = "dradatro/shoes")
    @DeepLinkSchemes(schemes = DeepLinkScheme.PACKAGE)
    public void onDeepLinkShoeSettingsCustomScheme() {
        ShoeEquipmentUtil.openShoeOverview(this);
        finish();
    }


    @SuppressWarnings("unused")
    @DeepLinkUrl(url = "www.fitness-tracker.example")
    @DeepLinkPath(path = "groups")
    @DeepLinkSchemes(schemes = DeepLinkScheme.HTTPS)
    public void onDeepLinkGroupsOverviewSecure() {
        // Groups open only when the feature flag is on and a user is logged in; otherwise the link
        // falls back to the settings root screen.
        if (GroupsAccess.isGroupsEnabled() && UserSettings2.getInstance().isLoggedIn()) {
            startActivity(this, GroupsOverviewActivity.getStartIntent(this), true);
        } else {
            startActivity(this, SettingsActivity.createIntent(this), true);
        }
    }

    @SuppressWarnings("unused")
    @DeepLinkUrl(url = "groups")
    @DeepLinkSchemes(schemes = DeepLinkScheme.PACKAGE)
    public void onDeepLinkGroupsOverview() {
        // The package-scheme form has no path annotation, so it is matched on the "groups" url
        // alone, with the same access check as the HTTPS form.
        if (GroupsAccess.isGroupsEnabled() && UserSettings2.getInstance().isLoggedIn()) {
            startActivity(this, GroupsOverviewActivity.getStartIntent(this), true);
        } else {
            startActivity(this, SettingsActivity.createIntent(this), true);
        }
    }

    @SuppressWarnings("unused")
    @DeepLinkUrl(url = "www.fitness-tracker.example")
    @DeepLinkPath(path = "groups/{groupSlug}")
    @DeepLinkSchemes(schemes = DeepLinkScheme.HTTPS)
    public void onDeepLinkGroupDetailsSecure(@UrlParam(name = "groupSlug") final String groupSlug) {
        if (GroupsAccess.isGroupsEnabled() && UserSettings2.getInstance().isLoggedIn()) {
            // The slug from the URL is passed unchanged to GroupDetailActivity, which resolves the
            // group from it.
            startActivity(this, GroupDetailActivity.newIntentForSlug(this, groupSlug), true);
        } else {
            startActivity(this, SettingsActivity.createIntent(this), true);
        }
    }

    @SuppressWarnings("unused")
    @DeepLinkUrl(url = "groups/{groupSlug}")
    @DeepLinkSchemes(schemes = DeepLinkScheme.PACKAGE)
    public void onDeepLinkGroupDetails(@UrlParam(name = "groupSlug") final String groupSlug) {
        // Here the slug placeholder sits in the url annotation itself rather than in a path
        // annotation, unlike the HTTPS form.
        if (GroupsAccess.isGroupsEnabled() && UserSettings2.getInstance().isLoggedIn()) {
            startActivity(this, GroupDetailActivity.newIntentForSlug(this, groupSlug), true);
        } else {
            startActivity(this, SettingsActivity.createIntent(this), true);
        }
    }

    @DeepLinkUrl(url = "music")
    @DeepLinkPath(path = "dradatro")
    @DeepLinkSchemes(schemes = DeepLinkScheme.PACKAGE)
    @DeepLinkLoginRequirement(loginType = DeepLinkLoginType.TRY)
    public void onMusicDeeplink() {
        // A sticky post keeps the event on the bus after posting, so a subscriber that registers
        // later, such as the main activity started next, still receives it.
        EventBus.getDefault().postSticky(new NavigateToSessionSetupScreenEvent(6));
        // A null target means only the main activity is started.
        startActivity(this, null, true);
    }

    @DeepLinkSchemes(schemes = DeepLinkScheme.PACKAGE)
    @DeepLinkLoginRequirement(loginType = DeepLinkLoginType.REQUIRED)
    @DeepLinkPath(path = "{voucherCode}")
    @DeepLinkUrl(url = "redeem-voucher")
    public void onDeepLinkRedeemVoucher(@UrlParam(name = "voucherCode") final String voucherCode) {
        // The voucher code is only stored here; the main activity started next reads and redeems it
        // (PromoCodeDialog.showIfPromoPending).
        SettingsProvider.getSettings().promoCode.set(voucherCode);
        // Only the main activity is started here; it is the screen that picks up the stored code.
        startActivity(this, null, true);
    }

    @DeepLinkUrl(url = "login")
    @DeepLinkLoginRequirement(loginType = DeepLinkLoginType.NOT_REQUIRED)
    @DeepLinkSchemes(schemes = DeepLinkScheme.PACKAGE)
    public void onDeepLinkLogin() {
        // A logged in user makes this a no-op: the method returns before finish, so this activity
        // is left open.
        if (UserSettings2.getInstance().isLoggedIn()) {
            return;
        }
        // This calls the single-argument framework startActivity, not the stacking helper;
        // CLEAR_TOP together with SINGLE_TOP reuses an existing StartActivity in the task instead
        // of stacking a new one.
        startActivity(new Intent(this, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }

    private void startGoldActivity(final Context context, final boolean showPurchaseDialog, final boolean isYearPurchase) {
        Intent intent = new Intent(context, GoldActivity.class);
        // NEW_TASK is set because the context parameter may be a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle data = new Bundle();
        data.putBoolean("showPurchaseDialog", showPurchaseDialog);
        data.putBoolean("isYearPurchase", isYearPurchase);
        data.putString("trigger", "localytics_message");


        // The options travel as one nested bundle under argsDeepLink rather than as separate
        // top-level extras.
        intent.putExtra("argsDeepLink", data);

        // GoldActivity is launched with the main activity beneath it.
        startActivity(context, intent, true);
    }


    /**
     * Starts the intent with the main activity
     *
     * @param context      the context to start the intent
     * @param targetIntent the target intent, if you pass on null, the main activity
     *                     will be the only activity which is added to the task stack
     * @param startMainActivity start the main activity below the target intent
     */
    private void startActivity(final Context context, final Intent targetIntent, final boolean startMainActivity) {
        // Shorthand for the full overload with no nested deep link path for the main activity.
        startActivity(context, targetIntent, startMainActivity, null);
    }

    /**
     * Starts the intent with the main activity
     *
     * @param context              the context to start the intent
     * @param targetIntent         the target intent, if you pass on null, the main activity
     *                             will be the only activity which is added to the task stack
     * @param startMainActivity    start the main activity below the target intent
     * @param mainActivityDeepLink the deep link path which will be added to the main activity
     */
    private void startActivity(final Context context, final Intent targetIntent, final boolean startMainActivity,
                               @Nullable final String mainActivityDeepLink) {
        // Intents are collected bottom to top: the main activity first when requested, then the
        // target, so the target ends up on top.
        final List<Intent> stack = new ArrayList<>(2);
        if (startMainActivity) {
            // The main activity class comes from the project configuration, so this routing code
            // does not depend on which main screen the app build uses.
            final Class mainActivity = ApplicationStatus.getInstance().getProjectConfiguration().getMainActivityClass();
            final Intent mainActivityIntent = new Intent(context, mainActivity);
            // The nested path is attached only when it is non-empty; null and "" add no extra.
            if (!TextUtils.isEmpty(mainActivityDeepLink)) {
                mainActivityIntent.putExtra(INTENT_EXTRA_DEEP_LINK_PATH, mainActivityDeepLink);
            }
            // CLEAR_TOP makes a running main activity the base of the new stack instead of adding
            // a duplicate.
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            stack.add(mainActivityIntent);
        }

        // A null target leaves only the main activity in the list, as the music and voucher links
        // rely on.
        if (targetIntent != null) {
            stack.add(targetIntent);
        }

        ActivityUtil.startIntents(context, stack);
        // Finishing here is what keeps this routing activity out of the back stack for every
        // handler that uses the helpers.
        finish();
    }

    private void startFriendsActivity(final String userId, final boolean tabRequests) {
        final Intent targetIntent = new Intent(this, FriendOverviewActivity.class);
        // Same bundle as the suggestions link, except that tabRequests decides whether the
        // requests tab is shown.
        targetIntent.putExtras(FriendsConfigBuilder.createFriendsBundle(this, userId, "push_message", tabRequests));
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(this, targetIntent, true);
    }

    private void handleAdidasDeepLink() {
        // The migration flag is stored before any screen starts, so it is already set when the
        // migration screen and the main activity read settings.
        SettingsManager.getGeneralSettings().adidasMigrationStarted.set(true);
        // The main activity also receives "dradatro/adidas" as its nested deep link path,
        // alongside the migration screen placed on top of it.
        startActivity(this, new Intent(this, AdidasTRMigrationActivity.class), true, "dradatro/adidas");
        finish();
    }
}
