package com.dradatro.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;

import com.dradatro.android.activities.StoryRunningDetailsActivity;
import com.dradatro.android.amazon.download.AmazonDownload;
import com.dradatro.android.amazon.notification.ProgressBarNotification;
import com.dradatro.android.billing.BillingPreferences;
import com.dradatro.android.contentProvider.storyrunning.StoryRunningFacade;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Story runs: their files, names and pictures, whether the user may run them (bought in the app
 * store, redeemed with a promotion code, or included in gold), and starting one with the session.
 * <p>
 * A story run's product id is the app's package name, ".", and the story run key; its files are
 * kept in {@code <app files>/storyruns/<key>/<language>/}: the story as {@code <key>.mp3} and its
 * cue list as {@code <key>.xml}.
 */
public final class StoryRunHelper {

    private static final String TAG = "StoryRunHelper";
    private static final String BUNDLE_1 = "story_run_bundle_1";
    private static final String BUNDLE_2 = "story_run_bundle_2";
    private static final String FOLDER = "storyruns";

    private StoryRunHelper() {
    }

    //region Product ids

    public static String getBundle1Identifier(Context context) {
        return context.getPackageName() + "." + BUNDLE_1;
    }

    public static String getBundle2Identifier(Context context) {
        return context.getPackageName() + "." + BUNDLE_2;
    }

    public static String[] getBundleIdentifiers(Context context) {
        return new String[]{getBundle1Identifier(context), getBundle2Identifier(context)};
    }

    /**
     * The story run key of a product id (the id without the package name).
     */
    public static String getStoryRunKey(String productId, Context context) {
        if (productId == null) {
            return null;
        }
        String prefix = context.getPackageName() + ".";
        return productId.startsWith(prefix) ? productId.substring(prefix.length()) : productId;
    }

    /**
     * The product ids of all story runs and of the bundles.
     */
    public static String[] getStoryRunSkus(Context context) {
        List<String> skus = new ArrayList<>();
        Cursor cursor = queryStoryRuns(context, null, null);
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex("in_app_purchase_key");
                while (cursor.moveToNext()) {
                    String sku = cursor.getString(column);
                    if (sku != null && sku.length() > 0) {
                        skus.add(sku);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        for (String bundle : getBundleIdentifiers(context)) {
            skus.add(bundle);
        }
        return skus.toArray(new String[skus.size()]);
    }

    //endregion

    //region Access

    /**
     * Bought in the store (an entitled purchase) or redeemed with a promotion code.
     */
    public static boolean isStoryRunPurchased(String inAppPurchaseKey, String storyRunKey, Context context) {
        if (inAppPurchaseKey == null || inAppPurchaseKey.length() == 0) {
            return false;
        }
        BillingPreferences billing = BillingPreferences.getInstance(context);
        return billing.isEntitled(inAppPurchaseKey) || billing.isRedeemed(inAppPurchaseKey);
    }

    /**
     * As {@link #isStoryRunPurchased}, or free (not for sale).
     */
    public static boolean isPurchased(Context context, String storyRunKey, String inAppPurchaseKey, boolean purchaseable) {
        return !purchaseable || isStoryRunPurchased(inAppPurchaseKey, storyRunKey, context);
    }

    /**
     * Bought, or included in the user's gold membership.
     */
    public static boolean isStoryRunAccessible(String inAppPurchaseKey, String storyRunKey, Context context) {
        return isStoryRunPurchased(inAppPurchaseKey, storyRunKey, context) || isGoldUser();
    }

    /**
     * Free, bought, or included in gold.
     */
    public static boolean isStoryRunUnlocked(Context context, String storyRunKey, String inAppPurchaseKey, boolean purchaseable) {
        return !purchaseable || isStoryRunAccessible(inAppPurchaseKey, storyRunKey, context);
    }

    public static boolean hasAnyPurchasedStoryRun(Context context) {
        BillingPreferences billing = BillingPreferences.getInstance(context);
        for (String sku : getStoryRunSkus(context)) {
            if (billing.isEntitled(sku) || billing.isRedeemed(sku)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records story runs the server granted (e.g. for a promotion code) as redeemed, and has the
     * purchases sent to the server.
     */
    public static void syncPurchases(Context context, String[] storyRunKeys) {
        if (storyRunKeys == null) {
            return;
        }
        BillingPreferences billing = BillingPreferences.getInstance(context);
        long now = System.currentTimeMillis();
        for (String key : storyRunKeys) {
            if (key != null && key.length() > 0) {
                String sku = key.startsWith(context.getPackageName() + ".") ? key : context.getPackageName() + "." + key;
                billing.saveRedemption(sku, true, now);
            }
        }
        context.startService(new Intent(context, com.dradatro.android.service.StoryRunningPurchaseService.class));
    }

    /**
     * A purchase made in the app, for the statistics.
     */
    public static void reportPurchase(Context context, String orderId, String sku) {
        BillingPreferences billing = BillingPreferences.getInstance(context);
        LoggerFacade.info(TAG, "story run purchased: " + sku + ", order " + orderId + ", "
                + billing.getPrice(sku) + " " + billing.getPriceCurrencyCode(sku));
    }

    public static void trackPurchase(Context context, String orderId, String sku) {
        reportPurchase(context, orderId, sku);
    }

    private static boolean isGoldUser() {
        Boolean gold = UserSettings2.getInstance().isGoldUser.get();
        return gold != null && gold;
    }

    //endregion

    //region Files

    public static File getStoryRunFolder(Context context, String storyRunKey, String language) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(new File(new File(base, FOLDER), storyRunKey), language == null ? "" : language);
    }

    public static File getStoryAudioFile(Context context, String storyRunKey, String language) {
        return new File(getStoryRunFolder(context, storyRunKey, language), storyRunKey + ".mp3");
    }

    public static File getStoryRunXmlFile(Context context, String storyRunKey, String language) {
        return new File(getStoryRunFolder(context, storyRunKey, language), storyRunKey + ".xml");
    }

    /**
     * Whether the story (in any language) is on the device.
     */
    public static boolean isInstalled(String inAppPurchaseKey, String storyRunKey, Context context) {
        if (storyRunKey == null) {
            return false;
        }
        File folder = getStoryRunFolder(context, storyRunKey, null);
        File[] languages = folder.listFiles();
        if (languages == null) {
            return false;
        }
        for (File language : languages) {
            if (new File(language, storyRunKey + ".mp3").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Story run id to whether it is on the device.
     */
    public static HashMap<Integer, Boolean> getDownloadedStoryRuns(Context context) {
        HashMap<Integer, Boolean> downloaded = new HashMap<>();
        Cursor cursor = queryStoryRuns(context, null, null);
        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndex("_id");
                int keyColumn = cursor.getColumnIndex("story_run_key");
                int skuColumn = cursor.getColumnIndex("in_app_purchase_key");
                while (cursor.moveToNext()) {
                    downloaded.put(cursor.getInt(idColumn), isInstalled(cursor.getString(skuColumn), cursor.getString(keyColumn), context));
                }
            } finally {
                cursor.close();
            }
        }
        return downloaded;
    }

    /**
     * The download service with the bucket and the credentials the story files are fetched with,
     * and the texts of its progress notification.
     */
    public static Intent createDownloadIntent(Context context) {
        ProgressBarNotification.ProgressBarNotificationTexts texts = new ProgressBarNotification.ProgressBarNotificationTexts();
        texts.setProgressTitle(context.getString(R.string.downloading));
        texts.setFinishedTitle(context.getString(R.string.story_running));
        texts.setErrorTitle(context.getString(R.string.download_failed));
        texts.setCancelTitle(context.getString(R.string.cancel));
        return AmazonDownload.createIntent(context, context.getString(R.string.story_run_download_access_key),
                context.getString(R.string.story_run_download_secret), context.getString(R.string.story_run_download_bucket),
                texts, R.drawable.ic_stat_notification, StoryRunningDetailsActivity.class);
    }

    //endregion

    //region Names and pictures

    /**
     * The story's title (the string resource "<key>_title"); the key itself without one.
     */
    public static String getStoryTitle(Context context, String storyRunKey) {
        int resId = storyRunKey == null ? 0 : context.getResources().getIdentifier(getStoryRunKey(storyRunKey, context) + "_title", "string", context.getPackageName());
        return resId != 0 ? context.getString(resId) : storyRunKey;
    }

    /**
     * The picture of a story, given its key or its title ("img_<key>"); the story running logo
     * for an unknown one.
     */
    public static int getStoryImageResId(Context context, String storyRunKeyOrTitle) {
        if (storyRunKeyOrTitle == null) {
            return R.drawable.img_storyrunning_logo;
        }
        int resId = imageOfKey(context, getStoryRunKey(storyRunKeyOrTitle, context));
        if (resId != 0) {
            return resId;
        }
        Cursor cursor = queryStoryRuns(context, null, null);
        if (cursor != null) {
            try {
                int keyColumn = cursor.getColumnIndex("story_run_key");
                while (cursor.moveToNext()) {
                    String key = cursor.getString(keyColumn);
                    if (key != null && storyRunKeyOrTitle.equals(getStoryTitle(context, key))) {
                        resId = imageOfKey(context, key);
                        break;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return resId != 0 ? resId : R.drawable.img_storyrunning_logo;
    }

    public static int getImageResource(Context context, String storyRunKey) {
        return getStoryImageResId(context, storyRunKey);
    }

    private static int imageOfKey(Context context, String storyRunKey) {
        return context.getResources().getIdentifier("img_" + storyRunKey, "drawable", context.getPackageName());
    }

    /**
     * The local id of a story run; 0 for an unknown key.
     */
    public static int getStoryRunId(Context context, String storyRunKey) {
        Cursor cursor = queryStoryRuns(context, "story_run_key = ?", new String[]{storyRunKey});
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("_id")) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Keeps the language the user chose for the story.
     */
    public static void setSelectedLanguage(Context context, int storyRunId, String language) {
        ContentValues values = new ContentValues();
        values.put("selected_language", language);
        context.getContentResolver().update(StoryRunningFacade.CONTENT_URI_STORY_RUN.buildUpon().appendPath(String.valueOf(storyRunId)).build(),
                values, null, null);
    }

    private static Cursor queryStoryRuns(Context context, String selection, String[] selectionArgs) {
        try {
            return context.getContentResolver().query(StoryRunningFacade.CONTENT_URI_STORY_RUNS, null, selection, selectionArgs, null);
        } catch (RuntimeException e) {
            LoggerFacade.error(TAG, "story runs cannot be read: " + e.getMessage());
            return null;
        }
    }

    //endregion

    //region Dialogs and start

    /**
     * Tells the user that the store purchase could not be verified (the code is the server's or
     * the store's error code).
     */
    public static void showVerificationError(Activity activity, int errorCode, FragmentManager fragmentManager) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gold_error_purchase_verification_failed_title)
                .setMessage(errorCode < 0 ? R.string.gold_error_no_network_message : R.string.gold_error_not_verified_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The outcome of a purchase verification that did not succeed.
     */
    public static void showVerificationResultDialog(Activity activity, int verificationResult, FragmentManager fragmentManager) {
        showVerificationError(activity, verificationResult, fragmentManager);
    }

    /**
     * Starts a story from the overview list (its duration in seconds, as stored), asking first
     * whether to go on from where it was left.
     */
    public static void startStoryRun(Activity activity, int storyRunId, long duration, String title, FragmentManager fragmentManager,
                                     long lastProgress, String language, String xmlPath, String storyRunKey) {
        showResumeDialog(activity, storyRunId, duration, title, fragmentManager, lastProgress, language, null, storyRunKey);
    }

    /**
     * Starts the story (its duration in seconds, as stored; its audio file's path); one that was
     * left part way asks first whether to go on from there.
     */
    public static void showResumeDialog(final Activity activity, final int storyRunId, final long duration, final String title,
                                        FragmentManager fragmentManager, final long lastProgress, final String language,
                                        final String localFileName, final String storyRunKey) {
        final long durationMillis = duration * 1000;
        final String audioFile = localFileName != null ? localFileName : getStoryAudioFile(activity, storyRunKey, language).getAbsolutePath();
        if (lastProgress <= 0 || lastProgress >= durationMillis) {
            setSessionStoryRun(activity, storyRunId, storyRunKey, durationMillis, 0L, title, language, audioFile);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setPositiveButton(R.string.resume, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSessionStoryRun(activity, storyRunId, storyRunKey, durationMillis, lastProgress, title, language, audioFile);
                    }
                })
                .setNegativeButton(R.string.start, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSessionStoryRun(activity, storyRunId, storyRunKey, durationMillis, 0L, title, language, audioFile);
                    }
                })
                .show();
    }

    private static void setSessionStoryRun(Activity activity, int storyRunId, String key, long duration, long played, String title,
                                           String language, String audioFile) {
        DradatroViewModel.getInstance().getCurrentSessionViewModel()
                .setStoryRun(storyRunId, key, duration, played, title, language, audioFile);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    //endregion
}
