/*
 * Loads native app-install and content ads through the publisher ad loader, one ad per unit id,
 * into an array indexed like the unit ids. loadInternal builds a single targeted request and
 * passes it to loadAdAt for unit 0. Whichever format callback fires, storeAd keeps the ad and
 * moves on; onAdFailed reports the failure and moves on, so units load in sequence.
 * setCustomTargeting must be called before load for its entries to be sent.
 */
package com.dradatro.android.ads.nativeprovider.dfp;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.dradatro.android.adloader.AdLoader2;
import com.dradatro.android.adnetwork.collection.NativeAdProvider;
import com.dradatro.android.ads.util.AdKeys;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DfpNativeAdProvider extends NativeAdProvider {

    private List<String> testDevices = new ArrayList<String>();
    /**
     * Holds either format through the common NativeAd type, or null for a unit that failed or is
     * still pending.
     */
    private NativeAd[] ads;
    private Date birthday = null;
    private int age;
    private String gender;
    private Location location = null;
    private String appVersion = null;
    private Map<String, String> customTargeting;

    @Override
    public Object getAd(int position) {
        return getNativeAd(position);
    }

    /**
     * Values are stored as given. loadInternal sends each one only when it is non-null, and it
     * sends age only together with birthday.
     */
    public DfpNativeAdProvider(String[] unitIds, Date birthday, int age, String gender, Location location, String appVersion) {
        super(unitIds);
        this.birthday = birthday;
        this.age = age;
        this.location = location;
        this.appVersion = appVersion;
        this.gender = gender;
    }

    /**
     * Case-insensitive: "M" and "m" both give GENDER_MALE; null or any other text gives
     * GENDER_UNKNOWN.
     */
    private int genderCode(String gender) {
        if ("m".equalsIgnoreCase(gender)) {
            return PublisherAdRequest.GENDER_MALE;
        } else if ("f".equalsIgnoreCase(gender)) {
            return PublisherAdRequest.GENDER_FEMALE;
        } else {
            return PublisherAdRequest.GENDER_UNKNOWN;
        }
    }

    /**
     * Returns the Sex text, or null wherever genderCode gives GENDER_UNKNOWN, a case loadInternal
     * skips.
     */
    private String genderName(String gender) {
        if ("m".equalsIgnoreCase(gender)) {
            return "male";
        } else if ("f".equalsIgnoreCase(gender)) {
            return "female";
        } else {
            return null;
        }
    }

    /**
     * The map is read only when loadInternal runs, so setting it after a load has started affects
     * only later loads.
     */
    public void setCustomTargeting(Map<String, String> customTargeting) {
        this.customTargeting = customTargeting;
    }

    @Override
    protected void loadInternal(final Context context, final AdLoader2.Listener listener) {

        try {
            // A new array per load means ads from an earlier load are no longer reachable through
            // getAd.
            ads = new NativeAd[getUnitIds().length];

            final PublisherAdRequest.Builder adBuilder = new PublisherAdRequest.Builder();

            if (testDevices != null) {
                for (final String testDevice : testDevices) {
                    adBuilder.addTestDevice(testDevice);
                }
            }

            if (birthday != null) {
                adBuilder.setBirthday(birthday);
                adBuilder.addCustomTargeting("Age", String.valueOf(age));
            }

            if (gender != null) {
                int g = genderCode(gender);
                adBuilder.setGender(g);
                if (g != PublisherAdRequest.GENDER_UNKNOWN) {
                    adBuilder.addCustomTargeting("Sex", genderName(gender));
                }
            }

            if (location != null) {
                adBuilder.setLocation(location);
            }

            // Checks whether the mediation adapter class named below can be loaded. If it cannot,
            // the exception is ignored and SupportsFBAN is sent as false.
            boolean supportsFBAN = false;
            try {
                Class.forName("com.google.ads.mediation.facebook.FacebookAdapter");
                supportsFBAN = true;
            } catch (ClassNotFoundException ex) {
            }

            if (appVersion != null) {
                adBuilder.addCustomTargeting("AppVersion", appVersion);
            }
            adBuilder.addCustomTargeting("Language", AdKeys.getLanguage(context));
            adBuilder.addCustomTargeting("SupportsFBAN", String.valueOf(supportsFBAN));
            adBuilder.addCustomTargeting("SupportsiAd", String.valueOf(false));

            // Added after the built-in keys; null values are skipped.
            if (customTargeting != null) {
                for (Map.Entry<String, String> entry : customTargeting.entrySet()) {
                    if (entry.getValue() != null) {
                        adBuilder.addCustomTargeting(entry.getKey(), entry.getValue());
                    }
                }
            }

            // With no unit ids, the index 0 lookup in loadAdAt throws and is logged below, and the
            // listener gets no call.
            loadAdAt(context, 0, adBuilder.build(), listener);

        } catch (Exception e) {
            Log.e("NativeAdProvider", "advertiseInternally", e);
        }

    }

    private void loadAdAt(final Context context, final int unitIndex, final PublisherAdRequest request, final AdLoader2.Listener listener) {
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, getUnitIds()[unitIndex]);
        // Both format listeners call the same storeAd, so the slot holds whichever format came
        // back for this unit.
        adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                storeAd(context, ad, unitIndex, request, listener);
            }
        });
        adLoaderBuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                storeAd(context, ad, unitIndex, request, listener);
            }
        });
        adLoaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true).build());
        adLoaderBuilder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                onAdFailed(context, unitIndex, request, listener);
            }
        });
        com.google.android.gms.ads.AdLoader adLoader = adLoaderBuilder.build();
        adLoader.loadAd(request);
    }

    private void storeAd(Context context, NativeAd ad, int unitIndex, PublisherAdRequest request, AdLoader2.Listener listener) {
        ads[unitIndex] = ad;
        if (listener != null) {
            listener.onAdLoaded(unitIndex);
        }
        // continue with the next unit id
        unitIndex++;
        if (unitIndex < ads.length) {
            loadAdAt(context, unitIndex, request, listener);
        }
    }

    private void onAdFailed(Context context, int unitIndex, PublisherAdRequest request, AdLoader2.Listener listener) {
        if (listener != null) {
            // A failure at one unit does not stop the chain; the next unit is still requested.
            listener.onAdLoadingError(this, unitIndex);
        }
        unitIndex++;
        if (unitIndex < ads.length) {
            loadAdAt(context, unitIndex, request, listener);
        }
    }

    public NativeAd getNativeAd(int position) {
        // Null before the first load, for negative or too-large positions, and for units that
        // failed or have not loaded.
        if (ads != null && position < ads.length && position >= 0) {
            return ads[position];
        }
        return null;
    }
}
