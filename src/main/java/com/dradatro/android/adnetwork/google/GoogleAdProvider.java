package com.dradatro.android.adnetwork.google;

import android.location.Location;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.dradatro.android.adnetwork.base.AdProvider;

import java.util.Date;
import java.util.Map;

/**
 * Ad source built on a PublisherAdView from Google Mobile Ads. loadInto posts to the container a
 * step that creates the view, attaches a listener, adds the view and requests an ad with
 * demographic, location, app version and custom targeting. The view's success and failure
 * callbacks lead to notifyLoaded and notifyFailed. On failure the view is removed and dropped
 * first, so destroy, pause and resume act only on a live view. Exceptions thrown while building or
 * loading are logged and produce no listener callback.
 */
public class GoogleAdProvider extends AdProvider {

    /**
     * Public size constants, 320 by 480 and 480 by 320; the default list used here holds only
     * AdSize.BANNER.
     */
    public static final AdSize PORTRAIT_SIZE = new AdSize(320, 480);
    public static final AdSize LANDSCAPE_SIZE = new AdSize(480, 320);

    private Date birthday = null;
    private String gender;
    private int age;
    private Location location = null;
    private String appVersion;
    private PublisherAdView adView;
    private Map<String, String> customTargeting;
    /**
     * Starts as the default list; setAdSizes replaces it.
     */
    private AdSize[] adSizes = defaultAdSizes();

    public GoogleAdProvider(String key, Date birthday, int age, String gender, Location location, String appVersion) {
        super(key);
        this.birthday = birthday;
        this.age = age;
        this.location = location;
        this.appVersion = appVersion;
        this.gender = gender;
    }

    /**
     * Case-insensitive mapping: "m" gives 1, "f" gives 2, anything else gives 0, so "F" yields 2.
     */
    private int genderCode(String gender) {
        if ("m".equalsIgnoreCase(gender)) {
            return 1;
        } else if ("f".equalsIgnoreCase(gender)) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Returns null for anything other than m or f; it is called only when genderCode is nonzero,
     * so null never reaches the request.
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
     * add custom targeting to ad request
     */
    public void setCustomTargeting(Map<String, String> customTargeting) {
        this.customTargeting = customTargeting;
    }

    @Override
    protected void loadInto(final ViewGroup container) {
        // The whole view setup runs later on the container's message queue, because it creates and
        // adds views.
        container.post(new Runnable() {

            @Override
            public void run() {
                try {
                    adView = new PublisherAdView(container.getContext());
                    adView.setAdUnitId(getUnitId());
                    adView.setAdSizes(adSizes);
                    adView.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {
                            notifyLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            notifyFailed();
                        }
                    });
                    container.addView(adView);
                    PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
                    // Age is sent only together with a birthday; with a birthday and age 34 the
                    // request carries Age=34.
                    if (birthday != null) {
                        builder.setBirthday(birthday);
                        builder.addCustomTargeting("Age", String.valueOf(age));
                    }
                    if (gender != null) {
                        int genderCode = genderCode(gender);
                        builder.setGender(genderCode);
                        if (genderCode != 0) {
                            builder.addCustomTargeting("Sex", genderName(gender));
                        }
                    }
                    if (location != null) {
                        builder.setLocation(location);
                    }
                    // The Facebook mediation adapter is detected by trying to load its class, and
                    // the result is sent as SupportsFBAN.
                    boolean supportsFacebook = true;
                    try {
                        Class.forName("com.google.ads.mediation.facebook.FacebookAdapter");
                    } catch (ClassNotFoundException e) {
                        supportsFacebook = false;
                    }

                    if (appVersion != null) {
                        builder.addCustomTargeting("AppVersion", appVersion);
                    }
                    builder.addCustomTargeting("SupportsFBAN", String.valueOf(supportsFacebook));
                    builder.addCustomTargeting("SupportsiAd", String.valueOf(false));
                    // Custom entries are added after the fixed keys, and entries with null values
                    // are skipped.
                    if (customTargeting != null) {
                        for (Map.Entry<String, String> entry : customTargeting.entrySet()) {
                            if (entry.getValue() != null) {
                                builder.addCustomTargeting(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    adView.loadAd(builder.build());
                } catch (Exception e) {
                    Log.e(logTag, "advertiseInternally", e);
                }
            }
        });
    }

    /**
     * specifies the available sizes
     */
    public void setAdSizes(AdSize... adSizes) {
        // Null or empty input restores the default, so setAdSizes() yields [BANNER].
        this.adSizes = adSizes == null || adSizes.length == 0 ? defaultAdSizes() : adSizes;
    }

    private AdSize[] defaultAdSizes() {
        return new AdSize[]{AdSize.BANNER};
    }

    @Override
    protected void notifyFailed() {
        // The view is detached and the field cleared before the listener hears of the failure, so
        // a retry starts without this view.
        removeView2(adView);
        adView = null;
        super.notifyFailed();
    }

    @Override
    public boolean requiresNetwork() {
        return true;
    }

    @Override
    public int getMinSdk() {
        // Minimum API level that AdProviderLoader compares with Build.VERSION.SDK_INT.
        return 8;
    }

    @Override
    public void destroy() {
        if (adView == null) {
            return;
        }
        adView.destroy();
        adView = null;
    }

    @Override
    public void pause() {
        if (adView == null) {
            return;
        }
        adView.pause();
    }

    @Override
    public void resume() {
        if (adView == null) {
            return;
        }
        adView.resume();
    }
}
