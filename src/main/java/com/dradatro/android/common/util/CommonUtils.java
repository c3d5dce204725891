/*
 * Static helpers with no state of their own. Some read the project configuration and settings, for
 * example processMobileUrl, which does the second step of link building for AppLinkUtil. Others
 * check packages, network and locale, convert JSON with Gson, download data, convert temperatures,
 * save sparse arrays into bundles or build the licenses dialog. The download helpers block the
 * calling thread.
 */
package com.dradatro.android.common.util;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.facebook.FacebookLicense;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.ui.activities.WebViewRedirectActivity;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.ui.components.numberpicker.NumberPicker;

import de.psdev.licensesdialog.LicenseResolver;
import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.License;

import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.UUID;

public class CommonUtils {

    @SuppressLint("NewApi")
    public static void openUrl(Context context, String url) {
        openUrlWithPackage(context, url, null);
    }

    @SuppressLint("NewApi")
    public static void openUrlWithPackage(Context context, String url, String packageName) {
        try {

            if (url.contains("apps/android")) {
                final Intent intent = new Intent(context, WebViewRedirectActivity.class);
				intent.putExtra("REDIRECT_URL", url);

                if (packageName != null) {
                    intent.setPackage(packageName);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, ActivityOptions.makeCustomAnimation(context, android.R.anim.fade_in, 0).toBundle());
                } else {
                    context.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (packageName != null) {
                    intent.setPackage(packageName);
                }
                context.startActivity(intent);
            }
        } catch (final ActivityNotFoundException e) {
            LoggerFacade.info("CommonUtils", "Could not open " + url + " : no suitable activity found.");
        }
    }

    /**
     * Null or empty input gives null. The base URL is the custom one when the custom environment
     * is on; otherwise it is production or staging. Both http and https forms of {base_url} are
     * replaced, so baseUrl's scheme wins. {app_key} is the package name with dots as underscores;
     * for example, com.example.app becomes com_example_app.
     */
    public static String processMobileUrl(final Context ctx, final String url) {
        if (CommonUtils2.isNullOrEmpty(url))
            return null;

        final ProjectConfiguration projectConfiguration = ApplicationStatus.getInstance().getProjectConfiguration();
        String baseUrl;
        if (projectConfiguration.useCustomEnviroment()) {
            baseUrl = projectConfiguration.getCustomBaseUrlProduction();
        } else {
            if (projectConfiguration.useProductionEnvironment()) {
                baseUrl = "https://www.fitapp.example";
            } else {
                baseUrl = "https://staging-web.fitapp.example";
            }
        }

        final String result = url
                .replace("http://{base_url}", baseUrl)
                .replace("https://{base_url}", baseUrl)
                .replace("{platform}", "android")
                .replace("{app_key}", ctx.getApplicationInfo().packageName.replace(".", "_"))
                .replace("{app_branch}", projectConfiguration.getTargetAppBranch())
                .replace("{app_feature_set}", projectConfiguration.isPro() ? "pro" : "lite");

        LoggerFacade.info("CommonUtils", "DradatroUtils::processMobileUrl, result: " + result);

        return result;
    }

    public static boolean isPackageInstalled(Context context, String packagename) {
        return getPackageInfo(context, packagename) != null;
    }

    /**
     * Any exception, including NameNotFoundException for a missing package, gives null.
     * isPackageInstalled and PackageUtils.isPackageEnabled rely on that.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return null;
        }
        return info;
    }

    /**
     * Content is inserted as is, without escaping.
     */
    public static String wrapInHtml(String content) {
        final StringBuilder sb = new StringBuilder();
        sb.append("<html><head>");
        sb.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />");
        sb.append("</head><body>");
        sb.append(content);
        sb.append("</body></html>");
        return sb.toString();
    }

    /**
     * Compares three-letter ISO country codes, so en_US and es_US both count as US. A country with
     * no three-letter code throws MissingResourceException and counts as outside. A locale without
     * a country gives an empty code, which also counts as outside.
     */
    public static boolean isOutsideUsAndUk(Locale locale) {
        try {
            String currentLocale = locale.getISO3Country();
            String usLocale = Locale.US.getISO3Country();
            String ukLocale = Locale.UK.getISO3Country();
            return !(currentLocale.equalsIgnoreCase(usLocale) || currentLocale.equalsIgnoreCase(ukLocale));
        } catch (MissingResourceException e) {
            return true;
        }
    }

    /**
     * The inverse of isOutsideUsAndUk as 1 or 0; for example, Locale.UK gives 1 and Locale.GERMANY
     * gives 0.
     */
    public static int getUsOrUkFlag(Locale locale) {
        try {
            String currentLocale = locale.getISO3Country();
            String usLocale = Locale.US.getISO3Country();
            String ukLocale = Locale.UK.getISO3Country();
            return (currentLocale.equalsIgnoreCase(usLocale) || currentLocale.equalsIgnoreCase(ukLocale)) ? 1 : 0;
        } catch (MissingResourceException e) {
            return 0;
        }
    }

    /**
     * Same comparison for the US only. An unknown code counts as not US.
     */
    public static boolean isNotUs(Locale locale) {
        try {
            String currentLocale = locale.getISO3Country();
            String usLocale = Locale.US.getISO3Country();
            return !(currentLocale.equalsIgnoreCase(usLocale));
        } catch (MissingResourceException e) {
            return true;
        }
    }

    /**
     * The object as JSON; null for none or when it cannot be written.
     */
    public static String toJson2(Object object) {
        if (object == null) {
            return null;
        }
        try {
            return new Gson().toJson(object);
        } catch (Exception e) {
            LoggerFacade.error("CommonUtils", "exception while marshalling", e);
            return null;
        }
    }

    /**
     * Null arguments and parse failures both give null; only failures are logged.
     */
    public static <T> T fromJson2(String json, Class<T> typeOfT) {
        if (json == null || typeOfT == null) {
            return null;
        }
        T result;
        try {
            final Gson gson = new Gson();
            result = gson.fromJson(json, typeOfT);
        } catch (Exception e) {
            LoggerFacade.error("CommonUtils", "exception while unmarshalling", e);
            return null;
        }
        return result;
    }

    /**
     * Prefers the network country from the telephony service when the device has a phone radio and
     * reports one. Otherwise it uses the default locale's country. Network codes are lowercase and
     * locale codes uppercase, for example de versus DE.
     */
    public static String getCountryCode(Context context) {
        final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return (manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE && !TextUtils.isEmpty(manager.getNetworkCountryIso())) ?
                manager.getNetworkCountryIso() : Locale.getDefault().getCountry();
    }

    /**
     * Copies typed text into each picker's value when the two differ. For example, text 7 with
     * value 5 sets 7. Text that isn't an integer is skipped.
     */
    public static void syncPickerValues(NumberPicker... pickers) {
        for (NumberPicker np : pickers) {
            try {
                final int edittextValue = Integer.parseInt(np.getEditTextView().getText().toString());
                if (np.getValue() != edittextValue)
                    np.setValue(edittextValue);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Counts each year as 365 days plus the day of year, in the default time zone, so a year
     * boundary still subtracts correctly. From day 360 of one year to day 5 of the next gives 365
     * + 5 − 360 = 10.
     */
    public static int getDaysSinceStartDate() {

        long startDate = SettingsProvider.getSettings().firstAppStart.get();

        Calendar start = new GregorianCalendar();
        start.setTimeInMillis(startDate);

        Calendar now = new GregorianCalendar();
        now.setTimeInMillis(System.currentTimeMillis());

        return now.get(Calendar.YEAR) * 365 + now.get(Calendar.DAY_OF_YEAR)
                - (start.get(Calendar.YEAR) * 365 + start.get(Calendar.DAY_OF_YEAR));

    }

    /**
     * Registers the Facebook, Glide and Nordic licenses with the static LicenseResolver before
     * building the dialog, so the entries in the notices resource can be resolved to them. Each
     * call registers them again.
     */
    public static LicensesDialog createLicensesDialog(Context context) {

        final FacebookLicense facebookLicense = new FacebookLicense();
        LicenseResolver.registerLicense(facebookLicense);

        // Summary and full text both return the whole license file.
        License glideLicense = new License() {
            @Override
            public String readSummaryTextFromResources(Context context) {
                return getContent(context, AppResources.Raw.license_glide);
            }

            @Override
            public String readFullTextFromResources(Context context) {
                return getContent(context, AppResources.Raw.license_glide);
            }

            @Override
            public String getName() {
                return "Glide License";
            }

            @Override
            public String getUrl() {
                return "https://github.com/bumptech/glide/blob/master/LICENSE";
            }

            @Override
            public String getVersion() {
                return "1.0";
            }
        };

        LicenseResolver.registerLicense(glideLicense);

        License nordicLicense = new License() {
            @Override
            public String readSummaryTextFromResources(Context context) {
                return getContent(context, AppResources.Raw.license_nordic_semiconductor);
            }

            @Override
            public String readFullTextFromResources(Context context) {
                return getContent(context, AppResources.Raw.license_nordic_semiconductor);
            }

            @Override
            public String getName() {
                return "Nordic Semiconductor License";
            }

            @Override
            public String getUrl() {
                return "https://github.com/NordicSemiconductor/Android-DFU-Library/blob/release/LICENSE";
            }

            @Override
            public String getVersion() {
                return "1.0";
            }
        };

        LicenseResolver.registerLicense(nordicLicense);


        return new LicensesDialog.Builder(context)
                .setNotices(AppResources.Raw.notices)
                .build();
    }

    /**
     * Fetches on the calling thread. An empty URL, any exception, or data Drawable cannot decode
     * all give null. The stream is closed in finally even when decoding throws.
     */
    public static Drawable downloadDrawable(String imageUrl) {

        if (TextUtils.isEmpty(imageUrl))
            return null;

        try {
            URL imageDownloadUrl = new URL(imageUrl);

            URLConnection conn = imageDownloadUrl.openConnection();
            conn.connect();

            java.io.InputStream in = conn.getInputStream();
            try {
                return Drawable.createFromStream(in, "src");
            } finally {
                in.close();
            }

        } catch (Exception e) {
            LoggerFacade.error("CommonUtils", "downloadDrawable, failed", e);
        }

        return null;

    }

    /**
     * Example: 20 °C gives 1.8 × 20 + 32 = 68 °F.
     */
    public static float celsiusToFahrenheit(float value) {
        return 1.8f * value + 32.0f;
    }

    /**
     * @param value the temperature in °F
     * @return the temperature in °C
     */
    public static float fahrenheitToCelsius(float value) {
        return (value - 32.0f) * 5.0f / 9.0f;
    }


    /**
     * Same as downloadDrawable, including the blocking.
     */
    public static Drawable loadDrawable(String imageUrl) {
        return downloadDrawable(imageUrl);
    }

    /**
     * Days since the app's first start (see getDaysSinceStartDate).
     */
    public static int getDaysSinceInstall() {
        return getDaysSinceStartDate();
    }

    /**
     * False when the connectivity service is unavailable or no active network is connected. Being
     * connected doesn't prove the internet is reachable.
     */
    public static boolean isNetworkAvailable(Context context) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The text at the address (read as UTF-8), on the calling thread; null when it cannot be
     * read.
     */
    public static String downloadText(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            URLConnection connection = new URL(url).openConnection();
            // 15 seconds each for connecting and for reading, so a stalled server ends in the null
            // result instead of waiting without limit.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            java.io.InputStream in = connection.getInputStream();
            try {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                // Reads in 4096-byte chunks until end of stream. All bytes are decoded at once, so
                // multi-byte characters split across chunks stay intact.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LoggerFacade.error("CommonUtils", "downloadText, failed", e);
            return null;
        }
    }

    /**
     * Logs an error under the class name of the object that reports it.
     */
    public static void logError(Object source, String message, Throwable throwable) {
        // Example: a NotificationHelper instance logs under NotificationHelper. An anonymous class
        // has an empty simple name and so gives an empty tag.
        String tag = source == null ? "CommonUtils" : source.getClass().getSimpleName();
        if (throwable == null) {
            LoggerFacade.error(tag, message);
        } else {
            LoggerFacade.error(tag, message, throwable);
        }
    }

    /**
     * Position of the value in the array (compared with equals); -1 when it is not there.
     */
    public static int indexOf(String[] values, String value) {
        if (values == null) {
            return -1;
        }
        for (int i = 0; i < values.length; i++) {
            // A null value matches the first null element.
            if (values[i] == null ? value == null : values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Keeps the array in the bundle as two parallel arrays of keys and values.
     */
    public static void saveSparseBooleanArray(android.util.SparseBooleanArray array, android.os.Bundle bundle, String keysKey, String valuesKey) {
        if (array == null || bundle == null) {
            return;
        }
        // Keys and values share indices. For example, {3=true, 8=false} becomes keys [3, 8] and
        // values [true, false].
        int[] keys = new int[array.size()];
        boolean[] values = new boolean[array.size()];
        for (int i = 0; i < array.size(); i++) {
            keys[i] = array.keyAt(i);
            values[i] = array.valueAt(i);
        }
        bundle.putIntArray(keysKey, keys);
        bundle.putBooleanArray(valuesKey, values);
    }

    /**
     * Puts back into the array what {@link #saveSparseBooleanArray} kept in the bundle.
     */
    public static void restoreSparseBooleanArray(android.util.SparseBooleanArray array, android.os.Bundle bundle, String keysKey, String valuesKey) {
        if (array == null || bundle == null) {
            return;
        }
        int[] keys = bundle.getIntArray(keysKey);
        boolean[] values = bundle.getBooleanArray(valuesKey);
        if (keys == null || values == null) {
            return;
        }
        // Stops at the shorter array if the lengths differ. Entries are put over existing ones, so
        // keys that are not in the bundle keep their current values.
        for (int i = 0; i < keys.length && i < values.length; i++) {
            array.put(keys[i], values[i]);
        }
    }

    /**
     * Same as isPackageInstalled.
     */
    public static boolean isPackageAvailable(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }
}
