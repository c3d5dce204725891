// Stand-in for Google Play services plus (com.google.android.gms.plus.Plus). There is no Plus service
// on this host: the API's client never connects (see StandInApis), so there is no account or person
// to hand back; asking anyway fails as on a client that is not connected.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.StandInApis;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Plus {
    public static final Api<PlusOptions> API = StandInApis.create("Plus.API");

    public static final Account AccountApi = new Account() {
        @Override
        public String getAccountName(GoogleApiClient client) {
            checkConnected(client);
            return null;
        }
    };

    public static final People PeopleApi = new People() {
        @Override
        public Person getCurrentPerson(GoogleApiClient client) {
            checkConnected(client);
            return null;
        }
    };

    private Plus() {
    }

    static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient must be connected.");
        }
    }

    public static final class PlusOptions implements Api.ApiOptions.Optional {
        private final List<String> activityTypes;

        private PlusOptions(Builder builder) {
            this.activityTypes = Collections.unmodifiableList(new ArrayList<String>(builder.activityTypes));
        }

        public List<String> getActivityTypes() {
            return activityTypes;
        }

        public static final class Builder {
            private final List<String> activityTypes = new ArrayList<String>();

            public Builder() {
            }

            public Builder addActivityTypes(String... types) {
                activityTypes.addAll(Arrays.asList(types));
                return this;
            }

            public PlusOptions build() {
                return new PlusOptions(this);
            }
        }
    }
}
