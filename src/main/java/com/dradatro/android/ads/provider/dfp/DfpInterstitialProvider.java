/*
 * Loads and shows a publisher interstitial, using the name given to the constructor as the ad unit
 * id. loadInternal creates a new PublisherInterstitialAd and attaches a listener that passes load
 * success, load failure and close on to the ActivityAdLoader listener. It then builds a request
 * with demographic and custom targeting and starts loading. show displays the ad only once the SDK
 * reports it loaded.
 */
package com.dradatro.android.ads.provider.dfp;

import android.app.Activity;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.dradatro.android.adloader.ActivityAdLoader;
import com.dradatro.android.ads.provider.activity.AdProvider;

import java.util.Date;
import java.util.Map;

public class DfpInterstitialProvider extends AdProvider {

    private Date birthday = null;
    private int age;
    private String gender;
    private Location location = null;
    private String appVersion = null;
    /**
     * Replaced on each load; show reads it, so calling show before a load finishes does nothing.
     */
    private PublisherInterstitialAd interstitialAd;
    private Map<String, String> customTargeting;

    public DfpInterstitialProvider(String name, Date birthday, int age, String gender, Location location, String appVersion) {
        super(name);
        this.birthday = birthday;
        this.age = age;
        this.location = location;
        this.appVersion = appVersion;
        this.gender = gender;
    }
    
    private int genderCode(String gender) {
        if ("m".equalsIgnoreCase(gender)) {
            return PublisherAdRequest.GENDER_MALE;
        } else if ("f".equalsIgnoreCase(gender)) {
            return PublisherAdRequest.GENDER_FEMALE;
        } else {
            return PublisherAdRequest.GENDER_UNKNOWN;
        }
    }
    
    private String genderName(String gender) {
        if ("m".equalsIgnoreCase(gender)) {
            return "male";
        } else if ("f".equalsIgnoreCase(gender)) {
            return "female";
        } else {
            return null;
        }
    }
    
    public void setCustomTargeting(Map<String, String> customTargeting) {
        this.customTargeting = customTargeting;
    }

    @Override
    protected void loadInternal(final Activity activity, final ActivityAdLoader.Listener listener) {

        try {
            interstitialAd = new PublisherInterstitialAd(activity);
            interstitialAd.setAdUnitId(getName());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Passes this provider so the caller can call show on it later.
                    listener.onAdLoaded(DfpInterstitialProvider.this);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    String errorMsg = errorMessage(errorCode);
                    // For example, ERROR_CODE_NO_FILL gives the message "No fill" and an exception
                    // text holding the code and that message.
                    listener.onAdLoadingError(errorCode, errorMsg, new Exception("could not load DfpInterstitialAd: " + errorCode + ": " + errorMsg));
                }

                @Override
                public void onAdClosed() {
                    // Closing the shown ad is reported to the listener as onFinished.
                    listener.onFinished();
                }

                // Maps the four SDK error constants to short text; any other code gives "Unknown
                // error".
                private String errorMessage(int errorCode) {
                    switch (errorCode) {
                        case PublisherAdRequest.ERROR_CODE_INTERNAL_ERROR:
                            return "Internal error";
                        case PublisherAdRequest.ERROR_CODE_INVALID_REQUEST:
                            return "Invalid request";
                        case PublisherAdRequest.ERROR_CODE_NETWORK_ERROR:
                            return "Network Error";
                        case PublisherAdRequest.ERROR_CODE_NO_FILL:
                            return "No fill";
                        default:
                            return "Unknown error";
                    }
                }
            });

            final PublisherAdRequest.Builder adBuilder = new PublisherAdRequest.Builder();

            // Age is sent only together with a birthday.
            if (birthday != null) {
                adBuilder.setBirthday(birthday);
                adBuilder.addCustomTargeting("Age", String.valueOf(age));
            }

            if (gender != null) {
                int g = genderCode(gender);
                adBuilder.setGender(g);
                // Only m or f adds a Sex key; any other non-null value sets GENDER_UNKNOWN and
                // adds no key.
                if (g != PublisherAdRequest.GENDER_UNKNOWN) {
                    adBuilder.addCustomTargeting("Sex", genderName(gender));
                }
            }

            if (location != null) {
                adBuilder.setLocation(location);
            }

            // True only when the mediation adapter class named here can be loaded; the result is
            // sent as the SupportsFBAN key.
            boolean supportsFBAN = false;
            try {
                Class.forName("com.google.ads.mediation.facebook.FacebookAdapter");
                supportsFBAN = true;
            } catch (ClassNotFoundException ex) {
            }
            
            if (appVersion != null) {
            	adBuilder.addCustomTargeting("AppVersion", appVersion);
            }
            adBuilder.addCustomTargeting("SupportsFBAN", String.valueOf(supportsFBAN));
            adBuilder.addCustomTargeting("SupportsiAd", String.valueOf(false));

            // Caller entries are added last and null values are skipped. This request adds no
            // Language key.
            if (customTargeting != null) {
                for (Map.Entry<String, String> entry : customTargeting.entrySet()) {
                    if (entry.getValue() != null) {
                        adBuilder.addCustomTargeting(entry.getKey(), entry.getValue());
                    }
                }
            }

            interstitialAd.loadAd(adBuilder.build());

        }
        catch (Exception e) {
            // An exception while building or starting the request is only logged, and the listener
            // gets no error call from this path.
            Log.e(tag, "advertiseInternally", e);
        }

    }

    @Override
    public boolean requiresInternet() {
        // Returning false makes load skip the isOnline check, so loading starts even when offline.
        // Any network error then arrives through onAdFailedToLoad.
        return false;
    }

    @Override
    public int getType() {
        // Fixed type code for this provider.
        return 8;
    }

    @Override
    public void show() {
        // Does nothing when no ad has been created yet or it has not finished loading.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return;
        }

    }
}
