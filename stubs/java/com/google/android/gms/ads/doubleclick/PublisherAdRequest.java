// Stand-in for Google Play services ads (com.google.android.gms.ads.doubleclick): an ad request with its
// targeting, kept as built. No ad network is reachable here: a load logs the request under "Ads" and
// answers "no fill" on the main looper.
package com.google.android.gms.ads.doubleclick;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PublisherAdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = AdRequest.ERROR_CODE_INTERNAL_ERROR;
    public static final int ERROR_CODE_INVALID_REQUEST = AdRequest.ERROR_CODE_INVALID_REQUEST;
    public static final int ERROR_CODE_NETWORK_ERROR = AdRequest.ERROR_CODE_NETWORK_ERROR;
    public static final int ERROR_CODE_NO_FILL = AdRequest.ERROR_CODE_NO_FILL;
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    /**
     * The request keeps its builder rather than a copy, so changes made to the builder after
     * build() show in this request and its log line, whereas the library's request stays fixed
     * once built.
     */
    private final Builder built;

    private PublisherAdRequest(Builder built) {
        this.built = built;
    }

    /** The stand-in's answer to a load of this request: logged, then "no fill" on the main looper. */
    public void answerNoFill(String ad, final AdListener listener) {
        Log.i("Ads", "No ad network reachable, no fill for " + ad + ": " + this);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            });
        }
    }

    @Override
    public String toString() {
        return "targeting " + built.targeting + ", gender " + built.gender + ", birthday " + built.birthday
                + ", location " + built.location + ", test devices " + built.testDevices;
    }

    public static final class Builder {
        private final Map<String, String> targeting = new LinkedHashMap<>();
        private final List<String> testDevices = new ArrayList<>();
        private int gender = GENDER_UNKNOWN;
        private Date birthday;
        private Location location;

        public Builder addCustomTargeting(String key, String value) {
            targeting.put(key, value);
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder setBirthday(Date birthday) {
            this.birthday = birthday;
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
