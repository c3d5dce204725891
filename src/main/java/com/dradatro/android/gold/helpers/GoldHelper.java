/*
 * Static helpers for the premium Gold feature. They build the intents that open the Gold, detail,
 * profile-overview and purchase-success screens, and they load the product catalog from a bundled
 * raw JSON resource. They also derive premium resource names and localized strings, and sync the
 * user's subscription into the GoldManager singleton. Catalog loading runs loadSections, then
 * readSectionsMetadata, then parseSections, which filters products by the user's country, sorts
 * groups and products, and moves the group whose option SKU equals the app's package name to the
 * front. The purchase flow runs through startPurchase, which checks for a locally stored token,
 * and buildVerificationResultDialog, which turns a server result into an error dialog.
 */
package com.dradatro.android.gold.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.SubscriptionData;

import com.dradatro.android.billing.BillingHelper;
import com.dradatro.android.billing.BillingPreferences;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.gold.GoldConfigProvider;
import com.dradatro.android.gold.activities.GoldActivity;
import com.dradatro.android.gold.activities.GoldProfileOverviewActivity;
import com.dradatro.android.gold.activities.GoldPurchaseSuccessActivity;
import com.dradatro.android.gold.events.GoldPurchaseVerificationDoneEvent;
import com.dradatro.android.gold.fragment.BenefitContainerFragment;
import com.dradatro.android.gold.state.GoldManager;
import com.dradatro.android.gold.products.Product;
import com.dradatro.android.gold.products.ProductCatalog;
import com.dradatro.android.gold.products.ProductGroup;
import com.dradatro.android.gold.products.ProductGroup.Option;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.NetworkUtil2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldHelper {
    /**
     * Log tag passed to LegacyLogger when isPlayStoreInstalled catches an exception.
     */
    private static final String CLASSNAME = "Gold";

    /**
     * Opens the Gold activity.
     */
    public static void openGold(Context context, String callingScreen, String trigger) {
        // A null special trigger makes createGoldIntent build plain overview arguments.
        openGoldWithArgs(context, callingScreen, trigger, null);
    }

    /**
     * Opens the Gold overview from the user's profile.
     */
    public static void showGoldOverview(Context context) {
        // "profile" becomes the callingScreen extra, and the trigger extra is stored as null.
        openGold(context, "profile", null);
    }

    /**
     * Opens the Gold activity, optionally for a special trigger.
     */
    public static void openGoldWithArgs(Context context, String callingScreen, String trigger, String specialTrigger) {
        Intent intent = createGoldIntent(context, callingScreen, trigger, specialTrigger);
        context.startActivity(intent);
    }

    /**
     * sends the user to a detail screen of the product
     */
    public static void openGoldForTrigger(Context context, String callingScreen, String trigger, String specialTrigger) {
        // The trigger is passed again as the tracking key, so the benefit arguments receive the
        // trigger value three times. Example: trigger "t" yields createBenefitArgs(special, "t",
        // "t", "t").
        Intent intent = buildGoldIntent(context, callingScreen, trigger, specialTrigger, trigger);
        context.startActivity(intent);
    }

    /**
     * creates the intent for the main gold screen
     */
    public static Intent createGoldIntent(final Context context, final String callingScreen, final String trigger, final String specialTrigger) {
        final Intent intent = new Intent(context, GoldActivity.class);
        final Bundle arguments;
        // Null and empty special triggers are treated the same: both produce
        // createOverviewArgs(null), so only a non-empty value is forwarded.
        if (specialTrigger != null && !specialTrigger.isEmpty()) {
            arguments = BenefitContainerFragment.createOverviewArgs(specialTrigger);
        } else {
            arguments = BenefitContainerFragment.createOverviewArgs(null);
        }
        // These keys match those used by buildGoldIntent, so both builders hand GoldActivity the
        // same extras.
        intent.putExtra("args", arguments);
        intent.putExtra("callingScreen", callingScreen);
        intent.putExtra("trigger", trigger);
        return intent;
    }

    /**
     * creates the intent for a detail screen; the arguments are only set for a non-empty special trigger
     */
    public static Intent buildGoldIntent(final Context context, final String callingScreen, final String trigger, final String specialTrigger, final String trackingKey) {
        final Intent intent = new Intent(context, GoldActivity.class);
        final Bundle arguments;
        // Unlike createGoldIntent, an empty or null special trigger adds no "args" extra at all.
        // The intent then carries only callingScreen and trigger.
        if (specialTrigger != null && !specialTrigger.isEmpty()) {
            arguments = BenefitContainerFragment.createBenefitArgs(specialTrigger, trigger, trigger, trackingKey);
            intent.putExtra("args", arguments);
        }
        // These two extras are set whether or not the args bundle was added.
        intent.putExtra("callingScreen", callingScreen);
        intent.putExtra("trigger", trigger);
        return intent;
    }

    /**
     * Opens the Gold Profile Overview
     */
    public static void openProfileOverview(Context context) {
        Intent intent = new Intent(context, GoldProfileOverviewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shows the Purchase Success Activity
     *
     * @param showMoreButton whether to also show the "more" button
     */
    public static void showPurchaseSuccess(final Activity activity, final boolean showMoreButton) {
        // A null OK-button text is stored as a null extra, which is the same as passing no custom
        // text.
        startPurchaseSuccessActivity(activity,
                activity.getString(R.string.gold_purchase_confirm_dialog_title),
                activity.getString(R.string.gold_purchase_confirm_dialog_description),
                null,
                showMoreButton);
        // Tracked as "gold_purchase_successful". The text-based variants track
        // "gold_welcome_existing" instead, which is how the two flows are told apart.
        PremiumConversionTracker.getInstance(activity).trackScreen(activity, "gold_purchase_successful");
    }

    /**
     * Shows the Purchase Success Activity
     *
     * @param showMoreButton whether to also show the "more" button
     */
    public static void showPurchaseSuccessWithText(Activity activity,
                                                   String title,
                                                   String description,
                                                   boolean showMoreButton) {
        // Delegates with a null OK-button text, so only title, description and the more-button
        // flag are customized.
        showPurchaseSuccessWithText(activity, title, description, null, showMoreButton);
    }

    public static void showPurchaseSuccessWithText(Activity activity,
                                                   String title,
                                                   String description,
                                                   String okButtingText,
                                                   boolean showMoreButton) {

        startPurchaseSuccessActivity(activity, title, description, okButtingText, showMoreButton);
        // Tracking runs after the activity start has been requested.
        PremiumConversionTracker.getInstance(activity).trackScreen(activity, "gold_welcome_existing");
    }

    /**
     * Shows the Purchase Success Activity
     *
     * @param showMoreButton whether to also show the "more" button
     */
    private static void startPurchaseSuccessActivity(Context context,
                                                     String title,
                                                     String description,
                                                     String okButtonText,
                                                     boolean showMoreButton) {
        // The four extra keys must match what GoldPurchaseSuccessActivity reads, and every public
        // showPurchaseSuccess variant funnels through here.
        Intent intent = new Intent(context, GoldPurchaseSuccessActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("okButtonText", okButtonText);
        intent.putExtra("showMoreButton", showMoreButton);
        context.startActivity(intent);
    }

    /**
     * Loads and initializes the product sections from the JSON.
     */
    public static ProductCatalog loadSections(final Context context) {
        // If reading fails, the string may be null and is still handed to parseSections.
        final String metadataString = readSectionsMetadata(context);
        return parseSections(metadataString, context);
    }

    private static String readSectionsMetadata(final Context context) {
        // This stays null when an IOException interrupts reading, and null is then returned.
        String metadataString = null;
        final Resources res = context.getResources();
        final InputStream inputStream = res.openRawResource(R.raw.goldsections_metadata);
        final InputStreamReader inputReader = new InputStreamReader(inputStream);
        final BufferedReader bufReader = new BufferedReader(inputReader);
        final StringBuilder stringBuilder = new StringBuilder();
        String line = null;
        try {
            // readLine drops line terminators, so lines are joined with no separator. This is
            // harmless for JSON, where newlines are only whitespace. Example: "{",
            // "\"version\":3", "}" become "{\"version\":3}".
            while ((line = bufReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            metadataString = stringBuilder.toString();
        } catch (IOException e) {
        } finally {
            // close the reader
            try {
                // Closing the InputStreamReader also closes the wrapped raw resource stream. The
                // BufferedReader holds no resource of its own.
                inputReader.close();
            } catch (IOException ignored) {
            }
        }
        return metadataString;
    }

    /**
     * Parses the JSON -> Gold sections.
     */
    private static ProductCatalog parseSections(final String metadataString, final Context context) {
        // Any JSONException, such as a missing "version" or a section without "sortOrder", makes
        // the method return null rather than a partly filled catalog.
        ProductCatalog catalog = null;
        try {
            final JSONObject metadataObject = new JSONObject(metadataString);

            // "version" is required and is read before any section.
            catalog = new ProductCatalog(metadataObject.getInt("version"));

            final JSONArray sections = metadataObject.getJSONArray("sections");
            for (int i = 0; i < sections.length(); i++) {
                final JSONObject section = sections.getJSONObject(i);
                final String key = section.getString("key");
                // The section key is also passed as the group key of each product built below.
                final ProductGroup group = new ProductGroup(key, section.getString("displayName"), section.getInt("sortOrder"), context);

                final JSONArray appKeys = section.getJSONArray("appKeys");
                // Only the first appKeys entry with the android platform is stored in the group's options
                for (int k = 0; k < appKeys.length(); k++) {
                    final JSONObject appKey = appKeys.getJSONObject(k);
                    // A missing "platform" field throws, which aborts the whole parse with null.
                    if (!appKey.getString("platform").equals("android")) {
                        continue;
                    }
                    final JSONArray values = appKey.getJSONArray("values");
                    for (int l = 0; l < values.length(); l++) {
                        final JSONObject value = values.getJSONObject(l);
                        final String id = value.getString("id");
                        // linkToStore is optional and defaults to false; "id" and "launchPriority"
                        // are required.
                        final boolean linkToStore = value.has("linkToStore") && value.getBoolean("linkToStore");
                        final int launchPriority = value.getInt("launchPriority");
                        final Option option = new Option(id, launchPriority, linkToStore);
                        group.options.add(option);
                    }
                    break;
                }

                final JSONArray benefits = section.getJSONArray("benefits");
                for (int j = 0; j < benefits.length(); j++) {
                    final JSONObject benefit = benefits.getJSONObject(j);
                    List<String> validRegions = null;
                    // Without "validRegions" the list stays null. Entries are lowercased with
                    // Locale.US, so the result does not depend on the device locale.
                    if (benefit.has("validRegions")) {
                        final JSONArray validRegionsJson = benefit.getJSONArray("validRegions");
                        validRegions = new ArrayList<String>();
                        for (int k = 0; k < validRegionsJson.length(); k++) {
                            validRegions.add(validRegionsJson.getString(k).toLowerCase(Locale.US));
                        }
                    }

                    final Product product = new Product(benefit.getString("key"), key, benefit.getInt("sortOrder"), validRegions, context);
                    // A product with non-null features is kept only if that list contains the
                    // user's country code lowercased. A product with null features is kept for
                    // everyone. Example: features ["de","at"] and user country "AT" gives "at", so
                    // the product is added.
                    if (product.features != null) {
                        final String userCountryCode = UserSettings2.getInstance().countryCode.get();
                        if (product.features.contains(userCountryCode.toLowerCase(Locale.US))) {
                            group.products.add(product);
                        }
                    } else {
                        group.products.add(product);
                    }
                }

                // A group is added even if no products or options survived filtering.
                catalog.addGroup(group);
            }
        } catch (JSONException e) {
            return null;
        }


        // This ends up as the first group, in sorted order, that has an option whose SKU equals
        // the app's package name.
        ProductGroup currentSection = null;
        final String packageName = context.getPackageName();
        // Groups are sorted before the search, so the "first" match follows their Comparable
        // order.
        Collections.sort(catalog.groups);
        for (ProductGroup group : catalog.groups) {
            Collections.sort(group.products);

            // The label lets break leave both the option loop and the if block at once, so control
            // goes straight on to updateHasOptions. Once currentSection is set, later groups skip
            // the search, so at most one group is enabled here.
            check:
            if (currentSection == null) {
                for (final Option option : group.options) {
                    if (option.sku.equals(packageName)) {
                        group.enabled = true;
                        currentSection = group;
                        break check;
                    }
                }
            }

            // Runs for every group after its options are final, whether or not it matched.
            group.updateHasOptions();
        }
        // move current section to first position
        if (currentSection != null) {
            // Removing and then inserting at index 0 moves the matched group to the front while
            // the others keep their sorted order.
            catalog.removeGroup(currentSection);
            catalog.insertGroup(0, currentSection);
        }

        return catalog;
    }

    // ************************************************************************************************
    // STRING AND RESOURCE HELPERS
    // ************************************************************************************************

    /**
     * Returns the name of the premium icon according to the given resource name by adding a prefix
     * (e.g., path_mountains_icon -> ic_premium_path_mountains_icon).
     */
    public static String getPremiumIconName(final String resourceName) {
        return "ic_premium_" + resourceName;
    }

    /**
     * Returns the name of a premium resource by adding a prefix (e.g., example -> premium_image_example).
     *
     * @param resourceName prefix will be appended
     * @param resourceType type of the resource, i.e description, logo, image ...
     */
    public static String getPremiumResourceName(final String resourceName, final String resourceType) {
        return "premium_" + resourceType + "_" + resourceName;
    }

    /**
     * Returns the name of a premium icon according to the given resource name by adding a prefix
     * (e.g., google_fit_logo -> ic_premium_logo_google_fit_logo).
     *
     * @param resourceName the name of the icon
     * @param type         the type of icon
     */
    public static String getPremiumIconResourceName(final String resourceName, final String type) {
        // Same prefix as getPremiumIconName, plus the type segment between prefix and name.
        return "ic_premium_" + type + "_" + resourceName;
    }

    /**
     * Returns the name of a premium image according to the given resource name by adding a prefix
     * (e.g., google_fit_example -> img_premium_image_google_fit_example).
     *
     * @param resourceName the name of the image
     * @param type         the type of image
     */
    public static String getPremiumImageResourceName(final String resourceName, final String type) {
        return "img_premium_" + type + "_" + resourceName;
    }

    /**
     * Returns a title string according to the given resource name.
     */
    public static String getTitleString(final String resourceName, Context context) {
        // Example: "heart" looks up the string resource "heart_title".
        return getLocalizedString(resourceName + "_title", context);
    }

    /**
     * Returns a description string according to the given resource name.
     */
    public static String getDescriptionString(final String resourceName, Context context) {
        return getLocalizedString(resourceName + "_description", context);
    }

    /**
     * Tries to load a localized string according to the given resource name.
     * In case the localized string could not be loaded a substitute of the form &lt;resourceName&gt; is returned.
     *
     * @param resourceName Resource name of the string.
     * @return The loaded string or a substitute.
     */
    private static String getLocalizedString(final String resourceName, Context context) {
        final Resources resources = context.getResources();
        // getIdentifier looks only in the app's own package and returns 0 when no string of that
        // name exists.
        final int resId = resources.getIdentifier(resourceName, "string", context.getPackageName());
        if (resId != 0) {
            return resources.getString(resId);
        }
        // Example: a missing "heart_title" yields the literal "<heart_title>", so missing strings
        // show up visibly in the UI instead of failing.
        return wrapInAngleBrackets(resourceName);
    }

    private static String wrapInAngleBrackets(String value) {
        return "<" + value + ">";
    }

    // ************************************************************************************************
    // STATE-HELPERS
    // ************************************************************************************************

    /**
     * this method iterates over the available subscriptions and sets the first active, non-trial
     * gold subscription as the actual subscription.
     *
     * @param subscriptions the subscription(s) of the user. can be null
     */
    public static void updateSubscriptions(final List<SubscriptionData> subscriptions, final Context context) {
        // first check if in the subscriptions we have a gold-subscription
        SubscriptionData goldSubscription = null;
        // search for a gold subscription in the subscription-array
        if (subscriptions != null && !subscriptions.isEmpty()) {
            // Null entries are skipped. The loop stops at the first match, so later matching
            // subscriptions are ignored.
            for (final SubscriptionData subscription : subscriptions) {
                if (subscription == null) {
                    continue;
                }
                // The constants come first in the equals calls, so a null plan name or status
                // cannot throw. A null status counts as non-trial.
                if (subscription.getActive() && "gold".equals(subscription.getPlanName()) && !"trial".equals(subscription.getStatus())) {
                    goldSubscription = subscription;
                    break;
                }
            }

            // set the resulting subscription to the provider
            GoldManager.getInstance().subscriptionData.set(goldSubscription);
            // Both branches update subscriptionData and the active flag together, so GoldManager
            // always gets either the match and true, or null and false.
            GoldManager.getInstance().setGoldActive(goldSubscription != null);

        } else {
            // in case there is no subscriptions available, we reset everything
            GoldManager.getInstance().subscriptionData.set(null);
            GoldManager.getInstance().setGoldActive(false);
        }
    }

    public static void updateFromMeResponse(final MeResponse meResponse, final Context context) {
        // When any level of the response is missing, the existing Gold state is left untouched. A
        // present user data object with null subscriptions resets the state through
        // updateSubscriptions.
        if (meResponse == null || meResponse.getUserInfo() == null || meResponse.getUserInfo().getUserData() == null) {
            return;
        }
        final List<SubscriptionData> subscriptions = meResponse.getUserInfo().getUserData().getSubscriptions();
        updateSubscriptions(subscriptions, context);
    }

    public static String stripPackagePrefix(final Context context, final String key) {
        ApplicationStatus.getInstance().getProjectConfiguration().isPro();

        final String packageName = context.getPackageName();
        // The +1 skips the one character after the package name. Example: package "a.b" and key
        // "a.b.gold" give "gold". Keys without the prefix are returned unchanged.
        if (key.startsWith(packageName)) {
            return key.substring(packageName.length() + 1);
        }
        return key;
    }

    public static String buildBranchedName(final Context context, final String key) {
        final String packageName = context.getPackageName();
        if (key.startsWith(packageName)) {
            // Builds the target branch, then "PRO" or "Lite", then "_", then the key without its
            // package prefix. Example: branch "X", a pro build and key "a.b.gold" give "XPROgold"
            // with an underscore before "gold", that is "XPRO_gold".
            return ApplicationStatus.getInstance().getProjectConfiguration().getTargetAppBranch() + (ApplicationStatus.getInstance().getProjectConfiguration().isPro() ? "PRO" : "Lite") + "_" + key.substring(packageName.length() + 1);
        }
        return key;
    }

    public static String getDetailTrackingName(Product product) {
        // Example: a product with key "maps" gives "gold_detail_maps".
        return "gold_detail_" + product.key;
    }

    public static boolean isInGoldCountry(final Context context) {
        // check for sim-card
        final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country takes precedence. The profile country is used only when the SIM reports
        // none and the user is logged in.
        String iso2CountryCode = manager.getSimCountryIso();
        if (!TextUtils.isEmpty(iso2CountryCode)) {
            iso2CountryCode = iso2CountryCode.toUpperCase(Locale.US);
        }
        // check for the user profile
        else {
            final UserSettings2 userSettings = UserSettings2.getInstance();
            if (userSettings.isLoggedIn()) {
                // Uppercased so it compares with the entries in GoldCountries.countries by exact
                // equals.
                iso2CountryCode = userSettings.countryCode.get().toUpperCase(Locale.US);
            }
        }

        // now, do check
        if (TextUtils.isEmpty(iso2CountryCode)) {
            return false;
        }

        // Linear scan with case-sensitive equals, so the list entries must be uppercase two-letter
        // codes to ever match.
        final String[] goldCountryCodes = GoldCountries.countries;
        for (final String goldCountryCode : goldCountryCodes) {
            if (goldCountryCode.equals(iso2CountryCode)) {
                return true;
            }
        }
        return false;
    }

    public static String getLicensingKey2() {
        return ApplicationStatus.getInstance().getProjectConfiguration().getLicensingKey();
    }

    /**
     * Resets all gold states.
     */
    public static void resetGoldState(final Context context) {
        // Resets the state-package GoldManager and also clears the instance of the separate
        // GoldManager class in the gold package.
        GoldManager.getInstance().reset();
        com.dradatro.android.gold.GoldManager.clearInstance();
    }


    public static ProgressDialog showVerifyingDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // The dialog cannot be cancelled by the user, so the caller must dismiss the returned
        // instance once verification finishes.
        progressDialog.setCancelable(false);
        progressDialog.setTitle(context.getString(R.string.gold_verifying_purchase_title));
        progressDialog.setMessage(context.getString(R.string.gold_verifying_purchase_message));
        progressDialog.show();
        return progressDialog;
    }

    public static boolean startPurchase(Activity activity, String sku) {
        // An empty or null SKU is reported with the no-network dialog, and no billing call is
        // made.
        if (TextUtils.isEmpty(sku)) {
            showErrorDialog(activity, R.string.gold_error_no_network_title, R.string.gold_error_no_network_message);
            return false;
        }

        Long userId = UserSettings2.getInstance().userId.get();

        final BillingPreferences prefs = BillingPreferences.getInstance(activity);
        // A stored purchase token for this SKU means a purchase is already recorded on the device,
        // so the billing flow starts only when there is none.
        final String token = prefs.getPurchaseToken(sku);

        if (TextUtils.isEmpty(token)) {
            // Returns true only when the activity supplies a non-null BillingHelper whose purchase
            // call succeeds. If the activity is not a GoldConfigProvider or its config is null,
            // the method falls through to false without any dialog.
            if (activity instanceof GoldConfigProvider) {
                BillingHelper billingHelper = ((GoldConfigProvider) activity).getConfig();
                if (billingHelper != null && !billingHelper.purchase(activity, sku, userId.toString(), true)) {
                    showErrorDialog(activity, R.string.gold_error_purchase_failed_title, R.string.gold_error_purchase_failed_message);
                    return false;
                } else if (billingHelper != null) {
                    return true;
                }
            }
        } else {
            // The stored developer payload holds a user id. If it equals the current user, this
            // account already bought the item; otherwise another account did.
            long developerPayoad = Long.parseLong(prefs.getDeveloperPayload(sku));
            if (developerPayoad == userId) {
                showErrorDialog(activity, R.string.gold_error_already_purchased_title, R.string.gold_error_already_purchased_message);
            } else {
                showErrorDialog(activity, R.string.gold_error_already_purchased_other_user_title,
                        R.string.gold_error_already_purchased_other_user_message);
            }
        }
        // False is also returned after either already-purchased dialog, since no new purchase was
        // started.
        return false;
    }

    public static AlertDialog buildVerificationResultDialog(Activity activity, GoldPurchaseVerificationDoneEvent event) {
        int statusCode = event.getResult();

        // Maps the event result to a dialog. 204 gives the already-purchased dialog, 403 the
        // other-user dialog, and -500 a further connectivity check.
        switch (statusCode) {
            case 204:
                return showErrorDialog(activity, R.string.gold_error_already_purchased_title, R.string.gold_error_already_purchased_message);
            case 403:
                return showErrorDialog(activity, R.string.gold_error_already_purchased_other_user_title,
                        R.string.gold_error_already_purchased_other_user_message);
            case -500:
                // For -500, an online device gets the server-unavailable message and an offline
                // one the no-network message.
                if (NetworkUtil2.isOnline(activity)) {
                    return showErrorDialog(activity, R.string.gold_error_server_unavailable_title, R.string.gold_error_server_unavailable_message);
                } else {
                    return showErrorDialog(activity, R.string.gold_error_no_network_title, R.string.gold_error_no_network_message);
                }
            default:
                // Any other result value gets the generic verification-failed dialog.
                return showErrorDialog(activity, R.string.gold_error_purchase_verification_failed_title, R.string.gold_error_not_verified_message);
        }
    }

    /**
     * Returns the builder without buttons, so callers can attach their own. showErrorDialog adds
     * just an OK button.
     */
    public static AlertDialog.Builder createErrorDialogBuilder(Activity activity, @StringRes int title, @StringRes int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        return builder;
    }

    private static AlertDialog showErrorDialog(Activity activity, @StringRes int title, @StringRes int message) {
        AlertDialog.Builder builder = createErrorDialogBuilder(activity, title, message);
        // A null listener on the positive button only dismisses the dialog.
        builder.setPositiveButton(R.string.okay, null);
        // builder.show() both creates and displays the dialog; the returned instance lets callers
        // dismiss it later.
        return builder.show();
    }

    public static boolean isPlayStoreInstalled(Context context) {
        try {
            PackageInfo playStorePackageInfo = context.getPackageManager().getPackageInfo("com.android.vending", 64);
            if (playStorePackageInfo == null) {
                return false;
            }

            // A disabled store app is treated as not installed.
            if (!playStorePackageInfo.applicationInfo.enabled) {
                return false;
            }

            // Each signing certificate is hashed and Base64-encoded. Base64.DEFAULT appends a
            // trailing newline, which is why the expected value ends in "\n".
            for (Signature signature : playStorePackageInfo.signatures) {
                byte[] be = signature.toByteArray();

                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(be);

                byte[] digest = md.digest();

                String digestString = Base64.encodeToString(digest, Base64.DEFAULT);
                // Returns true as soon as any signature's digest matches the expected value;
                // otherwise the loop ends and false is returned.
                if (digestString.equals("OJGKRT0HGZNU+LGa8F7GViztV4g=\n")) {
                    return true;
                }
            }
        } catch (Exception exception) {
            // A missing package surfaces as an exception from getPackageInfo, so it is logged here
            // and the method falls back to false.
            LegacyLogger.error(CLASSNAME, "isPlayStoreInstalled", exception);
        }

        return false;
    }

    public static void openPremiumMembershipPage(final Activity activity) {
        // A null activity makes this a no-op.
        if (activity == null)
            return;

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URL depends on the package name and on whether a logged-in access token is
        // available.
        intent.setData(Uri.parse(PremiumUrlBuilder.buildPremiumUrl(activity)));
        activity.startActivity(intent);
    }

    private static final class PremiumUrlBuilder {
        private static final String buildPremiumUrl(final Context context) {
            final String utm;
            final String packageName = context.getPackageName();
            // The UTM parameters are chosen by exact package name. Any other package gets an empty
            // string and so no tracking query.
            if (packageName.equals("com.dradatro.android.pro2")) {
                utm = "utm_source=fitapp.pro&utm_medium=android&utm_campaign=prem_redirect_noplay";
            } else if (packageName.equals("com.dradatro.android")) {
                utm = "utm_source=fitapp.lite&utm_medium=android&utm_campaign=prem_redirect_noplay";
            } else if (packageName.equals("com.dradatro.android.me.lite")) {
                utm = "utm_source=me.lite&utm_medium=android&utm_campaign=prem_redirect_noplay";
            } else if (packageName.equals("com.dradatro.android.results.lite")) {
                utm = "utm_source=results.lite&utm_medium=android&utm_campaign=prem_redirect_noplay";
            } else {
                utm = "";
            }

            final UserSettings2 userSettings = UserSettings2.getInstance();

            final String accessToken = userSettings.getAccessToken(context);

            // A null or empty token, or a logged-out user, gives the unauthenticated page, with
            // the UTM query only if one was chosen.
            if (accessToken == null || TextUtils.isEmpty(accessToken) || !userSettings.isLoggedIn()) {
                return !utm.isEmpty()
                        ? "https://www.fitapp.example/premium-membership?" + utm
                        : "https://www.fitapp.example/premium-membership";
            }

            // The access token goes into the query string, so the UTM part below is joined with
            // "&" rather than "?". Example: token T and UTM string U give "...?access_token=T&U".
            final String authenticatedUrl = ("https://www.fitapp.example/premium-membership?access_token=" + accessToken);

            return !utm.isEmpty() ? authenticatedUrl + "&" + utm : authenticatedUrl;
        }
    }
}
