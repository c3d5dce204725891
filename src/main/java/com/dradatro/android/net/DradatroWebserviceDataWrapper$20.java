package com.dradatro.android.net;

import at.dradatro.server.comm.resources.data.geolocation.GeolocationSearchRequest;
import at.dradatro.server.comm.resources.data.geolocation.GeolocationSearchResponse;

import com.dradatro.android.webservice.WebserviceHelper;

/**
 * Helper for searching geolocations by name.
 */
final class DradatroWebserviceDataWrapper$20 implements WebserviceHelper {
    final String country;
    final int maxResults;
    final String name;
    final String stringLocation;

    DradatroWebserviceDataWrapper$20(String name, String stringLocation, String country, int maxResults) {
        this.name = name;
        this.stringLocation = stringLocation;
        this.country = country;
        this.maxResults = maxResults;
    }

    @Override
    public final Object parseResponse(String str) {
        return DradatroWebserviceDataWrapper.deserialize(str, GeolocationSearchResponse.class);
    }

    @Override
    public final Object buildRequest(Object[] objArr) {
        GeolocationSearchRequest geolocationSearchRequest = new GeolocationSearchRequest();
        geolocationSearchRequest.setName(this.name);
        // The stringLocation field is sent as the request language.
        geolocationSearchRequest.setLanguage(this.stringLocation);
        // Country is set only when non-null.
        if (this.country != null) {
            geolocationSearchRequest.setCountry(this.country);
        }
        // maxResults is set only when positive, so the -1 default leaves it unset.
        if (this.maxResults > 0) {
            geolocationSearchRequest.setMaxResults(this.maxResults);
        }
        return geolocationSearchRequest;
    }
}
